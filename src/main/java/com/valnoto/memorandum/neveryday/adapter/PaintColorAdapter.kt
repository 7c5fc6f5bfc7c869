/*
 * Shows a list of colour swatches and marks the one equal to selectColor. Changing selectColor
 * rebinds the previous and new swatches by looking up their indexes in the constructor list.
 */
package com.valnoto.memorandum.neveryday.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.view.ShapeView

class PaintColorAdapter(data: MutableList<Int>) :
    BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_note_func_font_color) {

    /**
     * The first colour is selected at start, so an empty list throws here. With duplicate colours,
     * indexOf rebinds only the first match.
     */
    var selectColor: Int = data[0]
        set(newColor) {
            val lastColor = field
            field = newColor
            notifyItemChanged(data.indexOf(lastColor))
            notifyItemChanged(data.indexOf(newColor))
        }

    init {
        setList(data)
    }

    override fun convert(holder: BaseViewHolder, item: Int) {
        (holder.itemView as? ShapeView)?.apply {
            setShapeColor(item)
            // Selection is by colour value, so every swatch equal to selectColor shows as
            // selected.
            isSelected = selectColor == item
        }
    }
}
