/*
 * Checks CalendarCanvas on its own, after a fresh Emulator has started the MIDlet with language
 * index 0 before each test. Tests set fields such as year, month, day, selections and the layout
 * sizes directly, then call loadMonth, clampScroll or the key and command handlers and compare the
 * resulting fields, command labels and record store names.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

import Zmeny.Emulator;

public class CalendarCanvasTest {
	private CalendarCanvas calendar;

	@Before
	public void startInEnglish() throws Exception {
		calendar = new Emulator().startIn(0).calendar;
	}

	/**
	 * Sends the key code the canvas maps to the game action, as a device key would.
	 */
	private void press(int gameAction) {
		calendar.keyPressed(calendar.getKeyCode(gameAction));
	}

	private void assertDate(int year, int month, int day) {
		assertEquals(Arrays.asList(year, month, day), Arrays.asList(calendar.year, calendar.month, calendar.day));
	}

	@Test
	public void browsingMovesTheDayAndStepsTheMonth() {
		calendar.setDate(Emulator.date(2026, 12, 31));
		// Down from the 31st wraps to the 1st of the same month, and up from the 1st wraps to the
		// 31st.
		press(Canvas.DOWN);
		assertDate(2026, 12, 1);
		press(Canvas.UP);
		press(Canvas.UP);
		assertDate(2026, 12, 30);

		// Right and # step forward a month to its 1st, crossing the year where needed; * and left
		// each step back one month.
		press(Canvas.RIGHT);
		assertDate(2027, 1, 1);
		calendar.keyPressed(Canvas.KEY_POUND);
		assertDate(2027, 2, 1);
		assertEquals(28, calendar.dayCount);
		calendar.keyPressed(Canvas.KEY_STAR);
		press(Canvas.LEFT);
		assertDate(2026, 12, 1);

		calendar.selections[0] = 3;
		// Outside edit mode digit keys change neither the date nor the day's shift.
		calendar.keyPressed(Canvas.KEY_NUM5);
		calendar.keyPressed(Canvas.KEY_NUM0);
		assertDate(2026, 12, 1);
		assertEquals(3, calendar.selections[0]);
	}

	@Test
	public void editMonthSetsClearsStepsSavesAndDrops() throws Exception {
		calendar.setDate(Emulator.date(2026, 4, 1));
		calendar.commandAction(calendar.editModeCommand, calendar);
		assertEquals(Arrays.asList("Edit shift", "Delete shift", "Delete all", "Save", "Back"), Emulator.commands(calendar));

		// In edit mode a digit n sets shift n-1 on the current day and moves to the next day,
		// while 0 clears it to -1.
		calendar.keyPressed(Canvas.KEY_NUM3);
		assertEquals(2, calendar.selections[0]);
		assertEquals(2, calendar.day);
		press(Canvas.UP);
		calendar.keyPressed(Canvas.KEY_NUM0);
		assertEquals(-1, calendar.selections[0]);
		assertEquals(2, calendar.day);
		// Left from an empty day wraps to shift 8, and right from 8 wraps to 0.
		press(Canvas.LEFT);
		assertEquals(8, calendar.selections[1]);
		press(Canvas.RIGHT);
		assertEquals(0, calendar.selections[1]);
		press(Canvas.LEFT);
		assertEquals(8, calendar.selections[1]);
		calendar.commandAction(calendar.clearCommand, calendar);
		assertEquals(-1, calendar.selections[1]);

		calendar.selections[4] = 1;
		calendar.commandAction(calendar.cancelCommand, calendar);
		assertEquals(-1, calendar.selections[4]);

		calendar.commandAction(calendar.editModeCommand, calendar);
		calendar.day = 30;
		// On the month's last day a digit sets the shift without moving past it.
		calendar.keyPressed(Canvas.KEY_NUM9);
		assertEquals(8, calendar.selections[29]);
		assertEquals(30, calendar.day);
		calendar.selections[4] = 1;
		calendar.commandAction(calendar.doneCommand, calendar);
		assertFalse(calendar.editing);
		assertEquals("Go to...", Emulator.commands(calendar).get(0));
		calendar.loadMonth();
		assertEquals(8, calendar.selections[29]);
		assertEquals(1, calendar.selections[4]);

		calendar.commandAction(calendar.editModeCommand, calendar);
		calendar.selections[4] = 6;
		calendar.commandAction(calendar.cancelCommand, calendar);
		assertFalse(calendar.editing);
		assertEquals(1, calendar.selections[4]);

		calendar.commandAction(calendar.editModeCommand, calendar);
		calendar.commandAction(calendar.clearAllCommand, calendar);
		int[] none = new int[30];
		Arrays.fill(none, -1);
		assertArrayEquals(none, Arrays.copyOf(calendar.selections, 30));
		// April 2026 is stored as zmenymesiac4_2026, the prefix then month, underscore and year;
		// saving a month with every day empty removes that store.
		assertTrue(Arrays.asList(RecordStore.listRecordStores()).contains("zmenymesiac4_2026"));
		calendar.commandAction(calendar.doneCommand, calendar);
		assertFalse(Arrays.asList(RecordStore.listRecordStores()).contains("zmenymesiac4_2026"));
	}

	@Test
	public void loadMonthCountsTheDaysAndWeekdays() {
		calendar.year = 2024;
		calendar.month = 2;
		calendar.loadMonth();
		assertEquals(29, calendar.dayCount);
		assertEquals(Calendar.THURSDAY, calendar.weekdays[0]);
		assertEquals(Calendar.THURSDAY, calendar.weekdays[28]);

		calendar.year = 2027;
		calendar.month = 1;
		calendar.loadMonth();
		assertEquals(31, calendar.dayCount);
		assertEquals(Calendar.FRIDAY, calendar.weekdays[0]);
		assertEquals(Calendar.SUNDAY, calendar.weekdays[30]);
	}

	@Test
	public void loadMonthCountsEachDayOnceWhenTheClockGoesBack() {
		// a zone whose clock goes back on October's last Sunday, and where it is now half past midnight
		int offset = (int) (30 * 60000 - System.currentTimeMillis() % 86400000);
		TimeZone zone = TimeZone.getDefault();
		// offset makes local time 00:30: at 18:00 UTC it is 1800000 - 64800000 = -63000000, below
		// -12 hours, so a day is added, giving 23400000. With the clock going back an hour on that
		// Sunday, a 24-hour step from 00:30 lands on 23:30 of the same day.
		TimeZone.setDefault(new SimpleTimeZone(offset < -43200000 ? offset + 86400000 : offset, "test",
				Calendar.MARCH, -1, Calendar.SUNDAY, 7200000, Calendar.OCTOBER, -1, Calendar.SUNDAY, 10800000));
		try {
			calendar.year = 2026;
			calendar.month = 10;
			calendar.loadMonth();
			assertEquals(31, calendar.dayCount);
			assertEquals(Calendar.SATURDAY, calendar.weekdays[30]);
		} finally {
			// Restored even when an assertion fails, so later tests run in the original zone.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void eachProfileHasItsOwnStoreNames() {
		assertEquals("zmenymesiac", calendar.getStorePrefix());
		// Profile 0 uses the bare prefix; any other profile adds an underscore and its index.
		calendar.profileIndex = 3;
		assertEquals("zmenymesiac_3", calendar.getStorePrefix());
	}

	@Test
	public void clampScrollKeepsTheNextRowInViewAndStopsAtTheEnd() {
		calendar.rowHeight = 12;
		calendar.listTop = 12;
		calendar.height = 100;
		calendar.dayCount = 30;
		calendar.day = 10;
		calendar.scrollOffset = 0;
		calendar.clampScroll();
		// Day 10's next row ends at 12 + 11 * 12 = 144, so the offset is 144 - 100 = 44; for day
		// 30 there is no next row and the list ends at 12 + 30 * 12 = 372, giving 272.
		assertEquals(44, calendar.scrollOffset);

		calendar.day = 30;
		calendar.clampScroll();
		assertEquals(272, calendar.scrollOffset);
	}
}
