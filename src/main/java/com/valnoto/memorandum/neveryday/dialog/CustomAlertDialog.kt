/*
 * Alert dialog whose title, content and button texts come from a Builder. showAlertDialog applies
 * a configuration block to a new Builder, builds the dialog and shows it. init then copies the
 * Builder texts onto the views and binds the buttons. Confirm and cancel each run their optional
 * Builder callback before dismissing, while the close icon only dismisses.
 */
package com.valnoto.memorandum.neveryday.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.valnoto.memorandum.neveryday.R

/**
 * 自定义提示弹窗
 */
class CustomAlertDialog(context: Context,val builder: Builder) : BaseDialog(context) {



    override fun setWidthScale(): Float{
        return 0.75f
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_custom_alert
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun init() {
        // 确认按钮
        findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            // The callback runs before dismiss(). If no listener is set, the button only closes
            // the dialog.
            builder.confirmListener?.invoke()
            dismiss()
        }
        // 取消按钮
        findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            builder.cancelListener?.invoke()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_title).text = builder.title
        findViewById<TextView>(R.id.tv_content).text = builder.content
        findViewById<TextView>(R.id.btn_confirm).text = builder.confirm
        findViewById<TextView>(R.id.btn_cancel).text = builder.cancel

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

    }

    data class Builder(
        @set:JvmName("title") var title: String = "温馨提示",
        @set:JvmName("content") var content: String = "",
        var isShowAd: Boolean = false,
        @set:JvmName("confirm") var confirm: String = "确认",
        @set:JvmName("cancel") var cancel: String = "取消",
        var cancelVisible: Boolean = true) {

        /**
         * These are renamed for the same reason, to avoid clashing with setCancelListener and
         * setConfirmListener.
         */
        @set:JvmName("cancelListener") var cancelListener: (() -> Unit)? = null
        @set:JvmName("confirmListener") var confirmListener: (() -> Unit)? = null

        fun setTitle(title: String) { this.title = title }
        fun setContent(content: String) { this.content = content }
        fun setConfirm(confirm: String) { this.confirm = confirm }
        fun setCancel(cancel: String) { this.cancel = cancel }
        fun setConfirmListener(listener: () -> Unit) { confirmListener = listener }
        fun setCancelListener(listener: () -> Unit) { cancelListener = listener }
    }
}

/**
 * The block runs with the new Builder as its receiver before the dialog is constructed. The dialog
 * is then shown and the instance is returned.
 */
fun Context.showAlertDialog(builderBlock: (CustomAlertDialog.Builder).() -> Unit): CustomAlertDialog {
    return CustomAlertDialog(this, CustomAlertDialog.Builder().also(builderBlock)).also { it.show() }
}

/**
 * The extension compiles to a static method with the same parameters, so this function needs a
 * distinct JVM name.
 */
@JvmName("showAlertDialogOn")
fun showAlertDialog(context: Context, builderBlock: (CustomAlertDialog.Builder).() -> Unit) = context.showAlertDialog(builderBlock)
