/*
 * Hosts the app's main screen: a bottom bar of four tabs whose pages share one container, plus
 * startup account checks and handling of notification taps. On create, the stored token decides
 * whether getUserBean requests a new token or getQuerySecurity reads the privacy settings, and a
 * successful getUserBean saves its token and then calls getQuerySecurity. Each tab click hides
 * every page created so far, resets the bar, then adds or shows its own page and highlights its
 * tab. Each launch or new intent goes through handleOpenClick first, which copies fields from the
 * notification JSON into intent extras, and then through dealPushResponse, which acts on those
 * extras.
 */
package com.valnoto.memorandum.neveryday.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.dorvonix.ok.utils.AppUtils
import com.dorvonix.ok.utils.DeviceUtils
import com.dorvonix.ok.utils.ObjectUtils
import com.dorvonix.ok.utils.SPUtils
import com.umeng.analytics.MobclickAgent
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.api.NEW_URL
import com.valnoto.memorandum.neveryday.api.RetrofitClient
import com.valnoto.memorandum.neveryday.bean.FromLoginMsg
import com.valnoto.memorandum.neveryday.bean.UseDayRequest
import com.valnoto.memorandum.neveryday.bean.UserBeanMsg
import com.valnoto.memorandum.neveryday.bean.WallMsg
import com.valnoto.memorandum.neveryday.config.DZACConfig
import com.valnoto.memorandum.neveryday.dialog.FloatDialog
import com.valnoto.memorandum.neveryday.dialog.HomeDialog2
import com.valnoto.memorandum.neveryday.ext.showLongToast
import com.valnoto.memorandum.neveryday.ui.base.BaseActivity
import com.valnoto.memorandum.neveryday.ui.base.BaseFragment
import com.valnoto.memorandum.neveryday.ui.content.BaiduContentFragment
import com.valnoto.memorandum.neveryday.ui.content.NewsListFragment
import com.valnoto.memorandum.neveryday.ui.home.HomeFragment
import com.valnoto.memorandum.neveryday.ui.mine.MineFragment
import com.valnoto.memorandum.neveryday.ui.splash.SplashActivity
import com.valnoto.memorandum.neveryday.ui.wb.WebAActivity
import com.valnoto.memorandum.neveryday.ui.wb.WebHelper
import com.valnoto.memorandum.neveryday.util.ActivityUtil
import com.valnoto.memorandum.neveryday.util.AppRomutils
import com.valnoto.memorandum.neveryday.util.ChannelUtil
import com.valnoto.memorandum.neveryday.util.MmkvUtil
import com.valnoto.memorandum.neveryday.util.isInternetAvailable
import com.valnoto.memorandum.neveryday.util.SharedPreUtils
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap
import java.util.Locale

/**
 * Stays registered on the default EventBus from initView until onDestroy, so WallMsg events reach
 * onEvent only during that span.
 */
class MainActivity : BaseActivity() {
    private var hideFragment: Fragment? = null
    private var currentFragment: Fragment? = null
    private var dialog: FloatDialog? = null

    /**
     * Each tab page is built lazily on the first tap of its tab and stays null until then.
     * hideFragment skips null pages because they were never added to the container.
     */
    private var newsFragment: Fragment? = null
    private var baiduContentFragment: BaiduContentFragment? = null
    private var mineFragment: MineFragment? = null
    /**
     * Holds the WebAActivity intent most recently started for a URL taken from a notification.
     */
    private var lastIntent: Intent? = null
    private var hasBind = false
    private var homeFragment: HomeFragment? = null
    /**
     * Time of the back press that last showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private var firstTime: Long = 0
    var builder: NotificationCompat.Builder? = null
    /**
     * Only the most recent job of each kind is kept, so onDestroy can cancel it and its result is
     * not applied after the screen is gone.
     */
    private var querySecurityJob: Job? = null
    private var useDayJob: Job? = null
    private var userBeanJob: Job? = null
    override fun setLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initData() {

    }

