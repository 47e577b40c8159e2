/*
 * Hosts SearchFragment in a bare activity, runs it against the ServerRule server and drives it
 * through the Otto bus. Tests post SearchTermChangedEvent, simulate GPS fixes through the shadow
 * LocationManager, and read the results list. A DeadEvent subscriber, registered after the
 * fragment is added, collects every event that no one handles; this is how the fragment's
 * selection and error events, and terms posted while it is not listening, reach events. The error
 * test stops the shared server and reuses its port for a bare server that answers 500.
 */
package com.fensanix.features.search.ui.fragment

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.ServerRule
import com.fensanix.awaitMain
import com.fensanix.features.search.api.NetworkErrorEvent
import com.fensanix.features.search.api.SearchErrorEvent
import com.fensanix.features.search.api.SearchFeedbackSelectedEvent
import com.fensanix.features.search.api.SearchResultSelectedEvent
import com.fensanix.features.search.api.SearchTermChangedEvent
import com.fensanix.features.search.ui.adapter.SearchResultAdapter
import com.fensanix.moose.R
import com.fensanix.moose.di.mooseComponent
import com.squareup.otto.DeadEvent
import com.squareup.otto.Subscribe
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchFragmentTest {

    @get:Rule
    val server = ServerRule()

    private val app get() = RuntimeEnvironment.getApplication()
    private val bus get() = mooseComponent(app).ottoBus
    /**
     * The controller is built when the test instance is made, set up in open() and paused later by
     * one test.
     */
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java)

    /** What the bus delivered to no subscriber: the fragment's events, and terms it did not hear. */
    private val events = mutableListOf<Any>()

    @Before
    fun open() {
        // Permissions are granted before the fragment is added, so it can listen for location
        // fixes as soon as it starts.
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)
        host.setup().get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, SearchFragment.newInstance()).commitNow()
        bus.register(object {
            @Subscribe
            fun on(event: DeadEvent) { events += event.event }
        })
    }

    private fun fix(lat: Double, lng: Double) {
        // Idling the main looper after the simulated fix delivers it to the fragment's listener
        // before the caller goes on.
        shadowOf(app.getSystemService(LocationManager::class.java))
            .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng })
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun post(term: String) = bus.post(SearchTermChangedEvent(term))

    private val list get() = host.get().findViewById<RecyclerView>(R.id.search_results)

    /**
     * These are the adapter's data, which can be checked before any row is laid out.
     */
    private val results get() = (list.adapter as SearchResultAdapter).searchResults

    /**
     * Each row is its name and distance text joined by a space, so rows without a distance end in
     * a space, as "My location " shows.
     */
    private fun rows() = (0 until list.childCount).map { list.getChildAt(it) }.map {
        "${it.findViewById<TextView>(R.id.search_result_name).text} ${it.findViewById<TextView>(R.id.search_result_distance).text}"
    }

    private fun searchAtQueenStreet() {
        fix(51.4822, -3.1704)
        post("cen")
        // Five rows: the my-location row, three matches and the feedback row.
        awaitMain { list.childCount == 5 }
    }

    @Test
    fun listsMatchingPlacesNearestFirst() {
        searchAtQueenStreet()

        // Matches are ordered by distance, and the distance is shown in metres below a kilometre
        // and as kilometres with one decimal beyond it.
        assertEquals(listOf("My location ", "Central Library 478 m", "Central Station 932 m", "Town Centre 4.9 km",
            app.getString(R.string.search_feedback) + " "), rows())
    }

    @Test
    fun resultAndFeedbackRowsPostTheirEvents() {
        searchAtQueenStreet()
        list.getChildAt(1).performClick()
        // Row 1 is the first match and row 4 the feedback row, and both clicks end up in events.
        list.getChildAt(4).performClick()

        val selected = events[0] as SearchResultSelectedEvent
        // The position is the row index, which counts the my-location row, so the first match is
        // 1.
        assertEquals("Central Library" to 1, selected.result!!.commonName to selected.position)
        assertEquals(51.4822, selected.userLocation!!.latitude, 0.0)
        // The debug text is the term, a blank line, then each row with the place's area in
        // brackets.
        assertEquals("Search term: cen\n\nMy location\nCentral Library (Cardiff) 478 m\nCentral Station (Cardiff) 932 m\n" +
            "Town Centre (Penarth) 4.9 km\n", (events[1] as SearchFeedbackSelectedEvent).debugInformation)
    }

    @Test
    fun termBeforeTheFixIsSearchedAgainEmptyClearsAndPausedHearsNothing() {
        // The term is posted before any fix, so the results arrive without distances, and the
        // later fix makes the fragment search again with them.
        post("cen")
        awaitMain { results.size == 3 }
        assertNull(results[0].distance)
        fix(51.4822, -3.1704)
        awaitMain { results[0].distance == "478" }

        post("")
        // An empty term clears the results at once, without waiting for the server.
        assertTrue(results.isEmpty())
        host.pause()
        // Once paused, the fragment no longer hears the bus, so this term becomes a dead event and
        // the only entry.
        post("cen")
        assertTrue(events.single() is SearchTermChangedEvent)
    }

    @Test
    fun serverErrorsAndNetworkFailuresArePosted() {
        // NaN coordinates make the server reject the location with the message checked next.
        fix(Double.NaN, Double.NaN)
        post("cen")
        awaitMain { events.isNotEmpty() }
        assertEquals("The location must be \"latitude,longitude\" in degrees", (events[0] as SearchErrorEvent).message)

        // The port is read before stopping, so the bare server can take the same address the app
        // calls.
        val port = URI(server.server.url).port
        server.server.stop()
        post("cen")
        awaitMain { events.size == 2 }
        assertTrue(events[1] is NetworkErrorEvent)

        // A server error without a message.
        val bare = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        // A length of -1 sends headers with no body, so the fragment falls back to the generic
        // server error string.
        bare.createContext("/") { it.sendResponseHeaders(500, -1); it.close() }
        bare.start()
        post("cen")
        awaitMain { events.size == 3 }
        // The bare server is stopped before the assertion, so a failing check cannot leave it
        // holding the port.
        bare.stop(0)
        assertEquals(app.getString(R.string.Error_Generic_Server_Error), (events[2] as SearchErrorEvent).message)
    }
}
