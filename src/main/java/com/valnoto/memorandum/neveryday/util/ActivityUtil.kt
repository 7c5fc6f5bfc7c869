/*
 * Keeps a process-wide stack of activities that callers push themselves onto, so one can be found
 * by class or all can be finished together.
 */
package com.valnoto.memorandum.neveryday.util

import android.app.Activity
import java.util.Stack

object ActivityUtil {
    private val activityStack = Stack<Activity>()

    @JvmStatic
    fun getInstance() = this

    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    fun finishActivity(activity: Activity) {
        activityStack.remove(activity)
        if (!activity.isFinishing) activity.finish()
    }

    /**
     * Matches the exact runtime class, not subclasses. Returns the most recently added match, or
     * null.
     */
    fun getActivity(cls: Class<out Activity>): Activity? = activityStack.lastOrNull { it.javaClass == cls }

    fun finishAllActivity() {
        activityStack.forEach { if (!it.isFinishing) it.finish() }
        activityStack.clear()
    }
}
