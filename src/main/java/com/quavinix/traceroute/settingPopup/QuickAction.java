/*
 * Builds a popup of TextView rows inside a white LinearLayout, and each addActionItem call appends
 * a row that captures its position and the item's id. show drops the popup below an anchor view. A
 * tap on a row passes the row's position and id to the current listener and then closes the popup.
 */
package com.quavinix.traceroute.settingPopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Popup listing its action items, one row each, in the given orientation (LinearLayout's
 * HORIZONTAL 0 or VERTICAL 1). Tapping a row calls the listener with the row's position and action
 * id, then closes the popup.
 */
public class QuickAction extends PopupWindow {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private final Context context;
	private final LinearLayout items;
	private OnActionItemClickListener listener;

	public QuickAction(Context context, int orientation) {
		super(context);
		this.context = context;
		items = new LinearLayout(context);
		items.setOrientation(orientation);
		items.setBackgroundColor(Color.WHITE);
		setContentView(items);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// With a background set and both outside touch and focus enabled, a touch outside the
		// popup or the back key dismisses it.
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setOutsideTouchable(true);
		setFocusable(true);
	}

	public void addActionItem(final ActionItem item) {
		// The position is the child count before this row is added, so the first row gets 0 and
		// the third gets 2, whatever their action ids are.
		final int pos = items.getChildCount();
		TextView row = new TextView(context);
		row.setText(item.getTitle());
		row.setTextColor(Color.BLACK);
		row.setTextSize(18);
		row.setPadding(24, 16, 24, 16);
		row.setCompoundDrawablePadding(16);
		row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at tap time, so one set after the rows were added still
				// receives the taps. With no listener set, a tap only closes the popup.
				if (listener != null)
					listener.onItemClick(QuickAction.this, pos, item.getActionId());
				dismiss();
			}
		});
		items.addView(row);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}
}
