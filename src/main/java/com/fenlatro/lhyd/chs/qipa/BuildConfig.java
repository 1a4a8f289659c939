package com.fenlatro.lhyd.chs.qipa;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
