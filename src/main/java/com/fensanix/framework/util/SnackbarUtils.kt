package com.fensanix.framework.util

import android.view.View
import com.fensanix.framework.R
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

/**
 * Shows messages as snackbars, one after another: a message queued while another shows waits
 * until that one is dismissed.
 */
object SnackbarUtils {

    enum class Style(val background: Int) { Success(R.color.snackbar_success), Error(R.color.snackbar_error) }

    private val queue = ArrayDeque<Snackbar>()

    @JvmStatic
    fun queueSnackbar(view: View, message: String, style: Style) = queue(make(view, message, style))

    @JvmStatic
    fun queueSnackbar(view: View, message: String, action: String, onAction: (View) -> Unit, style: Style) =
        queue(make(view, message, style).setAction(action) { onAction(it) })

    private fun make(view: View, message: String, style: Style): Snackbar =
        Snackbar.make(view, message, Snackbar.LENGTH_LONG)
            .setBackgroundTint(view.context.getColor(style.background))
            .addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                override fun onDismissed(snackbar: Snackbar, event: Int) {
                    queue.remove(snackbar)
                    queue.firstOrNull()?.show()
                }
            })

    private fun queue(snackbar: Snackbar) {
        queue.addLast(snackbar)
        if (queue.size == 1) {
            snackbar.show()
        }
    }
}
