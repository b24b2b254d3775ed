/*
 * Checks the hop detail screen and the screens it opens. A row tap from the list shows the hop's
 * address, host and packet text. Whois screens show the WhoisServer answer or a fixed message when
 * the host equals its address. Opened from the map, the screen steps only between hops that share
 * coordinates. Most tests put their hops straight into the static routelist and open HopActivity
 * with a position extra.
 */
package com.quavinix.traceroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quavinix.traceroute.adapter.GeoTraceListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HopTest {

	@Test
	public void tappingARowShowsTheHopsDetails() throws Exception {
		GeoTrace geo = AppDriver.launch();
		// With two packets per query, the hop's packet text reads 2/2ps 0% loss.
		AppDriver.setting("Ping Queries", "2 pkts");
		AppDriver.trace(geo, "127.0.0.1");
		// Child 0 is the header, so child 1 is hop 1.
		geo.lv_list.getChildAt(1).findViewById(R.id.geoTraceListRow_ll_main).performClick();

		HopActivity hop = (HopActivity) AppDriver.openNext(geo);
		assertEquals("Hop 1", hop.tv_hopeHeading.getText().toString());
		assertEquals("127.0.0.1", hop.tv_ip.getText().toString());
		assertEquals("127.0.0.1", hop.tv_host.getText().toString());
		assertEquals("2/2ps 0% loss", hop.tv_packet.getText().toString());
		// Without a From extra, the step bar stays hidden.
		assertEquals(View.GONE, hop.bottom.getVisibility());
	}

	@Test
	public void whoisScreensShowTheRecordsOrTheServersAnswer() throws Exception {
		AppDriver.servers();
		HopActivity hop = hopOf(geoWith("router1.example.net", "127.0.0.1"), null);
		// Only the first line of the host answer is compared.
		assertEquals("Domain Name: EXAMPLE.NET", AppDriver.whois(hop, hop.ll_host, R.id.hop_host_tv_whois_host).split("\n")[0]);
		assertTrue(AppDriver.whois(hop, hop.ll_ipaddress, R.id.hop_ip_address_tv_whois_ip).contains("NetName: LOOPBACK"));

		hop = hopOf(geoWith("www.nowhere.test", "127.0.0.1"), null);
		// The expected answer names nowhere.test, so the host's leading www is not part of the
		// query.
		assertEquals("No match for \"nowhere.test\".", AppDriver.whois(hop, hop.ll_host, R.id.hop_host_tv_whois_host));
	}

	@Test
	public void hostEqualToItsAddressMakesNoQuery() throws Exception {
		HopActivity hop = hopOf(geoWith("127.0.0.1", "127.0.0.1"), null);
		hop.ll_host.performClick();
		HopHostActivity host = (HopHostActivity) AppDriver.openNext(hop);
		assertEquals("No information available", host.host_whois_info.getText().toString());
		assertEquals("127.0.0.1", host.host_header.getText().toString());
		// A host equal to its address appears as the header with a fixed message, and
		// hostNameToCheck stays null.
		assertNull(host.hostNameToCheck);
	}

	@Test
	public void fromMapStepsThroughHopsAtTheSameCoordinates() throws Exception {
		GeoTrace geo = AppDriver.launch();
		GeoTrace.routelist.add(geo.new RouteNode("a.example.com", "127.0.0.1", 1, 1, 10, 20, "Place A", "", 1, 1, 1));
		GeoTrace.routelist.add(geo.new RouteNode("b.example.com", "127.0.0.2", 2, 2, 30, 40, "Elsewhere", "", 2, 2, 2));
		// Hops 1 and 3 share coordinates 10,20 while hop 2 lies elsewhere, so stepping from the
		// map moves between hops 1 and 3 and skips hop 2.
		GeoTrace.routelist.add(geo.new RouteNode("c.example.com", "127.0.0.3", 3, 3, 10, 20, "Place C", "", 3, 3, 3));
		HopActivity hop = hopOf(geo, "Map");
		assertEquals(View.VISIBLE, hop.bottom.getVisibility());
		assertFalse(hop.backward_btn.isEnabled());

		hop.forward_btn.performClick();
		assertEquals("Hop 3", hop.tv_hopeHeading.getText().toString());
		assertEquals("Place C", hop.tv_location.getText().toString());
		assertEquals("10.0 , 20.0", hop.tv_latlng.getText().toString());
		// At the last hop of that set forward is disabled, and at the first hop backward is
		// disabled.
		assertFalse(hop.forward_btn.isEnabled());

		hop.backward_btn.performClick();
		assertEquals("Hop 1", hop.tv_hopeHeading.getText().toString());
		assertEquals("Place A", hop.tv_location.getText().toString());
		assertEquals("127.0.0.1", hop.tv_ip.getText().toString());
		assertTrue(hop.forward_btn.isEnabled());
		assertFalse(hop.backward_btn.isEnabled());
	}

	@Test
	public void listAdapterRendersHeaderAndHopRows() {
		GeoTraceListAdapter adapter = new GeoTraceListAdapter(RuntimeEnvironment.getApplication());
		View header = adapter.getView(0, null, null);
		assertEquals("Found Hop: 6", ((TextView) header.findViewById(R.id.geoTraceListRowHeader_tv_hopeFound)).getText().toString());
		// Position 0 gives the header row, and position 3 gives a hop row numbered 3.
		View row = adapter.getView(3, null, null);
		assertEquals("3", ((TextView) row.findViewById(R.id.geoTraceListRow_tv_hopeNumber)).getText().toString());
	}

	private static GeoTrace geoWith(String host, String addr) throws Exception {
		GeoTrace geo = AppDriver.launch();
		GeoTrace.routelist.add(geo.new RouteNode(host, addr, 1, 1.5, 0, 0, "Unknown", "1/1ps 0% loss", 1.5, 1.5, 1.5));
		return geo;
	}

	private static HopActivity hopOf(GeoTrace geo, String from) {
		// Position 0 selects the first entry of the static routelist.
		Intent i = new Intent(geo, HopActivity.class).putExtra("position", 0);
		if (from != null)
			i.putExtra("From", from);
		return Robolectric.buildActivity(HopActivity.class, i).setup().get();
	}
}
