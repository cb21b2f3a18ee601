/*
 * Equalizer screen where the user turns the equalizer, bass boost and virtualizer on and off,
 * picks, saves and deletes presets, and moves to the slider screen. Levels and enabled flags live
 * in static fields of Freeequilizermusicp, which the bar and knob views also read and write. Each
 * toggle or preference change sends another start intent to that service. Presets are rows in a
 * SQLite presets table, seeded once on first start and turned into bar positions by loadPreset.
 * Levels and the preset label go to the prefsEQPos preferences when leaving, and on/off flags go
 * to prefsEQOn on each toggle.
 */
package fenvoria.equilizermusic;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class EQ extends Activity implements OnSharedPreferenceChangeListener, View.OnClickListener, View.OnLongClickListener {

	/**
	 * Static so F14View can refresh it through updatePresetText; it points at the view of the most
	 * recently created instance, assigned in onCreate.
	 */
	public static TextView presetText;
	private SharedPreferences prefs = null;
	public static TextView label60;
	public static TextView label14;
	public static TextView label3;
	public static TextView label230;
	public static TextView label910;
	/**
	 * Length of the bar track in pixels: 152dp converted with the display density, so at density 3
	 * it is 456. Set in onCreate and again in loadPreset.
	 */
	private static int barLength;
	private static int sliderOffset;
	private static int sliderMaxOffset;
	private static String customPresetName;
	private int themeIndex;

	private AdView adView;

	private PresetStore presetStore;

	/**
	 * Reassigned by showPresetMenu and by presetExists each time they query, and closed again
	 * before they return.
	 */
	PresetDatabaseHelper dbHelper;
	SQLiteDatabase database;

	/**
	 * Written by presetExists when a title matches, and left unchanged when none does.
	 */
	int selectedPresetId;

	private static int presetIndex0 = 0;
	private static int presetIndex1 = 1;
	private static int presetIndex2 = 2;
	private static int presetIndex3 = 3;
	private static int presetIndex4 = 4;
	private static int presetIndex5 = 5;
	private static int presetIndex6 = 6;
	private static int presetIndex7 = 7;
	private static int presetIndex8 = 8;

	/**
	 * Writes the a55 string into the preset label. showPresetMenu shows the save button only while
	 * the label holds that string. It relies on onCreate having set presetText and
	 * customPresetName, because both are static.
	 */
	public static void updatePresetText() {
		presetText.setText(customPresetName);
	}

	/**
	 * Load preset from db and animate bars
	 * 
	 * @param id
	 */
	final void loadPreset(int id) {

		final TextView tv = (TextView) findViewById(R.id.presettxt);
		final F14View f14View = (F14View) findViewById(R.id.Bar14);
		final F60View f60View = (F60View) findViewById(R.id.Bar60);
		final F230View f230View = (F230View) findViewById(R.id.Bar230);
		final F3View f3View = (F3View) findViewById(R.id.Bar3);
		final F910View f910View = (F910View) findViewById(R.id.Bar910);
		final BassView bassView = (BassView) findViewById(R.id.Bass2);
		final VirtView virtView = (VirtView) findViewById(R.id.Virt2);

		barLength = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 152, getResources()
				.getDisplayMetrics());
		// Pixel step per level unit: the band range divided by the bar length in integer division,
		// with 3000 used as the range when max equals min. Example: range 3000 and barLength 456
		// give 3000 / 456 = 6.
		int oneDbWidth = ((Freeequilizermusicp.maxBandLevel - Freeequilizermusicp.minBandLevel) == 0 ? 3000
				: (Freeequilizermusicp.maxBandLevel - Freeequilizermusicp.minBandLevel)) / barLength;

		presetStore = new PresetStore(EQ.this);
		presetStore.open();
		Cursor cursor = presetStore.getPreset(id);

		tv.setText(cursor.getString(cursor.getColumnIndex("title")));

		/*
		 * Retrieve bar levels from db
		 */

		Freeequilizermusicp.band60Level = barLength / 2
				- ((cursor.getInt(cursor.getColumnIndex("F60")) * 100) / oneDbWidth);
		// Each stored value becomes a slider position measured from the bar middle: the value
		// times 100, divided by the step, is subtracted from half the bar, so positive values give
		// smaller y. Example: F230 = 4 with barLength 456 and step 6 gives 228 - 400 / 6 = 228 -
		// 66 = 162.
		Freeequilizermusicp.band230Level = barLength / 2
				- ((cursor.getInt(cursor.getColumnIndex("F230")) * 100) / oneDbWidth);
		Freeequilizermusicp.band910Level = barLength / 2
				- ((cursor.getInt(cursor.getColumnIndex("F910")) * 100) / oneDbWidth);
		Freeequilizermusicp.band3kLevel = barLength / 2
				- ((cursor.getInt(cursor.getColumnIndex("F3")) * 100) / oneDbWidth);
		Freeequilizermusicp.band14kLevel = barLength / 2 - ((cursor.getInt(cursor.getColumnIndex("F14")) * 100) / oneDbWidth);
		// Bass and virtualizer strengths are copied as stored, without pixel conversion.
		Freeequilizermusicp.bassLevel = cursor.getInt(cursor.getColumnIndex("BASS"));
		Freeequilizermusicp.virtLevel = cursor.getInt(cursor.getColumnIndex("VIRT"));
		cursor.close();
		presetStore.close();

		/*
		 * Animate bars
		 */

		f14View.resetPosition();
		// The 14 kHz bar is moved by resetPosition, which translates its knob straight to
		// band14kLevel; the other four bars animate to their new levels and the two knobs redraw
		// their rotation.
		f60View.animateToSavedPosition();
		f230View.animateToSavedPosition();
		f3View.animateToSavedPosition();
		f910View.animateToSavedPosition();
		bassView.updateRotation();
		virtView.updateRotation();
	}

	/**
	 * Displays dropdown menu with list of available presets + default presets
	 * 
	 * @param mContext
	 * @param anchor
	 */
	private void showPresetMenu(Context mContext, View anchor) {

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dropdown_list, null);

		int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, mContext.getResources()
				.getDisplayMetrics());

		// Starts as 250 pixels by 60dp, focusable and outside-touchable so taps outside dismiss
		// it; setWindowLayoutMode near the end switches both dimensions to wrap content before it
		// is shown.
		PopupWindow popupWindow = new PopupWindow(layout, 250, pixels, true);
		popupWindow.setContentView(layout);
		popupWindow.setOutsideTouchable(true);
		Resources res = mContext.getResources();
		Bitmap bg = BitmapFactory.decodeResource(res, R.drawable.back_list);
		BitmapDrawable bgDrawable = new BitmapDrawable(res, bg);
		popupWindow.setBackgroundDrawable(bgDrawable);
		popupWindow.setFocusable(true);

		dbHelper = new PresetDatabaseHelper(mContext);
		database = dbHelper.getWritableDatabase();
		// The query has no ORDER BY, and the loop walks the cursor from its last row back to the
		// first, so the list shows rows in reverse of the order the query returns them.
		Cursor result = database.rawQuery("SELECT * FROM presets", null);

		List<String> presetsList = new ArrayList<String>();
		// Kept in step with presetsList: position i in the list maps to presetIDs.get(i), which
		// the click and long-click listeners use to find the row.
		ArrayList<Integer> presetIDs = new ArrayList<Integer>();
		if (result != null) {
			if (result.moveToLast() == true) {
				do {
					presetsList.add(result.getString(result.getColumnIndex("title")));
					presetIDs.add(result.getInt(result.getColumnIndex("_id")));

				} while (result.moveToPrevious() == true);
			}
			result.close();
		}
		// An empty table leaves both lists empty and the popup shows no items.
		dbHelper.close();
		String[] presets = presetsList.toArray(new String[presetsList.size()]);

		ListView list = (ListView) layout.findViewById(R.id.list);

		list.setAdapter(new ArrayAdapter<String>(getApplicationContext(), R.layout.list_item, presets));

		list.setOnItemClickListener(new PresetItemClickListener(this, presetIDs, mContext, popupWindow));

		list.setOnItemLongClickListener(new PresetItemLongClickListener(this, mContext, presetIDs, popupWindow));

		View savePresetButton = layout.findViewById(R.id.savepreset);
		savePresetButton.setOnClickListener(new PopupButtonClickListener(this, popupWindow));
		// Both conditions are required; otherwise the button keeps the visibility set in the
		// layout.
		if (presetText.getText().toString().equals(getString(R.string.a55)) && Freeequilizermusicp.eqEnabled == true) {
			savePresetButton.setVisibility(View.VISIBLE);

		}
		popupWindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.showAsDropDown(anchor);

	}

	/**
	 * Shows a dialog asking for the name of a new preset
	 */
	static void showSavePresetDialog(EQ eq, Context mContext) {
		((InputMethodManager) eq.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
				InputMethodManager.SHOW_FORCED, 0);
		EditText input = new EditText(mContext);
		input.setBackgroundColor(eq.getResources().getColor(R.color.bijela));
		// The Save button gets no listener here. DialogShowListener receives the dialog and
		// the input field once the dialog is shown.
		AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(eq, R.style.CustomDialogTheme))
				.setTitle(R.string.savePreset).setMessage(R.string.a21).setView(input)
				.setPositiveButton(R.string.Save, null).setNegativeButton(R.string.Cancel, null).create();
		dialog.setOnShowListener(new DialogShowListener(eq, dialog, input, mContext));
		dialog.show();
	}

	/**
	 * Asks for confirmation before deleting a preset
	 */
	static void showDeletePresetDialog(EQ eq, Context mContext, String prompt, int presetId, String presetName) {
		// Example: prompt "Delete" and name "Rock" give the message "Delete Rock?". Cancel has no
		// listener, so it only dismisses.
		new AlertDialog.Builder(mContext).setTitle(R.string.Delete)
				.setMessage(prompt + " " + presetName + "?")
				.setPositiveButton(R.string.Delete, new DeletePresetClickListener(eq, mContext, presetId, presetName))
				.setNegativeButton(R.string.Cancel, null).show();
	}

	/**
	 * Checks whether a preset with the given title exists and remembers its id
	 */
	static boolean presetExists(EQ eq, String title) {
		boolean found = false;
		eq.dbHelper = new PresetDatabaseHelper(eq.getApplicationContext());
		eq.database = eq.dbHelper.getWritableDatabase();
		// Loads every row into parallel title and id lists, walking backwards as in
		// showPresetMenu, before comparing titles.
		Cursor result = eq.database.rawQuery("SELECT * FROM presets", null);

		List<String> presetsList = new ArrayList<String>();
		ArrayList<Integer> presetIDs = new ArrayList<Integer>();
		if (result != null && result.moveToLast()) {
			do {
				presetsList.add(result.getString(result.getColumnIndex("title")));
				presetIDs.add(result.getInt(result.getColumnIndex("_id")));
			} while (result.moveToPrevious());
		}
		result.close();
		eq.dbHelper.close();
		// Exact, case-sensitive match. With duplicate titles, the row nearest the end of the query
		// result wins because the lists run in reverse. Example: titles A, B, A with ids 1, 2, 3
		// give id 3.
		if (presetsList.size() > 0) {
			for (int i = 0; i < presetsList.size(); i++) {
				if (presetsList.get(i).equals(title)) {
					eq.selectedPresetId = presetIDs.get(i);
					return true;
				}
			}
			// An empty table or no match returns false.
			return found;
		}
		return found;
	}

	/**
	 * Stores the current band, bass and virtualizer levels and the shown preset label in
	 * prefsEQPos, using commit so the write completes before callers finish the activity. onCreate
	 * reads back only the label from this file.
	 */
	private void savePreferences() {
		TextView tv = (TextView) findViewById(R.id.presettxt);
		Context mContext = EQ.this;
		SharedPreferences getPrefs;
		getPrefs = mContext.getSharedPreferences("prefsEQPos", 0);

		SharedPreferences.Editor prefsPrivateEditor;
		prefsPrivateEditor = getPrefs.edit();
		prefsPrivateEditor.putInt("prefsEQ60", Freeequilizermusicp.band60Level);
		prefsPrivateEditor.putInt("prefsEQ14", Freeequilizermusicp.band14kLevel);
		prefsPrivateEditor.putInt("prefsEQ230", Freeequilizermusicp.band230Level);
		prefsPrivateEditor.putInt("prefsEQ3", Freeequilizermusicp.band3kLevel);
		prefsPrivateEditor.putInt("prefsEQ910", Freeequilizermusicp.band910Level);
		prefsPrivateEditor.putInt("BassLevel", Freeequilizermusicp.bassLevel);
		prefsPrivateEditor.putInt("VirtLevel", Freeequilizermusicp.virtLevel);
		prefsPrivateEditor.putString("prefsEQPresetLabel", tv.getText().toString());

		prefsPrivateEditor.commit();
	}

	/**
	 * Scans every running service for the service's fully qualified class name given as a string,
	 * so renaming or moving Freeequilizermusicp makes this return false.
	 */
	private boolean isServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if ("fenvoria.equilizermusic.Freeequilizermusicp".equals(service.service.getClassName()))
				return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 with DropDown's result code is handled. A missing "Index" extra loads
		// preset id 0.
		if (requestCode == 0) {
			if (resultCode == DropDown.presetResultCode) {
				int id = data.getIntExtra("Index", 0);
				// A chosen preset is applied only while the equalizer is on; otherwise the a17
				// message is toasted and the bars stay where they are.
				if (Freeequilizermusicp.eqEnabled == true) {
					loadPreset(id);
				} else {
					Toast.makeText(this, getString(R.string.a17), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		final View onBtn = findViewById(R.id.OnEQ);
		final View offBtn = findViewById(R.id.OffEQ);
		final View onBtnBass = findViewById(R.id.OnBass);
		final View offBtnBass = findViewById(R.id.OffBass);
		final View onBtnVirt = findViewById(R.id.OnVirt);
		final View offBtnVirt = findViewById(R.id.OffVirt);

		findViewById(R.id.Bar14);
		findViewById(R.id.Bar60);
		findViewById(R.id.Bar230);
		findViewById(R.id.Bar3);
		findViewById(R.id.Bar910);
		findViewById(R.id.Bass2);
		findViewById(R.id.Virt2);

		findViewById(R.id.presettxt);

		// OnEQ is the visible button while the equalizer is on, so clicking it turns the equalizer
		// off. Each On/Off pair always has exactly one button visible.
		if (id == R.id.OnEQ) {

			offBtn.setVisibility(View.VISIBLE);
			onBtn.setVisibility(View.INVISIBLE);
			Freeequilizermusicp.eqEnabled = false;

			// Every toggle follows the same order: swap the two buttons, set the shared static
			// flag, create or release the effect, send a start intent to the service, then commit
			// the flag to prefsEQOn, where onCreate reads it back.
			Freeequilizermusicp.releaseEqualizer();
			startService(new Intent(EQ.this, Freeequilizermusicp.class));

			SharedPreferences getPrefs = getSharedPreferences("prefsEQOn", 0);
			SharedPreferences.Editor prefsPrivateEditor = getPrefs.edit();
			prefsPrivateEditor.putBoolean("prefsEQOn1", false);
			prefsPrivateEditor.commit();

		}

		if (id == R.id.OffEQ) {

			onBtn.setVisibility(View.VISIBLE);
			offBtn.setVisibility(View.INVISIBLE);
			Freeequilizermusicp.eqEnabled = true;

			Freeequilizermusicp.initEqualizer();
			startService(new Intent(EQ.this, Freeequilizermusicp.class));

			SharedPreferences getPrefs = getSharedPreferences("prefsEQOn", 0);
			SharedPreferences.Editor prefsPrivateEditor = getPrefs.edit();
			prefsPrivateEditor.putBoolean("prefsEQOn1", true);
			prefsPrivateEditor.commit();

			boolean firstTimeBoolean;
			firstTimeBoolean = getSharedPreferences("prefsEQOn", 0).getBoolean("Error", false);

			// A maxBandLevel of 0 after initEqualizer opens the Warning screen; the committed
			// Error flag keeps it from opening on later turn-ons.
			if (Freeequilizermusicp.maxBandLevel == 0 && firstTimeBoolean == false) {
				startActivity(new Intent(EQ.this, Warning.class));

				SharedPreferences getPrefs1 = getSharedPreferences("prefsEQOn", 0);
				SharedPreferences.Editor prefsPrivateEditor1 = getPrefs1.edit();
				prefsPrivateEditor1.putBoolean("Error", true);
				prefsPrivateEditor1.commit();
			}
		}

		if (id == R.id.OnBass) {

			offBtnBass.setVisibility(View.VISIBLE);
			onBtnBass.setVisibility(View.INVISIBLE);
			Freeequilizermusicp.bassEnabled = false;

			Freeequilizermusicp.releaseBassBoost();
			startService(new Intent(EQ.this, Freeequilizermusicp.class));

			SharedPreferences getPrefs = getSharedPreferences("prefsEQOn", 0);
			SharedPreferences.Editor prefsPrivateEditor = getPrefs.edit();
			prefsPrivateEditor.putBoolean("prefsBASSOn1", false);
			prefsPrivateEditor.commit();
		}

		if (id == R.id.OffBass) {

			onBtnBass.setVisibility(View.VISIBLE);
			offBtnBass.setVisibility(View.INVISIBLE);
			Freeequilizermusicp.bassEnabled = true;

			Freeequilizermusicp.initBassBoost();
			startService(new Intent(EQ.this, Freeequilizermusicp.class));

			// After bass boost is created, BassView.syncEqualizer runs; the virtualizer branch
			// does the same with VirtView.
			BassView.syncEqualizer();
			SharedPreferences getPrefs = getSharedPreferences("prefsEQOn", 0);
			SharedPreferences.Editor prefsPrivateEditor = getPrefs.edit();
			prefsPrivateEditor.putBoolean("prefsBASSOn1", true);
			prefsPrivateEditor.commit();
		}

		if (id == R.id.OnVirt) {

			offBtnVirt.setVisibility(View.VISIBLE);
			onBtnVirt.setVisibility(View.INVISIBLE);
			Freeequilizermusicp.virtEnabled = false;

			Freeequilizermusicp.releaseVirtualizer();
			startService(new Intent(EQ.this, Freeequilizermusicp.class));

			SharedPreferences getPrefs = getSharedPreferences("prefsEQOn", 0);
			SharedPreferences.Editor prefsPrivateEditor = getPrefs.edit();
			prefsPrivateEditor.putBoolean("prefsVIRTOn1", false);
			prefsPrivateEditor.commit();

		}

		if (id == R.id.OffVirt) {

			onBtnVirt.setVisibility(View.VISIBLE);
			offBtnVirt.setVisibility(View.INVISIBLE);
			Freeequilizermusicp.virtEnabled = true;

			Freeequilizermusicp.initVirtualizer();
			startService(new Intent(EQ.this, Freeequilizermusicp.class));

			VirtView.syncEqualizer();
			SharedPreferences getPrefs = getSharedPreferences("prefsEQOn", 0);
			SharedPreferences.Editor prefsPrivateEditor = getPrefs.edit();
			prefsPrivateEditor.putBoolean("prefsVIRTOn1", true);
			prefsPrivateEditor.commit();

		}

		// A short press leaves the equalizer service running, starts the widget's PodlanicaService
		// and saves levels; a long press, in onLongClick, sends the stop request instead.
		if (id == R.id.Close2) {
			startService(new Intent(this, MyWidgetProvider.PodlanicaService.class));
			savePreferences();
			finish();
		}

		if (id == R.id.presettxt) {
			showPresetMenu(EQ.this, v);
		}

		// Same as Back in onKeyDown: save, open the slider screen, finish.
		if (id == R.id.vubtn) {
			savePreferences();
			Intent myIntent4 = new Intent(this, slider.class);
			startActivity(myIntent4);
			finish();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Insert predefined presets into DB per first start
		SharedPreferences prefsPrivate = getSharedPreferences("prefsEQOn", 0);
		// PopuniEQ marks that the default presets were inserted. It is committed only after all
		// nine inserts, and once committed this block is skipped on later starts.
		boolean firstTimeBoolean = prefsPrivate.getBoolean("PopuniEQ", false);
		if (firstTimeBoolean == false) {

			presetStore = new PresetStore(EQ.this);
			presetStore.open();

			String defaultPresetName0 = getString(R.string.a54);

			// The a54 preset has every value zero and is inserted first; its name is also the
			// label default read from prefsEQPos below.
			presetStore.insertPreset(defaultPresetName0, "0", "0", "0", "0", "0", "0", "0");

			String defaultPresetName5 = getString(R.string.a53);
			String defaultPresetName4 = getString(R.string.a52);
			String defaultPresetName3 = getString(R.string.a51);
			String defaultPresetName2 = getString(R.string.a50);
			String defaultPresetName1 = getString(R.string.a49);
			String defaultPresetName = getString(R.string.a48);
			String defaultPresetName7 = getString(R.string.a47);
			String defaultPresetName6 = getString(R.string.a46);

			// Eight more presets, each passed as a name and seven numeric strings.
			presetStore.insertPreset(defaultPresetName5, "10", "6", "-4", "8", "8", "0", "0");
			presetStore.insertPreset(defaultPresetName4, "8", "2", "15", "6", "0", "0", "0");
			presetStore.insertPreset(defaultPresetName3, "12", "4", "-6", "2", "14", "0", "0");
			presetStore.insertPreset(defaultPresetName2, "-2", "4", "10", "2", "-4", "0", "0");
			presetStore.insertPreset(defaultPresetName1, "12", "0", "4", "8", "2", "0", "0");
			presetStore.insertPreset(defaultPresetName, "10", "6", "-2", "6", "10", "0", "0");
			presetStore.insertPreset(defaultPresetName7, "10", "6", "0", "2", "6", "0", "0");
			presetStore.insertPreset(defaultPresetName6, "6", "2", "0", "2", "6", "0", "0");
			presetStore.close();

			SharedPreferences prefsPrivate1 = getSharedPreferences("prefsEQOn", 0);
			SharedPreferences.Editor prefsEditor = prefsPrivate1.edit();
			prefsEditor.putBoolean("PopuniEQ", true);
			prefsEditor.commit();
		}

		startService(new Intent(EQ.this, Freeequilizermusicp.class));

		barLength = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 152, getResources()
				.getDisplayMetrics());

		// hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature above must come before setContentView. Only theme values -1, the
		// default, and 0 choose a layout.
		themeIndex = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
				.getString("teme_preference", "-1"));
		switch (themeIndex) {
			case -1:
				setContentView(R.layout.eq);
				break;
			case 0:
				setContentView(R.layout.eq_svitla);
				break;
			default:
		}

		// Registered once per instance; onDestroy unregisters it and clears the field.
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			prefs.registerOnSharedPreferenceChangeListener(this);
		}

		final View onBtn = findViewById(R.id.OnEQ);
		onBtn.setOnClickListener(this);

		final View onBtnBass = findViewById(R.id.OnBass);
		onBtnBass.setOnClickListener(this);

		final View onBtnVirt = findViewById(R.id.OnVirt);
		onBtnVirt.setOnClickListener(this);

		final View vubutton = findViewById(R.id.vubtn);
		vubutton.setOnClickListener(this);

		final View offBtn = findViewById(R.id.OffEQ);
		offBtn.setOnClickListener(this);

		final View offBtnBass = findViewById(R.id.OffBass);
		offBtnBass.setOnClickListener(this);

		final View offBtnVirt = findViewById(R.id.OffVirt);
		offBtnVirt.setOnClickListener(this);

		final View closeBtn = findViewById(R.id.Close2);
		closeBtn.setOnClickListener(this);
		closeBtn.setOnLongClickListener(this);

		SharedPreferences prefsPrivate2 = getSharedPreferences("prefsEQOn", 0);
		// The flags default to true when never saved, so a fresh install starts with all three
		// effects on and the On buttons shown.
		Freeequilizermusicp.eqEnabled = prefsPrivate2.getBoolean("prefsEQOn1", true);
		Freeequilizermusicp.bassEnabled = prefsPrivate2.getBoolean("prefsBASSOn1", true);
		Freeequilizermusicp.virtEnabled = prefsPrivate2.getBoolean("prefsVIRTOn1", true);

		// The On button is the visible one while its effect is enabled, matching the branches in
		// onClick.
		if (Freeequilizermusicp.eqEnabled == true) {
			onBtn.setVisibility(View.VISIBLE);
			offBtn.setVisibility(View.INVISIBLE);
		} else {
			onBtn.setVisibility(View.INVISIBLE);
			offBtn.setVisibility(View.VISIBLE);
		}

		if (Freeequilizermusicp.bassEnabled == true) {
			onBtnBass.setVisibility(View.VISIBLE);
			offBtnBass.setVisibility(View.INVISIBLE);
		} else {
			onBtnBass.setVisibility(View.INVISIBLE);
			offBtnBass.setVisibility(View.VISIBLE);
		}

		if (Freeequilizermusicp.virtEnabled == true) {
			onBtnVirt.setVisibility(View.VISIBLE);
			offBtnVirt.setVisibility(View.INVISIBLE);
		} else {
			onBtnVirt.setVisibility(View.INVISIBLE);
			offBtnVirt.setVisibility(View.VISIBLE);
		}

		sliderOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources()
				.getDisplayMetrics());

		sliderMaxOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 29, getResources()
				.getDisplayMetrics());

		presetText = (TextView) findViewById(R.id.presettxt);
		presetText.setOnClickListener(this);

		label60 = (TextView) findViewById(R.id.txt60);

		label14 = (TextView) findViewById(R.id.txt14);

		label3 = (TextView) findViewById(R.id.txt3);

		label230 = (TextView) findViewById(R.id.txt230);

		label910 = (TextView) findViewById(R.id.txt910);

		// restore preferences
		SharedPreferences getPrefs = getSharedPreferences("prefsEQPos", 0);
		// Only the label is restored here; the levels saved beside it are not read in this class.
		String prefsEQPresetLabel = getPrefs.getString("prefsEQPresetLabel", getString(R.string.a54));
		presetText.setText(prefsEQPresetLabel);

		// animation

		FrameLayout mLayout = (FrameLayout) findViewById(R.id.graphics_holder2);
		Animation animFlyIn = AnimationUtils.loadAnimation(this, R.anim.livo);
		animFlyIn.reset();
		mLayout.clearAnimation();
		mLayout.startAnimation(animFlyIn);

		// When Start.showAds is false the ad view is only hidden; loadAd below still runs, and
		// onResume hides it again.
		if (Start.showAds == false) {
			final View ad = findViewById(R.id.adViewEQ);
			ad.setVisibility(View.INVISIBLE);
		}

		// Must be set before showPresetMenu or updatePresetText use it.
		customPresetName = getString(R.string.a55);

		// Look up the AdView as a resource and load a request.
		adView = (AdView) findViewById(R.id.adViewEQ);
		adView.loadAd(new AdRequest.Builder().build());

	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
		// The catch swallows any failure while unregistering, such as prefs already being null.
		try {
			prefs.unregisterOnSharedPreferenceChangeListener(this);
			prefs = null;
		} catch (Exception e) {
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back saves the levels and switches to the slider screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			savePreferences();
			Intent myIntent4 = new Intent(EQ.this, slider.class);
			startActivity(myIntent4);
			EQ.this.finish();
		}

		// Menu opens Preferences; changes made there reach onSharedPreferenceChanged while this
		// activity is registered.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			startActivity(new Intent(getBaseContext(), Preferences.class));
		}
		// Every key, Back included, still goes to the superclass, whose result is returned.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onLongClick(View v) {
		int id = v.getId();
		if (id == R.id.Close2) {
			if (isServiceRunning()) {
				// The start intent carrying STOP = true is sent only when the service is found
				// running; levels are saved either way.
				Intent stopintent = new Intent(EQ.this, Freeequilizermusicp.class);
				stopintent.putExtra("STOP", true);
				startService(stopintent);
			}
			savePreferences();
			finish();
		}
		// Returning false leaves the long press unconsumed, so the view's normal click on release
		// is not suppressed.
		return false;
	}

	/*
	 * When activity goes into background
	 */

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		// The cast requires the application object to be a FreeequilizermusicpApp.
		FreeequilizermusicpApp freeequilizermusicpApp = (FreeequilizermusicpApp) getApplicationContext();
		freeequilizermusicpApp.unregisterAdCallbacks();

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}

		if (Start.showAds == false) {
			final View ad = findViewById(R.id.adViewEQ);
			ad.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Any change in the default preferences sends a start intent. A checkboxLock change also
		// toasts a16 when the lock is turned on and the service is running.
		if (key.equals("checkboxLock")) {
			if (isServiceRunning()) {
				Boolean checkBoxLockPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean(
						"checkboxLock", false);
				if (checkBoxLockPref) {
					Toast.makeText(this, getString(R.string.a16), Toast.LENGTH_SHORT).show();

				}
			}
		}
		startService(new Intent(EQ.this, Freeequilizermusicp.class));
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();

	}

}
