/*
 * Bean for one stored hop, holding host name, address, place text, coordinates, packet text, four
 * round-trip times and the hop count, all as strings. Setters store values as given and getters
 * return them unchanged. Any number format is therefore up to the code that fills and reads a
 * record.
 */
package com.quavinix.traceroute.util;

/**
 * One stored hop of a trace, as tbl_history_trace holds it.
 */
public class TraceRecord {
	private String id;
	private String hostName;
	private String ipAddress;
	private String location;
	/**
	 * The coordinates stay text, so a caller that draws them must parse them itself and cope with
	 * values that are not numbers.
	 */
	private String lat;
	private String lng;
	private String packet;
	/**
	 * Average, last, high and low round-trip times are separate fields, and the class keeps no
	 * ordering between them.
	 */
	private String avgRTT;
	private String lastRTT;
	private String highRTT;
	private String lowRTT;
	private String hops;

	public void setId(String id) {
		this.id = id;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getPacket() {
		return packet;
	}

	public void setPacket(String packet) {
		this.packet = packet;
	}

	public String getAvgRTT() {
		return avgRTT;
	}

	public void setAvgRTT(String avgRTT) {
		this.avgRTT = avgRTT;
	}

	public String getLastRTT() {
		return lastRTT;
	}

	public void setLastRTT(String lastRTT) {
		this.lastRTT = lastRTT;
	}

	public String getHighRTT() {
		return highRTT;
	}

	public void setHighRTT(String highRTT) {
		this.highRTT = highRTT;
	}

	public String getLowRTT() {
		return lowRTT;
	}

	public void setLowRTT(String lowRTT) {
		this.lowRTT = lowRTT;
	}

	public String getHops() {
		return hops;
	}

	public void setHops(String hops) {
		this.hops = hops;
	}
}
