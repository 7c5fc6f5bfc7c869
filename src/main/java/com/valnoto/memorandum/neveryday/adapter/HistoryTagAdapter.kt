/*
 * Binds history tag strings to flow-layout chips and styles each chip's background and text colour
 * as light or dark. The style is chosen from the "isNight" preference at bind time.
 */
package com.valnoto.memorandum.neveryday.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvonix.ok.utils.SPUtils
import com.valnoto.memorandum.neveryday.R

class HistoryTagAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_flowlayout) {

    override fun convert(holder: BaseViewHolder, label: String) {
        holder.setText(R.id.tv_flow_lable, label)
        // The preference is read on every bind with false as the default, so a theme change shows
        // only on chips that are bound again.
        val isNight = SPUtils.getInstance().getBoolean("isNight", false)
        if (!isNight) {
            holder.setBackgroundResource(
                R.id.tv_flow_lable,
                R.drawable.shape_f5f5f5_2a2a2a_white
            ).setTextColor(
                R.id.tv_flow_lable,
                context.resources.getColor(R.color.w383838_888888_white)
            )
        } else {
            holder.setBackgroundResource(
                R.id.tv_flow_lable,
                R.drawable.shape_f5f5f5_2a2a2a_black
            ).setTextColor(
                R.id.tv_flow_lable,
                context.resources.getColor(R.color.w383838_888888_black)
            )
        }
    }

}
