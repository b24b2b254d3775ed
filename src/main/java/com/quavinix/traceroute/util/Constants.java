/*
 * Holds the shared name strings for the "Settings" preferences and the SQLite database file, the
 * "1"/"0" strings used as stored booleans, a list of sample hosts, and two mutable static fields
 * that any class can read and overwrite.
 */
package com.quavinix.traceroute.util;

import java.util.ArrayList;

public class Constants {
	
	public static final String GEOTRACE_SETTINGS_PREFERNCENAME = "Settings";
	/**
	 * Each setting has two keys, a plain one and one ending in "Pos", so two values are stored per
	 * setting.
	 */
	public static final String GEOTRACE_SETTINGS_MAXTTL = "MaxTTL";
	public static final String GEOTRACE_SETTINGS_MAXTTL_POS = "MaxTTL Pos";
	public static final String GEOTRACE_SETTINGS_PACKETRATE = "Packet Rate";
	public static final String GEOTRACE_SETTINGS_PACKETRATE_POS = "Packet Rate Pos";
	public static final String GEOTRACE_SETTINGS_PACKETTIMEOUT = "Packet Timeout";
	public static final String GEOTRACE_SETTINGS_PACKETTIMEOUT_POS = "Packet Timeout Pos";
	public static final String GEOTRACE_SETTINGS_PINGQUERIES = "Ping Queries";
	public static final String GEOTRACE_SETTINGS_PINGQUERIES_POS = "Ping Queries Pos";

	// Database related constants
	public static final String DB_NAME = "traceroute.sqlite";
	/**
	 * Booleans are kept as the strings "1" and "0" rather than as Java booleans.
	 */
	public static final String TRUE = "1";
	public static final String FALSE = "0";
	public static final String GEOTRACE_SETTINGS_REVERSE_DNS = "Reverse Dns";
	public static final String GEOTRACE_SETTINGS_LOCATE_HOPS = "Locate hops";
	public static final String GEOTRACE_SETTINGS_PING_ROUTE = "Ping route";
	// global list to keep track of list of traces
	public static ArrayList<String > trace_names = new ArrayList<String>();
	
	public static final String[] sample_traces = {"www.google.com","www.yahoo.com","www.youtube.com","www.stackoverflow.com","www.microsoft.com"};
	/**
	 * Not final, so any class may change this shared flag at any time.
	 */
	public static boolean isFromHistory = false;
}
