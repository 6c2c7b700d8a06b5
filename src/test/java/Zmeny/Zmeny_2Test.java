/*
 * Drives the Zmeny_2 MIDlet through its screens in the headless emulator, sending commands to its
 * lists, forms and calendar as their buttons would and using Emulator.current to wait for the
 * resulting screen before asserting on it. Several tests then start the MIDlet again on the same
 * Emulator to check what was stored, since its record stores persist across starts. The two
 * helpers save a first-day shift and switch profile, and the profile test uses both.
 */
package Zmeny;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.CalendarCanvas;

public class Zmeny_2Test {
	/**
	 * JUnit builds a new instance per test, so no Emulator is shared between tests.
	 */
	private final Emulator emulator = new Emulator();

	@Test
	public void firstStartAsksForTheLanguageThenShowsTodayAndKeepsIt() throws Exception {
		Zmeny_2 midlet = emulator.start();
		List languages = (List) Emulator.current(midlet);
		assertSame(midlet.languageList, languages);
		// On a first start the language list offers only OK; opened from the menu it also has
		// Back.
		assertEquals(Arrays.asList("OK"), Emulator.commands(languages));

		// Index 1 gives German day names, beginning with Sunday.
		languages.setSelectedIndex(1, true);
		midlet.commandAction(List.SELECT_COMMAND, languages);
		assertSame(midlet.calendar, Emulator.current(midlet));
		Calendar today = Calendar.getInstance();
		assertEquals(today.get(Calendar.YEAR), midlet.calendar.year);
		// The calendar keeps a 1-based month, hence the + 1 on Calendar's 0-based field.
		assertEquals(today.get(Calendar.MONTH) + 1, midlet.calendar.month);
		assertEquals(today.get(Calendar.DATE), midlet.calendar.day);
		String[] german = { "So", "Mo", "Di", "Mi", "Do", "Fr", "Sa" };
		assertArrayEquals(german, midlet.calendar.dayNames);

		// The restart goes straight to the calendar in German, so the language pick was stored.
		Zmeny_2 again = emulator.start();
		assertSame(again.calendar, Emulator.current(again));
		assertArrayEquals(german, again.calendar.dayNames);
	}

	@Test
	public void goToShowsTheChosenDateAndBackLeavesTheCalendar() throws Exception {
		Zmeny_2 midlet = emulator.startIn(0);
		CalendarCanvas calendar = midlet.calendar;
		calendar.commandAction(calendar.datePickerCommand, calendar);
		assertSame(midlet.dateForm, Emulator.current(midlet));
		midlet.dateField.setDate(Emulator.date(2024, 2, 29));
		midlet.commandAction(midlet.okCommand, midlet.dateForm);
		assertSame(calendar, Emulator.current(midlet));
		// February 2024 is a leap month of 29 days whose first day, held in weekdays[0], is a
		// Thursday.
		assertEquals(Arrays.asList(2024, 2, 29, 29, Calendar.THURSDAY),
				Arrays.asList(calendar.year, calendar.month, calendar.day, calendar.dayCount, calendar.weekdays[0]));

		calendar.commandAction(calendar.datePickerCommand, calendar);
		midlet.dateField.setDate(Emulator.date(2025, 7, 1));
		// Cancel drops the newly set date, so the calendar stays on 29 February 2024.
		midlet.commandAction(midlet.cancelCommand, midlet.dateForm);
		assertSame(calendar, Emulator.current(midlet));
		assertEquals(Arrays.asList(2024, 2, 29), Arrays.asList(calendar.year, calendar.month, calendar.day));
	}

