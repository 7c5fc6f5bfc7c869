/*
 * Shows a month calendar with the notes of the selected day listed below it and every day that has
 * notes marked on the grid. The selected year, month and day are kept in fields that
 * onCalendarSelect updates. onResume and onCalendarSelect both send the selected day and that
 * month's date range to the view model. startObserve turns the day results into adapter rows and
 * the month results into calendar markers. initData dereferences the adapter created in initView,
 * so it relies on initView having run first.
 */
package com.valnoto.memorandum.neveryday.ui.home

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.haibin.calendarview.CalendarView
import com.dorvonix.ok.utils.SPUtils
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.adapter.CalendarAdapter
import com.valnoto.memorandum.neveryday.bean.NoteDetailsBean
import com.valnoto.memorandum.neveryday.ui.base.BaseVMActivity
import com.valnoto.memorandum.neveryday.ui.input.NewNoteActivity
import com.valnoto.memorandum.neveryday.util.DateUtil
import com.valnoto.memorandum.neveryday.util.StatusBarUtil
import com.valnoto.memorandum.neveryday.vm.NoteViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.activity_calendar.*
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CalendarActivity : BaseVMActivity<NoteViewModel>(),
    CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener {
    override fun initVM(): NoteViewModel {
        return getViewModel()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_calendar
    }

    /**
     * Selected date as reported by the calendar view, starting at today; every query and date
     * string below is built from these three values.
     */
    var chooseDay: Int = 0
    var chooseMonth: Int = 0
    var chooseYear: Int = 0
    var currentTime = ""
    var currentDate = ""
    var adapter: CalendarAdapter? = null
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_title)
        val linearLayoutManager = LinearLayoutManager(this@CalendarActivity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_calender.layoutManager = linearLayoutManager
        adapter = CalendarAdapter()
        rv_calender.adapter = adapter
        calendarView.setOnCalendarSelectListener(this)
        calendarView.setOnYearChangeListener(this)
        // Day mode sets both the week colors and the text colors; night mode sets only the week
        // colors and leaves the text colors as they are.
        if (!SPUtils.getInstance().getBoolean("isNight", false)) {
            calendarView.setWeeColor(
                resources.getColor(R.color.f4fef6_2a2a2a_white),
                resources.getColor(R.color.color_383838)
            )
            calendarView.setTextColor(
                resources.getColor(R.color.color_ffffff),
                resources.getColor(
                    R.color.color_888888
                ), resources.getColor(R.color.color_383838),
                resources.getColor(R.color.color_DE4C4C), resources.getColor(R.color.color_DE4C4C)
            )
        } else {
            calendarView.setWeeColor(
                resources.getColor(R.color.f4fef6_2a2a2a_black),
                resources.getColor(R.color.color_ffffff)
            )
        }
        chooseYear = calendarView.curYear
        chooseMonth = calendarView.curMonth
        chooseDay = calendarView.curDay
        // currentTime is later compared with the selected label to decide whether the "today"
        // button shows. currentDate is the lower bound for allowing new notes.
        currentTime = "${chooseYear}年${chooseMonth}月${chooseDay}日"
        currentDate = "$chooseYear-$chooseMonth-$chooseDay"
        tv_current_date.text = currentTime
        val c = Calendar.getInstance()
        c.time = Date()
        var weekDay = c[Calendar.DAY_OF_WEEK]
        // DAY_OF_WEEK is Sunday-based regardless of locale; map to Monday = 1 .. Sunday = 7
        weekDay = weekDay - 1
        if (weekDay == 0) {
            weekDay = 7
        }
        // Example: Sunday gives DAY_OF_WEEK 1, which becomes 0 and then 7, picking index 6, the
        // last label in the Monday-first list.
        tv_title.text = mutableListOf<String>("周一", "周二", "周三", "周四", "周五", "周六", "周日")[weekDay - 1]
    }

    override fun onResume() {
        super.onResume()
        // Runs both queries again each time the screen comes back to the front, so notes added or
        // edited in NewNoteActivity appear in the list and on the grid.
        val selectedDay = DateUtil.getStringToDate("$chooseYear/$chooseMonth/$chooseDay")
        mViewModel.queryCalender(selectedDay)
        val calendar = Calendar.getInstance()
        // clear() leaves the day at 1 and the time at midnight. Calendar.MONTH is zero-based, so
        // setting it to the selected month number lands on the next month: month 2 gives index 2,
        // which is the first of March. That date becomes the upper bound, paired with the first of
        // the selected month.
        calendar.clear()
        calendar[Calendar.YEAR] = chooseYear
        calendar[Calendar.MONTH] = chooseMonth// 2月份是3月
        val sdf = SimpleDateFormat("yyyy/MM/dd")
        val maxDate = sdf.format(calendar.time)
        val month1 = DateUtil.getStringToDate("$chooseYear/$chooseMonth/1")
        val month2 = DateUtil.getStringToDate(maxDate)
        mViewModel.queryMonthCalender(month1, month2)
    }

    override fun initData() {
        iv_back.setOnClickListener { finish() }
        iv_pre_month.setOnClickListener { calendarView.scrollToPre() }
        iv_next_month.setOnClickListener { calendarView.scrollToNext() }
        iv_calendar_add.setOnClickListener {
            val date = Date()
            // The new note's time is the selected day combined with the current hour and minute.
            val noteTime =
                DateUtil.getStringToDate("$chooseYear/$chooseMonth/$chooseDay ${date.hours}:${date.minutes}","yyyy/MM/dd HH:mm")
            startActivity<NewNoteActivity>("calendarTime" to noteTime)
        }
        iv_calendar_today.setOnClickListener {
            calendarView.scrollToCurrent()
            // Hidden here because the target is now today.
            iv_calendar_today.visibility = View.INVISIBLE
        }
        // Tapping a row opens the editor with that note under EXTRA_NOTE, while the add button
        // passes only a time under calendarTime.
        adapter!!.setOnItemClickListener { adapter, _, position ->
            startActivity<NewNoteActivity>("EXTRA_NOTE" to adapter.getItem(position))
        }
    }

    override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar?) {
    }

    override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar?, isClick: Boolean) {
        calendar!!.apply {
            chooseYear = year
            chooseMonth = month
            chooseDay = day
            val chooseTime = "${chooseYear}年${chooseMonth}月${chooseDay}日"
            val endDate = "$chooseYear-$chooseMonth-$chooseDay"
            tv_current_date.text = chooseTime
            // The today button shows only when the selected label differs from the label for today
            // built in initView.
            if (chooseTime != currentTime) {
                iv_calendar_today.visibility = View.VISIBLE
            } else {
                iv_calendar_today.visibility = View.INVISIBLE
            }
            val selectedDay = DateUtil.getStringToDate("$chooseYear/$chooseMonth/$chooseDay")
            mViewModel.queryCalender(selectedDay)
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            // currentDate is today's date in yyyy-M-d form. If today is after the selected day, that day is
            // in the past and the add button is removed.
            val bt = sdf.parse(currentDate)
            val et = sdf.parse(endDate)
            // after() is false for the same day, so today keeps the add button. Example: if today
            // is the 5th and the 4th is selected, today parses to the later date and the button is
            // removed.
            if (bt.after(et)) {
                iv_calendar_add.visibility = View.GONE
            } else {
                iv_calendar_add.visibility = View.VISIBLE
            }
            // Same month range as in onResume, rebuilt for the newly selected month. This local
            // shadows the library Calendar passed into the method.
            val calendar = Calendar.getInstance()
            calendar.clear()
            calendar[Calendar.YEAR] = chooseYear
            calendar[Calendar.MONTH] = chooseMonth// 2月份是3月
            val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd")
            val maxDate = simpleDateFormat.format(calendar.time)
            val month1 = DateUtil.getStringToDate("$chooseYear/$chooseMonth/1")
            val month2 = DateUtil.getStringToDate(maxDate)
            mViewModel.queryMonthCalender(month1, month2)
        }
    }

    override fun onYearChange(year: Int) {
    }

    override fun startObserve() {
        mViewModel.calendarList.observe(this, Observer<List<NoteDetailsBean>> {
            // The day list shows the newest notes first.
            val data = it.sortedByDescending { it.createTime }
            adapter!!.setList(data)
        })
        mViewModel.monthCalendarList.observe(this, Observer<List<NoteDetailsBean>> {
            val data = it.sortedByDescending { it.createTime }
            val sdf = SimpleDateFormat("yyyy/MM/dd") // 得到年月日
            // Builds one marker per day. Because the list is sorted newest first and later notes
            // on a date already seen are skipped, each day shows the title of its newest note. The
            // map key is the marker's own toString(), taken from a separate but identical
            // instance.
            val map = hashMapOf<String, com.haibin.calendarview.Calendar>()
            val schemeList = arrayListOf<String>()
            data.forEach {
                val date: String = sdf.format(it.createTime)
                val time = date.split("/")
                var content = it.title
                // Titles longer than four characters are cut to four plus an ellipsis, so Shopping
                // becomes Shop...
                if (content.length > 4) content = content.substring(0, 4) + "..."
                if (!schemeList.contains(date)) {
                    map[getSchemeCalendar(
                        time[0].toInt(),
                        time[1].toInt(),
                        time[2].toInt(),
                        content
                    ).toString()] = getSchemeCalendar(
                        time[0].toInt(),
                        time[1].toInt(),
                        time[2].toInt(),
                        content
                    )
                    schemeList.add(date)
                }
            }
            calendarView.setSchemeDate(map)
        })
    }

    /**
     * Builds a marker day that carries the given text as its scheme label, colored with the accent
     * color.
     */
    private fun getSchemeCalendar(year: Int, month: Int, day: Int, text: String): com.haibin.calendarview.Calendar {
        val calendar = com.haibin.calendarview.Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.scheme = text
        calendar.schemeColor = resources.getColor(R.color.colorAccent)
        return calendar
    }
}
