/*
 * Robolectric tests that drive JourneyPlannerDateSettingsDialog through its views. Each test opens
 * the dialog with open(), which always starts it in ArriveBy mode at a given date-time and records
 * every callback pair in results. The test then sets the pickers or the depart/arrive row, presses
 * Done, Now or Cancel, and checks what was recorded. The clock-change test swaps the default zone
 * and fixes Joda's clock, and restores both in finally so later tests see the real ones.
 */
package com.fensanix.features.journeyplanner.ui.view

import android.os.Looper
import android.view.View
import android.widget.NumberPicker
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.fensanix.features.journeyplanner.ui.view.JourneyPlannerDateSettingsDialog.Choice
import com.fensanix.moose.R
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JourneyPlannerDateSettingsDialogTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val results = mutableListOf<Pair<Choice, DateTime>>()

    /**
     * Idling the main looper after show() runs queued layout and listener work, so the views found
     * next hold their initial values.
     */
    private fun open(date: DateTime) = JourneyPlannerDateSettingsDialog(activity, Choice.ArriveBy, date) { c, d ->
        results += c to d
    }.apply { show(); shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun picksDayTimeAndDepartOrArrive() {
        val day = LocalDate().plusDays(3)
        val dialog = open(day.toDateTime(LocalTime(14, 25)))
        val hours = dialog.findViewById<NumberPicker>(R.id.time_picker_hours)!!
        val minutes = dialog.findViewById<NumberPicker>(R.id.time_picker_minutes)!!
        // The pager's current item is the day offset from today, so a date three days ahead lands
        // on page 3, and the pickers start at the given 14:25.
        assertEquals(listOf(3, 14, 25), listOf(dialog.findViewById<ViewPager>(R.id.date_settings_pager)!!.currentItem, hours.value, minutes.value))

        // Choosing depart-at changes the reported choice away from the ArriveBy the dialog was
        // opened with, while the day chosen through the pager is kept.
        dialog.findViewById<View>(R.id.depart_at_selection_container)!!.performClick()
        hours.value = 9
        minutes.value = 5
        dialog.findViewById<View>(R.id.done_button)!!.performClick()

        assertEquals(listOf(Choice.DepartAt to day.toDateTime(LocalTime(9, 5))), results)
    }

    @Test
    fun nowReportsTheCurrentTimeAndCancelNothing() {
        // Now on a dialog set to tomorrow reports the current instant with the choice left at
        // ArriveBy, while Cancel on the second dialog reports nothing, so results holds exactly
        // one pair.
        open(DateTime().plusDays(1)).findViewById<View>(R.id.now_button)!!.performClick()
        open(DateTime()).findViewById<View>(R.id.cancel_button)!!.performClick()

        assertEquals(Choice.ArriveBy, results.single().first)
        // A five-second window allows for the time that passes between the click and this check.
        assertTrue(Math.abs(results.single().second.millis - System.currentTimeMillis()) < 5000)
    }

    @Test
    fun anHourSkippedByTheClockChangeGivesTheTimeAfterTheGap() {
        val zone = DateTimeZone.getDefault()
        DateTimeZone.setDefault(DateTimeZone.forID("Europe/London"))
        // Fixing Joda's clock at noon the day before makes "today" and the pager offsets the same
        // on every run, whatever the real date.
        DateTimeUtils.setCurrentMillisFixed(DateTime(2027, 3, 27, 12, 0).millis)
        try {
            // 01:30 on 28 March does not exist in London; it is 01:30 GMT, which is 02:30 BST.
            val dialog = open(DateTime(2027, 3, 28, 9, 0))
            dialog.findViewById<NumberPicker>(R.id.time_picker_hours)!!.value = 1
            dialog.findViewById<NumberPicker>(R.id.time_picker_minutes)!!.value = 30
            dialog.findViewById<View>(R.id.done_button)!!.performClick()

            assertEquals(DateTime(2027, 3, 28, 2, 30), results.single().second)
        } finally {
            DateTimeUtils.setCurrentMillisSystem()
            // The zone is restored after the clock so that no later test runs with either one left
            // changed, even when the assertion fails.
            DateTimeZone.setDefault(zone)
        }
    }
}
