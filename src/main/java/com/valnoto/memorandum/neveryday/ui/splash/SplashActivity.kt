/*
 * Runs the launch screen. It applies the saved day or night skin, keeps a count of consecutive
 * login days, requires the user agreement before continuing, requests phone-state and then storage
 * permissions, and finally opens MainActivity and finishes. initView drives the flow: once the
 * agreement is accepted, either earlier or in the dialog, checkAndRequestPermission leads through
 * checkAndRequestPermission2 to next(), or goes straight to next() when the last request was under
 * two days ago. next() posts mGoMainTask on mHandler, and that task ends in toHome. mHandler also
 * holds the delayed dialog shows, so permission results and onDestroy clear everything on it at
 * once.
 */
package com.valnoto.memorandum.neveryday.ui.splash

import android.Manifest
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.dorvonix.ok.utils.DeviceUtils
import com.dorvonix.ok.utils.LogUtils
import com.dorvonix.ok.utils.SPUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.api.NEW_URL
import com.valnoto.memorandum.neveryday.api.RetrofitClient
import com.valnoto.memorandum.neveryday.config.AppConfig
import com.valnoto.memorandum.neveryday.ext.appTheme
import com.valnoto.memorandum.neveryday.ui.MainActivity
import com.valnoto.memorandum.neveryday.ui.base.BaseVMActivity
import com.valnoto.memorandum.neveryday.util.ChannelUtil
import com.valnoto.memorandum.neveryday.util.MmkvUtil
import com.valnoto.memorandum.neveryday.view.skin.SkinManager
import com.valnoto.memorandum.neveryday.vm.SplashViewModel

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.getViewModel

class SplashActivity : BaseVMActivity<SplashViewModel>() {
    override fun setLayoutId(): Int = R.layout.activity_splash

    /**
     * Filled in next() from the launching intent's "index" extra (default 0) and forwarded
     * unchanged to MainActivity in toHome.
     */
    private var index = 0

    private var isGoMain=false

    /**
     * Holds the most recently built permission dialog, so a later permission result or next() can
     * dismiss whichever one is open.
     */
    private var permissionDialog: PermissionDialog? = null

    /**
     * Built during construction, so it posts to the thread that created the activity; the go-main
     * task and the 500 ms dialog shows all share it.
     */
    private val mHandler = Handler()

    private val TAG = "Splash"

    override fun onResume() {
        super.onResume()
    }

