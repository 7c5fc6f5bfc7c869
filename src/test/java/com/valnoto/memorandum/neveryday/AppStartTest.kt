/*
 * Drives the app's first launch under Robolectric on a 360 by 640 dp xhdpi screen with native
 * graphics. launch starts the stub server and builds SplashActivity from a launcher intent. It
 * then steps through the agreement dialog, the phone and storage permission prompts and the
 * splash, and builds MainActivity from the intent the splash started. At each step show prints the
 * visible texts of the dialog or activity window and saves it as a PNG; texts collects those
 * strings by walking the view tree depth-first. The start test checks the home tab titles, and
 * main runs the class through JUnitCore.
 */
package com.valnoto.memorandum.neveryday

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valnoto.memorandum.neveryday.ui.MainActivity
import com.valnoto.memorandum.neveryday.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.File
import kotlin.system.exitProcess

/**
 * The start: launches the app as the launcher does, with the stub server, as a new user meets it (agrees
 * to the first-run dialog, grants the permission prompts, waits out the splash) and ends on the home tab.
 * Prints each screen's visible texts and saves a PNG of each under target/screenshots.
 * `main` runs it outside surefire (the README's start command); surefire runs it as a test.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStartTest {

    /**
     * Runs after each test, so the server that launch starts on port 443 is stopped even when an
     * assertion fails.
     */
    @After
    fun stopServer() = StubServer.stop()

    @Test
    fun start() {
        // The titles must match in this exact order; getTabAt(it)!! relies on every index below
        // tabCount holding a tab.
        val main = launch()
        val tabs = main.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_category)
        assertEquals(listOf("全部", "随记", "工作", "待办"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
    }

    companion object {
        /**
         * The screenshot.dir system property overrides the folder; a relative path resolves
         * against the working directory.
         */
        private val shots = File(System.getProperty("screenshot.dir", "target/screenshots"))

        /** Runs the start and returns the MainActivity it ends on. */
        fun launch(): MainActivity {
            StubServer.start(443)
            val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
            // setup() runs create, start and resume, so the splash has already shown its first-run
            // dialog when idle is called.
            val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
            idle()
            // getLatestDialog is the most recently shown dialog, so this sequence only holds if
            // the splash shows agreement, phone and storage dialogs one after another.
            show("1-agreement", ShadowDialog.getLatestDialog())
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_agree).performClick()
            idle(600)
            show("2-permission-phone", ShadowDialog.getLatestDialog())
            // One answer per prompt: this one is for the phone permission, the next for storage.
            answerPermissions(splash)
            idle(600)
            show("3-permission-storage", ShadowDialog.getLatestDialog())
            answerPermissions(splash)
            idle()
            show("4-splash", splash)
            idle(5000)
            // Robolectric records the start of MainActivity without performing it; building
            // MainActivity from that recorded intent carries over whatever the splash put in it.
            val next = shadowOf(splash).nextStartedActivity
            val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
            idle(1000)
            show("5-home", main)
            return main
        }

        private fun show(name: String, screen: Any) {
            // Both dialogs and activities draw through their window's decor view; any other type
            // passed as screen fails the cast.
            val root = if (screen is Dialog) screen.window!!.decorView else (screen as Activity).window.decorView
            println("== $name: " + texts(root).joinToString(" | "))
            // A view that has not been laid out measures 0 by 0, and coerceAtLeast(1) keeps
            // createBitmap from rejecting it; such a screen saves as a 1 by 1 PNG.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            shots.mkdirs()
            // PNG is lossless, so the quality of 100 has no effect; a file with the same name is
            // overwritten.
            File(shots, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }

        /**
         * A hidden view drops its whole subtree. EditText and Button are TextViews too, so their
         * text counts, and blank strings are dropped. Leaf views that are not TextViews add
         * nothing.
         */
        private fun texts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }

        @JvmStatic
        fun main(args: Array<String>) {
            // RobolectricTestRunner still applies here through @RunWith, so this run matches the
            // surefire one.
            val result = JUnitCore.runClasses(AppStartTest::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            println("start: run=${result.runCount} failed=${result.failureCount}")
            // Exit status is 0 only when every test passed, so the start command can be checked by
            // a script.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
