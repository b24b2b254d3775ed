/*
 * Single-choice settings list for the packet timeout option. Rows are labels from values, and
 * check records the single selected index, starting at frstPos. Clicking a row finds its index
 * through the view id, marks only that index, and writes the parsed leading number and the full
 * label to the private "Settings" preferences. It then asks the list to redraw so the check icon
 * follows the new choice.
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

public class PacketTimeoutAdapter extends BaseAdapter{
	
	LayoutInflater inflater;
	Context context;
	ArrayList<String> values;
	int frstPos;
	boolean[] check;
	ViewHolder holder;
	
	public PacketTimeoutAdapter(Context context, ArrayList<String> values, int frstPos) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.values = values;
		this.frstPos = frstPos;

		check = new boolean[values.size()];
		for (int i = 0; i < values.size(); i++) {
			check[i] = false;
		}
		// This needs frstPos within 0 to values.size() - 1, or it throws
		// ArrayIndexOutOfBoundsException, so an empty values list always fails.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView==null){
			holder = new ViewHolder();			
			convertView = inflater.inflate(R.layout.settings_row, null);
			holder.txtRate = (TextView)convertView.findViewById(R.id.row_txt);
			holder.checkUncheck = (ImageView)convertView.findViewById(R.id.row_check);
			holder.rowfile = (LinearLayout) convertView.findViewById(R.id.row_ll);
			convertView.setTag(holder);			
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.txtRate.setText(values.get(position));
		// The click handler reads this id back and matches it against each index j.
		holder.rowfile.setId(position);
		holder.rowfile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				for (int j = 0; j < values.size(); j++) {
					if (v.getId() == j) {
						check[j] = true;
						SharedPreferences preferences = context
								.getSharedPreferences("Settings", Context.MODE_PRIVATE);
						SharedPreferences.Editor prefsEditor = preferences
								.edit();
						// Splitting on a space and parsing the first part turns a label like "2
						// sec" into 2 under "Packet Timeout Pos". A label without a leading
						// integer throws NumberFormatException.
						String[] demo = values.get(j).split(" ");
						Log.d("**********", demo[0]);
						prefsEditor.putInt("Packet Timeout Pos", Integer
								.parseInt(demo[0]));
						prefsEditor.putString("Packet Timeout", values.get(j));
						prefsEditor.commit();
					} else {
						check[j] = false;
					}
				}
				// The redraw makes every visible row re-read check, moving the icon to the chosen
				// row.
				notifyDataSetChanged();
			}
		});
		
		// This is evaluated on every bind because recycled rows still carry the previous
		// position's visibility.
		if (check[position]) {
			holder.checkUncheck.setVisibility(View.VISIBLE);
		} else {
			holder.checkUncheck.setVisibility(View.INVISIBLE);
		}		
		
		return convertView;
	}
	public static class ViewHolder{
		TextView txtRate;
		ImageView checkUncheck;
		LinearLayout rowfile;
	}

	
	
	
}
