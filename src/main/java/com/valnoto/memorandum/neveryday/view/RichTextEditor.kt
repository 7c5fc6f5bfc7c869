/*
 * Builds a note body as a vertical stack of child views: editable text blocks mixed with image
 * views and audio layouts. Adding media puts it after the child that holds focus, or at the end. A
 * fresh empty text block always follows the new media. Each child carries a data bean reached
 * through editData; getEditContent reads those beans in child order, and refresh rebuilds the
 * children from such a list. Each text block's watcher recounts the characters across all text
 * children and reports the total to onTextCountListener.
 */
package com.valnoto.memorandum.neveryday.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import com.bumptech.glide.Glide
import com.dorvonix.ok.utils.SPUtils
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.bean.AudioData
import com.valnoto.memorandum.neveryday.bean.CategoryType
import com.valnoto.memorandum.neveryday.bean.EditDataBean
import com.valnoto.memorandum.neveryday.ext.editData
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.textColor
import java.io.File

class RichTextEditor @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr) {

    /**
     * Receives the total character count of all text children after any edit, and once more after
     * refresh.
     */
    var onTextCountListener: ((Int) -> Unit)? = null

    /**
     * Last total set by a text watcher or by refresh; in refresh a null saved string adds 0, even
     * though its block shows two spaces.
     */
    var textCount = 0
    /**
     * Holds the first text block, created in init; later blocks are not stored here, yet
     * setCategoryHint and refresh still write hints through this reference.
     */
    var editText: EditText? = null
    /**
     * 编辑文本按钮提示内容
     */
    var editTextHint = "在这里记录你的回忆～"

    /**
     * Read once from SPUtils at construction, so later changes to the stored flag do not affect
     * this view.
     */
    var isNight = false

    var audioLayout: NoteAudioLayout? = null

    init {
        orientation = VERTICAL
        editText = newEditText()
        editText!!.hint = editTextHint
        isNight = SPUtils.getInstance().getBoolean("isNight", false)


        // Night mode picks the lighter text color; this overrides the grey set by newEditText, but
        // only for this first block.
        if (!isNight) {
            //白天模式
            editText!!.textColor = resources.getColor(R.color.color_383838)
        } else {
            //黑夜模式
            editText!!.textColor = resources.getColor(R.color.color_D3D3D3)
        }
        editText!!.hintTextColor = resources.getColor(R.color.color_888888)
        addView(editText)
    }

    /**
     * Any type other than the two listed constants falls back to the default hint, and only the
     * first text block receives it.
     */
    fun setCategoryHint(type: Int) {
        editTextHint = when (type) {
            CategoryType.TODO -> {
                "今天准备做什么？记录一下"
            }
            CategoryType.WORK -> {
                "例：10点开会"
            }
            else -> {
                "在这里记录你的回忆～"
            }
        }
        editText!!.hint = editTextHint
    }

    /**
     * add a audio here
     */
    fun addAudio(audioData: AudioData) {
        // newAudioLayout also records this layout as the one stopMedia acts on.
        val audioLayout = newAudioLayout()
        val editDataBean = audioLayout.editData
        editDataBean.attachMentType = "audio"
        editDataBean.localPath = audioData.path
        editDataBean.duration = audioData.duration
        editDataBean.createTime = System.currentTimeMillis()
        addMediaView(audioLayout)
        // The recording is loaded into the layout only after the layout is attached.
        audioLayout.refresh(audioData.path)
    }

    /**
     * add a image here
     */
    fun addImage(file: File) {
        val imageView = newImageView()
        val editDataBean = imageView.editData
        editDataBean.attachMentType = "image"
        editDataBean.localPath = file.absolutePath
        addMediaView(imageView)
        // Glide loads the file asynchronously; the bean already holds the absolute path that
        // getEditContent will report.
        Glide.with(this)
            .load(file)
            .into(imageView)
    }

    /**
     * add media view to here
     */
    private fun addMediaView(mediaView: View) {
        // Example: with children [text0, image1, text2] and focus on text0, the index is 0, below
        // childCount - 1 = 2, so the media goes to 1 and a new text block to 2; focus on text2, or
        // no focus, appends both at the tail.
        val focusChildIndex = findFocusChildIndex()
        if (focusChildIndex == -1 || focusChildIndex >= childCount - 1) {
            //append to tail
            addView(mediaView)
            addTailEditText()
        } else {
            //insert
            addView(mediaView, focusChildIndex + 1)
            val newEt = newEditText()
            newEt.hint = ""
            newEt.requestFocus()
            addView(newEt, focusChildIndex + 2)

        }
    }

    /**
     * add Tail text
     */
    private fun addTailEditText() {
        val editText = newEditText()
        editText.hint = ""
        editText.requestFocus()
        addView(editText)
    }

    /**
     * get child view data info from view
     */
    fun getEditContent(): List<EditDataBean> {
        // Beans come back in child order; media beans are returned as stored.
        val dataList = ArrayList<EditDataBean>()
        children.forEach {
            val editDataBean = it.editData
            // EditText extends TextView, so every text block has its current text copied into its
            // bean before the bean is added.
            if (it is TextView) {
                editDataBean.editTextStr = it.text.toString()
            }
            dataList.add(editDataBean)
        }
        return dataList
    }

