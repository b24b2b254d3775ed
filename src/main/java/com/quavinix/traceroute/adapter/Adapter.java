/*
 * Renders a single-choice list of strings, where the row whose index equals checked shows a check
 * icon. Tapping a row makes it the checked one and copies the index into the static
 * SelectedPosition, so other code can read the latest choice without holding this adapter. It then
 * calls notifyDataSetChanged so that getView redraws every visible row with the icon moved.
 */
package com.quavinix.traceroute.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavinix.traceroute.R;

import java.util.ArrayList;

public class Adapter extends BaseAdapter {

	String tag = "Adapter";
	ArrayList<String> data = new ArrayList<String>();
	Context context;
	LayoutInflater li;
	int listCount, checked;
	ViewHolder holder;
	String value;
	/**
	 * All instances share this field, and each constructor call and each tap overwrites it.
	 */
	public static int SelectedPosition;

	public Adapter(Context context, ArrayList<String> data, int checked) {
		this.context = context;
		li = LayoutInflater.from(context);
		this.data = data;
		this.checked = checked;
		// The count is fixed here, so items added to data later are not shown until a new adapter
		// is built.
		this.listCount = data.size();
		SelectedPosition = checked;
	}

	@Override
	public int getCount() {
		return listCount;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Each position is its own view type, and getViewTypeCount equals the row count, so a
		// recycled row is never handed to a different position.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return listCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = li.inflate(R.layout.row_file, null);
			holder.ll_main = (LinearLayout) convertView
					.findViewById(R.id.row_file_ll_main);
			holder.iv_check = (ImageView) convertView
					.findViewById(R.id.row_file_iv_check);
			holder.tv_text = (TextView) convertView
					.findViewById(R.id.row_file_tv_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_text.setText(data.get(position));
		if (position == checked)
			holder.iv_check.setVisibility(View.VISIBLE);
		else
			holder.iv_check.setVisibility(View.INVISIBLE);

		holder.ll_main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.d(tag, "position " + position);

				value = holder.tv_text.getText().toString().trim();

				for (int i = 0; i < listCount; i++) {
					if (i == position) {
						holder.iv_check.setVisibility(View.VISIBLE);
						checked = position;
						Adapter.SelectedPosition = position;
					} else {
						holder.iv_check.setVisibility(View.INVISIBLE);
					}
				}
				// Redrawing makes getView re-run its position == checked test, so only the newly
				// chosen row keeps the icon.
				notifyDataSetChanged();

			}
		});

		return convertView;
	}

	class ViewHolder {
		LinearLayout ll_main;
		ImageView iv_check;
		TextView tv_text;
	}

}
