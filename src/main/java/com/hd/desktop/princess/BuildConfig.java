package com.hd.desktop.princess;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
