/*
 * Drives the Home screen under Robolectric against the app's real Room database and shared
 * preferences. freshData resets the tables and preferences before each test, and each test then
 * inserts its notes straight through the DAOs before calling home(), so the screens load that data
 * on their first query. Helpers build MainActivity and the activities it starts, switch pages, and
 * read titles from the RecyclerView rows currently attached. page, tabs, showPage and next read
 * the main field that home() sets, so they work only after it. The fixed 360x640dp qualifier
 * decides how many rows are laid out, and only laid-out rows can be read.
 */
package com.valnoto.memorandum.neveryday

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.haibin.calendarview.CalendarView
import com.dorvonix.ok.utils.SPUtils
import com.valnoto.memorandum.neveryday.bean.NoteCategoryBean
import com.valnoto.memorandum.neveryday.ext.Constants
import com.valnoto.memorandum.neveryday.bean.NoteDetailsBean
import com.valnoto.memorandum.neveryday.repository.db.NoteDatabase
import com.valnoto.memorandum.neveryday.ui.MainActivity
import com.valnoto.memorandum.neveryday.ui.home.CalendarActivity
import com.valnoto.memorandum.neveryday.ui.home.NoteCategoryActivity
import com.valnoto.memorandum.neveryday.ui.home.SearchNoteActivity
import com.valnoto.memorandum.neveryday.ui.home.setting.PasswordActivity
import com.valnoto.memorandum.neveryday.ui.input.NewNoteActivity
import com.valnoto.memorandum.neveryday.util.SharedPreUtils
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar
import java.util.TimeZone