    /**
     * lastPosition is stored under "last_position" and read back in onRestoreInstanceState.
     * Android calls that method after onStart, so the restored value arrives after initView has
     * already run.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("last_position", lastPosition)
    }

    /**
     * Reads the key written by onSaveInstanceState. getInt returns 0 if the key is missing.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        lastPosition = savedInstanceState.getInt("last_position")
    }

    /**
     * Needs homeFragment to be set first, because the !! below throws on null. initView creates it
     * just before calling this method.
     */
    private fun setDefaultFragment() {
        updateDefault()
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // The app's pages restored after a recreation are dropped, so the new home is the only one shown.
        fragmentManager.fragments.filterIsInstance<BaseFragment>().forEach { transaction.remove(it) }
        // Home is added, not shown, because a fresh transaction has no page in the container yet.
        // The ll_one highlight below matches what updateDefault just reset.
        transaction.add(R.id.fl_container, homeFragment!!).commit()
        findViewById<LinearLayout>(R.id.ll_one).setSelected(true)
        tv_one.setTextColor(resources.getColor(R.color.colorAccent))
        iv_one.setImageResource(R.drawable.icon_home_selected_white)
    }


    /**
     * Exit needs two presses within 2000 ms. For example, a press at 10000 with firstTime 0 shows
     * the toast and stores 10000. A press at 11500 differs by 1500 and finishes. A press at 12500
     * instead would differ by 2500, so it shows the toast again and starts a new window. A gap of
     * exactly 2000 finishes.
     */
    override fun onBackPressed() {
        val secondTime = System.currentTimeMillis()

        if (secondTime - firstTime > 2000) {

            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()

            firstTime = secondTime

        } else {

            finish()

        }

    }

    /**
     * Unregistering here balances the register call in initView. Cancelling the jobs stops their
     * results from writing preferences or showing toasts after the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        querySecurityJob?.cancel()
        useDayJob?.cancel()
        userBeanJob?.cancel()
    }


    override fun onResume() {
        super.onResume()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(wallMsg: WallMsg) {
        // Only code 222 is handled; every other WallMsg is ignored. Both branches call loadInter
        // and differ only in the analytics event key they record.
        if (wallMsg.msg == 222) {
            // Clears the flag that onCreate checks before it calls loadInter.
            isbz = false
            if (AppRomutils.isBzEnabled(this@MainActivity)) {
                MobclickAgent.onEvent(this@MainActivity, "yy")
                loadInter()
            } else {
                MobclickAgent.onEvent(this@MainActivity, "fh")
                loadInter()
            }
        }


    }

    /**
     * Sets up the bottom bar. The background follows the saved "isNight" preference, home is shown
     * through setDefaultFragment, and the four tab click handlers are wired below.
     */
    override fun initView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        isNight = SPUtils.getInstance().getBoolean("isNight", false)
        if (isNight) {
            findViewById<LinearLayout>(R.id.ll_bot)
                .setBackgroundResource(R.drawable.shape_ffffff_2a2a2a_black)
        } else {
            findViewById<LinearLayout>(R.id.ll_bot)
                .setBackgroundResource(R.drawable.shape_ffffff_2a2a2a_white)
        }

