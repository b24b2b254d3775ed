/*
 * Lets the user pick how many ping queries to send and returns the choice to the caller. onCreate
 * builds the list and passes it, along with the caller's "checkedpos", to Adapter. The button and
 * Back both finish with RESULT_OK, sending the entry at Adapter.SelectedPosition, relabelled,
 * under "totalpingQuery" and its index under "pos".
 */
package com.quavinix.traceroute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.quavinix.traceroute.adapter.Adapter;

import java.util.ArrayList;

public class SettingsTotalPingQueriesActivity extends Activity
 {
	ArrayList<String> data=new ArrayList<String>();
	Adapter adapter;
	ListView lv_list;
	Button btn;
	Context mContext;
	/**
	 * The initial 2 is overwritten in onCreate by the caller's "checkedpos".
	 */
	int checked=2;
	SharedPreferences sharedPreferences;
	String tag="SettingsTotalPingQueriesActivity";
	@Override
	public void onCreate(Bundle savedInstanceState) 
	 {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_total_pin_queries);
		mContext=SettingsTotalPingQueriesActivity.this;
		
		// The caller stores indexes into this list, so the order must stay fixed: index 3, "10
		// ping query", is the caller's default position.
		data.add("1 ping query");
		data.add("3 ping query");
		data.add("5 ping query");
		data.add("10 ping query");
		data.add("20 ping query");
		data.add("50 ping query");
		data.add("100 ping query");
		data.add("1000 ping query");
		
		checked=getIntent().getExtras().getInt("checkedpos");
		lv_list=(ListView) findViewById(R.id.setting_totalPingQuery_lv_list);
		adapter=new Adapter(mContext, data, checked);
	    lv_list.setAdapter(adapter);
	    
	    btn=(Button) findViewById(R.id.settings_totalPingQuery_btn_settings);
	    btn.setOnClickListener(new View.OnClickListener() 
	     {						
			@Override
			public void onClick(View v) 
			 {
				// the main screen shows the count as "pkts"
				String s=data.get(Adapter.SelectedPosition).replace("ping query", "pkts");
				// After the replace, "10 ping query" becomes "10 pkts", which is the same text as
				// the caller's default label for position 3.
				setResult(Activity.RESULT_OK,new Intent()
				.putExtra("totalpingQuery", s)
				.putExtra("pos", Adapter.SelectedPosition));
				finish();
				overridePendingTransition(R.anim.slide_in_left_new,R.anim.slide_out_right_new);				
			 }
		});
	 }
	@Override
	public void onBackPressed() 
	 {
		// Back applies the same conversion and also returns RESULT_OK, so both exits give the
		// caller an identical label format.
		String s=data.get(Adapter.SelectedPosition).replace("ping query", "pkts");
        setResult(Activity.RESULT_OK,new Intent()
		.putExtra("totalpingQuery", s)
		.putExtra("pos", Adapter.SelectedPosition));
        finish();
	    overridePendingTransition(R.anim.slide_in_left_new,R.anim.slide_out_right_new);				
	 }
 }
