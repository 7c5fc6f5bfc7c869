/*
 * Lists the device's audio files from MediaStore and lets the user preview one or pick it. The
 * pick is returned to the calling screen as an AudioData extra under RESULT_DATA_AUDIO. The
 * adapter and player are created in initView, and initData fills that same adapter from a content
 * query, so initView must run before initData or the lateinit adapter throws.
 */
package com.valnoto.memorandum.neveryday.ui.input

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.bean.AudioData
import com.valnoto.memorandum.neveryday.ui.base.BaseActivity
import com.valnoto.memorandum.neveryday.util.MediaPlayerHelper
import com.valnoto.memorandum.neveryday.util.StatusBarUtil

class ChooseAudioActivity : BaseActivity() {

    /**
     * One shared player; each play tap hands it the tapped row's file path.
     */
    private lateinit var playerHelper: MediaPlayerHelper
    private lateinit var adapter: AudioAdapter

    override fun setLayoutId() = R.layout.activity_choose_audio

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_title))

        playerHelper = MediaPlayerHelper(this)

        adapter = AudioAdapter()
        // Child clicks reach the listener only for view ids registered here.
        adapter.addChildClickViewIds(R.id.iv_audio_play, R.id.btn_choose)
        adapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                baseAdapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Reads the row from the typed outer adapter rather than the wildcard baseAdapter
                // parameter.
                val item = adapter.getItem(position)
                when (view.id) {
                    R.id.iv_audio_play -> {
                        playerHelper.play(item.path)
                    }
                    R.id.btn_choose -> {
                        // putExtra accepts item only because AudioData is Parcelable or
                        // Serializable; the caller reads it back with the same key.
                        setResult(Activity.RESULT_OK, Intent().apply {
                            putExtra(RESULT_DATA_AUDIO, item)
                        })
                        finish()
                    }
                }
            }
        })

        findViewById<RecyclerView>(R.id.rv_audio).adapter = adapter

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        // A null projection fetches every column, sorted by TITLE_KEY; the result may be null,
        // which leaves the list empty.
        val cursor = contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            null,
            null,
            null,
            MediaStore.Audio.Media.TITLE_KEY
        )

        val dataList = mutableListOf<AudioData>()
        cursor?.let {
            while (cursor.moveToNext()) {
                val id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID))
                val displayName =
                    cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME))
                val artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST))
                val path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA))
                // MediaStore stores duration in milliseconds, which formatDuration expects.
                val duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION))
                val size = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE))
                val albumId =
                    cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID))

                val audio = AudioData(
                    path = path,
                    duration = duration,
                    displayName = displayName,
                )
                dataList.add(audio)
            }
            // The cursor is closed only inside the null check, after all rows are read.
            cursor.close()
        }

        // setList replaces whatever the adapter held; with no rows it shows an empty list.
        adapter.setList(dataList)
    }

    class AudioAdapter : BaseQuickAdapter<AudioData, BaseViewHolder>(R.layout.item_choose_audio) {
        override fun convert(holder: BaseViewHolder, item: AudioData) {
            holder.setText(R.id.tv_voice_name, item.displayName)
                .setText(R.id.tv_voice_duration, "文件时长: ${formatDuration(item.duration)}")
        }

        /**
         * Integer division drops partial seconds, and minutes are not wrapped into hours: 125500
         * ms gives 125 s, so 2 min 5 s, while 3725000 ms gives 62 min 5 s.
         */
        private fun formatDuration(duration: Int): String {
            val totalSeconds = duration / 1000
            val minutes = totalSeconds / 60
            val seconds = totalSeconds % 60
            return String.format("%d分%d秒", minutes, seconds)
        }

    }

    companion object {
        const val RESULT_DATA_AUDIO = "RESULT_DATA_AUDIO"
    }
}
