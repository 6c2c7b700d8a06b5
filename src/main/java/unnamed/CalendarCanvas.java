/*
 * Shows one month as a scrolling list of days on a MIDP canvas, with a shift label per day picked
 * from nine names, and keeps those picks in RMS record stores per profile and month. initialize
 * builds the localized commands from the owner's texts, loads shift names and profiles, then calls
 * setDate, which runs loadMonth to fill weekdays and selections before loadAnswers overlays saved
 * values. Key presses move the cursor day or change months, and in edit mode they change the
 * current day's pick. commandAction switches edit mode on and off, saving on done or reloading on
 * cancel. The store and stream fields are scratch state reused by every load and save method.
 */
package unnamed;

import Zmeny.Zmeny_2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// trieda kalendara zmien
public final class CalendarCanvas extends Canvas implements CommandListener {

	/**
	 * Each load or save method opens this store, reads or writes record 1, then closes it.
	 */
	public RecordStore store;
	public ByteArrayInputStream byteInput;
	public DataInputStream dataInput;
	public ByteArrayOutputStream byteOutput;
	public DataOutputStream dataOutput;
	public byte[] recordBytes;

	/**
	 * Captured once in the constructor and used for clearing, clipping and scroll limits.
	 */
	public int width, height; // velkost pisacej plochy
	public Zmeny_2 owner; // objekt hlavneho midletu

	public int year, month, day; // aktualny dátum
	/**
	 * The header row sits above this y; rowHeight below is replaced in the constructor by font
	 * height plus two.
	 */
	public int listTop = 12; // y suradnica zoznamu dni
	public int rowHeight = 12; // vyska riadka zoznamu dni
	public int dayCount; // pocet dni v mesiaci
	/**
	 * selections holds, per day, an index into choices or -1 for none; weekdays holds
	 * Calendar.DAY_OF_WEEK values 1..7; both have 31 slots, of which only the first dayCount are
	 * used.
	 */
	public int[] selections, weekdays; // zoznamy nastavenych zmien a dni v tyzdni
	/**
	 * Pixel amount subtracted from every y coordinate in paint, so larger values move the list up.
	 */
	public int scrollOffset; // auto scroll
	public String[] dayNames;
	public String[] choices;

	public boolean editing; // editacne menu zobrazene

	public Font font;

	public Command datePickerCommand, editModeCommand, shiftCommand,
			clearCommand, clearAllCommand, doneCommand, cancelCommand,
			profileCommand, languageCommand, helpCommand, aboutCommand,
			exitCommand;

	// aktualny profil
	public int profileIndex;

	// nazvy 10 profilov
	public String[] profileNames;

	/**
	 * Must be called after construction; initProfiles runs before setDate because the record store
	 * name for the month depends on the loaded profileIndex.
	 */
	public final void initialize() {
		dayNames = new String[] { owner.getText(0), owner.getText(1),
				owner.getText(2), owner.getText(3), owner.getText(4),
				owner.getText(5), owner.getText(6) };
		// A repeated call removes the previously added Command objects before new ones with fresh
		// labels replace them.
		removeAllCommands();
		datePickerCommand = new Command(owner.getText(7),
				Command.SCREEN, 1);
		editModeCommand = new Command(owner.getText(8),
				Command.SCREEN, 1);
		shiftCommand = new Command(owner.getText(9),
				Command.SCREEN, 1);
		clearCommand = new Command(owner.getText(10),
				Command.SCREEN, 1);
		clearAllCommand = new Command(owner.getText(11),
				Command.SCREEN, 1);
		doneCommand = new Command(owner.getText(12),
				Command.SCREEN, 1);
		cancelCommand = new Command(owner.getText(13),
				Command.SCREEN, 1);
		profileCommand = new Command(owner.getText(14),
				Command.SCREEN, 1);
		languageCommand = new Command(owner.getText(15),
				Command.SCREEN, 1);
		helpCommand = new Command(owner.getText(16),
				Command.SCREEN, 1);
		aboutCommand = new Command(owner.getText(17),
				Command.SCREEN, 1);
		exitCommand = new Command(owner.getText(18),
				Command.EXIT, 1);
		initChoices();
		initProfiles();
		setDate(new Date());
		updateCommands();
	}

