/*
 * Shows the privacy consent dialog. The companion builder attaches a callback and the owner
 * activity. onCreate sizes the transparent full-width window, and initView fills the text with two
 * tappable links and wires up the buttons. Tapping a link opens an agreement page through Helper
 * and WebHelper. Agreeing reports onAgree and closes the dialog, while declining only reports
 * onDelay. The back key finishes the owner activity instead of closing the dialog.
 */
package com.valnoto.memorandum.neveryday.ui.splash

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.dorvonix.ok.utils.SpanUtils
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.ui.wb.WebHelper

class AgreementDialog : Dialog {

    /**
     * This must be set before either button is tapped, because both click handlers dereference it
     * with !! and throw otherwise.
     */
    private var mCallBack: AgreementCallBack? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    interface AgreementCallBack{
        fun onAgree()
        fun onDelay()
    }

    fun setCallBack(callBack: AgreementCallBack?){
        mCallBack = callBack
    }

    companion object{

        /**
         * Does nothing for a null activity. Setting ownerActivity lets the back key in onKeyDown
         * finish that activity.
         */
        fun showAgreementDialog(activity: Activity?,callBack: AgreementCallBack?){
            activity?.let {
                val agreementDialog = AgreementDialog(activity)
                agreementDialog.setCallBack(callBack)
                agreementDialog.ownerActivity = it
                agreementDialog.show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.app_splash_dialog_agreement)
        // Outside taps do not close the dialog; within this class it closes only through the agree
        // button.
        setCanceledOnTouchOutside(false)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        initView()
    }

    private fun initView(){
        findViewById<TextView>(R.id.tv_title).text = "欢迎使用${context.getString(R.string.app_name)}"
        // A transparent highlight hides the tap flash that a clicked span would otherwise show.
        findViewById<TextView>(R.id.tv_agreement).highlightColor = Color.TRANSPARENT
        SpanUtils.with(findViewById(R.id.tv_agreement))
            .append("我们非常重视对个人信息的保护，在您使用我们产品前，请仔细阅读")
                .append("《隐私政策》")
                .setForegroundColor(Color.parseColor("#48C9E6"))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        Helper.showPrivacy(context)
                    }
                    // Forces the link color and underline when the span is drawn, overriding the
                    // defaults applied by super.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#48C9E6")
                        ds.isUnderlineText = true
                    }
                })
                .append("和")
                .append("《用户服务协议》")
                .setForegroundColor(Color.parseColor("#48C9E6"))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        Helper.showAgreement(context)
                    }
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#48C9E6")
                        ds.isUnderlineText = true
                    }
                }).append("全部条款。点击\"同意\"视为您已同意上述协议的全部内容。")
            .create()

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // This only reports the choice and leaves the dialog open, so the callback decides
                // what happens next.
                mCallBack!!.onDelay()
            }
        })
        findViewById<TextView>(R.id.tv_agree).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                mCallBack!!.onAgree()
                dismiss()
            }
        })
    }

    /**
     * Returns true for every key, so all key events are consumed. Back finishes the owner
     * activity, if one is set, rather than cancelling the dialog.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ownerActivity?.finish()
        }
        return true
    }
    //    静态的内部类
    object Helper{
        /**
         * Each link passes a fixed page key and a title to WebHelper.
         */
        fun showAgreement(context: Context) {
            WebHelper.showAgreementPage(context, "user_agreement", "用户协议")
        }

        fun showPrivacy(context: Context) {
            WebHelper.showAgreementPage(context, "privacy_agreement", "隐私协议")
        }
    }
}
