// Stand-in for the SlidingMenu library (not served by any registry): a small working replacement
// with only the members this app calls. A behind view sits under the content; opening slides the
// content aside, leaving the behind offset of it on screen.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public interface OnOpenListener { void onOpen(); }
	public interface OnOpenedListener { void onOpened(); }
	public interface OnCloseListener { void onClose(); }
	public interface OnClosedListener { void onClosed(); }

	private final FrameLayout behind, above;
	private int touchModeAbove = TOUCHMODE_MARGIN, behindOffset;
	private boolean open;
	private float downX;
	private OnOpenListener openListener;
	private OnOpenedListener openedListener;
	private OnCloseListener closeListener;
	private OnClosedListener closedListener;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		behind.setVisibility(View.INVISIBLE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View v) {
		behind.removeAllViews();
		behind.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View v, android.view.ViewGroup.LayoutParams params) {
		above.removeAllViews();
		above.addView(v, params);
	}

	public boolean isMenuShowing() {
		return open;
	}

	public void toggle() {
		if (open)
			showContent();
		else
			showMenu();
	}

	public void showMenu() {
		if (open)
			return;
		if (openListener != null)
			openListener.onOpen();
		// The content jumps aside at once, so onOpen and onOpened fire back to back, where the
		// library calls onOpened only after its slide animation ends.
		open = true;
		behind.setVisibility(View.VISIBLE);
		above.setTranslationX(Math.max(0, getWidth() - behindOffset));
		if (openedListener != null)
			openedListener.onOpened();
	}

	public void showContent() {
		if (!open)
			return;
		if (closeListener != null)
			closeListener.onClose();
		open = false;
		above.setTranslationX(0);
		behind.setVisibility(View.INVISIBLE);
		if (closedListener != null)
			closedListener.onClosed();
	}

	// A horizontal swipe of a quarter of the width opens the menu (rightwards) or closes it
	// (leftwards); opening needs touch mode TOUCHMODE_FULLSCREEN.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
			downX = ev.getX();
		else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE || ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			// Unlike the library, TOUCHMODE_MARGIN never opens the menu by a drag from the edge;
			// only a full-width swipe in TOUCHMODE_FULLSCREEN does.
			if (!open && touchModeAbove == TOUCHMODE_FULLSCREEN && dx > getWidth() / 4f)
				showMenu();
			else if (open && -dx > getWidth() / 4f)
				showContent();
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public int getTouchModeAbove() {
		return touchModeAbove;
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	// The shadow and fade are drawing details that this stand-in does not render.
	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setOnOpenListener(OnOpenListener l) {
		openListener = l;
	}

	public void setOnOpenedListener(OnOpenedListener l) {
		openedListener = l;
	}

	public void setOnCloseListener(OnCloseListener l) {
		closeListener = l;
	}

	public void setOnClosedListener(OnClosedListener l) {
		closedListener = l;
	}
}
