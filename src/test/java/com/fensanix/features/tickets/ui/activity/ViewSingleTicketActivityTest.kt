/*
 * Robolectric tests for ViewSingleTicketActivity, using ServerRule's ticketing server and the
 * app's puffin component. given() signs in a user, puts ticket maps on the server, and fetches
 * them through the ticket service into the local ticket source, where the activity reads them.
 * open() builds the launch intent with the ticket id, widget flag and activate flag, and keeps its
 * controller for later pause and resume. confirm() waits until the screen's own refresh has
 * rescheduled the heartbeat work before pressing activate. The other helpers read snackbars and
 * started activities, and move the main looper's clock forward.
 */
package com.fensanix.features.tickets.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.work.WorkManager
import com.fensanix.ServerRule
import com.fensanix.api.ApiResponse
import com.fensanix.awaitMain
import com.fensanix.features.tickets.api.TicketStatus.ACTIVE
import com.fensanix.features.tickets.api.TicketStatus.EXPIRED
import com.fensanix.features.tickets.api.TicketStatus.INACTIVE
import com.fensanix.features.verification.ui.activity.VerificationActivity
import com.fensanix.features.vouchers.ui.activity.VoucherGiftActivity
import com.fensanix.framework.util.resolveColor
import com.fensanix.puffin.R
import com.fensanix.puffin.di.puffinComponent
import java.io.ByteArrayOutputStream
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class ViewSingleTicketActivityTest {

    @get:Rule
    val server = ServerRule()

    private val app get() = RuntimeEnvironment.getApplication()
    private val puffin get() = puffinComponent(app)
    private val service get() = puffin.ticketsHelper().service

    /**
     * The cast means any response other than Success fails the test with a cast error, and
     * runBlocking lets suspend service calls run from plain test code.
     */
    private fun <T> body(call: suspend () -> ApiResponse<T>) = runBlocking { (call() as ApiResponse.Success).body }

    private fun t(id: String, product: String = "cardiff-day") = mapOf("id" to id, "product" to product)

    /**
     * Activates directly on the server without going through the screen, to set up state or to
     * change it while the screen is open.
     */
    private fun activate(id: String) = body { service.activateTicket("/ticketing/users/current/tickets/$id/activate") }

    /** Gives a signed-in user these tickets on the server, and lets the app fetch and keep them. */
    private fun given(vararg tickets: Map<String, Any?>): MutableMap<String, Any?> {
        val user = server.signIn()
        // Each ticket becomes a mutable map, so the server can change it later, for example on
        // activation.
        user["tickets"] = tickets.map { it.toMutableMap() }.toMutableList()
        puffin.ticketsSource().saveTickets(body { service.getTickets() }.embeds!!.userTickets)
        return user
    }

    private lateinit var controller: ActivityController<ViewSingleTicketActivity>

    private fun open(id: String?, activate: Boolean = false, widget: Boolean = false): ViewSingleTicketActivity =
        Robolectric.buildActivity(ViewSingleTicketActivity::class.java, Intent(app, ViewSingleTicketActivity::class.java)
            .putExtra(ViewSingleTicketActivity.EXTRA_SELECTED_TICKET_ID, id)
            .putExtra(ViewSingleTicketActivity.EXTRA_WIDGET_LAUNCH, widget)
            .putExtra(ViewSingleTicketActivity.EXTRA_ACTIVATE_LAUNCH, activate)).create().also {
                controller = it
                // As on Android, an activity that finishes in onCreate goes no further.
                if (!it.get().isFinishing) it.start().postCreate(null).resume().visible()
            }.get()

    /**
     * The ids of the "heartbeat" unique work; a reschedule gives a new id, so any change in the
     * list marks one.
     */
    private fun heartbeats() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("heartbeat").get().map { it.id }

    /**
     * Opens the ticket to activate it and confirms, once the screen's own refresh is in (it
     * schedules the reminders anew; WorkManager outlives a test).
     */
    private fun confirm(id: String, meanwhile: () -> Unit = {}): ViewSingleTicketActivity {
        // The ids are taken before the activity opens, so a reschedule done by the screen shows up
        // as a difference.
        val before = heartbeats()
        return open(id, activate = true).also {
            assertTrue(it.shows(R.id.activate_layout))
            awaitMain { heartbeats() != before }
            // meanwhile runs after the refresh but before the confirm, so a test can change the
            // server's state in between.
            meanwhile()
            it.findViewById<View>(R.id.carry_on_activation_button).performClick()
        }
    }

    /**
     * Null when the activity started nothing.
     */
    private fun next(activity: ViewSingleTicketActivity) = shadowOf(activity).nextStartedActivity?.component?.className

    /**
     * idleFor moves the looper's clock forward 500 ms and runs the tasks that fall due.
     */
    private fun tick() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    private fun ViewSingleTicketActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun ViewSingleTicketActivity.shows(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** The snackbar's message and action; it is then left to time out, so the next one shows. */
    private fun snackbar(activity: ViewSingleTicketActivity): String {
        awaitMain { activity.findViewById<View>(com.google.android.material.R.id.snackbar_text) != null }
        val shown = activity.text(com.google.android.material.R.id.snackbar_text) + "|" +
            activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_action).text
        // Five seconds is enough for the snackbar to time out, so a following snackbar can be
        // shown and read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        return shown
    }

    @Test
    fun activatingShowsTheLiveTicket() {
        val user = given(t("t1") + ("passengers" to "Ann"))
        @Suppress("UNCHECKED_CAST")
        (user["verifications"] as MutableList<Any?>).add(mapOf("id" to "p1", "folder" to "photo", "status" to "verified"))
        server.server.store.images["p1"] = ByteArrayOutputStream()
            .also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val activity = confirm("t1")
        // Saved before time moves on, so the screen's next refresh comes after the activation.
        awaitMain { puffin.ticketsSource().getTicket("t1")!!.statusForTicket == ACTIVE }
        // Time moves on as well: Picasso hands over its pictures in timed batches.
        awaitMain { tick(); activity.shows(R.id.qr_code) && activity.findViewById<ImageView>(R.id.user_picture).drawable != null }

        val ticket = puffin.ticketsSource().getTicket("t1")!!
        // The word container's content description carries the current word, so the test can match
        // it against the saved ticket.
        assertEquals(ticket.currentWord!!.word, activity.findViewById<View>(R.id.word_container).contentDescription)
        assertEquals("Cardiff", activity.text(R.id.ticket_coverage))
        assertEquals(Color.parseColor("#1565C0"), (activity.findViewById<View>(R.id.ticket_toolbar).background as ColorDrawable).color)
        assertEquals("1 × Adult", (activity.findViewById<ViewGroup>(R.id.passenger_classes).getChildAt(0) as TextView).text)
        assertEquals("Ann", activity.text(R.id.passenger_class_passengers))
        assertEquals("23", activity.text(R.id.hours))
        assertTrue(activity.text(R.id.current_time).matches(Regex("\\d\\d:\\d\\d:\\d\\d")))

        // Back from under a dialog-style screen, offline: the word and the raised brightness return.
        tick(); tick()
        server.server.stop()
        // Pausing and resuming with the server stopped checks that the word and the brightness
        // come back without a network call.
        controller.pause().resume()
        assertTrue(activity.shows(R.id.word_container))
        assertEquals(0.75f, activity.window.attributes.screenBrightness, 0f)
    }

    @Test
    fun inactiveExpiredAndUnknownTicketsLeaveTheScreen() {
        given(t("t1"), t("old") + ("expiry" to "2020-01-01T00:00:00Z"))

        // An expired ticket goes to ExpiredTicketActivity, and an inactive one opened without the
        // activate flag goes to TicketDetailsActivity.
        assertEquals(ExpiredTicketActivity::class.java.name, next(open("old")))
        assertEquals(TicketDetailsActivity::class.java.name, next(open("t1")))
        // A missing id and an unknown id both finish in onCreate without starting anything.
        for (id in listOf(null, "unknown")) {
            val activity = open(id)
            assertTrue(activity.isFinishing)
            assertNull(next(activity))
        }
        // Launched from a widget, there is no ticket list below to return to, so it is opened.
        assertEquals(MyTicketsActivity::class.java.name, next(open("unknown", widget = true)))
    }

    @Test
    fun travelHeldByAnotherDeviceReturnsToTheTicketList() {
        // Marking travel as held by another device makes the activation screen send the user back
        // to the ticket list.
        given(t("t1"))["travelDevice"] = "another-phone"
        val activity = open("t1", activate = true)

        // The wait ticks the clock on each pass, since the finish comes only after timed work has
        // run.
        awaitMain { tick(); activity.isFinishing }
        assertEquals(MyTicketsActivity::class.java.name, next(activity))
    }

    @Test
    fun giftAndVerificationButtonsOpenTheirScreens() {
        // The "student-week" product needs verification, which shows the verification prompt
        // instead of the activation and ticket layouts.
        given(t("t1"), t("s1", "student-week"))
        val gift = open("t1", activate = true)
        gift.findViewById<View>(R.id.gift_ticket).performClick()
        val voucher = shadowOf(gift).nextStartedActivity
        assertEquals(VoucherGiftActivity::class.java.name, voucher.component!!.className)
        // The gift screen receives the ticket id under this extra key.
        assertEquals("t1", voucher.getStringExtra("extra.ticket_id"))

        val student = open("s1", activate = true)
        assertEquals("Send a photo of your student card to travel", student.text(R.id.verification_required_text))
        assertTrue(!student.shows(R.id.activate_layout) && !student.shows(R.id.activate_display_ticket))
        student.findViewById<View>(R.id.get_verified_button).performClick()
        assertEquals(VerificationActivity::class.java.name, next(student))
    }

    @Test
    fun refusedActivationRefreshesAndOtherFailuresSaySo() {
        given(t("h1", "network-hour"), t("w1", "withdrawn"), t("n1"))
        // The ticket is activated on the server between the refresh and the confirm, so the
        // screen's own request is refused, and it then refreshes and shows the live ticket.
        val refreshed = confirm("h1") { activate("h1") } // activated elsewhere meanwhile
        awaitMain { refreshed.shows(R.id.qr_code) }
        assertEquals(ACTIVE, puffin.ticketsSource().getTicket("h1")!!.statusForTicket)
        // A withdrawn product gives a message with no action, so nothing follows the separator.
        assertEquals("This ticket's product is no longer sold|", snackbar(confirm("w1")))
        server.server.stop()
        // Offline, the screen's own refresh schedules nothing to wait for.
        val offline = open("n1", activate = true).apply { findViewById<View>(R.id.carry_on_activation_button).performClick() }
        assertEquals("No connection. Check your network and try again.|Retry", snackbar(offline))
    }

    @Test
    fun statusFollowsActivationAndExpiry() {
        val past = "2020-01-01T00:00:00Z"
        // "new" stays inactive and "act" is activated, while "old" (activated and expired) and
        // "late" (never activated, with a past expiry) both count as expired.
        given(t("new"), t("act"), t("old") + mapOf("activationDate" to past, "expiry" to past), t("late") + ("expiry" to past))
        activate("act")

        val status = body { service.getTickets() }.embeds!!.userTickets.associate { it.id to it.statusForTicket }
        assertEquals(mapOf("new" to INACTIVE, "act" to ACTIVE, "old" to EXPIRED, "late" to EXPIRED), status)
    }

    @Test
    fun countdownTurnsToTheErrorColourInTheLastHour() {
        given(t("day"), t("hour", "network-hour"))
        fun colour(id: String): Int {
            val v = List(11) { TextView(app) }
            // setCountdown fills eleven text views, and only the first one's colour is checked.
            ViewSingleTicketActivity.setCountdown(app, activate(id), v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10])
            return v[0].currentTextColor
        }
        assertEquals(resolveColor(R.attr.text_base1_primary, app), colour("day"))
        // A network-hour ticket is within its last hour as soon as it is activated, so its
        // countdown takes the error colour, while a day ticket keeps the base text colour.
        assertEquals(resolveColor(R.attr.error_primary, app), colour("hour"))
    }
}
