/*
 * Activity that adds nothing of its own: creating it only passes the saved state on to
 * AppCompatActivity.
 */
package com.valnoto.memorandum.neveryday.ui.gtpush;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class DZGActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
