package com.valnoto.memorandum.neveryday.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valnoto.memorandum.neveryday.R

class ProgressDialogFragment : DialogFragment() {
    /**
     * Null until show is called; onViewCreated then falls back to R.string.loaing.
     */
    private var messageResId: Int? = null

    companion object {
        fun newInstance(): ProgressDialogFragment {
            return ProgressDialogFragment()
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_progress_dialog, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The message set in show is read here, so show must store it before the dialog view is
        // created.
        val tvMessage = requireView().findViewById<TextView>(R.id.tvMessage)
        tvMessage.text = getString(messageResId ?: R.string.loaing)
    }

    fun show(fragmentManager: FragmentManager, messageResId: Int, isCancelable: Boolean = false) {
        this.messageResId = messageResId
        // Defaults to non-cancelable, so the dialog stays until dismissProgressDialog is called.
        setCancelable(isCancelable)
        try {
            // Exceptions from showing, such as after state is saved, are caught and printed, so
            // the dialog is then just not shown. showNow adds it at once, so a dismiss right
            // after finds it added.
            showNow(fragmentManager, "progressDialogFragment")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
