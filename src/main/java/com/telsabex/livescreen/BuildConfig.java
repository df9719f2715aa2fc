package com.telsabex.livescreen;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
