/*
 * Drives the traceroute screen through AppDriver and checks what pinging the route leaves on each
 * hop: the packet summary, the count of answered pings, and the minimum, average and maximum
 * times. Settings are written with AppDriver.setting before a trace so that the trace reads them.
 * Results are read back from the static GeoTrace.routelist and from the list or graph views. Other
 * tests call pingMethod on a hand-built hop, start and stop pings with the ping button, and check
 * what Graph.drawGraph hands to the chart view.
 */
package com.quavinix.traceroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ViewFlipper;

import com.quavinix.traceroute.graph.Graph;

import java.util.ArrayList;
import java.util.Arrays;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PingTest {

	@Test
	public void pingRouteAfterTraceShowsAverageAndPackets() throws Exception {
		GeoTrace geo = AppDriver.launch();
		AppDriver.setting("Ping Queries", "3 pkts");
		AppDriver.trace(geo, "127.0.0.1");

		GeoTrace.RouteNode hop = GeoTrace.routelist.get(0);
		// With 3 pkts set, all 3 loopback pings answer, so 3 of 3 are received and none are lost.
		assertEquals("3/3ps 0% loss", hop.packet);
		assertEquals(3, hop.mscount);
		// ms is the average of the answered pings, so it must lie between the fastest and the
		// slowest.
		assertTrue(hop.min >= 0 && hop.min <= hop.ms && hop.ms <= hop.max);
		// List child 1 is the first hop's row.
		String detail = AppDriver.text(geo.lv_list.getChildAt(1), R.id.geoTraceListRow_tv_packetDetail);
		assertTrue(detail, detail.endsWith("ms, 3/3ps 0% loss"));
		assertTrue(geo.btn_trace.isEnabled() && geo.btn_ping.isEnabled());
	}

	@Test
	public void graphPageShowsEachHopsAverageAndRange() throws Exception {
		GeoTrace geo = AppDriver.launch();
		AppDriver.setting("Ping Queries", "1 pkts");
		AppDriver.trace(geo, "127.0.0.1");
		geo.btn_graph.performClick();

		// Child 1 of the flipper is the graph page and child 0 is the list.
		assertEquals(1, ((ViewFlipper) geo.findViewById(R.id.vfShow)).getDisplayedChild());
		MyCustomView graph = (MyCustomView) geo.ll_graph.getChildAt(0);
		GeoTrace.RouteNode hop = GeoTrace.routelist.get(0);
		// index 0 is the origin the graph adds
		assertEquals(Arrays.asList(0f, 1f), graph.xPosition);
		assertEquals((float) hop.ms, graph.yPosition.get(1), 0);
		assertEquals((float) hop.max, graph.maxPosition.get(1), 0);
		assertEquals((float) hop.min, graph.minPosition.get(1), 0);

		geo.btn_list.performClick();
		assertEquals(0, ((ViewFlipper) geo.findViewById(R.id.vfShow)).getDisplayedChild());
	}

	@Test
	public void pingKeepsRunningAverageAndLoss() throws Exception {
		GeoTrace geo = AppDriver.launch();
		GeoTrace.RouteNode hop = geo.new RouteNode("localhost", "127.0.0.1", 1, 10, 0, 0, "Unknown", "", 10, 10, 10);
		GeoTrace.routelist.add(hop);
		// as if one earlier ping came back in 10 ms and one was lost
		hop.mscount = 1;
		hop.packetNumber = 2;
		hop.lost = 1;
		// A small interval and timeout keep the single ping in pingMethod short.
		geo.intervalPackets = 1;
		geo.packetTimeOut = 1;
		geo.pingMethod(hop);

		// One more answered ping makes 2 received of 3 sent, and 1 lost of 3 shows as 33%.
		assertEquals("2/3ps 33% loss", hop.packet);
		// The earlier loss stays recorded even though this ping answered.
		assertTrue(hop.packetLost);
		assertEquals(2, hop.mscount);
		assertEquals(10, hop.max, 0);
		// The loopback reply comes back faster than the earlier 10 ms, so it becomes the new
		// minimum.
		assertTrue(hop.min < 10 && hop.min == hop.last);
		// The average runs over the 2 answered pings: a 0.4 ms reply gives (10 + 0.4) / 2 = 5.2.
		assertEquals((10 + hop.last) / 2, hop.ms, 1e-9);
	}

	@Test
	public void pingButtonStartsAndStopsThePings() throws Exception {
		GeoTrace geo = AppDriver.launch();
		AppDriver.setting("Ping route", false);
		AppDriver.trace(geo, "127.0.0.1");
		// With pinging off, the trace leaves the packet summary empty.
		assertEquals("", GeoTrace.routelist.get(0).packet);
		AppDriver.setting("Ping Queries", "1000 pkts");
		geo.btn_ping.performClick();
		// Waits until pinging is under way (pingStart false) and the first hop has sent more than
		// 2 packets, within a limit of 60.
		AppDriver.waitFor(() -> !geo.pingStart && GeoTrace.routelist.size() > 0 && GeoTrace.routelist.get(0).packetNumber > 2, 60);
		geo.btn_ping.performClick();

		// The second click ends pinging: pingStart is back to true, the ping threads are dropped,
		// and Trace is enabled again.
		assertTrue(geo.pingStart);
		assertTrue(geo.pingthreads.isEmpty());
		assertTrue(geo.btn_trace.isEnabled());
		assertEquals("Press Trace to begin", geo.headerName.getText().toString());
		// A condition that never holds makes each wait run its whole span; an unchanged packet
		// count across it shows that no thread is still pinging.
		AppDriver.waitFor(() -> false, 2);
		int sent = GeoTrace.routelist.get(0).packetNumber;
		AppDriver.waitFor(() -> false, 2);
		assertEquals(sent, GeoTrace.routelist.get(0).packetNumber);
		// Far fewer than the 1000 queued packets went out, so the stop cut the run short.
		assertTrue(sent < 1000);
	}

	@Test
	public void drawGraphChartsOneSeriesOfTheGivenPoints() {
		GraphicalView view = new Graph("now").drawGraph(RuntimeEnvironment.getApplication(), "Avg RTT",
				new ArrayList<String>(Arrays.asList("1", "2", "3")), new ArrayList<Double>(Arrays.asList(5.0, 9.5, 7.0)));

		assertEquals(1, view.dataset.series.size());
		assertEquals("Avg RTT", view.dataset.series.get(0).title);
		assertEquals(3, view.dataset.series.get(0).points.size());
		assertEquals(9.5, view.dataset.series.get(0).points.get(1)[1], 0);
		// The x axis ends at the number of points (3), and the y axis at the largest value (9.5),
		// not the last one.
		assertEquals(3, view.renderer.xAxisMax, 0);
		assertEquals(9.5, view.renderer.yAxisMax, 0);
		assertEquals("Hops", view.renderer.xTitle);
		assertEquals("Avg RTT", view.renderer.yTitle);
		// Point i sits at x = i + 1 and is labelled with the i-th string, so x 2.0 shows "2".
		assertEquals("2", view.renderer.xTextLabels.get(2.0));
		assertSame(view.renderer.getSeriesRendererAt(0), view.renderer.seriesRenderers.get(0));
	}
}
