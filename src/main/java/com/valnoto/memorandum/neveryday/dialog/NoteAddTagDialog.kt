/*
 * Lets the user name a new tag and pick its colour from ten fixed swatches, then hands both to an
 * AddSuccessCallback. TagColorAdapter draws each colour as a ShapeView and tracks a single
 * selectedPosition. Tapping a swatch moves that position and recolours the shape_demo preview.
 * Confirm reads the name and checks its length. It then reports the name with the colour at
 * selectedPosition and dismisses. The listener must be set, through setonAddSuccessCallback or the
 * field, before confirm is tapped.
 */
package com.valnoto.memorandum.neveryday.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Color
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvonix.ok.utils.ToastUtils
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.view.ShapeView

class NoteAddTagDialog(context: Context) : BaseDialog(context) {

    /**
     * The hex strings are parsed once into ARGB ints; index 0 is both the initial selection and
     * the initial preview colour.
     */
    private val colorList = listOf(
        "#C27E70", "#F7CF45", "#B1FFA5", "#CB89F9",
        "#89CDF9", "#5BBAB4", "#F5BD67", "#68A3F9",
        "#F07E70", "#9DEFFA"
    ).map { Color.parseColor(it) }

    var listener: AddSuccessCallback? = null

    override fun getContentViewId(): Int = R.layout.dialog_note_add_tag

    override fun setWidthScale(): Float = 0.0f

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun init() {

        findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        val tagColorAdapter = TagColorAdapter(colorList)
        tagColorAdapter.setOnItemClickListener { adapter, view, position ->
            tagColorAdapter.selectedPosition = position
            findViewById<ShapeView>(R.id.shape_demo).setShapeColor(tagColorAdapter.getItem(position))
        }
        findViewById<RecyclerView>(R.id.rv_tag_color).adapter = tagColorAdapter
        findViewById<ShapeView>(R.id.shape_demo).setShapeColor(colorList[0])

        findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            val tagName = findViewById<EditText>(R.id.et_tag_name).text.toString()
            val length = tagName.length
            // Accepts 1 to 4 characters, counted as UTF-16 chars; an empty or five-character name
            // shows a toast and keeps the dialog open.
            if (length < 1 || length > 4) {
                ToastUtils.showLong("名称不能为空或标题太长(最多四个字符)")
                return@setOnClickListener
            }
            listener!!.onAddSuccessCallback(
                tagName,
                tagColorAdapter.getItem(tagColorAdapter.selectedPosition)
            )
            dismiss()
        }

    }

    /**
     * 添加成功回调
     */
    interface AddSuccessCallback {
        fun onAddSuccessCallback(tagName: String, tagColor: Int)
    }

    fun setonAddSuccessCallback(listener: AddSuccessCallback) {
        this.listener = listener
    }


    class TagColorAdapter(data: List<Int>) :
        BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_note_tag_color) {

        init {
            setList(data)
        }

        /**
         * The setter notifies both the previous and the new row so convert re-runs for each and
         * moves the selected state, e.g. going from 0 to 3 refreshes rows 0 and 3.
         */
        var selectedPosition = 0
            set(value) {
                val oldValue = field
                field = value
                notifyItemChanged(oldValue)
                notifyItemChanged(value)
            }

        override fun convert(holder: BaseViewHolder, item: Int) {
            holder.itemView.let {
                it as ShapeView
                it.setShapeColor(item)
                it.isSelected = this.selectedPosition == holder.adapterPosition
            }
        }
    }

}
