/*
 * Fills a container with one inflated title-and-summary row per disruption alert, then shows the
 * container.
 */
package com.fensanix.moose.ui.helper

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fensanix.features.disruptions.api.DisruptionAlert
import com.fensanix.framework.util.inflate
import com.fensanix.moose.R

object DisruptionAlertHelper {

    /** Shows the alerts in the container, one row each, in place of any shown before. */
    @JvmStatic
    fun populateAlert(container: ViewGroup, alerts: List<DisruptionAlert>) {
        // Clearing first makes repeated calls replace the rows instead of adding to them.
        container.removeAllViews()
        alerts.forEach { alert ->
            val row = container.inflate(R.layout.item_disruption_alert, false)
            row.findViewById<TextView>(R.id.alert_title).text = alert.title
            row.findViewById<TextView>(R.id.alert_summary).text = alert.summary
            container.addView(row)
        }
        // The container is made visible even for an empty list, so it stays shown with no rows.
        container.visibility = View.VISIBLE
    }
}
