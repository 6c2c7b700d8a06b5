/*
 * Runs a shift-calendar app on a MIDP phone: it keeps the texts for three UI languages, builds the
 * lists and forms for picking a day's shift, renaming shifts and profiles, switching profile,
 * jumping to a date and choosing the language, and sends every command of these screens to one
 * commandAction. Calendar data (day, selections, choices, profileNames, profileIndex) lives in
 * CalendarCanvas and is read and written here directly. The chosen language is kept as one int in
 * record 1 of the record store "zmenyjazyk", read on the first startApp and written whenever a
 * language is picked. The command fields are shared, and each show method overwrites them, so
 * commandAction compares against the objects made by the screen built last.
 */
package Zmeny;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.CalendarCanvas;

public class Zmeny_2 extends MIDlet implements CommandListener {
	public CalendarCanvas calendar;
	public Display display;
	public List shiftList;
	public List profileList;
	public Command cancelCommand,backCommand,okCommand,editCommand,renameCommand;
	public TextField nameField;
	public Form shiftNameForm,messageForm,dateForm,profileNameForm;
	public DateField dateField;
	public List languageList;
	public Command selectCommand,closeCommand;
	/**
	 * Row of strings used by getText; -1 until a language is loaded or picked.
	 */
	public int languageIndex;
    public String[] languageNames;
	/**
	 * Indexed as [language][text]; every row must keep the same positions, e.g. 37 is the OK label
	 * and 38 the Back label in each language.
	 */
	public String[][] strings;
	public RecordStore rs;
	/**
	 * Scratch streams and buffer shared by loadSettings and saveSettings; nothing else reads them.
	 */
	public ByteArrayInputStream bais;
	public DataInputStream dis;
	public ByteArrayOutputStream baos;
	public DataOutputStream dos;
	public byte data[];
	public Zmeny_2() {
		display = Display.getDisplay(this);
		calendar = new CalendarCanvas(this,display);
		initStrings();
	}
	/**
	 * languageIndex must be 0..2 before any call, otherwise the row lookup throws;
	 * showLanguageList clamps -1 to 0 first for this reason.
	 */
	public final String getText(int index){
		return strings[languageIndex][index];
	}
    public final void startApp() throws MIDletStateChangeException
    {
		// The emulator's record stores open from the first startApp on, not in the constructor.
		// After it, languageIndex is 0..2, so a resume starts nothing again.
		if(languageIndex>-1) return;
		// Leaves languageIndex at -1 when no setting has been stored yet.
		loadSettings();
		if(languageIndex>-1){
			calendar.initialize();
			display.setCurrent(calendar);
		}
		else{
			showLanguageList();
			// On a first run Close is removed, so a language must be chosen; Close would show the
			// calendar without calendar.initialize having run.
			languageList.removeCommand(closeCommand);
		}
    }
	public final void initStrings() {
		// languageNames holds the names shown in languageList. Their order must match
		// the rows of strings, because the selected list index becomes languageIndex.
		languageNames = new String[]{
				"english",
				"Deutsch",
				"sloven\u010dina"
		};
		// -1 tells startApp that no language is known yet.
		languageIndex=-1;
		strings = new String[][]{{//English
			"Su","Mo","Tu","We","Th","Fr","Sa",//days
			"Go to...","Edit month","Edit shift","Delete shift",//options
			"Delete all","Save","Back", //2nd options
			"Change profile","Change language","Controls...", //3rd options
			"About...","Exit", //4th options
			"Shifts","version", //1st page
			"Author of the program is not responsible for possible losses made by using of the program.",//2nd page
			"Terms of use:","More informations and new versions:", //2nd page
			"Browsing:\nup: previous day\ndown: next day\nvleft,*: previous month\nright,#: next month\n\n"+
			"Editing:\nup: previous day\ndown: next day\nleft,*: previous shift\nright,#: nnext shift\nselect: change shift\n0: delete shift\n1-9: set shift", //3rd page
			"dayshift","nightshift","afternoon","none",
			"shift1","shift2","shift3","shift4","shift5",
			"Profile","Change profile name", //Profile dialog
			"Name",//Profile name form
			"OK","Back",//more buttons
			"Profiles", //Profile dialog title
			"Rename", //Profile dialog button
			"Shifts:", //Shift list title
			"Select", //ok button
			"Change name", //change button
			"Name", //name field
			"Go to...", //date picker dialog title
			"Date:"
		},{//Deutsch
			"So","Mo","Di","Mi","Do","Fr","Sa",//days
			"Datum ausw\u00e4hlen","Monat Plan \u00e4ndern","\u00c4ndern Schicht","L\u00f6schen Schicht",//options
			"L\u00f6schen alles","Speichern","Zur\u00fcck", //2nd options
			"Profil \u00e4ndern","Sprache \u00e4ndern","Instruktion", //3rd options
			"Info","Ende", //4th options
			"Schicht Plan","Version", //1st page
			"Der autor \u00fcbernimmt nicht die Konsequenzen f\u00fcr evtl. Sch\u00e4den bei Benutzung diesen Programmes.",//2nd page
			"Bedingungen der Benutzung:","Mehr Informationen und neue Versionen:", //2nd page
			"Durchsuchen:\nnach oben: ein Tag zuvor\nnach unten: n\u00e4chster Tag\nvleft,*: "+
			"ein Monat zuvor\nright,#: n\u00e4chster Monat\n\n\u00c4nderung:\n"+
			"nach oben: ein Tag zuvor\nnach unten: n\u00e4chster Tag\nnach links,*: "+
			"eine Schicht zuvor\nnach rechts,#: nn\u00e4chste Schicht\nAUSWAHL: \u00e4ndern Schicht"+
			"\n0: l\u00f6schen Schicht\n1-9: \u00e4ndern Schicht", //3rd page
			"Tagschicht","Nachtschicht","nachmittags","nichts","Schicht 1","Schicht 2","Schicht 3","Schicht 4","Schicht 5",
			"Profil","Name des Profils \u00c4ndern", //Profile dialog
			"Name", //Profile name form
			"OK","Zur\u00fcck",//more buttons
			"Profile", //Profile dialog title
			"Name \u00e4ndern", //Profile dialog button
			"Schichten", //Shift list title
			"Auswahl", //ok button
			"Name \u00c4nderung", //change button
			"Name", //name field
			"Datum ausw\u00e4hlen", //date picker dialog title
			"Tag:"
		},{//Slovak
			"Ne","Po","Ut","St","\u0160t","Pi","So", //days
			"Prejs\u0165 na...","Upravi\u0165 mesiac","Upravi\u0165 zmenu","Vymaza\u0165 zmenu",//options
			"Vymaza\u0165 v\u0161etky","Ulo\u017ei\u0165","Sp\u00e4\u0165", //2nd options
			"Zmeni\u0165 profil","Zmeni\u0165 jazyk","Ovl\u00e1danie...", //3rd options
			"O programe...","Koniec", //4th options
			"Zmeny","verzia", //1st page
			"Autor programu nie je zodpovedn\u00fd za ak\u00e9ko\u013evek "+
			"\u0161kody sp\u00f4soben\u00e9 pou\u017e\u00edvan\u00edm programu.", //2nd page
			"Podmienky pou\u017e\u00edvania:","Viac inform\u00e1ci\u00ed a nov\u00e9 verzie:", //2nd page
			"Prezeranie:\nhore: predch\u00e1dzaj\u00faci de\u0148\ndole: nasleduj\u00faci de\u0148\nv\u013eavo,*: predch\u00e1dzaj\u00faci mesiac"+
			"\nvpravo,#: nasleduj\u00faci mesiac\n\n\u00dapravy:\nhore: predch\u00e1dzaj\u00faci de\u0148"+
			"\ndole: nasleduj\u00faci de\u0148\nv\u013eavo,*: predch\u00e1dzaj\u00faca zmena\nvpravo,#: "+
			"nasleduj\u00faca zmena\nv\u00fdber: zmeni\u0165 zmenu\n0: vymaza\u0165 zmenu\n1-9: nastavi\u0165 zmenu", //3rd page
			"denn\u00e1","no\u010dn\u00e1","poobedn\u00e1","vo\u013eno","zmena1","zmena2","zmena3","zmena4","zmena5",
			"Profil","Zmeni\u0165 n\u00e1zov profilu", //Profile dialog
			"N\u00e1zov", //Profile name form
			"OK","Sp\u00e4\u0165",//more buttons
			"Profily", //Profile dialog title
			"Premenova\u0165", //Profile dialog button
			"Zmeny:", //Shift list title
			"Vybra\u0165", //ok button
			"Zmeni\u0165 n\u00e1zov", //change button
			"N\u00e1zov", //name field
			"Prejs\u0165 na...", //date picker dialog title
			"D\u00e1tum:"
		}};
	}
	public final void pauseApp(){
	}
	/**
	 * Nothing is saved here; the language is written only when it is picked, and calendar data by
	 * the canvas save calls.
	 */
	public final void destroyApp(boolean unconditional){
	}
	/**
	 * Rebuilt on each call, so labels follow the current language and the highlight starts on the
	 * active profile.
	 */
	public final void showProfileList(){
		profileList = new List(getText(39),List.IMPLICIT,calendar.profileNames,null);
        profileList.setSelectedIndex(calendar.profileIndex,true);
		okCommand = new Command(getText(42),Command.SCREEN,1);
		renameCommand = new Command(getText(40),Command.SCREEN,2);
        cancelCommand = new Command(getText(38),Command.BACK,3);
		profileList.addCommand(okCommand);
		profileList.addCommand(renameCommand);
		profileList.addCommand(cancelCommand);
		profileList.setCommandListener(this);
		display.setCurrent(profileList);
	}
	public final void showShiftList(){
		shiftList = new List(getText(41),List.IMPLICIT,calendar.choices,null);
		editCommand = new Command(getText(42),Command.SCREEN,1);
		// In this list okCommand carries the Back label and returns to the calendar without
		// changing the day, while cancelCommand opens the shift-name editor.
		okCommand = new Command(getText(13),Command.BACK,2);
		cancelCommand = new Command(getText(43),Command.SCREEN,3);
		shiftList.setCommandListener(this);
		shiftList.addCommand(okCommand);
		shiftList.addCommand(cancelCommand);
		shiftList.addCommand(editCommand);
		// calendar.day is 1-based. A value of -1 in selections means no shift, and then nothing is
		// preselected.
		if(calendar.selections[calendar.day-1]>-1)
			shiftList.setSelectedIndex(calendar.selections[calendar.day-1],true);
		display.setCurrent(shiftList);
	}
	/**
	 * Dispatches on which screen raised the command; each d matches at most one branch.
	 */
	public final void commandAction(Command c, Displayable d){
		if(d==shiftList){
			if(c==okCommand){
				display.setCurrent(calendar);
			}
			else if(c==cancelCommand)
				showShiftNameEditor();
			else{
			// Any other command lands here, both editCommand and the implicit list's own select
			// action, and stores the highlighted row as this day's shift.
			calendar.selections[calendar.day-1] = shiftList.getSelectedIndex();
			display.setCurrent(calendar);
			}
		}
		if(d==shiftNameForm){
			if(c==editCommand){
				// Index of the shift being renamed; it must be read before showShiftList rebuilds
				// the list.
				int i = shiftList.getSelectedIndex();
				calendar.choices[i] = nameField.getString();
				// The renamed shift is written out at once through the canvas.
				calendar.saveChoices();
				showShiftList();
				// showShiftList preselects the day's stored shift, so the renamed row is
				// highlighted again afterwards.
				shiftList.setSelectedIndex(i,true);
			}
			if(c==backCommand)
				display.setCurrent(shiftList);
		}
		if(d==messageForm)
			if(c==okCommand)
				display.setCurrent(calendar);
		if(d==dateForm){
			if(c==okCommand){
                // The picker opens on today's date, so OK without editing jumps to today.
                calendar.setDate(dateField.getDate());
				display.setCurrent(calendar);
			}
			if(c==cancelCommand)
				display.setCurrent(calendar);
		}
		if(d==profileList){
			if(c==okCommand){
					// saveProfiles is called after loadMonth, so it runs with the newly selected
					// profile in place.
					calendar.profileIndex = profileList.getSelectedIndex();
					calendar.loadMonth();
					display.setCurrent(calendar);
					// The profile index changed above is written out only here, after the calendar
					// is shown again.
					calendar.saveProfiles();
			}
			if(c==cancelCommand){
				display.setCurrent(calendar);
			}
			if(c==renameCommand){
				showProfileNameEditor();
			}
		}
		if(d==profileNameForm){
			if(c==backCommand){
				display.setCurrent(profileList);
			}
			else{
				// Any command other than Back saves; both the array and the visible row are
				// updated, so the list needs no rebuild before it is shown again.
				calendar.profileNames[profileList.getSelectedIndex()] = nameField.getString();
				profileList.set(profileList.getSelectedIndex(),nameField.getString(),null);
				display.setCurrent(profileList);
				calendar.saveProfiles();
			}
		}
		if(d==languageList){
			if(c==closeCommand) display.setCurrent(calendar);
			else{
				// The list index becomes the row of strings directly, which is why languageNames
				// follows the same order.
				languageIndex=languageList.getSelectedIndex();
				saveSettings();
				// Also the point where the canvas is first initialized when startApp found no
				// saved language.
				calendar.initialize();
				display.setCurrent(calendar);
			}
		}
	}
	public final void showLanguageList(){
		// Gives getText a valid row; on a first run this also preselects the first language.
		if(languageIndex<0) languageIndex=0;
		languageList = new List(getText(15),List.IMPLICIT,languageNames,null);
		languageList.setSelectedIndex(languageIndex,true);
		selectCommand = new Command(getText(37),Command.SCREEN,1);
		closeCommand  =new Command(getText(38),Command.BACK,2);
		languageList.addCommand(selectCommand);
		languageList.addCommand(closeCommand);
		languageList.setCommandListener(this);
		display.setCurrent(languageList);
	}
	/**
	 * Builds a new date form each time, set to the current date.
	 */
	public final void showDatePicker(){
		dateForm = new Form(getText(45));
		dateField = new DateField(getText(46),DateField.DATE);
        dateField.setDate(new Date());
		dateForm.append(dateField);
		okCommand = new Command(getText(37),Command.SCREEN,1);
		cancelCommand = new Command(getText(38),Command.BACK,2);
		dateForm.setCommandListener(this);
		dateForm.addCommand(okCommand);
		dateForm.addCommand(cancelCommand);
		display.setCurrent(dateForm);
	}
	/**
	 * Generic message screen; its single OK returns to the calendar through commandAction.
	 */
	public final void showTextForm(String text, String title){
		messageForm = new Form(title);
		okCommand = new Command(getText(37),Command.BACK,1);
		messageForm.append(text);
		messageForm.setCommandListener(this);
		messageForm.addCommand(okCommand);
		display.setCurrent(messageForm);
	}
	/**
	 * Needs a highlighted row in shiftList, since that index reads calendar.choices; names are
	 * limited to 20 characters.
	 */
	public final void showShiftNameEditor(){
		shiftNameForm = new Form(getText(43));
        nameField = new TextField(getText(44),calendar.choices[shiftList.getSelectedIndex()],20,TextField.ANY);
		shiftNameForm.append(nameField);
		editCommand = new Command(getText(37),Command.SCREEN,1);
		backCommand = new Command(getText(38),Command.BACK,2);
		shiftNameForm.setCommandListener(this);
		shiftNameForm.addCommand(editCommand);
		shiftNameForm.addCommand(backCommand);
		display.setCurrent(shiftNameForm);
	}
	/**
	 * Same as the shift-name editor but for the profile highlighted in profileList; its OK is
	 * handled by the else branch in commandAction.
	 */
	public final void showProfileNameEditor(){
		profileNameForm = new Form(getText(35));
        nameField = new TextField(getText(36),calendar.profileNames[profileList.getSelectedIndex()],20,TextField.ANY);
		profileNameForm.append(nameField);
		editCommand = new Command(getText(37),Command.SCREEN,1);
		backCommand = new Command(getText(38),Command.BACK,2);
		profileNameForm.setCommandListener(this);
		profileNameForm.addCommand(editCommand);
		profileNameForm.addCommand(backCommand);
		display.setCurrent(profileNameForm);
	}
	/**
	 * Ends the MIDlet without calling destroyApp, so nothing is written on exit.
	 */
	public final void exit(){
		notifyDestroyed();
	}
	/**
	 * Reads the int stored by saveSettings from record 1; any failure, such as a missing store or
	 * record, is ignored and leaves languageIndex as it was.
	 */
	public final void loadSettings(){
		try{
			rs = RecordStore.openRecordStore("zmenyjazyk",true);
			data = rs.getRecord(1);
			bais = new ByteArrayInputStream(data);
			dis = new DataInputStream(bais);
			languageIndex = dis.readInt();
		}
		catch (Exception e){
			//not exists
		}
		// Runs even after a failed read; if rs is null or unusable the exception is swallowed.
		try{
			rs.closeRecordStore();
		}
		catch (Exception e){
			//cannot close
		}
	}
	public final void saveSettings(){
		try{
			// Deleting the whole store first means the new record is the first in a fresh store,
			// so it gets id 1, the id loadSettings reads.
			RecordStore.deleteRecordStore("zmenyjazyk");
		}
		catch(RecordStoreException e){
		}
		try{
			rs = RecordStore.openRecordStore("zmenyjazyk",true);
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			dos.writeInt(languageIndex);
			data = baos.toByteArray();
			rs.addRecord(data,0,data.length);
		}
		catch (Exception e){
			//cannot save
		}
		// Closed separately so a failed write still tries to release the store.
		try{
			rs.closeRecordStore();
		}
		catch (Exception e){
			//cannot close
		}
	}
}
