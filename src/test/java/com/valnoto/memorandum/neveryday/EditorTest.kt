/*
 * Drives NewNoteActivity against the Room database and the NoteViewModel taken from Koin. Helpers
 * open the editor with a category or note in the intent, act on its views, and read back what was
 * saved through the view model's LiveData with fetch. clearNotes runs before each test and deletes
 * every note and every category with an id above 3. The tests cover creating and editing a note,
 * the title fallback, saving on back, moving a note to a category, locking, tags, ShapeView's
 * gravity, and reminders. Reminders are written into CalendarStore, which answers in place of the
 * Calendar provider.
 */
package com.valnoto.memorandum.neveryday

import android.app.Activity
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import android.provider.CalendarContract.Events
import android.provider.CalendarContract.Reminders
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valnoto.memorandum.neveryday.adapter.NoteAdapter
import com.valnoto.memorandum.neveryday.bean.NoteCategoryBean
import com.valnoto.memorandum.neveryday.bean.NoteDetailsBean
import com.valnoto.memorandum.neveryday.repository.db.NoteDatabase
import com.valnoto.memorandum.neveryday.ui.home.setting.PasswordActivity
import com.valnoto.memorandum.neveryday.ui.input.NewNoteActivity
import com.valnoto.memorandum.neveryday.util.CalendarReminderUtils
import com.valnoto.memorandum.neveryday.util.SharedPreUtils
import com.valnoto.memorandum.neveryday.view.RichTextEditor
import com.valnoto.memorandum.neveryday.view.ShapeView
import com.valnoto.memorandum.neveryday.vm.NoteViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Calendar