/** The Home tab as a user meets it: category tabs and lists, row actions, category manager, calendar, search. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HomeTest {
    /**
     * A getter, so every use calls NoteDatabase.getInstance() again rather than holding one
     * instance in a field.
     */
    private val db get() = NoteDatabase.getInstance()
    /**
     * Captured when the test instance is created, before calendar() changes the default, so
     * restoreZone can put it back.
     */
    private val zone = TimeZone.getDefault()
    private lateinit var main: MainActivity

    /** The Room instance outlives each test's app data, so its tables are emptied and re-seeded here. */
    @Before fun freshData() {
        // Clearing sqlite_sequence restarts AUTOINCREMENT numbering, so the three seeded
        // categories take ids 1 to 3 and the two added in categoryManager take 4 and 5; that test
        // files a note under category 5 on this basis.
        db.openHelper.writableDatabase.run {
            listOf("note", "category", "sqlite_sequence").forEach { execSQL("DELETE FROM $it") }
            // The tests insert notes under categories 1, 2 and 3 and rely on these rows existing.
            execSQL("INSERT INTO category(type, name, nameCount) VALUES (?, ?, 0), (?, ?, 0), (?, ?, 0)", arrayOf(1, "随记", 2, "工作", 3, "待办"))
        }
        // With no privacy password stored, rowActions first meets the set-a-password dialog.
        SharedPreUtils.getInstance().setParam("pass", null)
        // An empty history means search() sees only the keywords it types itself.
        SPUtils.getInstance().put(Constants.SEARCH_HISTORY, "")
    }

    @After fun restoreZone() = TimeZone.setDefault(zone)

    /**
     * Writes through the DAO, not the UI, so an open list shows the note only after it queries
     * again, as the pull steps in the first test show. The first two constructor arguments are the
     * time and the category id.
     */
    private fun note(title: String, category: Long, time: Long, done: Boolean = false, text: String = "", tag: String = "") =
        runBlocking { db.noteDao().insert(NoteDetailsBean(time, category, title = title, isDone = done, contentText = text, tagName = tag)) }

    /**
     * Looks in the normal, recycled and locked lists so a note is still found after it is recycled
     * or locked; single fails unless exactly one row across the three has the title.
     */
    private fun stored(title: String) = runBlocking {
        (db.noteDao().queryAll() + db.noteDao().queryAllRecycle() + db.noteDao().queryAllLock()).single { it.title == title }
    }

    private fun home(): MainActivity {
        // setup() takes the activity through create, start, resume and visible; the instance is
        // kept in main for the other helpers.
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle(500)
        return main
    }

    private fun <T : Activity> next(cls: Class<T>): T {
        // Always reads the next intent started by main, so it fits only activities launched from
        // Home; the new activity is built with that intent so its extras reach it.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get().also { idle(300) }
    }

    /**
     * The id is searched inside view, so passing a row clicks that row's own control and passing a
     * decor view clicks a control anywhere on the screen.
     */
    private fun click(view: View, id: Int) { view.findViewById<View>(id).performClick(); idle(300) }

    private fun tabs() = main.findViewById<TabLayout>(R.id.tab_category).let { t -> (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() } }

    /** The note list of the page shown. */
    private fun page(): View {
        val pager = main.findViewById<ViewPager2>(R.id.view_pager)
        // FragmentStateAdapter tags each fragment "f" plus its item id, which is how the current
        // page's fragment is found; !! fails if that page has not been created yet.
        return main.supportFragmentManager.findFragmentByTag("f" + pager.adapter!!.getItemId(pager.currentItem))!!.requireView()
    }

    private fun list(): RecyclerView = page().findViewById(R.id.rv_note)

    private fun showPage(position: Int) { main.findViewById<ViewPager2>(R.id.view_pager).currentItem = position; idle(300) }

    /**
     * Only children attached to the RecyclerView are read, so rows scrolled out of view are
     * missing; rows without the id are dropped by mapNotNull.
     */
    private fun texts(rv: RecyclerView, id: Int) = (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

    /**
     * Fails unless exactly one attached row shows the text.
     */
    private fun row(rv: RecyclerView, id: Int, text: String) =
        (0 until rv.childCount).map { rv.getChildAt(it) }.single { it.findViewById<TextView>(id)?.text == text }

    /**
     * Takes the most recent dialog, reads its message, confirms it, and returns the message so the
     * caller can assert it after the confirm has taken effect.
     */
    private fun confirmDialog(): String {
        val dialog = ShadowDialog.getLatestDialog()
        val content = dialog.findViewById<TextView>(R.id.tv_content).text.toString()
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        idle(300)
        return content
    }

    @Test
    fun categoryTabsListNotesNewestFirstAndFilterToDos() {
        // A fourth category reuses the name of type 2 with nameCount 1; its tab shows that name
        // with "(1)", while the seeded tabs have no suffix.
        runBlocking { db.categoryDao().insertNote(NoteCategoryBean(4, "工作", nameCount = 1)) }
        note("早的", 1, 1_000_000L)
        note("晚的", 1, 2_000_000L)
        note("待办一", 3, 3_000_000L)
        note("待办二", 3, 4_000_000L, done = true)
        home()
        // The all-notes tab comes first, followed by the categories in stored order.
        assertEquals(listOf("全部", "随记", "工作", "待办", "工作(1)"), tabs())
        // The all page lists newest first: times 4,000,000 down to 1,000,000.
        assertEquals(listOf("待办二", "待办一", "晚的", "早的"), texts(list(), R.id.tv_title))
        showPage(1)
        assertEquals(listOf("晚的", "早的"), texts(list(), R.id.tv_title))
        showPage(2)
        // Category 2 has no notes; the check is that the first child's rl view is shown.
        assertTrue(list().getChildAt(0).findViewById<View>(R.id.rl).isShown)
        showPage(3)
        // The to-do page has unfinished and finished filters with unfinished selected at first, so
        // only the note with done false is listed.
        assertEquals(listOf("未完成", "已完成"), listOf(R.id.tv_no_finish, R.id.tv_finish).map { page().findViewById<TextView>(it).text.toString() })
        assertEquals(listOf("待办一"), texts(list(), R.id.tv_title))
        click(page(), R.id.tv_finish)
        assertEquals(listOf("待办二"), texts(list(), R.id.tv_title))
        click(page(), R.id.tv_no_finish)
        assertEquals(listOf("待办一"), texts(list(), R.id.tv_title))
        // a note stored behind the list's back shows after a pull, and the next pull reloads again
        note("待办三", 3, 5_000_000L)
        pull()
        // Within the to-do list the order is oldest first, 3,000,000 then 5,000,000 then
        // 6,000,000, unlike the newest-first all page.
        assertEquals(listOf("待办一", "待办三"), texts(list(), R.id.tv_title))
        note("待办四", 3, 6_000_000L)
        pull()
        assertEquals(listOf("待办一", "待办三", "待办四"), texts(list(), R.id.tv_title))
    }

    /** Drags the shown page's list down past the refresh header and lets go. */
    private fun pull() {
        // The gesture goes to the refresh layout, not to the list inside it.
        val layout = page().findViewById<View>(R.id.refresh)
        val x = layout.width / 2f
        val t = SystemClock.uptimeMillis()
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50f, 0))
        (1..20).forEach { layout.dispatchTouchEvent(MotionEvent.obtain(t, t + it * 16L, MotionEvent.ACTION_MOVE, x, 50f + it * 40, 0)) }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, 850f, 0))
        idle(1500)
    }

    @Test
    fun rowActions() {
        note("随记笔记", 1, 1_000_000L)
        note("待办事项", 3, 2_000_000L)
        home()
        // Taken once and reused; the same RecyclerView keeps showing each change below.
        var rv = list()
        // a tap opens the note
        click(row(rv, R.id.tv_title, "随记笔记"), R.id.layout_content)
        val open = shadowOf(main).nextStartedActivity
        assertEquals(NewNoteActivity::class.java.name, open.component!!.className)
        // The note travels to the editor as a parcelable extra.
        assertEquals("随记笔记", open.getParcelableExtra<NoteDetailsBean>("EXTRA_NOTE")!!.title)
        // a long press reveals the action row
        row(rv, R.id.tv_title, "随记笔记").findViewById<View>(R.id.layout_content).performLongClick()
        idle(500)
        // A positive scrollX means the row has slid sideways to show its action controls.
        assertTrue(row(rv, R.id.tv_title, "随记笔记").scrollX > 0)
        // star and done toggle
        click(row(rv, R.id.tv_title, "随记笔记"), R.id.iv_star)
        assertTrue(stored("随记笔记").isStar)
        // The star control's selected state follows the stored isStar.
        assertTrue(row(rv, R.id.tv_title, "随记笔记").findViewById<View>(R.id.iv_star).isSelected)
        click(row(rv, R.id.tv_title, "待办事项"), R.id.iv_todo)
        // Only completing shows this toast; the second tap clears isDone.
        assertEquals("恭喜你完成了一项待办!", ShadowToast.getTextOfLatestToast())
        assertTrue(stored("待办事项").isDone)
        click(row(rv, R.id.tv_title, "待办事项"), R.id.iv_todo)
        assertFalse(stored("待办事项").isDone)
        // lock: a to-do refuses; without a password the dialog leads to PasswordActivity; with one it locks
        click(row(rv, R.id.tv_title, "待办事项"), R.id.tv_action1)
        assertEquals("待办备忘录无法设置隐私", ShadowToast.getTextOfLatestToast())
        click(row(rv, R.id.tv_title, "随记笔记"), R.id.tv_action1)
        assertTrue(confirmDialog().startsWith("请先设置您的隐私箱密码"))
        // Confirming the dialog starts PasswordActivity and leaves the note unlocked.
        assertEquals(PasswordActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertFalse(stored("随记笔记").isLock)
        SharedPreUtils.getInstance().setParam("pass", "1234")
        // With a password set, locking needs no dialog and the note leaves the list at once.
        click(row(rv, R.id.tv_title, "随记笔记"), R.id.tv_action1)
        assertTrue(stored("随记笔记").isLock)
        assertEquals(listOf("待办事项"), texts(rv, R.id.tv_title))
        // delete asks, then moves the note to the recycle bin
        click(row(rv, R.id.tv_title, "待办事项"), R.id.tv_delete)
        assertEquals("是否删除，删除后可在回收站找回", confirmDialog())
        // Deleting sets isRecycle rather than removing the row, which is why stored() still finds
        // it.
        assertTrue(stored("待办事项").isRecycle)
        assertEquals(emptyList<String>(), texts(rv, R.id.tv_title))
    }

    @Test
    fun categoryManager() {
        // Notes a and b go to category 1 and c to category 2, so the manager shows counts 2 and 1
        // and a total of 3.
        note("a", 1, 1_000L); note("b", 1, 2_000L); note("c", 2, 3_000L)
        home()
        click(main.window.decorView, R.id.iv_category_menu)
        // Started for a result; the same request is used to rebuild the manager and to hand its
        // result back to main.
        val request = shadowOf(main).nextStartedActivityForResult
        var manager = Robolectric.buildActivity(NoteCategoryActivity::class.java, request.intent).setup().get()
        idle(300)
        val rv = manager.findViewById<RecyclerView>(R.id.rv_category)
        // Categories with notes show their count in brackets; the empty to-do category shows none.
        assertEquals(listOf("随记(2)", "工作(1)", "待办"), texts(rv, R.id.tv_name))
        assertEquals("全部(3)", manager.findViewById<TextView>(R.id.tv_all).text)
        // add: an empty name is refused, a repeated name gets its count suffix
        fun add(name: String) {
            click(manager.window.decorView, R.id.layout_category_add)
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.et_category_name).setText(name)
            click(dialog.findViewById(android.R.id.content), R.id.btn_confirm)
        }
        add("")
        assertEquals("请输入分类名称", ShadowToast.getTextOfLatestToast())
        // A refused add leaves its dialog open, so it is dismissed by hand before the next add.
        ShadowDialog.getLatestDialog().dismiss()
        add("生活")
        add("生活")
        idle(1000)  // each add re-queries the list; let every answer land
        assertEquals(listOf("随记(2)", "工作(1)", "待办", "生活", "生活(1)"), texts(rv, R.id.tv_name))
        // edit mode: drag the first 生活 up two rows, delete the second 生活
        click(manager.window.decorView, R.id.tv_action)
        // The action label changes on entering edit mode.
        assertEquals("完成", manager.findViewById<TextView>(R.id.tv_action).text)
        val adapter = rv.adapter as NoteCategoryActivity.CategoryAdapter
        val callback = adapter.draggableModule.itemTouchHelperCallback
        for (to in 2 downTo 1) {  // as ItemTouchHelper drives a drag: onMove, then onMoved
            // Position to + 1 is moved onto to, and onMoved runs only when onMove accepts. Trace:
            // [随记, 工作, 待办, 生活, 生活(1)] becomes [随记, 工作, 生活, 待办, 生活(1)], then [随记, 生活, 工作, 待办,
            // 生活(1)].
            val (from, target) = listOf(to + 1, to).map { rv.findViewHolderForAdapterPosition(it)!! }
            if (callback.onMove(rv, from, target)) callback.onMoved(rv, from, to + 1, target, to, 0, 0)
        }
        idle(1000)
        note("d", 5, 4_000L)  // in the second 生活, which goes with its notes
        click(row(rv, R.id.tv_name, "生活(1)"), R.id.iv_delete)
        assertEquals("是否确认删除栏目及该栏目下所有便签?", confirmDialog())
        // The deleted category's row is gone and the dragged order stays.
        assertEquals(listOf("随记(2)", "生活", "工作(1)", "待办"), texts(rv, R.id.tv_name))
        // Tapping the action again leaves edit mode; the reopened manager below shows that the
        // order was kept.
        click(manager.window.decorView, R.id.tv_action)
        // reopened, the order is kept; a tap returns to Home on that category
        manager.finish()
        manager = Robolectric.buildActivity(NoteCategoryActivity::class.java, request.intent).setup().get()
        idle(300)
        val rv2 = manager.findViewById<RecyclerView>(R.id.rv_category)
        assertEquals(listOf("随记(2)", "生活", "工作(1)", "待办"), texts(rv2, R.id.tv_name))
        row(rv2, R.id.tv_name, "工作(1)").performClick()
        idle(300)
        assertTrue(manager.isFinishing)
        // The manager's result code and intent are handed to main through its shadow, as a real
        // return would deliver them.
        shadowOf(main).receiveResult(request.intent, shadowOf(manager).resultCode, shadowOf(manager).resultIntent)
        idle(500)
        assertEquals(listOf("全部", "随记", "生活", "工作", "待办"), tabs())
        // Item 3 is the work category in the new tab order: all, 随记, 生活, 工作.
        assertEquals(3, main.findViewById<ViewPager2>(R.id.view_pager).currentItem)
        assertEquals(listOf("c"), texts(list(), R.id.tv_title))
        showPage(0)
        // Note d is absent because it went with its deleted category.
        assertEquals(listOf("c", "b", "a"), texts(list(), R.id.tv_title))
    }

    @Test
    fun calendar() {
        // Fixes the zone so day and hour boundaries agree between the notes' times and the
        // calendar; restoreZone resets it.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
        val today = Calendar.getInstance()
        // at() keeps today's seconds and milliseconds and sets the minute to 0; the month is
        // shifted before the day is set, so day 15 exists in any month.
        fun at(monthDelta: Int, day: Int, hour: Int) = (today.clone() as Calendar).apply {
            add(Calendar.MONTH, monthDelta); set(Calendar.DAY_OF_MONTH, day); set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 0)
        }.timeInMillis
        val d = today[Calendar.DAY_OF_MONTH]
        note("今天早上的事", 1, at(0, d, 10))
        note("今天中午的笔记", 1, at(0, d, 12))
        note("上个月的事", 2, at(-1, 15, 9))
        home()
        click(main.window.decorView, R.id.iv_calendar)
        val calendar = next(CalendarActivity::class.java)
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence the -1 index into a
        // Sunday-first list.
        val week = listOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")[today[Calendar.DAY_OF_WEEK] - 1]
        assertEquals(week, calendar.findViewById<TextView>(R.id.tv_title).text)
        // Calendar.MONTH is zero-based, so 1 is added for the label.
        val label = "${today[Calendar.YEAR]}年${today[Calendar.MONTH] + 1}月${d}日"
        assertEquals(label, calendar.findViewById<TextView>(R.id.tv_current_date).text)
        val view = calendar.findViewById<CalendarView>(R.id.calendarView)
        // Reads the view's private schemes map by reflection and renders each entry as day:scheme.
        fun marks() = (CalendarView::class.java.getDeclaredField("schemes").apply { isAccessible = true }.get(view) as Map<*, *>)
            .values.map { (it as com.haibin.calendarview.Calendar).let { c -> "${c.day}:${c.scheme}" } }
        // Two notes today give one mark, built from the first four characters of the 12:00 note's
        // title followed by "...".
        assertEquals(listOf("$d:今天中午..."), marks())
        val rv = calendar.findViewById<RecyclerView>(R.id.rv_calender)
        // Today's list runs latest first: 12:00, then 10:00.
        assertEquals(listOf("今天中午的笔记", "今天早上的事"), texts(rv, R.id.tv_note_title))
        val add = calendar.findViewById<View>(R.id.iv_calendar_add)
        assertEquals(View.VISIBLE, add.visibility)
        add.performClick()
        val now = Calendar.getInstance()
        val time = shadowOf(calendar).nextStartedActivity.getLongExtra("calendarTime", 0)
        // Compared in whole minutes: the extra must equal today's date at the current hour plus
        // the current minute.
        assertEquals(at(0, d, now[Calendar.HOUR_OF_DAY]) / 60_000 + now[Calendar.MINUTE], time / 60_000)
        rv.getChildAt(0).performClick()
        assertEquals("今天中午的笔记", shadowOf(calendar).nextStartedActivity.getParcelableExtra<NoteDetailsBean>("EXTRA_NOTE")!!.title)
        // back one month: the 15th carries its mark, choosing it lists its note, no add for a past day
        click(calendar.window.decorView, R.id.iv_pre_month)
        assertEquals(listOf("15:上个月的..."), marks())
        // The today button shows once the view leaves the current month.
        assertEquals(View.VISIBLE, calendar.findViewById<View>(R.id.iv_calendar_today).visibility)
        val first = (today.clone() as Calendar).apply { add(Calendar.MONTH, -1); set(Calendar.DAY_OF_MONTH, 1) }
        // The grid starts on Sunday, so the 1st sits at index DAY_OF_WEEK - 1 and the 15th 14
        // cells later, in the same column two rows down; for a month starting on Wednesday, cell 3
        // + 14 = 17 is column 3, row 2.
        val cell = first[Calendar.DAY_OF_WEEK] - 1 + 14
        // The week bar is taken as 40dp high, and the month as six equal rows below it.
        val cw = view.width / 7f; val wb = 40 * view.resources.displayMetrics.density; val rh = (view.height - wb) / 6f
        val x = cw * (cell % 7) + cw / 2; val y = wb + rh * (cell / 7) + rh / 2
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        idle(300)
        assertEquals(listOf("上个月的事"), texts(rv, R.id.tv_note_title))
        // For a past day the add button is gone.
        assertEquals(View.GONE, add.visibility)
        // forth two months: a later day may get a note; back to today
        click(calendar.window.decorView, R.id.iv_next_month)
        click(calendar.window.decorView, R.id.iv_next_month)
        // Two steps forward from last month lands on next month, where add is shown and no day is
        // marked.
        assertEquals(View.VISIBLE, add.visibility)
        assertEquals(emptyList<String>(), marks())
        click(calendar.window.decorView, R.id.iv_calendar_today)
        assertEquals(label, calendar.findViewById<TextView>(R.id.tv_current_date).text)
        // Back on the current month the today button hides again, and today's notes are listed
        // again.
        assertEquals(View.INVISIBLE, calendar.findViewById<View>(R.id.iv_calendar_today).visibility)
        assertEquals(listOf("今天中午的笔记", "今天早上的事"), texts(rv, R.id.tv_note_title))
    }

    @Test
    fun search() {
        // Each note matches one keyword, each through a different field: title, content text, tag.
        note("买菜清单", 1, 1_000L)
        note("周报", 2, 2_000L, text = "明天开会讨论预算")
        note("杭州", 1, 3_000L, tag = "旅行")
        home()
        click(main.window.decorView, R.id.tv_search)
        var search = next(SearchNoteActivity::class.java)
        fun find(key: String): List<String> {
            search.findViewById<EditText>(R.id.et_search).setText(key)
            click(search.window.decorView, R.id.tv_search)
            return texts(search.findViewById(R.id.rv_search), R.id.tv_title)
        }
        assertEquals(listOf("买菜清单"), find("菜"))
        assertEquals(listOf("周报"), find("开会"))
        assertEquals(listOf("杭州"), find("旅行"))
        search.finish()
        // Rebuilt with no intent; the history written by the three searches has to show in the new
        // instance.
        search = Robolectric.buildActivity(SearchNoteActivity::class.java).setup().get()
        idle(300)
        val chips = search.findViewById<RecyclerView>(R.id.rv_history)
        // Chips run newest first.
        assertEquals(listOf("旅行", "开会", "菜"), texts(chips, R.id.tv_flow_lable))
        row(chips, R.id.tv_flow_lable, "开会").performClick()
        idle(300)
        assertEquals(listOf("周报"), texts(search.findViewById(R.id.rv_search), R.id.tv_title))
        // Searching a chip's keyword again moves it to the front, and the list stays at three
        // entries.
        assertEquals(listOf("开会", "旅行", "菜"), texts(chips, R.id.tv_flow_lable))
    }
}
