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
 * Shows whois output for a host name, queried on port 43 of whois.internic.net.
 */
public class HopHostActivity extends Activity {

	String host_name = "";
	/*
	 * host_name -> the host name passed in the intent, used to build the
	 * whois query.
	 */

	TextView host_header, host_whois_info;
	/* host_header -> In which to show the heading of the host name. */
	/*
	 * host_whois_info -> In which want to show whois info, return by the query.
	 */

	ProgressDialog progressDialog;
	// The class which can display a standard progress dialog. Such a dialog is
	// a modal dialog that prevents the user from interacting with the
	// application.

	String hostNameToCheck;
	// String hostNameToCheck --> it is a host name which is to be check for the
	// whois.

	String[] host_divided_by_dot;
	// String[] host_divided_by_dot --> In which we want to divide the host name
	// into the part, separated by '.'

	static String output = "";

	String internic_host = "whois.internic.net";

	boolean queryErrorFlag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hope_host);
		host_whois_info = (TextView) findViewById(R.id.hop_host_tv_whois_host);
		host_header = (TextView) findViewById(R.id.hop_host_tv_heading);
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("");
		progressDialog.setMessage("Loading");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);

		try {
			host_name = getIntent().getExtras().getString("Host");
			host_header.setText(getIntent().getExtras().getString("Host Header"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty host skips the query entirely. HopActivity passes an empty host when the host
		// text equals the IP.
		if (host_name.trim().length() > 0) {
			host_divided_by_dot = host_name.split("\\.");
			// query only the last two labels of the host name
			if (host_divided_by_dot.length > 2) {
				// Example: "a.b.example.com" is queried as "example.com". Names with one or two
				// labels are sent unchanged.
				hostNameToCheck = host_divided_by_dot[host_divided_by_dot.length - 2]
						+ "."
						+ host_divided_by_dot[host_divided_by_dot.length - 1];
			} else {
				hostNameToCheck = host_name;
			}
			new whoIsHostAysnc().execute();
		} else {
			host_whois_info.setText("No information available");
		}
	}

	/**
	 * Sends the query as one line, then appends every reply line to the static output until the
	 * server closes the stream. Only onPostExecute reads the result.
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

	public class whoIsHostAysnc extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				performWhoisQuery(internic_host, 43, hostNameToCheck);
			} catch (Exception e) {
				e.printStackTrace();
				queryErrorFlag = true;
			}
			return null;

		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressDialog.dismiss();

			// An error or an empty reply both show the fallback text. The flag is reset so the
			// next run starts clean.
			if (queryErrorFlag || output.trim().length() == 0) {
				queryErrorFlag = false;
				host_whois_info.setText("No information available");
			} else {

				host_whois_info.setText(output.trim());
			}
			// output is static and shared by all instances, so it is cleared after each display to
			// keep replies from piling up.
			output = "";
		}

		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();

		}
	}
}
