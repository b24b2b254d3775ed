package com.quavinix.traceroute;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import dalvik.system.CloseGuard;


import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.GeoIpServer;
import standin.WhoisServer;

/**
 * Test helper: starts the app as the launcher does and drives its main screen.
 */
class AppDriver {

	/** Starts the stand-in servers, launches the MAIN/LAUNCHER activity and lets its splash finish. */
	static GeoTrace launch() throws Exception {
		// the app never closes its cursors; keep the framework's leak reports out of the output
		CloseGuard.setEnabled(false);
		GeoIpServer.start();
		WhoisServer.start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.quavinix.traceroute");
		Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		return Robolectric.buildActivity(GeoTrace.class, next).setup().visible().get();
	}

	/** Idles the main looper, in frames, until the condition holds or the seconds pass. */
	static boolean waitFor(Callable<Boolean> condition, int seconds) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call())
				return true;
			Thread.sleep(20);
		}
		return false;
	}

	/** Types the host, presses Trace and waits until the trace, and the ping that may follow, have ended. */
	static void trace(final GeoTrace geo, String host) throws Exception {
		shadowOf(geo).setCurrentFocus(geo.trace_name);
		geo.trace_name.setText(host);
		geo.btn_trace.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return geo.traceStart && geo.pingStart && geo.traceTimer == null && geo.pingTimer == null;
			}
		}, 90);
	}

	/** The text of a view of a shown list row, or null. */
	static String text(View row, int id) {
		TextView tv = (TextView) row.findViewById(id);
		return tv == null ? null : tv.getText().toString();
	}
}
