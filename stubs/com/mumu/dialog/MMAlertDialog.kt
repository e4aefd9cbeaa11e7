package com.mumu.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/**
 * Small replacement for the dialog library's MMAlertDialog, which is not served here: a plain AlertDialog
 * with a title, a message and two buttons.
 */
object MMAlertDialog {
    fun showDialog(
        context: Context?, title: String, message: String, cancelText: String, okText: String,
        cancelable: Boolean, cancelListener: (DialogInterface, Int) -> Unit, okListener: (DialogInterface, Int) -> Unit
    ): AlertDialog = AlertDialog.Builder(context).setTitle(title).setMessage(message)
        .setNegativeButton(cancelText, cancelListener).setPositiveButton(okText, okListener)
        .setCancelable(cancelable).show()
}
