/*
 * Opens the system Settings screen and finishes at once, so this activity never shows a screen of
 * its own.
 */
package com.valnoto.memorandum.neveryday.ui.home

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity

class EmptyActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = Intent(Settings.ACTION_SETTINGS)
        startActivity(intent)
        finish()
    }
}
