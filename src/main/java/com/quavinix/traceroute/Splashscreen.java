/*
 * Shows the splash layout for three seconds, then opens GeoTrace and closes itself. A
 * CountDownTimer drives the delay, and onDestroy cancels it so that leaving early never launches
 * the next screen.
 */
package com.quavinix.traceroute;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.crashlytics.android.Crashlytics;

public class Splashscreen extends Activity {

	finishTimer finishOBject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Crashlytics.start(this);
		setContentView(R.layout.splashscreen);
		// The timer runs for 3000 ms and ticks every 100 ms; the ticks do nothing, because onTick
		// is empty.
		finishOBject = new finishTimer(3000, 100);
		finishOBject.start();
	}

	@Override
	protected void onDestroy() {
		finishOBject.cancel();
		super.onDestroy();
	}

	public class finishTimer extends CountDownTimer {

		public finishTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			finishOBject.cancel();
 
			startActivity(new Intent(Splashscreen.this, GeoTrace.class));

			finish();

		}

		@Override
		public void onTick(long millisUntilFinished) {
			
		}
	}

}
