/*
 * Shows a recorded audio note as a card with its length and creation time, and plays it on tap.
 * The play button switches between playing, paused and stopped using the playing and pause flags.
 * While playing, a java.util.Timer ticks each second and hops to the UI thread. Each tick advances
 * the time counters through computeTime(), passes the text to startTimehandler and moves the
 * progress bar.
 */
package com.valnoto.memorandum.neveryday.view

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dorvonix.ok.utils.SPUtils
import com.dorvonix.ok.utils.ThreadUtils
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.ext.editData
import com.valnoto.memorandum.neveryday.util.DateUtil
import com.valnoto.memorandum.neveryday.util.RxUtils

import java.util.Date
import java.util.Timer
import java.util.TimerTask

class NoteAudioLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    var mTimer: Timer? = null
    var mTimerTask: TimerTask? = null
    var mediaPlayer: MediaPlayer? = null
    /**
     * True only after a pause mid-clip, so the next tap resumes the same player instead of
     * reloading the file; playing and pause are never both true.
     */
    var pause = false
    //播放时长Ui更新
    internal lateinit var tvDuration: TextView
    lateinit var cl: ConstraintLayout
    private val tvTime: TextView
    internal lateinit var pb_audio: ProgressBar
    internal val iv_play: ImageView

    init {
        LayoutInflater.from(context)
                .inflate(R.layout.layout_note_audio, this, true);
        tvDuration = findViewById(R.id.tv_audio_duration)
        cl = findViewById(R.id.cl)
        tvTime = findViewById(R.id.tv_audio_time)
        pb_audio = findViewById(R.id.pb_audio)
        iv_play = findViewById(R.id.iv_play)
        // The background is chosen once from the saved night flag, so a later change of that flag
        // does not reach this instance.
        val isNight = SPUtils.getInstance().getBoolean("isNight", false)
        if (!isNight) {
            cl.setBackgroundResource(R.drawable.shape_ffffff_2a2a2a_4_white)
        } else {
            cl.setBackgroundResource(R.drawable.shape_ffffff_2a2a2a_4_black)
        }
    }

    //播放状态
    var playing = false
    fun refresh(localPath: String) {
        tvDuration.text = DateUtil.formatDuration(editData.duration)
        tvTime.text = DateUtil.dateToStr(Date(editData.createTime), "yyyy/MM/dd HH:mm")
        RxUtils.doubleClick(iv_play, object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (!playing) {
                    if (pause) {
                        //从暂停处继续播放
                        mediaPlayer!!.start()
                    } else {
                        // Any earlier player is released before a new one replaces it. prepare()
                        // runs synchronously on this thread and throws if localPath cannot be
                        // opened.
                        mediaPlayer?.release()
                        mediaPlayer = MediaPlayer()
                        mediaPlayer!!.setDataSource(localPath)
                        mediaPlayer!!.prepare()
                        mediaPlayer!!.start()
                    }
                    playing = true
                    pause = false
                    iv_play.setImageResource(R.mipmap.iv_audio_stop)
                    pb_audio.visibility = View.VISIBLE
                    startTimer()
                } else {
                    if (mediaPlayer != null) {
                        if (mediaPlayer!!.isPlaying)
                            mediaPlayer!!.pause()
                    }
                    playing = false
                    pause = true
                    stopTimer()
                    iv_play.setImageResource(R.mipmap.ic_note_voice_play)
                }
                // Set on each tap on the current player. When playback finishes it zeroes the
                // counters so the next run counts from 00:00:00, and clears pause so the next tap
                // reloads the file.
                mediaPlayer!!.setOnCompletionListener { player ->
                    playing = false
                    pause = false
                    stopTimer()
                    mHour = 0
                    mMin = 0
                    mSecond = 0
                    iv_play.setImageResource(R.mipmap.ic_note_voice_play)
                    tvDuration.text = DateUtil.formatDuration(editData.duration)
                    pb_audio.visibility = GONE
                    pb_audio.progress = 0
                }
            }
        })
    }


    /**
     * 时间格式化辅助变量
     */
    var mHour = 0
    var mMin = 0
    var mSecond = 0

    /**
     * 开启计时器
     */
    fun startTimer() {
        if (mTimer == null)
            mTimer = Timer()

        // A cancelled or already scheduled TimerTask cannot be scheduled again, so stopTimer()
        // nulls both fields and this builds fresh ones.
        if (mTimerTask == null) {
            mTimerTask = object : TimerTask() {
                override fun run() {
                    // run() executes on the Timer's own thread, so the view and player are touched
                    // only inside this UI-thread block.
                    ThreadUtils.runOnUiThread {
                        // The duration check avoids dividing by zero. For example, 30000 ms into a
                        // 120000 ms clip gives 30000 * 100 / 120000 = 25, and 100L keeps the
                        // product a Long.
                        if (playing && mediaPlayer != null && mediaPlayer!!.duration != 0) {
                            val computeTime = computeTime()
                            val msg = Message()
                            msg.obj = computeTime
                            startTimehandler.sendMessage(msg)
                            // Progress is the played share of the clip in percent.
                            pb_audio.progress = (mediaPlayer!!.currentPosition * 100L / mediaPlayer!!.duration).toInt()
                        }
                    }
                }
            }
        }

        if (mTimer != null && mTimerTask != null)
            mTimer!!.schedule(mTimerTask!!, 0, 1000)
    }

    /**
     * 停止计时器
     */
    fun stopTimer() {
        if (mTimer != null) {
            mTimer!!.cancel()
            mTimer = null
        }

        if (mTimerTask != null) {
            mTimerTask!!.cancel()
            mTimerTask = null
        }
    }

    /**
     * The no-argument Handler posts to the looper of the thread that built the view. A message
     * arriving after playback stopped shows the full duration instead.
     */
    var startTimehandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (playing)
                tvDuration.text = msg.obj as String
            else
                tvDuration.text = DateUtil.formatDuration(editData.duration)
        }
    }

    /**
     * 时间增加
     *
     * @return 返回时间字符串
     */
    fun computeTime(): String {
        // Elapsed time counts ticks, not the player position, rolling seconds into minutes and
        // minutes into hours, so 00:59:59 becomes 01:00:00. Each part is padded to two digits.
        mSecond++
        if (mSecond > 59) {
            mSecond = 0
            mMin++
        }
        if (mMin > 59) {
            mHour++
            mMin = 0
        }
        var time = ""
        time = if (mHour.toString().length == 1) "0$mHour" else "" + mHour
        time = if (mMin.toString().length == 1) "$time:0$mMin" else "$time:$mMin"
        time = if (mSecond.toString().length == 1) "$time:0$mSecond" else "$time:$mSecond"
        // Once the count matches the formatted clip length the timer stops, leaving the label at
        // that value.
        if (time == DateUtil.formatDuration(editData.duration)) {
            stopTimer()
            return DateUtil.formatDuration(editData.duration)
        }
        return time
    }

    fun stopMedia() {
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
        }
        stopTimer()
    }
}
