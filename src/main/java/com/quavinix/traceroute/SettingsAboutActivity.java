/*
 * Shows the about screen and sends taps on its four views to other apps or another activity.
 * onCreate binds the views and registers the activity as their click listener, and onClick tells
 * them apart by identity. Rating opens the store page, sharing and support requests go through a
 * chooser for send intents, and the logo starts CompanyInfo. When no app can handle an intent, the
 * error is caught and shown in a toast.
 */
package com.quavinix.traceroute;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class SettingsAboutActivity extends Activity implements View.OnClickListener{

	Context mContext;
	TextView tv_rateThisApp, tv_tellAFriend, tv_featureNsupportRequest;
	ImageView company_logo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_about);
		
		mContext = this;
		
		tv_rateThisApp =(TextView)findViewById(R.id.setting_about_tv_rateThisapp);
		tv_tellAFriend = (TextView)findViewById(R.id.setting_about_tv_tellaFriend);
		tv_featureNsupportRequest = (TextView)findViewById(R.id.setting_about_tv_featureNsupportRequest);
		company_logo = (ImageView)findViewById(R.id.company_logo);
		tv_rateThisApp.setOnClickListener(this);
		tv_tellAFriend.setOnClickListener(this);
		tv_featureNsupportRequest.setOnClickListener(this);
		company_logo.setOnClickListener(this);
	}
	@Override
	public void onBackPressed() {
		// super finishes the activity first; the transition override then replaces the default
		// exit animation with slides.
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left_new, R.anim.slide_out_right_new);
	}

	@Override
	public void onClick(View v) {
		if(v == tv_rateThisApp)
		{
			 // Any exception here, not only a missing handler, ends in the same toast.
			 try {
		            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.quavinix.traceroute"));
		            startActivity(intent);
		          } catch (Exception e) {
		        	  Toast.makeText(mContext, "Sorry, your Playstore URL not found",Toast.LENGTH_LONG).show();
		          }	
		}
		else if(v == tv_tellAFriend)
		{
			tellAFriend();
		}
		else if(v == tv_featureNsupportRequest)
		{
			final Intent i = new Intent(Intent.ACTION_SEND);
			// The rfc822 type narrows the chooser to apps registered for email messages; the
			// recipient and subject are prefilled and the body is left empty.
			i.setType("message/rfc822");
		    i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"info@support.example"});
		    i.putExtra(Intent.EXTRA_SUBJECT, "Trace Route Feature or Support ...");
		    i.putExtra(Intent.EXTRA_TEXT   , "");
		    try {
		        // Wrapping the intent in a chooser lets the user pick the mail app each time
		        // instead of using a default.
		        startActivity(Intent.createChooser(i, "Send mail..."));
		    } catch (ActivityNotFoundException ex) {
		        Toast.makeText(SettingsAboutActivity.this, 
		         "There are no email clients found.",
		         Toast.LENGTH_SHORT).show();
		    }			  
		}
		else if(v == company_logo)
		{
			startActivity(new Intent(mContext, CompanyInfo.class));
		}
	}
	
	/**
	 * Shares a promotional message with a store link through any app that accepts a send intent.
	 * Html.fromHtml turns the markup into styled text, so the line breaks and the anchor arrive as
	 * formatting rather than raw tags.
	 */
	public void tellAFriend() {
		final Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("plain/text");
		 i.putExtra(Intent.EXTRA_SUBJECT, "Trace Route App");
		 i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(
		 "<body> <br/>Here's a great app that includes a Trace Route, Ping Plotting, IP Location " +
		 "and more for the IT professional but easy to use for anybody.<br/><br/>Trace Route " +
		 "helps determine connectivity problems, weather it is due to an ISP, the Internet, " +
		 "or the web site.<br/><br/>Download from Google play : " +
		 "<a href= \" https://play.google.com/store/apps/details?id=com.quavinix.traceroute\"" +
		 ">https://play.google.com/store/apps/details?id=com.quavinix.traceroute</a> to download or for more information." +
		 "<br/><br/> I think you'll find this app very useful!<br/><br/>"));
		 
		try {
		    startActivity(Intent.createChooser(i, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
		    Toast.makeText(this, 
		     "There are no email clients installed.",
		     Toast.LENGTH_SHORT).show();
		}
	}
}
