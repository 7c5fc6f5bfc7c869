/*
 * Shows a colour palette and a font-size seek bar for note text and reports each choice through
 * two callbacks. newInstance stores the current colour and size in the arguments, and initView
 * reads them back to preselect a swatch and place the seek bar. It then forwards every tap and
 * drag to onColorSelectedListener or onTextSizeListener. If a listener is null, a tap only moves
 * the highlight.
 */
package com.valnoto.memorandum.neveryday.ui.input

import android.graphics.Color
import android.os.Bundle
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.adapter.PaintColorAdapter
import com.valnoto.memorandum.neveryday.ext.setOnProgressChanged
import com.valnoto.memorandum.neveryday.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_note_func_font.*

class NoteFuncFontFragment : BaseFragment() {
    override fun setLayoutResId(): Int = R.layout.fragment_note_func_font

    // Receives the parsed ARGB int of the tapped swatch, not the hex string.
    var onColorSelectedListener: ((Int) -> Unit)? = null
    // Receives sizes from 12 to 60, because the seek bar's 0..48 progress is offset by 12.
    var onTextSizeListener: ((Float) -> Unit)? = null

    // Parsed once when the fragment is constructed, so the adapter and the callback only ever see
    // int colours; the first entry is the fallback when no colour argument is present.
    private val colorList = mutableListOf<String>(
        "#787878",
        "#E93323",
        "#FFD0D8",
        "#AD5CCE",
        "#7969E7",
        "#468EF7",
        "#5DCBCF",
        "#75FBFD",
        "#E5FEFF",
        "#8E71D5",
        "#B9EDEE",
        "#F2FFFF",
        "#CA7592",
        "#EA8958",
        "#ED6C53",
        "#F9F9D7",
        "#80CBAC",
        "#6E95E3",
        "#0000C4",
        "#8519CC",
        "#8E39C4",
        "#EA3895",
        "#EC71B2",
        "#EF8658",
        "#75DECF",
        "#A1FC4E",
        "#97CDF1",
        "#420879",
        "#D4A2D8",
        "#EEE797",
        "#EA5629",
        "#E287EC",
        "#75FA8D",
        "#F5D447",
        "#FEFADD",
        "#EF9037",
        "#EFA480",
        "#696969",
        "#F4B9C2",
        "#FFFE55"
    ).map { Color.parseColor(it) }.toMutableList()

    override fun initView() {
        val adapter = PaintColorAdapter(colorList).apply {
            // The adapter's selectColor is set before the host is notified, so the highlight
            // follows the tap even when no listener is set.
            setOnItemClickListener { _, _, position ->
                selectColor = getItem(position)
                onColorSelectedListener?.invoke(getItem(position))
            }
        }

        // Falls back to the first swatch when the arguments or the key are missing.
        adapter.selectColor = arguments?.getInt(ARG_TEXT_COLOR, colorList[0]) ?: colorList[0]
        rv_color.adapter = adapter

        // 48 steps above the base of 12 give a size range of 12 to 60.
        sb_font_size.max = 48
        // A stored size of 20f becomes progress 8 on the next line.
        val size = arguments?.getFloat(ARG_TEXT_SIZE) ?: 0f
        // the seek bar starts at a text size of 12
        sb_font_size.progress = size.toInt() - 12
        // The inverse of the mapping above: progress 8 reports 20f, and progress 48 reports 60f.
        sb_font_size.setOnProgressChanged { _, progress, _ ->
            onTextSizeListener?.invoke(12 + progress.toFloat())
        }
    }

    override fun initData() {
    }

    companion object {
        const val ARG_TEXT_COLOR = "ARG_TEXT_COLOR"
        const val ARG_TEXT_SIZE = "ARG_TEXT_SIZE"
        /**
         * The colour and size set here are read back in initView to restore the current state.
         */
        fun newInstance(textColor: Int, textSize: Float) = NoteFuncFontFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_TEXT_COLOR, textColor)
                putFloat(ARG_TEXT_SIZE, textSize)
            }
        }
    }


}
