/*
 * A shared Runnable singleton whose run does nothing.
 */
package com.valnoto.memorandum.neveryday.ui.input

object NoOpRunnable : Runnable {
    override fun run() {
    }

}
