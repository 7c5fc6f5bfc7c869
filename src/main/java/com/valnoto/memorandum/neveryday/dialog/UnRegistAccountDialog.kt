/*
 * Asks the user to confirm deregistering the account, in one of two forms chosen by step. Step 1
 * rewrites the title, the confirm button and the body. Any other step rewrites only the body and
 * keeps the layout's title and button. Confirm calls onClickAgree and then dismisses. Cancel only
 * dismisses.
 */
package com.valnoto.memorandum.neveryday.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.text.Html
import android.widget.TextView
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.ext.click

class UnRegistAccountDialog(context: Context, private var step: Int) : BaseDialog(context) {


    /**
     * Stays null until setSurekListen is called. While it is null, confirm only closes the dialog.
     */
    var onClickListen: OnClickListen? = null
    fun setSurekListen(onClickListen: OnClickListen) { //添加监听事件
        this.onClickListen = onClickListen
    }
    /**
     * Width factor handed to BaseDialog.
     */
    override fun setWidthScale() = 0.8f

    override fun getContentViewId(): Int {
        return R.layout.dialog_unregist_account
    }

    /**
     * Returning null means no enter animator is supplied. The exit animator below also returns
     * null.
     */
    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun init() {
        if (step == 1){
            findViewById<TextView>(R.id.tv_title).text="确认注销"
            findViewById<TextView>(R.id.tv_sure).text="确认"
            // Html.fromHtml applies the font color tag, so only the wrapped clause shows in red.
            findViewById<TextView>(R.id.tv_content).text=Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息，</font>一旦删除将不可恢复，请确认是否注销")
        }else{
            findViewById<TextView>(R.id.tv_content).text=Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理")

        }
        findViewById<TextView>(R.id.tv_sure).click {
            onClickListen?.onClickAgree()
            dismiss()
        }

        findViewById<TextView>(R.id.tv_cancel).click {
            dismiss()
        }

    }
    interface OnClickListen{
        fun onClickAgree()
    }
}
