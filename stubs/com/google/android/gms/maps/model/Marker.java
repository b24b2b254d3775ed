// Stand-in for Google Maps' Marker (the map is not rebuilt): a map pin with a title.
package com.google.android.gms.maps.model;

public class Marker {

	private final String title;

	/**
	 * Built directly from a title here, while Google Maps gives out markers from
	 * GoogleMap.addMarker.
	 */
	public Marker(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
