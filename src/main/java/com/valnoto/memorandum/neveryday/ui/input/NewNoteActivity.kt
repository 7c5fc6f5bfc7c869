/*
 * Hosts the note editing screen: it builds or restores a NoteDetailsBean, loads its content into
 * the editor view, and on save copies the title and editor blocks back into that bean before
 * passing it to NoteViewModel. initView picks the bean from the saved-instance bundle first, then
 * from the EXTRA_NOTE extra, and otherwise creates a new one from the category and either the
 * "calendarTime" extra or the current time. A bottom icon bar (NoteFuncAdapter) sends each tap to
 * a dialog, to a permission request followed by another activity, or to a fragment swapped into
 * container_func. Results from those activities come back through onActivityResult and are
 * inserted into the editor. Audio capture runs AudioRecorder alongside a one-second Timer whose
 * formatted text is posted to the main thread, and the activity finishes when the ViewModel's
 * saveEvent fires.
 */
package com.valnoto.memorandum.neveryday.ui.input

import android.Manifest
import android.animation.ObjectAnimator
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.transaction
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvonix.ok.utils.SPUtils
import com.dorvonix.ok.utils.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.bean.AudioData
import com.valnoto.memorandum.neveryday.bean.CategoryType
import com.valnoto.memorandum.neveryday.bean.NoteCategoryBean
import com.valnoto.memorandum.neveryday.bean.NoteDetailsBean
import com.valnoto.memorandum.neveryday.dialog.NoteAddTagDialog
import com.valnoto.memorandum.neveryday.dialog.PermissionsTipDialog
import com.valnoto.memorandum.neveryday.dialog.SingleSelectPopup
import com.valnoto.memorandum.neveryday.dialog.showAlertDialog
import com.valnoto.memorandum.neveryday.ext.generateLocalFile
import com.valnoto.memorandum.neveryday.ext.hideSoftInput
import com.valnoto.memorandum.neveryday.ext.observeKeyboard
import com.valnoto.memorandum.neveryday.ext.setSelected
import com.valnoto.memorandum.neveryday.ui.base.BaseVMActivity
import com.valnoto.memorandum.neveryday.ui.home.PictureActivity
import com.valnoto.memorandum.neveryday.util.CalendarReminderUtils
import com.valnoto.memorandum.neveryday.util.DateUtil
import com.valnoto.memorandum.neveryday.util.PermissionUtil
import com.valnoto.memorandum.neveryday.util.RxUtils
import com.valnoto.memorandum.neveryday.util.UploadingImageUtils
import com.valnoto.memorandum.neveryday.util.audio.AudioRecorder
import com.valnoto.memorandum.neveryday.util.audio.RecordStreamListener
import com.valnoto.memorandum.neveryday.vm.NoteViewModel

import java.io.File
import java.util.Date
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_new_note.*
import org.jetbrains.anko.startActivityForResult
import org.koin.androidx.viewmodel.ext.android.getViewModel

class NewNoteActivity : BaseVMActivity<NoteViewModel>() {

    companion object {
        /**
         * Bundle key under which onSaveInstanceState stores noteBean; initView checks it before
         * any intent extra, so a restored bean takes precedence.
         */
        const val STATE_KEY_NOTE = "STATE_KEY_NOTE"

        const val EXTRA_CATEGORY = "EXTRA_CATEGORY"
        const val EXTRA_NOTE = "EXTRA_NOTE"
        /**
         * Request codes that onActivityResult uses to tell the paint, camera-capture and
         * picture-picker results apart.
         */
        const val REQ_PAINT = 58351
        const val REQ_CAPTURE = 58352
        const val REQ_PICTURE = 58353
    }

    /**拍照*/
    var i = 0
    /**
     * Plain file Uri of the photo target, set in gotoImageCapture; the REQ_CAPTURE branch of
     * onActivityResult reads its path, so it must be assigned before that result arrives.
     */
    private var imageUri: Uri? = null
    var file: File? = null

