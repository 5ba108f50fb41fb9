package com.quarorel.android.candyfall;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
