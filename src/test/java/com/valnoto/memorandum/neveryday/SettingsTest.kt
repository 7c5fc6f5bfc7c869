/*
 * Drives the settings, about, update, deregistration, protection checklist and feedback screens
 * reached from MainActivity's Mine tab, with StubServer answering on port 443. open() taps a row
 * and pops started intents until one names the wanted class, so unrelated starts are skipped. It
 * returns the ActivityController, so tests can call pause() and resume() to make a screen refresh.
 * Between taps the tests change device state through Robolectric shadows: storage state,
 * connectivity, package version, permissions, overlay and usage access, and manufacturer. Results
 * are then read from labels, toasts, started intents, stored preferences and the stub's record of
 * feedback.
 */
package com.valnoto.memorandum.neveryday

import android.app.Activity
import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.qw.soul.permission.InitProvider
import com.valnoto.memorandum.neveryday.ui.MainActivity
import com.valnoto.memorandum.neveryday.ui.home.setting.SettingAllActivity
import com.valnoto.memorandum.neveryday.ui.mine.AboutUsActivity
import com.valnoto.memorandum.neveryday.ui.mine.FeedbackActivity
import com.valnoto.memorandum.neveryday.ui.mine.ProtectActivity
import com.valnoto.memorandum.neveryday.ui.mine.UsageDialogActivity
import com.valnoto.memorandum.neveryday.util.SharedPreUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * Each test starts its own stub, so each one also signs in afresh when MainActivity is
     * created.
     */
    @Before
    fun startServer() {
        StubServer.start(443)
    }

    @After
    fun stopServer() {
        StubServer.stop()
    }

    /** The main screen on the Mine tab, signed in as a tourist by the stub server. */
    private fun mine(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        main.findViewById<View>(R.id.ll_two).performClick()
        idle()
        return main
    }

    /** Taps [row] on [from] and builds the screen of [cls] it started. */
    private fun <T : Activity> open(from: Activity, row: Int, cls: Class<T>): ActivityController<T> {
        from.findViewById<View>(row).performClick()
        idle()
        // generateSequence ends at the first null intent, so when no started screen matches,
        // first() throws NoSuchElementException and the test fails.
        val next = generateSequence { shadowOf(from).nextStartedActivity }.first { it.component?.className == cls.name }
        return Robolectric.buildActivity(cls, next).setup()
    }

    /** The last screen [a] started. */
    private fun started(a: Activity): Intent = shadowOf(a).nextStartedActivity

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun settingsKeepPushShowVersionAndInstallTheUpdate() {
        val main = mine()
        val settings = open(main, R.id.rl_setting, SettingAllActivity::class.java).get()
        val push = settings.findViewById<CompoundButton>(R.id.iv_switch)
        // Push is on by default.
        assertTrue(push.isChecked)
        push.performClick()
        idle()
        // One tap stores isPush as false, and a freshly built settings screen below reads it back
        // as off.
        assertEquals(false, SharedPreUtils.getInstance().getParam("isPush", true))
        assertFalse(Robolectric.buildActivity(SettingAllActivity::class.java).setup().get()
            .findViewById<CompoundButton>(R.id.iv_switch).isChecked)

        // The about screen shows the installed version.
        assertEquals("V1.0.0", text(open(settings, R.id.rl_about_us, AboutUsActivity::class.java).get(), R.id.tv_version))

        // Without a mounted card the update button only says so.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED)
        // With storage unmounted, pressing update only shows the toast, and both buttons stay
        // visible.
        settings.findViewById<View>(R.id.cl_version).performClick()
        idle()
        val refused = ShadowDialog.getLatestDialog()
        refused.findViewById<View>(R.id.bt_update).performClick()
        assertEquals("SDCard不存在或者写保护", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, refused.findViewById<View>(R.id.ll_button).visibility)
        refused.findViewById<View>(R.id.bt_noupdate).performClick()
        // Puts more than a second between the two taps on the version row, and the second tap is
        // expected to go through.
        Thread.sleep(1100)

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        settings.findViewById<View>(R.id.cl_version).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        // Once storage is mounted, the stub offers V1.0.1, and the dismiss button is visible.
        assertEquals("V1.0.1", dialog.findViewById<TextView>(R.id.tv_new_version).text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.bt_noupdate).visibility)
        dialog.findViewById<View>(R.id.bt_update).performClick()
        // Half a second is enough here for the download to reach 100%.
        idle(500)
        assertEquals("升级中(100%)", dialog.findViewById<TextView>(R.id.tv_updatedialog_msg).text.toString())
        // The finished download starts the package installer with the APK MIME type.
        val install = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        val apk = File(settings.filesDir, "xiya/xiya.apk")
        // The bytes are compared as lists because assertEquals on arrays compares references; the
        // saved file must equal the stub's file byte for byte.
        assertEquals(File("stubs/stubserver/download/memorandum-1.0.1.apk").readBytes().toList(), apk.readBytes().toList())
    }

    @Test
    fun updateCheckSaysLatestOrNoNetwork() {
        val settings = open(mine(), R.id.rl_setting, SettingAllActivity::class.java).get()
        val app = RuntimeEnvironment.getApplication()
        // With the installed versionName at 1.0.1, the offer is not newer, so only the
        // latest-version toast appears and no dialog opens.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0.1"
        settings.findViewById<View>(R.id.cl_version).performClick()
        idle()
        assertEquals("您已是最新版本", ShadowToast.getTextOfLatestToast())
        assertEquals(null, ShadowDialog.getLatestDialog())

        // Keeps more than the first tap's second between the two checks.
        Thread.sleep(1000)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // With no active network, the check gives the connection-failed toast.
        shadowOf(cm).setActiveNetworkInfo(null)
        settings.findViewById<View>(R.id.cl_version).performClick()
        idle()
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun deregistrationAsksTwiceThenClosesEveryScreen() {
        val main = mine()
        val settings = open(main, R.id.rl_setting, SettingAllActivity::class.java).get()
        // Deregistration asks twice: the first dialog's confirm opens a second one titled 确认注销.
        settings.findViewById<View>(R.id.rl_account_unregist).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        val second = ShadowDialog.getLatestDialog()
        assertEquals("确认注销", second.findViewById<TextView>(R.id.tv_title).text.toString())
        second.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        // The toast promises 3 s: at 2900 ms the screens are still open, and after 200 ms more
        // (3100 ms) both settings and main are finishing.
        idle(2900)
        assertFalse(settings.isFinishing)
        idle(200)
        assertTrue(settings.isFinishing)
        assertTrue(main.isFinishing)
    }

    @Test
    fun protectChecklistOpensSettingsThenTheGuideAndRefreshesOnReturn() {
        val app = RuntimeEnvironment.getApplication()
        // Robolectric does not create manifest providers; SoulPermission learns the top screen from this one.
        Robolectric.setupContentProvider(InitProvider::class.java)
        val controller = open(mine(), R.id.rl_remind, ProtectActivity::class.java)
        val protect = controller.get()
        // The count of 4 matches the four rows below that still offer 去修复 or 去开启; only tv_safe_nit
        // already reads 已修复.
        assertEquals("4", text(protect, R.id.tv_num))
        assertEquals(View.GONE, protect.findViewById<View>(R.id.pro_sp).visibility)
        assertEquals("已修复", text(protect, R.id.tv_safe_nit))
        assertEquals("去修复", text(protect, R.id.tv_xfc))
        assertEquals("去开启", text(protect, R.id.tv_bat_whit))
        assertEquals("去开启", text(protect, R.id.tv_bat_usage))
        assertEquals("去开启", text(protect, R.id.tv_bz))

        // Storage refused at the prompt: the dialog's "去设置" opens the app's settings page, where it is granted.
        protect.findViewById<View>(R.id.pro_bz).performClick()
        // Refuses the storage prompt, which leads to a dialog pointing to settings.
        answerPermissions(protect, grant = false)
        idle()
        // tv_pre_set opens the app's details page in system settings.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_pre_set).performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started(protect).action)
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE")
        // Granting the permission while away and then resuming refreshes the row to 已开启.
        controller.pause().resume()
        assertEquals("已开启", text(protect, R.id.tv_bz))

        // The device's Settings app offers the overlay and usage-access screens.
        val overlay = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + app.packageName))
        val usage = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
        for (intent in listOf(overlay, usage)) {
            // Registers a settings activity for each intent, so both intents resolve on this
            // device.
            shadowOf(app.packageManager).addResolveInfoForIntent(intent, ResolveInfo().apply {
                activityInfo = ActivityInfo().apply { packageName = "com.android.settings"; name = "Settings" }
            })
        }
        // The overlay row opens the overlay settings screen at once.
        protect.findViewById<View>(R.id.pro_xfc).performClick()
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started(protect).action)
        // The guide is not started by 400 ms but is started by 500 ms, so it follows the settings
        // screen after a delay in that range.
        idle(400)
        assertNotEquals(UsageDialogActivity::class.java.name, shadowOf(protect).peekNextStartedActivity()?.component?.className)
        idle(100)
        val guide = shadowOf(protect).nextStartedActivity
        assertEquals(UsageDialogActivity::class.java.name, guide.component!!.className)
        Robolectric.buildActivity(UsageDialogActivity::class.java, guide).setup()
        // With overlays allowed, the resume shows 已修复 and disables the row.
        ShadowSettings.setCanDrawOverlays(true)
        controller.pause().resume()
        assertEquals("已修复", text(protect, R.id.tv_xfc))
        assertFalse(protect.findViewById<View>(R.id.pro_xfc).isEnabled)

        protect.findViewById<View>(R.id.pro_usage).performClick()
        // Usage access is opened for a result, not as a plain start.
        val request = shadowOf(protect).nextStartedActivityForResult
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, request.intent.action)
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        // Allowing the app-op and delivering RESULT_OK refreshes the label without a pause and
        // resume.
        shadowOf(protect).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertEquals("已开启", text(protect, R.id.tv_bat_usage))
    }

    @Test
    fun missingVendorScreenFallsThroughToTheNextThenTheAppSettings() {
        // With the manufacturer set to vivo and no vendor screen installed, the overlay row falls
        // back to the app's details page.
        ShadowBuild.setManufacturer("vivo")
        val protect = open(mine(), R.id.rl_remind, ProtectActivity::class.java).get()
        protect.findViewById<View>(R.id.pro_xfc).performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started(protect).action)
        val iqoo = ComponentName("com.iqoo.secure", "com.iqoo.secure.safeguard.SoftPermissionDetailActivity")
        // Once this component exists, the same tap opens it instead.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addActivityIfNotPresent(iqoo)
        protect.findViewById<View>(R.id.pro_xfc).performClick()
        assertEquals(iqoo, started(protect).component)
    }

    @Test
    fun feedbackGoesToTheServerAndShowsTheAnswer() {
        val feedback = open(mine(), R.id.rl_feedback, FeedbackActivity::class.java).get()
        feedback.findViewById<EditText>(R.id.et_content).setText("希望增加云同步")
        // The stub records each feedback request; single() also checks that exactly one was sent.
        feedback.findViewById<View>(R.id.tv_submit).performClick()
        idle()
        assertEquals("反馈成功", text(feedback, R.id.tv_result))
        val kept = StubServer.feedback().single()
        assertEquals("希望增加云同步", kept["content"])
        // The request carries this appSource value along with the text.
        assertEquals("mrbwl", kept["appSource"])
    }
}
