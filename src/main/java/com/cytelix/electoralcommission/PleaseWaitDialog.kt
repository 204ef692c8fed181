/*
 * Wraps an AlertDialog holding a spinner and a label. The dialog is built and shown during
 * construction, so a caller keeps the instance only to call dismiss later.
 */
package com.cytelix.electoralcommission

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

/**
 * Shows a modal, non-cancelable "Please wait..." dialog as soon as it is created.
 */
class PleaseWaitDialog(context: Context) {

    /**
     * Because setCancelable is false, back presses and outside taps leave the dialog open and only
     * dismiss closes it; the padding values are raw pixels, not dp.
     */
    private val dialog: AlertDialog = AlertDialog.Builder(context)
        .setView(LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(48, 48, 48, 48)
            addView(ProgressBar(context))
            addView(TextView(context).apply {
                text = "Please wait..."
                setPadding(48, 0, 0, 0)
            })
        })
        .setCancelable(false)
        .show()

    fun dismiss() {
        dialog.dismiss()
    }
}
