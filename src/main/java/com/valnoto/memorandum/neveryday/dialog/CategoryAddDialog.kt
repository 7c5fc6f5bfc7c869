/*
 * Dialog that asks for a category name and passes it to a callback the caller sets. Its overrides
 * return a 0.75 width scale, the dialog_category_add layout and null enter and exit animations.
 * init wires the confirm, cancel and close views. If onConfirmListener is unset when the user
 * confirms, the dialog still closes and the name is discarded.
 */
package com.valnoto.memorandum.neveryday.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.dorvonix.ok.utils.ToastUtils
import com.valnoto.memorandum.neveryday.R

/**
 * 分类添加弹窗
 */
class CategoryAddDialog(context: Context) : BaseDialog(context) {
    
    var onConfirmListener: ((String) -> Unit)? = null
    
    override fun setWidthScale(): Float{
        return 0.75f
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_category_add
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
            val categoryName = findViewById<EditText>(R.id.et_category_name).text.toString()
            // Only an exactly empty string is rejected. Text such as "  " passes and reaches the
            // listener unchanged.
            if (categoryName.isNotEmpty()) {
                onConfirmListener?.invoke(categoryName)
                dismiss()
            } else {
                ToastUtils.showLong("请输入分类名称")
            }
        }

        // 取消按钮
        findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
    }
}
