/*
 * A drawing screen: the user sketches on paint_view over an optional background photo, then saves
 * the result. The brush, rubber and color icons switch the paint mode, and resetSelected
 * highlights one icon and shows its matching panel. The sliders turn progress into stroke widths,
 * and the color list sets the brush color. Saving renders fl_paint into a bitmap, writes it to a
 * file and returns that file as the RESULT_FILE extra. The selected tab is stored in
 * onSaveInstanceState and restored at the end of initView.
 */
package com.valnoto.memorandum.neveryday.ui.input

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.core.view.drawToBitmap
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.adapter.PaintColorAdapter
import com.valnoto.memorandum.neveryday.dialog.showAlertDialog
import com.valnoto.memorandum.neveryday.ext.generateLocalFile
import com.valnoto.memorandum.neveryday.ext.setOnProgressChanged
import com.valnoto.memorandum.neveryday.ui.base.BaseActivity
import com.valnoto.memorandum.neveryday.util.StatusBarUtil
import kotlinx.android.synthetic.main.activity_paint.*

class PaintActivity : BaseActivity() {

    companion object {
        const val RESULT_FILE = "RESULT_FILE"
        /**
         * Identifies the photo picker request, so onActivityResult handles only that result.
         */
        const val REQ_PICK_IMAGE = 10245
    }

    // The hex strings are parsed once when the activity is created; Color.parseColor throws on a
    // malformed entry, so each one must stay a valid color string.
    private val colorList = mutableListOf(
        "#787878", "#E93323", "#FFD0D8",
        "#AD5CCE", "#7969E7", "#468EF7",
        "#5DCBCF", "#75FBFD", "#E5FEFF",
        "#8E71D5", "#B9EDEE", "#F2FFFF",
        "#CA7592", "#EA8958", "#ED6C53",
        "#F9F9D7", "#80CBAC", "#6E95E3",
        "#0000C4", "#8519CC", "#8E39C4",
        "#EA3895", "#EC71B2", "#EF8658",
        "#75DECF", "#A1FC4E", "#97CDF1",
        "#420879", "#D4A2D8", "#EEE797",
        "#EA5629", "#E287EC", "#75FA8D",
        "#F5D447", "#FEFADD", "#EF9037",
        "#EFA480", "#696969", "#F4B9C2",
        "#FFFE55",
    ).map { Color.parseColor(it) }.toMutableList()

    override fun setLayoutId(): Int {
        return R.layout.activity_paint
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_title)

        tv_save.setOnClickListener {
            val intent = Intent()
            // The whole fl_paint container is captured, not only paint_view, and the timestamp
            // gives each save its own file name.
            intent.putExtra(RESULT_FILE, fl_paint.drawToBitmap().generateLocalFile("paint_${System.currentTimeMillis()}.jpg"))
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        iv_back.setOnClickListener { finish() }
        iv_next.setOnClickListener {
            paint_view.next()
        }
        iv_previous.setOnClickListener {
            paint_view.previous()
        }
        iv_delete.setOnClickListener {
            // The board is cleared only after the user confirms.
            showAlertDialog { setContent("是否删除画板全部内容");setConfirmListener { paint_view.clear() } }
        }
        iv_brush.setOnClickListener {
            paint_view.toggleBrushMode()
            resetSelected(0)
        }
        iv_rubber.setOnClickListener {
            paint_view.toggleRubberMode()
            resetSelected(1)
        }
        // The color tab also switches paint_view to brush mode, so a color chosen here is used for
        // drawing, not erasing.
        iv_color.setOnClickListener {
            paint_view.toggleBrushMode()
            resetSelected(2)
        }

        // A max of 28 plus the offset of 2 gives widths from 2 to 30.
        sb_brush_stroke.max = 28
        // Brush width ranges from 2 to 30
        sb_brush_stroke.setOnProgressChanged { _, progress, _ ->
            val actualStroke = progress + 2
            paint_view.brushStrokeWidth = actualStroke.toFloat()
            brush_demo.setShapeHeight(actualStroke.toFloat())
        }
        // Set after the listener is attached so the change reaches it: 12 + 2 gives a starting
        // brush width of 14.
        sb_brush_stroke.progress = 12

        sb_rubber_stroke.max = 30
        // Rubber width ranges from 10 to 40
        sb_rubber_stroke.setOnProgressChanged { _, progress, _ ->
            val actualStroke = progress + 10
            paint_view.rubberStrokeWidth = actualStroke.toFloat()
            rubber_demo.setShapeHeight(actualStroke.toFloat())
            rubber_demo.setShapeWidth(actualStroke.toFloat())
        }
        // Progress 0 maps to the minimum rubber width, 0 + 10 = 10.
        sb_rubber_stroke.progress = 0


        val adapter = PaintColorAdapter(colorList)
        // The adapter's selectColor is kept in step with the brush color.
        adapter.setOnItemClickListener { _, _, i ->
            adapter.selectColor = adapter.getItem(i)
            paint_view.brushColor = adapter.getItem(i)
        }
        rv_paint_color.adapter = adapter

        iv_photo.setOnClickListener {
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            startActivityForResult(intent, REQ_PICK_IMAGE)
        }

        // Select the brush tab on a fresh start, and the saved tab after recreation, since views
        // keep neither selection nor visibility.
        resetSelected(savedInstanceState?.getInt("tab") ?: 0)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // indexOfFirst returns -1 when no icon is selected, and restoring -1 leaves every icon
        // deselected and every panel hidden.
        outState.putInt("tab", listOf(iv_brush, iv_rubber, iv_color).indexOfFirst { it.isSelected })
    }

    // Icons and panels are paired by position: 0 is brush, 1 is rubber, 2 is the color list. Only
    // selection and visibility change here; the paint mode is left to paint_view.
    private fun resetSelected(index: Int) {
        listOf(iv_brush, iv_rubber, iv_color).forEachIndexed { i, v -> v.isSelected = i == index }
        listOf(layout_brush, layout_rubber, rv_paint_color).forEachIndexed { i, v -> v.isVisible = i == index }
    }

    override fun initData() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or empty picks are ignored; otherwise the picked image Uri is loaded
        // center-cropped into iv_background.
        if (requestCode == REQ_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            Glide.with(iv_background).load(data.data).centerCrop().into(iv_background)
        }
    }
}
