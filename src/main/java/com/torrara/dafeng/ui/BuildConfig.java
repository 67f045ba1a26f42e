package com.torrara.dafeng.ui;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
