package com.valnoto.memorandum.neveryday.ext

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.SeekBar
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valnoto.memorandum.neveryday.bean.EditDataBean
import java.util.WeakHashMap

/**
 * Weak keys let an entry go once its view is collected, so this map does not keep views alive.
 */
private val editDataMap = WeakHashMap<View, EditDataBean>()

/**
 * The EditDataBean kept for a view of the rich text editor; made on first read.
 */
var View.editData: EditDataBean
    get() = editDataMap.getOrPut(this) { EditDataBean() }
    set(value) {
        editDataMap[this] = value
    }

fun View.click(block: (View) -> Unit) {
    setOnClickListener { block(it) }
}

fun hideSoftInput(view: View) {
    val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Flags 0 hides the keyboard however it was opened.
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Calls onChanged with the soft keyboard height (0 when hidden) each time it changes. A covered
 * strip under a sixth of the window (e.g. the navigation bar) counts as no keyboard.
 */
fun observeKeyboard(activity: Activity, onChanged: (Int) -> Unit) {
    val decorView = activity.window.decorView
    var lastHeight = 0
    decorView.viewTreeObserver.addOnGlobalLayoutListener {
        val rect = Rect()
        decorView.getWindowVisibleDisplayFrame(rect)
        val covered = decorView.height - rect.bottom
        // Window 2400px tall with the visible frame ending at 1500: 900 is covered and exceeds
        // 400, so the height is 900. A 130px bar stays 0.
        val height = if (covered > decorView.height / 6) covered else 0
        // Only changes are reported, and lastHeight starts at 0, so the first call comes when the
        // keyboard first opens.
        if (height != lastHeight) {
            lastHeight = height
            onChanged(height)
        }
    }
}

fun BaseViewHolder.setSelected(viewId: Int, selected: Boolean): BaseViewHolder {
    getView<View>(viewId).isSelected = selected
    return this
}

fun SeekBar.setOnProgressChanged(onChanged: (SeekBar, Int, Boolean) -> Unit) {
    setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            onChanged(seekBar, progress, fromUser)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}

        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    })
}