    /**
     * initView calls this first and then checks isFinishing, so finish() here stops the rest of
     * initView from running.
     */
    fun finishIfBroughtToFront() {
        // Activity was only brought to the front of an existing task: drop the splash
        if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            mHandler.removeCallbacks(mGoMainTask)
            finish()
            return
        }
    }

    private val mGoMainTask = Runnable {
        LogUtils.eTag("splash", "goMain")
                goMain()
    }

    /**
     * The login-day update runs on every initView that gets past the brought-to-front check, even
     * before the agreement is accepted.
     */
    override fun initView(savedInstanceState: Bundle?) {

        setTheme(appTheme)

        SkinManager.getInstance().register(this)
        finishIfBroughtToFront()
        if (isFinishing) return
        getAgreementList()

        // Read before the stored values change, so the increment below builds on the previous
        // launch's count (1 when nothing is stored).
        var loginTimes = SPUtils.getInstance().getInt("loginDay", 1)

        val date = Date()
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val d = SPUtils.getInstance().getString("loginTime", "")
        // With no stored date, this is the first counted launch, so the streak starts at 1 and
        // today is recorded.
        if (d == "" || d.isNullOrEmpty()) {
            SPUtils.getInstance().put("loginDay", 1)
            SPUtils.getInstance().put("loginTime", sdf.format(date))
        } else {

            // Only a stored date strictly before today can change the counter; a date equal to
            // today, or later than today, leaves loginDay as it is.
            if (sdf.parse(d).before(sdf.parse(sdf.format(date))) && d != sdf.format(date)) {
                val ca = Calendar.getInstance()//得到一个Calendar的实例
                ca.setTime(date) //设置时间为当前时间
                // Calendar is lenient, so on the 1st of a month, day 1 - 2 rolls back to two days
                // before the 1st.
                ca.set(Calendar.DAY_OF_MONTH, ca.get(Calendar.DAY_OF_MONTH) - 2)
                // The stored date must be before today and after the day before yesterday, so only
                // yesterday qualifies. Example: today is the 10th, so ca is the 8th; a stored 9th
                // increments the counter, and a stored 8th resets it to 1.
                if (sdf.parse(d).compareTo(sdf.parse(sdf.format(date))) < 0 && sdf.parse(d).compareTo(sdf.parse(sdf.format(ca.getTime()))) > 0) {
                    SPUtils.getInstance().put("loginDay", loginTimes + 1)
                } else {
                    SPUtils.getInstance().put("loginDay", 1)
                }
            }
            // Always rewritten with today's date, so the next launch compares against this one.
            SPUtils.getInstance().put("loginTime", sdf.format(date))
        }
        // Until the agreement is saved, nothing past this point runs without the dialog: onDelay
        // closes the splash, and onAgree saves the choice, continues to permissions, and starts
        // analytics.
        var isag = AppConfig.isAgree()
        if (isag) {
            checkAndRequestPermission()
        } else {
            AgreementDialog.showAgreementDialog(this, object : AgreementDialog.AgreementCallBack {
                override fun onAgree() {
                    AppConfig.saveAgreement(true)
                    checkAndRequestPermission()
                    // In this file, analytics setup runs only here, on the launch where the user
                    // accepts.
                    initUM()
                }

                override fun onDelay() {
                    finish()
                }
            })
        }
        // Sent on every launch that reaches this point, whatever the agreement state.
        MobclickAgent.onEvent(this, "splash")

    }

    /**
     * Fetches the agreement URLs without blocking the splash. A failed call returns silently, and
     * the MMKV values from any earlier successful fetch stay in place.
     */
    private fun getAgreementList() {
        CoroutineScope(Dispatchers.Main).launch {
            val response = try {
                RetrofitClient(NEW_URL).service.getAgreementConfig()
            } catch (e: Exception) {
                return@launch
            }
            try {
                // Only protocol types 1, 2, 7 and 8 are stored, and other types are ignored. If
                // two entries share a type, the later one overwrites the earlier one.
                if (response.code == 200) {
                    val dataList = response.data
                    if (dataList != null) {
                        for (data in dataList) {
                            if (data != null && data.protocolType == 1) {
                                MmkvUtil.set("privacy_agreement", data?.protocolUrl)
                            }
                            if (data != null && data.protocolType == 2) {
                                MmkvUtil.set("user_agreement", data?.protocolUrl)
                            }
                            if (data != null && data.protocolType == 7) {
                                MmkvUtil.set("sdk_list_agreement", data?.protocolUrl)
                            }
                            if (data != null && data.protocolType == 8) {
                                MmkvUtil.set("detailed_list_agreement", data?.protocolUrl)
                            }
                        }
                    }

                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Publishes four launcher shortcuts at most once. The "isShortcutCreated" flag is written only
     * after the list is set, so an exception leaves it false and the next call tries again.
     */
    private fun createShortcut() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            try {

                val c = SPUtils.getInstance().getBoolean("isShortcutCreated", false)
                if (!c) {
                    val mShortcutManager = getSystemService(ShortcutManager::class.java)


                    var shortcuts = ArrayList<ShortcutInfo>()

                    var id1 = resources.getString(R.string.clear)
                    var shortLabel1 = resources.getString(R.string.clear)
                    // Each shortcut uses its label string as its id; ranks 0 to 3 set the order,
                    // and the last argument becomes MainActivity's "intent" extra.
                    val shortcutInfo1 = createShortcutInfo(id1, shortLabel1, 0, R.drawable.icon_laun_clear, "clear")
                    shortcutInfo1?.let {
                        shortcuts.add(it)
                    }
                    var id2 = resources.getString(R.string.bdcs)
                    var shortLabel2 = resources.getString(R.string.bdcs)
                    val shortcutInfo2 = createShortcutInfo(id2, shortLabel2, 1, R.drawable.icon_laun_bdcs, "antivirus")
                    shortcutInfo2?.let {
                        shortcuts.add(it)
                    }
                    var id3 = resources.getString(R.string.cqsd)
                    var shortLabel3 = resources.getString(R.string.cqsd)
                    val shortcutInfo3 = createShortcutInfo(id3, shortLabel3, 2, R.drawable.icon_laun_battery, "charge")
                    shortcutInfo3?.let {
                        shortcuts.add(it)
                    }
                    var id4 = resources.getString(R.string.sjjs)
                    var shortLabel4 = resources.getString(R.string.sjjs)
                    val shortcutInfo4 = createShortcutInfo(id4, shortLabel4, 3, R.drawable.icon_laun_speed, "speed")
                    shortcutInfo4?.let {
                        shortcuts.add(it)
                    }
                    // Assigning dynamicShortcuts replaces the whole dynamic list with these
                    // entries.
                    mShortcutManager?.dynamicShortcuts = shortcuts

                    SPUtils.getInstance().put("isShortcutCreated", true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Returns null below API 25. Otherwise createIntent always gives an Intent, so the apply block
     * always runs: inside it, this is the Intent passed to setIntent, while this@SplashActivity
     * supplies the context.
     */
    private fun createShortcutInfo(id: String, shortLabel: String, rank: Int, icon: Int, intentValue: String): ShortcutInfo? {
        var shortcutInfo: ShortcutInfo? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            createIntent(intentValue)?.apply {
                shortcutInfo = ShortcutInfo.Builder(this@SplashActivity, id)
                        .setShortLabel(shortLabel)
                        .setLongLabel(shortLabel)
                        .setRank(rank)
                        .setIcon(Icon.createWithResource(this@SplashActivity, icon))
                        .setIntent(this)
                        .build()
            }
        }
        return shortcutInfo
    }

    private fun createIntent(intentValue: String) : Intent {
        val intent =Intent(this, MainActivity::class.java)
        intent.action = Intent.ACTION_MAIN
        // NEW_TASK is needed because the launcher starts the shortcut from outside any task;
        // CLEAR_TOP reuses an existing MainActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

        intent.putExtra("intent", intentValue)
        return intent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Chooses the skin from the saved "isNight" flag, with white as the default when nothing
        // is stored.
        val b  = SPUtils.getInstance().getBoolean("isNight",false)
        if (b) {
            SkinManager.getInstance().changeSkin("black")
        } else {
            SkinManager.getInstance().changeSkin("white")
        }
    }

    private fun initUM() {
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", ChannelUtil.getChannel(this))
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", ChannelUtil.getChannel(this), UMConfigure.DEVICE_TYPE_PHONE, "")
        // AUTO lets the SDK record page views by itself.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        UMConfigure.setProcessEvent(true)//支持多进程打点
    }

    private fun checkAndRequestPermission () {
        // Stores the lowercased device id under "reqimei" on every call, before the two-day check.
        val t = DeviceUtils.getUniqueDeviceId().toLowerCase()
        SPUtils.getInstance().put("reqimei", t)
        getAllConfig1()
        // The interval is 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms, or two days. The stored
        // default of 0 makes the first run always ask.
        if(Date().getTime() - MmkvUtil.getLong("permission", 0L) > 2 * 24 * 60 * 60 * 1000) {

            // The timestamp is saved before the request, so a request that is interrupted still
            // counts toward the two days.
            MmkvUtil.setLong("permission", Date().getTime())

            // The explanation dialog is shown at most once per install, because the flag is set
            // when the show is scheduled.
            if (!MmkvUtil.getBoolean ("permissdialog_isShow")) {
                permissionDialog = PermissionDialog(this, "0")

                mHandler.postDelayed(Runnable {
                    permissionDialog?.show()
                }, 500)
                MmkvUtil.set("permissdialog_isShow", true)

        }

            // requestEachCombined emits one result for the whole array. The result is not read
            // here, so storage is requested whatever the user chose.
            RxPermissions(this).requestEachCombined(*phoneStatePermissions).subscribe {
                // A result within the 500 ms drops the pending show, so the dialog does not open after it.
                mHandler.removeCallbacksAndMessages(null)
                permissionDialog?.dismiss()
                checkAndRequestPermission2()
            }
        } else {
            next()
        }
    }

    /**
     * Same pattern as the phone-state step, with its own show-once flag ("permissdialog_isShow1")
     * and dialog "1".
     */
    private fun checkAndRequestPermission2 () {
        if (!MmkvUtil.getBoolean ("permissdialog_isShow1")) {
            permissionDialog = PermissionDialog(this, "1")

            mHandler.postDelayed(Runnable {
                permissionDialog?.show()
            }, 500)
            MmkvUtil.set("permissdialog_isShow1", true)

        }

        RxPermissions(this).requestEachCombined(*storagePermissions)
                .subscribe { result ->
                    mHandler.removeCallbacksAndMessages(null)
                    permissionDialog?.dismiss()
                    // Both outcomes continue to next(), so denying storage access does not stop
                    // the launch.
                    if (result.granted) {
                        next()
                    } else {
                        next()
                    }
                }
    }

    fun next () {
        // Covers the path from checkAndRequestPermission that skips both requests and arrives with
        // a dialog that may still be showing.
        permissionDialog?.dismiss()

        setReportAndBj()
        index = intent.getIntExtra("index", 0)

            // The fallback timer: without a later reschedule, MainActivity opens after 5 s.
            mHandler.postDelayed(mGoMainTask, 5000L)

            // With the switch already set, the 5 s fallback is replaced by a 2 s one. Otherwise
            // isLoadSplash marks the wait, so getAllConfigFinish can shorten the timer later.
            if (isGetLASwitch!!) {
                isLoadSplash = false
                loadSplash()
            } else {
                isLoadSplash = true
            }
    }

    override fun initData() {
    }

    /**
     * Removes the pending task before posting, so only one go-main run is queued.
     */
    private fun loadSplash () {
        mHandler.removeCallbacks(mGoMainTask)
        mHandler.postDelayed(mGoMainTask, 2_000L)
    }


    private fun setReportAndBj() {
    }

    fun goMain() {
        toHome()
    }

    fun toHome() {

            // CLEAR_TOP reuses an existing MainActivity instead of stacking a new one, and
            // finish() keeps Back from returning to the splash.
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("tag", "splash")
            intent.putExtra("index", index)
            intent.putExtra("fromTag", 1)
            intent.putExtra("type", 1)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()

    }

    /**
     * Nullable only in type; both start as false and are read with !!.
     */
    private var isGetLASwitch: Boolean? = false
    private var isLoadSplash: Boolean? = false
    val phoneStatePermissions = arrayOf(android.Manifest.permission.READ_PHONE_STATE)
    val storagePermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    fun getAllConfig1 () {

    }

    fun getAllConfig () {

    }

    /**
     * Example: next() posts the 5 s task at t = 0 and this runs at t = 1 s; the task is replaced
     * by a 2 s one, so MainActivity opens at t = 3 s instead of t = 5 s.
     */
    private fun getAllConfigFinish() {
        isGetLASwitch = true
        if (isLoadSplash!!) {
            mHandler.removeCallbacks(mGoMainTask)
            mHandler.postDelayed(mGoMainTask, 2_000L)
        }
    }


    private val handler = Handler(Looper.getMainLooper())

    private fun loaSplash() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending mGoMainTask and dialog show, so a splash closed early never opens
        // MainActivity or a dialog.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Koin resolves the SplashViewModel for this activity.
     */
    override fun initVM(): SplashViewModel = getViewModel()
    override fun startObserve() {
        mViewModel?.apply {

        }
    }

}
