/*
 * Shows a list of strings in a dropdown popup. Tapping a row passes its position to
 * onItemClickListener and then dismisses the popup. The init block inflates the layout, wires the
 * adapter and reads the stored night flag once. That flag sets the popup background and the text
 * color of each row. setDisplayData replaces the rows.
 */
package com.valnoto.memorandum.neveryday.dialog

import android.content.Context
import android.content.res.Resources
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvonix.ok.utils.SPUtils
import com.valnoto.memorandum.neveryday.R

class SingleSelectPopup(context: Context) :
    PopupWindow(context, null, R.style.UpdateDialog) {

    /**
     * Inner adapter, so convert can read this popup's isNight when it binds each row.
     */
    private val adapter = DisplayAdapter()

    var onItemClickListener: ((Int) -> Unit)? = null

    /**
     * Set from the "isNight" preference in init, before any rows are bound, so every row's text
     * color follows it.
     */
    var isNight = false

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.popup_single_select, null)
        contentView.apply {
            setContentView(this)
            val rvDisplay = findViewById<RecyclerView>(R.id.rv_display)
            val llBg=findViewById<LinearLayout>(R.id.ll_bg)
            // The position goes to the listener before the popup closes, so the caller gets the
            // row index while the popup is still showing.
            adapter.setOnItemClickListener { _, _, position ->
                onItemClickListener?.invoke(position)
                dismiss()
            }
            rvDisplay.adapter = adapter
            isOutsideTouchable = true
            this@SingleSelectPopup.isFocusable = true
            // Returns true only for the back key, marking that key as handled by the content view.
            this@SingleSelectPopup.contentView.setOnKeyListener { _, keyCode, _ ->
                keyCode == KeyEvent.KEYCODE_BACK
            }
            isNight=SPUtils.getInstance().getBoolean("isNight",false)
            if (isNight){
                llBg.setBackgroundResource(R.color.color_2A2A2A)
            }else{
                llBg.setBackgroundResource(R.color.color_ffffff)
            }
        }
    }


    fun setDisplayData(displayData: List<String>) {
        adapter.setList(displayData)
    }

    /**
     * Shows the popup below the anchor and centers it horizontally.
     */
    fun showAsDropDownCenter(anchor: View) {
        // measure the content first so its width is known for centering under the anchor
        val measureSpec = View.MeasureSpec.makeMeasureSpec(
            Resources.getSystem().displayMetrics.heightPixels,
            View.MeasureSpec.AT_MOST
        )
        // Measures both axes with AT_MOST the screen height, so measuredWidth is ready before the
        // popup is shown.
        contentView.measure(measureSpec, measureSpec)
        val width = anchor.width
        // The x offset is half the width difference. An anchor 400px wide with content 200px wide
        // gives an offset of 100. Content wider than the anchor gives a negative offset and shifts
        // the popup left.
        showAsDropDown(
            anchor,
            (width - contentView.measuredWidth) / 2,
            0,
            Gravity.START
        )

    }

    inner class DisplayAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_single_select) {
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.setText(R.id.tv_item, item)
            if (!isNight){
            holder.setTextColor(R.id.tv_item,context.resources.getColor(R.color.color_383838))
        }else{
            holder.setTextColor(R.id.tv_item,context.resources.getColor(R.color.color_ffffff))
        }
        }
    }

}
