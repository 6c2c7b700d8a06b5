/*
 * Runs the Zmeny_2 MIDlet in a headless MicroEmulator so tests can drive it screen by screen. The
 * constructor configures a single Common, and every start re-initialises the MIDlet on it, so data
 * in the in-memory record stores carries over between starts of one Emulator. The static helpers
 * build dates, wait for queued display work and read command labels, while the getters hand the
 * emulator the objects made with the instance.
 */
package Zmeny;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

// MicroEmulator without a window: it starts the MIDlet as the emulator does, with record stores in memory.
public final class Emulator implements EmulatorContext {
	private final DisplayComponent displayComponent = new NoUiDisplayComponent();
	private final InputMethod inputMethod = new J2SEInputMethod();
	private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
	private final FontManager fontManager = new J2SEFontManager();
	private final Common common;

	public Emulator() {
		System.setProperty("java.awt.headless", "true");
		common = new Common(this);
		// The arguments ask for in-memory record stores, the system class loader and Zmeny.Zmeny_2
		// as the MIDlet class, which is why start can cast the current MIDlet to Zmeny_2.
		common.initParams(new ArrayList<String>(Arrays.asList("--rms", "memory", "--appclassloader", "system", "Zmeny.Zmeny_2")),
				new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
	}

	// starts the MIDlet again; the record stores stay
	public Zmeny_2 start() {
		common.initMIDlet(true);
		return (Zmeny_2) MIDletBridge.getCurrentMIDlet();
	}

	// a first start, on which the user picks a language
	public Zmeny_2 startIn(int language) throws InterruptedException {
		Zmeny_2 midlet = start();
		midlet.languageList.setSelectedIndex(language, true);
		// The pick is delivered as the list's select command, and current then waits until the
		// screen change it queues has run.
		midlet.commandAction(javax.microedition.lcdui.List.SELECT_COMMAND, midlet.languageList);
		current(midlet);
		return midlet;
	}

	public static Date date(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		// Months are 1-based, so date(2024, 2, 29) sets Calendar month 1, February, at 12:00:00
		// local time; milliseconds keep the clock's value.
		c.set(year, month - 1, day, 12, 0, 0);
		return c.getTime();
	}

	// what the display shows once the emulator's event thread has run what was queued
	public static Displayable current(Zmeny_2 midlet) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		midlet.display.callSerially(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		// The runnable is queued behind earlier serial calls; the await result is ignored, so
		// after five seconds the current screen is returned regardless.
		done.await(5, TimeUnit.SECONDS);
		return midlet.display.getCurrent();
	}

	// the labels of the commands on a screen
	public static List<String> commands(Displayable d) throws Exception {
		// getCommands is looked up on Displayable itself and made accessible, and the labels come
		// back in the order of the Vector it returns.
		Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		List<String> labels = new ArrayList<String>();
		for (Object c : (Vector<?>) m.invoke(d)) {
			labels.add(((Command) c).getLabel());
		}
		return labels;
	}

	public DisplayComponent getDisplayComponent() {
		return displayComponent;
	}

	public InputMethod getDeviceInputMethod() {
		return inputMethod;
	}

	public DeviceDisplay getDeviceDisplay() {
		return deviceDisplay;
	}

	public FontManager getDeviceFontManager() {
		return fontManager;
	}

	public InputStream getResourceAsStream(String name) {
		return Emulator.class.getResourceAsStream(name);
	}
}
