/*
 * Backs a single-choice list: each row shows one string from values, with a check image visible
 * only where the shared check array is true. Tapping a row makes it the only checked entry, saves
 * its leading number and full text to the "Settings" preferences, and refreshes the list so
 * getView redraws every mark.
 */
package com.quavinix.traceroute.adapter;

import android.content.Context;
import android.content.SharedPreferences;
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

public class PingQueryAdapter extends BaseAdapter {

	Context context;
	ArrayList<String> values;
	LayoutInflater inflater;
	ViewHolder holder;
	/**
	 * One flag per entry of values, sized once here, so values must keep its length while the
	 * adapter is in use.
	 */
	boolean[] check;
	int frstPos;

	public PingQueryAdapter(Context context, ArrayList<String> values, int frstPos) {
		super();

		inflater = LayoutInflater.from(context);

		this.context = context;
		this.values = values;
		this.frstPos = frstPos;
		check = new boolean[values.size()];
		for (int i = 0; i < values.size(); i++)
			check[i] = false;
		// frstPos must be a valid index of values, so values cannot be empty.
		check[frstPos] = true;
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.settings_row, null);
			holder.txtRate = (TextView) convertView.findViewById(R.id.row_txt);
			holder.checkUncheck = (ImageView) convertView.findViewById(R.id.row_check);
			holder.rowfile = (LinearLayout) convertView.findViewById(R.id.row_ll);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtRate.setText(values.get(position));
		// The row id is set to its position so the click handler can match v.getId() against each
		// index.
		holder.rowfile.setId(position);
		holder.rowfile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for (int h = 0; h < values.size(); h++) {
					if (v.getId() == h) {
						check[h] = true;
						SharedPreferences preferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
						SharedPreferences.Editor prefsEditor = preferences.edit();
						// The text before the first space must parse as an int: for a row "5 x"
						// the stored value is 5, while a non-numeric first word throws
						// NumberFormatException.
						String demo[] = values.get(h).split(" ");
						Log.d("**********", demo[0]);
						prefsEditor.putInt("Ping Queries Pos", Integer.parseInt(demo[0]));
						prefsEditor.putString("Ping Queries", values.get(h));
						prefsEditor.commit();
					} else {
						check[h] = false;
					}
				}
				PingQueryAdapter.this.notifyDataSetChanged();
			}
		});

		if (check[position])
			holder.checkUncheck.setVisibility(View.VISIBLE);
		else
			holder.checkUncheck.setVisibility(View.INVISIBLE);

		return convertView;
	}

	public static class ViewHolder {
		TextView txtRate;
		ImageView checkUncheck;
		LinearLayout rowfile;
	}
}
