package com.welsavio.move51;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
