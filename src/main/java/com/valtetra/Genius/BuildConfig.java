package com.valtetra.Genius;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
