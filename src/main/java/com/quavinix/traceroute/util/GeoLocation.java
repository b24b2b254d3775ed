/*
 * Plain bean for one IP address's cached position, holding the ip, latitude, longitude and a place
 * name. All four are kept as strings without parsing or checks, so callers convert the coordinates
 * themselves.
 */
package com.quavinix.traceroute.util;

/**
 * A cached location of one IP address, as tbl_geo_location stores it.
 */
public class GeoLocation {
	private String ip;
	private String lat;
	private String lon;
	private String locationName;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}
}
