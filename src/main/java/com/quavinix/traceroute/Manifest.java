/*
 * Holds the app's custom maps permission name as a string constant.
 */
package com.quavinix.traceroute;

public final class Manifest {

    public Manifest() {
    }

    public static final class permission {

        public static final String MAPS_RECEIVE = "com.quavinix.traceroute.permission.MAPS_RECEIVE";
    }
}
