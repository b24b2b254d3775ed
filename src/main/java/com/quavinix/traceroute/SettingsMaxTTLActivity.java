/*
 * Lets the user pick a maximum hop count from a fixed list and returns it to the caller. onCreate
 * fills the list and hands it, along with the caller's "checkedpos", to Adapter. Both the button
 * and Back finish with RESULT_OK, putting the entry at Adapter.SelectedPosition under "maxTTL" and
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

public class SettingsMaxTTLActivity extends Activity
 {
	ArrayList<String> data=new ArrayList<String>();
	Adapter adapter;
	ListView lv_list;
	Button btn;
	Context mContext;
	int checked;
	SharedPreferences sharedPreferences;
	String tag="SettingsMaxTTLActivity";
	@Override
	public void onCreate(Bundle savedInstanceState) 
	 {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_max_ttl);
		mContext=SettingsMaxTTLActivity.this;
		
		// The caller stores the index, so the order matters: index 2 must stay "30 hops" to match
		// the caller's defaults, and inserting an entry would shift every stored position.
		data.add("10 hops");
		data.add("20 hops");
		data.add("30 hops");
		data.add("40 hops");
		data.add("50 hops");
		data.add("70 hops");
		data.add("100 hops");
		checked=getIntent().getExtras().getInt("checkedpos");
		lv_list=(ListView) findViewById(R.id.setting_maxtTTL_lv_list);
		adapter=new Adapter(mContext, data, checked);
	    lv_list.setAdapter(adapter);
	    
	    btn=(Button) findViewById(R.id.settings_max_TTL_btn_settings);
	    btn.setOnClickListener(new View.OnClickListener() 
	     {						
			@Override
			public void onClick(View v) 
			 {
		        // The chosen row is read from the static field Adapter.SelectedPosition, not from
		        // this activity's checked field.
		        setResult(Activity.RESULT_OK,new Intent()
		        .putExtra("maxTTL", data.get(Adapter.SelectedPosition))
		        .putExtra("pos", Adapter.SelectedPosition));
		        finish();
		        overridePendingTransition(R.anim.slide_in_left_new,R.anim.slide_out_right_new);
			 }
		});
	 }	
	@Override
	public void onBackPressed() 
	 {
        // Back also reports RESULT_OK with the current selection, so leaving this way confirms
        // rather than cancels.
        setResult(Activity.RESULT_OK,new Intent()
        .putExtra("maxTTL", data.get(Adapter.SelectedPosition))
        .putExtra("pos", Adapter.SelectedPosition));
        finish();	
        overridePendingTransition(R.anim.slide_in_left_new,R.anim.slide_out_right_new);
	 }
 }