    /**
     * find child which has focus
     */
    private fun findFocusChildIndex(): Int {
        // hasFocus is also true when a descendant holds focus, so a focused control inside an
        // audio layout yields that layout's index.
        children.forEachIndexed { index, view ->
            if (view.hasFocus())
                return index
        }
        return -1
    }

    /**
     * find focused editText or tail editText
     */
    private fun getFocusEditText(): EditText {
        // With no focused child the last child is used, which addMediaView leaves as a text block;
        // the cast requires the chosen child to be an EditText.
        val index = findFocusChildIndex()
        return if (index != -1) {
            getChildAt(index) as EditText
        } else {
            getChildAt(childCount - 1) as EditText
        }
    }

    /**
     * get edit data info of focused editText
     */
    fun getFocusEditData() = getFocusEditText().editData

    /**
     * set text color
     */
    fun setTextColor(color: Int) {
        val editText = getFocusEditText()
        // The bean is updated along with the view so that getEditContent and refresh keep the
        // color.
        editText.editData.textColor = color
        editText.setTextColor(color)
    }

    /**
     * set text size
     */
    fun setTextSize(textSize: Float) {
        val editText = getFocusEditText()
        // Size is stored and applied in pixels, the same unit refresh uses to reapply it.
        editText.editData.textSize = textSize
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    /**
     * create a new editText
     */
    private fun newEditText(): EditText {
        return EditText(context).apply {
            editData.attachMentType = "text"
            textColor = Color.parseColor("#787878")
            setTextSize(14f)
            // setTextSize(14f) is in sp, but textSize reads back in pixels, so the bean holds the
            // pixel value that refresh applies with COMPLEX_UNIT_PX.
            editData.textSize = textSize
            hintTextColor = resources.getColor(R.color.color_888888)
            background = null
            // delete on an empty editText removes the media view before it, or the editText itself
            setOnKeyListener { view, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        if (text.isNullOrEmpty()) {
                            // Example: pressing delete in an empty block at index 2 removes an
                            // image at index 1, but removes the block itself if index 1 is text;
                            // at index 0 the key falls through to default handling.
                            val index = indexOfChild(this)
                            if (index > 0) {
                                val isMediaPrevious = getChildAt(index - 1) !is EditText
                                if (isMediaPrevious) {
                                    removeViewAt(index - 1)
                                } else {
                                    removeViewAt(index)
                                }
                                return@setOnKeyListener true
                            }
                        }
                    }
                }
                return@setOnKeyListener false
            }

            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable) {
                    // The total is rebuilt from scratch over every text child on each change, not
                    // adjusted by the edited amount.
                    var count = 0
                    children.forEach {
                        if (it is EditText) {
                            count += it.text.toString().length
                        }
                    }
                    textCount = count
                    onTextCountListener?.invoke(textCount)
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }
            })
        }
    }

    /**
     * create a image view
     */
    private fun newImageView(): ImageView {
        return ImageView(context).apply {
            // Keeps the image's aspect ratio while its width fills the row, and aligns the picture
            // to the top start.
            adjustViewBounds = true
            scaleType = ImageView.ScaleType.FIT_START
        }
    }

    /**
     * create a audio layout
     */
    private fun newAudioLayout(): NoteAudioLayout {
        // Starts from the 15 dp default params and narrows the side margins to 3.5 dp for audio
        // rows.
        val layoutParams = generateDefaultLayoutParams()
        layoutParams.marginStart = dp2px(3.5f).toInt()
        layoutParams.marginEnd = dp2px(3.5f).toInt()
        return NoteAudioLayout(context).also {
            // Only the most recently made audio layout is kept, so stopMedia stops that one alone.
            audioLayout = it
            it.layoutParams = layoutParams
        }
    }

    /**
     * 停止播放音频
     */
    fun stopMedia() {
        audioLayout?.stopMedia()
    }

    /**
     * rebuild the child views from saved content
     */
    fun refresh(content: List<EditDataBean>) {
        // Clears every child, including the block made in init, so an empty list leaves no views
        // at all.
        removeAllViews()
        textCount = 0
        content.forEach {
            if (it.attachMentType == "text") {
                val editText = newEditText()
                editText.editData = it
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.textSize)
                editText.setTextColor(it.textColor)
                // A null saved string shows as two spaces.
                editText.setText(it.editTextStr ?: "  ")
                editText.hintTextColor = resources.getColor(R.color.color_888888)
                editText.hint = ""
                addView(editText)
                textCount += it.editTextStr?.length?:0
            } else if (it.attachMentType == "image") {
                val image = newImageView()
                image.editData = it
                addView(image)
                editText!!.hint = ""
                Glide.with(this)
                    .load("file://" + it.localPath)
                    .into(image)
            } else if (it.attachMentType == "audio") {
                val audioLayout = newAudioLayout()
                audioLayout.editData = it
                addView(audioLayout)
                // Audio beans must carry a non-null local path.
                audioLayout.refresh(audioLayout.editData.localPath!!)
                editText!!.hint = ""
            }
        }

        // One report for the rebuilt content, made after every child is in place.
        onTextCountListener?.invoke(textCount)
    }

    /**
     * Every child added without explicit params spans the full width with 15 dp side margins.
     */
    override fun generateDefaultLayoutParams(): LayoutParams {
        return LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            marginStart = dp2px(15f).toInt()
            marginEnd = dp2px(15f).toInt()
        }
    }

    private fun dp2px(dp: Float): Float {
        // Uses the system display metrics rather than this view's own context.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

}
