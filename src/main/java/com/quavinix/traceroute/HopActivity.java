/*
 * Shows the details of one traceroute hop from GeoTrace.routelist, chosen by the intent extra
 * "position". When the extra "From" is "Map", it gathers every hop with exactly the same latitude
 * and longitude into samePosition and shows a bottom bar whose forward and back buttons step
 * currentpos through that list, redrawing the fields through changeValue. Tapping the host or IP
 * row opens a whois screen and sets positionMaintainFlag, so the next onResume shows the hop being
 * viewed instead of the one from the intent.
 */
package com.quavinix.traceroute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class HopActivity extends Activity implements View.OnClickListener {
	int position;
	String tag = "HopActivity";
	TextView tv_hopeHeading, tv_host;
	TextView tv_ip, tv_location, tv_latlng, tv_packet, tv_avg, tv_last,
			tv_maxmin;
	GeoTrace.RouteNode rn;
	LinearLayout ll_host, ll_ipaddress;
	double lat;
	double lng;
	String from = "";
	LinearLayout forward_ll, backward_ll;
	Button forward_btn, backward_btn;
	int currentpos, forward, backward;
	/**
	 * Indexes into GeoTrace.routelist in ascending order, one per hop sharing the selected
	 * coordinates; currentpos is an index into this list, not into routelist.
	 */
	ArrayList<Integer> samePosition = new ArrayList<Integer>();
	/**
	 * Set when a whois screen is launched and cleared in onResume, which then reloads
	 * samePosition.get(currentpos).
	 */
	boolean positionMaintainFlag;
	RelativeLayout bottom;
	Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hop);
		
		
		AdView adView = (AdView) this.findViewById(R.id.ad);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		mContext = this;
		bottom = (RelativeLayout) findViewById(R.id.bottom_relative);
		// Hidden until onResume finds more than one hop at the same coordinates.
		bottom.setVisibility(View.GONE);
		forward_ll = (LinearLayout) findViewById(R.id.ll_forward);
		backward_ll = (LinearLayout) findViewById(R.id.ll_backward);
		forward_btn = (Button) findViewById(R.id.btn_forward);
		backward_btn = (Button) findViewById(R.id.btn_backward);
		forward_btn.setOnClickListener(this);
		backward_btn.setOnClickListener(this);
		positionMaintainFlag = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (getIntent().getExtras() != null) {
				position = getIntent().getExtras().getInt("position");
				try {
					from = getIntent().getExtras().getString("From");
				} catch (Exception e) {
				}
			} else {
				position = samePosition.get(currentpos);
			}
			// If samePosition is empty here, get throws, and the outer catch keeps the position
			// read from the intent.
			if (positionMaintainFlag == true) {
				positionMaintainFlag = false;
				position = samePosition.get(currentpos);
			}
			// Example: if hops at routelist indices 2, 3 and 5 share coordinates and position is
			// 3, samePosition becomes [2, 3, 5] and currentpos becomes 1, so both buttons stay
			// enabled.
			if (from.equalsIgnoreCase("Map")) {

				lat = GeoTrace.routelist.get(position).Latitude;
				lng = GeoTrace.routelist.get(position).Longitude;

				samePosition.clear();

				// collect all hops that share this hop's coordinates
				for (int i = 0; i < GeoTrace.routelist.size(); i++) {
					// Exact double equality, so only hops with identical coordinates are grouped.
					if (GeoTrace.routelist.get(i).Latitude == lat
							&& GeoTrace.routelist.get(i).Longitude == lng) {
						samePosition.add(i);
					}
				}
				if (samePosition.size() > 1) {
					currentpos = samePosition.indexOf(position);
					backward = currentpos - 1;
					forward = samePosition.size() - currentpos;

					bottom.setVisibility(View.VISIBLE);

					// Only the end that currentpos sits on is disabled, and a middle entry leaves
					// both buttons enabled. Example: with [2, 3, 5] and position 2, currentpos is
					// 0 and the back button is disabled.
					if (currentpos == 0) {
						backward_btn.setEnabled(false);
						backward_btn.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.hop_backward));
					} else if (currentpos == samePosition.size() - 1) {
						forward_btn.setEnabled(false);
						forward_btn.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.hop_forward));
					}
				}
			}
		} catch (Exception e) {
		}

		// Runs even if the block above threw, using whatever value position holds at that point.
		rn = GeoTrace.routelist.get(position);
		// Must run before any click handling, because onClick and changeValue read the TextViews
		// it looks up.
		initialization();
		tv_hopeHeading = (TextView) findViewById(R.id.hop_tv_heading);
		ll_host = (LinearLayout) findViewById(R.id.hop_ll_host);
		ll_ipaddress = (LinearLayout) findViewById(R.id.hop_ll_ipAddress);

		tv_hopeHeading.setText("Hop " + rn.hops);

		ll_host.setOnClickListener(this);
		ll_ipaddress.setOnClickListener(this);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the slide animations in reverse of those used when opening the whois screens.
		overridePendingTransition(R.anim.slide_in_left_new,
				R.anim.slide_out_right_new);
	}

	@Override
	public void onClick(View v) {
		// When the host text matches the IP text, an empty "Host" is sent, and HopHostActivity
		// then shows "No information available" instead of running a query.
		if (v == ll_host) {
			if (tv_host.getText().toString().trim()
					.equalsIgnoreCase(tv_ip.getText().toString().trim())) {
				startActivity(new Intent(HopActivity.this,
						HopHostActivity.class).putExtra("Host", "").putExtra(
						"Host Header", tv_host.getText().toString().trim()));
			} else {
				startActivity(new Intent(HopActivity.this,
						HopHostActivity.class).putExtra("Host",
						tv_host.getText().toString().trim()).putExtra(
						"Host Header", tv_host.getText().toString().trim()));
			}
			overridePendingTransition(R.anim.slide_in_right_new,
					R.anim.slide_out_left_new);
			// Marks that onResume, on return, should restore the hop the user had stepped to.
			positionMaintainFlag = true;

		} else if (v == ll_ipaddress) {
			startActivity(new Intent(HopActivity.this,
					HopIpAddressActivity.class).putExtra("IP",
					tv_ip.getText().toString().trim()));
			overridePendingTransition(R.anim.slide_in_right_new,
					R.anim.slide_out_left_new);
			positionMaintainFlag = true;
		} else if (v == forward_btn) {
			// Example: with [2, 3, 5] and currentpos 1, forward moves to index 2, shows routelist
			// hop 5, and disables forward because that is the last entry.
			currentpos++;
			backward_btn.setEnabled(true);
			backward_btn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.hop_backward_select));
			changeValue(samePosition.get(currentpos));
			if (currentpos == samePosition.size() - 1) {
				forward_btn.setEnabled(false);
				forward_btn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.hop_forward));
			}
		} else if (v == backward_btn) {
			// Mirror of forward: it re-enables forward and disables back on reaching entry 0.
			currentpos--;
			forward_btn.setEnabled(true);
			forward_btn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.hop_forward_select));
			changeValue(samePosition.get(currentpos));
			if (currentpos == 0) {
				backward_btn.setEnabled(false);
				backward_btn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.hop_backward));
			}
		}
	}

	/**
	 * Looks up the detail views and fills them from rn. "localhost" and a null host show blank, a
	 * null or literal "null" address shows blank, an empty packet string shows "0/0 (0.0)", and -1
	 * timings mean no response. The location and coordinate views are written only by changeValue.
	 */
	public void initialization() {
		tv_host = (TextView) findViewById(R.id.hop_tv_hostname);
		tv_ip = (TextView) findViewById(R.id.hop_tv_ipaddress);
		tv_packet = (TextView) findViewById(R.id.hop_tv_packet);
		tv_avg = (TextView) findViewById(R.id.hop_tv_avg);
		tv_last = (TextView) findViewById(R.id.hop_tv_lastRTT);
		tv_maxmin = (TextView) findViewById(R.id.hop_tv_maxmin);
		tv_location = (TextView) findViewById(R.id.hop_tv_location);
		tv_latlng = (TextView) findViewById(R.id.hop_tv_latlng);

		if (rn.host != null && !rn.host.equalsIgnoreCase("localhost")) {
			tv_host.setText(rn.host);
		} else {
			tv_host.setText("");
		}

		if (rn.addr != null && !rn.addr.equalsIgnoreCase("null")) {
			tv_ip.setText(rn.addr);
		} else {
			tv_ip.setText("");
		}

		if (rn.packet.equalsIgnoreCase("")) {
			tv_packet.setText("0/0 (0.0)");
		} else {
			tv_packet.setText(rn.packet);
		}

		if (rn.ms == -1) {
			tv_avg.setTextColor(Color.RED);
			tv_avg.setText("No Response");
		} else {
			tv_avg.setTextColor(Color.BLACK);
			// Prints at most three decimals with no forced integer digit, so 12.34567 becomes
			// "12.346" and 0.5 becomes ".5".
			tv_avg.setText(new DecimalFormat("##.###").format(rn.ms));
		}

		if (rn.last == -1) {
			tv_last.setText("0.000");
		} else {
			tv_last.setText(rn.last + "");
		}

		// Red "No Response" only when both max and min are -1.
		if (rn.max == -1 && rn.min == -1) {
			tv_maxmin.setTextColor(Color.RED);
			tv_maxmin.setText("No Response");
		} else {
			tv_maxmin.setTextColor(Color.BLACK);
			tv_maxmin.setText(rn.max + "/" + rn.min);
		}

	}

	/**
	 * Points rn at routelist[pos] and rewrites every field, including heading, location and
	 * coordinates. Example: pos 5 shows "Hop " plus that node's hops value.
	 */
	public void changeValue(int pos) {
		rn = GeoTrace.routelist.get(pos);
		tv_hopeHeading.setText("Hop " + rn.hops);
		if (rn.host != null && !rn.host.equalsIgnoreCase("localhost")) {
			tv_host.setText(rn.host);
		} else {
			tv_host.setText("");
		}

		if (rn.addr != null && !rn.addr.equalsIgnoreCase("null")) {
			tv_ip.setText(rn.addr);
		} else {
			tv_ip.setText("");
		}

		// A location of "Unknown" is shown as blank.
		if (!rn.AreaTitle.equalsIgnoreCase("Unknown")) {
			tv_location.setText(rn.AreaTitle);
		} else {
			tv_location.setText("");
		}

		tv_latlng.setText(rn.Latitude + " , " + rn.Longitude);

		if (rn.packet.equalsIgnoreCase("")) {
			tv_packet.setText("0/0 (0.0)");
		} else {
			tv_packet.setText(rn.packet);
		}

		if (rn.ms == -1) {
			tv_avg.setTextColor(Color.RED);
			tv_avg.setText("No Response");
		} else {
			tv_avg.setTextColor(Color.BLACK);
			tv_avg.setText(new DecimalFormat("##.###").format(rn.ms));
		}

		if (rn.last == -1) {
			tv_last.setText("0.000");
		} else {
			tv_last.setText(rn.last + "");
		}

		if (rn.max == -1 && rn.min == -1) {
			tv_maxmin.setTextColor(Color.RED);
			tv_maxmin.setText("No Response");
		} else {
			tv_maxmin.setTextColor(Color.BLACK);
			tv_maxmin.setText(rn.max + "/" + rn.min);
		}

	}

}
