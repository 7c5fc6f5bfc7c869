/*
 * Shows a checklist of device settings the app asks the user to turn on (storage read permission,
 * notifications, floating window, background start and lock view on some vendors,
 * battery-optimization exemption, usage access) and shows whether each is granted. Click handlers
 * set up in initData open the matching system or vendor settings page, and most of them post a
 * launch of UsageDialogActivity 500 ms later on mHandler. onResume uses the manufacturer string
 * saved in initView to choose which rows are visible, then re-reads most row statuses; usage
 * access is refreshed only in initData and from its activity result. onActivityResult and the
 * WallMsg event each re-read a single row. Every status method writes the same three things to its
 * row: the label text, enabled set to false once granted so the tap stops working, and selected
 * set to match the granted state.
 */
package com.valnoto.memorandum.neveryday.ui.mine

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import com.dorvonix.ok.utils.DeviceUtils
import com.dorvonix.ok.utils.SpanUtils
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.umeng.analytics.MobclickAgent
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.bean.WallMsg
import com.valnoto.memorandum.neveryday.dialog.BZDialog
import com.valnoto.memorandum.neveryday.dialog.NewVersionDialog
import com.valnoto.memorandum.neveryday.ui.base.BaseActivity
import com.valnoto.memorandum.neveryday.util.AppRomutils
import com.valnoto.memorandum.neveryday.util.LockUtil
import com.valnoto.memorandum.neveryday.util.NotificationsUtils
import com.valnoto.memorandum.neveryday.util.PermissionUtil
import com.valnoto.memorandum.neveryday.util.RxUtils
import com.valnoto.memorandum.neveryday.util.StatusBarUtil

