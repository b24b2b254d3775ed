/*
 * Checks the settings popup's five items and the screens they lead to. Email needs a finished
 * trace and shares a report built from its hops. Items 1 to 3 open their activities, and item 4
 * starts none. The about screen's rate, share, support and logo actions are checked, as is the
 * help page's bundled HTML. Each tap goes through tapItem, which also checks that the popup opens
 * and closes.
 */
package com.quavinix.traceroute;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private static void tapItem(GeoTrace geo, int pos) {
		geo.iv_setting.performClick();
		// The settings icon shows the popup; a tap on a row runs its action and dismisses the
		// popup.
		assertTrue(geo.quickAction.isShowing());
		((ViewGroup) geo.quickAction.getContentView()).getChildAt(pos).performClick();
		assertFalse(geo.quickAction.isShowing());
	}

	@Test
	public void emailTraceSharesTheReport() throws Exception {
		GeoTrace geo = AppDriver.launch();
		tapItem(geo, 0);
		// Before any trace, the email item starts nothing.
		assertNull(shadowOf(geo).getNextStartedActivity());

		AppDriver.setting("Ping route", false);
		AppDriver.trace(geo, "127.0.0.1");
		tapItem(geo, 0);
		Intent chooser = shadowOf(geo).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The subject carries GeoTrace.time, which the trace set to a non-empty value.
		assertEquals("Trace Route Results from: " + GeoTrace.time, send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertFalse(GeoTrace.time.isEmpty());
		String body = send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(body, body.contains("Trace Route to: 127.0.0.1"));
		assertTrue(body, body.contains("Hop: 1- 127.0.0.1"));
		assertTrue(body, body.contains("IP Address: 127.0.0.1"));
		assertTrue(body, body.contains("Location: Loopback City, Loopland"));
	}

	@Test
	public void otherItemsOpenTheirScreens() throws Exception {
		GeoTrace geo = AppDriver.launch();
		Class<?>[] screens = { SettingsActivity.class, Using_Geo_Trace.class, SettingsAboutActivity.class };
		// Items 1 to 3 open settings, help and about, in that order.
		for (int pos = 1; pos <= 3; pos++) {
			tapItem(geo, pos);
			assertEquals(screens[pos - 1].getName(), shadowOf(geo).getNextStartedActivity().getComponent().getClassName());
		}
		// Item 4 starts no activity.
		tapItem(geo, 4);
		assertNull(shadowOf(geo).getNextStartedActivity());
	}

	@Test
	public void aboutScreenStartsItsIntents() throws Exception {
		SettingsAboutActivity about = Robolectric.buildActivity(SettingsAboutActivity.class).setup().get();
		about.tv_rateThisApp.performClick();
		Intent rate = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.quavinix.traceroute", rate.getDataString());
		// With activity checks on, starting an intent that nothing resolves fails, so the app
		// shows its toast instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		about.tv_rateThisApp.performClick();
		assertEquals("Sorry, your Playstore URL not found", ShadowToast.getTextOfLatestToast());
		// Checks are turned off again so the next intents are recorded.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

		about.tv_tellAFriend.performClick();
		// Share and mail go through a chooser, so the intent under test is its EXTRA_INTENT.
		Intent tell = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Trace Route App", tell.getStringExtra(Intent.EXTRA_SUBJECT));
		about.tv_featureNsupportRequest.performClick();
		Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "info@support.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		ViewGroup logo = (ViewGroup) about.company_logo.getParent();
		// The label is the logo group's second child and must be laid out with a width.
		TextView label = (TextView) logo.getChildAt(1);
		assertEquals("Quavinix", label.getText().toString());
		assertTrue(label.isShown() && label.getWidth() > 0);
		float x = logo.getWidth() / 2f, y = logo.getHeight() / 2f;
		// A down and an up at the group's centre make a click, which the following idle runs.
		logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		Intent company = shadowOf(about).getNextStartedActivity();
		assertEquals(CompanyInfo.class.getName(), company.getComponent().getClassName());
		Activity info = Robolectric.buildActivity(CompanyInfo.class, company).setup().get();
		// The content frame's first child is the page, and its first two children hold the company
		// name and the support address.
		ViewGroup page = (ViewGroup) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Quavinix", ((TextView) page.getChildAt(0)).getText().toString());
		assertEquals("info@support.example", ((TextView) page.getChildAt(1)).getText().toString());
	}

	@Test
	public void helpPageLoadsTheBundledFile() throws Exception {
		Using_Geo_Trace help = Robolectric.buildActivity(Using_Geo_Trace.class).setup().get();
		WebView web = (WebView) help.findViewById(R.id.webAboutUs);
		// The shadow records the loaded URL without rendering the page.
		assertEquals("file:///android_asset/about_geo_trace.html", shadowOf(web).getLastLoadedUrl());
		try (InputStream page = help.getAssets().open("about_geo_trace.html")) {
			// The \A delimiter reads the whole asset as one token.
			assertTrue(new Scanner(page).useDelimiter("\\A").next().contains("<h2>Using Trace Route</h2>"));
		}
	}
}
