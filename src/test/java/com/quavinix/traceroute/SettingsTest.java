/*
 * Checks the settings screens against the "Settings" preferences file. A value picked in the
 * MaxTTL picker is shown, saved by Save, and read back by a new SettingsActivity. Back discards
 * changes, Restore defaults empties the file, and Clear cache empties or keeps tbl_geo_location
 * depending on the dialog button. Another test shows how a saved MaxTTL limits the trace, and the
 * last drives MaxTTLApdater directly. Tests seed state with AppDriver.setting or AppDriver.exec
 * before building the activity, so that it reads that state when it starts.
 */
package com.quavinix.traceroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.quavinix.traceroute.adapter.MaxTTLApdater;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static SharedPreferences prefs() {
		// Mode 0 is the private mode, the same file the activities read and write.
		return RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0);
	}

	@Test
	public void pickedValueIsSavedAndShownAgain() throws Exception {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// "30 hops" is shown before anything is saved, and the picker is told that row 2 is
		// checked.
		assertEquals("30 hops", settings.tv_maxTTL.getText().toString());
		settings.ll_maxTTL.performClick();
		// Robolectric records the started intent instead of opening the picker, so the test builds
		// the picker itself from that intent.
		Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(2, pick.getIntExtra("checkedpos", -1));
		// The picker gets the same intent so it sees checkedpos, and visible() lets its list lay
		// out rows to click.
		SettingsMaxTTLActivity picker = Robolectric.buildActivity(SettingsMaxTTLActivity.class, pick).setup().visible().get();
		AppDriver.waitFor(() -> picker.lv_list.getChildCount() > 0, 5);
		picker.lv_list.getChildAt(0).findViewById(R.id.row_file_ll_main).performClick();
		picker.btn.performClick();
		// Results are not passed between activities that the test builds, so the picker's result
		// is handed back by hand.
		shadowOf(settings).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("10 hops", settings.tv_maxTTL.getText().toString());
		settings.btn_save.performClick();

		assertTrue(settings.isFinishing());
		// Save writes the label and its row position, and also writes the untouched Ping route
		// toggle with its default true.
		assertEquals("10 hops", prefs().getString("MaxTTL", null));
		assertEquals(0, prefs().getInt("MaxTTL Pos", -1));
		assertTrue(prefs().getBoolean("Ping route", false));
		// A fresh activity shows the saved label and position, not the defaults.
		SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("10 hops", again.tv_maxTTL.getText().toString());
		assertEquals(0, again.maxTTLPos);
	}

	@Test
	public void backDiscardsAndRestoreDefaultsClears() throws Exception {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Tapping the icon flips locate hops off; Back then leaves without writing the key at all.
		settings.iv_locateHopes.performClick();
		assertFalse(settings.isLocateHopes);
		settings.onBackPressed();
		assertFalse(prefs().contains("Locate hops"));

		// Values written before the activity is built are what it shows.
		AppDriver.setting("Packet Timeout", "500 ms");
		AppDriver.setting("Locate hops", false);
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("500 ms", settings.tv_packetTimeout.getText().toString());
		settings.tv_restoreDefaultData.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.waitFor(() -> true, 1);
		// Restore removes every key and puts the defaults back on screen: 3000 ms and locate hops
		// on.
		assertTrue(prefs().getAll().isEmpty());
		assertEquals("3000 ms", settings.tv_packetTimeout.getText().toString());
		assertTrue(settings.isLocateHopes);
	}

	@Test
	public void clearCacheEmptiesTheLocationTableAndCancelKeepsIt() throws Exception {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// One cached location: address, latitude, longitude and place name.
		AppDriver.exec("insert into tbl_geo_location values(?, ?, ?, ?)", "127.0.0.1", "1", "2", "Somewhere");

		settings.tv_clearLocationCache.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Cancel closes the dialog and keeps the cached row.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppDriver.waitFor(() -> true, 1);
		assertFalse(dialog.isShowing());
		assertEquals(1, AppDriver.query("select * from tbl_geo_location").size());

		settings.tv_clearLocationCache.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.waitFor(() -> true, 1);
		assertTrue(AppDriver.query("select * from tbl_geo_location").isEmpty());
	}

	@Test
	public void savedMaxTtlSetsHowManyTtlsATraceTries() throws Exception {
		AppDriver.setting("MaxTTL", "10 hops");
		AppDriver.setting("Ping route", false);
		GeoTrace geo = AppDriver.launch();
		shadowOf(geo).setCurrentFocus(geo.trace_name);
		geo.trace_name.setText("127.0.0.1");
		geo.btn_trace.performClick();
		// A MaxTTL of 10 starts 9 hop probes, for TTLs 1 to 9, so the limit itself is not tried.
		assertEquals(9, geo.runninglist.size());
		assertEquals(9, geo.runninglist.get(8).hops);
		// Waits until the trace is idle again: traceStart true and no timer.
		AppDriver.waitFor(() -> geo.traceStart && geo.traceTimer == null, 30);
	}

	@Test
	public void rowAdapterChecksTheTappedRowAndStoresIt() {
		// The adapter starts with row 0 checked.
		MaxTTLApdater adapter = new MaxTTLApdater(RuntimeEnvironment.getApplication(), new ArrayList<String>(Arrays.asList("10 hops", "20 hops")), 0);
		View second = adapter.getView(1, null, null);
		// An unchecked row hides its check mark with INVISIBLE.
		assertEquals(View.INVISIBLE, second.findViewById(R.id.row_check).getVisibility());
		second.performClick(); // the row's id is its position

		// The tap writes the row's text straight to preferences, without any Save.
		assertEquals("20 hops", prefs().getString("MaxTTL", null));
		assertEquals(View.VISIBLE, adapter.getView(1, null, null).findViewById(R.id.row_check).getVisibility());
		// Only the tapped row is checked afterwards; row 0 loses its mark.
		assertEquals(View.INVISIBLE, adapter.getView(0, null, null).findViewById(R.id.row_check).getVisibility());
	}
}
