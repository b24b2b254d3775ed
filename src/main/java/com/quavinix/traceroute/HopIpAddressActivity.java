package com.quavinix.traceroute;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * Shows whois output for one IP address, queried on port 43 of whois.arin.net.
 */
public class HopIpAddressActivity extends Activity {

	String ip_address;
	/*
	 * ip_address --> the ip address passed in the intent, which is sent in
	 * the whois query.
	 */

	TextView ip_add_header, ip_whois_information;
	/*
	 * ip_add_header --> which is using for, to display the ip address heading
	 * at the top of the page.
	 */

	ProgressDialog progressDialog;
	// The class which can display a standard progress dialog. Such a dialog is
	// a modal dialog that prevents the user from interacting with the
	// application.

	static String output = "";

	String arin_ip = "whois.arin.net";

	boolean queryErrorFlag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hop_ipaddress);
		ip_add_header = (TextView) findViewById(R.id.hop_ip_address_tv_heading);
		ip_whois_information = (TextView) findViewById(R.id.hop_ip_address_tv_whois_ip);
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("");
		progressDialog.setMessage("Loading");
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		try {
			ip_address = getIntent().getExtras().getString("IP");
			ip_add_header.setText(ip_address);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The query starts even if reading the extra failed. ip_address then stays null, the call
		// in doInBackground throws, and the fallback text is shown.
		new whoIsIpAsync().execute();
	}

	/**
	 * Appends reply lines to this class's own static output, which is separate from the host
	 * screen's buffer.
	 */
	public static void performWhoisQuery(String host, int Port, String query)
			throws Exception {
		Socket socket = new Socket(host, Port);
		try {
			InputStreamReader isr = new InputStreamReader(socket.getInputStream());
			BufferedReader in = new BufferedReader(isr);
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			out.println(query);
			String line;
			while ((line = in.readLine()) != null) {
				output += line + "\n";
			}
		} finally {
			socket.close();
		}
		System.out.println(output);
	}

	public class whoIsIpAsync extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				performWhoisQuery(arin_ip, 43, ip_address.trim());
			} catch (Exception e) {
				e.printStackTrace();
				queryErrorFlag = true;
			}
			return null;

		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressDialog.dismiss();

			// Covers both a failed connection and an empty reply, then resets the flag for the
			// next run.
			if (queryErrorFlag || output.trim().length() == 0) {
				queryErrorFlag = false;
				ip_whois_information.setText("No information available");
			} else {

				ip_whois_information.setText(output.trim());
			}
			// Cleared after display because the static buffer would otherwise carry this reply
			// into the next query.
			output = "";
		}

		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();

		}
	}
}