	@Test
	public void editShiftChoosesAndRenamesTheDaysShift() throws Exception {
		Zmeny_2 midlet = emulator.startIn(0);
		CalendarCanvas calendar = midlet.calendar;
		calendar.setDate(Emulator.date(2026, 4, 1));
		calendar.commandAction(calendar.editModeCommand, calendar);
		// The first day's shift is set directly, and FIRE in edit mode opens the shift list with
		// that shift highlighted.
		calendar.selections[0] = 2;
		calendar.keyPressed(calendar.getKeyCode(Canvas.FIRE));
		assertSame(midlet.shiftList, Emulator.current(midlet));
		assertEquals(2, midlet.shiftList.getSelectedIndex());
		midlet.shiftList.setSelectedIndex(4, true);
		midlet.commandAction(List.SELECT_COMMAND, midlet.shiftList);
		assertSame(calendar, Emulator.current(midlet));
		assertEquals(4, calendar.selections[0]);

		calendar.commandAction(calendar.shiftCommand, calendar);
		assertEquals(4, midlet.shiftList.getSelectedIndex());
		midlet.shiftList.setSelectedIndex(1, true);
		// OK does not apply the highlighted entry 1; the day keeps shift 4, unlike the select
		// command used earlier.
		midlet.commandAction(midlet.okCommand, midlet.shiftList);
		assertSame(calendar, Emulator.current(midlet));
		assertEquals(4, calendar.selections[0]);

		calendar.commandAction(calendar.shiftCommand, calendar);
		// Cancel on the shift list opens the name form for the highlighted entry 4, whose name
		// starts as shift1.
		midlet.commandAction(midlet.cancelCommand, midlet.shiftList);
		assertSame(midlet.shiftNameForm, Emulator.current(midlet));
		assertEquals("shift1", midlet.nameField.getString());
		midlet.nameField.setString("Early");
		midlet.commandAction(midlet.editCommand, midlet.shiftNameForm);
		assertSame(midlet.shiftList, Emulator.current(midlet));
		assertEquals("Early", midlet.shiftList.getString(4));
		assertEquals(4, midlet.shiftList.getSelectedIndex());
		// The new name also reaches the calendar's choices, and the restart below shows it was
		// stored.
		assertEquals("Early", calendar.choices[4]);

		assertEquals("Early", emulator.start().calendar.choices[4]);
	}

	@Test
	public void changeProfileKeepsEachProfilesShiftsAndNames() throws Exception {
		Zmeny_2 midlet = emulator.startIn(0);
		CalendarCanvas calendar = midlet.calendar;
		calendar.setDate(Emulator.date(2026, 4, 1));
		saveFirstDay(calendar, 3);
		calendar.commandAction(calendar.profileCommand, calendar);
		List profiles = (List) Emulator.current(midlet);
		// Ten profiles exist, named up to Profile 10, with the first one in use.
		assertEquals(10, profiles.size());
		assertEquals("Profile 10", profiles.getString(9));
		assertEquals(0, profiles.getSelectedIndex());
		profiles.setSelectedIndex(2, true);
		midlet.commandAction(midlet.okCommand, profiles);
		assertSame(calendar, Emulator.current(midlet));
		// Profile 2 has its own month, so the first day shows no shift (-1) until 7 is saved
		// there.
		assertEquals(-1, calendar.selections[0]);
		saveFirstDay(calendar, 7);

		chooseProfile(midlet, 0);
		// Switching back and forth shows each profile kept its own first-day shift, 3 and 7.
		assertEquals(3, calendar.selections[0]);
		chooseProfile(midlet, 2);
		assertEquals(7, calendar.selections[0]);

		calendar.commandAction(calendar.profileCommand, calendar);
		midlet.profileList.setSelectedIndex(5, true);
		midlet.commandAction(midlet.renameCommand, midlet.profileList);
		assertSame(midlet.profileNameForm, Emulator.current(midlet));
		midlet.nameField.setString("Home");
		midlet.commandAction(midlet.editCommand, midlet.profileNameForm);
		assertSame(midlet.profileList, Emulator.current(midlet));
		assertEquals("Home", midlet.profileList.getString(5));
		// Renaming a profile does not switch to it; cancel returns with profile 2 still in use.
		midlet.commandAction(midlet.cancelCommand, midlet.profileList);
		assertSame(calendar, Emulator.current(midlet));
		assertEquals(2, calendar.profileIndex);

		// A restart keeps both the profile in use and the new name.
		CalendarCanvas restarted = emulator.start().calendar;
		assertEquals(2, restarted.profileIndex);
		assertEquals("Home", restarted.profileNames[5]);
	}

