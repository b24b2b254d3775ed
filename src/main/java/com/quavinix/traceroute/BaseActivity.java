/*
 * Sets up a sliding side menu behind the activity's content for subclasses to inherit. onCreate
 * puts a MenuFragment into the menu_frame container, sets the menu's shadow, offset, fade and
 * full-screen touch mode, and registers open and close listeners. The home button toggles the
 * menu, and show() returns to the content. The static act field keeps a reference to the most
 * recently created instance for the whole process.
 */
package com.quavinix.traceroute;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.quavinix.traceroute.slide.MenuFragment;

public class BaseActivity extends SlidingFragmentActivity {
	private int mTitleRes;
	protected Fragment mFrag;
	private static final String TAG = "BaseActivity";
	/**
	 * Reassigned in every onCreate, so it refers to the latest instance, not necessarily the
	 * visible one.
	 */
	public static Activity act;

	public BaseActivity() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// The behind view supplies the menu_frame container that the transaction below fills with
		// MenuFragment.
		setBehindContentView(R.layout.menu_frame);
		act = this;
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		mFrag = new MenuFragment();
		t.replace(R.id.menu_frame, mFrag);
		t.commit();

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		
		

		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// Each time the menu starts to open, a new MenuFragment replaces the previous one, so the
		// menu content is rebuilt on every open and mFrag tracks the newest instance.
		sm.setOnOpenListener(new SlidingMenu.OnOpenListener(){
			@Override
			public void onOpen() {
				Log.d(TAG, "onOpen");
				FragmentTransaction t = getSupportFragmentManager().beginTransaction();
				mFrag = new MenuFragment();
				t.replace(R.id.menu_frame, mFrag);
				t.commit();
			}
		});
		sm.setOnOpenedListener(new SlidingMenu.OnOpenedListener(){
			@Override
			public void onOpened() {
				Log.d(TAG, "onOpened");
			}
		});
		sm.setOnCloseListener(new SlidingMenu.OnCloseListener(){
			@Override
			public void onClose() {
				Log.d(TAG, "onClose");
			}
		});
		sm.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
				Log.d(TAG, "onClosed");
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Returning true marks the home press as handled, so the superclass never sees it.
		case android.R.id.home:
			toggle();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void show() {
		showContent();
	}
}
