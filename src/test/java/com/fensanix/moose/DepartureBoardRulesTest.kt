/*
 * Checks the rules the departure board applies: filterActive keeps alerts whose validity window
 * holds the given time, filterHref keeps alerts naming the stop or one of its lines, and
 * LineListView lays lines out in rows and can cap how many show.
 */
package com.fensanix.moose

import android.view.View
import com.fensanix.features.disruptions.api.DisruptionAlert
import com.fensanix.features.lines.api.Line
import com.fensanix.moose.util.filterActive
import com.fensanix.moose.util.filterHref
import com.fensanix.moose.view.LineListView
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DepartureBoardRulesTest {

    private val now = DateTime(2025, 6, 1, 12, 0)

    @Test
    fun activeAlertsHaveStartedAndNotEnded() {
        val alerts = listOf(
            DisruptionAlert("open", validFrom = null, validTo = null),
            DisruptionAlert("current", validFrom = now, validTo = now.plusMinutes(1)),
            DisruptionAlert("ended", validFrom = now.minusDays(1), validTo = now),
            DisruptionAlert("future", validFrom = now.plusMinutes(1), validTo = null))

        // At noon: no bounds stays; validFrom equal to now counts as started; validTo equal to now
        // counts as ended; a start one minute ahead is not yet active.
        assertEquals(listOf("open", "current"), alerts.filterActive(now).map { it.id })
    }

    @Test
    fun alertsMatchTheStopOrOneOfItsLines() {
        val alerts = listOf(
            DisruptionAlert("stop", affected = listOf("/stops/a")),
            DisruptionAlert("line", affected = listOf("/lines/9")),
            DisruptionAlert("other", affected = listOf("/stops/b", "/lines/1")))

        // "other" names a different stop and a line not passed in, so it drops out; the kept
        // alerts stay in input order.
        assertEquals(listOf("stop", "line"), alerts.filterHref("/stops/a", listOf(Line("9", "/lines/9"))).map { it.id })
    }

    @Test
    fun lineListCountsRowsAndShowsTheChosenNumber() {
        val view = LineListView(RuntimeEnvironment.getApplication())
        view.setLines((1..12).map { Line("X$it") })
        // Width is exactly 300 pixels and the height spec 0 is UNSPECIFIED, so the measured height
        // is what the rows need.
        val measure = { view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), 0); view.measuredHeight }

        val allRows = measure()
        // Read after a measure, as again for the empty list below, so it reflects how twelve lines
        // wrapped into 300 pixels.
        val rows = view.rowCount
        view.rowsVisible = 1
        val oneRow = measure()

        assertTrue(rows > 1)
        assertTrue(oneRow < allRows)
        // With one row visible the height equals the first child's measured height.
        assertEquals(view.getChildAt(0).measuredHeight, oneRow)
        view.setLines(emptyList())
        measure()
        assertEquals(0, view.rowCount)
    }
}
