/*
 * Drives the app under Robolectric as a user would, starting at the launcher entry and keeping the
 * main screen's controller in main for later pause and resume. The other helpers write settings,
 * read and write the app's SQLite file directly, and pump the main looper until a condition holds.
 * They also open whichever activity a screen started last. Helpers that wait return after their
 * time limit without failing, so each test asserts on the state it finds.
 */
package com.quavinix.traceroute;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quavinix.traceroute.database.DBConnect;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.GeoIpServer;
import standin.WhoisServer;

/**
 * Test helper: starts the app as the launcher does and drives its main screen.
 */
class AppDriver {

	/** The controller of the main screen that launch started last. */
	static ActivityController<GeoTrace> main;

	/** Starts the stand-in servers, launches the MAIN/LAUNCHER activity and lets its splash finish. */
	static GeoTrace launch() throws Exception {
		servers();
		GeoTrace.routelist.clear(); // a new process starts with no hops
		// The launch intent comes from the package manager, so the test follows the manifest's
		// launcher entry instead of naming the first screen's class.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.quavinix.traceroute");
		Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		// Three seconds of looper time let the first screen's delayed start run, after which
		// getNextStartedActivity holds the intent it sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		// visible attaches the window, so views are laid out and touch events reach them.
		main = Robolectric.buildActivity(GeoTrace.class, next).setup().visible();
		return main.get();
	}

	static void servers() throws Exception {
		GeoIpServer.start();
		WhoisServer.start();
	}

	/** Stores a setting as SettingsActivity's Save does. */
	static void setting(String key, Object value) {
		SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0).edit();
		// Only Boolean and String values are handled; any other type fails the String cast.
		if (value instanceof Boolean)
			e.putBoolean(key, (Boolean) value);
		else
			e.putString(key, (String) value);
		// commit writes synchronously, so the app sees the value on its next read.
		e.commit();
	}

	/** The app's database, copied from its assets as the app does on first use. */
	static SQLiteDatabase database() {
		// OPEN_READWRITE has no create flag, so openDatabase would fail on a missing file;
		// building and closing a DBConnect first puts the file in place.
		new DBConnect(RuntimeEnvironment.getApplication(), "traceroute.sqlite").close();
		return SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getFilesDir() + "/traceroute.sqlite", null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	/** The rows a query on the app's database gives, each row's columns joined by '|'. */
	static List<String> query(String sql, String... args) {
		SQLiteDatabase db = database();
		Cursor c = db.rawQuery(sql, args);
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext()) {
			StringBuilder row = new StringBuilder();
			for (int i = 0; i < c.getColumnCount(); i++)
				row.append(i > 0 ? "|" : "").append(c.getString(i));
			rows.add(row.toString());
		}
		c.close();
		db.close();
		return rows;
	}

	static void exec(String sql, Object... args) {
		SQLiteDatabase db = database();
		db.execSQL(sql, args);
		db.close();
	}

	/** Idles the main looper, in frames, until the condition holds or the seconds pass. */
	static boolean waitFor(Callable<Boolean> condition, int seconds) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		// Each pass moves the looper 20 ms and then sleeps 20 ms of real time so that background
		// threads can progress. The condition is first checked after one frame. A condition that
		// is always false makes this a plain pump of the given seconds.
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
				// The wait's result is ignored, so a trace still running after 90 seconds shows up
				// only in the calling test's later asserts.
				return geo.traceStart && geo.pingStart && geo.traceTimer == null && geo.pingTimer == null;
			}
		}, 90);
	}

	/** Builds and starts the activity that the given one started last. */
	static Activity openNext(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
	}

	/** Taps the row of a hop screen, opens the whois screen it starts and waits for its answer. */
	static String whois(HopActivity hop, View row, int textId) throws Exception {
		row.performClick();
		final TextView text = (TextView) openNext(hop).findViewById(textId);
		// If 20 seconds pass first, the text is returned as it stands, possibly empty.
		waitFor(() -> text.getText().length() > 0, 20);
		return text.getText().toString();
	}

	/** The text of a view of a shown list row, or null. */
	static String text(View row, int id) {
		TextView tv = (TextView) row.findViewById(id);
		return tv == null ? null : tv.getText().toString();
	}
}
