/*
 * Activity that, after the superclass onCreate, only sets company_info as its content view and
 * reads no extras or saved state.
 */
package com.quavinix.traceroute;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the company's name and support address; opened from the About screen's logo.
 */
public class CompanyInfo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_info);
	}
}
