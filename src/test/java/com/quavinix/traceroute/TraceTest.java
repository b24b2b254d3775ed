package com.quavinix.traceroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.quavinix.traceroute.util.Constants;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TraceTest {

	@Test
	public void traceListsHopWithNameAndLocationAndSavesIt() throws Exception {
		GeoTrace geo = AppDriver.launch();
		AppDriver.trace(geo, "127.0.0.1");

		// Child 1 of the list is the first hop's row.
		View row = geo.lv_list.getChildAt(1);
		assertEquals("1", AppDriver.text(row, R.id.geoTraceListRow_tv_hopeNumber));
		assertEquals("127.0.0.1", AppDriver.text(row, R.id.geoTraceListRow_tv_ipAddress));
		// the target's row is named after the typed host, as typed
		assertEquals("127.0.0.1", AppDriver.text(row, R.id.geoTraceListRow_tv_dns));
		GeoTrace.RouteNode hop = GeoTrace.routelist.get(0);
		assertEquals("Loopback City, Loopland", hop.AreaTitle);
		assertEquals(51.5074, hop.Latitude, 1e-9);
		// A located hop carries a map point.
		assertTrue(hop.HasMapPoint);

		List<String> traces = AppDriver.query("select _id, url_name, is_saved from tbl_previous_trace");
		assertEquals(1, traces.size());
		// AppDriver.query gives each row as its columns joined by "|", so the first field is the
		// trace id.
		String id = traces.get(0).split("\\|")[0];
		assertEquals(id + "|127.0.0.1|0", traces.get(0));
		assertEquals("127.0.0.1|127.0.0.1|Loopback City, Loopland|1",
				AppDriver.query("select host_name, ip_address, location, hops from tbl_history_trace where tarce_id = ?", id).get(0));
		assertTrue(AppDriver.query("select url_name from list_of_url").contains("127.0.0.1"));
		assertEquals("127.0.0.1|51.5074|-0.1278|Loopback City, Loopland", AppDriver.query("select * from tbl_geo_location").get(0));
		// GeoTrace.url keeps the host that was last traced.
		assertEquals("127.0.0.1", GeoTrace.url);
	}

	@Test
	public void keyboardActionAndPickedStoredNameStartTraces() throws Exception {
		GeoTrace geo = AppDriver.launch();
		AppDriver.setting("Ping route", false);
		shadowOf(geo).setCurrentFocus(geo.trace_name);
		geo.trace_name.setText("127.0.0.1");
		geo.trace_name.onEditorAction(EditorInfo.IME_ACTION_GO);
		// The default MaxTTL of 30 starts 29 hop probes.
		assertEquals(29, geo.runninglist.size());
		AppDriver.waitFor(() -> geo.traceStart && geo.traceTimer == null, 30);
		// The traced name is added to list_of_url with a null id.
		assertEquals(Arrays.asList("127.0.0.1"), AppDriver.query("select url_name from list_of_url where id is null"));

		// a name picked from the filtered list is traced, not the stored name at the same index
		long t = SystemClock.uptimeMillis();
		geo.trace_name.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		geo.trace_name.setText("127");
		AppDriver.waitFor(() -> geo.trace_name.isPopupShowing(), 5);
		// Typing "127" leaves one stored name in the filtered list.
		assertEquals(1, geo.trace_name.getAdapter().getCount());
		geo.trace_name.setListSelection(0);
		// Completing the selection starts a new trace right away, without a button press.
		geo.trace_name.performCompletion();

		assertEquals("127.0.0.1", geo.trace_name.getText().toString());
		assertEquals(29, geo.runninglist.size());
		assertEquals("127.0.0.1", geo.runninglist.get(0).target);
		AppDriver.waitFor(() -> geo.traceStart && geo.traceTimer == null, 30);
		// Each trace adds its own row, so tracing the same name twice gives 2.
		assertEquals(2, AppDriver.query("select * from tbl_previous_trace where url_name = ?", "127.0.0.1").size());
	}

	@Test
	public void emptyFieldOrNoNetworkStartsNothing() throws Exception {
		GeoTrace geo = AppDriver.launch();
		// A field holding only spaces counts as empty.
		geo.trace_name.setText("  ");
		geo.btn_trace.performClick();
		assertEquals("Please enter website name", ShadowToast.getTextOfLatestToast());
		geo.trace_name.onEditorAction(EditorInfo.IME_ACTION_GO);
		assertEquals("Please enter website name", ShadowToast.getTextOfLatestToast());
		// Both the button and the keyboard action check the field, giving 2 toasts.
		assertEquals(2, ShadowToast.shownToastCount());

		// With no active network, the connection check fails.
		shadowOf((ConnectivityManager) geo.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		geo.trace_name.setText("127.0.0.1");
		geo.btn_trace.performClick();
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
		geo.trace_name.onEditorAction(EditorInfo.IME_ACTION_GO);
		// Both entry points checked the network, which brings the total to 4 toasts.
		assertEquals(4, ShadowToast.shownToastCount());

		// Nothing started: no threads, traceStart still true, and the name not added to
		// Constants.trace_names.
		assertTrue(geo.threads.isEmpty());
		assertTrue(geo.traceStart);
		assertFalse(Constants.trace_names.contains("127.0.0.1"));
	}

	@Test
	public void cachedAddressIsLocatedFromTheTable() throws Exception {
		GeoTrace geo = AppDriver.launch();
		AppDriver.exec("insert into tbl_geo_location values(?, ?, ?, ?)", "127.0.0.1", "10.5", "20.25", "Cached Place");
		AppDriver.setting("Ping route", false);
		AppDriver.trace(geo, "127.0.0.1");

		GeoTrace.RouteNode hop = GeoTrace.routelist.get(0);
		assertEquals("Cached Place", hop.AreaTitle);
		// The coordinates and place come from the cached row.
		assertEquals(20.25, hop.Longitude, 1e-9);
		// the service's answer would have replaced the cached row
		assertEquals("127.0.0.1|10.5|20.25|Cached Place", AppDriver.query("select * from tbl_geo_location").get(0));
	}

	@Test
	public void locateHopsOffLeavesLocationUnknown() throws Exception {
		GeoTrace geo = AppDriver.launch();
		AppDriver.setting("Locate hops", false);
		AppDriver.setting("Ping route", false);
		AppDriver.trace(geo, "127.0.0.1");

		// With locating and pinging off, the single hop stays Unknown, has no map point and writes
		// no cache row.
		assertEquals(1, GeoTrace.routelist.size());
		assertEquals("Unknown", GeoTrace.routelist.get(0).AreaTitle);
		assertFalse(GeoTrace.routelist.get(0).HasMapPoint);
		assertTrue(AppDriver.query("select * from tbl_geo_location").isEmpty());
	}

	@Test
	public void stopTraceAbortsWithoutSaving() throws Exception {
		GeoTrace geo = AppDriver.launch();
		AppDriver.setting("Ping route", false);
		shadowOf(geo).setCurrentFocus(geo.trace_name);
		geo.trace_name.setText("127.0.0.1");
		geo.btn_trace.performClick();
		// The second click stops the trace that the first one started.
		geo.btn_trace.performClick();
		assertTrue(geo.traceStart);
		assertEquals(geo.getString(R.string.Trace_text), geo.headerName.getText().toString());
		// Waits until the timer is gone and every trace thread has ended.
		AppDriver.waitFor(() -> geo.traceTimer == null && geo.threads.stream().noneMatch(Thread::isAlive), 30);
		// Extra time lets any late save happen, so the empty table shows that the aborted trace
		// saved nothing.
		Thread.sleep(600);
		AppDriver.waitFor(() -> false, 1);
		assertTrue(AppDriver.query("select * from tbl_previous_trace").isEmpty());
	}

	@Test
	public void finishedHopsAreKeptInHopOrderUpToTheTarget() throws Exception {
		GeoTrace geo = AppDriver.launch();
		GeoTrace.RouteNode[] n = new GeoTrace.RouteNode[6];
		for (int i = 1; i <= 5; i++) {
			// Hop i gets address 127.0.0.i.
			n[i] = geo.new RouteNode("h" + i, "127.0.0." + i, i, -1, 0, 0, "Unknown", "", -1, -1, -1);
			geo.runninglist.add(n[i]);
		}
		n[3].IsTarget = true;
		n[5].Cancel();
		// The hops finish in the order 4, 3, 5, 1, 2, not by hop number.
		for (int i : new int[] { 4, 3, 5, 1, 2 })
			geo.RouteNodeDone(n[i]);
		AppDriver.waitFor(() -> false, 1);

		// Only hops 1 to 3 are kept, in hop order: hop 3 is the target, hop 4 lies beyond it, and
		// hop 5 was cancelled.
		assertEquals(3, GeoTrace.routelist.size());
		for (int i = 0; i < 3; i++)
			assertEquals(i + 1, GeoTrace.routelist.get(i).hops);
		assertTrue(geo.TraceComplete);
	}
}
