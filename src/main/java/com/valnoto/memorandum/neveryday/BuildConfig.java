package com.valnoto.memorandum.neveryday;

/** The build's constants (what the Android build would generate). */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
