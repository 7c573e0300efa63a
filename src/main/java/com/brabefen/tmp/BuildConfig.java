package com.brabefen.tmp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