import kotlinx.coroutines.Job

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProtectActivity : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_protect

    }

    private var launch1: Job? = null
    /**
     * Cached by the last getStatus call and read by getNotification to decide whether to open
     * settings, so it is only as fresh as the last onResume or notification result.
     */
    private var notificationEnabled = false
    /**
     * Assigned only on Android O and later, where it holds whether the channel with id "Notifa" is
     * enabled; below O it stays false and getNotification does not read it.
     */
    private var notificationChannelEnabled = false
    private var versionDialog: NewVersionDialog? = null
    /**
     * Request codes for startActivityForResult. onActivityResult maps 1 to the notification row, 2
     * to the battery row, 3 to the storage row and RESULT_ACTION_USAGE_ACCESS_SETTINGS (4) to the
     * usage row, so all four values must stay distinct.
     */
    private val REQUEST_NOTIFA = 1
    private val REQUEST_BACKRUN = 2
    private val REQUEST_CODE_SET_WALLPAPER = 3
    /**
     * Read once in initView. Every branch compares it case-sensitively with "Xiaomi", "vivo" or
     * "OPPO", so null or any other spelling takes the generic path.
     */
    var manufacturer: String? = null
    override fun initView(savedInstanceState: Bundle?) {
        manufacturer = DeviceUtils.getManufacturer()

        // Builds the hint from three spans: grey lead text, the red figure "20%", then grey
        // trailing text; create() applies them to tv_xf_hint.
        SpanUtils.with(findViewById<TextView>(R.id.tv_xf_hint))
            .append("修复后预计提升").setForegroundColor(resources.getColor(R.color.color_999999))
            .append("20%").setForegroundColor(Color.parseColor("#F4422E"))
            .append("不卡慢").setForegroundColor(resources.getColor(R.color.color_999999))
            .create()

        //修复沉浸式
        val rllayout = findViewById<RelativeLayout>(R.id.rl_pro_top)
        StatusBarUtil.setPaddingSmart(this, rllayout)
    }

    override fun initData() {
        findViewById<ImageView>(R.id.iv_pro_back).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.pro_bz).setOnClickListener {
            //存储权限
            val permissions: Permissions =
                Permissions.build("android.permission.READ_EXTERNAL_STORAGE")
            // On grant nothing is done here. The wallpaper row is updated later through getbz or a
            // WallMsg. On denial, BZDialog (type 1) sends the user to the app's settings page to
            // grant the permission there.
            SoulPermission.getInstance().checkAndRequestPermissions(
                permissions,
                object : CheckRequestPermissionsListener {
                    override fun onAllPermissionOk(allPermissions: Array<Permission>) {
                        //已经获取该权限
                    }

                    override fun onPermissionDenied(refusedPermissions: Array<Permission>) {
                        //没有权限，弹框让用户去设置
                        val dialog = BZDialog(this@ProtectActivity, 1)
                        // The dialog's button sends the user to the app's settings page through
                        // PermissionUtil.GoToSetting.
                        dialog.setOnBZClickListener { PermissionUtil.GoToSetting(this@ProtectActivity) }
                        dialog.show()

                    }
                })
        }
        findViewById<LinearLayout>(R.id.pro_safe_notifa).setOnClickListener {
            getNotification()
        }
        // Floating-window row. On vivo it opens the vivo manager page and on every other brand
        // requestFloatPermission.
        findViewById<LinearLayout>(R.id.pro_xfc).setOnClickListener {
            if ("vivo" == manufacturer) {
                AppRomutils.goVivoManager(this)
                val model = Build.MODEL
                // On models whose name contains "vivo Y55", the handler returns before the
                // follow-up UsageDialogActivity is scheduled.
                if (model.contains("vivo Y55"))
                    return@setOnClickListener
            } else {
                AppRomutils.requestFloatPermission(this)
            }

            // Posted 500 ms later so UsageDialogActivity starts after the settings page that was
            // just opened; onDestroy drops the post if the screen is destroyed first.
            mHandler.postDelayed(object : Runnable {
                override fun run() {
                    val intent = Intent(this@ProtectActivity, UsageDialogActivity::class.java)
                    startActivity(intent)
                }
            }, 500)

        }
        // Background-start row, visible only on Xiaomi and vivo (see onResume). The two brand
        // checks are separate ifs, so for any other manufacturer no settings page opens but the
        // delayed UsageDialogActivity still starts.
        findViewById<LinearLayout>(R.id.pro_nitifa).setOnClickListener {
            if ("Xiaomi" == manufacturer)
                AppRomutils.goMiManager(this)
            if ("vivo" == manufacturer) {
                AppRomutils.goVivoManager(this)
                val model = Build.MODEL
                if (model.contains("vivo Y55"))
                    return@setOnClickListener
            }
            mHandler.postDelayed(object : Runnable {
                override fun run() {
                    val intent = Intent(this@ProtectActivity, UsageDialogActivity::class.java)
                    startActivity(intent)
                }
            }, 500)
        }
        // Same flow as the pro_nitifa handler, for the row whose status getMiSp and getVivoSp
        // report.
        findViewById<LinearLayout>(R.id.pro_sp).setOnClickListener {
            if ("Xiaomi" == manufacturer)
                AppRomutils.goMiManager(this)
            if ("vivo" == manufacturer) {
                AppRomutils.goVivoManager(this)
                val model = Build.MODEL
                if (model.contains("vivo Y55"))
                    return@setOnClickListener
            }
            mHandler.postDelayed(object : Runnable {
                override fun run() {
                    val intent = Intent(this@ProtectActivity, UsageDialogActivity::class.java)
                    startActivity(intent)
                }
            }, 500)
        }
        // The battery settings result comes back with REQUEST_BACKRUN, and onActivityResult then
        // re-reads the row through getWhite.
        findViewById<LinearLayout>(R.id.pro_battery).setOnClickListener {
            requestIgnoreBatteryOptimizations()
        }

        //双击打开使用情况访问权限设置
        RxUtils.doubleClick(findViewById<LinearLayout>(R.id.pro_usage), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The result returns with code 4, and only then does getUsage re-read the row,
                // because onResume does not call it.
                val usageAccess = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                startActivityForResult(usageAccess, RESULT_ACTION_USAGE_ACCESS_SETTINGS)
                mHandler.postDelayed(object : Runnable {
                    override fun run() {
                        val intent = Intent(this@ProtectActivity, UsageDialogActivity::class.java)
                        startActivity(intent)
                    }
                }, 500)
            }
        })
        // Sets the usage row once here; after this it changes only from onActivityResult.
        getUsage()
    }

    private fun getUsage() {
        // The row shows as enabled only when both LockUtil checks pass. If either fails, the row
        // stays tappable.
        if (LockUtil.isNoOption(this) && LockUtil.isStatAccessPermissionSet(this)) {
            findViewById<TextView>(R.id.tv_bat_usage).setText("已开启")
            findViewById<TextView>(R.id.tv_bat_usage).setSelected(true)
            findViewById<LinearLayout>(R.id.pro_usage).setEnabled(false)
        } else {
            findViewById<TextView>(R.id.tv_bat_usage).setText("去开启")
            findViewById<TextView>(R.id.tv_bat_usage).setSelected(false)
            findViewById<LinearLayout>(R.id.pro_usage).setEnabled(true)
        }
    }

    /**
     * Main-looper handler for the delayed UsageDialogActivity launches; onDestroy clears all of
     * its pending callbacks.
     */
    val mHandler: Handler = Handler(Looper.getMainLooper());

    override fun onResume() {
        super.onResume()
        // Xiaomi and vivo show every row, including background start (pro_nitifa) and lock view
        // (pro_sp), and set tv_num to "6". OPPO and all other brands hide those two rows and show
        // "4"; the OPPO branch does the same as the default branch.
        if ("Xiaomi" == manufacturer || "vivo" == manufacturer) {
            findViewById<TextView>(R.id.tv_num).text = "6"
            findViewById<LinearLayout>(R.id.pro_sp).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.pro_nitifa).visibility = View.VISIBLE
        } else if ("OPPO" == manufacturer) {
            findViewById<TextView>(R.id.tv_num).text = "4"
            findViewById<LinearLayout>(R.id.pro_nitifa).visibility = View.GONE
            findViewById<LinearLayout>(R.id.pro_sp).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_num).text = "4"
            findViewById<LinearLayout>(R.id.pro_sp).visibility = View.GONE
            findViewById<LinearLayout>(R.id.pro_nitifa).visibility = View.GONE
        }

        // Row visibility is set before the status checks run. vivo reads the float status through
        // getFloatPermissionStatus, and other brands use checkFloatPermission.
        getStatus()//通知
        if ("vivo" == manufacturer)
            getVivo()
        else
            getFloat()

        // The background-start and lock-view checks run only for their own brand, so rows hidden
        // on other brands are never written.
        if ("Xiaomi" == manufacturer) {
            getMiStatus()//后台
            getMiSp()//闪屏窗
        }
        if ("vivo" == manufacturer) {
            getVivoHt()//后台
            getVivoSp()//闪屏窗
        }

        getWhite()//白名单
        getbz()//壁纸
    }

    private fun getbz() {
        // The row is the storage permission its tap asks for.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            findViewById<TextView>(R.id.tv_bz).text = "已开启"
            findViewById<LinearLayout>(R.id.pro_bz).setEnabled(false)
            findViewById<TextView>(R.id.tv_bz).setSelected(true)
        } else {
            findViewById<TextView>(R.id.tv_bz).text = "去开启"
            findViewById<LinearLayout>(R.id.pro_bz).setEnabled(true)
            findViewById<TextView>(R.id.tv_bz).setSelected(false)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(wallMsg: WallMsg) {
        // Only message code 111 is handled, and any other code is ignored. It checks
        // AppRomutils.isBzEnabled rather than the storage permission that getbz checks. It can
        // only switch the row to enabled, never back, and each outcome logs its own analytics
        // event.
        when (wallMsg.msg) {
            111 -> {
                if (AppRomutils.isBzEnabled(this)) {
                    findViewById<TextView>(R.id.tv_bz).text = "已开启"
                    findViewById<LinearLayout>(R.id.pro_bz).setEnabled(false)
                    findViewById<TextView>(R.id.tv_bz).setSelected(true)
                    MobclickAgent.onEvent(this@ProtectActivity, "yy")

                } else {
                    MobclickAgent.onEvent(this@ProtectActivity, "fh")
                }
            }
        }
    }

    //点击跳转通知
    private fun getNotification() {
        // On O and later, the tap opens settings if either the app-wide switch or the "Notifa"
        // channel is off, as cached by getStatus. With both on, nothing happens, and the row is
        // disabled in that case anyway.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!notificationEnabled || !notificationChannelEnabled) {
                val intent = Intent()
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName())
                startActivityForResult(intent, REQUEST_NOTIFA)
                mHandler.postDelayed(object : Runnable {
                    override fun run() {
                        val intent = Intent(this@ProtectActivity, UsageDialogActivity::class.java)
                        startActivity(intent)
                    }
                }, 500)
            }
        } else {
            // Below O, it uses the raw action string with "app_package" and "app_uid" extras and
            // checks only the app-wide flag.
            if (!notificationEnabled) {
                val intent = Intent()
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", getPackageName())
                intent.putExtra("app_uid", applicationInfo.uid)
                startActivityForResult(intent, REQUEST_NOTIFA)
                mHandler.postDelayed(object : Runnable {
                    override fun run() {
                        val intent = Intent(this@ProtectActivity, UsageDialogActivity::class.java)
                        startActivity(intent)
                    }
                }, 500)
            }

        }
    }

    //判断通知
    private fun getStatus() {
        // Always refreshes the app-wide flag; the channel flag is refreshed only on O and later,
        // and the row counts as fixed only when both are on.
        notificationEnabled = NotificationsUtils.areNotificationsEnabled(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannelEnabled =
                NotificationsUtils.checkNotificationsChannelEnabled(this, "Notifa")
            if (notificationEnabled && notificationChannelEnabled) {
                findViewById<TextView>(R.id.tv_safe_nit).text = "已修复"
                findViewById<LinearLayout>(R.id.pro_safe_notifa).setEnabled(false)
                findViewById<TextView>(R.id.tv_safe_nit).setSelected(true)
            } else {
                findViewById<TextView>(R.id.tv_safe_nit).text = "去修复"
                findViewById<LinearLayout>(R.id.pro_safe_notifa).setEnabled(true)
                findViewById<TextView>(R.id.tv_safe_nit).setSelected(false)
            }
        } else {
            try {
                if (notificationEnabled) {
                    findViewById<TextView>(R.id.tv_safe_nit).text = "已修复"
                    findViewById<LinearLayout>(R.id.pro_safe_notifa).setEnabled(false)
                    findViewById<TextView>(R.id.tv_safe_nit).setSelected(true)
                } else {
                    findViewById<TextView>(R.id.tv_safe_nit).text = "去修复"
                    findViewById<LinearLayout>(R.id.pro_safe_notifa).setEnabled(true)
                    findViewById<TextView>(R.id.tv_safe_nit).setSelected(false)
                }
            } catch (e: Exception) {
            }
        }
    }

    //判断悬浮窗
    private fun getFloat() {
        if (AppRomutils.checkFloatPermission(this)) {
            findViewById<TextView>(R.id.tv_xfc).text = "已修复"
            findViewById<LinearLayout>(R.id.pro_xfc).setEnabled(false)
            findViewById<TextView>(R.id.tv_xfc).setSelected(true)
        } else {
            findViewById<TextView>(R.id.tv_xfc).text = "去修复"
            findViewById<LinearLayout>(R.id.pro_xfc).setEnabled(true)
            findViewById<TextView>(R.id.tv_xfc).setSelected(false)
        }
    }

    //判断悬浮窗
    private fun getVivo() {
        // Status 1 means not granted and 0 means granted; any other value leaves the row as it
        // was. The status is fetched up to twice, once for each comparison.
        if (AppRomutils.getFloatPermissionStatus(this) == 1) {
            findViewById<TextView>(R.id.tv_xfc).text = "去修复"
            findViewById<LinearLayout>(R.id.pro_xfc).setEnabled(true)
            findViewById<TextView>(R.id.tv_xfc).setSelected(false)
        } else if (AppRomutils.getFloatPermissionStatus(this) == 0) {
            findViewById<TextView>(R.id.tv_xfc).text = "已修复"
            findViewById<LinearLayout>(R.id.pro_xfc).setEnabled(false)
            findViewById<TextView>(R.id.tv_xfc).setSelected(true)
        }
    }

    //闪屏窗
    private fun getMiSp() {
        // Writes the lock-view status into the pro_sp row, with tv_sp as its label.
        if (!AppRomutils.canShowLockView(this)) {
            findViewById<TextView>(R.id.tv_sp).text = "去开启"
            findViewById<LinearLayout>(R.id.pro_sp).setEnabled(true)
            findViewById<TextView>(R.id.tv_sp).setSelected(false)
        } else {
            findViewById<TextView>(R.id.tv_sp).text = "已开启"
            findViewById<LinearLayout>(R.id.pro_sp).setEnabled(false)
            findViewById<TextView>(R.id.tv_sp).setSelected(true)
        }
    }

    private fun getVivoSp() {
        // Only 1 counts as not granted. Unlike getVivo, every other value shows the row as
        // enabled.
        if (AppRomutils.getVivoLockStatus(this) == 1) {
            findViewById<TextView>(R.id.tv_sp).text = "去开启"
            findViewById<LinearLayout>(R.id.pro_sp).setEnabled(true)
            findViewById<TextView>(R.id.tv_sp).setSelected(false)
        } else {
            findViewById<TextView>(R.id.tv_sp).text = "已开启"
            findViewById<LinearLayout>(R.id.pro_sp).setEnabled(false)
            findViewById<TextView>(R.id.tv_sp).setSelected(true)
        }
    }

    //获取小米状态---后台
    private fun getMiStatus() {
        // Writes the background-start status into the pro_nitifa row, with tv_ht as its label.
        if (!AppRomutils.canBackgroundStart(this)) {
            findViewById<TextView>(R.id.tv_ht).text = "去开启"
            findViewById<LinearLayout>(R.id.pro_nitifa).setEnabled(true)
            findViewById<TextView>(R.id.tv_ht).setSelected(false)
        } else {
            findViewById<TextView>(R.id.tv_ht).text = "已开启"
            findViewById<LinearLayout>(R.id.pro_nitifa).setEnabled(false)
            findViewById<TextView>(R.id.tv_ht).setSelected(true)
        }
    }

    private fun getVivoHt() {
        // Same rule as getVivoSp: only status 1 keeps the row tappable.
        if (AppRomutils.getvivoBgStartActivityPermissionStatus(this) == 1) {
            findViewById<TextView>(R.id.tv_ht).text = "去开启"
            findViewById<LinearLayout>(R.id.pro_nitifa).setEnabled(true)
            findViewById<TextView>(R.id.tv_ht).setSelected(false)
        } else {
            findViewById<TextView>(R.id.tv_ht).text = "已开启"
            findViewById<LinearLayout>(R.id.pro_nitifa).setEnabled(false)
            findViewById<TextView>(R.id.tv_ht).setSelected(true)
        }
    }

    //获取白名单
    private fun getWhite() {
        // Reads the battery-optimization exemption for this app; once it is granted, the battery
        // row is disabled so the request intent cannot be sent again.
        if (!AppRomutils.isIgnoringBatteryOptimizations(this)) {
            findViewById<TextView>(R.id.tv_bat_whit).text = "去开启"
            findViewById<LinearLayout>(R.id.pro_battery).setEnabled(true)
            findViewById<TextView>(R.id.tv_bat_whit).setSelected(false)
        } else {
            findViewById<TextView>(R.id.tv_bat_whit).text = "已开启"
            findViewById<LinearLayout>(R.id.pro_battery).setEnabled(false)
            findViewById<TextView>(R.id.tv_bat_whit).setSelected(true)
        }
    }

    /**
     * 白名单
     * 请求忽略电池优化白名单的设置
     */
    fun requestIgnoreBatteryOptimizations() {
        // An exception from building or starting the intent, such as ActivityNotFoundException
        // when no activity handles the action, is caught and printed, so the tap then does
        // nothing.
        try {
            val intent = Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            // The request action needs a "package:" URI naming this app.
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_BACKRUN)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Kept distinct from the three private request codes, because onActivityResult tests all four
     * in one chain.
     */
    val RESULT_ACTION_USAGE_ACCESS_SETTINGS = 0x04

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any exception thrown by the superclass call or by a row refresh is caught here and not
        // passed on.
        try {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == REQUEST_NOTIFA) {
                getStatus()
            } else if (requestCode == REQUEST_BACKRUN) {
                getWhite()
            } else if (requestCode == REQUEST_CODE_SET_WALLPAPER) {
                getbz()
            } else if (requestCode == RESULT_ACTION_USAGE_ACCESS_SETTINGS) {
                getUsage()
            }
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending runnable, so no delayed UsageDialogActivity launch
        // runs after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null)
    }

}