    private lateinit var adapter: NoteFuncAdapter
    /**
     * Assigned in each of initView's three paths (restored, existing note, new note); saveNote,
     * onSaveInstanceState and the categoryList observer all read it afterwards.
     */
    lateinit var noteBean: NoteDetailsBean
    /**
     * Set to true by keyboard display, function icons, the remind button and the category
     * switcher; onBackPressed combines it with tv_save's text to decide whether to ask before
     * leaving.
     */
    var isEdit = false
    var isNight: Boolean = false

    /**
     * Starts as the opened note's isLock and stays false for a new note; saveNote compares it with
     * the bean's lock flag.
     */
    var currentLock = false
    /**
     * Elapsed recording time, advanced only by computeTime, which runs on the Timer's thread.
     */
    var mHour = 0
    var mMin = 0
    var mSecond = 0
    /**
     * Created on demand in startTimer and set back to null in stopTimer, so null means no timer is
     * scheduled.
     */
    var mTimer: Timer? = null
    var mTimerTask: TimerTask? = null
    var permissionsDialog: PermissionsTipDialog? = null

    /**
     * Time label inside the audio popup. startTimehandler writes it with !!, but the handler runs
     * its messages on the main thread only after showAudioPopup has returned, by which point this
     * field has been assigned.
     */
    var tv_time: TextView? = null

    /**
     * The order of this list fixes the positions that initRecyclerView handles: 0 tag, 1 font, 2
     * camera, 3 picture picker, 4 record, 5 paint, 6 skin. Reordering it changes which action each
     * icon triggers.
     */
    private val funcList = mutableListOf(
        R.drawable.selector_note_func_tag,
        R.drawable.selector_note_func_font,
        R.drawable.selector_note_func_camera,
        R.drawable.selector_note_func_photo,
        R.drawable.selector_note_func_audio,
        R.drawable.selector_note_func_paint,
        R.drawable.selector_note_func_skin
    )

    /**
     * Built lazily, so the category popup is only created the first time the title row is tapped.
     */
    private val singleSelectPopup: SingleSelectPopup by lazy {
        SingleSelectPopup(this)
    }

    /**
     * Parallel lists filled by the categoryList observer. A popup index selects from both, and
     * both stay empty until the ViewModel delivers data.
     */
    private var categoryNameList: List<String> = emptyList()
    private var categoryBeanList: List<NoteCategoryBean> = emptyList()
    /**
     * The category the note had when the screen opened; saveNote compares it with the bean's
     * current categoryId to detect a move.
     */
    private var initCategoryId: Long = 1

    override fun setLayoutId(): Int = R.layout.activity_new_note

