package com.zenvetix.core;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
