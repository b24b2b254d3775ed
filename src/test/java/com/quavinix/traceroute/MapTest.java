/*
 * Checks the map and list page switch on the main screen: the flipped page, the side menu's swipe
 * behaviour and the location fix taken for the map. It also presses the info window button through
 * its touch listener, read by reflection with a marker set, and checks which hop screen, if any,
 * starts.
 */
package com.quavinix.traceroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.google.android.gms.maps.model.Marker;
import com.quavinix.traceroute.util.GetCurrentLocation;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

	@Test
	public void mapButtonShowsTheMapPageAndTakesTheLocation() throws Exception {
		// Permissions are granted before launch so that the location requests are allowed.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION);
		GeoTrace geo = AppDriver.launch();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(12.5);
		fix.setLongitude(-3.25);
		LocationManager lm = (LocationManager) geo.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix);
		// Clearing the stored location means the 12.5 read below must come from the map button's
		// request.
		GetCurrentLocation.currentLocation = null;
		geo.btn_map.performClick();

		ViewFlipper pages = (ViewFlipper) geo.findViewById(R.id.vfShow);
		assertEquals(2, pages.getDisplayedChild());
		assertEquals(View.VISIBLE, pages.getChildAt(2).getVisibility());
		// The touch mode is 2 on the map page and 1 on the list page; the swipes below show the
		// menu stays closed in the first case and opens in the second.
		assertEquals(2, geo.getSlidingMenu().getTouchModeAbove());
		assertEquals(12.5, GetCurrentLocation.currentLocation.getLatitude(), 0);
		// each map page asks for one fix per provider, and a fix ends its request
		geo.btn_map.performClick();
		fix.setLatitude(13);
		shadowOf(lm).simulateLocation(LocationManager.NETWORK_PROVIDER, fix);
		shadowOf(lm).simulateLocation(LocationManager.GPS_PROVIDER, fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(13, GetCurrentLocation.currentLocation.getLatitude(), 0);
		assertTrue(shadowOf(lm).getRequestLocationUpdateListeners().isEmpty());
		swipeRight(geo.getSlidingMenu());
		assertFalse(geo.getSlidingMenu().isMenuShowing());

		geo.btn_list.performClick();
		assertEquals(0, pages.getDisplayedChild());
		assertNotEquals(View.VISIBLE, pages.getChildAt(2).getVisibility());
		assertEquals(1, geo.getSlidingMenu().getTouchModeAbove());
		swipeRight(geo.getSlidingMenu());
		assertTrue(geo.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void infoWindowArrowOpensTheHop() throws Exception {
		GeoTrace geo = AppDriver.launch();
		View button = (View) field(geo, "infoButton");
		OnInfoWindowElemTouchListener listener = (OnInfoWindowElemTouchListener) field(geo, "infoButtonListener");

		// A marker titled Hop #1 opens hop position 0 with From set to Map, while a title not in
		// that form starts nothing.
		listener.setMarker(new Marker("Hop #1"));
		press(button);
		Intent hop = shadowOf(geo).getNextStartedActivity();
		assertEquals(HopActivity.class.getName(), hop.getComponent().getClassName());
		assertEquals(0, hop.getIntExtra("position", -1));
		assertEquals("Map", hop.getStringExtra("From"));

		listener.setMarker(new Marker("'s phone"));
		press(button);
		assertNull(shadowOf(geo).getNextStartedActivity());
	}

	private static void swipeRight(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		// The move ends at 60% of the width from x=10, far enough to count as an opening swipe
		// wherever swiping is allowed.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, v.getWidth() * 0.6f, 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, v.getWidth() * 0.6f, 300, 0));
	}

	private static void press(View button) {
		long t = SystemClock.uptimeMillis();
		// The point (0,0) passes the listener's bounds check, which includes the edges, so the up
		// confirms the click.
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	private static Object field(GeoTrace geo, String name) throws Exception {
		Field f = GeoTrace.class.getDeclaredField(name);
		// The fields are private, so reflection reads them.
		f.setAccessible(true);
		return f.get(geo);
	}
}
