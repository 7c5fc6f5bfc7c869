package com.valnoto.memorandum.neveryday

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Runs the main looper [millis] ahead, letting Room and network threads post their results in between. */
fun idle(millis: Long = 0) {
    // Advances the looper clock by millis and runs what falls due.
    ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS)
    // 20 × 50 ms gives background threads a full second of real time, and the looper is drained
    // after each sleep.
    repeat(20) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
}

/** Answers the system permission prompt the activity opened, as a user tapping "allow" or "deny". */
fun answerPermissions(activity: Activity, grant: Boolean = true) {
    // If no request was started, there is nothing to answer.
    val request = shadowOf(activity).nextStartedActivityForResult ?: return
    val names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
    if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*names)
    // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED.
    shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent()
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { if (grant) 0 else -1 }))
}

/** Clears [data], runs [action], then idles the main looper until Room's background work has set a value. */
fun <T : Any> fetch(data: MutableLiveData<T>, action: () -> Unit): T {
    // Set to null first, so a value left from before cannot end the wait.
    data.value = null
    action()
    // Gives up after 10 s of real time.
    val end = System.currentTimeMillis() + 10_000
    while (data.value == null) {
        assertTrue("no value in time", System.currentTimeMillis() < end)
        Thread.sleep(5)
        shadowOf(Looper.getMainLooper()).idle()
    }
    return data.value!!
}
