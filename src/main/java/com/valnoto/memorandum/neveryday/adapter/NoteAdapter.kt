/*
 * Binds notes to swipeable list rows. Each row shows the title, the joined text, up to three
 * images, an audio duration, a tag, a reminder and per-category actions. A long press records the
 * row in actionModePosition. Each bind then scrolls the matching row sideways to reveal its action
 * panel and scrolls every other row back. isRecycleMode and isPrivacyMode change the action label
 * and hide buttons for the whole list. Row styling follows the "isNight" preference read on each
 * bind.
 */
package com.valnoto.memorandum.neveryday.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvonix.ok.utils.SPUtils
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.bean.AudioData
import com.valnoto.memorandum.neveryday.bean.NoteDetailsBean
import com.valnoto.memorandum.neveryday.ext.setSelected
import com.valnoto.memorandum.neveryday.util.DateUtil

import java.text.SimpleDateFormat
import java.util.Date

class NoteAdapter : BaseQuickAdapter<NoteDetailsBean, BaseViewHolder>(R.layout.item_note) {

    /**
     * The pattern puts the weekday text directly before the hour with no separator between them.
     */
    private val dateFormat = SimpleDateFormat("yyyy/MM/dd EHH:mm")

    /**
     * The JVM name frees the plain setter signature for setActionModePosition below, which would
     * otherwise clash with the property setter.
     */
    @set:JvmName("actionModePosition")
    var actionModePosition: Int = -1
        set(newPosition) {
            // Both the old and new rows are rebound, so the old row scrolls closed and the new one
            // opens; -1 means no row is open.
            val lastPosition = field
            field = newPosition
            if (lastPosition != -1) notifyItemChanged(lastPosition)
            if (newPosition != -1) notifyItemChanged(newPosition)
        }

    fun setActionModePosition(position: Int) { actionModePosition = position }

    /**
     * Read only in convert, so setting it affects rows as they are next bound.
     */
    var isRecycleMode: Boolean = false

    var isPrivacyMode: Boolean = false

    /**
     * Returning true from the long-click listener consumes the press on layout_content, and the
     * only effect is opening that row's action panel.
     */
    init {
        addChildLongClickViewIds(R.id.layout_content)
        setOnItemChildLongClickListener { adapter, view, position ->
            actionModePosition = position
            true
        }
    }

    override fun convert(holder: BaseViewHolder, item: NoteDetailsBean) {


        SPUtils.getInstance().let {
            if (!it.getBoolean("isNight", false)) {
                holder.setBackgroundResource(
                    R.id.layout_content,
                    R.drawable.shape_ffffff_2a2a2a_4_white
                )
                    .setBackgroundResource(R.id.view_tag, R.drawable.shape_ffffff_2a2a2a_4_white)
                    .setTextColor(
                        R.id.tv_title,
                        context.resources.getColor(R.color.ffffff_383838_white)
                    )
                    .setTextColor(
                        R.id.tv_note_content,
                        context.resources.getColor(R.color.d3d3d3_888888_white)
                    )
                    .setTextColor(
                        R.id.tv_note_update_time,
                        context.resources.getColor(R.color.d3d3d3_888888_white)
                    )
                    .setBackgroundColor(R.id.iv_mask, Color.parseColor("#80FFFFFF"))
            } else {
                holder.setBackgroundResource(R.id.layout_content, R.drawable.shape_ffffff_2a2a2a_4_black)
                    .setBackgroundResource(R.id.view_tag, R.drawable.shape_ffffff_2a2a2a_4_black)
                    .setTextColor(R.id.tv_title, context.resources.getColor(R.color.ffffff_383838_black))
                    .setTextColor(
                        R.id.tv_note_content,
                        context.resources.getColor(R.color.d3d3d3_888888_black)
                    )
                    .setTextColor(
                        R.id.tv_note_update_time,
                        context.resources.getColor(R.color.d3d3d3_888888_black)
                    )
                    .setBackgroundColor(R.id.iv_mask, Color.parseColor("#70000000"))
            }
        }

        val stringBuilder = StringBuilder()

        var audioData: AudioData? = null
        val imageList = mutableListOf<String>()
        for (it in item.content) {
            if (it.attachMentType == "text") {
                stringBuilder.append(it.editTextStr)
            }
            if (it.attachMentType == "image") {
                imageList.add("file://" + it.localPath)
            }
            if (it.attachMentType == "audio") {
                audioData = AudioData(it.localPath!!, it.duration)
            }
        }

        val isTodo = item.categoryId == 3L
        var title = item.title
        if (title.length > 10){
            title = title.substring(0, 10)+ "..."
        }

        holder.setText(R.id.tv_title, title)
            .setText(R.id.tv_note_content, stringBuilder.toString())
            .setText(R.id.tv_note_update_time, dateFormat.format(Date(item.createTime)))
            .setVisible(R.id.iv_todo, isTodo)
            .setVisible(R.id.iv_star, !isTodo)
            .setSelected(R.id.iv_star, item.isStar)
            .setSelected(R.id.iv_todo, item.isDone)

        refreshAudio(holder, audioData)
        refreshImage(holder, imageList)
        refreshTag(holder, item.tagName, item.tagColor)
        refreshRemind(holder, item.remindTime)

        if (isRecycleMode) holder.setGone(R.id.iv_share, true)
            .setGone(R.id.iv_star, true)
            .setText(R.id.tv_action1, "还原")
        if (isPrivacyMode) holder.setGone(R.id.iv_share, true)
            .setText(R.id.tv_action1, "解锁")

        val layoutAction = holder.getView<LinearLayout>(R.id.layout_action)
        if (isTodo) {
            holder.setImageResource(R.id.iv_category, R.drawable.ic_note_category_todo)
                .setVisible(R.id.iv_mask, item.isDone)
                .setGone(R.id.tv_action1, true)

            val layoutParams = layoutAction.layoutParams
            // With a density of 2.75, dp2px gives 308 px for 112 dp and 429 px for 156 dp.
            layoutParams.width = dp2px(112f)
            layoutAction.layoutParams = layoutParams
        } else {
            holder.setImageResource(R.id.iv_category, R.mipmap.ic_note_category_essay)
                .setVisible(R.id.iv_mask, false)
                .setGone(R.id.tv_action1, false)

            val layoutParams = layoutAction.layoutParams
            layoutParams.width = dp2px(156f)
            layoutAction.layoutParams = layoutParams
        }

        val itemView = holder.itemView as ViewGroup
        // The comparison uses the holder's current adapter position, so only the row that was
        // long-pressed is scrolled open.
        toggleActionMode(itemView, actionModePosition == holder.adapterPosition)
    }
    fun dp2px(dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        // The added 0.5 rounds to the nearest pixel before truncation: 156 × 2.75 = 429.0, plus
        // 0.5 is 429.5, which becomes 429.
        return (dp * scale + 0.5f).toInt()
    }

