/*
 * Holds one lazily created instance, built under a class lock with double-checked locking; it
 * carries no state of its own.
 */
package com.valnoto.memorandum.neveryday.config;

public final class DPEHolder {

    private static volatile DPEHolder sInstance;

    public static DPEHolder getInstance() {
        if (sInstance == null) {
            synchronized (DPEHolder.class) {
                if (sInstance == null) {
                    sInstance = new DPEHolder();
                }
            }
        }
        return sInstance;
    }

    private DPEHolder() {

    }
}
