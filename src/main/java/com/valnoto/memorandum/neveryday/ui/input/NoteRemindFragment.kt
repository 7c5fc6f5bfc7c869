/*
 * Embeds a date-and-time picker directly in the fragment's own view and reports the chosen Date
 * through onTimeSelectListener. If the chosen time is earlier than the current time, the fragment
 * shows a toast and reports nothing. The picker is built in onViewCreated because it needs the
 * inflated root view as its decor view.
 */
package com.valnoto.memorandum.neveryday.ui.input

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.dorvonix.ok.utils.ToastUtils
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.ui.base.BaseFragment
import java.util.Date

class NoteRemindFragment : BaseFragment() {
    override fun setLayoutResId(): Int = R.layout.fragment_note_remind
    var onTimeSelectListener: ((Date) -> Unit)? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The type flags show year, month, day, hour and minute wheels but no seconds wheel.
        val pickerView = TimePickerBuilder(requireContext(),
            OnTimeSelectListener { date, _ ->
                if (date < Date()) ToastUtils.showLong("提醒时间已过时") else onTimeSelectListener?.invoke(
                    date
                )
            })
            .setDecorView(view as ViewGroup)
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .build()
        pickerView.show(view, false)
        // btnSubmit is looked up in the root view, and returnData passes the wheels' current
        // values to the OnTimeSelectListener above.
        view.findViewById<TextView>(R.id.btnSubmit)?.setOnClickListener {
            pickerView.returnData()
        }
    }

    override fun initView() {
    }

    override fun initData() {
    }

    companion object {
        fun newInstance() = NoteRemindFragment().apply {
            arguments = Bundle().apply {
            }
        }
    }
}
