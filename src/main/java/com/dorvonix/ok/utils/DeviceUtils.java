package com.dorvonix.ok.utils;

import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public final class DeviceUtils {
    private static final String KEY_UDID = "KEY_UDID";

    /**
     * Made once from ANDROID_ID (a random UUID when there is none) and kept in preferences, so it
     * stays the same for this install.
     */
    public static String getUniqueDeviceId() {
        SPUtils sp = SPUtils.getInstance("utils");
        String id = sp.getString(KEY_UDID);
        // A stored id wins, so a later ANDROID_ID change does not alter it.
        if (!id.isEmpty()) return id;
        String androidId = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID uuid = androidId == null || androidId.isEmpty()
                ? UUID.randomUUID() : UUID.nameUUIDFromBytes(androidId.getBytes());
        // Dashes removed, so the id is 32 lowercase hex characters.
        id = uuid.toString().replace("-", "");
        sp.put(KEY_UDID, id);
        return id;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL.trim();
    }
}
