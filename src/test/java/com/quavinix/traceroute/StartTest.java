/*
 * Checks the splash screen: through AppDriver.launch the main screen opens with the stored host
 * and the Trace heading, and pressing Back on the splash starts no activity, even after its wait
 * has passed.
 */
package com.quavinix.traceroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensMainScreenWithStoredHost() throws Exception {
		GeoTrace geo = AppDriver.launch();
		assertEquals("www.google.com", geo.trace_name.getText().toString());
		assertEquals(geo.getString(R.string.Trace_text), geo.headerName.getText().toString());
	}

	@Test
	public void backOnTheSplashOpensNothingLater() {
		ActivityController<Splashscreen> splash = Robolectric.buildActivity(Splashscreen.class).setup();
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		// Three seconds of main-looper time let any delayed launch run, so the null result shows
		// that Back cancelled it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}
}
