/*
 * Runs a route trace to the host typed in the input box and shows the hops as a list, a latency
 * graph and map points. A trace start resets state and calls startTraceRoute, which creates one
 * RouteNode per TTL; each node's thread sends a single ping with that TTL through ShellPool, reads
 * the replying address, geolocates and reverse-resolves it, then reports through RouteNodeDone or
 * RouteNodeFailed. Those move nodes from runninglist into the hop-ordered routelist on the UI
 * thread under Lock, and an empty runninglist triggers TraceCompleted. That starts traceTimer,
 * which waits for the probe threads to end, saves the trace and, if the "Ping route" setting is
 * on, starts the ping phase. The ping phase spawns threads that serialize on pingMethod, and
 * pingTimer watches them until none is alive.
 */
package com.quavinix.traceroute;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.model.Marker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quavinix.traceroute.database.DBConnect;
import com.quavinix.traceroute.settingPopup.ActionItem;
import com.quavinix.traceroute.settingPopup.QuickAction;
import com.quavinix.traceroute.util.Constants;
import com.quavinix.traceroute.util.GeoLocation;
import com.quavinix.traceroute.util.GetCurrentLocation;
import com.quavinix.traceroute.util.TraceRecord;
import com.quavinix.traceroute.util.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

import org.achartengine.GraphicalView;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class GeoTrace extends BaseActivity implements View.OnClickListener {
	/**
	 * Opened on "traceroute.sqlite"; holds the saved target names, the per-IP geolocation cache
	 * and the saved traces with their hops.
	 */
	DBConnect db;
	GeoLocation list = new GeoLocation();
	private MenuItem mGoItem;
	private MenuItem mClearItem;
	Button btn_list, btn_trace, btn_map, btn_ping,btn_graph;
	TextView headerName,deviceName,hopFound;
	float graphWidth,graphHeight;
	private ViewFlipper vf;
	int lastPage = 0;
	private int height, width;
	Activity activity;
	ImageView iv_setting, headerImage;
	LinearLayout iv_history;
	/**
	 * Result of the most recent shell ping read in pingMethod; only written inside that
	 * synchronized method, so ping threads never read it concurrently.
	 */
	ShellPool.ShellResult r;
	String target;
	public String OriginalIppacket;
	double OriginalIpmax = -1;
	double OriginalIpmin = -1;
	double OriginalIplast = -1;
	public int OriginalIpmscount = 0;
	public double OriginalIpms = -1;
	public boolean OriginalIppacketLost = false;
	AutoCompleteTextView trace_name;
	/**
	 * Set when a trace finishes in traceTimerTask and read by sendEmail for the subject and body;
	 * onResume also copies url into the input box when returning from history.
	 */
	public static String url = "";
	public static String time = "";
	QuickAction quickAction;
	/**
	 * RunningTrace is true from startTraceRoute until TraceCompleted; while it is true the adapter
	 * answers out-of-range positions with null or 999 instead of reading the list.
	 */
	boolean RunningTrace = false;
	boolean TraceComplete = false;
	RouteNode rn;
	/**
	 * Monitor for runninglist and routelist changes and for every adapter read, so UI-thread
	 * drawing never sees a list half way through an insert or removal.
	 */
	Object Lock = new Object();
	List<String> lines;
	RelativeLayout ll_graph;
	private Context mContext;
	LinearLayout ll_list;
	ListView lv_list;
	/**
	 * Read from settings strings such as "30 hops" and "10 pkts" by taking the first
	 * space-separated word, so the setting text must start with a number.
	 */
	int noOfHops, noOfPackets;
	double intervalPackets, packetTimeOut;
	ProgressBar customProgressBar;
	int maptraceprogress;
	Timer traceTimer;
	SharedPreferences sharedPreferences;
	private ViewGroup infoWindow;
	private TextView infoTitle;
	private TextView infoSnippet;
	private ImageButton infoButton;
	private OnInfoWindowElemTouchListener infoButtonListener;
	int pingLoop, pingPos;
	GraphicalView mChartView;
	View mainLayout;
	Timer pingTimer;
	/**
	 * While true, each row drawn by the adapter rewrites the header with the count of hops found
	 * so far.
	 */
	boolean isTracing;
	Thread pingThread;
	
	/**
	 * Static, so the finished hops outlive this activity instance; kept in ascending hop order by
	 * RouteNodeDone, and both adapters wrap this same list object.
	 */
	static List<RouteNode> routelist = new LinkedList<RouteNode>();
	/**
	 * Nodes whose probe has not yet reported; the trace counts as finished as soon as this list
	 * becomes empty.
	 */
	List<RouteNode> runninglist = new LinkedList<RouteNode>();

	/**
	 * Probe threads started by the RouteNode(String,int) constructor; traceTimerTask counts the
	 * live ones to decide when the trace has fully ended.
	 */
	List<Thread> threads = new ArrayList<Thread>();
	/**
	 * True when the trace button will start a trace, false while one is in progress so the same
	 * button stops it.
	 */
	boolean traceStart = true;
	/**
	 * Set by each trace start and cleared by TraceCompleted, so traceTimer is created once per
	 * trace even if TraceCompleted runs again.
	 */
	boolean firstTime=false;
	
	

	/**
	 * Builds the screen, loads the saved target names into the autocomplete box and wires the
	 * three ways to start a trace: picking a suggestion, the keyboard action and the trace button.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.geo_trace_main);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionbarsetUp();
		setSlidingActionBarEnabled(true);
		
		
		mainLayout = findViewById(R.id.geo_trace_main_layout);
		
		// Lookup the AdView in the layout
		AdView adView = (AdView) this.findViewById(R.id.ad);
		// Initiate a generic request to load it with an ad
		AdRequest adRequest =  new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		
		// initilizer variables
		DisplayMetrics dm = new DisplayMetrics();
		// The graph is sized from the whole display, e.g. a 720 by 1280 pixel screen gives a 720
		// by 870.4 pixel graph area.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.height = dm.heightPixels;
		this.width = dm.widthPixels;
		
		
		graphWidth=width;
		graphHeight=height*0.68f;
		
		mContext = this;
		activity = this;

		vf = (ViewFlipper) findViewById(R.id.vfShow);
		quickAction = new QuickAction(this, LinearLayout.VERTICAL);

		btn_trace = (Button) findViewById(R.id.geo_trace_btn_trace);
		btn_ping=(Button)findViewById(R.id.geo_trace_btn_ping);
		btn_list=(Button)findViewById(R.id.geo_trace_btn_list);
		btn_graph=(Button)findViewById(R.id.geo_trace_btn_graph);
		btn_map=(Button)findViewById(R.id.geo_trace_btn_map);
		trace_name = (AutoCompleteTextView) findViewById(R.id.geo_trace_main_et_url);
		trace_name.setText("www.google.com");
		trace_name.setSelection(trace_name.getText().toString().length());
		db = new DBConnect(this, "traceroute.sqlite");
		Constants.trace_names.clear();
		// Replaces the in-memory list with the saved names; the same list feeds the autocomplete
		// and grows whenever a new name is traced.
		Constants.trace_names = db.getURL();
		for (int i = 0; i < Constants.trace_names.size(); i++) {
			Log.d("Traces", Constants.trace_names.get(i));
		}
		
		// Shows the most recently added saved name, so the URL table must hold at least one row
		// when the screen opens.
		trace_name.setText(Constants.trace_names.get(Constants.trace_names.size()-1));
		trace_name.setSelection(trace_name.getText().toString().length());
		ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(this,R.layout.my_list_item,  Constants.trace_names);
		trace_name.setAdapter(aAdapter);
		trace_name.setThreshold(1);
		// Each touch rebuilds the adapter from the current name list and opens the full dropdown;
		// returning false lets the normal touch handling, such as placing the cursor, still run.
		trace_name.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(mContext,R.layout.my_list_item, Constants.trace_names);
				trace_name.setAdapter(aAdapter);
				trace_name.showDropDown();
				return false;
			}
		});
		
		// Picking a suggestion starts a trace at once with the same reset sequence as the keyboard
		// action and trace button, but skips saving the name since it already came from the list.
		trace_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				if (util.isNetworkAvailable(GeoTrace.this)) {
					trace_name.dismissDropDown();
					for (Thread thread : threads) {
						if (thread.isAlive())
							thread.interrupt();
					}
					if(pingTimer!=null){
						pingTimer.cancel();
						pingTimer=null;
					}
					if(traceTimer!=null){
						traceTimer.cancel();
						traceTimer=null;
					}
					
					for(Thread thread : pingthreads){
						if(thread.isAlive())
							thread.interrupt();
					}
					// Lets the coming TraceCompleted call create traceTimer for this trace.
					firstTime=true;
					pingDisabled();
					traceEnabled();
					lattitude.clear();
					longitude.clear();
					drawDummyGraph();
					threads.clear();
					traceStart = false;
					btn_trace.setBackgroundResource(R.drawable.btn_stop_trace_enabled);
					customProgressBar.setVisibility(View.VISIBLE);
					hopFound.setText("");
					target = trace_name.getText().toString().trim();
					lv_list.setAdapter(adapter);
					// If the framework hands back a List retained from a previous instance, its
					// nodes are appended to routelist and the trace is marked complete without
					// probing; otherwise startTraceRoute probes the target.
					Object o = getLastNonConfigurationInstance();
					if (o != null && o instanceof List) {
						List<RouteNode> lastroutelist = ((List<RouteNode>) o);
						routelist.addAll(lastroutelist);
						TraceCompleted();
					} else
						startTraceRoute(target);
					InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
					isTracing = true;
				} else {
					Toast.makeText(GeoTrace.this, "No internet connection",Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// Looked up after the listeners above are attached; those listeners only touch lv_list
		// when invoked, by which time this assignment has run.
		lv_list = (ListView) findViewById(R.id.geo_trace_main_list);
		ll_graph = (RelativeLayout) findViewById(R.id.graph_rl_graph);
		
		Log.e("***----- *****", "W = "+ll_graph.getWidth());
		customProgressBar = (ProgressBar) findViewById(R.id.custom);
		btn_trace.setOnClickListener(this);
		btn_ping.setOnClickListener(this);
		btn_list.setOnClickListener(this);
		btn_graph.setOnClickListener(this);
		btn_map.setOnClickListener(this);

		ActionItem item_emailTrace = new ActionItem(1,"Email Trace", getResources().getDrawable(R.drawable.mail));
		ActionItem item_traceSetting = new ActionItem(2, "Trace Settings",getResources().getDrawable(R.drawable.set));
		ActionItem item_usingGeoTrace = new ActionItem(3, "Using Trace Route",null);
		ActionItem item_about = new ActionItem(4, "About", null);
		ActionItem item_cancel = new ActionItem(5, "Cancel", null);
		quickAction.addActionItem(item_emailTrace);
		quickAction.addActionItem(item_traceSetting);
		quickAction.addActionItem(item_usingGeoTrace);
		quickAction.addActionItem(item_about);
		quickAction.addActionItem(item_cancel);
		
		View header=getLayoutInflater().inflate(R.layout.geo_trace_list_row_header, null);
		headerName=(TextView)header.findViewById(R.id.geo_trace_main_tv_header);
		deviceName=(TextView)header.findViewById(R.id.geoTraceListRowHeader_tv_deviceName);
		
		// With no account matching the email pattern the name is empty and split yields one empty
		// element, so the label reads "'s phone"; an account whose part before "@" is "user" gives
		// "user's phone".
		String nameEmail=getConfigureEmail(mContext);
		String[] name=nameEmail.split("@");
		
		deviceName.setText(name[0]+"'s phone");
		hopFound=(TextView)header.findViewById(R.id.geoTraceListRowHeader_tv_hopeFound);
		headerImage=(ImageView)header.findViewById(R.id.geo_trace_main_iv_bookmark);
		// The header is added before any adapter; the null adapter leaves only the header visible
		// until a trace attaches the route adapter.
		lv_list.addHeaderView(header);
		lv_list.setAdapter(null);
		

		quickAction.setOnActionItemClickListener(new ActionClick());

		sharedPreferences = getSharedPreferences("Settings", Context.MODE_PRIVATE);

		infoWindow = (ViewGroup) getLayoutInflater().inflate(
				R.layout.info_window, null);
		infoTitle = (TextView) infoWindow.findViewById(R.id.title);
		infoSnippet = (TextView) infoWindow.findViewById(R.id.snippet);
		infoButton = (ImageButton) infoWindow.findViewById(R.id.button);

		infoButtonListener = new OnInfoWindowElemTouchListener(
				infoButton,
				getResources().getDrawable(R.drawable.map_infowindow_arrow),
				getResources().getDrawable(R.drawable.map_infowindow_arrow)) {
			// Marker titles other than the device's own are read by their second word without its
			// first character, e.g. a second word "#3" gives 3, passed as zero-based position 2.
			@Override
			protected void onClickConfirmed(View v, Marker marker) {
				if(!marker.getTitle().trim().contains("'s phone")){
					String[] pos=marker.getTitle().split(" ");
					int position=Integer.parseInt(pos[1].substring(1,pos[1].length()));
					mContext.startActivity(new Intent(mContext,HopActivity.class).putExtra("position", position-1).putExtra("From", "Map"));
					((Activity)mContext).overridePendingTransition(R.anim.slide_in_right_new,R.anim.slide_out_left_new);
				}
			}
		};
		infoButton.setOnTouchListener(infoButtonListener);

		// Besides the shared start sequence, this path stores a name not seen before in
		// list_of_url and in the in-memory list; returning false lets the keyboard's default
		// action run as well.
		trace_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				if (trace_name.getEditableText().toString().trim().length() == 0) {
					Toast.makeText(GeoTrace.this,"Please enter website name", Toast.LENGTH_SHORT).show();
				} else {
					if (util.isNetworkAvailable(GeoTrace.this)) {
						trace_name.dismissDropDown();
						for (Thread thread : threads) {
							if (thread.isAlive())
								thread.interrupt();
						}
						if(pingTimer!=null){
							pingTimer.cancel();
							pingTimer=null;
						}
						
						if(traceTimer!=null){
							traceTimer.cancel();
							traceTimer=null;
						}
						
					if(	!Constants.trace_names.contains(trace_name.getEditableText().toString().trim())){
					String query="insert into list_of_url values(NULL, '"+escapeSql(trace_name.getEditableText().toString().trim())+"')";
					Log.d("fixshit", "Query: "+query);
					db.execNonQuery(query);
					Constants.trace_names.add(trace_name.getEditableText().toString().trim());
					}
					for(Thread thread : pingthreads){
							if(thread.isAlive())
								thread.interrupt();
						}
					
					firstTime=true;
					pingDisabled();
					traceEnabled();	
					lattitude.clear();
					longitude.clear();
					drawDummyGraph();
						threads.clear();
						traceStart = false;
						InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
						btn_trace.setBackgroundResource(R.drawable.btn_stop_trace_enabled);
						customProgressBar.setVisibility(View.VISIBLE);
						hopFound.setText("");
						target = trace_name.getText().toString().trim();

						lv_list.setAdapter(adapter);
						Object o = getLastNonConfigurationInstance();
						if (o != null && o instanceof List) {
							List<RouteNode> lastroutelist = ((List<RouteNode>) o);
							routelist.addAll(lastroutelist);
							TraceCompleted();
						} else
							startTraceRoute(target);
						isTracing = true;
					} else {
						Toast.makeText(GeoTrace.this, "No internet connection",Toast.LENGTH_SHORT).show();
					}
				}
				return false;
			}
		});
		// Ping stays disabled until a trace has produced hops, and an empty placeholder graph
		// fills the graph page.
		pingDisabled();
		drawDummyGraph();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Dispatches on the clicked view: ping start/stop, the three page buttons, the settings and
	 * history header icons, and trace start/stop.
	 */
	@Override
	public void onClick(View v) {
		if(v==btn_ping){
			if(trace_name.getEditableText().toString().trim().length()>0){
		      // pingStart true means this click starts pinging; otherwise it stops the running
		      // ping session.
		      if(pingStart){
		    	  
		    	 // Resets every hop's ping statistics to the no-data values (-1 for timings, 0 for
		    	 // counts, empty packet text) that getView, drawGraph and sendEmail test for.
		    	 for(int i=0;i<routelist.size();i++){
		    		RouteNode rn=routelist.get(i);
		    		rn.packetNumber=0;
						rn.max = -1;
						rn.min = -1;
						rn.ms = -1;
						rn.mscount = 0;
						rn.lost = 0;
						rn.last = -1;
						rn.packet = "";
						rn.packetLost = false;
		    	 }
		    	  ping_total_pos=-1;
		    	  ping_pos=-1;
		    	  pingVal=0;
		    	  Refresh();
		    	  pingStart=false;
		    	  pingthreads.clear();
		    	 if(pingTimer!=null){
		    		 pingTimer.cancel();
		    		 pingTimer=null;
		    	 }
		    	 if(traceTimer!=null){
		    		 traceTimer.cancel();
		    		 traceTimer=null;
		    	 }
		    	  customProgressBar.setVisibility(View.VISIBLE);
		    	  pingEnabled();
		    	  btn_ping.setBackgroundResource(R.drawable.btn_stop_ping_enabled);
		    	  traceDisabled();
	    		  pingallIp();
	    		  // pingTimer is created on a helper thread after a one-second sleep and then
	    		  // polls every 500 ms; pingTimerTask ends the session once no ping thread is
	    		  // alive.
	    		  pingThread=new Thread(new Runnable() {
	    			
	    			@Override
	    			public void run() {
	    				try {
							Thread.sleep(1000);
							pingTimer=new Timer();
							pingTimer.schedule(new pingTimerTask(), 0, 500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
	    				
	    			}
	    		});
	    		  pingThread.start();
		      }
		      else{
		    	  for (Thread thread : pingthreads) {
		  			if (thread.isAlive())
		  				thread.interrupt();
		  		  }
		    	  if(pingTimer!=null){
		    		  pingTimer.cancel();
		    		  pingTimer=null;
		    	  }
		    	  if(traceTimer!=null){
		    		  traceTimer.cancel();
		    		  traceTimer=null;
		    	  }
		    	  
		    	  pingthreads.clear();
		    	  customProgressBar.setVisibility(View.INVISIBLE);
		    	  pingStart=true;
		    	 // Records the hop count and list at the moment pinging stops.
		    	 pingPos=routelist.size();
		    	 temp=routelist;
		    	 pingEnabled();
		  		  traceEnabled();
		  		headerName.setText("Press Trace to begin");
		  		hopFound.setText("");
		  		ping_total_pos=-1;
		    	  ping_pos=-1;
		    	  pingVal=0;
		  		// A trace still in progress is stopped too: its probe threads are interrupted and
		  		// the graph is cleared.
		  		if(!traceStart){
		  		traceEnabled();	
				pingDisabled();
				for (Thread thread : threads) {
					if (thread.isAlive())
						thread.interrupt();
				}
		  		headerName.setText(getResources().getString(R.string.Trace_text));
				ll_graph.removeAllViews();
				traceStart = true;
				isTracing = false;
		  		}
		      }
			}
		}
		else if (v == btn_list) {
			// Because lastPage is set to 0 just before the check, the list page always enters with
			// the right_in and right_out animations.
			lastPage = 0;
			// The map page is hidden whenever another page is shown, and the sliding menu takes
			// full-screen touches everywhere except on the map page, where its touch mode is none.
			vf.getChildAt(2).setVisibility(View.INVISIBLE);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			if (lastPage > 0) {
				vf.setInAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.left_in));
				vf.setOutAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.left_out));
			} else {
				vf.setInAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.right_in));
				vf.setOutAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.right_out));
			}
				vf.setDisplayedChild(0);
			btn_list.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_gray));
			btn_graph.setBackgroundDrawable(getResources().getDrawable(R.drawable.graph_black));
			btn_map.setBackgroundDrawable(getResources().getDrawable(R.drawable.map_black));
		}

		else if (v == btn_graph) {
			vf.getChildAt(2).setVisibility(View.INVISIBLE);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			// The slide direction depends on the page last recorded: coming from the list slides
			// left, from the map slides right; lastPage is not changed here.
			if (lastPage == 0) {
				vf.setInAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.left_in));
				vf.setOutAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.left_out));
			} else {
				vf.setInAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.right_in));
				vf.setOutAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.right_out));
			}
			vf.setDisplayedChild(1);
			btn_list.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_black));
			btn_graph.setBackgroundDrawable(getResources().getDrawable(R.drawable.graph_gray));
			btn_map.setBackgroundDrawable(getResources().getDrawable(R.drawable.map_black));
		}

		else if (v == btn_map) {
			vf.getChildAt(2).setVisibility(View.VISIBLE);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			lastPage = 2;
			vf.setInAnimation(AnimationUtils.loadAnimation(mContext,R.anim.left_in));
			vf.setOutAnimation(AnimationUtils.loadAnimation(mContext,R.anim.left_out));
			
			vf.setDisplayedChild(2);
			btn_list.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_black));
			btn_graph.setBackgroundDrawable(getResources().getDrawable(R.drawable.graph_black));
			btn_map.setBackgroundDrawable(getResources().getDrawable(R.drawable.map_gray));
			GetCurrentLocation location=new GetCurrentLocation(this);
			location.CurrentLocation();
			
		}
		else if (v == iv_setting) {
			quickAction.show(v);
		} else if (v == iv_history) {
			toggle();
		}
		else if (v == btn_trace) {
			if (trace_name.getEditableText().toString().trim().length() == 0) {
				Toast.makeText(this, "Please enter website name",Toast.LENGTH_SHORT).show();
			} else {
				if (!traceStart) {
					traceEnabled();	
					pingDisabled();
					for (Thread thread : threads) {
						if (thread.isAlive())
							thread.interrupt();
					}
					headerName.setText(getResources().getString(R.string.Trace_text));
					ll_graph.removeAllViews();
					traceStart = true;
					isTracing = false;
	
				} else {
					if (util.isNetworkAvailable(GeoTrace.this)) {
						if (!Constants.trace_names.contains(trace_name.getEditableText().toString().trim())) {
							db.execNonQuery("insert into list_of_url values('', '"+ escapeSql(trace_name.getEditableText().toString().trim())	+ "')");
							Constants.trace_names.add(trace_name.getEditableText().toString().trim());
						}
	
						threads.clear();
						traceStart = false;
						for (Thread thread : pingthreads) {
							if (thread.isAlive())
								thread.interrupt();
						}
						for (Thread thread : threads) {
							if (thread.isAlive())
								thread.interrupt();
						}
						if(pingTimer!=null){
							pingTimer.cancel();
							pingTimer=null;
						}
						
						if(traceTimer!=null){
							traceTimer.cancel();
							traceTimer=null;
						}
						firstTime=true;
						traceEnabled();
						pingDisabled();
						lattitude.clear();
						longitude.clear();
						drawDummyGraph();
						InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
						btn_trace.setBackgroundResource(R.drawable.btn_stop_trace_enabled);
						customProgressBar.setVisibility(View.VISIBLE);
						hopFound.setText("");
						target = trace_name.getText().toString().trim();
						
	
						
						lv_list.setAdapter(adapter);
						Object o = getLastNonConfigurationInstance();
						if (o != null && o instanceof List) {
							List<RouteNode> lastroutelist = ((List<RouteNode>) o);
							routelist.addAll(lastroutelist);
							TraceCompleted();
						} else
							startTraceRoute(target);
						isTracing = true;
	
					} 
					else {
						Toast.makeText(this, "No internet connection",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
	
		}
	}

	/**
	 * Interrupts all probe and ping threads and cancels both timers before leaving, so no timer
	 * task keeps posting work to the finished screen.
	 */
	@Override
	public void onBackPressed() {
		for (Thread trace : threads) {
			if (trace.isAlive())
				trace.interrupt();
		}
		threads.clear();

		for (Thread ping : pingthreads) {
			if (ping.isAlive())
				ping.interrupt();
		}
		pingthreads.clear();
		if(traceTimer!=null){
			traceTimer.cancel();
			traceTimer=null;
		}
		if(pingTimer!=null){
			pingTimer.cancel();
			pingTimer=null;
		}

		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left_new,R.anim.slide_out_right_new);

	}

	private static final int GO_ITEM_ID = 1;
	private static final int CLEAR_ITEM_ID = 2;
	/**
	 * Parses "MaxTTL" and "Ping Queries" and creates one node per TTL from 1 to noOfHops-1, e.g.
	 * "30 hops" gives 29 nodes; each constructor starts its probe thread at once. Nodes left from
	 * an earlier trace are cancelled under Lock first, so their late results are ignored.
	 */
	protected void startTraceRoute(String text) {
		String[] hops = sharedPreferences.getString("MaxTTL", "30 hops").split(" ");
		noOfHops = Integer.parseInt(hops[0]);
		String[] packets = sharedPreferences.getString("Ping Queries","10 pkts").split(" ");
		noOfPackets = Integer.parseInt(packets[0]);
		customProgressBar.setVisibility(View.VISIBLE);
		synchronized (Lock) {
			RunningTrace = true;
			TraceComplete = false;

			for (RouteNode rn : runninglist)
				rn.Cancel();
			for (RouteNode rn : routelist)
				rn.Cancel();

			routelist.clear();
			Refresh();
			runninglist.clear();
			headerName.setText("Press Stop Tarce to abort");
			for (int i = 1; i < this.noOfHops; i++)
				runninglist.add(new RouteNode(text, i));

		}
	}

	/**
	 * Returns the last account name that matches the email pattern, or an empty string when none
	 * matches or the lookup throws.
	 */
	public static String getConfigureEmail(Context context) {
		String possibleEmail = "";
		try {
			Pattern emailPattern = Patterns.EMAIL_ADDRESS; // API level 8+
			Account[] accounts = AccountManager.get(context).getAccounts();
			for (Account account : accounts) {
				if (emailPattern.matcher(account.name).matches()) {
					possibleEmail = account.name;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return possibleEmail;
	}

	/**
	 * Performs a blocking GET and returns the body with line breaks dropped, which keeps a JSON
	 * body intact; returns null when there is no entity or on protocol or I/O errors, and
	 * GetLocation's JSONObject then throws and is caught there.
	 */
	public static String queryRESTurl(String url) {
		HttpClient httpclient = new DefaultHttpClient();
		// Prepare a request object
		HttpGet httpget = new HttpGet(url);

		HttpResponse response;
		try {
			// Execute the request
			response = httpclient.execute(httpget);

			// Get hold of the response entity
			HttpEntity entity = response.getEntity();

			// If the response does not enclose an entity, there is no need
			// to worry about connection release
			if (entity != null) {

				// A Simple JSON Response Read
				InputStream instream = entity.getContent();
				try {
					StringBuilder builder = new StringBuilder();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(instream, "UTF-8"));
					// The stream is closed in the finally block whether reading succeeds or
					// throws.
					for (String line = null; (line = reader.readLine()) != null;) {
						builder.append(line);
					}

					return builder.toString();
				} finally {
					instream.close();
				}
			}
		} catch (ClientProtocolException e) {
			Log.e("REST", "There was a protocol based error", e);
		} catch (IOException e) {
			Log.e("REST", "There was an IO Stream related error", e);
		}
		return null;
	}

	/**
	 * Hand-written ListAdapter over a RouteNode list; every read takes Lock, and it keeps its own
	 * observer list that Refresh notifies on the UI thread.
	 */
	public class RouteListAdapter implements ListAdapter {

		List<DataSetObserver> obslist = new ArrayList<DataSetObserver>();
		List<RouteNode> list;

		public RouteListAdapter(List<RouteNode> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			synchronized (Lock) {
				return this.list.size();
			}
		}

		/**
		 * Out-of-range positions during a running trace, and any exception from the list, give
		 * null, which getView treats as a row with nothing to fill.
		 */
		@Override
		public Object getItem(int position) {
			synchronized (Lock) {
				Object o = null;
				if (RunningTrace && position >= list.size())
					return o;

				try {
					o = list.get(position);
				} catch (Exception ex) {
				}
				return o;
			}
		}

		/**
		 * Uses the hop number as the row id; 999 marks a position beyond the list while a trace
		 * runs.
		 */
		@Override
		public long getItemId(int position) {
			synchronized (Lock) {
				if (RunningTrace && position >= list.size())
					return 999;

				RouteNode rn = list.get(position);
				if (rn == null)
					return 0;
				return rn.hops;
			}
		}

		@Override
		public int getItemViewType(int i) {
			return 0;
		}

		/**
		 * Holder shared by the whole adapter and replaced on each getView call.
		 */
		ViewHolder holder;

		/**
		 * Fills a row from the node at this position. Timed-out hops show "Timed Out" with a red
		 * marker; a hop with no mean yet shows its packet text in red; otherwise e.g. a mean of
		 * 12.3456 shows "12.35ms, " followed by the packet text in blue. The row equal to
		 * ping_pos, the hop being pinged, gets a grey marker without a number, and the last row
		 * uses the top-arrow marker.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) {
			final int pos=position;
			synchronized (Lock) {
				holder = new ViewHolder();
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.geo_trace_list_row, null);
					holder.tv_hopeNumber = (TextView) convertView.findViewById(R.id.geoTraceListRow_tv_hopeNumber);
					holder.tv_ipAddress = (TextView) convertView.findViewById(R.id.geoTraceListRow_tv_ipAddress);
					holder.tv_DNS = (TextView) convertView.findViewById(R.id.geoTraceListRow_tv_dns);
					holder.tv_packetDetail = (TextView) convertView.findViewById(R.id.geoTraceListRow_tv_packetDetail);
					holder.ll_main=(LinearLayout)convertView.findViewById(R.id.geoTraceListRow_ll_main);
					holder.iv_arrow=(ImageView)convertView.findViewById(R.id.geoTraceListRow_iv_arrow);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				RouteNode rn = (RouteNode) getItem(position);

				if (rn != null) {

					if (holder.tv_ipAddress != null
							&& holder.tv_packetDetail != null) {

						headerImage.setBackgroundResource(R.drawable.green_round_inner_round);
						if(isTracing)
							hopFound.setText("Found HOP : " + (list.size()));
						
						holder.tv_hopeNumber.setText("" + rn.hops);
						holder.tv_DNS.setVisibility(View.VISIBLE);

						if (rn.TimedOut) {
							holder.tv_ipAddress.setText("Timed Out");
							holder.tv_packetDetail.setText("");
							holder.tv_DNS.setVisibility(View.GONE);
							holder.tv_hopeNumber.setBackgroundResource(R.drawable.red_round_arro_both);
						} else if (rn.ErroredOut) {
							holder.tv_ipAddress.setText("Errored Out");
							holder.tv_packetDetail.setText("");
							holder.tv_DNS.setVisibility(View.GONE);

						} else {
							holder.tv_ipAddress.setText(rn.addr);

							holder.tv_DNS.setText(rn.host);
							if (rn.ms < 0) {
								holder.tv_packetDetail.setText(rn.packet+"");
								holder.tv_packetDetail.setTextColor(Color.RED);
							} else {
								holder.tv_packetDetail.setTextColor(Color.BLUE);
								holder.tv_packetDetail.setText(new DecimalFormat("##.##").format(rn.ms) + "ms, " + rn.packet);
							}
							
							if(rn.packetLost){
								if(ping_pos==pos){
									holder.tv_hopeNumber.setBackgroundResource(R.drawable.grey_round_inner_round);
									holder.tv_hopeNumber.setText("");
								}else{
								if(pos==list.size()-1)
									holder.tv_hopeNumber.setBackgroundResource(R.drawable.red_round_arrow_top);
								else
									holder.tv_hopeNumber.setBackgroundResource(R.drawable.red_round_arro_both);
								holder.tv_packetDetail.setTextColor(Color.RED);
								}
							}
							else{
							
								if(ping_pos==pos){
									if(pos==list.size()-1)
										holder.tv_hopeNumber.setBackgroundResource(R.drawable.grey_inner_arrow_bottom);
									else
										holder.tv_hopeNumber.setBackgroundResource(R.drawable.grey_round_inner_round);
										holder.tv_hopeNumber.setText("");
								}
								else{
								holder.tv_packetDetail.setTextColor(Color.BLUE);
								if(pos==list.size()-1)
									holder.tv_hopeNumber.setBackgroundResource(R.drawable.green_round_arrow_top);
								else
									holder.tv_hopeNumber.setBackgroundResource(R.drawable.green_round_arro_both);
								}
							}
							
						}
						// A row click opens HopActivity with this list index as "position".
						holder.ll_main.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								mContext.startActivity(new Intent(mContext,HopActivity.class).putExtra("position", pos));
								((Activity)mContext).overridePendingTransition(R.anim.slide_in_right_new,R.anim.slide_out_left_new);
								
							}
						});
						
					}
				}
				return convertView;
			}
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			obslist.add(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			obslist.remove(observer);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		/**
		 * Posts to the UI thread because probe and ping threads call it from the background.
		 */
		public void Refresh() {
			GeoTrace.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					for (final DataSetObserver obs : obslist) {
						obs.onChanged();
					}
				}
			});
		}

		class ViewHolder {
			TextView tv_headerHopeFound;
			TextView tv_hopeNumber, tv_ipAddress, tv_DNS;
			TextView tv_packetDetail;
			LinearLayout ll_main;
			ImageView iv_arrow;
		}

	}

	/**
	 * Synchronized on the activity; notifies both adapters built over routelist.
	 */
	private synchronized void Refresh() {
		adapter.Refresh();
		adapterfloating.Refresh();
	}

	RouteListAdapter adapter = new RouteListAdapter(routelist);
	RouteListAdapter adapterfloating = new RouteListAdapter(routelist);

	/**
	 * One hop of the route. ms is the running mean round trip, -1 until a reply; mscount is the
	 * number of samples in that mean; max, min and last stay -1 until the first reply; lost and
	 * packetNumber count ping results; Cancelled makes RouteNodeDone and RouteNodeFailed ignore
	 * the node.
	 */
	public class RouteNode {
		public String target;
		public int hops;
		public String addr = null;
		public String host;
		public double ms = -1;
		public int mscount = 0;
		public boolean TimedOut = false;
		public boolean packetLost = false;
		public boolean Finished = false;
		public boolean ErroredOut = false;
		public boolean IsTarget = false;
		public boolean Cancelled = false;
		public boolean HasMapPoint = false;
		public String AreaTitle = "Unknown";
		public String packet = "";
		public double max = -1;
		public double min = -1;
		public double last = -1;
		public int lost = 0;
		public int packetNumber = 0;
		
		public double Latitude;
		public double Longitude;
		Future<ShellPool.ShellResult> future;

		public RouteNode() {
		}

		/**
		 * Starts the probe thread at once and registers it in threads, so the caller must create
		 * nodes only after threads has been reset.
		 */
		public RouteNode(final String targ, final int hop) {
			this.target = targ;
			this.hops = hop;
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The Finished check and the submit share the node's monitor with Cancel,
						// so a cancel either stops the submit or finds the future and cancels it.
						synchronized (RouteNode.this) {
							if (Finished)
								return;

							// One ping with TTL equal to the hop number; the target is
							// shell-quoted so it reaches ping as a single argument.
							future = ShellPool.submitTaskAsync(new ShellPool.ShellTask(null, "ping -c 1 -n -t "+ hops
											+ " " + shellQuote(target), true, false,getApplicationContext()));
						}
						ShellPool.ShellResult r = future.get();
						List<String> lines = r.result;

						for (String str : lines) {
							if (str.contains("Time to live exceeded")) {
								String IP = str.split(" ")[1].replace(":", "");
								addr = IP;
								host = IP;
							}
							if (str.contains("64 bytes from ")) {
								if (addr == null) {
									addr = str.split(" ")[3].replace(":", "");
								}
								host = target;
								IsTarget = true;
							}
							Refresh();

						}
						Refresh();
						// No matching line means no reply for this TTL, so the hop is marked timed
						// out while addr stays null.
						synchronized (RouteNode.this) {
							if (addr == null){
								TimedOut = true;
								
							}
							
						}
						if (Finished)
							return;

						// Uses the cached coordinates when the IP is already stored, marking a map
						// point only if both are nonzero; otherwise queries the web service
						// through GetLocation, or records no map point for a hop without an
						// address.
						if (sharedPreferences.getBoolean("Locate hops", true)) {
							
							GeoLocation cached=db.getGeoLocation(addr);
							if(cached!=null){
								Latitude=Double.parseDouble(cached.getLat());
								Longitude=Double.parseDouble(cached.getLon());
								AreaTitle=cached.getLocationName();
								if((Latitude!=0)&&(Longitude!=0))
									HasMapPoint=true;
								else
									HasMapPoint=false;
								Log.d("Database", " ip "+cached.getIp()+" lat "+cached.getLat()+" lon "+cached.getLon()+" location Name "+cached.getLocationName());
								Log.e("Area = ",AreaTitle);
							}
							else{
							if(addr!=null)
								GetLocation();
							else{
								HasMapPoint = false;
								Latitude = 0;
								Longitude = 0;
							}
							
						}
						}
						Refresh();
						if (Finished)
							return;

						// Reverse lookup for the row's host name; for a timed-out hop addr is
						// null, and InetAddress.getByName(null) resolves the loopback address,
						// whose name becomes host.
						host = InetAddress.getByName(addr).getHostName();
						RouteNodeDone(RouteNode.this);
						Refresh();

						// A node that already holds ping samples is finished here.
						if (mscount > 0) {
							Finished = true;
							return;
						}

						if (Finished)
							return;
					} catch (Exception ex) {
						// Any failure cancels the pending shell task and reports the node as
						// failed, which drops it from runninglist without adding it to routelist.
						synchronized (RouteNode.this) {
							 if(future!=null)
								 future.cancel(true);
						}
						RouteNodeFailed(RouteNode.this);

						ex.printStackTrace();
					}
				}
			});
			t.start();
			threads.add(t);
		}

		/**
		 * Builds a hop from a known address and round trip, then geolocates and resolves it on its
		 * own thread; that thread is not added to threads, so traceTimerTask does not wait for it.
		 */
		public RouteNode(final String IP, final int hop, final double ms) {
			this.addr = IP;
			this.hops = hop;
			this.ms = ms;
			new Thread() {
				@Override
				public void run() {
					try {

						if (Finished)
							return;

						GetLocation();

						host = InetAddress.getByName(addr).getHostName();
						RouteNodeDone(RouteNode.this);
						Finished = true;
					} catch (Exception ex) {
						ex.printStackTrace();
						RouteNodeFailed(RouteNode.this);
					}
				}
			}.start();
		}

		/**
		 * Rebuilds a saved hop from history; starts no thread.
		 */
		public RouteNode(String host, String addr, int hops, double ms, double latitude, double longitude, String areaTitle, String packet, double max, double min, double last) {
			this.host = host;
			this.addr = addr;
			this.hops = hops;
			this.ms = ms;
			this.Latitude = latitude;
			this.Longitude = longitude;
			this.AreaTitle = areaTitle;
			this.packet = packet;
			this.max = max;
			this.min = min;
			this.last = last;
		}

		/**
		 * Has effect only on the first call: sets Finished and Cancelled and cancels a pending
		 * shell task if one was submitted.
		 */
		public void Cancel() {
			synchronized (this) {
				if (Finished == false) {
					Finished = true;
					Cancelled = true;
					if(future!=null)
						future.cancel(true);
				}
			}
		}

		/**
		 * Queries the web service, then writes the result to tbl_geo_location. The row is updated
		 * if the IP is already cached and inserted otherwise. A failed query writes nothing.
		 */
		public void GetLocation() {

			// Any exception, including a null body from queryRESTurl, leaves the coordinates and
			// title unchanged and skips the database write.
			try {
				String url = "http://freegeoip.net/json/" + addr;
				JSONObject json = new JSONObject(queryRESTurl(url));

				if (json.has("latitude") && json.has("longitude")) {
					this.Latitude = json.optDouble("latitude", 0);
					this.Longitude = json.optDouble("longitude", 0);

					Log.i("loc", "lat:" + Latitude);
					Log.i("loc", "long:" + Longitude);
					// A map point needs at least one nonzero coordinate and neither latitude 38
					// nor longitude -97; e.g. (0, 0) and (38, 10) are both left without a point.
					if (((Latitude != 0) || (Longitude != 0))
							&& (Latitude != 38 && Longitude != -97)) {
						HasMapPoint = true;
					}

				}
				// Area title preference: city and country, then region and country, then country
				// alone unless it reads "Reserved"; with none of these the title keeps its earlier
				// value, "Unknown" by default.
				if (json.has("city") && !json.optString("city").equals("")) {
					AreaTitle = json.optString("city") + ", "
							+ json.optString("country_name");

				} else if (json.has("region_name")
						&& !json.optString("region_name").equals("")) {
					AreaTitle = json.optString("region_name") + ", "
							+ json.optString("country_name");

				} else if (json.has("country_name")
						&& !json.optString("country_name").equals("Reserved")) {
					AreaTitle = json.optString("country_name");

				}
				if (this.Latitude == 38 && this.Longitude == -97) {
					AreaTitle = "US Domain";

				}
			} catch (Exception ex) {
				ex.printStackTrace();
				return;
			}

			String insert = "";
			// Updates the cached row when the IP is already stored, inserts one when addr is
			// known.
			if (db.isIpExist(addr)) {
				insert = "update tbl_geo_location set ip =" + "'" + escapeSql(addr)
						+ "'" + ",lat=" + "'" + Latitude + "'" + ",lon="
						+ "'" + Longitude + "',location_name=" + "'"
						+ escapeSql(AreaTitle) + "' where ip ='" + escapeSql(addr) + "'";
			} 
			else if(addr!=null){
				insert = "insert into tbl_geo_location" + " values('"	+ escapeSql(addr) + "','" + Latitude + "','" + Longitude + "','"+ escapeSql(AreaTitle) + "')";

			}

			db.execNonQuery(insert);
		}
	}

	/**
	 * Ignores cancelled nodes; otherwise, on the UI thread under Lock, moves the node from
	 * runninglist into routelist. A node that reached the target cancels and drops every pending
	 * node with a larger hop number.
	 */
	public synchronized void RouteNodeDone(final RouteNode rn) {
		
		if (rn.Cancelled)
			return;
			  
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				synchronized (Lock) {
					runninglist.remove(rn);

					if (rn.IsTarget) {
						for (int i = 0; i < runninglist.size(); i++) {
							RouteNode rn2 = runninglist.get(i);
							if (rn2.hops > rn.hops) {
								runninglist.remove(i);
								i--;
								rn2.Cancel();
							}
						}
					}

					// Inserts before the first deeper hop to keep ascending order, e.g. hops [1,
					// 2, 5] plus hop 4 gives [1, 2, 4, 5]; a deepest hop goes to the end.
					boolean inserted = false;
					for (int i = 0; i < routelist.size(); i++) {
						if (routelist.get(i).hops > rn.hops) {
							inserted = true;
							routelist.add(i, rn);
							break;
						}
					}
					if (!inserted) {
						routelist.add(rn);
					}

					// The last pending node to report completes the trace; the pruning that
					// follows still runs.
					if (runninglist.isEmpty())
						TraceCompleted();

					RemoveDuplicateTargets();
					Refresh();

				}
			}
		});
	
	}

	/**
	 * Keeps the hop-ordered list up to and including the first node that reached the target, e.g.
	 * hops [1, 2, 3T, 4T] become [1, 2, 3T], then removes repeated hop numbers.
	 */
	public void RemoveDuplicateTargets() {
		boolean FoundTarget = false;
		for (int i = 0; i < routelist.size(); i++) {
			if (FoundTarget) {
				routelist.remove(i);
				i--;
			}
			if (routelist.get(i).IsTarget)
				FoundTarget = true;
		}

		RemoveDuplicateNodes();
	}

	/**
	 * For each entry removes any other entry with the same hop number, e.g. hops [1, 2, 2, 3]
	 * become [1, 2, 3].
	 */
	public void RemoveDuplicateNodes() {
		for (int i = 0; i < routelist.size(); i++) {
			for (int d = 0; d < routelist.size(); d++) {
				if (routelist.get(i).hops == routelist.get(d).hops && d != i) {
					routelist.remove(d);
					continue;
				}
			}

		}
	}

	/**
	 * Clears RunningTrace so the adapter reads the list normally; starts traceTimer only on the
	 * first call after a trace start, when firstTime is set.
	 */
	public synchronized void TraceCompleted() {
		RunningTrace = false;
		TraceComplete = true;
		Refresh();
		
		if(firstTime){
			firstTime=false;
			traceTimer = new Timer();
			traceTimer.schedule(new traceTimerTask(), 0, 500);
		}
		
	}

	/**
	 * Drops a failed, non-cancelled node from runninglist on the UI thread and completes the trace
	 * when it was the last one pending.
	 */
	public synchronized void RouteNodeFailed(final RouteNode rn) {
		if (rn.Cancelled)
			return;

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				synchronized (Lock) {
					runninglist.remove(rn);
					if (runninglist.isEmpty())
						TraceCompleted();
				}
			}
		});
	}

	/**
	 * Converts dp to pixels rounding half up, e.g. 11 dp at density 1.5 gives 16.5 + 0.5 = 17
	 * pixels.
	 */
	public static int getPixelsFromDp(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);

	}

	public void showPointsOnMap(){
		 GetCurrentLocation location=new GetCurrentLocation(this);
		 location.CurrentLocation();
	}

	/**
	 * Cleared whenever a new trace starts.
	 */
	ArrayList<Double> lattitude=new ArrayList<Double>();
	ArrayList<Double> longitude=new ArrayList<Double>();
	
	int mapPinPosIndicatior=0;
	ArrayList<String> xValue=new ArrayList<String>();
	ArrayList<Double> yValue=new ArrayList<Double>();
	public int graphIndicator=0;
	/**
	 * Rebuilds the graph series from routelist: x runs 1..n by hop index, and the mean, max and
	 * min use 0 where the hop still holds -1; myCustomGraph then adds the origin and draws.
	 */
	public void drawGraph() {
		
		ll_graph.removeAllViews();
		xValue.clear();
		yValue.clear();
		xPosition.clear();
		yPosition.clear();
		maxPosition.clear();
		minPosition.clear();
		for(int i=0;i<routelist.size();i++){
			xPosition.add(i+1f);
			if(routelist.get(i).ms==-1){
				yPosition.add(0f);
			}
			else{
			float avg=(float)routelist.get(i).ms;
			yPosition.add(avg);
			}
			float max=(float)routelist.get(i).max;
			float min =(float)routelist.get(i).min;
			if(max==-1)
				maxPosition.add(0f);
			else
				maxPosition.add(max);
			if(min==-1)
				minPosition.add(0f);
			else
				minPosition.add(min);
			
		}
		Log.e("Route List ",""+routelist.size());
		Log.e("xPosition ",""+xPosition.size());
		Log.e("yPosition ",""+yPosition.size());
		Log.e("maxPosition ",""+maxPosition.size());
		Log.e("minPosition ",""+minPosition.size());
		myCustomGraph();
	
	}
	
	/**
	 * Placeholder series of five points at x 0 to 4 with zero mean and max and min equal to x,
	 * drawn with fixed axis settings.
	 */
	public void drawDummyGraph(){
		ll_graph.removeAllViews();
		xPosition.clear();
		yPosition.clear();
		maxPosition.clear();
		minPosition.clear();
			for(float i = 0;i<5;i++){
				xPosition.add(i);
				yPosition.add(0f);
				maxPosition.add(i);
				minPosition.add(i);	
		}
		MyCustomView newView = new MyCustomView(this, xPosition, yPosition, 1, 1,10,50, 4, 0, xPosition.size(),0,graphWidth,graphHeight,maxPosition,minPosition);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		ll_graph.addView(newView,lp);
	}

	List<Thread> pingthreads = new ArrayList<Thread>();
	boolean pingStart=true;
	List<RouteNode> temp = new LinkedList<GeoTrace.RouteNode>();
	/**
	 * ping_pos is the row shown as being pinged and ping_total_pos counts completed pings; both
	 * are -1 when no ping session is active.
	 */
	int ping_pos = -1, ping_total_pos = -1;
	
	/**
	 * Reads the ping settings and starts one thread per hop per packet. The interval passed to
	 * ping is 60 divided by the rate, e.g. "20 packets/sec" gives 3.0, and "3000 ms" becomes a 3.0
	 * second timeout. With 10 packets and 12 hops this starts 120 threads, which run pingMethod
	 * one at a time in no fixed order.
	 */
	public void pingallIp(){
		String[] packetRate=sharedPreferences.getString("Packet Rate", "20 packets/sec").split(" ");
		intervalPackets=Double.parseDouble(packetRate[0]);
		String[] packetTimeOut=sharedPreferences.getString("Packet Timeout", "3000 ms").split(" ");
		this.packetTimeOut=Double.parseDouble(packetTimeOut[0]);
		String[] packets = sharedPreferences.getString("Ping Queries","10 pkts").split(" ");
		noOfPackets = Integer.parseInt(packets[0]);
		intervalPackets=60/intervalPackets;
		
		this.packetTimeOut=this.packetTimeOut/1000f;
		pingthreads.clear();
		graphIndicator=0;
		pingVal=0;
		ping_pos=-1;
		ping_total_pos=-1;
		headerName.setText("Press Stop Ping update to abort");
		Log.e("Checking ", "Time Out = "+this.packetTimeOut+"Interval packets = "+ intervalPackets);
			for(pingLoop=1;pingLoop<=noOfPackets;pingLoop++){
				for(int i=0;i<routelist.size();i++){
					pingFunction(routelist.get(i));
				}
			}
		
	}
	
	/**
	 * Starts a thread that runs pingMethod for one hop and records it in pingthreads for
	 * pingTimerTask and the stop paths.
	 */
	public void pingFunction(final RouteNode rn){
		Thread t = new Thread(new Runnable() {
		
		@Override
		public void run() {
			try {
				pingMethod(rn);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	});
		t.start();
		pingthreads.add(t);
	}


	/**
	 * Returns the first non-loopback IPv4 address over all interfaces, or null when none exists or
	 * enumeration fails.
	 */
	public static String getLocalIpv4Address() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface ni = en.nextElement();

				for (Enumeration<InetAddress> enumIpAddr = ni.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						if (InetAddressUtils.isIPv4Address(inetAddress
								.getHostAddress())) {
							return inetAddress.getHostAddress();
						}
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("getLocalIpv4Address", ex.toString());
		}
		return null;
	}

	// Doubles single quotes so a value can sit inside an SQL string literal
	private static String escapeSql(String value) {
		// String.valueOf turns null into the text "null", which is what fillAdapterofHistory
		// compares against to mark a timed-out hop.
		return String.valueOf(value).replace("'", "''");
	}

	// Wraps a value in single quotes so the shell passes it to the command as one literal argument
	private static String shellQuote(String value) {
		// e.g. it's becomes 'it'\''s': the quote closes, an escaped quote follows and a new quoted
		// part opens.
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	/**
	 * Stores the trace with is_saved 0 and then its hops under the id of this new row.
	 */
	public void insertPreviousTrace(String url) {
		String insertQuery = "insert into tbl_previous_trace (url_name,trace_time,is_saved) values('"	+ escapeSql(url) + "','" + getCurrentTime() + "','0')";
		if (db == null)
			db = new DBConnect(this, "traceroute.sqlite");

		db.readyToInsert();
		db.execNonQuery(insertQuery);
		insertHistoryTrace();

	}

	/**
	 * Day, short month name, year, then 12-hour time with seconds and an AM/PM marker.
	 */
	public String getCurrentTime() {
		return new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a").format(new Date());
	}

	/**
	 * One row per hop under the latest trace id; a failing hop is logged and the rest are still
	 * written.
	 */
	public void insertHistoryTrace() {
		int id = db.getLastInsertedIdoFPreviouseTrace();
		for (int i = 0; i < routelist.size(); i++) {
			try {
				String insertQuery = "insert into tbl_history_trace (tarce_id,host_name,ip_address,location,lat,lng,packet,avgRTT,lastRTT,highRTT,lowRTT,"
						+ "hops) values('"	+ id + "','" + escapeSql(routelist.get(i).host) + "','" + escapeSql(routelist.get(i).addr) + "','" + escapeSql(routelist.get(i).AreaTitle) + "','"
						+ routelist.get(i).Latitude + "','" + routelist.get(i).Longitude + "','" + routelist.get(i).packet + "','" + routelist.get(i).ms	+ "','"
						+ routelist.get(i).last + "','"	+ routelist.get(i).max + "','"	+ routelist.get(i).min + "','"	+ routelist.get(i).hops + "')";
				db.execNonQuery(insertQuery);
			} catch (Exception e) {
				Log.e("******* Error in inserting trace details", " ");
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("**********", " on Pause called");
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);

	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.e("**********", " on Resume called");
		// The help screen sets this flag so its return uses the flip animation.
		if (Using_Geo_Trace.from_Web) {
			Using_Geo_Trace.from_Web = false;
			overridePendingTransition(R.anim.flip_in, R.anim.flip_out);
		}

		// Returning from history: stops pinging, shows the saved target and rebuilds routelist
		// from the stored hops so the list, map and graph show that trace.
		if (Constants.isFromHistory) {
			Log.e("**********", " Inside condition of history");
			for (Thread thread : pingthreads) {
				if (thread.isAlive())
					thread.interrupt();
			}
			customProgressBar.setVisibility(View.GONE);
			hopFound.setText("");
			headerName.setText("Press Trace to begin");
			trace_name.setFocusable(false);
			trace_name.setFocusableInTouchMode(false);

			trace_name.setText(url);
			trace_name.setFocusable(true);
			trace_name.setFocusableInTouchMode(true);
			trace_name.setSelection(trace_name.getText().toString().length());
			Constants.isFromHistory = false;
			routelist.clear();

			hopFound.setText("");
			fillAdapterofHistory();
			pingEnabled();
			traceEnabled();
			
		}
	}

	/**
	 * Every stored numeric column must parse as a number, or the rebuild stops with an exception.
	 * A row with both coordinates 0 gets no map point, and a stored address of "null" marks the
	 * hop timed out.
	 */
	public void fillAdapterofHistory() {
		if (db == null)
			db = new DBConnect(this, "traceroute.sqlite");
		records.clear();

		records = db.getTraceRecord();
		for (int i = 0; i < records.size(); i++) {
			RouteNode rn = new RouteNode(records.get(i).getHostName(), records
					.get(i).getIpAddress(), Integer.parseInt(records.get(i)
					.getHops()), Double.parseDouble(records.get(i).getAvgRTT()),
					Double.parseDouble(records.get(i).getLat()), Double
							.parseDouble(records.get(i).getLng()), records
							.get(i).getLocation(), records.get(i).getPacket(),
					Double.parseDouble(records.get(i).getHighRTT()),
					Double.parseDouble(records.get(i).getLowRTT()),
					Double.parseDouble(records.get(i).getLastRTT()));
			if ((Double.parseDouble(records.get(i).getLat()) == 0)
					&& (Double.parseDouble(records.get(i).getLng()) == 0))
				rn.HasMapPoint = false;
			else
				rn.HasMapPoint = true;

			if (records.get(i).getIpAddress().equalsIgnoreCase("null"))
				rn.TimedOut = true;

			routelist.add(rn);
		}

		lv_list.setAdapter(adapter);
		showPointsOnMap();
		drawDummyGraph();
		Refresh();

	}

	/**
	 * Sends the trace as HTML through a chooser; the header reads the last hop's address, so
	 * routelist must be non-empty, which ActionClick checks.
	 */
	public void sendEmail() {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("plain/text");
		i.putExtra(Intent.EXTRA_SUBJECT, "Trace Route Results from: " + time);

		String body = "<body><b><t/><t/><t/>Trace Route to: " + url
				+ "<br/>with IP Address:"
				+ routelist.get(routelist.size() - 1).addr + "<br/>onDate: "
				+ time + "<br/>Hops Found: " + routelist.size()
				+ "</b><br/><br/>";

		// Each hop starts from defaults such as "(null)" and "0.000 ms" that are replaced only
		// when the node holds real data; a host of "localhost" keeps the "(null)" name.
		for (int j = 0; j < routelist.size(); j++) {
			String hopName = "(null)";
			String ipaddress = "";
			String location = "Private IP";
			String latLon = "";
			String pctSent = "0";
			String pctReceive = "0";
			String avgRTT = "0.000 ms";
			String lastRTT = "0.000 ms";
			String lostPcts = "0";
			String loss = "0.0 %";

			if (routelist.get(j).host.length() > 0
					&& !routelist.get(j).host.equalsIgnoreCase("localhost"))
				hopName = routelist.get(j).host;
			if (routelist.get(j).addr != null
					&& !routelist.get(j).addr.equalsIgnoreCase("null"))
				ipaddress = routelist.get(j).addr;
			if (!routelist.get(j).AreaTitle.equalsIgnoreCase("Unknown"))
				location = routelist.get(j).AreaTitle;

			if (routelist.get(j).packetNumber != 0)
				pctSent = routelist.get(j).packetNumber + "";

			if ((routelist.get(j).packetNumber - routelist.get(j).lost) != 0)
				pctReceive = (routelist.get(j).packetNumber - routelist.get(j).lost)
						+ "";

			if (routelist.get(j).ms != -1)
				avgRTT = new DecimalFormat("##.###").format(routelist.get(j).ms)
						+ " ms";

			if (routelist.get(j).last != -1)
				lastRTT = routelist.get(j).last + " ms";

			if (routelist.get(j).lost != -1)
				lostPcts = routelist.get(j).lost + "";

			// e.g. 3 lost of 10 sent prints "30 %"; zero loss keeps "0.0 %".
			if (getLostPercentage(routelist.get(j).packetNumber, routelist.get(j).lost) != 0)
				loss = getLostPercentage(routelist.get(j).packetNumber,	routelist.get(j).lost) + " %";

			body += "<br/><b>Hop: " + (j + 1) + "- " + hopName
					+ "</b><br/>" + "IP Address: " + ipaddress + "<br/>"
					+ "Location: " + location + "<br/>" + "Lat/Long: " + latLon
					+ "<br/>" + "Packets Sent: " + pctSent + "<br/>"
					+ "Packets Received: " + pctReceive + "<br/>"
					+ "Avg RTT: " + avgRTT + "<br/>" + "Last RTT: " + lastRTT
					+ "<br/>" + "Lost Packets: " + lostPcts + "<br/>" + "Loss: "
					+ loss + "<br/>";
		}
		  i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body + "</body>"));
		try {
			startActivity(Intent.createChooser(i, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(GeoTrace.this,
					"There are no email clients installed.", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Integer percentage truncated toward zero, e.g. 1 lost of 3 gives 33; 0 sent gives 0.
	 */
	public int getLostPercentage(int totalPackets, int lostPackets) {
		int ans = 0;
		if (totalPackets != 0)
			ans = ((lostPackets * 100) / totalPackets);
		return ans;
	}

	int pingVal=0;
   /**
    * Synchronized on the activity, so ping threads run one at a time. Sends one ping to the hop,
    * updates its statistics, advances the position counters and, on the UI thread, redraws the
    * graph after each full round over all hops.
    */
   public synchronized void pingMethod(final RouteNode rn){
		
	   try {
		   
			// Only the first call of a session sets the counters; ping_total_pos becomes 0 and a
			// count divisible by the hop count maps to ping_pos equal to that count, so with 5
			// hops totals 1 to 6 give positions 1, 2, 3, 4, 5, 1.
			if(ping_pos==-1&&ping_total_pos==-1){
			  	ping_total_pos++;
					if(ping_total_pos%routelist.size()==0)
					ping_pos=routelist.size();
					else
					ping_pos=ping_total_pos%routelist.size();
				Refresh();
			  	runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						 hopFound.setText("Pinged Hop : "+(ping_pos+1));
					}
				} );
			 }
		 
		   // An interrupted thread skips its ping and the counters below. A ping that fails, or
		   // whose wait is interrupted, still advances them.
		   if(!Thread.currentThread().isInterrupted()){
			  try {
			  if(rn.addr!=null&&!rn.addr.equalsIgnoreCase("null")){
				  rn.future = ShellPool.submitTaskAsync(new ShellPool.ShellTask(null, "ping -c 1 -i "+intervalPackets+" -W "+packetTimeOut+" " + shellQuote(rn.addr), true, false, getApplicationContext()));
				  if(!Thread.currentThread().isInterrupted()){
					  r = rn.future.get();
		  
				  lines = r.result;
				  Log.i("Command","Result = "+lines);
				  for(String str : lines){
			
					  if (str.contains("64 bytes from ")) {
						  String[] msparsea = str.split("=");
						  // The text after the last "=" with " ms" removed is the round trip, e.g.
						  // "time=12.3 ms" gives 12.3.
						  double msparse = Double.parseDouble(msparsea[msparsea.length - 1].replace(" ms", ""));
						  rn.last = msparse;
						  if (rn.max < msparse)
							  rn.max = msparse;

						  if (rn.mscount == 0) {
							  rn.ms = msparse;
							  rn.max = msparse;
							  rn.min = msparse;
							  rn.mscount++;
						  } else {
							  if (rn.max < msparse) {
								  rn.max = msparse;
							  }
							  if (rn.min > msparse) {
								  rn.min = msparse;
							  }
							  // Running mean, e.g. mean 10 over 2 samples plus 13 gives (2 × 10 +
							  // 13) / 3 = 11.
							  rn.ms = (rn.mscount * rn.ms + msparse) / (rn.mscount + 1);
							  rn.mscount++;
						  }
					  }

					

					   // In a summary such as "1 packets transmitted, 0 received, ..." the second
					   // comma field gives the received count; 0 counts as lost. e.g. 4 sent with
					   // 1 lost gives "3/4ps 25% loss".
					   if (str.contains("packets transmitted")) {
						   String[] arrayPacket = str.split(",");
						   if (Integer.parseInt(arrayPacket[1].replace(" received", "").trim()) == 0) {
							   rn.lost++;
						   }
						   rn.packetNumber++;
						   rn.packet= rn.packetNumber-rn.lost+"/"+rn.packetNumber+"ps "+(rn.lost*100)/rn.packetNumber+"% loss";
						   arrayPacket[2].split("%");

						   if (rn.lost > 0)
							   rn.packetLost = true;
						   else
							   rn.packetLost = false;
					   }
					  
				  }
				   }
			  }
			  } catch (Exception e) {
			  }
			  Refresh();
			  ping_total_pos++;
			  if(ping_total_pos%routelist.size()==0)
				  ping_pos=routelist.size();
			  else
				  ping_pos=ping_total_pos%routelist.size();
			  	if(!Thread.currentThread().isInterrupted())
			  	runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						 hopFound.setText("Pinged Hop : "+(ping_pos+1));
					}
				} );
				
			rn.Finished=true;
			// graphIndicator counts finished pings; when it reaches the hop count one round is
			// done, e.g. with 8 hops every 8th ping bumps the round counter and redraws the graph.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					graphIndicator=graphIndicator+1;
					
					if(graphIndicator==routelist.size()){
						pingVal=pingVal+1;
			  			  hopFound.setText("Pinging Trace Hops : ("+pingVal+"of"+noOfPackets+")");
						graphIndicator=0;
						drawGraph();
					}
				}
			});
		   }
   }  catch (Exception e) {
	// ping failures are ignored
}
		   
			
			
   }
   
   /**
    * Enabling and disabling also swaps the button image; other code sets the stop image afterwards
    * where needed.
    */
   public void pingEnabled(){
	   btn_ping.setEnabled(true);
	   btn_ping.setBackgroundResource(R.drawable.btn_ping_enabled);
   }
   
   public void pingDisabled(){
	   btn_ping.setEnabled(false);
	   btn_ping.setBackgroundResource(R.drawable.btn_ping_disabled);
   }
   
   public void traceEnabled(){
	   btn_trace.setEnabled(true);
	   btn_trace.setBackgroundResource(R.drawable.btn_trace_enabled);
   }
   
   public void traceDisabled(){
	   btn_trace.setEnabled(false);
	   btn_trace.setBackgroundResource(R.drawable.btn_trace_disabled);
   }
   
   ArrayList<Float> xPosition=new ArrayList<Float>();
   ArrayList<Float> yPosition=new ArrayList<Float>();
   ArrayList<Float> maxPosition=new ArrayList<Float>();
   ArrayList<Float> minPosition=new ArrayList<Float>();
   
	/**
	 * Adds an origin point at the front of every series, then sizes the y axis. e.g. a largest max
	 * of 437 gives 43.7, rounded to 44, so 440; that falls in the 250 to 750 band with step 100,
	 * and rounding up to a whole step gives 500. Callers must refill the series first, as
	 * drawGraph does, since each call prepends another origin point.
	 */
	public void myCustomGraph() {
		
		if (xPosition.size() != 0 && yPosition.size() != 0 && maxPosition.size() != 0 && minPosition.size() != 0) {
			ll_graph.removeAllViews();
			float yStep = 50f;
			float xMin=10f;
			float yMax = 50f;
			float yMin =0 ;

			xPosition.add(0, 0f);
			yPosition.add(0, 0f);
			maxPosition.add(0, 0f);
			minPosition.add(0, 0f);

			float maxFromArray = Collections.max(maxPosition) / 10f;
			yMax = (float) Math.round(maxFromArray) * 10;

			if(yMax>=1500)
				yStep=300;
			else if(yMax>=750&&yMax<1500)
				yStep=150;
			else if(yMax>=250&&yMax<750)
				yStep=100;
			else if(yMax>=100&&yMax<250)
				yStep=50;
			else
				yStep=25;
			
			double d=yMax/yStep;
			yMax=((float)Math.ceil(d))*yStep;
			MyCustomView newView = new MyCustomView(this, xPosition, yPosition,1, yStep,xMin,50f,yMax,yMin, xPosition.size(),0,graphWidth,graphHeight,maxPosition,minPosition);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			ll_graph.addView(newView, lp);
		}
	}
	
	
	/**
	 * The ids match the ActionItems built in onCreate; 5 (Cancel) has no case, so that choice does
	 * nothing here, and email is sent only when there are hops.
	 */
	class  ActionClick implements QuickAction.OnActionItemClickListener{
		
		@Override
		public void onItemClick(QuickAction source, int pos, int actionId) {
			switch (actionId) {
			case 1:
				if(routelist.size()>0)
					sendEmail();
				break;

			case 2:
				startActivity(new Intent(mContext, SettingsActivity.class));
				overridePendingTransition(R.anim.slide_in_right_new,
						R.anim.slide_out_left_new);
				break;

			case 3:
				startActivity(new Intent(mContext, Using_Geo_Trace.class));
				overridePendingTransition(R.anim.flip_in, R.anim.flip_out);
				break;

			case 4:
				startActivity(new Intent(mContext, SettingsAboutActivity.class));
				overridePendingTransition(R.anim.slide_in_right_new,
						R.anim.slide_out_left_new);
				break;

			}
			
		}
	}
		
		/**
		 * Saved hop rows read from the database by fillAdapterofHistory.
		 */
		List<TraceRecord> records = new ArrayList<TraceRecord>();
		/**
		 * Every 500 ms checks on the UI thread whether any ping thread is still alive; when none
		 * is, it cancels itself and resets the ping position, progress bar, header and both
		 * buttons.
		 */
		class pingTimerTask extends TimerTask{

			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						int running = 0;
						for (Thread thread : pingthreads) {
							if (thread.isAlive()==true) {
								running++;
							}
						}
						if (running == 0 && pingTimer != null) {
							pingTimer.cancel();
							pingTimer=null;
							customProgressBar.setVisibility(View.INVISIBLE);
							pingStart=true;
							traceStart=true;
					    	  ping_pos=-1;
					    	  ping_total_pos=-1;
					    	   
							headerName.setText(getResources().getString(R.string.Trace_text));
							pingEnabled();
							traceEnabled();
							hopFound.setText("");
							
						}
					}
				});
			}
		}
		/**
		 * Every 500 ms checks on the UI thread for live probe threads. When none remain and the
		 * trace was not stopped, it names the last hop after the typed target, saves the trace,
		 * records time and url, then auto-pings or shows the map points; a stopped trace only
		 * restores the buttons and header.
		 */
		class traceTimerTask extends TimerTask {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						int running = 0;
						for (Thread thread : threads) {
							if (thread.isAlive()) {
								running++;
							}
						}
						if (running == 0 && traceTimer != null) {
							
							traceTimer.cancel();
							traceTimer = null;
							isTracing = false;
							if (!traceStart) {
				if(trace_name.getText().toString().trim().contains("www")){
					if(routelist.size()>0)
					routelist.get(routelist.size() - 1).host = trace_name.getText().toString().trim();
				}else{
					if(routelist.size()>0)
					routelist.get(routelist.size() - 1).host =trace_name.getText().toString().trim();
				}
							Refresh();
							
							insertPreviousTrace(trace_name.getText().toString().trim());
							time = getCurrentTime();
							url = trace_name.getText().toString().trim();
							if(sharedPreferences.getBoolean("Ping route", true)){
								pingStart=false;
								pingthreads.clear();
								btn_ping.setBackgroundResource(R.drawable.btn_stop_ping_enabled);
								  pingEnabled();
						    	  traceDisabled();
								btn_ping.setBackgroundResource(R.drawable.btn_stop_ping_enabled);
								pingallIp();
								pingThread=new Thread(new Runnable() {
									 
									 @Override
									 public void run() {
										 try {
											 Thread.sleep(1000);
											 pingTimer=new Timer();
											 pingTimer.schedule(new pingTimerTask(), 0, 500);
										 
										 } catch (InterruptedException e) {
											 e.printStackTrace();
										 }
										 
									 }
								 });
								pingThread.start();
							}else{
							if(!traceStart)
							showPointsOnMap();
							
							customProgressBar.setVisibility(View.INVISIBLE);
								traceStart = true;
								pingEnabled();
								traceEnabled();
								headerName.setText(getResources().getString(R.string.Trace_text));
							}
						} else {
							customProgressBar.setVisibility(View.INVISIBLE);
							traceStart = true;
							headerName.setText(getResources().getString(R.string.Trace_text));
							pingEnabled();
							traceEnabled();	
						}
					}
				}
								
				});
			}
		}

	/**
	 * Replaces the action bar with a custom header whose settings icon opens the quick-action menu
	 * and whose history view toggles the sliding menu, both through onClick.
	 */
	private void actionbarsetUp() {

		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.header, null);
		iv_setting = (ImageView) v.findViewById(R.id.header_iv_setting);
		iv_setting.setOnClickListener(this);
		iv_history = (LinearLayout) v.findViewById(R.id.geo_trace_main_iv_bookmark);
		iv_history.setOnClickListener(this);
		getSupportActionBar().setCustomView(v);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
	}
}
