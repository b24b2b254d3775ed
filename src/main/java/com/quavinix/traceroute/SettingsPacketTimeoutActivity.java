/*
 * Lets the user pick a packet timeout from a fixed list and sends it back to the caller. onCreate
 * builds the list and gives it, along with the caller's "checkedpos", to Adapter. Both the button
 * and Back finish with RESULT_OK, carrying the entry at Adapter.SelectedPosition under
 * "packetTimeOut" and its index under "pos".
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

public class SettingsPacketTimeoutActivity extends Activity
 {
	ArrayList<String> data=new ArrayList<String>();
	Adapter adapter;
	ListView lv_list;
	Button btn;
	Context mContext;
	/**
	 * The initial 2 is replaced in onCreate by the caller's "checkedpos".
	 */
	int checked=2;
	SharedPreferences sharedPreferences;
	String tag="SettingsPacketTimeoutActivity";
	@Override
	public void onCreate(Bundle savedInstanceState) 
	 {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_packet_timeout);
		mContext=SettingsPacketTimeoutActivity.this;
		
		// The entry order is tied to the positions the caller stores: index 4, "3000 ms", is the
		// caller's default position and label.
		data.add("500 ms");
		data.add("1000 ms");
		data.add("1500 ms");
		data.add("2000 ms");
		data.add("3000 ms");
		data.add("5000 ms");
		data.add("10000 ms");
		data.add("50000 ms");
		
		checked=getIntent().getExtras().getInt("checkedpos");
		lv_list=(ListView) findViewById(R.id.setting_packetTimeOut_lv_list);
		adapter=new Adapter(mContext, data, checked);
	    lv_list.setAdapter(adapter);
	    
	    btn=(Button) findViewById(R.id.settings_packetTimeOut_btn_settings);
	    btn.setOnClickListener(new View.OnClickListener() 
	     {						
			@Override
			public void onClick(View v) 
			 {
				// The selection comes from the static Adapter.SelectedPosition, so the index and
				// the text always refer to the same entry.
				setResult(Activity.RESULT_OK,new Intent()
				.putExtra("packetTimeOut", data.get(Adapter.SelectedPosition))
				.putExtra("pos", Adapter.SelectedPosition));
				finish();
				overridePendingTransition(R.anim.slide_in_left_new,R.anim.slide_out_right_new);				
			 }
		});
	 }	
	@Override
	public void onBackPressed() 
	 {
        // Back confirms with RESULT_OK just like the button, returning the current selection.
        setResult(Activity.RESULT_OK,new Intent()
		.putExtra("packetTimeOut", data.get(Adapter.SelectedPosition))
		.putExtra("pos", Adapter.SelectedPosition));
        finish();
	    overridePendingTransition(R.anim.slide_in_left_new,R.anim.slide_out_right_new);				
	 }
 }
