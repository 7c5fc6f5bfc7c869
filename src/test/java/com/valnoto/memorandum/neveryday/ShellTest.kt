/*
 * Covers the app shell: splash consent and permission prompts, the login-streak count, agreement
 * web pages, tourist sign-in and token handling, bottom tabs, recreation, push-opened pages and
 * night mode. open() builds each screen, records its controller in started so stopServer destroys
 * them newest first, and idles for a second. State carries between starts through SPUtils,
 * MmkvUtil, SharedPreUtils and AppConfig, which the tests also write directly to set up a case.
 * Before each test SPUtils' static instance map is cleared, so it binds to the new Application.
 * StubServer answers on port 443, and its recorded requests show what each start sent.
 */
package com.valnoto.memorandum.neveryday

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.children
import androidx.viewpager.widget.ViewPager
import com.dorvonix.ok.utils.SPUtils
import com.google.android.material.tabs.TabLayout
import com.valnoto.memorandum.neveryday.api.NEW_URL
import com.valnoto.memorandum.neveryday.api.RetrofitClient
import com.valnoto.memorandum.neveryday.bean.SetPasswordBean
import com.valnoto.memorandum.neveryday.config.AppConfig
import com.valnoto.memorandum.neveryday.config.DZACConfig
import com.valnoto.memorandum.neveryday.ui.MainActivity
import com.valnoto.memorandum.neveryday.ui.content.BaiduContentFragment
import com.valnoto.memorandum.neveryday.ui.content.NewsListFragment
import com.valnoto.memorandum.neveryday.ui.home.HomeFragment
import com.valnoto.memorandum.neveryday.ui.home.NoteListFragment
import com.valnoto.memorandum.neveryday.ui.home.setting.SettingAllActivity
import com.valnoto.memorandum.neveryday.ui.mine.MineFragment
import com.valnoto.memorandum.neveryday.ui.splash.PermissionDialog
import com.valnoto.memorandum.neveryday.ui.splash.SplashActivity
import com.valnoto.memorandum.neveryday.ui.wb.WAActivity3
import com.valnoto.memorandum.neveryday.ui.wb.WebAActivity
import com.valnoto.memorandum.neveryday.util.MmkvUtil
import com.valnoto.memorandum.neveryday.util.SharedPreUtils
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.SubscriberExceptionEvent
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class ShellTest {
    /**
     * Read on every use, so it is always the current test's Application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Every controller open() builds, kept for teardown.
     */
    private val started = mutableListOf<ActivityController<*>>()
    /**
     * Base the stub gives for agreement pages; the assertions append file names to it.
     */
    private val url = "https://app-api.notes-stub.example/protocol/"

    @Before
    fun startServer() {
        // SPUtils keeps its instances in a static map: let them bind to this test's Application.
        (SPUtils::class.java.getDeclaredField("INSTANCES").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        StubServer.start(443)
    }

    @After
    fun stopServer() {
        // Newest screen first; runCatching keeps one failing teardown from skipping the rest or
        // the server stop.
        started.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        StubServer.stop()
    }

    private fun <T : android.app.Activity> open(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup().also { started += it; idle(1000) }

    /**
     * Launcher-style intent, as a home-screen start sends.
     */
    private fun splash() = open(SplashActivity::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity::class.java))

    private fun main() = open(MainActivity::class.java).get()

    private fun click(activity: android.app.Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle(500)
    }

    /**
     * Reads the solid fill of a GradientDrawable background; the cast or the !! fails if the view
     * has a different background or no fill color.
     */
    private fun color(view: View) = (view.background as GradientDrawable).color!!.defaultColor

    @Test
    fun firstStartAsksConsentAndPermissionsThenOpensMain() {
        val splash = splash().get()
        val dialog = ShadowDialog.getLatestDialog()
        val text = dialog.findViewById<TextView>(R.id.tv_agreement)
        (text.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }.forEach { it.onClick(text) }
        assertEquals(setOf("privacy_agreement", "user_agreement"),
            List(2) { shadowOf(splash).nextStartedActivity.getStringExtra("url") }.toSet())

        dialog.findViewById<View>(R.id.tv_agree).performClick()
        // Agreeing is stored at once.
        assertTrue(AppConfig.isAgree())
        idle(600)
        // Two explanation dialogs come in turn, device and then storage; refusing both still leads
        // to MainActivity within 5 s, and the splash finishes.
        assertEquals("设备权限", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_permission_name).text)
        answerPermissions(splash, grant = false)
        idle(600)
        assertEquals("存储权限", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_permission_name).text)
        answerPermissions(splash, grant = false)
        idle(5000)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)

        // A later start: no dialog, and no permission request within two days.
        ShadowDialog.reset()
        // After reset, getLatestDialog is null unless this start shows a new dialog.
        val again = splash().get()
        assertNull(ShadowDialog.getLatestDialog())
        idle(5000)
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)

        // Two days on the permissions are asked again, without the explanation overlay.
        MmkvUtil.setLong("permission", System.currentTimeMillis() - 3 * 86_400_000L)
        // The stored time is three days back (3 × 86 400 000 ms), more than two days, so a
        // permission request starts for a result and no explanation dialog is shown.
        val third = splash().get()
        assertNotNull(shadowOf(third).peekNextStartedActivityForResult())
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun decliningOrBackingOutOfTheSplashOpensNothing() {
        val declined = splash().get()
        // Declining closes the splash and stores no agreement.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        assertTrue(declined.isFinishing)
        assertFalse(AppConfig.isAgree())

        AppConfig.saveAgreement(true)
        // Closed before its permission explanation is due: the explanation never opens.
        Robolectric.buildActivity(SplashActivity::class.java, Intent(app, SplashActivity::class.java)).setup().pause().stop().destroy()
        idle(1000)
        // No PermissionDialog is showing after a second, even though the closed splash would have
        // shown one.
        assertTrue(ShadowDialog.getShownDialogs().none { it is PermissionDialog && it.isShowing })
        shadowOf(app).clearNextStartedActivities() // its permission request

        // Asking time is now, so the next starts skip the permission request.
        MmkvUtil.setLong("permission", System.currentTimeMillis())
        val left = splash()
        left.get().onBackPressed()
        left.pause().stop().destroy()
        // Brought to the front of a running task: the splash closes and starts nothing.
        val front = open(SplashActivity::class.java, Intent(app, SplashActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).get()
        assertTrue(front.isFinishing)
        // Waits 6 s, longer than the 5 s that reached MainActivity above; none of the three
        // splashes started anything.
        idle(6000)
        assertNull(shadowOf(declined).nextStartedActivity)
        assertNull(shadowOf(left.get()).nextStartedActivity)
        assertNull(shadowOf(front).nextStartedActivity)
    }

    @Test
    fun loginStreakCountsConsecutiveDaysAndShowsOnMine() {
        // Fixed because the stored dates are formatted in the default time zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
        AppConfig.saveAgreement(true)
        MmkvUtil.setLong("permission", System.currentTimeMillis())
        // Writes loginTime as the date daysAgo days back, or leaves what the last start stored
        // when null, then runs a splash and returns the loginDay it left.
        fun startAfter(daysAgo: Int?): Int {
            daysAgo?.let { SPUtils.getInstance().put("loginTime",
                SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis() - it * 86_400_000L))) }
            splash().pause().stop().destroy()
            return SPUtils.getInstance().getInt("loginDay", 0)
        }
        // First start 1; yesterday → 2; same day again → still 2; two days ago → back to 1;
        // yesterday → 2.
        assertEquals(1, startAfter(null))
        assertEquals(2, startAfter(1))
        assertEquals(2, startAfter(null))
        assertEquals(1, startAfter(2))
        assertEquals(2, startAfter(1))

        val main = main()
        click(main, R.id.ll_two)
        // Mine shows the streak the last start stored.
        assertEquals("已连续记录2天", main.findViewById<TextView>(R.id.tv_login_time).text.toString())
    }

    @Test
    fun agreementPagesLoadTheUrlOfTheirKey() {
        val main = main()
        click(main, R.id.ll_two)
        fun page(from: android.app.Activity, id: Int): String? {
            click(from, id)
            // Builds the web screen from the intent the tap started and returns the URL its
            // WebView last loaded.
            val web = open(WAActivity3::class.java, shadowOf(from).nextStartedActivity).get()
            return shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        }
        assertEquals(url + "sdk_list.html", page(main, R.id.rl_sdk))
        // After these starts, all four agreement keys hold their page URL under the stub's base.
        assertEquals(listOf("privacy.html", "user.html", "sdk_list.html", "detailed_list.html").map { url + it },
            listOf("privacy_agreement", "user_agreement", "sdk_list_agreement", "detailed_list_agreement").map { MmkvUtil.getString(it) })
        click(main, R.id.rl_setting)
        val settings = open(SettingAllActivity::class.java, shadowOf(main).nextStartedActivity).get()
        assertEquals(url + "privacy.html", page(settings, R.id.cl_privacy))

        // Server down and nothing stored.
        StubServer.stop()
        // With the server down and empty stored URLs, the page loads the fallback address.
        listOf("privacy_agreement", "user_agreement", "sdk_list_agreement", "detailed_list_agreement").forEach { MmkvUtil.set(it, "") }
        assertEquals("https://error/", page(settings, R.id.cl_user_agreement))
    }

    @Test
    fun signInKeepsTheTokenAndSyncsThePrivacyPassword() {
        main()
        val token = SPUtils.getInstance().getString("token")
        assertTrue(token.isNotEmpty())
        assertEquals(token, DZACConfig.getInstance().userBean!!.token)
        val seen = StubServer.requests()
        // A first start asks for the domain, registers or fetches the tourist, then queries the
        // secure setting, in that order.
        assertEquals(listOf("/v1/common/domain", "/gj_app/v1/user/touristsRegisterOrGetInfo.json",
            "/gj_app/v1/user/secureSetting/queryUserSecureSetting.json"), seen.map { it.path })
        // The second request goes to the stub's host with the app-source header, and the third
        // carries the stored token.
        assertEquals("app-api.notes-stub.example", seen[1].headers["host"])
        assertEquals("mrbwl", seen[1].headers["reqappsource"])
        assertEquals(token, seen[2].headers["token"])

        // Sets a password on the server as the signed-in user, between the two starts.
        runBlocking { RetrofitClient(NEW_URL).service.setPassword(SetPasswordBean().apply { privacyPassword = "1234"; confirmPrivacyPassword = "1234" }) }
        main()
        assertEquals("1234", SharedPreUtils.getInstance().getParam("pass", ""))
        // Three sign-in requests plus setPassword make 4, so the second start only queried the
        // secure setting, and that answer is copied into the local "pass".
        assertEquals(listOf("/gj_app/v1/user/secureSetting/queryUserSecureSetting.json"), StubServer.requests().drop(4).map { it.path })
    }

    @Test
    fun noNetworkSendsNothingAndARefusedTokenLogsOut() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetworkInfo
        // With no active network, starting shows the connection-failed toast and sends no request
        // at all.
        shadowOf(cm).setActiveNetworkInfo(null)
        main()
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<Any>(), StubServer.requests())

        shadowOf(cm).setActiveNetworkInfo(network)
        // A token the stub does not know makes the start clear the token, the user bean, the
        // stored password and the phone, and show the login-expired toast.
        SPUtils.getInstance().put("token", "token-the-server-forgot")
        SharedPreUtils.getInstance().setParam("pass", "1234")
        MmkvUtil.set("phone", "13800000000")
        main()
        assertEquals("", SPUtils.getInstance().getString("token"))
        assertNull(DZACConfig.getInstance().userBean)
        assertEquals("", SharedPreUtils.getInstance().getParam("pass", ""))
        assertEquals("", MmkvUtil.getString("phone"))
        assertEquals("登录失效，请重新登录", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tabsSwitchFragmentsAndBackTwiceExits() {
        val main = main()
        val fm = main.supportFragmentManager
        val accent = main.getColor(R.color.colorAccent)
        click(main, R.id.ll_two)
        // Tapping the selected tab again still leaves Mine shown.
        click(main, R.id.ll_two)
        assertTrue(fm.fragments.single { it is MineFragment }.isVisible)
        assertTrue(fm.fragments.single { it is HomeFragment }.isHidden)
        // Only the tapped tab is selected, and its label takes the accent color while the others
        // turn gray.
        assertEquals(listOf(false, true, false), listOf(R.id.ll_one, R.id.ll_two, R.id.ll_four).map { main.findViewById<View>(it).isSelected })
        assertEquals(listOf(main.getColor(R.color.color_AAAAAA), accent),
            listOf(R.id.tv_one, R.id.tv_two).map { main.findViewById<TextView>(it).currentTextColor })

        click(main, R.id.ll_four)
        assertTrue(fm.fragments.single { it is BaiduContentFragment }.isVisible)
        assertTrue(fm.fragments.single { it is MineFragment }.isHidden)
        val tabs = main.findViewById<TabLayout>(R.id.tab)
        // The content page lists 24 channels.
        assertEquals(24, tabs.tabCount)
        tabs.getTabAt(5)!!.select()
        idle()
        // The selected channel's label takes the accent color; the others stay gray.
        assertEquals(listOf(main.getColor(R.color.gray), accent), listOf(0, 5).map { (tabs.getTabAt(it)!!.customView as TextView).currentTextColor })
        // Its view built again: the channels are listed once and the page shows in the new pager.
        val content = fm.fragments.single { it is BaiduContentFragment }
        // Detaching and attaching rebuilds the fragment's view.
        fm.beginTransaction().detach(content).commitNow()
        fm.beginTransaction().attach(content).commitNow()
        idle()
        // After the rebuild there are still 24 tabs, not twice that many, and the pager has pages
        // again.
        assertEquals(24, main.findViewById<TabLayout>(R.id.tab).tabCount)
        assertTrue(main.findViewById<ViewPager>(R.id.pager).childCount > 0)

        click(main, R.id.ll_three)
        assertTrue(fm.fragments.single { it is NewsListFragment }.isVisible)
        assertTrue(content.isHidden)

        // The first back press only shows a toast; the second finishes the screen.
        main.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun recreatedMainShowsOnlyTheNewHome() {
        val controller = open(MainActivity::class.java)
        click(controller.get(), R.id.ll_two)
        // After recreation only a new, visible Home remains, with no restored Mine fragment and
        // the first tab selected.
        controller.recreate()
        idle(500)
        val fm = controller.get().supportFragmentManager
        assertTrue(fm.fragments.single { it is HomeFragment }.isVisible)
        assertTrue(fm.fragments.none { it is MineFragment })
        assertTrue(controller.get().findViewById<View>(R.id.ll_one).isSelected)
    }

    @Test
    fun pushWithAUrlOpensItsPage() {
        val extras = JSONObject().put("url", "https://news.example/1").toString()
        // The URL sits in a JSON string stored as n_extras inside the JMessageExtra JSON, so the
        // extra is JSON nested in JSON.
        val main = open(MainActivity::class.java, Intent(app, MainActivity::class.java)
            .putExtra("JMessageExtra", JSONObject().put("n_extras", extras).toString())).get()
        val page = shadowOf(main).nextStartedActivity
        assertEquals(WebAActivity::class.java.name, page.component!!.className)
        assertEquals("https://news.example/1", page.getStringExtra("url"))
    }

    /**
     * Collects the SubscriberExceptionEvent that EventBus posts when a subscriber throws.
     */
    class Failures {
        val seen = mutableListOf<SubscriberExceptionEvent>()
        @Subscribe
        fun on(e: SubscriberExceptionEvent) { seen += e }
    }

    @Test
    fun nightModeRepaintsTheScreensAndTheNextStart() {
        val first = open(MainActivity::class.java)
        val main = first.get()
        click(main, R.id.ll_four)
        click(main, R.id.ll_two)
        // iv_schema on Mine switches night mode on and stores isNight.
        click(main, R.id.iv_schema)
        assertTrue(SPUtils.getInstance().getBoolean("isNight", false))
        for (page in listOf(MineFragment::class.java, BaiduContentFragment::class.java))
            // Both visited pages repaint to a black background.
            assertEquals(0xFF000000.toInt(), color(main.supportFragmentManager.fragments.single { page.isInstance(it) }.requireView()))
        // The Home category labels read on the black page, the selected 全部 included.
        val categories = main.findViewById<TabLayout>(R.id.tab_category)
        // The first TextView in each category tab is its label.
        val labels = (0 until categories.tabCount).map { categories.getTabAt(it)!!.view.children.filterIsInstance<TextView>().first() }
        assertEquals("全部", labels.first { it.isSelected }.text)
        // Each label needs luminance above 0.1 to read on black; the failure message names the
        // label.
        labels.forEach { assertTrue(it.text.toString(), Color.luminance(it.currentTextColor) > 0.1f) }
        val pages = main.supportFragmentManager.fragments.filterIsInstance<NoteListFragment>()
        assertTrue(pages.isNotEmpty())
        // Every note-list page of Home repaints too.
        pages.forEach { assertEquals(0xFF000000.toInt(), color(it.requireView().findViewById(R.id.cl_layout))) }

        // The closed screen's note pages no longer take the switch.
        first.pause().stop().destroy()
        // Registered before the next start, so exceptions thrown while toggling are caught.
        val failures = Failures().also { EventBus.getDefault().register(it) }
        val next = main()
        // The next start is dark from the outset: dark bottom bar and no light-status-bar flag.
        assertEquals(0xFF2A2A2A.toInt(), color(next.findViewById(R.id.ll_bot)))
        assertEquals(0, next.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        click(next, R.id.ll_two)
        click(next, R.id.rl_setting)
        val settings = open(SettingAllActivity::class.java, shadowOf(next).nextStartedActivity).get()
        // Switching night mode off from settings stores false, none of the destroyed screen's note
        // pages threw, and Mine turns back to light.
        click(settings, R.id.iv_night_model)
        EventBus.getDefault().unregister(failures)
        assertFalse(SPUtils.getInstance().getBoolean("isNight", false))
        assertEquals(emptyList<Any>(), failures.seen.filter { it.causingSubscriber in pages })
        assertEquals(0xFFF5F5F5.toInt(), color(next.supportFragmentManager.fragments.single { it is MineFragment }.requireView()))
    }
}
