/*
 * Shows and edits the traceroute settings kept in the "Settings" shared preferences file.
 * initialize loads each value into fields and views, and setClick sends every tappable view to
 * onClick. Four rows launch list-picker activities, and their replies come back through
 * onActivityResult, sorted by request code. Picker choices and switch toggles live only in fields
 * and TextViews until Save writes them all with commit and closes the screen; leaving by Back
 * drops them. Two confirmation dialogs act at once instead: one empties the location cache table,
 * the other wipes the preferences and reloads the defaults.
 */
package com.quavinix.traceroute;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavinix.traceroute.database.DBConnect;
import com.quavinix.traceroute.util.Constants;

public class SettingsActivity extends Activity implements View.OnClickListener
 {
	String tag="SettingsActivity";
	/**
	 * Rows that open the four picker screens; onClick matches each one by identity.
	 */
	LinearLayout ll_packetRate,ll_maxTTL,ll_totalPingQueries,ll_packetTimeOut;
	Button btn_save;
	ImageView iv_pingRouteAfterTrace,iv_reverceDNS,iv_locateHopes;
	TextView tv_packetRates,tv_maxTTL,tv_totalPingQueries,tv_packetTimeout,tv_clearLocationCache,tv_restoreDefaultData;
	/**
	 * Request codes passed to startActivityForResult so onActivityResult can tell which picker
	 * answered; they must stay distinct from each other.
	 */
	int req_packetRate=1,req_maxTTL=2,req_totalPingQueries=3,req_packetTimeOut=4;
	/**
	 * Current switch states, shown by swapping the switch_on and switch_off images; they are
	 * persisted only on Save.
	 */
	boolean isPingRouteAfterTrace,isReverceDNS,isLocateHopes;
	Context mContext;
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	
	/**
	 * Index of the checked row in each picker's list, sent as "checkedpos" and stored next to the
	 * display text. The initial values match the defaults read in initialize; for example
	 * packetRatePos 4 is "20 packets/sec", the fifth entry of the packet rate list.
	 */
	int packetRatePos=4,maxTTLPos=2,packetTimeoutPos=4,pingQueriesPos=3;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	 {
		super.onCreate(savedInstanceState);		
		// The layout must be set before initialize, because initialize looks up every view with
		// findViewById.
		setContentView(R.layout.settings);
		mContext=SettingsActivity.this;
		initialize();
		setClick();
	 }
	@Override
	public void onClick(View v) 
	 {
		// Views are compared by reference, so each branch matches exactly one of the views
		// registered in setClick.
		if(v==ll_packetRate)
		 {
			// The picker gets the current position so it can mark that row, and its reply arrives
			// tagged with req_packetRate.
			startActivityForResult((new Intent(this,SettingsPacketRateActivity.class))
					.putExtra("checkedpos", packetRatePos),req_packetRate);
			overridePendingTransition(R.anim.slide_in_right_new,R.anim.slide_out_left_new);
		 }
		else if(v==ll_maxTTL)
		 {
			startActivityForResult((new Intent(SettingsActivity.this,SettingsMaxTTLActivity.class)).putExtra("checkedpos", maxTTLPos), req_maxTTL);
			overridePendingTransition(R.anim.slide_in_right_new,R.anim.slide_out_left_new);
		 }
		else if(v==ll_totalPingQueries)
	 	 {
		    startActivityForResult((new Intent(SettingsActivity.this,SettingsTotalPingQueriesActivity.class)).putExtra("checkedpos", pingQueriesPos), req_totalPingQueries);
		    overridePendingTransition(R.anim.slide_in_right_new,R.anim.slide_out_left_new);
		 }
		else if(v==ll_packetTimeOut)
	 	 {
		    startActivityForResult((new Intent(SettingsActivity.this,SettingsPacketTimeoutActivity.class)).putExtra("checkedpos", packetTimeoutPos), req_packetTimeOut);
		    overridePendingTransition(R.anim.slide_in_right_new,R.anim.slide_out_left_new);
		 }
		else if(v==iv_pingRouteAfterTrace)
	 	 {
		    // The field and its image are flipped together, so the switch on screen always shows
		    // the value Save will store.
		    if(isPingRouteAfterTrace)
		     {
		    	isPingRouteAfterTrace=false;
		    	iv_pingRouteAfterTrace.setImageResource(R.drawable.switch_off);
		     }
		    else
		     {
		    	isPingRouteAfterTrace=true;
		    	iv_pingRouteAfterTrace.setImageResource(R.drawable.switch_on);
		     }
		 }
		else if(v==iv_reverceDNS)
	 	 {
		    if(isReverceDNS)
		     {
		    	isReverceDNS=false;
		    	iv_reverceDNS.setImageResource(R.drawable.switch_off);
		     }
		    else
		     {
		    	isReverceDNS=true;
		    	iv_reverceDNS.setImageResource(R.drawable.switch_on);
		     }
		 }
		else if(v==iv_locateHopes)
	 	 {
		    if(isLocateHopes)
		     {
		    	isLocateHopes=false;
		    	iv_locateHopes.setImageResource(R.drawable.switch_off);
		     }
		    else
		     {
		    	isLocateHopes=true;
		    	iv_locateHopes.setImageResource(R.drawable.switch_on);
		     }
	 	 }
		else if(v==tv_clearLocationCache)		
		 {
			openClearLocatioCacheDialog();
		 }
		else if(v==tv_restoreDefaultData)		
		 {
			openRestoreDefaultDataDialog();
		 }
		else if(v==btn_save)
		 {
			// The keys written here must match the keys read in initialize, or saved values would
			// be ignored on the next load.
			SharedPreferences.Editor editor=sharedPreferences.edit();
			editor.putBoolean("Locate hops", isLocateHopes);
			editor.putBoolean("Reverse Dns", isReverceDNS);
			editor.putBoolean("Ping route", isPingRouteAfterTrace);
			
			// Both the list position and the display text are stored: the position reopens the
			// picker on the same row, and the text fills the row label. For example, choosing "50
			// hops" stores MaxTTL Pos 4 and MaxTTL "50 hops".
			editor.putInt("MaxTTL Pos", maxTTLPos);
			editor.putInt("Packet Rate Pos", packetRatePos);
			editor.putInt("Packet Timeout Pos", packetTimeoutPos);
			editor.putInt("Ping Queries Pos", pingQueriesPos);
			
			editor.putString("MaxTTL", tv_maxTTL.getText().toString().trim());
			editor.putString("Packet Rate",tv_packetRates.getText().toString().trim());
			editor.putString("Packet Timeout",tv_packetTimeout.getText().toString().trim());
			editor.putString("Ping Queries",tv_totalPingQueries.getText().toString().trim());
			
			// commit writes synchronously before finish, so the values are stored by the time the
			// previous screen resumes.
			editor.commit();
			finish();
			overridePendingTransition(R.anim.slide_in_left_new,R.anim.slide_out_right_new);
		 }
	 }
	/**
	 * Reads every stored setting, falling back to a default when a key is missing, and paints the
	 * views to match. It runs from onCreate and again after Restore Defaults clears the file.
	 */
	private void initialize() 
	 {
		ll_packetRate=(LinearLayout) findViewById(R.id.settings_ll_packetRate);
		ll_maxTTL=(LinearLayout) findViewById(R.id.settings_ll_maxTTL);
		ll_totalPingQueries=(LinearLayout) findViewById(R.id.settings_ll_total_ping_queries);
		ll_packetTimeOut=(LinearLayout) findViewById(R.id.settings_ll_packet_timeOut);
		
		btn_save=(Button) findViewById(R.id.settings_btn_save);
		iv_pingRouteAfterTrace=(ImageView) findViewById(R.id.settings_iv_pingRouteAfterTrace);
		iv_reverceDNS=(ImageView) findViewById(R.id.settings_iv_reverceDNS);
		iv_locateHopes=(ImageView) findViewById(R.id.settings_iv_locateHops);
		
		tv_packetRates=(TextView) findViewById(R.id.settings_tv_packetrate);
		tv_maxTTL=(TextView) findViewById(R.id.settings_tv_maxTTL);
		tv_totalPingQueries=(TextView) findViewById(R.id.settings_tv_totalPingQueries);
		tv_packetTimeout=(TextView) findViewById(R.id.settings_tv_packetTimeout);
		tv_clearLocationCache=(TextView) findViewById(R.id.settings_tv_clearLocationCache);
		tv_restoreDefaultData=(TextView) findViewById(R.id.settings_tv_restoreDefaultSettings);
		
		// MODE_PRIVATE keeps the file private to this app. Every read below falls back to a default
		// when its key is absent, and that is what lets Restore Defaults work.
		sharedPreferences=getSharedPreferences("Settings", Context.MODE_PRIVATE);
		editor=sharedPreferences.edit();
		
		tv_packetRates.setText(sharedPreferences.getString("Packet Rate", "20 packets/sec"));
		tv_maxTTL.setText(sharedPreferences.getString("MaxTTL", "30 hops"));
		tv_packetTimeout.setText(sharedPreferences.getString("Packet Timeout", "3000 ms"));
		tv_totalPingQueries.setText(sharedPreferences.getString("Ping Queries", "10 pkts"));
		
		// The position defaults line up with the text defaults above: packet timeout 4 is "3000
		// ms", ping queries 3 is "10 pkts" and max TTL 2 is "30 hops".
		packetRatePos=sharedPreferences.getInt("Packet Rate Pos", 4);
		packetTimeoutPos=sharedPreferences.getInt("Packet Timeout Pos", 4);
		pingQueriesPos=sharedPreferences.getInt("Ping Queries Pos", 3);
		maxTTLPos=sharedPreferences.getInt("MaxTTL Pos", 2);
		
		// All three switches default to on when no value is stored.
		isReverceDNS=sharedPreferences.getBoolean("Reverse Dns", true);
		isLocateHopes=sharedPreferences.getBoolean("Locate hops", true);
		isPingRouteAfterTrace=sharedPreferences.getBoolean("Ping route", true);
				
		if(isReverceDNS)
		 {
			iv_reverceDNS.setImageResource(R.drawable.switch_on);
		 }
		else
		 {
			iv_reverceDNS.setImageResource(R.drawable.switch_off);
		 }
		
		if(isLocateHopes)
		 {
			iv_locateHopes.setImageResource(R.drawable.switch_on);
		 }
		else
		 {
			iv_locateHopes.setImageResource(R.drawable.switch_off);
		 }
		if(isPingRouteAfterTrace)
		 {
			iv_pingRouteAfterTrace.setImageResource(R.drawable.switch_on);
		 }
		else
		 {
			iv_pingRouteAfterTrace.setImageResource(R.drawable.switch_off);
		 }
	 }
	/**
	 * Every view gets this activity as its listener, and onClick tells them apart by identity.
	 */
	private void setClick() 
	 {
		ll_packetRate.setOnClickListener(this);
		ll_maxTTL.setOnClickListener(this);
		ll_totalPingQueries.setOnClickListener(this);
		ll_packetTimeOut.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		iv_pingRouteAfterTrace.setOnClickListener(this);
		iv_reverceDNS.setOnClickListener(this);
		iv_locateHopes.setOnClickListener(this);
		tv_clearLocationCache.setOnClickListener(this);
		tv_restoreDefaultData.setOnClickListener(this);
	 }
	/**
	 * Back leaves without writing anything, so unsaved picker choices and toggles are lost; the
	 * override only adds the reverse slide animation.
	 */
	@Override
	public void onBackPressed() 
	 {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left_new,R.anim.slide_out_right_new);
	 }
	/**
	 * Handles the picker replies. Only RESULT_OK updates a position field and its label, and any
	 * other result leaves both unchanged. The getIntExtra fallbacks repeat the field defaults.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	 {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==req_packetRate)
		 {
			if(resultCode==Activity.RESULT_OK)
			 {
			    // Each picker uses its own extra key ("packetRate", "maxTTL", "totalpingQuery",
			    // "packetTimeOut"), and that key must match the one the picker puts in its result.
			    String result=data.getStringExtra("packetRate");
			    packetRatePos=data.getIntExtra("pos", 4);
			    tv_packetRates.setText(result);
			 }
		 }
		else if(requestCode==req_maxTTL)
		 {
			if(resultCode==Activity.RESULT_OK)
			 {
				Log.d(tag,"  data.getStringExtra(maxTTL) "+data.getStringExtra("maxTTL"));
				String result=data.getStringExtra("maxTTL");
				maxTTLPos=data.getIntExtra("pos", 2);
				tv_maxTTL.setText(result);				
			 }
		 }
		else if(requestCode==req_totalPingQueries)
		 {
			if(resultCode==Activity.RESULT_OK)
			 {
				Log.d(tag,"  data.getStringExtra(totalpingQuery) "+data.getStringExtra("totalpingQuery"));
				String result=data.getStringExtra("totalpingQuery");
				pingQueriesPos=data.getIntExtra("pos", 3);
				tv_totalPingQueries.setText(result);				
			 }
		 }
		else if(requestCode==req_packetTimeOut)
		 {
			if(resultCode==Activity.RESULT_OK)
			 {
				Log.d(tag,"  data.getStringExtra(packetTimeOut) "+data.getStringExtra("packetTimeOut"));
				String result=data.getStringExtra("packetTimeOut");
				packetTimeoutPos=data.getIntExtra("pos", 4);
				tv_packetTimeout.setText(result);				
			 }
		 }
	 }
	/**
	 * Asks for confirmation, then deletes from tbl_geo_location in the database named by
	 * Constants.DB_NAME. The delete takes effect at once, apart from Save, and
	 * setCancelable(false) keeps the dialog open until a button is pressed.
	 */
	public void openClearLocatioCacheDialog()
	 {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
		
		// set dialog message
		alertDialogBuilder
			.setMessage("Clear all Location Data ?")
			.setCancelable(false)
			.setPositiveButton("Clear Cache",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					// A delete with no WHERE clause removes every row in the table.
					new DBConnect(mContext, Constants.DB_NAME).execNonQuery("delete from tbl_geo_location");
					dialog.dismiss();
				}
			  })
			.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					dialog.dismiss();
				}
			}
		);
		
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		
		// show it
		alertDialog.show();
	 }
	/**
	 * Asks for confirmation before resetting all settings; like clearing the cache, the reset does
	 * not wait for Save.
	 */
	public void openRestoreDefaultDataDialog()
	 {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
		
		// set dialog message
		alertDialogBuilder
			.setMessage("Restore Settings to Default ?")
			.setCancelable(false)
			.setPositiveButton("Restore Defaults",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					SharedPreferences.Editor editor=sharedPreferences.edit();
					// clear removes every key, so the initialize call that follows falls back to
					// its defaults for all texts, positions and switch states.
					editor.clear();
					editor.commit();
					// initialize re-reads the preferences and repaints the views. The listeners
					// set in setClick stay attached because findViewById returns the same view
					// objects.
					initialize();
					dialog.dismiss();
				}
			  })
			.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					dialog.dismiss();
				}
			}
		);
		
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		
		// show it
		alertDialog.show();
	 }
 }
