/*
 * Exercises the media tools of NewNoteActivity under Robolectric. Each test opens the editor and
 * taps a tool in rv_func by position. When that starts an activity for a result, the test builds
 * the real target from the recorded intent, drives it, and hands its result back with
 * receiveResult. It then checks the editor's blocks, or the note saved in NoteDatabase. setUp
 * routes the Rx computation scheduler to a TestScheduler, gives every fake media file a 4000 ms
 * length and feeds the recorder a fake microphone. tearDown cancels the shared AudioRecorder and
 * resets RxJavaPlugins, so no state carries into the next test.
 */
package com.valnoto.memorandum.neveryday

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.drawToBitmap
import androidx.exifinterface.media.ExifInterface
import androidx.recyclerview.widget.RecyclerView
import com.valnoto.memorandum.neveryday.bean.EditDataBean
import com.valnoto.memorandum.neveryday.bean.NoteDetailsBean
import com.valnoto.memorandum.neveryday.repository.db.NoteDatabase
import com.valnoto.memorandum.neveryday.ui.home.PictureActivity
import com.valnoto.memorandum.neveryday.ui.input.ChooseAudioActivity
import com.valnoto.memorandum.neveryday.ui.input.NewNoteActivity
import com.valnoto.memorandum.neveryday.ui.input.PaintActivity
import com.valnoto.memorandum.neveryday.util.audio.AudioRecorder
import com.valnoto.memorandum.neveryday.view.NoteAudioLayout
import com.valnoto.memorandum.neveryday.view.PaintView
import com.valnoto.memorandum.neveryday.view.RichTextEditor
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

