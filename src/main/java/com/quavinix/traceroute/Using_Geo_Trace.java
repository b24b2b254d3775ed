/*
 * Displays a help page from the app's bundled assets in a WebView with no title bar, and sets the
 * static from_Web flag when back closes it.
 */
package com.quavinix.traceroute;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

public class Using_Geo_Trace extends Activity {

	static boolean from_Web = false;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// This has to run before setContentView, because Android throws if a window feature is
		// requested after the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.using_geo_trace);
		WebView wv = (WebView) findViewById(R.id.webAboutUs);
		wv.loadUrl("file:///android_asset/about_geo_trace.html");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Nothing in this class resets the flag, so it stays true for the rest of the process.
		from_Web = true;
		finish();
	}

}
