/*
 * Bean with id, url and time fields, all strings stored exactly as set; no accessor changes or
 * checks a value.
 */
package com.quavinix.traceroute.util;

/**
 * One row of tbl_previous_trace: a trace of url made at time.
 */
public class HistoryTrace {
	private String id;
	private String url;
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