	/**
	 * Enters edit mode, sets day 1's shift without key presses and saves the month with the done
	 * command.
	 */
	private static void saveFirstDay(CalendarCanvas calendar, int shift) {
		calendar.commandAction(calendar.editModeCommand, calendar);
		calendar.selections[0] = shift;
		calendar.commandAction(calendar.doneCommand, calendar);
	}

	/**
	 * Opens the profile list from the calendar and confirms the highlighted profile with OK.
	 */
	private static void chooseProfile(Zmeny_2 midlet, int profile) {
		midlet.calendar.commandAction(midlet.calendar.profileCommand, midlet.calendar);
		midlet.profileList.setSelectedIndex(profile, true);
		midlet.commandAction(midlet.okCommand, midlet.profileList);
	}

	@Test
	public void changeLanguageFromTheMenuRebuildsTheCalendar() throws Exception {
		Zmeny_2 midlet = emulator.startIn(0);
		CalendarCanvas calendar = midlet.calendar;
		calendar.commandAction(calendar.languageCommand, calendar);
		assertEquals(Arrays.asList("OK", "Back"), Emulator.commands(Emulator.current(midlet)));
		midlet.commandAction(midlet.closeCommand, midlet.languageList);
		assertSame(calendar, Emulator.current(midlet));

		calendar.commandAction(calendar.languageCommand, calendar);
		midlet.languageList.setSelectedIndex(2, true);
		// This path uses the MIDlet's selectCommand rather than List.SELECT_COMMAND; index 2
		// rebuilds the day names and all seven normal-mode command labels in that language.
		midlet.commandAction(midlet.selectCommand, midlet.languageList);
		assertSame(calendar, Emulator.current(midlet));
		assertEquals("Ne", calendar.dayNames[0]);
		assertEquals(Arrays.asList("Prejs\u0165 na...", "Upravi\u0165 mesiac", "Zmeni\u0165 profil", "Zmeni\u0165 jazyk",
				"Ovl\u00e1danie...", "O programe...", "Koniec"), Emulator.commands(calendar));
	}

	@Test
	public void controlsAndAboutShowTheirTextsInTheLanguage() throws Exception {
		Zmeny_2 midlet = emulator.startIn(1);
		CalendarCanvas calendar = midlet.calendar;
		calendar.commandAction(calendar.helpCommand, calendar);
		Form controls = (Form) Emulator.current(midlet);
		assertEquals("Instruktion", controls.getTitle());
		// The help and about forms hold their text in a StringItem at index 0, and OK on either
		// returns to the calendar.
		assertTrue(((StringItem) controls.get(0)).getText().startsWith("Durchsuchen:\n"));
		midlet.commandAction(midlet.okCommand, controls);
		assertSame(calendar, Emulator.current(midlet));

		calendar.commandAction(calendar.aboutCommand, calendar);
		Form about = (Form) Emulator.current(midlet);
		assertEquals("Info", about.getTitle());
		assertTrue(((StringItem) about.get(0)).getText().startsWith("Schicht Plan\nVersion 1.5\n"));
		midlet.commandAction(midlet.okCommand, about);
		assertSame(calendar, Emulator.current(midlet));
	}

	@Test
	public void exitAsksTheEmulatorToEndTheMIDlet() throws Exception {
		Zmeny_2 midlet = emulator.startIn(0);
		assertSame(midlet, MIDletBridge.getCurrentMIDlet());
		midlet.calendar.commandAction(midlet.calendar.exitCommand, midlet.calendar);
		// The exit command makes the emulator drop this MIDlet, so the bridge's current MIDlet is
		// no longer it.
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
