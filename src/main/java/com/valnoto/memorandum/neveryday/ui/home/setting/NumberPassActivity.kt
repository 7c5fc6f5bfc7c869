/*
 * Runs a four-digit numeric lock screen with three modes: create a password, check one to open
 * PrivacyActivity, or check one to cancel it. The mode comes from the intent flags and from the
 * password fetched from the server. initData reads the flags and calls getPass, and the
 * privacyPassword it fills decides which path setPass takes for each digit that onClick forwards.
 * Wrong four-digit entries count toward a lockout that is persisted in SPUtils under passTime and
 * shared by the checking and cancelling paths. When isHand is set, onResume also starts
 * fingerprint authentication, and onDestroy stops it along with the timer and every network job.
 */
package com.valnoto.memorandum.neveryday.ui.home.setting

import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.os.Bundle
import android.os.CancellationSignal
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView

import androidx.lifecycle.Observer

import com.dorvonix.ok.utils.SPUtils
import com.dorvonix.ok.utils.ToastUtils
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.api.NEW_URL
import com.valnoto.memorandum.neveryday.api.RetrofitClient
import com.valnoto.memorandum.neveryday.bean.CancelPasswordBean
import com.valnoto.memorandum.neveryday.bean.FromLoginMsg
import com.valnoto.memorandum.neveryday.bean.SetPasswordBean
import com.valnoto.memorandum.neveryday.ext.showLongToast
import com.valnoto.memorandum.neveryday.ui.base.BaseVMActivity
import com.valnoto.memorandum.neveryday.ui.mine.PrivacyActivity
import com.valnoto.memorandum.neveryday.util.RxUtils
import com.valnoto.memorandum.neveryday.util.SharedPreUtils
import com.valnoto.memorandum.neveryday.util.StatusBarUtil
import com.valnoto.memorandum.neveryday.util.isInternetAvailable
import com.valnoto.memorandum.neveryday.vm.NoteViewModel

import java.math.BigDecimal
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_number_pass.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.getViewModel

class NumberPassActivity : BaseVMActivity<NoteViewModel>(), View.OnClickListener {
    /**
     * Assigned by ResetDialogListener rather than here, so onDestroy can cancel the reset request
     * that listener starts.
     */
    internal var resetPasswordJob: Job? = null
    private var cancelPasswordJob: Job? = null
    private var setPasswordJob: Job? = null
    /**
     * Delays fingerprint authentication in onResume and is cancelled in onDestroy; a cancelled
     * java.util.Timer cannot schedule further tasks.
     */
    var timer = Timer()
    private var queryJob: Job? = null
    /**
     * Marks the confirmation stage of password creation. It is false while the first four digits
     * are typed and true while they are retyped for comparison with contrast.
     */
    var isSecond = false
    private var isChecked = false
    var isHand = false
    var isCode = false
    var isSplash = 0
    var fromMain = 0
    /**
     * The four entry dots in order. Index n shows whether digit n+1 has been typed, so
     * passNumber.length - 1 addresses the latest dot.
     */
    var img = ArrayList<ImageView>()
    /**
     * Filled by getPass from the server. While it is empty, setPass treats input as creating a new
     * password; otherwise input is checked against it.
     */
    var privacyPassword = ""
    /**
     * Digits typed so far, at most four; cleared after each completed attempt.
     */
    var passNumber = ""
    /**
     * Holds the first entry during password creation, kept for comparison with the retyped one.
     */
    var contrast = ""
    /**
     * Counts wrong four-digit attempts since the last lockout or success. It lives only in memory
     * and restarts at zero when the activity is recreated, while the lockout time itself persists
     * in SPUtils.
     */
    var failCount = 0
    private var mFingerprintManager: FingerprintManager? = null
    /**
     * Passed to every fingerprint authenticate call and cancelled in onDestroy, which ends any
     * scan still in progress.
     */
    private var mCancellationSignal = CancellationSignal()
    var errorInt = 0