    private fun toggleActionMode(rootView: ViewGroup, isMode: Boolean) {
        val layoutAction = rootView.findViewById<View>(R.id.layout_action)
        // The panel width is read inside the runnable 200 ms later, after the layout-params change
        // made in convert. Scrolling the root by that width moves the panel into view, and
        // scrolling to 0 closes it.
        rootView.postDelayed({
            var toX = if (isMode) layoutAction.width else 0
            rootView.scrollTo(toX, 0)
        }, 200)
    }

    private fun refreshImage(holder: BaseViewHolder, imageList: MutableList<String>) {
        if (imageList.isEmpty())
            holder.setGone(R.id.layout_image, true)
        else {
            holder.setGone(R.id.layout_image, false)

            val ivImageList = arrayOf(R.id.iv_image1, R.id.iv_image2, R.id.iv_image3)

            // The three slots are filled in order. Two images leave iv_image3 gone, and images
            // past the third are not shown.
            ivImageList.forEachIndexed { index, imageId ->
                val imageView = holder.getView<ImageView>(imageId)
                if (index < imageList.size) {
                    imageView.visibility = View.VISIBLE
                    Glide.with(imageView).load(imageList[index]).into(imageView)
                } else {
                    imageView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The duration is shown as DateUtil.formatDuration formats it, and the view is hidden when the
     * note has no audio attachment.
     */
    private fun refreshAudio(holder: BaseViewHolder, audioData: AudioData?) {
        if (audioData == null)
            holder.setGone(R.id.tv_audio, true)
        else {
            holder.setGone(R.id.tv_audio, false)
                .setText(R.id.tv_audio, DateUtil.formatDuration(audioData.duration))
        }
    }

    private fun refreshTag(holder: BaseViewHolder, tagName: String?, tagColor: Int) {
        // A null or empty tag name hides the whole tag block, and tagColor is then ignored.
        if (tagName.isNullOrEmpty())
            holder.setGone(R.id.layout_tag, true)
        else {
            holder.setGone(R.id.layout_tag, false)
                .setText(R.id.tv_tag, tagName)
            val bg = holder.getView<View>(R.id.layout_tag).background
            // The colour is applied only when the background is a GradientDrawable; otherwise both
            // views keep their layout colours. mutate keeps the colour to this row.
            if (bg is GradientDrawable) {
                bg.mutate()
                bg.setColor(tagColor)
                holder.getView<View>(R.id.view_tag).setBackgroundColor(tagColor)
            }
        }
    }

    /**
     * Follows the same rule as the calendar rows: a null reminder hides the line, and any other
     * value is shown as yyyy/MM/dd HH:mm.
     */
    private fun refreshRemind(holder: BaseViewHolder, remindTime: Long?) {
        if (remindTime == null) {
            holder.setGone(R.id.tv_remind, true)
        } else {
            holder.setGone(R.id.tv_remind, false)
                .setText(R.id.tv_remind, "提醒时间: ${DateUtil.dateToStr(Date(remindTime), "yyyy/MM/dd HH:mm")}")
        }
    }
}
