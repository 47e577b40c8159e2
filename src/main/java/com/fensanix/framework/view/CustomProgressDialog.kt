/*
 * Dialog built in code: a horizontal row holding a spinner and then the message.
 */
package com.fensanix.framework.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** A dialog that shows work in progress with a message; the user can't cancel it. */
class CustomProgressDialog(context: Context, message: String) : Dialog(context) {

    init {
        setCancelable(false)
        // 24 dp converted to pixels: at density 2 this gives 48.
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        setContentView(LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(ProgressBar(context))
            addView(TextView(context).apply {
                text = message
                // Start padding only, so the gap sits between spinner and text in either layout
                // direction.
                setPaddingRelative(padding, 0, 0, 0)
            })
        })
    }
}
