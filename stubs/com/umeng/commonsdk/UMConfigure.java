// Stand-in for Umeng common SDK UMConfigure (not served by Maven Central): keeps the configuration locally, sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static boolean isInit;

    public static void preInit(Context context, String appkey, String channel) {
    }

    /** Events are recorded only after this call, as the real SDK collects nothing before init. */
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        isInit = true;
    }

    public static void setProcessEvent(boolean enable) {
    }
}
