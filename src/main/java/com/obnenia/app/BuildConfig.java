package com.obnenia.app;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.obnenia.app";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "13.4";
    public static final int VERSION_CODE = 46;
}
