package com.valnoto.memorandum.neveryday.util

import android.app.Activity
import android.app.AppOpsManager
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.os.Process
import android.provider.Settings

/** Vendor (MIUI / vivo) and system permission checks and the screens that grant them. */
object AppRomutils {
    /**
     * Whether the current live wallpaper is this app's. False where WallpaperManager cannot be
     * loaded (Robolectric 4.18 on SDK 35 fails it with NoClassDefFoundError).
     */
    @JvmStatic
    fun isBzEnabled(context: Context): Boolean = try {
        // A static wallpaper has null wallpaperInfo, so it reads as false.
        WallpaperManager.getInstance(context).wallpaperInfo?.packageName == context.packageName
    } catch (e: LinkageError) {
        false
    }

    /**
     * Tries the intents in order and starts the first one that resolves. If none resolves, this
     * app's details page opens instead.
     */
    private fun start(context: Context, vararg intents: Intent) {
        for (intent in intents) {
            // A non-Activity context cannot start an activity without FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // A vendor screen missing on other ROMs fails here instead of throwing from
            // startActivity.
            if (context.packageManager.resolveActivity(intent, 0) != null) {
                context.startActivity(intent)
                return
            }
        }
        context.startActivity(appDetails(context).apply {
            if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }

    private fun appDetails(context: Context) =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))

    /** MIUI's per-app permission editor (background start, lock-screen display), else the app's settings page. */
    @JvmStatic
    fun goMiManager(activity: Activity) {
        // The explicit component does not resolve on non-MIUI devices, which leads to the app
        // details fallback.
        start(activity, Intent("miui.intent.action.APP_PERM_EDITOR").apply {
            component = ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
            putExtra("extra_pkgname", activity.packageName)
        })
    }

    /** vivo's (i Manager) per-app permission screen, else the app's settings page. */
    @JvmStatic
    fun goVivoManager(context: Context) {
        // Both components are tried in this order; on non-vivo devices neither resolves and the
        // details page opens.
        start(context,
            Intent().apply {
                component = ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity")
                putExtra("packagename", context.packageName)
            },
            Intent().apply {
                component = ComponentName("com.iqoo.secure", "com.iqoo.secure.safeguard.SoftPermissionDetailActivity")
                putExtra("packagename", context.packageName)
            })
    }

    /** Opens the system "display over other apps" screen for this app. */
    @JvmStatic
    fun requestFloatPermission(activity: Activity) {
        start(activity, Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName)))
    }

    @JvmStatic
    fun checkFloatPermission(context: Context): Boolean = Settings.canDrawOverlays(context)

    /**
     * Reads [column] from this package's row. Returns null when the provider is missing, refuses
     * access, has no row or lacks the column, so callers can fall back.
     */
    private fun vivoState(context: Context, uri: String, column: String): Int? = try {
        context.contentResolver.query(Uri.parse(uri), null, "pkgname = ?", arrayOf(context.packageName), null)?.use {
            if (it.moveToFirst()) it.getInt(it.getColumnIndexOrThrow(column)) else null
        }
    } catch (e: Exception) {
        null
    }

    /** vivo floating-window state: 0 granted, 1 not; from vivo's provider, else the system overlay check. */
    @JvmStatic
    fun getFloatPermissionStatus(context: Context): Int =
        vivoState(context, "content://com.iqoo.secure.provider.secureprovider/allowfloatwindowapp", "currentlmode")
            ?: vivoState(context, "content://com.vivo.permissionmanager.provider.permission/float_window_apps", "currentmode")
            ?: if (checkFloatPermission(context)) 0 else 1

    /** vivo lock-screen display state: 0 granted, 1 not (also when vivo's provider cannot tell). */
    @JvmStatic
    fun getVivoLockStatus(context: Context): Int =
        vivoState(context, "content://com.vivo.permissionmanager.provider.permission/control_locked_screen_action", "currentstate") ?: 1

    /** vivo background-start state: 0 granted, 1 not (also when vivo's provider cannot tell). */
    @JvmStatic
    fun getvivoBgStartActivityPermissionStatus(context: Context): Int =
        vivoState(context, "content://com.vivo.permissionmanager.provider.permission/start_bg_activity", "currentstate") ?: 1

    /** MIUI app-op [op] allowed; false where the op does not exist (non-MIUI). */
    private fun miuiOpAllowed(context: Context, op: Int): Boolean = try {
        val ops = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // The int-op overload of checkOpNoThrow is not in the public SDK, so it is found by
        // reflection. Any failure makes this false, so false means "not allowed or unknown".
        val m = AppOpsManager::class.java.getMethod("checkOpNoThrow", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java)
        // Only MODE_ALLOWED counts; MODE_DEFAULT and MODE_IGNORED read as not allowed.
        m.invoke(ops, op, Process.myUid(), context.packageName) == AppOpsManager.MODE_ALLOWED
    } catch (e: Exception) {
        false
    }

    /** MIUI "show on lock screen" (op 10020). */
    @JvmStatic
    fun canShowLockView(context: Context): Boolean = miuiOpAllowed(context, 10020)

    /** MIUI "start in background" (op 10021). */
    @JvmStatic
    fun canBackgroundStart(context: Context): Boolean = miuiOpAllowed(context, 10021)

    @JvmStatic
    fun isIgnoringBatteryOptimizations(context: Context): Boolean =
        (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isIgnoringBatteryOptimizations(context.packageName)
}
