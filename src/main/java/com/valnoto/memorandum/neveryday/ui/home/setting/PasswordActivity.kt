/*
 * Runs the privacy settings screen, which has a privacy-password switch, a fingerprint switch, the
 * secure phone and unbinding that phone. refreshUser loads the security state from the server when
 * the screen opens and again for a FromLoginMsg with tag 1. It sets isSet, phone and the privacy
 * switch, and mirrors the password into the "pass" preference, while the fingerprint switch is
 * always made to follow the "isHand" preference. Setting isChecked in code also fires the switch
 * listeners, so needClick and needClickHand tell a listener to skip exactly one change the code
 * itself caused. Unbinding ends in the view model's queryAllLock, whose lockList result
 * startObserve handles.
 */
package com.valnoto.memorandum.neveryday.ui.home.setting

import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Observer
import com.dorvonix.ok.utils.ToastUtils
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.api.NEW_URL
import com.valnoto.memorandum.neveryday.api.RetrofitClient
import com.valnoto.memorandum.neveryday.bean.FromLoginMsg
import com.valnoto.memorandum.neveryday.bean.QuerySecurityBean
import com.valnoto.memorandum.neveryday.dialog.PhoneDialog
import com.valnoto.memorandum.neveryday.dialog.showAlertDialog
import com.valnoto.memorandum.neveryday.ext.showLongToast
import com.valnoto.memorandum.neveryday.ui.base.BaseVMActivity
import com.valnoto.memorandum.neveryday.util.RxUtils
import com.valnoto.memorandum.neveryday.util.SharedPreUtils
import com.valnoto.memorandum.neveryday.util.StatusBarUtil
import com.valnoto.memorandum.neveryday.util.isInternetAvailable
import com.valnoto.memorandum.neveryday.vm.NoteViewModel
import kotlinx.android.synthetic.main.activity_password.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.koin.androidx.viewmodel.ext.android.getViewModel

class PasswordActivity : BaseVMActivity<NoteViewModel>() {

    /**
     * True only after the server returns a non-empty secure mobile; the privacy switch and
     * unbinding both require it.
     */
    var isSet = false
    /**
     * Holds the most recent refresh; each refresh overwrites it, and onDestroy cancels it so it
     * stops updating views after the screen is gone.
     */
    private var launch: Job? = null
    override fun setLayoutId(): Int {
        return R.layout.activity_password
    }

    private var mFingerprintManager: FingerprintManager? = null

    var phoneDialog: PhoneDialog? = null

    /**
     * Unregistering here pairs with the EventBus registration in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        launch?.cancel()
    }

    /**
     * When false, the next sw_privacy change callback is treated as caused by code, so it does
     * nothing except set the flag back to true.
     */
    var needClick = true

    /**
     * Same one-shot skip flag, for sw_hand.
     */
    var needClickHand = true

    /**
     * Privacy password from the last refresh, or empty after a tag 2 event; it is stored under
     * "pass".
     */
    var privacyPassword = ""

