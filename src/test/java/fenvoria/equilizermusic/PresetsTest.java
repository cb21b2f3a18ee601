/*
 * Exercises presets through EQ's preset label popup and the SavePreset, OverwritePreset,
 * DeletePreset and DropDown screens, checking rows by raw SQL through PresetDatabaseHelper. Most
 * tests start from eq(), which opens EQ with its service running, a ±1500 band range and the Bass
 * default loaded, so saved values are that preset's labels. Row ids follow insertion: the nine
 * defaults take 1 to 9, and each later insert, an overwrite included, takes the next id.
 */
package fenvoria.equilizermusic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Presets: the defaults, the popup of EQ's preset label, and the preset screens. */
@RunWith(RobolectricTestRunner.class)
public class PresetsTest {
	/**
	 * The columns after the id and title, in table order; each caller appends the quoted title.
	 */
	static final String VALUES = "SELECT F60,F230,F910,F3,F14,BASS,VIRT FROM presets WHERE title=";

	@Before
	public void reset() {
		// The effects are static and would otherwise carry over from one test to the next.
		Freeequilizermusicp.releaseEqualizer();
		Freeequilizermusicp.releaseBassBoost();
		Freeequilizermusicp.releaseVirtualizer();
	}

	/** The EQ screen, laid out and drawn, with the service it starts running and a real band range. */
	static EQ eq() {
		EQ eq = Robolectric.buildActivity(EQ.class).setup().get();
		// EQ's start request is taken off the queue and delivered to a newly created service.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(Freeequilizermusicp.class, service).create().startCommand(0, 1);
		Freeequilizermusicp.minBandLevel = -1500;
		Freeequilizermusicp.maxBandLevel = 1500;
		draw(eq);
		// Laid out first: the knobs' sizes and bitmaps exist before a load animates them. Then
		// distinct labels: the Bass preset, loaded and drawn
		eq.loadPreset(2);
		draw(eq);
		return eq;
	}

	static void draw(Activity a) {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		// Drawing a real frame lays the knobs out.
		root.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
	}

	/** Clicks the preset label; returns the popup's list, laid out. */
	static ListView popup() {
		EQ.presetText.performClick();
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Measured unconstrained, then laid out at 250 × 800, so the list builds the child rows
		// that getChildAt reads.
		content.measure(0, 0);
		content.layout(0, 0, 250, 800);
		return (ListView) content.findViewById(R.id.list);
	}

