/*
 * Checks the history side menu against its tables. Traces are listed newest first, and saving one
 * moves its row from the previous list to the saved list. Tapping a saved trace reloads its hops
 * on resume, a sixth unsaved trace removes the oldest together with its hop rows, and a delete in
 * edit mode keeps the other rows' delete toggles. Rows are read from the menu's LinearLayouts and
 * by SQL on the app's file.
 */
package com.quavinix.traceroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.quavinix.traceroute.database.DBConnect;
import com.quavinix.traceroute.util.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	@Test
	public void menuListsSavesAndReloadsTraces() throws Exception {
		GeoTrace geo = AppDriver.launch();
		AppDriver.setting("Ping route", false);
		AppDriver.trace(geo, "127.0.0.1");
		AppDriver.trace(geo, "127.0.0.4");
		geo.iv_history.performClick();
		// A condition that never holds just runs the looper for a second, giving the menu time to
		// open.
		AppDriver.waitFor(() -> false, 1);

		assertTrue(geo.getSlidingMenu().isMenuShowing());
		assertEquals(Arrays.asList("127.0.0.4", "127.0.0.1"), urls(geo, R.id.history_ll_previous_trace));
		row(geo, R.id.history_ll_previous_trace, 1).findViewById(R.id.history_previuse_trace_iv_add).performClick();
		assertEquals(Arrays.asList("127.0.0.4"), urls(geo, R.id.history_ll_previous_trace));
		assertEquals(Arrays.asList("127.0.0.1"), urls(geo, R.id.history_ll_saved_trace));

		row(geo, R.id.history_ll_saved_trace, 0).findViewById(R.id.history_previuse_trace_ll_main).performClick();
		assertTrue(Constants.isFromHistory);
		// Pausing and resuming makes GeoTrace act on isFromHistory: it loads the saved trace's
		// hops and then clears the flag.
		AppDriver.main.pause().resume();
		AppDriver.waitFor(() -> false, 1);

		assertEquals("127.0.0.1", geo.trace_name.getText().toString());
		assertEquals(1, GeoTrace.routelist.size());
		// Child 0 of the list is the header, so the first hop is child 1.
		assertEquals("127.0.0.1", AppDriver.text(geo.lv_list.getChildAt(1), R.id.geoTraceListRow_tv_ipAddress));
		assertEquals("Loopback City, Loopland", GeoTrace.routelist.get(0).AreaTitle);
		assertFalse(Constants.isFromHistory);
	}

	@Test
	public void aSixthUnsavedTraceDropsTheOldestWithItsHops() throws Exception {
		GeoTrace geo = AppDriver.launch();
		// One hop is put in routelist so that each insertPreviousTrace also stores a hop row under
		// the new trace's id.
		GeoTrace.routelist.add(geo.new RouteNode("h", "127.0.0.1", 1, 1, 0, 0, "Unknown", "", 1, 1, 1));
		for (int i = 1; i <= 6; i++)
			geo.insertPreviousTrace("host" + i);

		// Six inserts leave five unsaved rows: id 1 is gone, and tbl_history_trace has no row with
		// tarce_id 1 either.
		assertEquals(Arrays.asList("2|host2", "3|host3", "4|host4", "5|host5", "6|host6"),
				AppDriver.query("select _id, url_name from tbl_previous_trace where is_saved = 0"));
		assertEquals(Arrays.asList("2", "3", "4", "5", "6"), AppDriver.query("select tarce_id from tbl_history_trace"));
	}

	@Test
	public void deletingASavedTraceKeepsTheOtherToggles() throws Exception {
		GeoTrace geo = AppDriver.launch();
		GeoTrace.routelist.add(geo.new RouteNode("h", "127.0.0.1", 1, 1, 0, 0, "Unknown", "", 1, 1, 1));
		for (int i = 1; i <= 3; i++)
			geo.insertPreviousTrace("saved" + i);
		// All three rows are marked saved directly in the database, and toggle opens the menu so
		// they get listed.
		AppDriver.exec("update tbl_previous_trace set is_saved = ?", 1);
		geo.toggle();
		AppDriver.waitFor(() -> false, 1);

		assertEquals(Arrays.asList("saved3", "saved2", "saved1"), urls(geo, R.id.history_ll_saved_trace));
		geo.findViewById(R.id.history_btn_edit).performClick();
		// In edit mode the add icon switches a row's delete button on. Here rows 0 (saved3) and 2
		// (saved1) are switched on, and then saved3 is deleted.
		row(geo, R.id.history_ll_saved_trace, 0).findViewById(R.id.history_previuse_trace_iv_add).performClick();
		row(geo, R.id.history_ll_saved_trace, 2).findViewById(R.id.history_previuse_trace_iv_add).performClick();
		row(geo, R.id.history_ll_saved_trace, 0).findViewById(R.id.trace_delete_animation).performClick();

		assertEquals(Arrays.asList("saved2", "saved1"), urls(geo, R.id.history_ll_saved_trace));
		assertEquals(View.GONE, row(geo, R.id.history_ll_saved_trace, 0).findViewById(R.id.trace_delete_animation).getVisibility());
		// After the delete, saved1 has moved to index 1 and kept its toggle, while saved2 was
		// never switched on.
		assertEquals(View.VISIBLE, row(geo, R.id.history_ll_saved_trace, 1).findViewById(R.id.trace_delete_animation).getVisibility());
		assertEquals(Arrays.asList("1", "2"), AppDriver.query("select tarce_id from tbl_history_trace"));

		geo.findViewById(R.id.history_btn_edit).performClick();
		// Leaving edit mode hides both the delete button and the add icon of the row.
		assertEquals(View.GONE, row(geo, R.id.history_ll_saved_trace, 1).findViewById(R.id.trace_delete_animation).getVisibility());
		assertEquals(View.GONE, row(geo, R.id.history_ll_saved_trace, 1).findViewById(R.id.history_previuse_trace_iv_add).getVisibility());
	}

	private static View row(GeoTrace geo, int list, int i) {
		return ((ViewGroup) geo.findViewById(list)).getChildAt(i);
	}

	private static List<String> urls(GeoTrace geo, int list) {
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < ((ViewGroup) geo.findViewById(list)).getChildCount(); i++)
			urls.add(AppDriver.text(row(geo, list, i), R.id.history_previuse_trace_tv_url));
		return urls;
	}

	@Test
	public void copyingFromAHelperOfTheSameAppKeepsTheDatabase() throws Exception {
		DBConnect db = new DBConnect(RuntimeEnvironment.getApplication(), DBConnect.DB_NAME);
		db.copyCacheToMain(new DBConnect(RuntimeEnvironment.getApplication(), DBConnect.DB_NAME));
		// Copying between two helpers of the same file leaves list_of_url with its five rows.
		assertEquals(5, AppDriver.query("select url_name from list_of_url").size());
	}
}
