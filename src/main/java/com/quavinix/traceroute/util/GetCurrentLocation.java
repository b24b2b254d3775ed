/*
 * Finds the device position for whichever code asks, through one static Location that every
 * instance and every listener writes to. The constructor registers a listener with each enabled
 * provider, network and GPS; a listener stores the first fix it gets and then unregisters itself.
 * When neither provider is enabled, the constructor reads a cached last-known location straight
 * away. CurrentLocation() returns the shared value and, while it is still null, fills it from the
 * same last-known lookup. That lookup falls back to fixed coordinates, so it never returns null.
 */
package com.quavinix.traceroute.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

/**
 * Subscribes to every enabled provider when constructed; the first fix from a provider overwrites
 * the shared static currentLocation and ends that provider's subscription.
 */
public class GetCurrentLocation {

	/**
	 * Static, so a fix obtained by one instance is seen by all of them, and a later instance's
	 * listeners overwrite it.
	 */
	static public Location currentLocation = null;
	LocationManager locationManager = null;
	boolean gps_enabled=false;
	boolean network_enabled=false;
	Handler handler = null;
	// Define a listener that responds to location updates
	
	LocationListener locationListenerNetwork = new LocationListener() {
	    public void onLocationChanged(Location location) {
	    	
	    	
	    	currentLocation = location ;
	    	// Unregistering here means this listener takes only its first network fix.
	    	locationManager.removeUpdates(this);

			Log.i("@@@@@@@@ Inside FindLocation", "Inside FindLocation ");
	    	
	    }

	    public void onStatusChanged(String provider, int status, Bundle extras) {}

	    public void onProviderEnabled(String provider) {}

	    public void onProviderDisabled(String provider) {}
	};
	
	
	
	// Define a listener that responds to location updates
	LocationListener locationListenerGPS = new LocationListener() {
	    public void onLocationChanged(Location location) {
	    	

	    	currentLocation = location;
	    	// Unregistering here means this listener takes only its first GPS fix.
	    	locationManager.removeUpdates(this);
			Log.i("@@@@@@@@ Inside FindLocation", "Inside FindLocation GPS ");
	    }

	    public void onStatusChanged(String provider, int status, Bundle extras) {}

	    public void onProviderEnabled(String provider) {}

	    public void onProviderDisabled(String provider) {}
	};
	
			
	public GetCurrentLocation(Context context) {
		
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		
		gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			// Register the listener with the Location Manager to receive location updates
			if(network_enabled){
				// The arguments are a minimum interval of 0 ms and a minimum movement of 100
				// metres between updates.
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 100, locationListenerNetwork);
				Log.i("@@@@@@@@@@ Network provider is enabled","Network Provider");
			}
			if(gps_enabled)	{
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 100, locationListenerGPS);
				Log.i("@@@@@@@@@@ GPS provider is enabled","GPS Provider");
			}
			
			// With no provider enabled, no listener is registered and nothing would ever set the
			// field, so it is seeded from the cache here.
			if((!network_enabled) && (!gps_enabled)) {
				
				currentLocation = getMyLastKnownLocation();
			}
				
	}
	
	public Location CurrentLocation() {
		// This covers the case where no listener has delivered a fix yet.
		if(currentLocation == null) {
			
			currentLocation = getMyLastKnownLocation();
	      
		}
		
		return currentLocation;
	}
	

	
	public Location getMyLastKnownLocation() {
		Location locGPS = null;
		Location locNetwrok = null;
		Log.i("@@@@@@@@@ getMyLastKnownLocation", "getMyLastKnownLocation");
		locNetwrok = locationManager
                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		
		locGPS = locationManager
	    		 .getLastKnownLocation(LocationManager.GPS_PROVIDER);
		
	        // A network fix is preferred, and the GPS fix is used only when there is no network
	        // one.
	        if(locNetwrok == null && locGPS!=null)
	        	locNetwrok = locGPS;
	        // fall back to a fixed default location
	        if(locNetwrok == null) {
	        	// When neither provider has a cached fix, this built Location is returned, so
	        	// callers always get a non-null value.
	        	locNetwrok = new Location("dummy Provider");
	        	locNetwrok.setLatitude(23.06179);
	        	locNetwrok.setLongitude(72.5532);
	        }
		
		
		
		return locNetwrok;
	}
	
	
	
	void updateLocation(Location loc) {
		
		// Overwrites the shared static value that every instance reads.
		currentLocation =  loc ;
		
}
	

}
