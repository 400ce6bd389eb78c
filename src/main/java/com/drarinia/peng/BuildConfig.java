package com.drarinia.peng;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