        loadTime = System.currentTimeMillis()
        if (homeFragment == null) {
            homeFragment = HomeFragment()
        }
        setDefaultFragment()
        // All four tab handlers follow the same steps. An already selected tab returns at once, so
        // its page is not added again and no analytics event is logged twice. Otherwise every page
        // is hidden, every tab is reset, and the target page is added on its first visit or shown
        // after that.
        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.ll_one).isSelected) {
                return@setOnClickListener
            }
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            hideFragment(transaction)
            updateDefault()
            MobclickAgent.onEvent(this, "home")
            if (homeFragment == null) {
                homeFragment = HomeFragment()
                // Later visits use show rather than add. Hidden pages keep their views and state
                // while another tab is visible.
                transaction.add(R.id.fl_container, homeFragment!!)
            } else {
                transaction.show(homeFragment!!)
            }
            tv_one.setTextColor(resources.getColor(R.color.colorAccent))
            iv_one.setImageResource(R.drawable.icon_home_selected_white)
            findViewById<LinearLayout>(R.id.ll_one)
                .setSelected(true)
            transaction.commit()

        }

        // The video tab. Its page is built once through NewsListFragment.newInstance with the
        // arguments passed as they stand.
        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener {

            if (findViewById<LinearLayout>(R.id.ll_three).isSelected) {
                return@setOnClickListener
            }
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            hideFragment(transaction)
            updateDefault()
            MobclickAgent.onEvent(this, "gxsp")
            if (newsFragment == null) {
                newsFragment = NewsListFragment.newInstance(this, 1057, "视频")
                transaction.add(R.id.fl_container, newsFragment!!)
            } else {
                transaction.show(newsFragment!!)
            }
            tv_three.setTextColor(resources.getColor(R.color.colorAccent))
            iv_three.setImageResource(R.drawable.icon_video_selected_white)
            findViewById<LinearLayout>(R.id.ll_three)
                .setSelected(true)
            transaction.commit()
        }
        // The tab that hosts BaiduContentFragment. It follows the same hide, reset and add-or-show
        // steps as home.
        findViewById<LinearLayout>(R.id.ll_four).setOnClickListener {

            if (findViewById<LinearLayout>(R.id.ll_four).isSelected) {
                return@setOnClickListener
            }
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            hideFragment(transaction)
            updateDefault()
            MobclickAgent.onEvent(this, "grzx")
            if (baiduContentFragment == null) {
                baiduContentFragment = BaiduContentFragment()
                transaction.add(R.id.fl_container, baiduContentFragment!!)
            } else {
                transaction.show(baiduContentFragment!!)
            }
            tv_four.setTextColor(resources.getColor(R.color.colorAccent))
            iv_four.setImageResource(R.drawable.icon_news_selected_white)
            findViewById<LinearLayout>(R.id.ll_four)
                .setSelected(true)
            transaction.commit()
        }

        // The mine tab. It follows the same pattern and logs the same analytics key as the ll_four
        // handler.
        findViewById<LinearLayout>(R.id.ll_two).setOnClickListener {

            if (findViewById<LinearLayout>(R.id.ll_two).isSelected) {
                return@setOnClickListener
            }
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            hideFragment(transaction)
            updateDefault()
            MobclickAgent.onEvent(this, "grzx")
            if (mineFragment == null) {
                mineFragment = MineFragment()
                transaction.add(R.id.fl_container, mineFragment!!)
            } else {
                transaction.show(mineFragment!!)
            }
            iv_two.setImageResource(R.drawable.icon_mine_selected_white)
            tv_two.setTextColor(resources.getColor(R.color.colorAccent))
            findViewById<LinearLayout>(R.id.ll_two)
                .setSelected(true)
            transaction.commit()
        }

    }


    /**
     * Hides every page created so far in the caller's transaction. Hiding a page that is already
     * hidden is harmless, so callers do not track which page is visible.
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment!!)
        }
        if (newsFragment != null) {
            transaction.hide(newsFragment!!)
        }
        if (baiduContentFragment != null) {
            transaction.hide(baiduContentFragment!!)
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment!!)
        }
    }

    /**
     * Returns all four tabs to the unselected look and clears their selected flags. The click
     * handlers use isSelected as their guard, so this reset is what allows a tab to be opened
     * again after another tab has been chosen.
     */
    private fun updateDefault() {
        findViewById<LinearLayout>(R.id.ll_one).setSelected(false)
        findViewById<LinearLayout>(R.id.ll_three).setSelected(false)
        findViewById<LinearLayout>(R.id.ll_four).setSelected(false)
        findViewById<LinearLayout>(R.id.ll_two).setSelected(false)
        //文本设置默认颜色
        tv_one.setTextColor(resources.getColor(R.color.color_AAAAAA))
        tv_three.setTextColor(resources.getColor(R.color.color_AAAAAA))
        tv_four.setTextColor(resources.getColor(R.color.color_AAAAAA))
        tv_two.setTextColor(resources.getColor(R.color.color_AAAAAA))
        //图片设置默认样式
        iv_one.setImageResource(R.drawable.icon_home_white)
        iv_three.setImageResource(R.drawable.icon_video_white)
        iv_four.setImageResource(R.drawable.icon_news_white)
        iv_two.setImageResource(R.drawable.icon_mine_white)
    }


    private val fragments = ArrayList<Fragment>()

    /**
     * Saved and restored across recreation through the "last_position" key.
     */
    private var lastPosition = 0
    /**
     * Checked in onCreate before loadInter runs, and set back to false by onEvent when a WallMsg
     * with code 222 arrives.
     */
    public var isbz = false
    var isNight = false
    private var mPosition = 0

    val handler = Handler()

    private var manufacturer: String? = null

    /**
     * With no network only a toast is shown and no token request is made. Push handling and
     * loadInter below still run in that case.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val token = SPUtils.getInstance().getString("token")
        if (!isInternetAvailable()) {
            showLongToast("网络连接失败")
        } else {
            // An empty or absent token first requests one through getUserBean, which calls
            // getQuerySecurity on success. A stored token goes straight to getQuerySecurity.
            if (token.isNullOrEmpty()) {
                getUserBean()
            } else {
                getQuerySecurity()
            }
        }

        // handleOpenClick must run first. It writes the "intent" and "haotudata" extras that
        // dealPushResponse then reads.
        handleOpenClick(intent)
        dealPushResponse(intent)
        if (!isbz) {
            loadInter()
        }

    }


    /**
     * Reads the privacy settings for the stored token. A 200 reply with data saves the privacy
     * password under "pass". A 200 reply without data clears "pass" and sets "isHand" to false.
     * A 501 reply goes on to getUserBean. Any other code, or any exception, is only shown as a
     * toast, and the saved values stay as they were.
     */
    fun getQuerySecurity() {
        val token = SPUtils.getInstance().getString("token")
        if (!isInternetAvailable()) {
            showLongToast("网络连接失败")
        } else {
            if (!token.isNullOrEmpty()) {
                // The coroutine runs on the main dispatcher, so preference writes and toasts
                // happen on the UI thread. The job is kept so that onDestroy can cancel it.
                querySecurityJob = CoroutineScope(Dispatchers.Main).launch {
                    try {
                        // A new RetrofitClient is built on every call, based on NEW_URL.
                        val services = RetrofitClient(NEW_URL).service
                        val apiResult = services.getQuerySecurity()

                        // A successful getUserBean calls this method again after saving its new
                        // token, so this request always reads the latest stored token.
                        if (apiResult.code == 200) {
                            if (apiResult.data != null) {
                                SharedPreUtils.getInstance()
                                    .setParam("pass", apiResult.data.privacyPassword)
                            } else {
                                SharedPreUtils.getInstance().setParam("pass", "")
                                SharedPreUtils.getInstance().setParam("isHand", false)
                            }

                        } else if (apiResult.code == 501) {
                            // The server no longer knows the stored token: getUserBean sends it and logs out.
                            getUserBean()
                        } else {
                            showLongToast(apiResult.message)
                        }
                    } catch (e: Exception) {
                        showLongToast(e.toString())
                    }
                }
            } else {
                showLongToast("网络连接失败")
            }
        }
    }

    fun loadInter() {
    }
    var loadTime = 0L

    /**
     * Reads a notification payload and copies what it finds into extras on the same intent. For
     * example, if n_extras holds both "haotudata" and "url", only "haotudata" is copied, because
     * the else-if skips the url branch.
     */
    private fun handleOpenClick(data: Intent) {
        var msgContent: String? = ""
        // A data URI takes priority over the "JMessageExtra" extra. If that URI is not JSON, the
        // parse below throws JSONException, and action is set to null.
        if (data.data != null) {
            msgContent = data.dataString
        } else {
            val extras = data.extras
            if (null != extras) {
                msgContent = extras.getString("JMessageExtra")
            }
        }
        // With no data URI and no JSONMessage extra, msgContent stays "" or null, and the method
        // returns without touching the intent.
        if (msgContent.isNullOrEmpty()) {
            return
        }
        try {
            val json = JSONObject(msgContent)
            val msgId = json.optString(KEY_MSGID)
            val whichPushSDK = json.optInt(KEY_WHICH_PUSH_SDK).toByte()
            val title = json.optString(KEY_TITLE)
            val content = json.optString(KEY_CONTENT)
            // optString returns "" when n_extras is missing, so extras stays null and neither
            // branch below copies anything.
            val extrasStr = json.optString(KEY_EXTRAS)
            var extras: JSONObject? = null
            if (!extrasStr.isEmpty()) {
                extras = JSONObject(extrasStr)
            }
            // "haotudata" is copied into the intent under the same key, and dealPushResponse reads
            // it back from there.
            if (null != extras && extras.has("haotudata")) {
                haotudata = extras.getString("haotudata")
                data.putExtra("haotudata", haotudata)
            } else if (null != extras && extras.has("url")) {
                action = extras.getString("url")
                // An empty url becomes null, so the "intent" extra is written as null and
                // dealPushResponse does not open a web page.
                if (TextUtils.isEmpty(action)) {
                    action = null
                }
                data.putExtra("intent", action)
            }
        } catch (e: JSONException) {
            // A malformed payload only clears action. Extras copied before the failure stay on the
            // intent.
            action = null
        }
    }

    private var action: String? = null
    private var haotudata: String? = null
    /**
     * These are the field names read from the notification JSON in handleOpenClick.
     */
    private val KEY_MSGID = "msg_id"
    private val KEY_WHICH_PUSH_SDK = "rom_type"
    private val KEY_TITLE = "n_title"
    private val KEY_CONTENT = "n_content"
    private val KEY_EXTRAS = "n_extras"


    /**
     * Called when the activity already exists and a new intent arrives. setIntent is not called
     * here, so getIntent() still returns the launching intent, and dealPushResponse removes its
     * "intent" extra from that one.
     */
    override fun onNewIntent(data: Intent) {
        super.onNewIntent(data)
        // Both tabs are hidden from the bar for the rest of this activity's life.
        findViewById<LinearLayout>(R.id.ll_three).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.ll_four).setVisibility(View.GONE)
        // A hidden tab cannot stay selected, so home is shown first. Both branches then process
        // the intent the same way.
        if (findViewById<LinearLayout>(R.id.ll_three).isSelected || findViewById<LinearLayout>(R.id.ll_four).isSelected) {
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            hideFragment(transaction)
            updateDefault()
            if (homeFragment == null) {
                homeFragment = HomeFragment()
                transaction.add(R.id.fl_container, homeFragment!!)
            } else {
                transaction.show(homeFragment!!)
            }
            findViewById<LinearLayout>(R.id.ll_one)
                .setSelected(true)
            tv_one.setTextColor(resources.getColor(R.color.colorAccent))
            iv_one.setImageResource(R.drawable.icon_home_selected_white)
            transaction.commit()
            handleOpenClick(data)
            dealPushResponse(data)
        } else {
            handleOpenClick(data)
            dealPushResponse(data)
        }
    }

    private var isHaveXfc = false
    private var isNotSplash: Boolean = false
    /**
     * Acts on the extras that handleOpenClick prepared. It first finishes any SplashActivity still
     * running, then hands fromTag to isNofromSplash. A non-empty "intent" extra opens WebAActivity
     * with that URL, and a non-zero "index" opens HomeDialog2.
     */
    private fun dealPushResponse(intent: Intent?) {
        isNotSplash = false
        val sp = ActivityUtil.getInstance().getActivity(SplashActivity::class.java)
        if (null != sp && !sp.isFinishing) {
            sp.finish()
        }
        // fromTag is null only when the intent itself is null. A missing extra gives 0.
        val fromTag: Int? = intent?.getIntExtra("fromTag", 0)
        isNofromSplash(fromTag)

        intent?.let {
            reqFirstSerConfig(it)
            // Both fields are overwritten from the extras, so they become null when the intent
            // does not carry these keys.
            action = it.getStringExtra("intent")
            haotudata = it.getStringExtra("haotudata")
            if (ObjectUtils.isNotEmpty(action)) {
                lastIntent = Intent(this, WebAActivity::class.java).putExtra(WebHelper.ARG_URL, action)
                lastIntent?.let { it1 -> startActivity(it1) }
                // The extra is removed so the same URL is not opened again later from getIntent().
                getIntent().removeExtra("intent")
            }
            // An index of 0, which is also what a missing extra gives, shows no dialog.
            val indexTag: Int? = intent?.getIntExtra("index", 0)
            if (indexTag != null && indexTag != 0) {
                showIndexDialog(indexTag)
            }
        }
    }

    /**
     * A new HomeDialog2 is built on each call, and the index is passed to it unchanged.
     */
    private fun showIndexDialog(index: Int) {
        val homeDialog = HomeDialog2(this, index)
        if (!homeDialog.isShowing) {
            homeDialog.show()
        }
    }

    /**
     * fromTag 1 or null does nothing. Any other value takes the else branch, including 0, which is
     * what a missing extra gives. That branch builds header maps from the channel, version name,
     * device id and stored token, plus a UseDayRequest whose WxUnionid is the device id lowercased
     * in the default locale.
     */
    private fun isNofromSplash(fromTag: Int?) {

        if (fromTag == null || fromTag == 1) {

        } else {

            val channel: String = ChannelUtil.getChannel(this);
            val headers = HashMap<String, String>()

            headers.put("appSource", "mrbwl")
            headers.put("channel", "${channel}");
            headers.put("channelSub", "");
            val appVersionName: String = AppUtils.getAppVersionName()
            headers.put("versionname", "${appVersionName}")
            val uniqueDeviceId = DeviceUtils.getUniqueDeviceId()
            headers.put("deviceId", "${uniqueDeviceId}")
            useDayJob= CoroutineScope(Dispatchers.Main).launch {
            }
            val tokenHeaders = mutableMapOf<String, String>()
            tokenHeaders.put("appSource", "mrbwl")
            val channel1: String = ChannelUtil.getChannel(this);
            tokenHeaders.put("channel", "${channel1}")
            val appVersionName1: String = AppUtils.getAppVersionName()
            tokenHeaders.put("versionname", "${appVersionName1}")
            val token = SPUtils.getInstance().getString("token");
            tokenHeaders.put("token", "${token}")
            val request = UseDayRequest()
            request.appSource = "mrbwl"
            val uniqueDeviceId1 = DeviceUtils.getUniqueDeviceId()
            request.WxUnionid = "${uniqueDeviceId1.lowercase(Locale.getDefault())}"
        }


    }

    private fun reqFirstSerConfig(intent: Intent?) {

        val fromTag: Int? = intent?.getIntExtra("fromTag", 0)


        if (fromTag == null || fromTag == 1) {

        } else {

        }

    }

    /**
     * Requests a token, sending the stored one as a header only when it is non-empty. A 200 reply
     * with data signs the user in. A 501 reply whose message is exactly "请先登录" signs the user out.
     * Other replies, including 200 with null data, change nothing. Any exception is shown as a
     * toast.
     */
    fun getUserBean() {
        val headers = mutableMapOf<String, String>()
        val token = SPUtils.getInstance().getString("token", "");
        if (token.length > 0) {
            headers.put("token", token)
        }
        // The result is handled on the main dispatcher, and the job is kept for cancellation in
        // onDestroy.
        userBeanJob = CoroutineScope(Dispatchers.Main).launch {
            try {

                val apiResult =
                    RetrofitClient(NEW_URL).service.getToken(
                        headers
                    )
                // A 200 reply without data falls through both branches and does nothing.
                if (apiResult.code == 200 && apiResult.data != null) {
                    SPUtils.getInstance().put("token", apiResult.data.token)

                    // The token and userBean are stored before UserBeanMsg is posted, so
                    // subscribers that read them see the new user.
                    DZACConfig.getInstance().userBean = apiResult.data

                    EventBus.getDefault().post(UserBeanMsg(2, 0))

                    // getQuerySecurity reads the token from SPUtils, so the put above must come
                    // first.
                    getQuerySecurity()

                } else if (apiResult.code == 501) {
                    // Other 501 messages leave the stored token and user data as they are.
                    if (!apiResult.message.isNullOrEmpty()) {

                        if (apiResult.message == "请先登录") {

                            // Sign-out wipes the token, the cached user, all SharedPreUtils data
                            // and the stored phone. FromLoginMsg and UserBeanMsg are then posted
                            // so subscribers can refresh.
                            SPUtils.getInstance().put("token", "")
                            DZACConfig.getInstance().userBean = null
                            EventBus.getDefault().post(FromLoginMsg(-1))
                            SharedPreUtils.getInstance().clearAllData()
                            MmkvUtil.set("phone", "")
                            showLongToast("登录失效，请重新登录")
                            EventBus.getDefault().post(UserBeanMsg(2, 0))
                        }
                    }
                }

            } catch (e: java.lang.Exception) {
                showLongToast(e.toString())
            }
        }
    }


}
