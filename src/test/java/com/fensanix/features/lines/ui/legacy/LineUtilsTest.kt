/*
 * Tests LineUtils' helpers: formatting a date for the API as year-month-day, finding a direction's
 * index in a list by its first field, and starting LinesListActivity with clear-top.
 */
package com.fensanix.features.lines.ui.legacy

import android.content.Intent
import com.fensanix.features.lines.DirectionObject
import com.fensanix.features.lines.ui.activity.LinesListActivity
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LineUtilsTest {

    @Test
    fun formatsDateAndFindsDirection() {
        val directions = listOf(DirectionObject("/d/in", "Inbound"), DirectionObject("/d/out", "Outbound"))

        assertEquals("2024-03-07", LineUtils.formatDateForApi(LocalDate(2024, 3, 7)))
        // Matching goes by the first field only, so a probe with an empty name still finds
        // "Outbound" at index 1.
        assertEquals(1, LineUtils.getDirectionChoice(directions, DirectionObject("/d/out", "")))
        // A direction that is not in the list, or an empty list, falls back to index 0 rather than
        // failing.
        assertEquals(0, LineUtils.getDirectionChoice(directions, DirectionObject("/d/none", "")))
        assertEquals(0, LineUtils.getDirectionChoice(emptyList(), DirectionObject("/d/out", "")))
    }

    @Test
    fun opensLinesListOnTopOfTheStack() {
        val activity = Robolectric.buildActivity(LinesListActivity::class.java).setup().get()

        LineUtils.startTimetablesActivity(activity)

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(LinesListActivity::class.java.name, started.component!!.className)
        // Masking with the flag checks only that clear-top is set, so other flags on the intent do
        // not break the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }
}
