package Zmeny;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.Calendar;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class Zmeny_2Test {
	@Test
	public void firstStartAsksForTheLanguageThenShowsToday() throws Exception {
		Zmeny_2 midlet = new Emulator().start();
		List languages = (List) Emulator.current(midlet);
		assertSame(midlet.languageList, languages);
		assertEquals(Arrays.asList("OK"), Emulator.commands(languages));

		languages.setSelectedIndex(1, true);
		midlet.commandAction(List.SELECT_COMMAND, languages);
		assertSame(midlet.calendar, Emulator.current(midlet));
		Calendar today = Calendar.getInstance();
		assertEquals(today.get(Calendar.YEAR), midlet.calendar.year);
		assertEquals(today.get(Calendar.MONTH) + 1, midlet.calendar.month);
		assertEquals(today.get(Calendar.DATE), midlet.calendar.day);
		assertArrayEquals(new String[] { "So", "Mo", "Di", "Mi", "Do", "Fr", "Sa" }, midlet.calendar.dayNames);
	}
}
