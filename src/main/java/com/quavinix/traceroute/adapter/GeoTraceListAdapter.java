/*
 * Builds a fixed seven-row hop list. Row 0 is a header that reports listCount - 1 hops found, and
 * rows 1 to 6 show their own hop number. Tapping a hop row starts HopActivity with the position as
 * a string extra and plays a slide transition. Every position is its own view type, so a recycled
 * view always has the layout and holder fields that its position needs.
 */
package com.quavinix.traceroute.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavinix.traceroute.HopActivity;
import com.quavinix.traceroute.R;

public class GeoTraceListAdapter extends BaseAdapter {

	Context context;
	LayoutInflater li;
	int listCount;
	ViewHolder holder;
	String tag = "GeoTraceListAdapter";

	public GeoTraceListAdapter(Context context) {
		this.context = context;
		li = LayoutInflater.from(context);
		// One header row plus six hop rows, so the header reads "Found Hop: 6".
		listCount = 7;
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
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// With one type per row, the header's holder, which only has tv_headerHopeFound set, is
		// never reused for a hop row whose other TextViews would then be null.
		return listCount;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			if (position == 0) {
				convertView = li.inflate(R.layout.geo_trace_list_row_header,
						null);
				holder.tv_headerHopeFound = (TextView) convertView
						.findViewById(R.id.geoTraceListRowHeader_tv_hopeFound);

			} else {
				convertView = li.inflate(R.layout.geo_trace_list_row, null);
				holder.tv_hopeNumber = (TextView) convertView
						.findViewById(R.id.geoTraceListRow_tv_hopeNumber);
				holder.tv_ipAddress = (TextView) convertView
						.findViewById(R.id.geoTraceListRow_tv_ipAddress);
				holder.tv_DNS = (TextView) convertView
						.findViewById(R.id.geoTraceListRow_tv_dns);
				holder.tv_packetDetail = (TextView) convertView
						.findViewById(R.id.geoTraceListRow_tv_packetDetail);
				holder.ll_main = (LinearLayout) convertView
						.findViewById(R.id.geoTraceListRow_ll_main);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (position == 0)
			holder.tv_headerHopeFound.setText("Found Hop: " + (listCount - 1));
		else {
			holder.tv_hopeNumber.setText("" + position);
			holder.ll_main.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Log.d(tag, "position " + position);

					// The extra carries the position as text, so tapping row 3 sends "3". The cast
					// below requires context to be an Activity, or it throws ClassCastException.
					context.startActivity(new Intent(context,
							HopActivity.class).putExtra("position", ""
							+ position));

					((Activity) context).overridePendingTransition(
							R.anim.slide_in_right_new,
							R.anim.slide_out_left_new);
				}
			});
		}
		// Only the last row, index 6, gets the distinct arrow background on its hop number.
		if (position == listCount - 1)
			holder.tv_hopeNumber
					.setBackgroundResource(R.drawable.green_round_arrow_top);

		return convertView;
	}

	class ViewHolder {
		LinearLayout ll_main;
		TextView tv_headerHopeFound, tv_hopeNumber, tv_ipAddress, tv_DNS,
				tv_packetDetail;
	}

}