    override fun initView(savedInstanceState: Bundle?) {
        // The recorder is a shared instance, reused across every recording made on this screen.
        audioRecorder = AudioRecorder.getInstance()
        // The night flag is read once here; every later drawable choice on this screen depends on
        // it.
        isNight = SPUtils.getInstance().getBoolean("isNight", false)
        if (isNight){
            ll_audio.setBackgroundResource(R.drawable.iv_audio_bg_black)
            iv_lock.setImageResource(R.drawable.iv_note_unlock_black)
        }else{
            ll_audio.setBackgroundResource(R.drawable.iv_auido_bg_white)
            iv_lock.setImageResource(R.drawable.iv_note_unlock_white)
        }
        // Only starts the query. The list arrives later in startObserve, which then sets the title
        // and hint again.
        mViewModel.queryCategoryList()

        initRecyclerView()

        // 观察键盘
        observeKeyboard(this) {
            // A positive keyboard height switches the screen into save mode, removes any open
            // function fragment and clears the highlighted icon.
            if (it > 0) {
                tv_save.text = "保存"
                isEdit = true
                hideFunc()
                adapter.selectedPosition = -1
            }
        }

        editor.onTextCountListener = {
            tv_text_count.text = it.toString()
        }

        // A restored bean skips the whole run block below, so that path does not apply the
        // category hint, lock icon, time text or category title set there.
        savedInstanceState?.getParcelable<NoteDetailsBean>(STATE_KEY_NOTE)
            ?.let {
                noteBean = it
                initCategoryId = it.categoryId
            }
            ?: run {
                // NoteCategoryBean.DEFAULT is used when the caller passes no category.
                val category = intent.getParcelableExtra<NoteCategoryBean>(EXTRA_CATEGORY)
                    ?: NoteCategoryBean.DEFAULT
                val note: NoteDetailsBean? = intent.getParcelableExtra<NoteDetailsBean>(EXTRA_NOTE)
                if (category.name =="工作"){
                    editor.setCategoryHint(CategoryType.WORK)
                }else if (category.name =="待办"){
                    editor.setCategoryHint(CategoryType.TODO)
                }else{
                    editor.setCategoryHint(CategoryType.ESSAY)
                }
                if (note != null) {
                    // "无标题笔记" is the placeholder that saveNote writes when no text block supplies
                    // a title. It is kept out of the field, so the next save computes the title
                    // again from the content.
                    if (note.title!="无标题笔记"){
                        tv_note_title.setText(note.title)
                    }

                    editor.refresh(note.content)
                    noteBean = note
                    // The share layout is hidden whenever an existing note is opened.
                    layout_share.visibility = View.GONE
                    if (noteBean.remindTime != null) {
                        iv_remind.isSelected = true
                        tv_remind_time.text =
                                noteBean.remindTime?.let { DateUtil.dateToStr(Date(it), "yyyy/MM/dd HH:mm") }
                    } else {
                        iv_remind.isSelected = false
                    }
                    currentLock = noteBean.isLock
                    val isNight = SPUtils.getInstance().getBoolean("isNight", false)
                     // Four lock drawables cover the combinations of locked or unlocked and night
                     // or day.
                     if (noteBean.isLock) {
                         if (!isNight){
                             iv_lock.setImageResource(R.drawable.iv_note_lock_white)
                         }else{
                             iv_lock.setImageResource(R.drawable.iv_note_lock_black)
                         }
                    } else {
                        if (!isNight){
                            iv_lock.setImageResource(R.drawable.iv_note_unlock_white)
                        }else{
                            iv_lock.setImageResource(R.drawable.iv_note_unlock_black)
                        }

                    }

                    // The wallpaper is loaded only when the string is non-null and non-empty;
                    // otherwise iv_skin keeps whatever the layout gives it.
                    note.wallpaper?.let {
                        if (it.isNotEmpty()) {
                            Glide.with(this).load(noteBean.wallpaper).centerCrop()
                                .into(iv_skin)
                        }
                    }
                    initCategoryId = noteBean.categoryId
                    // An existing note opens in view mode. tv_save reads "编辑" until the user
                    // starts editing.
                    tv_save.text = "编辑"
                } else {
                    // The "calendarTime" extra defaults to 0, which means "now". For example, a
                    // caller that passes 1000 creates a note whose createTime is 1000.
                    val time = intent.getLongExtra("calendarTime", 0)
                    noteBean = if (time == 0L) {
                        NoteDetailsBean(System.currentTimeMillis(), category.id)
                    } else {
                        NoteDetailsBean(time, category.id)
                    }

                    initCategoryId = category.id
                }
                tv_note_time.text = DateUtil.dateToStr(Date(noteBean.createTime), "yyyy/MM/dd HH:mm")
                tv_title.text = category.name

                // The lock control is hidden for the "待办" category and shown for all others.
                if (category.name =="待办"){
                    iv_lock.visibility = View.GONE
                }else{
                    iv_lock.visibility = View.VISIBLE
                }
            }
    }

    override fun initData() {
        tv_save.setOnClickListener {
            // tv_save's text also acts as the mode flag. In "编辑" mode a first click only switches
            // the button to "保存", and a later click saves.
            if (tv_save.text == "编辑") {
                tv_save.text = "保存"
            } else {
                saveNote()
            }
        }
        iv_remind.setOnClickListener {
            showRemindFunc()
            tv_save.text = "保存"
            isEdit = true
        }

        iv_back.setOnClickListener { onBackPressed() }
        ll_title.setOnClickListener {
            showToggleCategory(it)
            tv_save.text = "保存"
            isEdit = true
        }
        // Recording starts only after checkAndRequestPermission reports the audio and storage
        // permissions as granted.
        RxUtils.doubleClick(iv_audio, object : RxUtils.OnEvent {
            override fun onEventClick() {
                checkAndRequestPermission()
                tv_save.text = "保存"
                isEdit = true
            }
        })

        RxUtils.doubleClick(iv_audio_hide, object : RxUtils.OnEvent {
            override fun onEventClick() {
                iv_audio_hide.visibility = View.GONE
                iv_audio_show.visibility = View.VISIBLE
                // Hiding slides ll_audio 70 pixels to the right over 300 ms, and the show button
                // slides it back to 0.
                val animator = ObjectAnimator.ofFloat(ll_audio, "translationX", 70F)
                animator.duration = 300
                animator.start()
            }
        })

        RxUtils.doubleClick(iv_audio_show, object :RxUtils.OnEvent{
            override fun onEventClick() {
                iv_audio_hide.visibility = View.VISIBLE
                iv_audio_show.visibility = View.GONE
                val animator = ObjectAnimator.ofFloat(ll_audio, "translationX", 0F)
                animator.duration = 300
                animator.start()
            }
        })

        iv_lock.setOnClickListener(LockClickListener(this))
    }