	public final void removeAllCommands() {
		removeCommand(datePickerCommand);
		removeCommand(editModeCommand);
		removeCommand(shiftCommand);
		removeCommand(clearCommand);
		removeCommand(clearAllCommand);
		removeCommand(profileCommand);
		removeCommand(languageCommand);
		removeCommand(doneCommand);
		removeCommand(cancelCommand);
		removeCommand(helpCommand);
		removeCommand(aboutCommand);
		removeCommand(exitCommand);
	}

	/**
	 * Edit mode shows only the editing commands; otherwise the browsing commands are shown.
	 */
	public final void updateCommands() {
		removeAllCommands();
		if (!editing) {
			addCommand(datePickerCommand);
			addCommand(editModeCommand);
			addCommand(profileCommand);
			addCommand(languageCommand);
			addCommand(helpCommand);
			addCommand(aboutCommand);
			addCommand(exitCommand);
		} else {
			addCommand(shiftCommand);
			addCommand(clearCommand);
			addCommand(clearAllCommand);
			addCommand(doneCommand);
			addCommand(cancelCommand);
		}
	}

	/**
	 * The checks are independent ifs, and every command ends in a repaint so mode or selection
	 * changes show at once.
	 */
	public final void commandAction(Command c, Displayable s) {

		if (c == this.languageCommand) {
			owner.showLanguageList();
		}

		if (c == this.profileCommand) {
			owner.showProfileList();
		}

		if (c == this.editModeCommand) {
			editing = true;
			updateCommands();
		}

		if (c == this.clearCommand) {
			// day is 1-based while selections is 0-based, hence day - 1.
			selections[day - 1] = -1;
		}

		if (c == this.clearAllCommand) {
			for (int i = 0; i < dayCount; i++) {
				selections[i] = -1;
			}
		}

		if (c == this.doneCommand) {
			// Done writes the month to storage; cancel instead rebuilds the arrays from storage,
			// dropping unsaved edits.
			saveAnswers();
			editing = false;
			updateCommands();
		}

		if (c == this.cancelCommand) {
			loadMonth();
			editing = false;
			updateCommands();
		}

		if (c == this.shiftCommand) {
			owner.showShiftList();
		}

		if (c == this.exitCommand) {
			owner.exit();
		}

		if (c == this.aboutCommand) {
			// Builds the about text from localized fragments joined with fixed contact lines.
			owner.showTextForm(owner.getText(19) + "\n"
					+ owner.getText(20) + " 1.5" + "\n"
					+ "\n" + "Copyright (c) 2005-2006 Peter Hruska" + "\n"
					+ "e-mail: author@mail.example" + "\n" + "ICQ: 000000000"
					+ "\n" + "http://author.example" + "\n" + "\n"
					+ owner.getText(21) + " "
					+ owner.getText(22) + " "
					+ "http://author.example/podmienky" + "\n" + "\n"
					+ owner.getText(23) + " "
					+ "http://author.example/java/zmeny",
					owner.getText(17));
		}

		if (c == this.helpCommand) {
			owner.showTextForm(owner.getText(24),
					owner.getText(16));
		}

		if (c == this.datePickerCommand) {
			owner.showDatePicker();
		}

		repaint();
	}

	/**
	 * Does not call initialize, so the caller must do that before the canvas is shown.
	 */
	public CalendarCanvas(Zmeny_2 owner, Display disp) {
		this.owner = owner;

		// zvol plochu okna
		width = getWidth();
		height = getHeight();

		// nastav fonty
		font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		// Two pixels of spacing on top of the font height per day row.
		rowHeight = font.getHeight() + 2;

		// listener prikazov
		this.setCommandListener(this);
	}

