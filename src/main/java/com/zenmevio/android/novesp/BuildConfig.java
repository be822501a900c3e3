package com.zenmevio.android.novesp;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
