package com.valnoto.memorandum.neveryday.dialog

import android.content.Context

/**
 * Builds the dialog from the block, shows it immediately, and returns it.
 */
fun Context.showAlertDialog(builderBlock: (CustomAlertDialog.Builder).() -> Unit): CustomAlertDialog {
    return CustomAlertDialog(this, CustomAlertDialog.Builder().also(builderBlock)).also { it.show() }
}
