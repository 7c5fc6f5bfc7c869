/*
 * Base activity that resets the requested screen orientation to unspecified on Android 8.0 (API
 * 26) when the window theme is translucent or floating. isTranslucentOrFloating reads the internal
 * Window styleable attributes and passes them to the hidden ActivityInfo check. fixOrientation
 * then writes the private activity info field through reflection before the platform's creation
 * runs.
 */
package com.valnoto.memorandum.neveryday.ui.home;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class DZBaseActivity extends AppCompatActivity {
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            // Clearing the fixed orientation keeps clear of the API 26 rule that only fullscreen
            // opaque activities may request one.
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] ints = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            TypedArray typedArray = this.obtainStyledAttributes(ints);
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            // The check is static, so it is invoked with a null receiver. Any reflection failure
            // leaves the result false and the orientation untouched.
            isTranslucentOrFloating = (boolean) method.invoke(null, typedArray);
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before super.onCreate, where API 26 checks the requested orientation.
        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.O &&
                isTranslucentOrFloating()) {
            fixOrientation();
        }
        super.onCreate(savedInstanceState);
    }
}
