// Stand-in for Umeng analytics MobclickAgent (not served by Maven Central): once UMConfigure.init has run, each event is counted locally in the SharedPreferences file "umeng_events" (event id -> count); nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.commonsdk.UMConfigure;

public class MobclickAgent {
    public enum PageMode { AUTO }

    /**
     * Ignored here; Umeng then collects pages automatically.
     */
    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEvent(Context context, String eventId) {
        if (!UMConfigure.isInit) return;
        SharedPreferences sp = context.getSharedPreferences("umeng_events", Context.MODE_PRIVATE);
        sp.edit().putInt(eventId, sp.getInt(eventId, 0) + 1).apply();
    }
}
