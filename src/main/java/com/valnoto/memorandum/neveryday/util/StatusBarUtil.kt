package com.valnoto.memorandum.neveryday.util

import android.app.Activity
import android.content.Context
import android.view.View

object StatusBarUtil {
    private fun statusBarHeight(context: Context): Int {
        // Reads the framework's status_bar_height dimen; 0 when the resource is absent.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** Moves [view]'s content below the status bar drawn over it (and grows a fixed height to match). */
    @JvmStatic
    fun setPaddingSmart(context: Context, view: View?) {
        // Each call adds the status-bar height again, so call it once per view.
        view ?: return
        val height = statusBarHeight(context)
        val lp = view.layoutParams
        // Only a fixed pixel height grows; MATCH_PARENT (-1) and WRAP_CONTENT (-2) already make
        // room for the extra padding.
        if (lp != null && lp.height > 0) lp.height += height
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    /** Dark status-bar icons and text when [dark], light ones otherwise. */
    @JvmStatic
    @JvmOverloads
    fun darkMode(activity: Activity, dark: Boolean = true) {
        val decor = activity.window.decorView
        // This flag means dark icons; the other visibility flags are kept.
        val flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        decor.systemUiVisibility = if (dark) decor.systemUiVisibility or flag else decor.systemUiVisibility and flag.inv()
    }
}
