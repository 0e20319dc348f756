package com.dorradex.wxqzj;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
