/*
 * Builds long snackbars tinted by style and queues them per view, keeping each view's queue as a
 * tag under R.id.snackbar_queue so later calls on the same view find it. Every snackbar gets a
 * dismissal callback that drops it from the queue and shows the new head, so a view shows one at a
 * time.
 */
package com.fensanix.framework.util

import android.view.View
import com.fensanix.framework.R
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

/**
 * Shows a screen's messages as snackbars, one after another: a message queued while another
 * shows in the same view waits until that one is dismissed.
 */
object SnackbarUtils {

    /**
     * Each style holds a colour resource id, which make resolves against the view's context.
     */
    enum class Style(val background: Int) { Success(R.color.snackbar_success), Error(R.color.snackbar_error) }

    @JvmStatic
    fun queueSnackbar(view: View, message: String, style: Style) = queue(view, make(view, message, style))

    @JvmStatic
    fun queueSnackbar(view: View, message: String, action: String, onAction: (View) -> Unit, style: Style) =
        queue(view, make(view, message, style).setAction(action) { onAction(it) })

    private fun make(view: View, message: String, style: Style): Snackbar =
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).setBackgroundTint(view.context.getColor(style.background))

    private fun queue(view: View, snackbar: Snackbar) {
        @Suppress("UNCHECKED_CAST")
        val queue = view.getTag(R.id.snackbar_queue) as ArrayDeque<Snackbar>?
            ?: ArrayDeque<Snackbar>().also { view.setTag(R.id.snackbar_queue, it) }
        // Registered before queueing, so no snackbar can be dismissed without handing on to the
        // next one.
        snackbar.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
            override fun onDismissed(shown: Snackbar, event: Int) {
                queue.remove(shown)
                queue.firstOrNull()?.show()
            }
        })
        queue.addLast(snackbar)
        // A size of 1 means nothing else is waiting or showing in this view; otherwise the
        // dismissal of the one ahead shows this one.
        if (queue.size == 1) {
            snackbar.show()
        }
    }
}
