/*
 * Drives the starred-notes, recycle-bin and privacy-box screens reached from MainActivity's Mine
 * tab under Robolectric, with StubServer answering on port 443. Each test seeds notes directly
 * through NoteRepository and server state through RetrofitClient calls. It then taps views by id
 * and checks toasts, started intents, adapter data and what the repository holds afterwards. The
 * repository, SPUtils' static instance map and the stub are shared across tests, so start() clears
 * the map and empties the database before every test. mine() must come first in a test because it
 * waits for the sign-in token before any server-side setup.
 */
package com.valnoto.memorandum.neveryday

import android.app.Activity
import android.hardware.fingerprint.FingerprintManager
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvonix.ok.utils.SPUtils
import com.valnoto.memorandum.neveryday.adapter.NoteAdapter
import com.valnoto.memorandum.neveryday.api.NEW_URL
import com.valnoto.memorandum.neveryday.api.RetrofitClient
import com.valnoto.memorandum.neveryday.bean.NoteDetailsBean
import com.valnoto.memorandum.neveryday.bean.SetPasswordBean
import com.valnoto.memorandum.neveryday.bean.SettingSecureBean
import com.valnoto.memorandum.neveryday.repository.NoteRepository
import com.valnoto.memorandum.neveryday.ui.MainActivity
import com.valnoto.memorandum.neveryday.ui.home.setting.NumberPassActivity
import com.valnoto.memorandum.neveryday.ui.home.setting.PasswordActivity
import com.valnoto.memorandum.neveryday.ui.input.NewNoteActivity
import com.valnoto.memorandum.neveryday.ui.mine.CollectActivity
import com.valnoto.memorandum.neveryday.ui.mine.NoteRecycleActivity
import com.valnoto.memorandum.neveryday.ui.mine.PrivacyActivity
import com.valnoto.memorandum.neveryday.util.SharedPreUtils
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** Starred notes, recycle bin, privacy box and its password, through the Mine tab and the stub server. */
@RunWith(RobolectricTestRunner::class)
class PrivacyTest {
    /**
     * Notes are written through this repository before the screens open, and the same repository
     * is read back to check what a tap changed.
     */
    private val repo = NoteRepository()
    /**
     * Number used to bind a secure phone; StubServer.smsCode(phone) returns the code the stub
     * issued for it.
     */
    private val phone = "13800138000"

