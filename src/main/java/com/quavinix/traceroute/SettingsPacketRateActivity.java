/*
 * Lets the user pick a packet rate from a fixed list and returns it to the caller. onCreate fills
 * the list and passes it, along with the caller's "checkedpos", to Adapter. The button and Back
 * both finish with RESULT_OK, sending the entry at Adapter.SelectedPosition under "packetRate" and
 * its index under "pos".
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

public class SettingsPacketRateActivity extends Activity
 {
	ArrayList<String> data=new ArrayList<String>();
	Adapter adapter;
	ListView lv_list;
	Button btn;
	Context mContext;
	int checked;
	SharedPreferences sharedPreferences;
	String tag="SettingsPacketRateActivity",selectedText="";
	@Override
	public void onCreate(Bundle savedInstanceState) 
	 {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_packet_rate);
		mContext=SettingsPacketRateActivity.this;

		// The caller stores positions into this list, so the order must stay fixed: index 4, "20
		// packets/sec", is the caller's default position and default label.
		data.add("1 packets/sec");
		data.add("2 packets/sec");
		data.add("5 packets/sec");
		data.add("10 packets/sec");
		data.add("20 packets/sec");
		data.add("30 packets/sec");
		data.add("50 packets/sec");
		data.add("100 packets/sec");
		
		checked=getIntent().getExtras().getInt("checkedpos");
		lv_list=(ListView) findViewById(R.id.setting_packet_rate_lv_list);
		adapter=new Adapter(mContext, data, checked);
	    lv_list.setAdapter(adapter);
	    
	    btn=(Button) findViewById(R.id.settings_packet_rate_btn_settings);
	    btn.setOnClickListener(new View.OnClickListener() 
	     {						
			@Override
			public void onClick(View v) 
			 {
				// The entry text goes back unchanged and becomes the row label, for example "5
				// packets/sec" for index 2.
				setResult(Activity.RESULT_OK,new Intent()
		        .putExtra("packetRate", data.get(Adapter.SelectedPosition))
		        .putExtra("pos", Adapter.SelectedPosition));
				finish();	
				overridePendingTransition(R.anim.slide_in_left_new,R.anim.slide_out_right_new);
			 }
		});
	 }
	@Override
	public void onBackPressed() 
	 {
        // Back returns RESULT_OK with the current selection as well, so it acts like the button
        // instead of cancelling.
        setResult(Activity.RESULT_OK,new Intent()
        .putExtra("packetRate", data.get(Adapter.SelectedPosition))
        .putExtra("pos", Adapter.SelectedPosition));
        finish();	
        overridePendingTransition(R.anim.slide_in_left_new,R.anim.slide_out_right_new);
	 }
 }
