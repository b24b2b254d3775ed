/*
 * Shows the trace history screen, filling two containers from the SQLite database: previous traces
 * and saved traces. Each row is tagged with its index into data_previous or data_saved, and the
 * inner click listeners use that tag to find the trace. After any change they reload the list from
 * the database and rebuild the rows. The Edit/Done button switches saved rows into edit mode, and
 * flag records per saved row whether its delete button is open. Tapping a row copies its id, time
 * and url into static fields and opens GeoTrace.
 */
package com.quavinix.traceroute.slide;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavinix.traceroute.GeoTrace;
import com.quavinix.traceroute.R;
import com.quavinix.traceroute.database.DBConnect;
import com.quavinix.traceroute.util.Constants;
import com.quavinix.traceroute.util.HistoryTrace;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class MenuFragment extends Fragment implements View.OnClickListener {

	// Tag used for logging
	String tag = "MenuFragment";

	// Containers for previous and saved traces
	LinearLayout ll_previousTrace, ll_savedTrace;
	// Button for editing saved traces
	Button savedTraces_edit;

	// Progress dialog used to indicate to the user that they should wait
	ProgressDialog progressDialog;
	View vi;
	/**
	 * Set from the chosen row's trace id just before GeoTrace is started.
	 */
	public static String id_trace;
	DBConnect db;
	List<HistoryTrace> data_previous = new ArrayList<HistoryTrace>();
	List<HistoryTrace> data_saved = new ArrayList<HistoryTrace>();
	/**
	 * One entry per saved trace, in data_saved order; true means that row's delete button is
	 * shown. fillSavedTrace calls flag.get(i) for every row, so the sizes must match.
	 */
	public List<Boolean> flag = new ArrayList<Boolean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Date date = new Date();
		System.out.println("------------------ Today menufragment------------------ " + date.getTime());
		View view = inflater.inflate(R.layout.history, null);
		
		db = new DBConnect(getActivity(), "traceroute.sqlite");

		savedTraces_edit = (Button) view.findViewById(R.id.history_btn_edit);
		savedTraces_edit.setOnClickListener(this);

		ll_previousTrace = (LinearLayout) view
				.findViewById(R.id.history_ll_previous_trace);
		ll_savedTrace = (LinearLayout) view
				.findViewById(R.id.history_ll_saved_trace);

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Loading");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		
		System.out.println("Today menufragment end   " + date.getTime());	

		data_previous = db.getPreviouseTrace();
		data_saved = db.getSavedTrace();
		// Adds one false per saved trace so every saved row starts with its delete button closed.
		for (int i = 0; i < data_saved.size(); i++) {
			flag.add(false);
		}
		fillPreviousTrace();
		fillSavedTrace(false);

		return view;
	}

	/**
	 * Rebuilds all rows from scratch. The plus icon moves a trace into the saved list, and tapping
	 * the row opens it.
	 */
	public void fillPreviousTrace() {
		ll_previousTrace.removeAllViews();

		for (int i = 0; i < data_previous.size(); i++) {
			vi = LayoutInflater.from(getActivity().getApplicationContext())
					.inflate(R.layout.history_previouse_trace_row, null);

			TextView tv_url = (TextView) vi
					.findViewById(R.id.history_previuse_trace_tv_url);
			TextView tv_time = (TextView) vi
					.findViewById(R.id.history_previuse_trace_tv_time);
			ImageView iv_add = (ImageView) vi
					.findViewById(R.id.history_previuse_trace_iv_add);
			LinearLayout ll_main = (LinearLayout) vi
					.findViewById(R.id.history_previuse_trace_ll_main);
			
			iv_add.setOnClickListener(new AddHistoryPreviousTraceClicker());
			iv_add.setTag(i);
			ll_main.setOnClickListener(new HistoryPreviousTraceClicker());
			ll_main.setTag(i);

			tv_url.setText(data_previous.get(i).getUrl());
			tv_time.setText(data_previous.get(i).getTime());

			ll_previousTrace.addView(vi);
		}
	}

	/**
	 * isVIsible true means edit mode: the delete-toggle icon shows and the arrow hides. False
	 * hides the icon and makes the row open the trace.
	 */
	public void fillSavedTrace(boolean isVIsible) {
		ll_savedTrace.removeAllViews();

		for (int i = 0; i < data_saved.size(); i++) {
			vi = LayoutInflater.from(getActivity().getApplicationContext())
					.inflate(R.layout.history_previouse_trace_row, null);

			TextView tv_url = (TextView) vi
					.findViewById(R.id.history_previuse_trace_tv_url);
			TextView tv_time = (TextView) vi
					.findViewById(R.id.history_previuse_trace_tv_time);
			ImageView iv_add = (ImageView) vi
					.findViewById(R.id.history_previuse_trace_iv_add);
			ImageView iv_del = (ImageView) vi
					.findViewById(R.id.trace_delete_animation);
			ImageView arrow = (ImageView) vi.findViewById(R.id.trace_Arrow);
			LinearLayout ll_main = (LinearLayout) vi
					.findViewById(R.id.history_previuse_trace_ll_main);

			iv_del.setOnClickListener(new DeleteSavedTraceClicker());
			iv_add.setOnClickListener(new OpenDeleteSavedTraceClicker());

			iv_add.setTag(i);
			iv_del.setTag(i);
			ll_main.setTag(i);

			// Restores each row's open or closed delete state across rebuilds, since every rebuild
			// inflates fresh views.
			if (flag.get(i)) {
				iv_add.setImageResource(R.drawable.delete_vertical);
				iv_del.setVisibility(View.VISIBLE);
			} else {
				iv_add.setImageResource(R.drawable.delete_normal);
				iv_del.setVisibility(View.GONE);
			}

			if(isVIsible){
				iv_add.setVisibility(View.VISIBLE);
				arrow.setVisibility(View.GONE);
			}else{
				iv_add.setVisibility(View.GONE);
				// A row-tap listener is attached only outside edit mode; rows are re-inflated, so
				// in edit mode they have no tap listener.
				ll_main.setOnClickListener(new SavedTraceClicker());			
				arrow.setVisibility(View.VISIBLE);
			}

			tv_url.setText(data_saved.get(i).getUrl());
			tv_time.setText(data_saved.get(i).getTime());

			ll_savedTrace.addView(vi);
		}
	}

	@Override
	public void onClick(View v) {
		// The button text doubles as the mode state. "Done" means edit mode is on, so pressing it
		// leaves edit mode and closes every delete button; pressing "Edit" enters edit mode.
		if (v == savedTraces_edit) {
			if (!savedTraces_edit.getText().toString().trim()
					.equalsIgnoreCase("Edit")) {
				savedTraces_edit.setText("Edit");
				flag.clear();
				for (int i = 0; i < data_saved.size(); i++) {
					flag.add(false);
				}
				fillSavedTrace(false);
			} else {
				savedTraces_edit.setText("Done");
				fillSavedTrace(true);
			}
		}
	}

	class DeleteSavedTraceClicker implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The tag is the row index; the trace id stored as a string is parsed to an int for
			// the database delete.
			int id = Integer.parseInt(data_saved.get((Integer) v.getTag())
					.getId());
			db.deleteSavedTrace(id);
			data_saved = db.getSavedTrace();
			// id now holds the row index, so flag.remove(int) removes by position, keeping flags
			// aligned. For example, deleting row 2 of 4 leaves 3 flags for rows 0..2.
			id = (Integer) v.getTag();
			flag.remove(id);
			fillSavedTrace(true);
		}

	}

	class OpenDeleteSavedTraceClicker implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Finds the row's delete image by position: the row root's first child, then that
			// child's third child. Reordering the row layout breaks this lookup.
			RelativeLayout r = (RelativeLayout) ll_savedTrace
					.getChildAt((Integer) v.getTag());
			LinearLayout ll = (LinearLayout) r.getChildAt(0);
			ImageView i = (ImageView) ll.getChildAt(2);
			Log.d(tag, "-- DeleteSavedTraceClicker click on "+ (i.getVisibility() == View.VISIBLE));
			// When the delete button is open, it slides 100 pixels right and hides, and the flag
			// is cleared. When closed, it shows and slides back in from the right, and the flag is
			// set.
			if (i.getVisibility() == View.VISIBLE) {
				((ImageView) v).setImageResource(R.drawable.delete_normal);
				TranslateAnimation moveLefttoRight = new TranslateAnimation(0,
						100, 0, 0);
				moveLefttoRight.setDuration(1000);
				moveLefttoRight.setFillAfter(true);
				i.startAnimation(moveLefttoRight);
				i.setVisibility(View.GONE);
				flag.set((Integer) v.getTag(), false);
			} else {
				((ImageView) v).setImageResource(R.drawable.delete_vertical);
				i.setVisibility(View.VISIBLE);
				TranslateAnimation moveLefttoRight = new TranslateAnimation(100,
						0, 0, 0);
				moveLefttoRight.setDuration(1000);
				moveLefttoRight.setFillAfter(true);
				i.startAnimation(moveLefttoRight);
				flag.set((Integer) v.getTag(), true);
			}
			Log.d(tag, "-- DeleteSavedTraceClicker click on  after"+ (i.getVisibility() == View.VISIBLE));
		}
	}

	class AddHistoryPreviousTraceClicker implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Marks the previous trace as saved in tbl_previous_trace, then reloads the saved list
			// and resets all flags to false to match its new size.
			db.execNonQuery("update tbl_previous_trace SET is_saved=1 where _id ="+ data_previous.get((Integer) v.getTag()).getId());
			data_saved = db.getSavedTrace();
			flag.clear();
			for (int i = 0; i < data_saved.size(); i++) {
				flag.add(false);
			}
			fillSavedTrace(false);
			// The saved list was redrawn outside edit mode, so the button text is reset to "Edit"
			// to keep it in step.
			savedTraces_edit.setText("Edit");
			data_previous = db.getPreviouseTrace();
			fillPreviousTrace();
			Log.d(tag, "-- HistoryPreviousTraceClicker click on " + v.getTag());
		}
	}

	class HistoryPreviousTraceClicker implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// The static fields and Constants.isFromHistory must be set before startActivity.
			// FLAG_ACTIVITY_CLEAR_TOP reuses an existing GeoTrace instance if one is already in
			// the task.
			id_trace = data_previous.get((Integer) v.getTag()).getId();
			GeoTrace.time = data_previous.get((Integer) v.getTag()).getTime();
			GeoTrace.url = data_previous.get((Integer) v.getTag()).getUrl();
			
			Constants.isFromHistory = true;

			Intent intent = new Intent(getActivity(), GeoTrace.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right_new,
					R.anim.slide_out_left_new);

			Log.d(tag, "-- HistoryPreviousTraceClicker click on " + v.getTag());
		}
	}

	class SavedTraceClicker implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Works the same as HistoryPreviousTraceClicker, but reads the trace from data_saved.
			id_trace = data_saved.get((Integer) v.getTag()).getId();
			GeoTrace.time = data_saved.get((Integer) v.getTag()).getTime();
			GeoTrace.url = data_saved.get((Integer) v.getTag()).getUrl();
			
			Constants.isFromHistory = true;

			Intent intent = new Intent(getActivity(), GeoTrace.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right_new,
					R.anim.slide_out_left_new);

			Log.d(tag, "-- SavedTraceClicker click on " + v.getTag());
		}
	}

}
