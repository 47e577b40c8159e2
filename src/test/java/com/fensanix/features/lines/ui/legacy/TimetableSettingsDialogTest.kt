/*
 * Robolectric tests for TimetableSettingsDialog. Each test opens it with direction index 1, a
 * stops choice, a date and directions built from the given names, and records every callback as a
 * triple of direction index, day and stops choice. The helpers click a view and then idle the main
 * looper, so the changes a click causes are applied before anything is checked. The tests cover
 * picking a row, Now and Cancel, rows that are hidden, and the date pager's arrow limits.
 */
package com.fensanix.features.lines.ui.legacy

import android.os.Looper
import android.view.View
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.fensanix.features.lines.DirectionObject
import com.fensanix.features.lines.ui.legacy.TimetableSettingsDialog.StopsChoice
import com.fensanix.moose.R
import com.fensanix.moose.di.MooseConstants
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TimetableSettingsDialogTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val today = LocalDate()
    private val results = mutableListOf<Triple<Int, LocalDate, StopsChoice>>()

    /**
     * Each name becomes a direction with href "/d/<name>", and since index 1 is preselected, the
     * second name's row starts checked.
     */
    private fun open(date: LocalDate, vararg names: String, stops: StopsChoice = StopsChoice.Major) =
        TimetableSettingsDialog(activity, 1, stops, date, ArrayList(names.map { DirectionObject("/d/$it", it) })) { d, day, s ->
            results += Triple(d, day, s)
        }.apply { show(); idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun TimetableSettingsDialog.view(id: Int) = findViewById<View>(id)!!
    private fun TimetableSettingsDialog.click(id: Int) = view(id).performClick().also { idle() }

    @Test
    fun picksDirectionDateAndStops() {
        val dialog = open(today.plusDays(2), "A", "B", "C")
        val list = dialog.view(R.id.direction_list) as RecyclerView
        // The lambda re-reads the three laid-out rows on each call, so it shows the radio state
        // after clicks.
        val rows = { (0..2).map { (list.getChildAt(it) as RadioButton).run { "$text $isChecked" } } }
        assertEquals(listOf("A false", "B true", "C false"), rows())

        list.getChildAt(2).performClick()
        idle()
        assertEquals(listOf("A false", "B false", "C true"), rows())
        dialog.click(R.id.done_button)

        // The reported index is the clicked row 2, and the date and stops choice come back
        // unchanged from what the dialog was opened with.
        assertEquals(listOf(Triple(2, today.plusDays(2), StopsChoice.Major)), results)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun nowReportsTodayCancelNothingAndRowsHide() {
        // timetableAllSwitch is global state that outlives the test, so it is set back to true in
        // finally even when an assertion fails.
        MooseConstants.timetableAllSwitch = false
        try {
            val dialog = open(today.plusDays(5), "A", stops = StopsChoice.All)
            // With a single direction the direction list is hidden, and with the switch off the
            // major/minor row is hidden.
            assertEquals(View.GONE, dialog.view(R.id.direction_list).visibility)
            assertEquals(View.GONE, dialog.view(R.id.major_minor_selection_container).visibility)
            dialog.click(R.id.now_button)
            open(today, "A", "B").click(R.id.cancel_button)
        } finally {
            MooseConstants.timetableAllSwitch = true
        }
        // Cancel reports nothing, so the only triple is Now's: index 1, today rather than the
        // opened date, and the All choice that was passed in.
        assertEquals(listOf(Triple(1, today, StopsChoice.All)), results)
    }

    @Test
    fun arrowsMoveThePageAndStopAtTheEnds() {
        // A date before today opens on page 0, and the left arrow cannot go below it.
        val dialog = open(today.minusDays(1))
        val pager = dialog.view(R.id.date_settings_pager) as ViewPager
        dialog.click(R.id.left_arrow)
        assertEquals(0, pager.currentItem)
        dialog.click(R.id.right_arrow)
        // The Now button is invisible once the pager is off the first page.
        assertEquals(View.INVISIBLE, dialog.view(R.id.now_button).visibility)
        repeat(20) { dialog.click(R.id.right_arrow) }
        dialog.click(R.id.done_button)

        // One click and twenty more to the right stop at the last page, which Done reports as 13
        // days after today, so the pages run from today through today plus 13.
        assertEquals(today.plusDays(13), results.single().second)
    }
}