    override fun startObserve() {
        // Each note in the emitted list goes to lockNote before the screen closes. In this class,
        // lockList is requested only through the queryAllLock call made after a successful
        // cancelPassword.
        mViewModel.lockList.observe(this, Observer{
            it.forEach {
                mViewModel.lockNote(it)
            }
            // Cancelling the password closes the screen once its notes are unlocked.
            EventBus.getDefault().post(FromLoginMsg(2))
            finish()
        })
    }

    override fun initVM(): NoteViewModel {
        return getViewModel()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_number_pass
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_top)
    }

    override fun onResume() {
        super.onResume()
        // Only in fingerprint mode: resets the message and hand icon, shows the forget link and
        // the entry prompt, then starts a scan.
        if (isHand) {
            tv_msg.text = ""
            iv_hand.setImageDrawable(getDrawable(R.drawable.icon_init_white))
            tv_forget.visibility = View.VISIBLE
            tv_top.text = "输入4位数字密码"
            iv_hand.visibility = View.VISIBLE
            // The task runs one second later on the Timer's own background thread, not the main
            // thread. It passes no CryptoObject and flags 0, and mAuthenticationCallback receives
            // the outcome.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    mFingerprintManager = getSystemService(FingerprintManager::class.java)
                    mFingerprintManager!!.authenticate(null, mCancellationSignal, 0, mAuthenticationCallback, null)
                }
            }, 1000)
        } else {
            iv_hand.visibility = View.GONE
        }
    }

    /**
     * Posts FromLoginMsg(3) in fingerprint mode and FromLoginMsg(1) otherwise. It then stops the
     * fingerprint scan, the timer and all four network jobs so none of them touches the finished
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isHand) {
            EventBus.getDefault().post(FromLoginMsg(3))
        } else {
            EventBus.getDefault().post(FromLoginMsg(1))
        }
        mCancellationSignal.cancel()
        timer.cancel()
        queryJob?.cancel()
        setPasswordJob?.cancel()
        cancelPasswordJob?.cancel()
        resetPasswordJob?.cancel()
    }

    /**
     * Order matters here. The dots must be in img before any digit arrives, the flags must be read
     * before getPass uses isChecked and isCode, and ysxIntent must exist before a correct password
     * or fingerprint starts it.
     */
    override fun initData() {
        img.add(findViewById(R.id.iv_one))
        img.add(findViewById(R.id.iv_two))
        img.add(findViewById(R.id.iv_three))
        img.add(findViewById(R.id.iv_four))
        isChecked = intent.getBooleanExtra("isChecked", false)
        isHand = intent.getBooleanExtra("isHand", false)
        isCode = intent.getBooleanExtra("isCode", false)
        isSplash = intent.getIntExtra("splash", 0)
        fromMain = intent.getIntExtra("formMain", 0)
        ysxIntent = Intent(this, PrivacyActivity::class.java)
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing PrivacyActivity in the task has the activities
        // above it closed instead of a second copy being stacked on top.
        ysxIntent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        getPass()
        RxUtils.doubleClick(tv_forget, ForgetClickEvent(this))
    }

    /**
     * Fetches the saved privacy password on the main dispatcher and stores it in privacyPassword
     * and in SharedPreUtils under pass. A non-empty password shows the forget link, plus the
     * cancel prompt and back arrow when isChecked; isCode then sets the entry prompt. Until the
     * query returns, privacyPassword stays empty, so digits typed earlier follow the creation path
     * in setPass. ResetDialogListener calls this again after a reset request.
     */
    fun getPass() {
        if (isInternetAvailable()) {
            queryJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val result = RetrofitClient(NEW_URL).service.getQuerySecurity()
                    if (result.code == 200) {
                        // data!! throws if a 200 response carries no data; the catch below turns
                        // that into a toast.
                        privacyPassword = result.data!!.privacyPassword
                        SharedPreUtils.getInstance().setParam("pass", privacyPassword)
                        if (!TextUtils.isEmpty(privacyPassword)) {
                            if (isChecked) {
                                tv_top.text = "取消4位数字密码"
                                iv_back.visibility = View.VISIBLE
                            }
                            tv_forget.visibility = View.VISIBLE
                        }
                        if (isCode) {
                            tv_top.text = "输入4位数字密码"
                        }
                    } else {
                        showLongToast(result.message)
                    }
                } catch (e: Exception) {
                    showLongToast(e.toString())
                }
            }
        } else {
            showLongToast("网络连接失败")
        }
    }

    /**
     * Receives the result of the scan started in onResume. Only a lockout error changes the
     * screen; other errors and help hints leave it as it is.
     */
    private val mAuthenticationCallback = object : FingerprintManager.AuthenticationCallback() {
        override fun onAuthenticationError(errMsgId: Int, errString: CharSequence) {
            super.onAuthenticationError(errMsgId, errString)
            if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                tv_msg.text = "失败次数过多，请稍后尝试"
                tv_msg.setTextColor(resources.getColor(R.color.color_D74D4E))
            }
        }

        override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence) {
            super.onAuthenticationHelp(helpMsgId, helpString)
        }

        // A match fills all four dots and opens PrivacyActivity the same way a correct typed
        // password does, without consulting the lockout kept by setPass.
        override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult) {
            super.onAuthenticationSucceeded(result)
            tv_msg.text = "指纹解锁成功"
            tv_msg.setTextColor(resources.getColor(R.color.color_29BC27))
            iv_hand.setImageDrawable(getDrawable(R.mipmap.icon_hand_success))
            for (image in img) {
                image.setImageDrawable(getDrawable(R.mipmap.ic_selected))
            }
            startActivity(ysxIntent)
            finish()

        }

        // A rejected finger only updates the message and icon; it does not count toward failCount.
        override fun onAuthenticationFailed() {
            super.onAuthenticationFailed()
            tv_msg.text = "指纹识别失败，请重试"
            tv_msg.setTextColor(resources.getColor(R.color.color_D74D4E))
            iv_hand.setImageDrawable(getDrawable(R.mipmap.icon_hand_los))
        }
    }
    /**
     * Built in initData and started on a correct password or fingerprint.
     */
    var ysxIntent: Intent? = null
    /**
     * Each digit key goes to setPass. iv_delete resets the latest dot and drops the last digit,
     * and does nothing when the entry is empty. iv_back posts the same FromLoginMsg value as
     * onDestroy before finishing.
     */
    override fun onClick(v: View) {
        when {
            v === tv_0 -> {
                setPass("0")
            }
            v === tv_1 -> {
                setPass("1")
            }
            v === tv_2 -> {
                setPass("2")
            }
            v === tv_3 -> {
                setPass("3")
            }
            v === tv_4 -> {
                setPass("4")
            }
            v === tv_5 -> {
                setPass("5")
            }
            v === tv_6 -> {
                setPass("6")
            }
            v === tv_7 -> {
                setPass("7")
            }
            v === tv_8 -> {
                setPass("8")
            }
            v === tv_9 -> {
                setPass("9")
            }
            v === iv_delete -> {
                if (passNumber.length > 0) {
                    img[passNumber.length - 1].setImageDrawable(getDrawable(R.mipmap.ic_back))
                    passNumber = passNumber.substring(0, passNumber.length - 1)
                }
            }
            v === iv_back -> {
                if (isHand) {
                    EventBus.getDefault().post(FromLoginMsg(3))
                } else {
                    EventBus.getDefault().post(FromLoginMsg(1))
                }
                finish()
            }
        }
    }

    /**
     * Appends a digit, ignoring it once four are held, marks its dot, then acts by mode. With no
     * password yet, the first four digits move into contrast and the next four must equal them
     * before setPassword is sent. With a password, isCode or isHand means check-to-open and
     * anything else means check-to-cancel. Both checking paths share the SPUtils lockout and count
     * wrong entries. Entries shorter than four digits only update the dots.
     */
    private fun setPass(number: String) {
        if (this.passNumber.length < 4) {
            this.passNumber += number
        }
        // When four digits are already held, this re-marks the fourth dot, because
        // passNumber.length - 1 stays at 3.
        img[this.passNumber.length - 1].setImageDrawable(getDrawable(R.mipmap.ic_selected))
        if (TextUtils.isEmpty(privacyPassword)) {
            if (passNumber.length == 4 && !isSecond) {
                isSecond = true
                contrast = passNumber
                // Clearing passNumber and every dot lets the same four dots collect the
                // confirmation entry.
                passNumber = ""
                tv_top.text = "确认4位数字密码"
                for (image in img) {
                    image.setImageDrawable(getDrawable(R.mipmap.ic_back))
                }
            } else if (passNumber.length == 4 && isSecond) {
                if (TextUtils.equals(passNumber, contrast)) {
                    if (isInternetAvailable()) {
                        setPasswordJob = CoroutineScope(Dispatchers.Main).launch {
                            try {
                                var spBean = SetPasswordBean()
                                spBean.confirmPrivacyPassword = contrast
                                spBean.privacyPassword = passNumber
                                // Both fields carry the same value, since contrast equals
                                // passNumber at this point.
                                val result = RetrofitClient(NEW_URL).service.setPassword(spBean)
                                // Success posts FromLoginMsg(1) and closes. After an error
                                // response or exception, passNumber stays at four digits, so the
                                // next digit press sends the same request again.
                                if (result.code == 200) {
                                    isChecked = true
                                    EventBus.getDefault().post(FromLoginMsg(1))
                                    finish()
                                } else {
                                    showLongToast(result.message)
                                }
                            } catch (e: Exception) {
                                showLongToast(e.toString())
                            }
                        }
                    } else {
                        showLongToast("网络连接失败")
                    }
                } else {
                    // A mismatch drops both entries and returns to the first stage, so the new
                    // password has to be typed twice again.
                    isSecond = false
                    contrast = ""
                    passNumber = ""
                    tv_top.text = "创建4位数字密码"
                    showLongToast("两次输入密码不一致，请重新输入")
                    startIvAnimation()
                }
            }
        } else {
            if (isCode || isHand) {
                var isCan = false
                // passTime holds the last lockout time in milliseconds as a string, "0" when there
                // is none. Example: after a lockout at T, a full entry at T + 120000 gives 120000
                // against 300000, so compareTo returns -1 and the entry is cleared; at T + 300001
                // it returns 1 and the entry is checked.
                var s = SPUtils.getInstance().getString("passTime", "0")
                SPUtils.getInstance().getBoolean("passFail", false)
                var bigDecimal = BigDecimal(System.currentTimeMillis())
                var subtract = bigDecimal.subtract(BigDecimal(s))
                // entry is blocked for five minutes after the last lockout
                var i = subtract.compareTo(BigDecimal(60 * 1000 * 5))
                // The check acts only on the fourth digit; shorter entries leave isCan false and
                // fall through with no effect.
                if (i > 0 && passNumber.length == 4) {
                    isCan = true
                } else if (passNumber.length == 4) {
                    ToastUtils.showLong("失败次数过多,请五分钟之后再试")
                    isCan = false
                    passNumber = ""
                    for (image in img) {
                        image.setImageDrawable(getDrawable(R.mipmap.ic_back))
                    }
                }
                if (isCan) {
                    // A match clears the lockout state and opens PrivacyActivity without any
                    // network call.
                    if (TextUtils.equals(passNumber, privacyPassword)) {
                        failCount = 0
                        SPUtils.getInstance().put("passTime", "0")
                        SPUtils.getInstance().put("passFail", false)
                        startActivity(ysxIntent)
                        finish()
                    } else if (!TextUtils.equals(passNumber, privacyPassword) && passNumber.length == 4) {
                        passNumber = ""
                        showLongToast("您输入的密码不正确，请重新输入")
                        startIvAnimation()
                        // Example: the first two wrong entries only toast and shake. The third
                        // resets failCount to 0 and writes the current time to passTime, so any
                        // full entry within the next five minutes is refused before comparison.
                        failCount++
                        if (failCount >= 3) {
                            failCount = 0
                            SPUtils.getInstance().put("passTime", System.currentTimeMillis().toString())
                            SPUtils.getInstance().put("passFail", true)
                        }
                    }
                }
            } else {
                // Cancel mode uses the same lockout and failure counting as above, but a correct
                // entry asks the server to remove the password.
                var isCan = false
                var s = SPUtils.getInstance().getString("passTime", "0")
                SPUtils.getInstance().getBoolean("passFail", false)
                var bigDecimal = BigDecimal(System.currentTimeMillis())
                var subtract = bigDecimal.subtract(BigDecimal(s))
                var i = subtract.compareTo(BigDecimal(60 * 1000 * 5))
                if (i > 0 && passNumber.length == 4) {
                    isCan = true
                } else if (passNumber.length == 4) {
                    ToastUtils.showLong("失败次数过多,请五分钟之后再试")
                    isCan = false
                    passNumber = ""
                    for (image in img) {
                        image.setImageDrawable(getDrawable(R.mipmap.ic_back))
                    }
                }
                if (isCan) {
                    if (TextUtils.equals(passNumber, privacyPassword)) {
                        if (isInternetAvailable()) {
                            cancelPasswordJob = CoroutineScope(Dispatchers.Main).launch {
                                try {
                                    // The lockout is cleared before the request is sent, so it
                                    // stays cleared even if cancelPassword fails.
                                    failCount = 0
                                    SPUtils.getInstance().put("passTime", "0")
                                    SPUtils.getInstance().put("passFail", false)
                                    var cancelPasswordBean = CancelPasswordBean()
                                    cancelPasswordBean.privacyPassword = passNumber
                                    val result = RetrofitClient(NEW_URL).service.cancelPassword(cancelPasswordBean)
                                    // A non-200 response toasts and ends the coroutine. On
                                    // success, the isHand preference is turned off and
                                    // queryAllLock is requested, leaving the finish to the
                                    // lockList observer in startObserve.
                                    if (result.code != 200) return@launch showLongToast(result.message)
                                    SharedPreUtils.getInstance().setParam("isHand", false)
                                    mViewModel.queryAllLock()
                                } catch (e: Exception) {
                                    showLongToast(e.toString())
                                }
                            }
                        } else {
                            showLongToast("网络连接失败")
                        }
                    } else if (!TextUtils.equals(passNumber, privacyPassword) && passNumber.length == 4) {
                        passNumber = ""
                        showLongToast("您输入的密码不正确，请重新输入")
                        startIvAnimation()
                        failCount++
                        if (failCount >= 3) {
                            failCount = 0
                            SPUtils.getInstance().put("passTime", System.currentTimeMillis().toString())
                            SPUtils.getInstance().put("passFail", true)
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears every dot and shakes each one to signal a rejected entry; callers clear passNumber
     * themselves.
     */
    private fun startIvAnimation() {
        for (image in img) {
            image.setImageDrawable(getDrawable(R.mipmap.ic_back))
            image.startAnimation(ivAnimation())
        }
    }

    /**
     * Returns a new animation for each dot: a 20-pixel horizontal shift that CycleInterpolator(2f)
     * turns into two back-and-forth swings per 100 ms run. repeatCount 2 adds two more runs, about
     * 300 ms in all.
     */
    private fun ivAnimation(): Animation {
        val translateAnimation = TranslateAnimation(0f, 20f, 0f, 0f)
        translateAnimation.interpolator = CycleInterpolator(2f)
        translateAnimation.repeatCount = 2
        translateAnimation.duration = 100
        return translateAnimation
    }

}
