/*
 * Shows a dialog that takes a phone number and an SMS verification code, and then either binds
 * that number or cancels the secure mobile, depending on type. Tapping send starts a countdown on
 * a main-looper Handler. Each tick lowers time, relabels tv_send and posts the next tick one
 * second later, until time reaches zero. Confirm needs both fields filled and a network
 * connection. It then runs the service call in a coroutine on the main dispatcher, and on code 200
 * it dismisses and posts FromLoginMsg(1) through EventBus. The cancel path also calls
 * listener.onSure, so setOnSureListener must be called before that path is used.
 */
package com.valnoto.memorandum.neveryday.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.dorvonix.ok.utils.ToastUtils
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.api.NEW_URL
import com.valnoto.memorandum.neveryday.api.RetrofitClient
import com.valnoto.memorandum.neveryday.bean.CancelSecureMobileBean
import com.valnoto.memorandum.neveryday.bean.FromLoginMsg
import com.valnoto.memorandum.neveryday.bean.SettingSecureBean
import com.valnoto.memorandum.neveryday.ext.isMobileNO
import com.valnoto.memorandum.neveryday.ext.showLongToast
import com.valnoto.memorandum.neveryday.repository.datasource.RemoteDataSource
import com.valnoto.memorandum.neveryday.util.RxUtils
import com.valnoto.memorandum.neveryday.util.isInternetAvailable
import kotlinx.android.synthetic.main.dialog_phone.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * type "1" makes confirm call setPhone, and any other value makes it call cancelSecureMobile.
 */
class PhoneDialog(var context: Activity, var text: String,var phone:String,var type:String) : BaseDialog(context) {

    private var monitorClose: OnBtnPhone? = null
    var listener: OnSureListener? = null
    val TIME_MESSAGE = 1
    /**
     * Seconds left in the resend countdown; every successful send resets it to 60.
     */
    var time = 60
    /**
     * False while a countdown runs and true once it ends.
     */
    var canSMS = true
    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): Nothing? = null

    override fun setExitAnim(): Nothing? = null

    fun setMonitorClose(onMonitorClose: OnBtnPhone?) {
        this.monitorClose = onMonitorClose
    }

    override fun init() {
        setCanceledOnTouchOutside(true)
        // The field gets the incoming phone before the check below replaces phone, so only the
        // hint sees the prompt text.
        ed_phone.setText(phone)
        if(phone=="" || phone=="未设置"){
            phone="请输入手机号"
        }
        ed_phone.hint = phone
        tv_msg.text = text
        tv_send.onClick{
            // Only an 11-character input that isMobileNO accepts passes.
            if(ed_phone.text.toString().length==11&&ed_phone.text.toString().isMobileNO()){
                var map = HashMap<String, Any>()
                map["phoneNumber"] = ed_phone.text.toString()
                var remote= RemoteDataSource()
                remote.getSMS(map)
                // The first message is handled at once and lowers time to 59, then one tick
                // follows per second, so the button comes back after about 59 seconds.
                time = 60
                handler.sendEmptyMessage(TIME_MESSAGE)
            }else{
                showLongToast("请输入正确的手机号码")
            }
        }
        RxUtils.doubleClick(btn_confirm,object : RxUtils.OnEvent{
            override fun onEventClick() {
                // If either field is empty, the click returns with no message shown.
                if(!TextUtils.isEmpty(ed_phone.text)&&!TextUtils.isEmpty(ed_code.text)){
                    if(isInternetAvailable()){
                        if(type=="1"){
                            // The service call is awaited inside this main-dispatcher coroutine,
                            // so reading the views and calling dismiss both happen on the UI
                            // thread.
                            CoroutineScope(Dispatchers.Main).launch {
                                try {
                                    var information= SettingSecureBean()
                                    information.mobile= ed_phone.text.toString()
                                    information.verifyCode=ed_code.text.toString()
                                    var result = RetrofitClient(NEW_URL).service.setPhone(information)
                                    // Any code other than 200 shows the server's message and
                                    // leaves the dialog open.
                                    if(result.code == 200){
                                        dismiss()
                                        EventBus.getDefault().post(FromLoginMsg(1))
                                    }else{
                                        showLongToast(result.message)
                                    }
                                }catch (e:java.lang.Exception){
                                    showLongToast(e.toString())
                                }
                            }
                        }else{
                            CoroutineScope(Dispatchers.Main).launch {
                                try {
                                    // Cancelling sends only the verification code, not the typed
                                    // number.
                                    var information= CancelSecureMobileBean(ed_code.text.toString())
                                    var result = RetrofitClient(NEW_URL).service.cancelSecureMobile(information)
                                    if(result.code == 200){
                                        ToastUtils.showLong("解绑成功")
                                        // If no listener was set, this throws before dismiss, and
                                        // the catch below shows the exception as a toast.
                                        listener!!.onSure()
                                        dismiss()
                                        EventBus.getDefault().post(FromLoginMsg(1))
                                    }else{
                                        showLongToast(result.message)
                                    }
                                }catch (e:java.lang.Exception){
                                    showLongToast(e.toString())
                                }
                            }
                        }
                    }else{
                        showLongToast("网络连接失败")
                    }
                }else{
                    // Empty input does nothing here.
                    return
                }
            }
        })
        //输入提示字消失
        ed_phone.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Any edit clears the hint for good, because nothing restores it.
                ed_phone.hint = ""

            }

            override fun afterTextChanged(s: Editable) {
            }
        })
    }

    private val handler= @SuppressLint("HandlerLeak")
    object: Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                TIME_MESSAGE -> {
                    // For example, with time at 2 a tick leaves 1 and schedules another, and the
                    // next tick leaves 0 and takes the else branch.
                    time--
                    if (time > 0) {
                        canSMS = false
                        this.sendEmptyMessageDelayed(TIME_MESSAGE, 1000)
                        tv_send.text = time.toString()+"S后重新发送"
                        // Disabling tv_send keeps another click from starting a second,
                        // overlapping countdown.
                        tv_send.isEnabled = false
                    } else {
                        canSMS = true
                        // Clears any tick still queued, so the countdown cannot restart on its
                        // own.
                        this.removeCallbacksAndMessages(null)
                        tv_send.text = "重新获取验证码"
                        tv_send.isEnabled = true
                    }
                }
            }
        }
    }
    override fun onStop() {
        super.onStop()
        // A dismissed dialog stops its countdown.
        handler.removeCallbacksAndMessages(null)
    }

    interface OnBtnPhone {
        fun onConfirm()
    }
    interface OnSureListener {
        fun onSure()
    }
    fun setOnSureListener(listener: OnSureListener) {
        this.listener = listener
    }
    override fun getContentViewId(): Int = R.layout.dialog_phone
}