/** The note editor's text style, photos, audio, drawing board and wallpaper. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorMediaTest {
    /**
     * A getter rather than a stored value, so each use reads the Application of the test now
     * running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /** RxUtils.doubleClick lets one tap a second through; this clock moves that second on. */
    private val clock = TestScheduler()

    @Before
    fun setUp() {
        // Rx timers on the computation scheduler now run only when a test advances clock.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // Every data source MediaPlayer opens reports 4000 ms. That is why a freshly recorded
        // block's duration is checked against 4000.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(4000, 0) }
        // A microphone that hands over a (silent) buffer every 5 ms.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            // The array is left untouched and the full size is reported, so each read yields
            // zeros: a silent recording that still has samples.
            override fun readInByteArray(a: ByteArray, offset: Int, size: Int, blocking: Boolean): Int { Thread.sleep(5); return size }
        })
    }

    @After
    fun tearDown() {
        // AudioRecorder is an object whose status is read directly by the tests; a recording left
        // running would start the next test in STATUS_START.
        AudioRecorder.cancel()
        // Drops the clock handler so later tests get the real Rx schedulers.
        RxJavaPlugins.reset()
    }

    private fun grant(vararg p: String) = shadowOf(app).grantPermissions(*p)
    private fun open(note: NoteDetailsBean? = null): NewNoteActivity {
        // With no note the editor opens blank; with one, the note goes in as the EXTRA_NOTE extra
        // and the editor shows it.
        val intent = Intent(app, NewNoteActivity::class.java).apply { note?.let { putExtra(NewNoteActivity.EXTRA_NOTE, it) } }
        return Robolectric.buildActivity(NewNoteActivity::class.java, intent).setup().get().also { idle(100) }
    }
    private fun <T : View> Activity.v(id: Int): T = findViewById(id)
    /**
     * Moving the clock two seconds clears the one-second double-click guard, so back-to-back taps
     * on the same view all register.
     */
    private fun tap(v: View) { v.performClick(); clock.advanceTimeBy(2, TimeUnit.SECONDS); idle(100) }
    /**
     * Only holders that have already been laid out are found; the !! fails for a position the
     * RecyclerView has not bound.
     */
    private fun RecyclerView.item(pos: Int): View = findViewHolderForAdapterPosition(pos)!!.itemView
    /**
     * Positions as used by these tests: 1 is the font panel, 2 the camera, 3 the gallery, 4 the
     * record panel, 5 the drawing board and 6 the skin panel.
     */
    private fun tool(a: NewNoteActivity, pos: Int) = tap(a.v<RecyclerView>(R.id.rv_func).item(pos))
    private fun editor(a: Activity) = a.v<RichTextEditor>(R.id.editor)
    /**
     * The editor's blocks in order, each tagged by attachMentType as text, image or audio.
     */
    private fun blocks(a: Activity) = editor(a).getEditContent()
    private fun saved(a: NewNoteActivity): NoteDetailsBean {
        // Saving must finish the activity. The stored note is then matched by the createTime the
        // editor gave it, and single() fails if no note or more than one note matches.
        a.v<TextView>(R.id.tv_save).performClick()
        idle()
        assertTrue(a.isFinishing)
        return runBlocking { NoteDatabase.getInstance().noteDao().queryAll() }.single { it.createTime == a.noteBean.createTime }
    }
    /** Starts the activity [a] started for a result, as the system would. */
    private fun <T : Activity> next(a: Activity, cls: Class<T>): Pair<Intent, T> {
        // The target is built from the very intent the editor recorded, so its extras reach the
        // started activity as they would on a device.
        val intent = shadowOf(a).nextStartedActivityForResult.intent
        return intent to Robolectric.buildActivity(cls, intent).setup().get().also { idle(100) }
    }
    /**
     * Writes a solid blue JPEG of w by h under filesDir/pics. With rotate90 the EXIF tag asks for
     * a quarter turn, so the upright picture is h wide and w high; for example, 2000 by 1000
     * becomes 1000 by 2000.
     */
    private fun jpeg(name: String, w: Int, h: Int, rotate90: Boolean = false) = File(app.filesDir, "pics/$name.jpg").apply {
        parentFile!!.mkdirs()
        outputStream().use { Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        if (rotate90) ExifInterface(path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString()); saveAttributes() }
    }
    /**
     * Reads only the header, so the size is known without decoding pixels; a file that cannot be
     * decoded yields -1 to -1.
     */
    private fun size(path: String) = BitmapFactory.Options().apply { inJustDecodeBounds = true; BitmapFactory.decodeFile(path, this) }.let { it.outWidth to it.outHeight }
    /** A MediaStore holding [rows] under [columns], as the gallery or the audio library would. */
    private fun mediaStore(columns: Array<String>, rows: List<Array<Any?>>) = ShadowContentResolver.registerProviderInternal("media", object : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = MatrixCursor(columns).apply { rows.forEach { addRow(it) } }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
    })

    @Test
    fun fontPanelStylesTheFocusedBlockAndTheNoteKeepsIt() {
        val a = open()
        val text = editor(a).getChildAt(0) as EditText
        text.setText("styled")
        text.requestFocus()
        // The font panel's colour item 1 is the red #E93323 asserted below.
        tool(a, 1)
        a.v<RecyclerView>(R.id.rv_color).item(1).performClick()
        // Setting progress 20 on the size bar must give the focused block a text size of 32.
        a.v<SeekBar>(R.id.sb_font_size).progress = 20
        assertEquals(Color.parseColor("#E93323"), text.currentTextColor)
        assertEquals(32f, text.textSize)

        // Colour and size must be stored in the block and applied again when the saved note is
        // opened in a fresh editor.
        val note = saved(a)
        val block = note.content.single()
        assertEquals(Color.parseColor("#E93323") to 32f, block.textColor to block.textSize)
        val shown = editor(open(note)).getChildAt(0) as EditText
        assertEquals(Color.parseColor("#E93323") to 32f, shown.currentTextColor to shown.textSize)
    }

    @Test
    fun cameraWritesThroughTheFileProviderAndThePhotoIsAdded() {
        // All three permissions are granted before the tap, so the camera starts without a prompt.
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val a = open()
        tool(a, 2)
        val capture = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        val output = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The photo target must be a content URI of the app's FileProvider, not a file path.
        assertEquals("com.valnoto.memorandum.everyday.fileprovider", output.authority)
        // The camera app writes its photo into the URI it was handed.
        app.contentResolver.openOutputStream(output)!!.use { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The result carries no data intent, so the editor has to read the photo from the URI it
        // handed out.
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null)
        idle()

        val image = blocks(a).single { it.attachMentType == "image" }
        // The 60 by 40 size proves the block points at the camera's own picture.
        assertEquals(60 to 40, size(image.localPath!!))
    }

    @Test
    fun galleryPicksAtMostNinePreviewsAndAddsThemShrunkAndUpright() {
        // The picker lists the newest last row first: "big" heads the grid.
        val files = (1..9).map { jpeg("p$it", 30, 20) } + jpeg("big", 2000, 1000, rotate90 = true)
        // Ten rows in bucket 1, named Camera; each _id is the row index, so big has id 9.
        mediaStore(arrayOf("_id", "bucket_id", "_data", "bucket_display_name", "_display_name"),
            files.mapIndexed { i, f -> arrayOf<Any?>(i, 1, f.path, "Camera", f.name) })
        grant(Manifest.permission.READ_EXTERNAL_STORAGE)
        val a = open()
        tool(a, 3)
        val (request, picker) = next(a, PictureActivity::class.java)
        val grid = picker.v<RecyclerView>(R.id.rv_pic)
        // All ten pictures appear, none filtered out.
        assertEquals(10, grid.adapter!!.itemCount)
        (0 until 10).forEach { grid.item(it).findViewById<View>(R.id.iv_choose_state).performClick() }
        // Ten taps on the choose marks leave nine chosen: the tenth only raises the limit toast.
        assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast())
        assertEquals("9", picker.v<TextView>(R.id.tv_pic_count).text)

        // Tapping the picture itself, not its mark, opens the preview popup, whose count starts
        // from the picker's 9.
        grid.item(1).findViewById<View>(R.id.iv_pic).performClick()
        idle()
        val preview = shadowOf(app).latestPopupWindow
        assertTrue(preview.isShowing)
        assertEquals("9", preview.contentView.findViewById<TextView>(R.id.tv_pic_count).text)
        // Unchoosing inside the preview also updates the picker's own count, from 9 to 8.
        preview.contentView.findViewById<View>(R.id.iv_choose_state).performClick()
        assertEquals("8", picker.v<TextView>(R.id.tv_pic_count).text)
        preview.contentView.findViewById<View>(R.id.tv_complete).performClick()
        // The picker's result carries the chosen paths under picList.
        assertEquals(8, shadowOf(picker).resultIntent.getStringArrayListExtra("picList")!!.size)
        idle()
        // The progress dialog fragment must be removed once the picker has returned its result.
        assertNull("the loading dialog is gone", picker.supportFragmentManager.findFragmentByTag("progressDialogFragment"))

        // The picker's own result code and intent are passed back to the editor, as the system
        // would deliver them.
        shadowOf(a).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        idle()
        val images = blocks(a).filter { it.attachMentType == "image" }
        assertEquals(8, images.size)
        val sizes = images.map { size(it.localPath!!) }
        // The rotated 2000 by 1000 picture must come out taller than wide and less than 2000 high.
        // Every added file must be a copy whose name starts with capture_.
        assertTrue("upright and shrunk: $sizes", sizes.any { (w, h) -> h > w && h < 2000 } && images.all { File(it.localPath!!).name.startsWith("capture_") })
    }

    @Test
    fun recordPanelRecordsPausesResumesStopsConfirmsAndResets() {
        grant(Manifest.permission.RECORD_AUDIO)
        val a = open()
        tool(a, 4)
        // Tool 4 opens the record panel; starting it must move the shared recorder to
        // STATUS_START.
        tap(a.v(R.id.tv_start_record))
        assertEquals(AudioRecorder.Status.STATUS_START, AudioRecorder.status)
        tap(a.v(R.id.tv_pause))
        // While paused, the pause button shows the start label.
        assertEquals(AudioRecorder.Status.STATUS_PAUSE to "开始", AudioRecorder.status to a.v<TextView>(R.id.tv_pause).text)
        tap(a.v(R.id.tv_pause))
        assertEquals(AudioRecorder.Status.STATUS_START, AudioRecorder.status)
        // After resuming, the timer must have moved past zero.
        assertTrue(a.v<TextView>(R.id.tv_time).text != "00:00:00")
        tap(a.v(R.id.tv_stop_audio))
        tap(a.v(R.id.tv_sure_audio))
        val audio = blocks(a).single { it.attachMentType == "audio" }
        // A WAV header is 44 bytes, so a longer file holds samples. The 4000 ms duration is the
        // MediaPlayer length set in setUp.
        assertTrue(audio.localPath!!.endsWith(".wav") && File(audio.localPath!!).length() > 44)
        assertEquals(4000, audio.duration)

        tap(a.v(R.id.tv_start_record))
        // A reset in the middle of a recording returns the recorder to STATUS_NO_READY, shows the
        // start layout again and zeroes the timer. It adds no block, so the count stays at one.
        tap(a.v(R.id.tv_reset))
        assertEquals(AudioRecorder.Status.STATUS_NO_READY, AudioRecorder.status)
        assertEquals(View.VISIBLE, a.v<View>(R.id.ll_start_audio).visibility)
        assertEquals("00:00:00", a.v<TextView>(R.id.tv_time).text)
        assertEquals(1, blocks(a).count { it.attachMentType == "audio" })

        // A microphone that gives nothing leaves no WAV to add.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            // Every read returns 0 bytes, so the recording never gets a sample.
            override fun readInByteArray(a: ByteArray, offset: Int, size: Int, blocking: Boolean): Int { Thread.sleep(5); return 0 }
        })
        tap(a.v(R.id.tv_start_record))
        tap(a.v(R.id.tv_stop_audio))
        tap(a.v(R.id.tv_sure_audio))
        // Confirming the empty recording only shows the failure toast; the block count stays at
        // one.
        assertEquals("音频合成失败", ShadowToast.getTextOfLatestToast())
        assertEquals(1, blocks(a).count { it.attachMentType == "audio" })
    }

    @Test
    fun importPlaysAndChoosesAnAudioFileFromChooseAudioActivity() {
        // 100 zero bytes are enough, because MediaPlayer is shadowed and never decodes the file.
        val song = File(app.filesDir, "song.mp3").apply { writeBytes(ByteArray(100)) }
        // One row lasting 65000 ms, which the chooser must show as 1 minute 5 seconds.
        mediaStore(arrayOf("_id", "_display_name", "artist", "_data", "duration", "_size", "album_id", "title_key"),
            listOf(arrayOf<Any?>(1, "song.mp3", "me", song.path, 65000, 100, 1, "song")))
        val players = mutableListOf<ShadowMediaPlayer>()
        // Keeps the shadow of every MediaPlayer created, so players.last() is the one the play
        // button started.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        val a = open()
        tool(a, 4)
        tap(a.v(R.id.tv_import_record))
        val (request, chooser) = next(a, ChooseAudioActivity::class.java)
        val row = chooser.v<RecyclerView>(R.id.rv_audio).item(0)
        assertEquals("文件时长: 1分5秒", row.findViewById<TextView>(R.id.tv_voice_duration).text)
        row.findViewById<View>(R.id.iv_audio_play).performClick()
        assertEquals(ShadowMediaPlayer.State.STARTED, players.last().state)
        // Choosing a row must finish the chooser with its result.
        row.findViewById<View>(R.id.btn_choose).performClick()
        assertTrue(chooser.isFinishing)

        shadowOf(a).receiveResult(request, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        idle()
        val audio = blocks(a).single { it.attachMentType == "audio" }
        // The block keeps the library's path and its 65000 ms duration, not the 4000 ms the shadow
        // player would report.
        assertEquals(song.path to 65000, audio.localPath to audio.duration)
    }

    @Test
    fun quickMemoPopupRecordsUntilClosedAndAddsTheBlock() {
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE)
        val a = open()
        // Two rounds show that a second memo starts a fresh recording and adds a second block
        // rather than replacing the first.
        repeat(2) { round ->
            tap(a.v(R.id.iv_audio))
            val popup = shadowOf(app).latestPopupWindow
            assertTrue(popup.isShowing)
            idle(1000)
            // The timer starts from zero for each memo.
            assertTrue(popup.contentView.findViewById<TextView>(R.id.tv_time).text.startsWith("00:00:0"))
            // Closing the popup ends the memo. The activity's mHour, mMin and mSecond counters
            // must be back at zero, and one more audio block must be in the editor.
            tap(popup.contentView.findViewById(R.id.ll_close))
            idle(1500)
            assertTrue(!popup.isShowing)
            assertEquals(listOf(0, 0, 0), listOf(a.mHour, a.mMin, a.mSecond))
            assertEquals(round + 1, blocks(a).count { it.attachMentType == "audio" })
        }
        // Each memo's WAV is longer than the 44-byte header, so each holds samples.
        assertTrue(blocks(a).filter { it.attachMentType == "audio" }.all { File(it.localPath!!).length() > 44 })

        // Leaving the editor with a memo still recording stops the recorder and the clock.
        val left = Robolectric.buildActivity(NewNoteActivity::class.java, Intent(app, NewNoteActivity::class.java)).setup()
        // A second editor whose lifecycle the controller drives through to destroy while a memo is
        // recording.
        tap(left.get().v(R.id.iv_audio))
        assertEquals(AudioRecorder.Status.STATUS_START, AudioRecorder.status)
        // Destroying it must stop the recorder and clear mTimer.
        left.pause().stop().destroy()
        assertEquals(AudioRecorder.Status.STATUS_NO_READY, AudioRecorder.status)
        assertNull(left.get().mTimer)
    }

    @Test
    fun audioBlockPlaysAndPausesWithItsTimeAndProgress() {
        val wav = File(app.filesDir, "memo.wav").apply { writeBytes(ByteArray(100)) }
        // A note whose only block is the 4000 ms WAV, so the editor's first child is the audio
        // layout.
        val a = open(NoteDetailsBean(1_000L, 1L, title = "memo", content = mutableListOf(
            EditDataBean("audio", localPath = wav.path, duration = 4000, createTime = 1_000L))))
        val block = editor(a).getChildAt(0) as NoteAudioLayout
        // 4000 ms is shown as hours, minutes and seconds: 00:00:04.
        assertEquals("00:00:04", block.findViewById<TextView>(R.id.tv_audio_duration).text)
        tap(block.findViewById(R.id.iv_play))
        assertTrue(block.mediaPlayer!!.isPlaying)
        idle(2000)
        // After about half of the 4000 ms, the progress must lie between 45 and 55, and the shown
        // time must have changed.
        assertTrue(block.findViewById<ProgressBar>(R.id.pb_audio).progress in 45..55)
        assertTrue(block.findViewById<TextView>(R.id.tv_audio_duration).text != "00:00:04")
        tap(block.findViewById(R.id.iv_play))
        // A second tap pauses: the player stops and the block's pause flag is set.
        assertTrue(!block.mediaPlayer!!.isPlaying && block.pause)
        // Played to the end and played again, the finished player is released.
        val first = block.mediaPlayer!!
        // This tap resumes playback. Passing the remaining time lets the player reach its end,
        // which clears playing.
        tap(block.findViewById(R.id.iv_play))
        idle(3000)
        assertTrue(!block.playing)
        tap(block.findViewById(R.id.iv_play))
        // Tapping after the end must release the finished player, whose shadow reaches END, and
        // start a new one.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).state)
        assertTrue(block.mediaPlayer!!.isPlaying)
    }

    @Test
    fun drawingBoardStrokesUndoRedoClearBackgroundAndSaveIntoTheNote() {
        val a = open()
        // Tool 5 starts PaintActivity for a result.
        tool(a, 5)
        val (request, paint) = next(a, PaintActivity::class.java)
        val board = paint.v<PaintView>(R.id.paint_view)
        // Brush progress 28 must give a width of 30. In the rubber panel, progress 30 gives a
        // width of 40.
        paint.v<SeekBar>(R.id.sb_brush_stroke).progress = 28
        assertEquals(30f, board.brushStrokeWidth)
        tap(paint.v(R.id.iv_rubber))
        assertEquals(View.VISIBLE, paint.v<View>(R.id.layout_rubber).visibility)
        paint.v<SeekBar>(R.id.sb_rubber_stroke).progress = 30
        assertEquals(40f, board.rubberStrokeWidth)
        tap(paint.v(R.id.iv_color))
        // Colour item 1 of the paint palette is the same red #E93323.
        paint.v<RecyclerView>(R.id.rv_paint_color).item(1).performClick()
        val red = Color.parseColor("#E93323")
        assertEquals(red, board.brushColor)

        // A stroke is a down at x 10, then a move and an up at x 200, all at height y, so it
        // always crosses x 100.
        fun stroke(y: Float) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).forEach {
            val t = SystemClock.uptimeMillis()
            board.dispatchTouchEvent(MotionEvent.obtain(t, t, it, if (it == MotionEvent.ACTION_DOWN) 10f else 200f, y, 0))
        }
        // Reads the board's pixel at x 100, which every stroke covers.
        fun at(y: Int) = board.drawToBitmap().getPixel(100, y)
        stroke(50f)
        assertEquals(red, at(50))
        // Undo removes the stroke, so the pixel is fully transparent (0).
        tap(paint.v(R.id.iv_previous))
        assertEquals(0, at(50))
        stroke(120f)
        // Redo after a new stroke leaves the undone stroke gone and the new one drawn, so drawing
        // discards what undo took away.
        tap(paint.v(R.id.iv_next))
        assertEquals(0 to red, at(50) to at(120))
        tap(paint.v(R.id.iv_delete))
        // Clearing the board takes effect only after the confirm button.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals(0, at(120))

        tap(paint.v(R.id.iv_photo))
        val pick = shadowOf(paint).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pick.action)
        // The background comes back as a file URI of a 40 by 40 JPEG.
        shadowOf(paint).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(jpeg("bg", 40, 40))))
        idle()
        assertTrue(paint.v<ImageView>(R.id.iv_background).drawable != null)
        stroke(80f)
        // Saving finishes PaintActivity with a result, which is then passed back to the editor.
        tap(paint.v(R.id.tv_save))
        shadowOf(a).receiveResult(request, shadowOf(paint).resultCode, shadowOf(paint).resultIntent)
        idle()
        val image = saved(a).content.single { it.attachMentType == "image" }
        assertTrue(File(image.localPath!!).name.startsWith("paint_"))
        // Adding board.top maps board row 80 onto the saved picture's rows. JPEG shifts colours,
        // so red is checked by ranges rather than an exact value.
        val px = BitmapFactory.decodeFile(image.localPath).getPixel(100, 80 + board.top)
        assertTrue(Integer.toHexString(px), Color.red(px) > 200 && Color.green(px) < 90)
    }

    @Test
    fun skinPanelWallpaperShowsBehindTheEditorAndIsSaved() {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE)
        val a = open()
        a.v<EditText>(R.id.tv_note_title).setText("wallpaper")
        // Tool 6 opens the skin panel, with 15 entries.
        tool(a, 6)
        val skins = a.v<RecyclerView>(R.id.rv_skin)
        assertEquals(15, skins.adapter!!.itemCount)
        // Item 3 picks the asset ic_note_wallpaper_4, which is shown behind the editor at once.
        tap(skins.item(3))
        assertEquals("file:///android_asset/ic_note_wallpaper_4.png", a.noteBean.wallpaper)
        assertTrue(a.v<ImageView>(R.id.iv_skin).drawable != null)

        // "Pick your own": the document picker answers with a picture.
        tap(skins.item(0))
        // Item 0 opens the document picker. Cancelling it must keep the wallpaper picked before.
        val cancelled = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, cancelled.action)
        shadowOf(a).receiveResult(cancelled, Activity.RESULT_CANCELED, null)
        assertEquals("file:///android_asset/ic_note_wallpaper_4.png", a.noteBean.wallpaper)
        tap(skins.item(0))
        val own = Uri.parse("content://com.android.providers.media.documents/document/image%3A7")
        // The answer grants persistable read access, so the editor can keep that permission. The
        // check after saving finds the URI among persistedUriPermissions.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(own)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION))
        assertEquals(own.toString(), saved(a).wallpaper)
        assertTrue(app.contentResolver.persistedUriPermissions.any { it.uri == own })
    }

    @Test
    fun refusedPermissionsOnlyToast() {
        // No permission is granted in this test, so the camera, the gallery and the memo button
        // each raise a prompt.
        val a = open()
        tool(a, 2)
        // Refused, each tool shows only its own toast.
        answerPermissions(a, false)
        assertEquals("请在权限设置中打开相机权限", ShadowToast.getTextOfLatestToast())
        tool(a, 3)
        answerPermissions(a, false)
        assertEquals("请在权限设置中打开存储权限", ShadowToast.getTextOfLatestToast())
        tap(a.v(R.id.iv_audio))
        answerPermissions(a, false)
        assertEquals("请在权限设置中打开录音权限", ShadowToast.getTextOfLatestToast())
        // Nothing was started for a result, no media block was added and the recorder never left
        // STATUS_NO_READY.
        assertNull(shadowOf(a).nextStartedActivityForResult)
        assertTrue(blocks(a).all { it.attachMentType == "text" })
        assertEquals(AudioRecorder.Status.STATUS_NO_READY, AudioRecorder.status)
    }
}
