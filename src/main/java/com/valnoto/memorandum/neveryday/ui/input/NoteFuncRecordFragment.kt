/*
 * Records audio notes through the shared AudioRecorder and hands each finished clip, or a clip
 * picked in ChooseAudioActivity, to onAudioSelectorListener as AudioData. The screen switches
 * between a start panel (ll_start_audio) and a recording panel (ll_stop_audio). Start asks for
 * RECORD_AUDIO, then records and runs the timer. Pause toggles on the button's own text, stop ends
 * the recording and shows the confirm button, and confirm builds the AudioData. A java.util.Timer
 * ticks each second, moves to the UI thread, advances the counters in computeTime and posts the
 * text through startTimehandler into tv_time.
 */
package com.valnoto.memorandum.neveryday.ui.input

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvonix.ok.utils.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.bean.AudioData
import com.valnoto.memorandum.neveryday.dialog.PermissionsTipDialog
import com.valnoto.memorandum.neveryday.ui.base.BaseFragment
import com.valnoto.memorandum.neveryday.util.PermissionUtil
import com.valnoto.memorandum.neveryday.util.RxUtils
import com.valnoto.memorandum.neveryday.util.audio.AudioRecorder
import com.valnoto.memorandum.neveryday.util.audio.RecordStreamListener

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.fragment_note_record.*
import org.jetbrains.anko.internals.AnkoInternals

@SuppressLint("CheckResult")
class NoteFuncRecordFragment : BaseFragment() {

    companion object {
        /**
         * Request code for the ChooseAudioActivity pick, and the only code onActivityResult acts
         * on; it fits in 16 bits, which fragment request codes require.
         */
        const val REQ_AUDIO = 0xE3FB

        fun newInstance() = NoteFuncRecordFragment().apply {
            arguments = Bundle()
        }
    }

    /**
     * Set from AudioRecorder.getInstance() in initView; every click handler and onDestroyView
     * dereference it with !!, so none of them may run before initView.
     */
    var audioRecorder: AudioRecorder? = null

    /**
     * stopTimer sets both back to null so that startTimer builds fresh objects, because a
     * cancelled Timer or TimerTask cannot be scheduled again.
     */
    var mTimer: Timer? = null
    var mTimerTask: TimerTask? = null
    /**
     * Elapsed recording time. Only computeTime (inside runOnUiThread) and the click handlers
     * change it, all on the UI thread. It survives a pause, so resuming keeps counting, and stop
     * and reset set it to zero.
     */
    var mHour = 0
    var mMin = 0
    var mSecond = 0
    /**
     * Called both with a just-recorded clip from the confirm button and with a clip picked in
     * ChooseAudioActivity.
     */
    var onAudioSelectorListener: ((audioData: AudioData) -> Unit)? = null
    var permissionsDialog: PermissionsTipDialog? = null
    var audioPath = ""
    override fun setLayoutResId(): Int {
        return R.layout.fragment_note_record
    }