	static void ok(AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the click posted, such as a follow-up dialog or the
		// dismissal.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The popup's Save, then the name dialog's Save with this name. */
	static AlertDialog saveAs(String name) {
		// The Save button sits beside the list in the popup, not inside it.
		View save = ((View) popup().getParent()).findViewById(R.id.savepreset);
		assertEquals(View.VISIBLE, save.getVisibility());
		save.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(name);
		ok(d);
		return d;
	}

	/** Rows of a query, columns joined by ",", rows ended by ";". */
	static String q(String sql) {
		// A fresh helper on the same database file sees every committed row.
		PresetDatabaseHelper h = new PresetDatabaseHelper(RuntimeEnvironment.getApplication());
		Cursor c = h.getReadableDatabase().rawQuery(sql, null);
		String s = "";
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++) {
				// For example, two rows of one column read "a;b;".
				s += c.getString(i) + (i + 1 < c.getColumnCount() ? "," : ";");
			}
		}
		c.close();
		h.close();
		return s;
	}

	@Test
	public void firstStartInsertsTheNineDefaultsOnce() {
		// The second setup adds nothing: the table still holds nine titles in insertion order.
		Robolectric.buildActivity(EQ.class).setup();
		Robolectric.buildActivity(EQ.class).setup();
		assertEquals("Flat;Bass;Vocal;Hip Hop;Dance;Classical;Jazz;Rock;Pop;", q("SELECT title FROM presets"));
		// Defaults store plain integers, while values saved from the screen keep label signs such
		// as +10.
		assertEquals("10,6,-4,8,8,0,0;", q(VALUES + "'Bass'"));
	}

	@Test
	public void popupListsNewestFirstAndClickLoadsThePreset() {
		EQ eq = eq();
		// With the equalizer off, a click only shows toast a17 and leaves Bass loaded.
		Freeequilizermusicp.eqEnabled = false;
		popup().performItemClick(null, 0, 0);
		assertEquals(eq.getString(R.string.a17), ShadowToast.getTextOfLatestToast());
		assertEquals("Bass", EQ.presetText.getText().toString());
		Freeequilizermusicp.eqEnabled = true;
		Freeequilizermusicp.bassLevel = Freeequilizermusicp.virtLevel = 500;
		ListView list = popup();
		// Position 0 is the newest row, Pop with id 9, and position 8 the oldest, Flat.
		assertEquals("Pop", list.getItemAtPosition(0));
		assertEquals("Flat", list.getItemAtPosition(8));
		list.performItemClick(null, 0, 0);
		draw(eq);
		assertEquals("Pop", EQ.presetText.getText().toString());
		assertEquals("+6,+2,0,+2,+6", labels());
		String bands = "";
		for (short b = 0; b < 5; b++) {
			bands += Freeequilizermusicp.equalizer.getBandLevel(b) + " ";
		}
		assertEquals("629 222 29 222 629 ", bands);
		// Pop stores 0 for both, so the 500s set above are replaced.
		assertEquals(0, Freeequilizermusicp.bassLevel + Freeequilizermusicp.virtLevel);
	}

	static String labels() {
		return EQ.label60.getText() + "," + EQ.label230.getText() + "," + EQ.label910.getText() + ","
				+ EQ.label3.getText() + "," + EQ.label14.getText();
	}

	@Test
	public void longClickDeletesThePresetAndResetsItsLabel() {
		eq();
		EQ.presetText.setText("Pop");
		// The first row is Pop; since Pop is also the shown label, deleting it resets the label to
		// Custom.
		popup().getChildAt(0).performLongClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete Pop?", shadowOf(d).getMessage().toString());
		ok(d);
		assertEquals("", q("SELECT * FROM presets WHERE title='Pop'"));
		assertEquals("Custom", EQ.presetText.getText().toString());
	}

	@Test
	public void popupSaveInsertsTheLabelValues() {
		eq();
		// updatePresetText must run after the levels change, since its label text is what saveAs
		// stores.
		Freeequilizermusicp.bassLevel = 300;
		Freeequilizermusicp.virtLevel = 700;
		EQ.updatePresetText();
		AlertDialog d = saveAs("Mine");
		// The five band values are the Bass preset's labels as eq() loaded them, signs included.
		assertEquals("+10,+6,-3,+8,+8,300,700;", q(VALUES + "'Mine'"));
		assertEquals("Mine", EQ.presetText.getText().toString());
		assertFalse(d.isShowing());
	}

	@Test
	public void emptyNameIsRefused() {
		eq();
		EQ.updatePresetText();
		// On an empty name the dialog stays open, and SavePreset likewise keeps its screen.
		AlertDialog d = saveAs("");
		assertEquals("Enter a name first", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		SavePreset s = Robolectric.buildActivity(SavePreset.class).setup().get();
		ShadowToast.reset();
		s.findViewById(R.id.SavePreset).performClick();
		assertEquals("Enter a name first", ShadowToast.getTextOfLatestToast());
		assertFalse(s.isFinishing());
		assertEquals("9;", q("SELECT count(*) FROM presets"));
	}

	@Test
	public void overwriteReplacesTheRow() {
		eq();
		EQ.updatePresetText();
		// "Pop" already exists, so Save asks again, and the second OK replaces the row.
		saveAs("Pop");
		ok(ShadowAlertDialog.getLatestAlertDialog());
		// The old Pop had id 9; the replacement is a new row with id 10, and the count stays 9.
		assertEquals("10,Pop,+10,+6,-3,+8,+8,0,0;", q("SELECT * FROM presets WHERE title='Pop'"));
		assertEquals("9;", q("SELECT count(*) FROM presets"));
	}

	@Test
	public void presetExistsMatchesExactlyNewestFirst() {
		EQ eq = eq();
		PresetStore store = new PresetStore(eq);
		store.open();
		// A second Pop, id 10, after the default with id 9.
		store.insertPreset("Pop", "1", "1", "1", "1", "1", "1", "1");
		store.close();
		// With two matches the newest id is picked.
		assertTrue(EQ.presetExists(eq, "Pop"));
		assertEquals(10, eq.selectedPresetId);
		// Matching is exact and case-sensitive; failed checks leave selectedPresetId as it was.
		assertFalse(EQ.presetExists(eq, "pop") || EQ.presetExists(eq, "Po") || EQ.presetExists(eq, "Pop "));
		assertEquals(10, eq.selectedPresetId);
	}

	@Test
	public void loadPresetConvertsLevels() {
		EQ eq = eq();
		PresetStore store = new PresetStore(eq);
		store.open();
		store.insertPreset("T", "+6", "-4", "0", "15", "-15", "250", "900");
		store.close();
		// A narrower range than eq() sets, so the same labels map to other slider levels.
		Freeequilizermusicp.minBandLevel = -1000;
		Freeequilizermusicp.maxBandLevel = 1000;
		eq.loadPreset(10);
		assertEquals("30 106 76 -39 191 250 900", levels());
		// An equal min and max gives the 3000 fallback
		Freeequilizermusicp.minBandLevel = Freeequilizermusicp.maxBandLevel = 0;
		eq.loadPreset(10);
		assertEquals("45 97 76 -2 154 250 900", levels());
	}

	static String levels() {
		return Freeequilizermusicp.band60Level + " " + Freeequilizermusicp.band230Level + " "
				+ Freeequilizermusicp.band910Level + " " + Freeequilizermusicp.band3kLevel + " "
				+ Freeequilizermusicp.band14kLevel + " " + Freeequilizermusicp.bassLevel + " "
				+ Freeequilizermusicp.virtLevel;
	}

	@Test
	public void savePresetScreenSavesOrGoesToOverwritePreset() {
		eq();
		// Mine is new, so the screen saves it as id 10 and finishes.
		SavePreset s = savePreset("Mine");
		assertTrue(s.isFinishing());
		assertEquals("+10,+6,-3,+8,+8,0,0;", q(VALUES + "'Mine'"));
		s = savePreset("Pop");
		// Pop exists, so SavePreset opens OverwritePreset for a result instead of saving.
		Intent o = shadowOf(s).getNextStartedActivityForResult().intent;
		assertEquals(OverwritePreset.class.getName(), o.getComponent().getClassName());
		OverwritePreset ow = Robolectric.buildActivity(OverwritePreset.class, o).setup().get();
		ow.findViewById(R.id.Overwrite).performClick();
		assertTrue(ow.isFinishing());
		// Hands OverwritePreset's result back to SavePreset, which then finishes; the new Pop
		// takes id 11, after Mine.
		shadowOf(s).receiveResult(o, shadowOf(ow).getResultCode(), shadowOf(ow).getResultIntent());
		assertTrue(s.isFinishing());
		assertEquals("11,Pop,+10,+6,-3,+8,+8,0,0;", q("SELECT * FROM presets WHERE title='Pop'"));
		assertEquals("Pop", EQ.presetText.getText().toString());
	}

	static SavePreset savePreset(String name) {
		SavePreset s = Robolectric.buildActivity(SavePreset.class).setup().get();
		((EditText) s.findViewById(R.id.PresetName)).setText(name);
		s.findViewById(R.id.SavePreset).performClick();
		return s;
	}

	@Test
	public void dropDownListsReturnsTheRowIdAndDeletes() {
		EQ eq = eq();
		DropDown dd = Robolectric.buildActivity(DropDown.class).setup().get();
		ListView list = (ListView) dd.findViewById(R.id.list);
		// The first row is Pop, the newest.
		list.getChildAt(0).performLongClick();
		Intent del = shadowOf(dd).getNextStartedActivityForResult().intent;
		DeletePreset dp = Robolectric.buildActivity(DeletePreset.class, del).setup().get();
		assertEquals("Delete Pop?", ((TextView) dp.findViewById(R.id.DeleteText)).getText().toString());
		dp.findViewById(R.id.Delete).performClick();
		assertTrue(dp.isFinishing());
		// DropDown reloads on any result, so a cancelled one is enough.
		shadowOf(dd).receiveResult(del, Activity.RESULT_CANCELED, null);
		assertEquals("", q("SELECT * FROM presets WHERE title='Pop'"));
		assertEquals("Rock", list.getItemAtPosition(0));
		list.performItemClick(null, 0, 0);
		// A click returns code 100 with the row id under "Index"; Rock is default id 8.
		assertEquals(100, shadowOf(dd).getResultCode());
		assertEquals(8, shadowOf(dd).getResultIntent().getIntExtra("Index", 0));
		// Nothing in EQ starts DropDown; the test starts it so that Android hands EQ the result
		eq.startActivityForResult(new Intent(eq, DropDown.class), 0);
		shadowOf(eq).receiveResult(new Intent(eq, DropDown.class), 100, shadowOf(dd).getResultIntent());
		assertEquals("Rock", EQ.presetText.getText().toString());
		// EQ loads Rock on that result, so its 60 Hz level changes.
		assertEquals(24, Freeequilizermusicp.band60Level);
	}
}
