/*
 * Runs the stop departure board under Robolectric against a local test server that each test
 * starts through ServerRule. Tests open the board, mostly for "/stops/central", then spin the main
 * looper with awaitMain until the server's answers fill the views. They check the board,
 * favourites, dialogs, refresh, errors and launch paths. Some change the server's stored data, or
 * stop and restart the server, to steer what the board receives.
 */
package com.fensanix.features.departureboard.ui.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fensanix.ServerRule
import com.fensanix.awaitMain
import com.fensanix.features.departureboard.ui.view.DepartureBoardDialog
import com.fensanix.features.explore.ui.activity.ExploreActivity
import com.fensanix.features.favourites.api.repository.FavouritesRepository
import com.fensanix.moose.R
import com.fensanix.moose.view.LineListView
import java.net.URI
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.server.OperatorServer
import stubs.watch.PairedWatches

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class StopDepartureBoardActivityTest {

    /**
     * The rule starts a fresh server before each test and points the app's API URL at it, so tests
     * share no server state.
     */
    @get:Rule
    val server = ServerRule()

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * setup() takes the activity through create, start and resume, so loading has begun before
     * open returns.
     */
    private fun open(intent: Intent = StopDepartureBoardActivity.getIntent(app, "/stops/central", "Central")):
        ActivityController<StopDepartureBoardActivity> =
        Robolectric.buildActivity(StopDepartureBoardActivity::class.java, intent).setup()

    private fun StopDepartureBoardActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Only rows the list currently holds as child views are read, and rows without a destination
     * view are skipped.
     */
    private fun StopDepartureBoardActivity.destinations() = (0 until visitsList().childCount)
        .mapNotNull { visitsList().getChildAt(it).findViewById<TextView>(R.id.destination)?.text?.toString() }

    private fun StopDepartureBoardActivity.visitsList() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.visits)

    private fun StopDepartureBoardActivity.snackbarText() =
        getSnackbar().findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    @Test
    fun showsTheStopLinesDeparturesAndActiveDisruptionsOnly() {
        val activity = open().get()
        val alerts = activity.findViewById<android.view.ViewGroup>(R.id.alert_container)
        // Waits until both the departures and the alerts are shown before checking either.
        awaitMain { activity.destinations().isNotEmpty() && alerts.childCount > 0 }

        assertEquals("Central Station", activity.text(R.id.stop_common_name))
        assertEquals("Stand C1", activity.text(R.id.stand_indicator))
        assertEquals(2, activity.findViewById<LineListView>(R.id.lines_container).childCount)
        // Three departing buses; the one that terminates here is left out.
        assertEquals(setOf("Cardiff Bay", "Heath Hospital", "Penarth"), activity.destinations().toSet())
        // One alert row is expected, so alerts the board must leave out produce no row.
        assertEquals(1, alerts.childCount)
        assertEquals("Stand C1 moved", alerts.getChildAt(0).findViewById<TextView>(R.id.alert_title).text)
        // The first board opens the explanation once.
        assertTrue(ShadowDialog.getLatestDialog() is DepartureBoardDialog)
    }

    @Test
    fun favouriteIsKeptAcrossRecreationAndRemoved() {
        val controller = open()
        awaitMain { controller.get().destinations().isNotEmpty() }
        // Tapping the item stores the favourite at once, so the repository can be checked straight
        // after.
        shadowOf(controller.get()).clickMenuItem(R.id.action_favorite)
        assertTrue(FavouritesRepository(app).isFavourite("/stops/central"))

        // Recreating the activity checks that the favourite state is read back, shown by the
        // remove title, and not kept only in the old activity.
        controller.recreate()
        val menu = controller.get().getToolbar().menu
        // The favourite item may not be visible straight after recreation, so the test waits for
        // it.
        awaitMain { menu.findItem(R.id.action_favorite)?.isVisible == true }
        assertEquals(app.getString(R.string.access_remove_fav_stop), menu.findItem(R.id.action_favorite).title)
        shadowOf(controller.get()).clickMenuItem(R.id.action_favorite)
        assertFalse(FavouritesRepository(app).isFavourite("/stops/central"))
    }

    @Test
    fun infoOpensTheDialogAndTheStopGoesToTheWatch() {
        // A watch is paired before opening so that sending to the wearable has a target.
        PairedWatches.pair("watch-1")
        val activity = open().get()
        awaitMain { activity.destinations().isNotEmpty() }
        // Dismissing the explanation dialog shown on open makes sure the dialog checked next is
        // the one the info item opens.
        ShadowDialog.getLatestDialog()?.dismiss()

        shadowOf(activity).clickMenuItem(R.id.action_info)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        shadowOf(activity).clickMenuItem(R.id.action_send_to_wear)
        // The last message sent to the watch carries JSON whose href is the stop's href.
        assertEquals("/stops/central", JSONObject(PairedWatches.sent.last().data).getString("href"))
    }

    @Test
    fun swipeRefreshReloadsTheBoard() {
        val activity = open().get()
        awaitMain { activity.destinations().isNotEmpty() }
        @Suppress("UNCHECKED_CAST")
        val departures = server.server.store.data["departures"] as MutableList<Map<String, Any?>>
        departures.add(mapOf("stop" to "central", "line" to "6", "destination" to "Llandaff", "times" to listOf("00:01")))

        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.swipe_to_refresh_layout)
        // setRefreshing does not call the refresh listener, so the test reads the private listener
        // field and calls it as a swipe would.
        SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .let { (it.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh() }

        awaitMain { "Llandaff" in activity.destinations() }
    }

    @Test
    fun unknownStopShowsTheServersMessage() {
        val activity = open(StopDepartureBoardActivity.getIntent(app, "/stops/nowhere", "Nowhere")).get()

        // The snackbar shows the message text from the server's error answer.
        awaitMain { activity.snackbarText() == "There is no stop nowhere" }
    }

    @Test
    fun networkErrorStateRetriesOnceTheServerIsBack() {
        // The port is kept so that the restarted server answers at the URL the app already uses.
        val port = URI(server.server.url).port
        // Stopping the server before opening makes the first load fail with a network error.
        server.server.stop()
        val activity = open().get()
        awaitMain { activity.findViewById<View>(R.id.error_state).visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.generic_network_error), activity.text(R.id.error_title))

        // The new server reuses the old store, so the retry gets the same data.
        server.server = OperatorServer(server.server.store, port).start()
        activity.findViewById<View>(R.id.error_retry).performClick()

        awaitMain { activity.destinations().isNotEmpty() }
    }

    @Test
    fun missingExtrasFinishAndWidgetLaunchGoesBackToExplore() {
        // Only create runs; without the stop extras, the activity finishes during create.
        val withoutExtras = Robolectric.buildActivity(StopDepartureBoardActivity::class.java,
            Intent(app, StopDepartureBoardActivity::class.java)).create().get()
        assertTrue(withoutExtras.isFinishing)

        val activity = open(StopDepartureBoardActivity.getIntentFromWidget(app, "/stops/central", "Central")).get()
        activity.onBackPressed()

        // A board opened from the widget starts ExploreActivity when back is pressed, then
        // finishes itself.
        assertEquals(ExploreActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
