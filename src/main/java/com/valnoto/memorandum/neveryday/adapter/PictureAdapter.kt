/*
 * Binds image paths to grid cells, loading each with Glide and marking it chosen or not by
 * checking choosePicList. Callers toggle selection with setChooseState and must then refresh the
 * item themselves, because that method only edits the list.
 */
package com.valnoto.memorandum.neveryday.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valnoto.memorandum.neveryday.R

class PictureAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.pic_item) {
    /**
     * Paths match by string equality and duplicates are kept, so selecting a path twice needs two
     * deselects to clear it.
     */
    var choosePicList: MutableList<String> = mutableListOf()

    override fun convert(holder: BaseViewHolder, item: String) {
        Glide.with(context).load(item).error(R.mipmap.iv_pic_bg).into(holder.getView(R.id.iv_pic))
        val iv_choose_state = holder.getView<ImageView>(R.id.iv_choose_state)
        if (choosePicList.contains(item)) {
            iv_choose_state.setImageResource(R.mipmap.iv_choose)
        } else {
            iv_choose_state.setImageResource(R.mipmap.iv_no_choose)
        }
    }

    // 刷新选择图片的状态
    fun setChooseState(path: String, chooseState: Boolean) {
        if (chooseState) {
            choosePicList.add(path)
        } else {
            choosePicList.remove(path)
        }
    }
}