    /**
     * Secure mobile from the server, prefilled into the phone dialogs.
     */
    var phone = ""

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(s: FromLoginMsg) {
        /* 1 重新刷新界面
           2 清空隐私密码并关闭指纹
           3 指纹开关与保存的设置同步
         */
        val tag = s.tag
        if (tag == 1) {
            refreshUser()
        } else if (tag == 2) {
            privacyPassword = ""
            needClick = true
            // If the switch is on, the assignment below fires one callback, so the flag is cleared
            // for it; if it is already off, no callback comes and the flag must stay true.
            needClickHand = !sw_hand.isChecked
            sw_hand.isChecked = false
            SharedPreUtils.getInstance().setParam("pass", privacyPassword)
            SharedPreUtils.getInstance().setParam("isHand", false)
        } else if (tag == 3) {
            // The flag stays true only when the stored value equals the current state, because
            // only then does no callback fire.
            needClickHand = sw_hand.isChecked == SharedPreUtils.getInstance().getParam("isHand", false) as Boolean
            sw_hand.isChecked = SharedPreUtils.getInstance().getParam("isHand", false) as Boolean
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        StatusBarUtil.setPaddingSmart(this, rl_top)

        iv_back.onClick { finish() }
        val fingerprintManager = this
            .getSystemService(FingerprintManager::class.java)
        // With a secure phone set, a user toggle opens NumberPassActivity and passes the state
        // from before the toggle as "isChecked"; without one, it shows the phone dialog and
        // switches back off.
        sw_privacy.onCheckedChange { buttonView, isChecked ->
            if (needClick) {
                if (isSet) {
                    val intent = Intent(this@PasswordActivity, NumberPassActivity::class.java)
                    intent.putExtra("isChecked", !isChecked)
                    startActivity(intent)
                    needClick = false
                } else {
                    // A new dialog is built unless one is already on screen, so a visible dialog
                    // is reused rather than stacked.
                    if (phoneDialog == null || phoneDialog?.isShowing == false) {
                        phoneDialog = PhoneDialog(this@PasswordActivity, "请先设置安全手机，以便忘记隐私密码时可进行重置", "", "1")
                    }
                    phoneDialog?.show()
                    needClick = false
                    // Reverting the toggle fires a callback, which the cleared needClick turns
                    // into a no-op.
                    sw_privacy.isChecked = false
                }
            } else {
                needClick = true
            }
        }
        // Runs only on API 23 and up, where FingerprintManager exists; on older devices the switch
        // changes freely and nothing is saved.
        sw_hand.onCheckedChange { buttonView, isChecked ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (needClickHand) {
                    // Each failed check switches back off and clears the flag so that the revert
                    // is skipped.
                    if (fingerprintManager == null) {
                        showLongToast("该设备暂不支持指纹功能")
                        sw_hand.isChecked = false
                        needClickHand = false
                        return@onCheckedChange
                    }
                    if (!fingerprintManager.isHardwareDetected) {
                        showLongToast("该设备暂不支持指纹功能")
                        sw_hand.isChecked = false
                        needClickHand = false
                        return@onCheckedChange
                    } else {
                        //当前设备有无指纹
                        if (!fingerprintManager.hasEnrolledFingerprints()) {
                            //指纹未录入
                            sw_hand.isChecked = false
                            needClickHand = false
                            showLongToast("请先给此设备添加指纹")
                            return@onCheckedChange
                        }
                    }
                    //已识别该设备拥有指纹功能，并录入指纹
                    if (!sw_privacy.isChecked) {
                        needClickHand = false
                        sw_hand.isChecked = false
                        showLongToast("请先开启隐私密码，以便指纹验证失败可用隐私密码验证")
                    } else {
                        SharedPreUtils.getInstance().setParam("isHand", isChecked)

                    }
                } else {
                    needClickHand = true

                }
            }
        }
        // Both branches build a fresh mode "1" dialog prefilled with the current phone, so isSet
        // does not change what is shown.
        cl_phone.onClick {
            if (isSet) {
                phoneDialog = PhoneDialog(this@PasswordActivity, "安全手机用于忘记隐私密码时可进行重置操作", phone, "1")
                if (phoneDialog != null && phoneDialog?.isShowing == false) {
                    phoneDialog?.show()
                }
            } else {
                phoneDialog = PhoneDialog(this@PasswordActivity, "安全手机用于忘记隐私密码时可进行重置操作", phone, "1")
                if (phoneDialog != null && phoneDialog?.isShowing == false) {
                    phoneDialog?.show()
                }
            }
        }
        // Unbinding needs a secure phone and an extra confirmation before the mode "2" phone
        // dialog appears.
        RxUtils.doubleClick(cl_unbind, object : RxUtils.OnEvent {

            override fun onEventClick() {
                if (isSet) {
                    showAlertDialog(this@PasswordActivity) {
                        setContent("解绑后，隐私项内容变为自动公开，确定解绑该账号吗？")
                        setConfirm("确定")
                        setCancel("取消")
                        setConfirmListener {
                            if (phoneDialog == null || !phoneDialog!!.isShowing) {
                                phoneDialog = PhoneDialog(this@PasswordActivity, "安全手机号解绑", phone, "2")
                                // When the dialog is confirmed, queryAllLock starts the pass
                                // handled in startObserve, and fingerprint is turned off both on
                                // screen and in "isHand".
                                phoneDialog!!.setOnSureListener(object : PhoneDialog.OnSureListener {
                                    override fun onSure() {
                                        mViewModel.queryAllLock()
                                        sw_hand.isChecked = false
                                        SharedPreUtils.getInstance().setParam("isHand", false)
                                    }
                                })
                            }
                            phoneDialog?.show()
                        }
                    }
                } else {
                    ToastUtils.showLong("请先设置安全手机！")
                }
            }

        })
    }


    private fun refreshUser() {
        if (isInternetAvailable()) {
            // Runs on the main dispatcher so views can be updated right after the suspend call
            // returns; any exception is shown as a toast.
            launch = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val queryBean = RetrofitClient(NEW_URL).service.getQuerySecurity()
                    // The progress dialog is dismissed on every path: success, server error,
                    // exception and no network.
                    dismissProgressDialog()
                    if (queryBean.code == 200) {
                        if (queryBean.data != null) {
                            val data: QuerySecurityBean = queryBean.data!!
                            if (TextUtils.isEmpty(data.secureMobile)) {
                                isSet = false
                                tv_phone.text = "未设置"
                            } else {
                                isSet = true
                                tv_phone.text = data.secureMobile
                            }
                            // Example: the switch is off and the password is non-empty, so the
                            // flag becomes false and the callback from turning it on is skipped.
                            // If the switch is already on, the flag stays true because no callback
                            // will fire.
                            needClick = sw_privacy.isChecked == !TextUtils.isEmpty(data.privacyPassword)
                            sw_privacy.isChecked = !TextUtils.isEmpty(data.privacyPassword)
                            // The server value is kept even when empty and is mirrored into
                            // "pass".
                            privacyPassword = data.privacyPassword
                            SharedPreUtils.getInstance().setParam("pass", privacyPassword)
                            phone = data.secureMobile
                        } else {
                            isSet = false
                            tv_phone.text = "未设置"
                        }
                    } else {
                        showLongToast(queryBean.message)
                    }
                } catch (e: Exception) {
                    dismissProgressDialog()
                    showLongToast(e.toString())
                }
                // Runs after success and after an exception alike, so the fingerprint switch
                // always ends up matching "isHand" even when the request failed.
                needClickHand =
                    sw_hand.isChecked == SharedPreUtils.getInstance().getParam("isHand", false) as Boolean
                sw_hand.isChecked = SharedPreUtils.getInstance().getParam("isHand", false) as Boolean

            }
        } else {
            showLongToast("网络连接失败")
            dismissProgressDialog()
        }
    }

    /**
     * Loads the state once on open; later reloads come from tag 1 events.
     */
    override fun initData() {
        refreshUser()
        mFingerprintManager = this
            .getSystemService(FingerprintManager::class.java)

    }

    override fun initVM(): NoteViewModel = getViewModel()

    /**
     * Each item that queryAllLock posts to lockList is passed to lockNote in turn.
     */
    override fun startObserve() {
        mViewModel.lockList.observe(this, Observer { list ->
            list.forEach {
                mViewModel.lockNote(it)
            }
        })
    }
}
