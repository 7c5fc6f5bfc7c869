/*
 * Binds notes to calendar list rows, showing a shortened title, the creation time as HH:mm, an
 * optional reminder line and a category icon. The day or night styling comes from the "isNight"
 * preference. That preference is read on each bind, so a changed setting reaches a row only when
 * the row is bound again.
 */
package com.valnoto.memorandum.neveryday.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvonix.ok.utils.SPUtils
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.bean.NoteDetailsBean
import com.valnoto.memorandum.neveryday.util.DateUtil

import java.text.SimpleDateFormat
import java.util.Date

class CalendarAdapter : BaseQuickAdapter<NoteDetailsBean, BaseViewHolder>(R.layout.rv_calendar_item){
    /**
     * createTime goes through Date(Long), so it is read as epoch milliseconds; only the hour and
     * minute are shown.
     */
    private val dateFormat = SimpleDateFormat("HH:mm")
    override fun convert(holder: BaseViewHolder, item: NoteDetailsBean) {
        var title = item.title
        // Titles over 10 characters are cut. A 14-character title becomes its first 10 characters
        // plus "...", 13 characters in all.
        if (title.length > 10){
            title = title.substring(0, 10)+ "..."
        }
        holder.setText(R.id.tv_note_title, title)
            .setText(R.id.tv_note_update_time, dateFormat.format(Date(item.createTime)))

        refreshRemind(holder, item.remindTime)

        // The false default means rows get the light style when the preference has never been set.
        if (!SPUtils.getInstance().getBoolean("isNight",false)){
        holder.setBackgroundResource(R.id.layout_note_today, R.drawable.shape_ffffff_2a2a2a_4_white)
            .setTextColor(R.id.tv_note_title, context.getResources().getColor(R.color.ffffff_383838_white))
       }else {
        holder.setBackgroundResource(R.id.layout_note_today, R.drawable.shape_ffffff_2a2a2a_4_black)
            .setTextColor(R.id.tv_note_title, context.getResources().getColor(R.color.ffffff_383838_black))
}

        val isTodo = item.categoryId == 3L

        if (isTodo){
            holder.setImageResource(R.id.iv, R.drawable.ic_note_category_todo)
        }else{
            holder.setImageResource(R.id.iv, R.mipmap.ic_note_category_essay)
        }
    }

    /**
     * A null reminder hides the line. Otherwise the line is shown with the time in yyyy/MM/dd
     * HH:mm form.
     */
    private fun refreshRemind(holder: BaseViewHolder, remindTime: Long?) {
        if (remindTime == null){
            holder.setGone(R.id.tv_remind, true)
        }else{
            holder.setGone(R.id.tv_remind, false)
                .setText(R.id.tv_remind, "提醒时间: ${DateUtil.dateToStr(Date(remindTime), "yyyy/MM/dd HH:mm")}")
        }
    }
}