    override fun initView() {
        audioRecorder = AudioRecorder.getInstance()

        tv_import_record.setOnClickListener {
            startActivityForResult(
                AnkoInternals.createIntent(requireActivity(), ChooseAudioActivity::class.java, arrayOf<Pair<String, Any?>>()),
                REQ_AUDIO
            )
        }

        RxUtils.doubleClick(tv_start_record, object : RxUtils.OnEvent {
            override fun onEventClick() {
                checkAndRequestPermission()
            }
        })

        RxUtils.doubleClick(tv_pause, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The button's label doubles as the state: "暂停" means recording is running, so
                // this branch pauses and relabels the button; the else branch resumes and restores
                // the label.
                if (tv_pause.text == "暂停") {
                    audioRecorder!!.pauseRecord()
                    // Stopping the timer leaves the counters as they are, so the next startTimer
                    // continues from the paused time.
                    stopTimer()
                    ll_start_audio.visibility = View.GONE
                    ll_stop_audio.visibility = View.VISIBLE
                    tv_stop_audio.visibility = View.VISIBLE
                    tv_sure_audio.visibility = View.GONE
                    tv_reset.visibility = View.VISIBLE
                    tv_pause.visibility = View.VISIBLE
                    tv_pause.text = "开始"

                } else {
                    // Resumes with a null stream listener, unlike the first start in
                    // checkAndRequestPermission.
                    audioRecorder!!.startRecord(null)
                    startTimer()
                    ll_start_audio.visibility = View.GONE
                    ll_stop_audio.visibility = View.VISIBLE
                    tv_stop_audio.visibility = View.VISIBLE
                    tv_sure_audio.visibility = View.GONE
                    tv_reset.visibility = View.VISIBLE
                    tv_pause.visibility = View.VISIBLE
                    tv_pause.text = "暂停"
                }

            }
        })

        RxUtils.doubleClick(tv_stop_audio, object : RxUtils.OnEvent {
            override fun onEventClick() {
                //暂停
                stopTimer()
                // Pauses first if still recording, then calls stopRecord only when the status is
                // neither NO_READY nor READY.
                if (audioRecorder!!.status === AudioRecorder.Status.STATUS_START) {
                    audioRecorder!!.pauseRecord()
                }
                if (audioRecorder!!.status != AudioRecorder.Status.STATUS_NO_READY) {
                    if (audioRecorder!!.status != AudioRecorder.Status.STATUS_READY) {
                        audioRecorder!!.stopRecord()
                    }
                }
                tv_stop_audio.visibility = View.GONE
                tv_sure_audio.visibility = View.VISIBLE
                tv_pause.visibility = View.GONE
                // The counters go back to zero, but tv_time keeps showing the final length until
                // confirm or reset writes "00:00:00".
                mHour = 0
                mMin = 0
                mSecond = 0
            }
        })

        RxUtils.doubleClick(tv_sure_audio, object : RxUtils.OnEvent {
            override fun onEventClick() {
                audioRecorder!!.cancel()
                audioPath = audioRecorder!!.wavPath
                // An empty path means no file was produced; the toast reports this and the
                // listener is not called.
                if (audioPath.isNotEmpty()) {
                    // The name is the last path segment up to its first dot, e.g. "/a/b/123.wav"
                    // gives "123".
                    val index = audioPath.split("/")
                    val name = index.get(index.size - 1).split(".")
                    val mediaPlayer = MediaPlayer() //创建media player对象
                    mediaPlayer.setDataSource(audioPath) //设置需要播放的音频
                    mediaPlayer.prepare() //进行缓冲
                    // The duration comes from the synchronously prepared player and is in
                    // milliseconds; the player exists only to read it and is released right after.
                    val audioData = AudioData(
                        audioPath,
                        mediaPlayer.duration,
                        name[0]
                    )
                    mediaPlayer.release()
                    onAudioSelectorListener?.invoke(audioData)
                } else {
                    ToastUtils.showLong("音频合成失败")
                }
                // Returns to the start panel whether or not an AudioData was delivered.
                ll_stop_audio.visibility = View.GONE
                ll_start_audio.visibility = View.VISIBLE
                tv_reset.visibility = View.GONE
                tv_pause.visibility = View.GONE
                tv_time.text = "00:00:00"
            }
        })

        RxUtils.doubleClick(tv_reset, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Same stop sequence as tv_stop_audio, followed by cancel(); no AudioData is sent
                // to the listener, and the timer, counters and label all restart from zero.
                if (audioRecorder!!.status === AudioRecorder.Status.STATUS_START) {
                    audioRecorder!!.pauseRecord()
                }
                if (audioRecorder!!.status != AudioRecorder.Status.STATUS_NO_READY) {
                    if (audioRecorder!!.status != AudioRecorder.Status.STATUS_READY) {
                        audioRecorder!!.stopRecord()
                    }
                }
                audioRecorder!!.cancel()
                ll_start_audio.visibility = View.VISIBLE
                ll_stop_audio.visibility = View.GONE
                tv_reset.visibility = View.GONE
                tv_pause.visibility = View.GONE
                stopTimer()
                mHour = 0
                mMin = 0
                mSecond = 0
                tv_time.text = "00:00:00"
            }
        })
    }

    override fun initData() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQ_AUDIO -> {
                // A cancelled pick, a missing Intent or a missing parcelable extra is ignored
                // without any message.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val audioData: AudioData? = data.getParcelableExtra(ChooseAudioActivity.RESULT_DATA_AUDIO)
                    audioData?.let {
                        onAudioSelectorListener?.invoke(audioData)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stopping the timer here ends the ticks that would otherwise keep writing to tv_time
        // after the view is gone.
        audioRecorder!!.cancel()
        stopTimer()
    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        //动态检测权限
        val permissions = RxPermissions(this)
        // `audioPermissions` is a property initialised when the fragment is constructed, so it is
        // already set here even though it is declared further down.
        permissions.requestEachCombined(*audioPermissions)
            .subscribe { permission ->
                when {
                    // requestEachCombined emits one Permission for the whole array, and it is
                    // granted only if every requested permission was granted.
                    permission.granted -> {
                        ll_start_audio.visibility = View.GONE
                        ll_stop_audio.visibility = View.VISIBLE
                        tv_stop_audio.visibility = View.VISIBLE
                        tv_sure_audio.visibility = View.GONE
                        tv_reset.visibility = View.VISIBLE
                        tv_pause.visibility = View.VISIBLE
                        tv_pause.text = "暂停"
                        //开启录音
                        audioRecorder!!.createDefaultAudio(System.currentTimeMillis().toString())
                        audioRecorder!!.startRecord(object :
                            RecordStreamListener {
                            override fun recordOfByte(data: ByteArray?, begin: Int, end: Int) {

                            }
                        })
                        startTimer()
                    }
                    else -> {
                        ToastUtils.showLong("请在权限设置中打开录音权限")
                    }
                }
            }
    }

    /**
     * When i == 1 the dialog's confirm button asks for the permission again; any other value opens
     * the system settings. The dialog is built once, and its listener is replaced on each call.
     */
    private fun showPermissionDialog(i: Int) {
        if (permissionsDialog == null) {
            permissionsDialog = PermissionsTipDialog("", activity!!)
        }
        permissionsDialog!!.setOnSelectButtonListener(object :
            PermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                if (i == 1) {
                    checkAndRequestPermission()
                } else {
                    PermissionUtil.GoToSetting(activity)
                }
            }
        })

        permissionsDialog!!.show()
    }

    /**
     * Runs the tick immediately and then every 1000 ms. Because computeTime increments before it
     * formats, the first tick already shows 00:00:01.
     */
    fun startTimer() {
        if (mTimer == null) {
            mTimer = Timer()
        }

        if (mTimerTask == null) {
            mTimerTask = object : TimerTask() {
                override fun run() {
                    // The TimerTask runs on the Timer's background thread, so it moves to the UI
                    // thread before touching the counters shared with the click handlers.
                    requireActivity().runOnUiThread {
                        val time = computeTime()
                        val msg = Message()
                        msg.obj = time
                        startTimehandler.sendMessage(msg)
                    }

                }
            }
        }

        if (mTimer != null && mTimerTask != null) {
            mTimer!!.schedule(mTimerTask!!, 0, 1000)
        }

    }

    /**
     * Does nothing when no timer is running. Cancelling the Timer drops any pending ticks.
     */
    fun stopTimer() {
        if (mTimer != null) {
            mTimer!!.cancel()
            mTimer = null
        }

        if (mTimerTask != null) {
            mTimerTask!!.cancel() // 将原任务从队列中移除
            mTimerTask = null
        }

    }

    /**
     * Handler() binds to the Looper of the thread that constructs the fragment; each message
     * carries the formatted time string in obj.
     */
    var startTimehandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            tv_time.text = msg.obj as String
        }
    }

    /**
     * Worked example: at 00:59:59, mSecond becomes 60 and wraps to 0 while mMin becomes 60, which
     * wraps to 0 while mHour becomes 1, giving "01:00:00".
     */
    fun computeTime(): String {
        var timeS: String
        mSecond++
        if (mSecond > 59) {
            mSecond = 0
            mMin++
        }
        if (mMin > 59) {
            mHour++
            mMin = 0
        }

        // Single-digit fields get a leading zero, e.g. 1, 5, 9 gives "01:05:09"; hours above 99
        // are printed in full, so 100 gives "100:00:00".
        if (mHour.toString().length == 1) {
            timeS = "0$mHour"
        } else {
            timeS = "" + mHour
        }
        if (mMin.toString().length == 1) {
            timeS = timeS + ":" + "0" + mMin
        } else {
            timeS = timeS + ":" + mMin
        }

        if (mSecond.toString().length == 1) {
            timeS = timeS + ":" + "0" + mSecond
        } else {
            timeS = timeS + ":" + mSecond
        }

        return timeS
    }

    /**
     * The only permission the record flow asks for.
     */
    val audioPermissions = arrayOf(
        Manifest.permission.RECORD_AUDIO
    )

    /**
     * Shows each string through Glide in iv_skin; toMutableList copies the given list, so later
     * changes to the caller's list do not reach the adapter.
     */
    class SkinAdapter(data: List<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_note_func_skin, data.toMutableList()) {

        override fun convert(holder: BaseViewHolder, item: String) {
            val ivSkin = holder.getView<ImageView>(R.id.iv_skin)
            Glide.with(ivSkin).load(getItem(holder.adapterPosition))
                .into(ivSkin)
        }
    }
}