    @Before
    fun start() {
        // Started before each test because MainActivity signs in against it as soon as it is
        // created.
        StubServer.start(443)
        // SPUtils and the Room database are process-wide singletons that outlive a test's Application.
        (SPUtils::class.java.getDeclaredField("INSTANCES").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Empties both the live list and the recycle bin, so the counts asserted later only see
        // notes the test itself saved.
        all().forEach { runBlocking { repo.deleteNote(it) } }
    }

    /**
     * Stops the stub after every test; start() opens it again before the next one.
     */
    @After
    fun stop() = StubServer.stop()

    /** Starts MainActivity (it signs the tourist in at the stub) and opens the Mine tab. */
    private fun mine(): MainActivity {
        // setup() takes the activity through create, start and resume, but sign-in answers
        // asynchronously.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // An empty default means the loop only ends once the sign-in answer has stored a token, so
        // later server calls run as that user.
        waitFor { SPUtils.getInstance().getString("token", "").isNotEmpty() }
        main.findViewById<View>(R.id.ll_two).performClick()
        idle()
        return main
    }

    /** Idles the main looper (letting network and Room threads answer) until [done]. */
    private fun waitFor(done: () -> Boolean) {
        // Wall-clock limit of 15 seconds, so a condition that never holds fails with "timed out"
        // instead of spinning forever.
        val end = System.currentTimeMillis() + 15_000
        while (!done()) { assertTrue("timed out", System.currentTimeMillis() < end); idle() }
    }

    /** Taps the Mine row [row] and builds the screen it started. */
    private fun fromMine(main: MainActivity, row: Int): Activity {
        main.findViewById<View>(row).performClick()
        // Peeking does not consume the intent, so next() below can still pop it; the wait covers
        // screens that start only after an asynchronous answer.
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        return next(main)
    }

    private fun next(from: Activity): Activity {
        // nextStartedActivity pops the intent, so each started screen is built at most once.
        val intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        // The intent is passed on so its extras reach the screen, and the idle lets its loads
        // finish before it is returned.
        return Robolectric.buildActivity(cls, intent).setup().get().also { idle() }
    }

    /**
     * The star, lock and recycle flags map straight onto the bean; all other fields keep their
     * defaults.
     */
    private fun note(title: String, star: Boolean = false, lock: Boolean = false, recycle: Boolean = false) =
        runBlocking { repo.saveNote(NoteDetailsBean(1_000L, 1L, title = title, isStar = star, isLock = lock, isRecycle = recycle)) }

    /**
     * The live list and the recycle list are joined, because the tests treat the live list as
     * excluding recycled notes.
     */
    private fun all() = runBlocking { repo.getNoteList(null) + repo.queryRecycleNoteList() }

    private fun row(activity: Activity, list: Int, pos: Int, child: Int) {
        val rv = activity.findViewById<RecyclerView>(list)
        // Robolectric lays nothing out by itself; measuring and laying out at 1080×1920 creates
        // view holders, so the lookup below can find the row.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        // The !! fails the test when the position has no holder, for example when the list is
        // shorter than expected.
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(child).performClick()
        idle()
    }

    /**
     * Reads the adapter's data rather than views, so tests that do not depend on order sort the
     * titles first.
     */
    private fun titles(activity: Activity, list: Int) =
        (activity.findViewById<RecyclerView>(list).adapter as NoteAdapter).data.map { it.title }

    private fun confirmDialog() {
        // Presses confirm on whichever dialog was shown last, so call it only right after the
        // dialog of interest has appeared.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        idle()
    }

    private fun pin(pad: Activity, digits: String) {
        // Digit keys indexed by their value.
        val keys = intArrayOf(R.id.tv_0, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9)
        // it - '0' turns a character into its index, e.g. '7' → 7 → R.id.tv_7; a non-digit
        // character would index outside the array.
        digits.forEach { pad.findViewById<View>(keys[it - '0']).performClick() }
        idle()
    }

    /**
     * Reads the security settings straight from the stub, bypassing the app; the !! fails the test
     * when the answer carries no data.
     */
    private fun server() = runBlocking { RetrofitClient(NEW_URL).service.getQuerySecurity() }.data!!

    /** Server state a user made earlier: a privacy password and (optionally) a secure phone. */
    private fun serverPassword(pass: String, withPhone: Boolean = false) = runBlocking {
        // Sends the same value as password and confirmation, so the two always match.
        RetrofitClient(NEW_URL).service.setPassword(SetPasswordBean().apply { privacyPassword = pass; confirmPrivacyPassword = pass })
        if (withPhone) serverPhone()
    }

    private fun serverPhone() = runBlocking {
        val api = RetrofitClient(NEW_URL).service
        // The SMS request must come first: smsCode(phone) can only return a code the stub has
        // already issued for this number.
        api.getSMS(mapOf("phoneNumber" to phone))
        api.setPhone(SettingSecureBean().apply { mobile = phone; verifyCode = StubServer.smsCode(phone) })
    }

    /**
     * Returns the latest toast even when the step under test showed none, so assertions compare
     * exact texts.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun starredNotes() {
        // Two starred notes and one plain note, so the starred list must hold exactly two.
        note("a", star = true); note("b", star = true); note("plain")
        val collect = fromMine(mine(), R.id.rl_collect) as CollectActivity
        assertEquals(listOf("a", "b"), titles(collect, R.id.rv_collect).sorted())

        // Tapping a row's content opens the note editor.
        row(collect, R.id.rv_collect, 0, R.id.layout_content)
        assertEquals(NewNoteActivity::class.java.name, shadowOf(collect).nextStartedActivity.component!!.className)

        // iv_more on row 1 makes that row the adapter's action-mode position.
        row(collect, R.id.rv_collect, 1, R.id.iv_more) // opens that row's actions
        assertEquals(1, (collect.findViewById<RecyclerView>(R.id.rv_collect).adapter as NoteAdapter).actionModePosition)

        row(collect, R.id.rv_collect, 0, R.id.tv_action1) // no privacy password yet
        confirmDialog()
        assertEquals(PasswordActivity::class.java.name, shadowOf(collect).nextStartedActivity.component!!.className)

        // Unstarring removes row 0 from this list, so the next tap at position 0 reaches the other
        // note; deleting that one moves it to the recycle bin.
        row(collect, R.id.rv_collect, 0, R.id.iv_star)
        row(collect, R.id.rv_collect, 0, R.id.tv_delete)
        confirmDialog()
        assertTrue((collect.findViewById<RecyclerView>(R.id.rv_collect).adapter as NoteAdapter).hasEmptyView())
        // A note in the bin may still be starred; only live notes must have lost the star.
        assertTrue(all().all { !it.isStar || it.isRecycle })
        assertEquals(1, all().count { it.isRecycle })
    }

    @Test
    fun recycleBin() {
        // Both notes start in the bin, so the bin list holds two rows.
        note("kept", recycle = true); note("gone", recycle = true)
        val bin = fromMine(mine(), R.id.rl_recycle)
        assertEquals(2, titles(bin, R.id.rv_note).size)
        row(bin, R.id.rv_note, 0, R.id.layout_content)
        // Tapping a recycled row only shows this toast; no editor is started.
        assertEquals("回收站中无法显示具体内容，需长按从回收站还原", toast())

        // The title is captured before the restore, because the restored row leaves this list.
        val first = titles(bin, R.id.rv_note)[0]
        row(bin, R.id.rv_note, 0, R.id.tv_action1) // 还原
        // The restored note is now the only live note.
        assertEquals(listOf(first), runBlocking { repo.getNoteList(null) }.map { it.title })
        // Deleting from the bin asks for confirmation and then removes the note entirely, so all()
        // keeps only the restored one.
        row(bin, R.id.rv_note, 0, R.id.tv_delete)
        confirmDialog()
        assertEquals(listOf(first), all().map { it.title })
        assertTrue(titles(bin, R.id.rv_note).isEmpty())
    }

    @Test
    fun privacyBoxOpensWithRightPin() {
        val main = mine()
        // Set after mine() has signed in, so the password belongs to the signed-in user.
        serverPassword("1234")
        note("secret", lock = true); note("other", lock = true)
        val pad = fromMine(main, R.id.rl_ysx) as NumberPassActivity
        assertEquals("输入4位数字密码", pad.findViewById<TextView>(R.id.tv_top).text)
        // Keys pressed: 1, 9, delete, 2, 3, 4, so the digits entered are 1234, which matches the
        // server password.
        pin(pad, "19")
        pad.findViewById<View>(R.id.iv_delete).performClick()  // erases the 9
        pin(pad, "234")
        // The pad started the box and finishes itself, so backing out of the box does not return
        // to the pad.
        val box = next(pad) as PrivacyActivity
        assertTrue(pad.isFinishing)
        assertEquals(listOf("other", "secret"), titles(box, R.id.rv_privacy).sorted())
        row(box, R.id.rv_privacy, 0, R.id.layout_content)
        assertEquals(NewNoteActivity::class.java.name, shadowOf(box).nextStartedActivity.component!!.className)

        val unlocked = titles(box, R.id.rv_privacy)[0]
        // tv_action1 unlocks the note, which then appears in the home list.
        row(box, R.id.rv_privacy, 0, R.id.tv_action1) // 解锁
        assertEquals("解锁成功，首页下拉刷新查看", toast())
        // Deleting the other note leaves the box empty; the check on all() shows that no note,
        // recycled or not, stays locked.
        row(box, R.id.rv_privacy, 0, R.id.tv_delete)
        confirmDialog()
        assertTrue(titles(box, R.id.rv_privacy).isEmpty())
        assertEquals(listOf(unlocked), runBlocking { repo.getNoteList(null) }.map { it.title })
        assertTrue(all().none { it.isLock })
    }

    @Test
    fun threeWrongPinsLockThePadForFiveMinutes() {
        val main = mine()
        serverPassword("1234")
        val pad = fromMine(main, R.id.rl_ysx)
        // Each of the three wrong entries gets the wrong-password toast.
        repeat(3) { pin(pad, "0000"); assertEquals("您输入的密码不正确，请重新输入", toast()) }
        // After three failures even the right PIN is refused with the lockout toast, and nothing
        // is started.
        pin(pad, "1234")
        assertEquals("失败次数过多,请五分钟之后再试", toast())
        assertNull(shadowOf(pad).nextStartedActivity)

        // five minutes on: one more wrong PIN does not lock again, the right one opens the box
        SPUtils.getInstance().put("passTime", (System.currentTimeMillis() - 5 * 60_000 - 1000).toString())
        // With passTime back-dated by five minutes and one second, a single wrong PIN gets the
        // plain wrong-password toast again instead of a new lockout.
        pin(pad, "0000")
        assertEquals("您输入的密码不正确，请重新输入", toast())
        pin(pad, "1234")
        assertEquals(PrivacyActivity::class.java.name, shadowOf(pad).nextStartedActivity.component!!.className)
    }

    @Test
    fun forgetPasswordAsksResetDialog() {
        val main = mine()
        // With a secure phone bound, the reset message has somewhere to go.
        serverPassword("1234", withPhone = true)
        val pad = fromMine(main, R.id.rl_ysx)
        pad.findViewById<View>(R.id.tv_forget).performClick()
        // tv_no dismisses the reset dialog; the server password stays 1234.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_no).performClick()
        idle()
        assertEquals("1234", server().privacyPassword)

        Thread.sleep(1100) // the forget link lets one tap a second through
        pad.findViewById<View>(R.id.tv_forget).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_yes).performClick()
        // The reset answers asynchronously; this toast marks that it finished.
        waitFor { toast() == "重置密码消息已发送至您的手机" }
        // The stub has replaced the password; the app's local "pass" copy has to catch up before
        // the pad can accept it.
        val fresh = server().privacyPassword
        waitFor { fresh == SharedPreUtils.getInstance().getParam("pass", "") }
        // the pad still opens the box (it did not turn into "cancel the password")
        pin(pad, fresh)
        // The pad accepts the reset password and starts the box.
        assertEquals(PrivacyActivity::class.java.name, shadowOf(pad).nextStartedActivity.component!!.className)
        assertEquals(fresh, server().privacyPassword)
    }

    @Test
    fun fingerprintOpensTheBox() {
        val main = mine()
        serverPassword("1234")
        // isHand on makes the pad offer fingerprint unlock.
        SharedPreUtils.getInstance().setParam("isHand", true)
        val pad = fromMine(main, R.id.rl_ysx)
        Thread.sleep(1500) // the pad asks for the finger a second after it shows
        val fm = RuntimeEnvironment.getApplication().getSystemService(FingerprintManager::class.java)
        // Reports a successful scan to the authentication callback the pad registered; the idle
        // delivers it.
        Shadow.extract<ShadowFingerprintManager>(fm).authenticationSucceeds()
        idle()
        assertEquals(PrivacyActivity::class.java.name, shadowOf(pad).nextStartedActivity.component!!.className)
    }

    /** Opens the password settings the way Mine offers them: the privacy box with no password yet. */
    private fun settings(main: MainActivity): PasswordActivity {
        main.findViewById<View>(R.id.rl_ysx).performClick()
        // The dialog need not appear on the click itself; waiting until one is showing keeps
        // confirmDialog from finding none.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        confirmDialog()
        return next(main) as PasswordActivity
    }

    @Test
    fun securePhoneBindAndUnbind() {
        // A locked note, so the end of the test can show that unbinding leaves no note locked.
        note("locked", lock = true)
        val set = settings(mine())
        val privacy = set.findViewById<CompoundButton>(R.id.sw_privacy)
        privacy.performClick() // needs a secure phone first
        idle()
        // The switch stays off while the bind-phone dialog is open.
        assertFalse(privacy.isChecked)
        val bind = ShadowDialog.getLatestDialog()
        bind.findViewById<EditText>(R.id.ed_phone).setText(phone)
        bind.findViewById<View>(R.id.tv_send).performClick()
        idle()
        // Right after sending, the button shows the resend countdown.
        assertEquals("59S后重新发送", bind.findViewById<TextView>(R.id.tv_send).text.toString())
        // Chooses a code that is certainly wrong: "000000" unless that happens to be the real
        // code, otherwise "111111".
        bind.findViewById<EditText>(R.id.ed_code).setText("000000".takeIf { it != StubServer.smsCode(phone) } ?: "111111")
        bind.findViewById<View>(R.id.btn_confirm).performClick()
        idle()
        // A wrong code keeps the dialog open and shows this toast.
        assertEquals("验证码错误", toast())
        bind.findViewById<EditText>(R.id.ed_code).setText(StubServer.smsCode(phone))
        // Puts more than a second between the two confirm taps, and the second tap is expected to
        // go through.
        Thread.sleep(1100)
        bind.findViewById<View>(R.id.btn_confirm).performClick()
        idle()
        // The right code closes the dialog and the bound number appears on the settings screen.
        assertFalse(bind.isShowing)
        assertEquals(phone, set.findViewById<TextView>(R.id.tv_phone).text.toString())

        // Unbinding asks for confirmation first, then shows a code dialog of its own.
        set.findViewById<View>(R.id.cl_unbind).performClick()
        idle()
        confirmDialog()
        val unbind = ShadowDialog.getLatestDialog()
        unbind.findViewById<View>(R.id.tv_send).performClick()
        idle()
        unbind.findViewById<EditText>(R.id.ed_code).setText(StubServer.smsCode(phone))
        unbind.findViewById<View>(R.id.btn_confirm).performClick()
        idle()
        assertEquals("解绑成功", toast())
        // The stub now holds no secure phone, the screen shows the not-set text, and no note stays
        // locked.
        assertEquals("", server().secureMobile)
        assertEquals("未设置", set.findViewById<TextView>(R.id.tv_phone).text.toString())
        assertTrue(all().none { it.isLock })
    }

    @Test
    fun privacySwitchCreatesAndCancelsThePassword() {
        val main = mine()
        // The phone is bound before the settings open, so the switch starts the create-PIN pad
        // instead of the bind dialog.
        serverPhone()
        note("locked", lock = true)
        val set = settings(main)
        val privacy = set.findViewById<CompoundButton>(R.id.sw_privacy)
        privacy.performClick()
        idle()
        val create = next(set)
        assertEquals("创建4位数字密码", create.findViewById<TextView>(R.id.tv_top).text)
        // Entry 1234 followed by confirmation 5678 gives the mismatch toast, and the pad asks
        // again.
        pin(create, "1234"); pin(create, "5678")
        assertEquals("两次输入密码不一致，请重新输入", toast())
        // Matching entries save 1234 on the server, close the pad and turn the switch on.
        pin(create, "1234"); pin(create, "1234")
        waitFor { create.isFinishing }
        assertEquals("1234", server().privacyPassword)
        assertTrue(create.isFinishing)
        assertTrue(privacy.isChecked)

        // Turning the switch off opens a cancel pad; the right PIN clears the server password,
        // unlocks every note and turns the switch off.
        privacy.performClick()
        idle()
        val cancel = next(set)
        assertEquals("取消4位数字密码", cancel.findViewById<TextView>(R.id.tv_top).text)
        pin(cancel, "1234")
        waitFor { cancel.isFinishing }
        idle()
        assertEquals("", server().privacyPassword)
        assertTrue(cancel.isFinishing)
        assertTrue(all().none { it.isLock })
        assertFalse(privacy.isChecked)
    }

    @Test
    fun fingerprintSwitchChecks() {
        val main = mine()
        // The shadow controls the hardware and enrolment answers the switch checks.
        val fm = Shadow.extract<ShadowFingerprintManager>(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager::class.java))
        var hand = settings(main).findViewById<CompoundButton>(R.id.sw_hand)
        // flip() reads hand when it runs, so after hand is reassigned below it taps the new
        // screen's switch.
        fun flip(): String? { hand.performClick(); idle(); return toast() }

        // The checks come in order: no hardware, then no enrolled finger, then no privacy
        // password; each gives its own toast and the switch stays off.
        fm.setIsHardwareDetected(false)
        assertEquals("该设备暂不支持指纹功能", flip())
        fm.setIsHardwareDetected(true)
        fm.setHasEnrolledFingerprints(false)
        assertEquals("请先给此设备添加指纹", flip())
        fm.setHasEnrolledFingerprints(true)
        assertEquals("请先开启隐私密码，以便指纹验证失败可用隐私密码验证", flip())
        assertFalse(hand.isChecked)

        serverPassword("1234")
        // The switch is read again from a PasswordActivity built after the server password exists.
        hand = (Robolectric.buildActivity(PasswordActivity::class.java).setup().get().also { idle() }).findViewById(R.id.sw_hand)
        flip()
        assertTrue(hand.isChecked)
        // Turning the switch on also stores isHand, which the pad reads.
        assertEquals(true, SharedPreUtils.getInstance().getParam("isHand", false))
    }
}
