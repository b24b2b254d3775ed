/*
 * Turns raw touches on one view into a pressed look and a confirmed click. The subclass's
 * onClickConfirmed receives the view and the marker last passed to setMarker, which is null until
 * setMarker is called.
 */
package com.quavinix.traceroute;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * Touch listener for a button inside a map marker's info window: the button shows the pressed
 * drawable while held and the normal one when let go; a release over the button confirms the
 * click for the marker whose window is shown, which the map hands over with setMarker.
 */
public abstract class OnInfoWindowElemTouchListener implements View.OnTouchListener {
	private final View view;
	private final Drawable normal, pressed;
	private Marker marker;
	private boolean isPressed;

	public OnInfoWindowElemTouchListener(View view, Drawable normal, Drawable pressed) {
		this.view = view;
		this.normal = normal;
		this.pressed = pressed;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touch coordinates are relative to the view, so the bounds test covers 0 to width and 0
		// to height with the edges included. On a view 100 wide, a release at x=120 is outside, so
		// it only restores the normal drawable.
		boolean over = event.getX() >= 0 && event.getX() <= view.getWidth() && event.getY() >= 0 && event.getY() <= view.getHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			isPressed = true;
			view.setBackgroundDrawable(pressed);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel never confirms a click, and an up confirms only after this listener has
			// seen the matching down.
			boolean confirmed = isPressed && over && event.getActionMasked() == MotionEvent.ACTION_UP;
			isPressed = false;
			view.setBackgroundDrawable(normal);
			if (confirmed)
				onClickConfirmed(view, marker);
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still runs
		// after this listener.
		return false;
	}

	protected abstract void onClickConfirmed(View v, Marker marker);
}