    val audioPermissions = arrayOf(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    private fun checkAndRequestPermission() {
        val permissions = RxPermissions(this)
        // requestEachCombined emits a single combined result, which is granted only if every
        // listed permission is granted; any denial shows the toast instead.
        permissions.requestEachCombined(*audioPermissions)
            .subscribe { permission ->
                if(permission.granted){
                    showAudioPopup()
                }else {
                    ToastUtils.showLong("请在权限设置中打开录音权限")
                }
            }
    }

    /**
     * A t of 1 retries the audio permission request, and any other value opens the app settings.
     * The dialog instance is reused and its listener is replaced on each call.
     */
    private fun showPermissionDialog(t:Int) {
        if (null == permissionsDialog) {
            permissionsDialog = PermissionsTipDialog("",this)
        }
        permissionsDialog!!.setOnSelectButtonListener(object :
            PermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                if(t==1){
                    checkAndRequestPermission()
                }else{
                    PermissionUtil.GoToSetting(this@NewNoteActivity)
                }

            }
        })
        permissionsDialog!!.show()

    }

    /**录音*/
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            runOnUiThread { }
        }
    }

    var audioRecorder: AudioRecorder? = null

    /**
     * This handler is created on the main thread, so time strings posted from the Timer thread in
     * msg.obj are applied to tv_time on the UI thread.
     */
    var startTimehandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            tv_time!!.text = msg.obj as String
        }
    }

    var audioPath: String = ""
    fun showAudioPopup() {
        //记载Popupwindow布局
        val view: View? = LayoutInflater.from(this).inflate(R.layout.audio_layout, null)
        val pw = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false)
        // Each recording gets a new name from the current millis and starts before the popup is
        // shown.
        audioRecorder!!.createDefaultAudio(System.currentTimeMillis().toString() + "")
        audioRecorder!!.startRecord(NoOpRecordStreamListener())

        startTimer()
        tv_time = view!!.findViewById(R.id.tv_time)
        val ll_close = view.findViewById<LinearLayout>(R.id.ll_close)
        ll_close.setOnClickListener(AudioPopupCloseListener(this, ll_close, pw))
        // On dismiss, a non-empty wavPath is measured with MediaPlayer to get its duration and
        // named after the file's name up to the first dot; for example, "/a/b/123.wav" gives
        // "123". An empty path shows the failure toast instead.
        pw.setOnDismissListener {
            audioPath = audioRecorder!!.wavPath
            if(audioPath.isNotEmpty()){
                val infoArr = audioPath.split("/")
                val prefix = infoArr[infoArr.size - 1].split(".")
                val mediaPlayer = MediaPlayer()
                mediaPlayer.setDataSource(audioPath)
                mediaPlayer.prepare()
                val duration = mediaPlayer.duration
                mediaPlayer.release()
                val audioData = AudioData(audioPath, duration, prefix[0])
                editor.addAudio(audioData)
            }else{
                ToastUtils.showLong("音频合成失败")
            }

        }
        // The popup fills the screen and is created not focusable.
        pw.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)

    }

    private fun initRecyclerView() {
        adapter = NoteFuncAdapter(funcList)
        // Only the fragment-based functions (1, 4 and 6) move the highlight. The dialog and
        // activity actions leave the current selection unchanged.
        adapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> showAddNoteDialog()
                1 -> {
                    showFontFunc()
                    adapter.selectedPosition = 1
                }
                2 -> checkCameraPermission()

                3 -> {
                    checkRequestPermission()
                }
                4 -> {
                    showRecordFunc()
                    adapter.selectedPosition = 4
                }
                5 -> startActivityForResult<PaintActivity>(REQ_PAINT)
                6 -> {
                    showSkinFunc()
                    adapter.selectedPosition = 6
                }
            }
            // Any icon tap puts the screen into save mode, even if the action is later cancelled.
            tv_save.text = "保存"
            isEdit = true
        }
        rv_func.adapter = adapter
    }

    val storagePermissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    /**
     * Opens PictureActivity once read-storage is granted; its result comes back under REQ_PICTURE
     * with a "picList" extra.
     */
    private fun checkRequestPermission() {
        val permissions = RxPermissions(this)
        permissions.requestEachCombined(*storagePermissions)
            .subscribe { permission ->
                if(permission.granted){
                    startActivityForResult<PictureActivity>(REQ_PICTURE)
                }else {
                    ToastUtils.showLong("请在权限设置中打开存储权限")
                }
            }
    }

    /**
     * Same pattern as showPermissionDialog, but a t of 1 retries the storage request instead of
     * the audio one.
     */
    private fun showStoragePermissionDialog(t:Int) {
        if (null == permissionsDialog) {
            permissionsDialog = PermissionsTipDialog("",this)
        }
        permissionsDialog!!.setOnSelectButtonListener(object :
            PermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                if(t==1){
                    checkRequestPermission()
                }else{
                    PermissionUtil.GoToSetting(this@NewNoteActivity)
                }

            }
        })
        permissionsDialog!!.show()

    }

    val cameraPermissions = arrayOf(
       Manifest.permission.CAMERA,
       Manifest.permission.WRITE_EXTERNAL_STORAGE,
       Manifest.permission.READ_EXTERNAL_STORAGE
     )
    /**
     * All three permissions must be granted before the camera intent is sent.
     */
    private fun checkCameraPermission() {
        val permissions = RxPermissions(this)
        permissions.requestEachCombined(*cameraPermissions)
            .subscribe { permission ->
                if(permission.granted){
                    gotoImageCapture()
                }else {
                    ToastUtils.showLong("请在权限设置中打开相机权限")
                }
            }
    }

    fun saveNote() {
        noteBean.title = tv_note_title.text.toString()
        // The editor's blocks are copied into a new mutable list before the title and search text
        // are derived from them.
        noteBean.content = editor.getEditContent().toMutableList()

        var contentText = ""
        // Every text block goes into contentText, which the search reads.
        noteBean.content.filter { it.attachMentType == "text" }.forEach { contentText += it.editTextStr ?: "" }
        // Only runs when the title field is empty. The loop walks the blocks in order: the first
        // non-empty text block becomes the title and ends the loop, while a non-text block sets
        // the placeholder but lets the loop continue. For example, [image, text "abc"] gives
        // "abc", [image] gives "无标题笔记", and [text ""] leaves the title empty.
        if (noteBean.title.isEmpty()) {
            for (editData in noteBean.content) {
                //获取第一行文本
                if (editData.attachMentType == "text") {
                    if(!editData.editTextStr.isNullOrEmpty()){
                        noteBean.title = editData.editTextStr!!
                        break
                    }
                } else {
                    noteBean.title = "无标题笔记"
                }
            }
        }
        noteBean.contentText = contentText

        // If the title is still empty, for instance when the note holds only empty text blocks,
        // the screen closes without saving.
        if (noteBean.title.isEmpty()) {
            finish()
        } else {
            // Moving the note to another category clears isDone, isStar and isLock. Because isLock
            // is cleared before the check below, a moved note with currentLock true also reaches
            // lockNote.
            if (initCategoryId != noteBean.categoryId) {
                noteBean.isDone = false
                noteBean.isStar = false
                noteBean.isLock = false
            }
            // currentLock holds the lock state chosen with iv_lock; lockNote flips the note to it
            // when they differ.
            if (currentLock != noteBean.isLock) {
                mViewModel.lockNote(noteBean)
                if (!currentLock) {
                    ToastUtils.showLong("解锁成功，首页下拉刷新查看")

                }

            }
            // The screen does not close here. It finishes when saveEvent fires in startObserve.
            mViewModel.saveNote(noteBean)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //移除音乐
        editor.stopMedia()
        // A quick memo still recording when the screen closes is stopped with its timer.
        stopTimer()
        // The safe call covers the case where initView never assigned the recorder.
        audioRecorder?.cancel()
    }

    /**
     * Does nothing when no calendar event id was stored on the note.
     */
    fun deleteRemind() {
        //已经添加到系统日程了 然后取消关联
        noteBean.remindEventId?.let { it1 ->
            CalendarReminderUtils.deleteCalendarEvent(this,
                    it1
            )
        }
    }

    /**
     * The reminder title falls back to tv_title, the category label, which may include the
     * "(count)" suffix.
     */
    fun addRemind(date: Date) {
        var remindTitle = tv_note_title.text.toString().takeIf { it.isNotEmpty() }
            ?: tv_title.text.toString()
        val remindRes = CalendarReminderUtils.addCalendarEvent(
            this,
            remindTitle,
            remindTitle,
            date.time
        )
        // A result greater than -1 counts as success; only then are the bean's remindTime and
        // remindEventId and the remind views updated.
        if (remindRes > -1) {
            noteBean.remindTime = date.time
            noteBean.remindEventId = remindRes
            iv_remind.isSelected = true
            tv_remind_time.text = DateUtil.dateToStr(date, "yyyy/MM/dd HH:mm")
        }
    }

    private fun showRemindFunc() {
        replaceFuncFragment("remind", RemindFragmentFactory(this))
    }

    private fun showFontFunc() {
        replaceFuncFragment("font", FontFragmentFactory(this))
    }

    private fun showSkinFunc() {
        replaceFuncFragment("skin", SkinFragmentFactory(this))
    }

    private fun showRecordFunc() {
        replaceFuncFragment("record", RecordFragmentFactory(this))
    }

    /**
     * The keyboard is hidden first, then whatever fragment sits in container_func is replaced.
     * fragmentCreator runs inside the transaction, so each call builds a new fragment under the
     * given tag.
     */
    private fun replaceFuncFragment(tag: String, fragmentCreator: () -> Fragment) {
        hideSoftInput(editor)
        supportFragmentManager.transaction {
            replace(R.id.container_func, fragmentCreator(), tag)
        }
    }

    /**
     * Removes the current function fragment if there is one; the call is harmless when the
     * container is already empty.
     */
    fun hideFunc() {
        supportFragmentManager.findFragmentById(R.id.container_func)?.let {
            supportFragmentManager.transaction { remove(it) }
        }
    }

    /**
     * 使用系统相机拍照
     */
    private fun gotoImageCapture() {
        i = 1
        val intentToTakePhoto = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Photos go into a subdirectory of the app's external files dir, which is created on first
        // use, and each file is named with the current millis plus ".png".
        val mTempPhotoPath =
            getExternalFilesDir(null).toString() + File.separator + "/mrbwl"
        file = File(mTempPhotoPath)
        if (!file!!.exists()) {
            file!!.mkdirs()
        }
        file = File(file, System.currentTimeMillis().toString() + ".png")
        imageUri = Uri.fromFile(file)
        // On N and above, the camera receives a FileProvider content Uri with write permission.
        // Older versions receive the file Uri directly, and imageUri keeps the file form in both
        // cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intentToTakePhoto.flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            val contentUri =
                FileProvider.getUriForFile(
                    this,
                    "com.valnoto.memorandum.everyday.fileprovider",
                    file!!
                )
            intentToTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, contentUri)
        } else {
            intentToTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        }

        startActivityForResult(intentToTakePhoto, REQ_CAPTURE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_PAINT) {
            if (resultCode == RESULT_OK && data != null) {
                // PaintActivity returns the drawn image as a serialized File under RESULT_FILE.
                editor.addImage(data.getSerializableExtra(PaintActivity.RESULT_FILE) as File)
            }
        } else if (requestCode == REQ_CAPTURE) {
            if (resultCode == RESULT_OK) {
                // Resolves the captured path through UploadingImageUtils and falls back to a plain
                // File of the same path when that file does not exist.
                val path = imageUri!!.path
                var file = UploadingImageUtils.getFileByPath(this, path)
                if (!file.exists()) {
                    file = File(path)
                }
                editor.addImage(file)
            }
        } else if (requestCode == REQ_PICTURE) {
            // This branch checks only that data is non-null, not resultCode.
            if (data != null) {
                val selImageList = data.getStringArrayListExtra("picList") as ArrayList<String>

                // Each chosen path is loaded as a smaller bitmap, rotated when readPictureDegree
                // reports a non-zero angle, written to a new "capture_<millis>.jpg", and added to
                // the editor in list order.
                selImageList.forEach {
                    var bitmap = UploadingImageUtils.getSmallBitmap(this, it)
                    val degree = UploadingImageUtils.readPictureDegree(it)
                    if (degree != 0) {
                        bitmap = UploadingImageUtils.rotateBitmap(bitmap, degree)
                    }
                    if (bitmap != null) {
                        bitmap.generateLocalFile(
                            "capture_${System.currentTimeMillis()}.jpg"
                        )?.let { editor.addImage(it) }
                    }
                }
            }
        }
    }

    /*
     *  设置标签
     * */
    private fun showAddNoteDialog() {
        // The tag is only stored on the bean, and it is persisted by the next saveNote.
        NoteAddTagDialog(this).apply {
            setonAddSuccessCallback(object : NoteAddTagDialog.AddSuccessCallback {
                override fun onAddSuccessCallback(tagName: String, tagColor: Int) {
                    noteBean.tagName = tagName
                    noteBean.tagColor = tagColor
                }
            })
        }.show()

    }


    private fun showToggleCategory(view: View) {
        // The check stops a second popup from opening while one is showing. The arrow points up
        // while the popup is open and back down on dismiss.
        if (!singleSelectPopup.isShowing) {
            if (isNight){
                iv_arrows.setImageResource(R.drawable.iv_note_choose_up_black)
            }else{
                iv_arrows.setImageResource(R.drawable.iv_note_choose_up_white)
            }

            singleSelectPopup.setDisplayData(categoryNameList)
            // The clicked index reads from categoryBeanList directly; this works because
            // categoryNameList was built from that list in the same order.
            singleSelectPopup.onItemClickListener = {
                noteBean.categoryId = categoryBeanList[it].id
                var name = categoryBeanList[it].name
                // A non-zero count is appended to the shown name, e.g. name "工作" with count 3
                // shows "工作(3) "; the comparisons below use the bare name.
                if (categoryBeanList[it].nameCount != 0) {
                    name = categoryBeanList[it].name + "(${categoryBeanList[it].nameCount}) "
                }
                tv_title.text = name
                if (categoryBeanList[it].name =="待办"){
                    iv_lock.visibility = View.GONE
                }else{
                    iv_lock.visibility = View.VISIBLE
                }

                ToastUtils.showLong("已移动到$name")

                if (categoryBeanList[it].name=="工作"){
                    editor.setCategoryHint(CategoryType.WORK)
                }else if (categoryBeanList[it].name =="待办"){
                    editor.setCategoryHint(CategoryType.TODO)
                }else{
                    editor.setCategoryHint(CategoryType.ESSAY)
                }
            }
            singleSelectPopup.setOnDismissListener {
                if (isNight){
                    iv_arrows.setImageResource(R.drawable.iv_note_choose_down_black)
                }else{
                    iv_arrows.setImageResource(R.drawable.iv_note_choose_down_white)
                }
            }
            singleSelectPopup.showAsDropDownCenter(view)
        }

    }

    /**
     * 保存当前页面的状态或当页面被回收时，保持一些临时数据
     * @param [outState]
     * @return [Unit]
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the bean as it is at this moment. Editor content is copied into it only by
        // saveNote, so unsaved edits are not part of this bundle.
        outState.putParcelable(STATE_KEY_NOTE, noteBean)
        super.onSaveInstanceState(outState)
    }

    override fun initVM(): NoteViewModel = getViewModel()

    override fun startObserve() {
        // Any save event closes the screen, which is the second half of saveNote.
        mViewModel.saveEvent.observe(this, Observer {
            finish()
        })
        mViewModel.categoryList.observe(this, Observer {
            // The display names append "(count)" only for positive counts; for example, a count of
            // 3 on "工作" gives "工作(3)".
            categoryBeanList = it?.toMutableList()!!
            categoryNameList = categoryBeanList.map {
                if (it.nameCount > 0) "${it.name}(${it.nameCount})"
                else it.name
            }
            // Finds the category matching the bean's categoryId and applies its title, lock
            // visibility and hint; if none matches, the title set in initView stays.
            for (index in categoryBeanList) {
                if (noteBean.categoryId == index.id) {
                    var name = index.name
                    if (index.nameCount != 0) {
                        name = index.name + "(${index.nameCount}) "
                    }
                    tv_title.text = name

                    if (index.name =="待办"){
                        iv_lock.visibility = View.GONE
                    }else{
                        iv_lock.visibility = View.VISIBLE
                    }

                    if (index.name =="工作"){
                        editor.setCategoryHint(CategoryType.WORK)
                    }else if (index.name =="待办"){
                        editor.setCategoryHint(CategoryType.TODO)
                    }else{
                        editor.setCategoryHint(CategoryType.ESSAY)
                    }
                }
            }
        })
    }


    class NoteFuncAdapter(data: List<Int>) :
        BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_note_fuc, data.toMutableList()) {

        /**
         * -1 means nothing is selected. The setter redraws the old and new rows so at most one
         * icon appears selected; for example, changing from 1 to 4 redraws rows 1 and 4.
         */
        var selectedPosition: Int = -1
            set(value) {
                val oldValue = field
                field = value
                if (oldValue != -1) notifyItemChanged(oldValue)
                if (field != -1) notifyItemChanged(selectedPosition)
            }

        override fun convert(helper: BaseViewHolder, itemData: Int) {
            // Each item is just a selector drawable, drawn in its selected state only at
            // selectedPosition.
            helper.setImageResource(R.id.iv_logo, itemData)
                .setSelected(R.id.iv_logo, selectedPosition == helper.adapterPosition)
        }
    }

    fun startTimer() {
        // Both the Timer and its task are created only when missing, since a cancelled Timer
        // cannot schedule again; stopTimer nulls them to allow a fresh start.
        if (mTimer == null) {
            mTimer = Timer()
        }

        if (mTimerTask == null) {
            mTimerTask = object : TimerTask() {
                override fun run() {
                    val message = Message.obtain()
                    message.what = 1
                    message.obj = computeTime()
                    startTimehandler.sendMessage(message)

                }
            }
        }

        if (mTimer != null && mTimerTask != null) {
            // Ticks right away and then every 1000 ms. With counters at 0, the first label shown
            // is "00:00:01" because computeTime increments before formatting.
            mTimer!!.schedule(mTimerTask!!, 0, 1000)
        }
    }


    /**
     * Cancels both objects and sets them to null, so a later startTimer builds new ones. Calling
     * this with nothing running does nothing.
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
     * Advances one second per call and formats as zero-padded HH:mm:ss, e.g. 59 s then 1 call
     * gives "00:01:00". Closing the popup (AudioPopupCloseListener) resets the counters.
     */
    fun computeTime(): String {
        mSecond++
        if (mSecond > 59) {
            mSecond = 0
            mMin += 1
        }
        if (mMin > 59) {
            mMin = 0
            mHour += 1
        }
        // Only single-digit values get a leading zero, so an hour count of 100 prints as "100".
        return if (mHour.toString().length == 1) {
            "0${mHour}"
        } else {
            mHour.toString()
        } + if (mMin.toString().length == 1) {
            ":0${mMin}"
        } else {
            ":${mMin}"
        } + if (mSecond.toString().length == 1) {
            ":0${mSecond}"
        } else {
            ":${mSecond}"
        }
    }

    override fun onBackPressed() {
        // A confirmation dialog appears only when tv_save is not in "编辑" mode and isEdit is set;
        // otherwise the screen simply closes.
        if (tv_save.text != "编辑" && isEdit) {
            showAlertDialog(this, LeaveDialogSetup(this))
        } else {
            finish()
        }
    }
}
