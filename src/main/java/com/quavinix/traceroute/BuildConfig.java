package com.quavinix.traceroute;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