	// nastav aktualny datum a nacitaj udaje mesiaca
	public final void setDate(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		year = c.get(Calendar.YEAR);
		// Calendar months are 0-based, so month is kept as 1..12 here and converted back in
		// loadMonth.
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DATE);

		// nacitaj hodnoty
		loadMonth();

		// resetuj scrollovanie
		scrollOffset = rowHeight * 31;
		clampScroll();
	}

	// kresli canvas
	public final void paint(Graphics g) {
		g.setFont(font);
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, width, height);
		g.setColor(0, 0, 255);
		// The month/year header is drawn with the scroll offset, so it scrolls out of view with
		// the list.
		g.drawString(month + "/" + year, width / 2, 1 - scrollOffset,
				Graphics.TOP | Graphics.HCENTER);

		for (int i = 0; i < dayCount; i++) {
			// kresli len viditelne riadky
			if ((listTop + i * rowHeight - scrollOffset) <= height
					&& (listTop + i * rowHeight - scrollOffset + rowHeight) >= 0) {
				// Weekend rows get a light background behind the text.
				if (weekdays[i] == Calendar.SATURDAY
						|| weekdays[i] == Calendar.SUNDAY) {
					g.setColor(200, 227, 251);
					g.fillRect(0, listTop + i * rowHeight - scrollOffset,
							width, rowHeight);
				}

				// kresli číslo dňa
				g.setColor(0, 0, 0);
				g.drawString((i + 1) + ".", 18, listTop + i * rowHeight
						- scrollOffset + 1, Graphics.TOP | Graphics.RIGHT);

				// kresli názov dňa
				g.setColor(0, 0, 255);
				// DAY_OF_WEEK runs 1 (Sunday) to 7, so subtracting one indexes the seven day
				// names.
				g.drawString(dayNames[weekdays[i] - 1], 20, listTop + i
						* rowHeight - scrollOffset + 1, Graphics.TOP
						| Graphics.LEFT);

				// kresli nastavenú voľbu
				if (selections[i] >= 0 && selections[i] <= choices.length - 1) {
					g.setColor(0, 0, 0);
					g.drawString(choices[selections[i]], 40, listTop + i
							* rowHeight - scrollOffset + 1, Graphics.TOP
							| Graphics.LEFT);
				}

			}
		}

		// kresli aktualny den
		g.setColor(0, 0, 255);
		// The frame starts one pixel above the cursor row and is rowHeight + 2 tall.
		g.drawRect(0, listTop + (day - 1) * rowHeight - scrollOffset - 1,
				width - 1, rowHeight + 1);

		if (editing) {
			// kresli indikatory editacie
			g.setColor(255, 0, 0);
			// The arrows mark that left and right keys cycle the pick of this day.
			g.drawString("<", 33, listTop + (day - 1) * rowHeight
					- scrollOffset + 1, Graphics.TOP | Graphics.LEFT);
			g.drawString(">", width - 7, listTop + (day - 1) * rowHeight
					- scrollOffset + 1, Graphics.TOP | Graphics.LEFT);
		}
	}

	// funkcne klavesy
	public final void keyPressed(int keyCode) {
		// posun na predchadzajuci den
		if (keyCode == -59 || keyCode == -1) {
			// Wraps from the first day to the last day of the month.
			if (--day < 1) {
				day = dayCount;
			}
		}

		// posun na nasledujuci den
		if (keyCode == -60 || keyCode == -2) {
			if (++day > dayCount) {
				day = 1;
			}
		}

		// Outside edit mode this moves to the previous month, crossing into the previous year
		// after January, and puts the cursor on day 1.
		if (keyCode == -61 || keyCode == -3
				|| keyCode == KEY_STAR) {
			if (!editing) {
				if (--month < 1) {
					month = 12;
					year--;
				}
				loadMonth();
				day = 1;
			} else {
				// Decrementing from 0 or -1 wraps to the last choice, so cycling never returns to
				// none; only key 0 or the clear commands do.
				selections[day - 1]--;
				if (selections[day - 1] < 0) {
					selections[day - 1] = choices.length - 1;
				}
			}
		}

		if (keyCode == -62 || keyCode == -4
				|| keyCode == KEY_POUND) {
			if (!editing) {
				if (++month > 12) {
					month = 1;
					year++;
				}
				loadMonth();
				day = 1;
			} else {
				// From -1 this gives 0; past the last index (8) it wraps back to 0.
				selections[day - 1]++;
				if (selections[day - 1] > choices.length - 1) {
					selections[day - 1] = 0;
				}
			}
		}

		if ((keyCode == -26 || keyCode == -5)
				&& editing) {
			// Select in edit mode opens the shift list through the same path as the shift command.
			this.commandAction(shiftCommand, this);
		}

		// zo zoznamu moznosti zvol danu
		if (keyCode >= KEY_NUM1 && keyCode <= KEY_NUM9
				&& editing) {
			// Keys 1..9 give indexes 0..8; the cursor then moves on, stopping at the last day, so
			// a month can be filled by typing digits.
			selections[day - 1] = keyCode - KEY_NUM1;
			if (day < dayCount) {
				day++;
			}
		}

		if (keyCode == KEY_NUM0 && editing) {
			selections[day - 1] = -1;
			if (day < dayCount) {
				day++;
			}
		}

		// uprav autoscroll
		clampScroll();

		repaint();
	}

	public final void keyRepeated(int keyCode) {
		// Held keys act as repeated presses so the cursor keeps moving.
		keyPressed(keyCode);
	}

	// funkcia riadi autoscrollovanie zoznamu
	public final void clampScroll() {
		// Keeps the cursor row and one row above and below it on screen. Example with rowHeight
		// 12, listTop 12, height 200, day 10, and offset 372 from setDate: 120 - 24 + 12 - 372 < 0
		// sets offset to 108; the lower test gives 144 - 108 = 36, within 200; the cap 12 * 31 -
		// 200 = 172 for a 30-day month leaves 108.
		if (day == 1) {
			scrollOffset = 0;
		} else if (day * rowHeight - rowHeight * 2 + listTop - scrollOffset < 0) {
			scrollOffset = day * rowHeight - rowHeight * 2 + listTop;
		}
		if (day * rowHeight + rowHeight + listTop - scrollOffset > height) {
			scrollOffset = day * rowHeight + rowHeight + listTop - height;
		}
		// Caps the offset so the last row, counted with the header as dayCount + 1 rows, does not
		// scroll above the bottom edge.
		if (scrollOffset > rowHeight * (dayCount + 1) - height) {
			scrollOffset = rowHeight * (dayCount + 1) - height;
		}
	}

	// nacitaj mesiac - dni, dni v tyzdni a volby pouzivatela
	public final void loadMonth() {
		// vyplnenie zoznamu dni v tyzdni
		Calendar c = Calendar.getInstance();
		// The day is set to 1 before the month so a current day such as 31 cannot roll a 30-day
		// month over into the next one. Midday keeps a clock change from counting a day twice.
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.DATE, 1);
		c.set(Calendar.MONTH, month - 1);
		c.set(Calendar.YEAR, year);

		// Fresh arrays keep values from the previously shown month from lingering.
		selections = new int[31];
		weekdays = new int[31];
		dayCount = 0;

		// Steps one day at a time until the month changes, so dayCount ends at 28 to 31 with each
		// day's weekday filled in.
		while (c.get(Calendar.MONTH) == month - 1) {
			weekdays[dayCount] = c.get(Calendar.DAY_OF_WEEK);
			selections[dayCount] = -1;
			dayCount++;
			c.setTime(new Date(c.getTime().getTime() + 1000 * 60 * 60 * 24));
		}

		// Saved picks replace the -1 defaults set in the loop.
		loadAnswers();
	}

	// vrati prefix zaznamov volieb pre aktualny profil
	public final String getStorePrefix() {
		// Profile 0 uses the bare prefix and others add "_" and the index; callers append month,
		// "_" and year, so profile 2, month 3 gives "zmenymesiac_23_" followed by the year.
		String result = "zmenymesiac";
		if (profileIndex > 0) {
			result += "_" + profileIndex;
		}
		return result;
	}

	// nacitaj stavy volieb
	public final void loadAnswers() {
		try {
			// otvor store
			store = RecordStore.openRecordStore(
					getStorePrefix() + month + "_" + year, false);

			// nacitaj udaje
			if (RecordStore.listRecordStores().length > 0) {
				// Record 1 holds one int per day in day order, as written by saveAnswers.
				recordBytes = store.getRecord(1);
				byteInput = new ByteArrayInputStream(recordBytes);
				dataInput = new DataInputStream(byteInput);

				// nacitaj stavy
				for (int i = 0; i < dayCount; i++) {
					try {
						// A short record makes each later read fail, leaving those days at -1.
						selections[i] = dataInput.readInt();
					} catch (IOException e) {
					}
				}
			}
		} catch (RecordStoreException rse) {
		}

		try {
			store.closeRecordStore();
		} catch (RecordStoreException rse2) {
		}
	}

	// uloz stavy volieb
	public final void saveAnswers() {
		// vymaz predchadzajuci store
		deleteAnswers();

		// Stays true only if every day is -1.
		boolean deleteFlag = true;
		try {
			// otvor store
			store = RecordStore.openRecordStore(
					getStorePrefix() + month + "_" + year, true);

			// vymaz predchadzajuce stavy
			while (store.getNumRecords() > 0)
				store.deleteRecord(1);

			// uloz stavy
			byteOutput = new ByteArrayOutputStream();
			dataOutput = new DataOutputStream(byteOutput);
			for (int i = 0; i < dayCount; i++) {
				try {
					// Writes dayCount ints, the layout loadAnswers reads.
					dataOutput.writeInt(selections[i]);
				} catch (IOException e) {
				}
				if (selections[i] > -1) {
					deleteFlag = false;
				}
			}
			recordBytes = byteOutput.toByteArray();
			this.store.addRecord(recordBytes, 0, recordBytes.length);
		} catch (RecordStoreException rse) {
		}

		// zatvor store
		try {
			store.closeRecordStore();
		} catch (RecordStoreException rse) {
		}

		// ziadny udaj nebol nastaveny
		if (deleteFlag) {
			deleteAnswers();
		}
	}

	// vymaz store s odpoveďami
	public final void deleteAnswers() {
		try {
			// The exception thrown when the store does not exist is ignored.
			RecordStore.deleteRecordStore(getStorePrefix() + month + "_" + year);
		} catch (RecordStoreException rse) {
		}
	}

	public final void initChoices() {
		// using GUI texts as default names
		choices = new String[] { owner.getText(25),
				owner.getText(26),
				owner.getText(27),
				owner.getText(28),
				owner.getText(29),
				owner.getText(30),
				owner.getText(31),
				owner.getText(32),
				owner.getText(33) };

		// Saved custom names, if any, overwrite these defaults in place.
		loadChoices();
	}

	// nacitaj nastavenie vlastnych nazvov
	public final void loadChoices() {
		try {
			// otvor store
			store = RecordStore.openRecordStore("zmenynazvy", true);

			// nacitaj udaje
			if (RecordStore.listRecordStores().length > 0) {
				recordBytes = store.getRecord(1);
				byteInput = new ByteArrayInputStream(recordBytes);
				dataInput = new DataInputStream(byteInput);

				// nacitaj nazvy
				for (int i = 0; i < choices.length; i++) {
					try {
						// Names are read in order as modified UTF strings; once a read fails, the
						// remaining entries keep their defaults.
						choices[i] = dataInput.readUTF();
					} catch (IOException e) {
					}
				}
			}
		} catch (RecordStoreException rse) {
		}

		// zatvor store
		try {
			store.closeRecordStore();
		} catch (RecordStoreException rse2) {
		}
	}

	// uloz nastavenie vlastnych nazvov
	public final void saveChoices() {
		// vymaz store
		try {
			RecordStore.deleteRecordStore("zmenynazvy");
		} catch (RecordStoreException rse) {
		}

		try {
			// otvor store
			store = RecordStore.openRecordStore("zmenynazvy", true);

			// vymaz predchadzajuce mena zmien
			while (store.getNumRecords() > 0)
				store.deleteRecord(1);

			// uloz stavy
			byteOutput = new ByteArrayOutputStream();
			dataOutput = new DataOutputStream(byteOutput);
			for (int i = 0; i < choices.length; i++) {
				try {
					// One UTF string per name in choices order, matching loadChoices.
					dataOutput.writeUTF(choices[i]);
				} catch (IOException e) {
				}
			}
			recordBytes = byteOutput.toByteArray();
			store.addRecord(recordBytes, 0, recordBytes.length);
		} catch (RecordStoreException rse) {
		}

		// zatvor store
		try {
			store.closeRecordStore();
		} catch (RecordStoreException rse) {
		}
	}

	// nastav defaultne nazvy 10 profilov
	public final void initProfiles() {
		profileIndex = 0;
		profileNames = new String[10];
		for (int i = 0; i < 10; i++) {
			// Default names are the text at index 34 followed by a number from 1 to 10.
			profileNames[i] = owner.getText(34) + " "
					+ (i + 1);
		}
		loadProfiles();
	}

	// nacitaj nastavenie profilov
	public final void loadProfiles() {
		try {
			// otvor store
			store = RecordStore.openRecordStore("profil", true);

			// nacitaj udaje
			if (RecordStore.listRecordStores().length > 0) {
				recordBytes = store.getRecord(1);
				byteInput = new ByteArrayInputStream(recordBytes);
				dataInput = new DataInputStream(byteInput);

				// nacitaj aktualny profil
				try {
					// Record layout is the current profile index followed by ten UTF names; on a
					// short record, fields read so far keep their new values.
					profileIndex = dataInput.readInt();

					// nacitaj nazvy profilov
					for (int i = 0; i < 10; i++) {
						profileNames[i] = dataInput.readUTF();
					}
				} catch (IOException e) {
				}
			}
		} catch (RecordStoreException rse) {
		}

		// zatvor store
		try {
			store.closeRecordStore();
		} catch (RecordStoreException rse2) {
		}
	}

	// uloz nastavenie profilov
	public final void saveProfiles() {
		// vymaz store
		try {
			RecordStore.deleteRecordStore("profil");
		} catch (RecordStoreException rse) {
		}

		try {
			// otvor store
			store = RecordStore.openRecordStore("profil", true);

			// vymaz predchadzajuce profily
			while (store.getNumRecords() > 0)
				store.deleteRecord(1);

			// uloz aktualny profil
			byteOutput = new ByteArrayOutputStream();
			dataOutput = new DataOutputStream(byteOutput);
			try {
				// Writes the same layout that loadProfiles reads: index first, then ten names.
				dataOutput.writeInt(profileIndex);
				// uloz nazvy profilov
				for (int i = 0; i < 10; i++) {
					dataOutput.writeUTF(profileNames[i]);
				}
			} catch (IOException e) {
			}
			recordBytes = byteOutput.toByteArray();
			store.addRecord(recordBytes, 0, recordBytes.length);
		} catch (RecordStoreException rse) {
		}

		// zatvor store
		try {
			store.closeRecordStore();
		} catch (RecordStoreException rse) {
		}
	}

}