/** The note editor (NewNoteActivity): save and edit, category, lock, tag and reminder. */
@RunWith(RobolectricTestRunner::class)
class EditorTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so Koin is only asked for the view model once a test uses it.
     */
    private val vm: NoteViewModel by lazy { GlobalContext.get().get() }
    private val work = NoteCategoryBean(2, "工作", id = 2L)

    /** The Room instance outlives each test's Application: start every test without notes or added categories. */
    @Before
    fun clearNotes() {
        NoteDatabase.getInstance().openHelper.writableDatabase.run {
            execSQL("DELETE FROM note")
            // Categories 1 to 3 stay; any category a test added is removed.
            execSQL("DELETE FROM category WHERE id > ?", arrayOf(3))
        }
    }

    /**
     * The list for a null argument: the lock test shows that locked notes are left out of it.
     */
    private fun notes() = fetch(vm.noteList) { vm.queryNoteList(null) }
    private fun lockedNotes() = fetch(vm.lockList) { vm.queryAllLock() }

    /**
     * Waits for saveEvent before reading back, then matches by title, so titles must be unique
     * within a test.
     */
    private fun stored(note: NoteDetailsBean): NoteDetailsBean {
        fetch(vm.saveEvent) { vm.saveNote(note) }
        return notes().single { it.title == note.title }
    }

    private fun open(category: NoteCategoryBean? = null, note: NoteDetailsBean? = null): NewNoteActivity {
        val intent = Intent(app, NewNoteActivity::class.java)
        category?.let { intent.putExtra(NewNoteActivity.EXTRA_CATEGORY, it) }
        note?.let { intent.putExtra(NewNoteActivity.EXTRA_NOTE, it) }
        // setup runs create, start and resume before the activity is returned.
        return Robolectric.buildActivity(NewNoteActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.click(id: Int) { findViewById<View>(id).performClick(); idle() }
    private fun NewNoteActivity.body() = findViewById<RichTextEditor>(R.id.editor).getChildAt(0) as EditText
    private fun NewNoteActivity.tool(position: Int) {
        findViewById<RecyclerView>(R.id.rv_func).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /**
     * Every descendant in depth-first pre-order, each parent before its children.
     */
    private fun ViewGroup.all(): List<View> = (0 until childCount).flatMap {
        val child = getChildAt(it)
        listOf(child) + ((child as? ViewGroup)?.all() ?: emptyList())
    }

    /**
     * first throws when no TextView shows exactly this text.
     */
    private fun ViewGroup.withText(text: String) = all().first { it is TextView && it.text.toString() == text }

    /** Adds a drawing as the drawing board hands it back (an image block followed by a new text block). */
    private fun NewNoteActivity.addDrawing() {
        // Tool 5 records a start of the drawing board. Instead of running it, the test answers
        // with an 8-byte file under RESULT_FILE.
        tool(5)
        val paint = shadowOf(this).nextStartedActivityForResult
        val picture = File(app.cacheDir, "paint.jpg").apply { writeBytes(ByteArray(8)) }
        shadowOf(this).receiveResult(paint.intent, Activity.RESULT_OK, Intent().putExtra("RESULT_FILE", picture))
    }

    @Test
    fun createsViewsAndEditsNote() {
        val new = open(work)
        assertEquals("例：10点开会", new.body().hint.toString())
        new.findViewById<EditText>(R.id.tv_note_title).setText("购物")
        new.body().setText("买牛奶")
        new.addDrawing()
        (new.findViewById<RichTextEditor>(R.id.editor).getChildAt(2) as EditText).setText("和鸡蛋")
        // The editor now holds text, image, text; the third block got its text after the drawing
        // was added.
        new.click(R.id.tv_save)
        assertTrue(new.isFinishing)
        val saved = notes().single()
        // contentText joins the two text blocks and skips the image, and the category comes from
        // the intent.
        assertEquals(listOf("购物", "买牛奶和鸡蛋", 2L), listOf(saved.title, saved.contentText, saved.categoryId))
        assertEquals(listOf("text", "image", "text"), saved.content.map { it.attachMentType })
        // Searching for a word from the last text block finds the saved note.
        assertEquals(listOf(saved.id), fetch(vm.searchKeyList) { vm.querySearchKeyNoteList("鸡蛋") }.map { it.id })

        val view = open(work, saved)
        // Opened with a note, the button reads 编辑 until clicked, then 保存.
        assertEquals(listOf("编辑", "购物", "买牛奶"), listOf(view.text(R.id.tv_save), view.text(R.id.tv_note_title), view.body().text.toString()))
        view.click(R.id.tv_save)
        assertEquals("保存", view.text(R.id.tv_save))
        view.body().setText("买面包")
        view.click(R.id.tv_save)
        val edited = notes().single()
        // The edit keeps the same id, so the note is updated rather than stored a second time.
        assertEquals(listOf(saved.id, "买面包和鸡蛋"), listOf(edited.id, edited.contentText))
    }

    @Test
    fun titleComesFromFirstTextElsePlaceholderAndEmptyNoteIsDropped() {
        val empty = open()
        // Saving an empty editor finishes the activity without storing a note.
        empty.click(R.id.tv_save)
        assertTrue(empty.isFinishing)
        assertTrue(notes().isEmpty())

        val text = open()
        text.addDrawing()
        (text.findViewById<RichTextEditor>(R.id.editor).getChildAt(2) as EditText).setText("第一行")
        text.click(R.id.tv_save)
        // The block before the drawing is empty, so the title comes from the first text block that
        // has text.
        assertEquals(listOf("第一行"), notes().map { it.title })

        val media = open()
        media.addDrawing()
        media.click(R.id.tv_save)
        // A note holding only a drawing gets the placeholder title.
        assertEquals(setOf("第一行", "无标题笔记"), notes().map { it.title }.toSet())
    }

    @Test
    fun backWithUnsavedEditsOffersToSave() {
        val activity = open()
        // Tool 0 opens the tag dialog; it is cancelled here so that the back press meets the
        // unsaved-changes dialog.
        activity.tool(0)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_cancel).performClick()
        activity.body().setText("草稿")
        activity.onBackPressed()
        idle()
        assertFalse(activity.isFinishing)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("您还没有保存当前内容，确定要离开吗？", dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        // Confirming saves the draft before leaving, and its text becomes the title.
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        idle()
        assertTrue(activity.isFinishing)
        assertEquals("草稿", notes().single().title)
    }

    @Test
    fun movesNoteToCountedToDoCategory() {
        // The to-do category with nameCount 1 is listed with its count, as 待办(1).
        fetch(vm.categoryAddEvent) { vm.addCategory(NoteCategoryBean(3, "待办", nameCount = 1)) }
        val todoId = fetch(vm.categoryList) { vm.queryCategoryList() }.single { it.nameCount == 1 }.id
        val activity = open()
        activity.body().setText("交房租")
        activity.click(R.id.ll_title)
        // The category chooser is not a dialog, so it is read as the last window added to
        // WindowManagerGlobal.
        val popup = WindowManagerGlobal.getInstance().windowViews.last() as ViewGroup
        popup.withText("待办(1)").performClick()
        idle()
        // The toast text ends with a space, and the match is exact.
        assertEquals("已移动到待办(1) ", ShadowToast.getTextOfLatestToast())
        // In this counted to-do category the lock icon is hidden and the body shows a different
        // hint.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.iv_lock).visibility)
        assertEquals("今天准备做什么？记录一下", activity.body().hint.toString())
        activity.click(R.id.tv_save)
        assertEquals(todoId, notes().single().categoryId)
        // opened again, the counted to-do category still hides the lock
        assertEquals(View.GONE, open(note = notes().single()).findViewById<View>(R.id.iv_lock).visibility)
    }

    @Test
    fun lockNeedsPasswordAndSavesChosenState() {
        val first = open()
        // With no password set, tapping the lock only opens a dialog, whose confirm starts
        // PasswordActivity.
        first.click(R.id.iv_lock)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("请先设置您的隐私箱密码，设置成功后浏览上锁备忘录需密码访问", dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals(PasswordActivity::class.java.name, shadowOf(first).nextStartedActivity.component!!.className)

        // With a password stored under pass, the lock toggles directly.
        SharedPreUtils.getInstance().setParam("pass", "1234")
        val activity = open()
        activity.body().setText("密码本")
        activity.click(R.id.iv_lock)
        activity.click(R.id.tv_save)
        val locked = lockedNotes().single()
        assertTrue(locked.isLock)
        // The locked note is stored, but it is left out of the normal list.
        assertTrue(notes().isEmpty())

        val again = open(note = locked)
        again.click(R.id.iv_lock)
        // Tapping the lock on a locked note and saving shows the unlock toast and stores isLock
        // false.
        again.click(R.id.tv_save)
        assertEquals("解锁成功，首页下拉刷新查看", ShadowToast.getTextOfLatestToast())
        assertFalse(notes().single().isLock)
    }

    @Test
    fun colourShapeSitsWhereItsGravitySays() {
        // Captures the top-left corner passed to drawOval by a 20 by 10 shape laid out in a 100 by
        // 50 view.
        fun corner(gravity: Int): Pair<Float, Float> {
            var drawn = -1f to -1f
            ShapeView(app).apply { this.gravity = gravity; setShapeWidth(20f); setShapeHeight(10f); layout(0, 0, 100, 50) }
                .draw(object : Canvas() {
                    override fun drawOval(l: Float, t: Float, r: Float, b: Float, paint: Paint) { drawn = l to t }
                })
            return drawn
        }
        assertEquals(0f to 0f, corner(Gravity.START))
        // Bottom right is 100 - 20 = 80 and 50 - 10 = 40. Centred is (100 - 20) / 2 = 40 and (50 -
        // 10) / 2 = 20.
        assertEquals(80f to 40f, corner(Gravity.BOTTOM or Gravity.RIGHT))
        assertEquals(40f to 20f, corner(Gravity.CENTER))
    }

    @Test
    fun tagIsCheckedAndShownOnNoteAndRow() {
        val activity = open()
        activity.body().setText("周末")
        activity.tool(0)
        val dialog = ShadowDialog.getLatestDialog()
        val name = dialog.findViewById<EditText>(R.id.et_tag_name)
        // An empty name and a five-character name get the same toast and leave the dialog open.
        for (bad in listOf("", "学习计划表")) {
            name.setText(bad)
            dialog.findViewById<View>(R.id.btn_confirm).performClick()
            idle()
            assertEquals("名称不能为空或标题太长(最多四个字符)", ShadowToast.getTextOfLatestToast())
            assertTrue(dialog.isShowing)
        }
        name.setText("出游")
        // Tag colour item 1 is #F7CF45, which the saved note must carry.
        dialog.findViewById<RecyclerView>(R.id.rv_tag_color).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        assertFalse(dialog.isShowing)
        activity.click(R.id.tv_save)
        val saved = notes().single()
        assertEquals("出游" to Color.parseColor("#F7CF45"), saved.tagName to saved.tagColor)

        // A bare activity hosts a RecyclerView, so the row NoteAdapter binds for the saved note
        // can be checked for a visible tag.
        val list = Robolectric.buildActivity(Activity::class.java).setup().get()
        val rv = RecyclerView(list).apply { layoutManager = LinearLayoutManager(list) }
        list.setContentView(rv)
        rv.adapter = NoteAdapter().apply { setList(listOf(saved)) }
        idle()
        val tag = rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_tag)
        assertEquals("出游", tag.text.toString())
        assertTrue(tag.isShown)
    }

    /** Opens the remind panel and picks the given time; returns the activity. */
    private fun NewNoteActivity.pick(year: Int, month: Int = 6, day: Int = 15, hour: Int = 9, minute: Int = 30) {
        // The panel is the fragment tagged remind. Its NumberPickers are taken in tree order as
        // year, month, day, hour and minute, with the month counted from 1.
        click(R.id.iv_remind)
        val panel = supportFragmentManager.findFragmentByTag("remind")!!.requireView() as ViewGroup
        val pickers = panel.all().filterIsInstance<NumberPicker>()
        listOf(year, month, day, hour, minute).forEachIndexed { i, v -> pickers[i].value = v }
        panel.findViewById<View>(R.id.btnSubmit).performClick()
        idle()
    }

    /** Stands in for the system Calendar provider (none under Robolectric): rows per table, ids counted up. */
    class CalendarStore : ContentProvider() {
        /**
         * Keyed by id; each entry holds the table (the URI's first path segment, such as events or
         * reminders) and a copy of the inserted values.
         */
        val rows = mutableMapOf<Long, Pair<String, ContentValues>>()
        private var next = 0L
        override fun onCreate() = true
        /**
         * Returns the id of every row in the URI's table; selection and sort are ignored.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = MatrixCursor(arrayOf("_id"))
            .apply { rows.filterValues { it.first == uri.pathSegments[0] }.keys.forEach { addRow(arrayOf(it)) } }
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            // Ids start at 1 and are shared by all tables.
            val id = ++next
            rows[id] = uri.pathSegments[0] to ContentValues(values)
            return ContentUris.withAppendedId(uri, id)
        }
        /**
         * Removes the row whose id ends the URI and reports 1, or 0 when no such id is stored.
         */
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = if (rows.remove(ContentUris.parseId(uri)) != null) 1 else 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        override fun getType(uri: Uri): String? = null
    }

    @Test
    fun reminderReplacesEarlierCalendarEvent() {
        // Registers the store under the Calendar authority and returns the instance, so the test
        // can read its rows.
        val calendar = Robolectric.setupContentProvider(CalendarStore::class.java, CalendarContract.AUTHORITY)
        // An event one minute ahead stands for the reminder the note already has.
        val earlier = CalendarReminderUtils.addCalendarEvent(app, "开会", "开会", System.currentTimeMillis() + 60_000)
        val note = stored(NoteDetailsBean(System.currentTimeMillis(), 1L, title = "开会", remindTime = 1L, remindEventId = earlier))
        val activity = open(note = note)
        val year = Calendar.getInstance().get(Calendar.YEAR) + 1
        activity.pick(year)
        answerPermissions(activity)
        idle()
        // Calendar months count from 0, so 5 is the June picked as month 6.
        val time = Calendar.getInstance().apply { clear(); set(year, 5, 15, 9, 30) }.timeInMillis
        // Exactly one event must remain, so the earlier one was deleted when the new one was
        // added.
        val events = calendar.rows.filterValues { it.first == "events" }
        // the picker hides seconds, so the event starts within the picked minute
        assertEquals(listOf("开会" to time), events.values.map { it.second.getAsString(Events.TITLE) to it.second.getAsLong(Events.DTSTART) / 60_000 * 60_000 })
        // A reminder row must point at the id of the remaining event.
        assertTrue(calendar.rows.values.any { it.first == "reminders" && it.second.getAsLong(Reminders.EVENT_ID) == events.keys.single() })
        assertEquals("$year/06/15 09:30", activity.text(R.id.tv_remind_time))
        activity.click(R.id.tv_save)
        val saved = notes().single()
        // The saved remindTime, cut down to the minute, and the saved event id must both match the
        // calendar.
        assertEquals(time to events.keys.single(), saved.remindTime!! / 60_000 * 60_000 to saved.remindEventId)
    }

    @Test
    fun reminderRefusesPastTimeAndDeniedCalendar() {
        val activity = open()
        val year = Calendar.getInstance().get(Calendar.YEAR)
        // A time one year back only toasts.
        activity.pick(year - 1)
        assertEquals("提醒时间已过时", ShadowToast.getTextOfLatestToast())
        activity.pick(year + 1)
        // Refused calendar access toasts, inserts nothing and leaves the remind time text empty.
        answerPermissions(activity, grant = false)
        idle()
        assertEquals("请在权限设置中打开日历权限", ShadowToast.getTextOfLatestToast())
        assertTrue(shadowOf(app.contentResolver).insertStatements.isEmpty())
        assertEquals("", activity.text(R.id.tv_remind_time))
    }
}
