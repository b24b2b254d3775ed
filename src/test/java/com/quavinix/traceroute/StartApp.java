/*
 * Starts the app through AppDriver.launch and, when the host system property is set, traces that
 * host. It prints each list row, each hop's place and coordinates, the first hop's detail screen
 * and its two whois answers. The run ends by drawing the main window into a bitmap and writing it
 * as a PNG under target, with the size and density fixed by the Config qualifiers.
 */
package com.quavinix.traceroute;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does, optionally traces -Dhost=NAME, prints the rows, the first
 * hop's details and its whois answers, and saves a screenshot of the main screen. Run with: mvn test -Dtest=StartApp [-Dhost=NAME]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		GeoTrace geo = AppDriver.launch();
		String host = System.getProperty("host");
		// Without -Dhost, or with an empty value, only the screenshot is taken.
		if (host != null && !host.isEmpty()) {
			AppDriver.trace(geo, host);
			for (int i = 0; i < geo.lv_list.getChildCount(); i++) {
				View row = geo.lv_list.getChildAt(i);
				// Only rows that carry a hop number field are printed.
				if (AppDriver.text(row, R.id.geoTraceListRow_tv_hopeNumber) != null)
					System.out.println("ROW " + AppDriver.text(row, R.id.geoTraceListRow_tv_hopeNumber) + " | "
							+ AppDriver.text(row, R.id.geoTraceListRow_tv_ipAddress) + " | " + AppDriver.text(row, R.id.geoTraceListRow_tv_dns)
							+ " | " + AppDriver.text(row, R.id.geoTraceListRow_tv_packetDetail));
			}
			for (GeoTrace.RouteNode rn : GeoTrace.routelist)
				System.out.println("LOCATION hop " + rn.hops + ": " + rn.AreaTitle + " (" + rn.Latitude + ", " + rn.Longitude + ")");
			// More than one child means at least one hop row follows child 0.
			if (geo.lv_list.getChildCount() > 1) {
				geo.lv_list.getChildAt(1).findViewById(R.id.geoTraceListRow_ll_main).performClick();
				// openNext returns the activity that the row click started.
				HopActivity hop = (HopActivity) AppDriver.openNext(geo);
				System.out.println("HOP " + hop.tv_hopeHeading.getText() + ": host " + hop.tv_host.getText() + ", IP " + hop.tv_ip.getText()
						+ ", packets " + hop.tv_packet.getText() + ", avg " + hop.tv_avg.getText() + ", max/min " + hop.tv_maxmin.getText());
				System.out.println("WHOIS host:\n" + AppDriver.whois(hop, hop.ll_host, R.id.hop_host_tv_whois_host));
				System.out.println("WHOIS IP:\n" + AppDriver.whois(hop, hop.ll_ipaddress, R.id.hop_ip_address_tv_whois_ip));
			}
		}
		// Drawing the decor view captures the whole window, and native graphics mode is needed to
		// get real pixels.
		View root = geo.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		// The path is relative to the working directory the test runs in.
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("SCREENSHOT " + png.getAbsolutePath());
	}
}
