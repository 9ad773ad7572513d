package com.rallarex.android.misichu.merchant;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
