package com.altaria.ipnmap;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
