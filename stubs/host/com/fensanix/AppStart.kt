package com.fensanix

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.api.ApiResponse
import com.fensanix.features.departureboard.ui.activity.StopDepartureBoardActivity
import com.fensanix.features.permits.ui.activity.PermitsActivity
import com.fensanix.features.search.api.SearchTermChangedEvent
import com.fensanix.features.search.ui.fragment.SearchFragment
import com.fensanix.features.tickets.ui.activity.ViewSingleTicketActivity
import com.fensanix.framework.di.FrameworkConstants
import com.fensanix.moose.R
import com.fensanix.moose.di.mooseComponent
import com.fensanix.puffin.di.puffinComponent
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.server.OperatorServer
import stubs.server.Store
import stubs.watch.PairedWatches

/**
 * The app's start on Robolectric, which stands in for the Android host: Robolectric creates the
 * app's Application from the manifest; this starts the operator server stand-in, points the app
 * at it, signs in a user added to the stand-in's store and uses the app as a person would.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class AppStart {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("started ${app.javaClass.name}: buildName=${FrameworkConstants.buildName} configUrl=${FrameworkConstants.configUrl}")
        val server = OperatorServer(Store.load()).start()
        FrameworkConstants.apiUrl = server.url
        println("apiUrl=${FrameworkConstants.apiUrl} (the operator server stand-in)")
        server.store.addUser("try-token", "Try User", "try@example.com")
        puffinComponent(app).userRepository().setToken("try-token")
        try {
            verification(app)
            departureBoard(app)
            search(app)
            permits(server)
            ticket(app, server)
        } finally {
            server.stop()
        }
    }

    /** Writes what the screen shows to target/screens/[name].png. */
    private fun screenshot(activity: Activity, name: String) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: $file")
    }

    private fun departureBoard(app: Application) {
        PairedWatches.pair("try-watch")
        val intent = StopDepartureBoardActivity.getIntent(app, "/stops/central", "Central Station")
        val board = Robolectric.buildActivity(StopDepartureBoardActivity::class.java, intent).setup().get()
        val alerts = board.findViewById<ViewGroup>(R.id.alert_container)
        awaitMain { board.departureBoardAdapter.itemCount > 0 && alerts.childCount > 0 }
        ShadowDialog.getLatestDialog()?.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        println("departures of ${board.findViewById<TextView>(R.id.stop_common_name).text}: ${board.departureBoardAdapter.itemCount} rows, " +
            "alert: ${alerts.getChildAt(0).findViewById<TextView>(R.id.alert_title).text}")
        screenshot(board, "departure-board")
        shadowOf(board).clickMenuItem(R.id.action_send_to_wear)
        println("sent to the watch: ${PairedWatches.sent.last().data}")
    }

    private fun search(app: Application) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, SearchFragment.newInstance()).commitNow()
        shadowOf(app.getSystemService(LocationManager::class.java))
            .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 51.4822; longitude = -3.1704 })
        shadowOf(Looper.getMainLooper()).idle()
        mooseComponent(app).ottoBus.post(SearchTermChangedEvent("cen"))
        val list = host.findViewById<RecyclerView>(R.id.search_results)
        awaitMain { list.childCount == 5 }
        screenshot(host, "search")
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            println("search row: " + listOf(R.id.search_result_name, R.id.search_result_locality, R.id.search_result_distance)
                .joinToString(" | ") { row.findViewById<TextView>(it).text })
        }
    }

    private fun verification(app: Application) = runBlocking {
        val service = puffinComponent(app).verificationHelper().service
        val user = (service.getTicketingUser() as ApiResponse.Success).body
        println("user: ${user.name} <${user.email}>")
        val image = MultipartBody.Part.createFormData("file", "card.jpg", byteArrayOf(1).toRequestBody("image/jpeg".toMediaType()))
        println("upload: ${service.postVerificationImage(image, "student-card")}")
        val verifications = (service.getVerificationsWithLink(user.links.verifications!!.href) as ApiResponse.Success).body
        verifications.embeds!!.verifications.forEach { println("verification: ${it.folder} ${it.status} ${it.createdAt}") }
        val requirements = (service.getVerificationRequirementsWithLink(user.links.verificationRequirements!!.href) as ApiResponse.Success).body
        requirements.embeds!!.verificationRequirements.forEach { println("requirement: ${it.title}: ${it.summaryStr}") }
        val resent = service.resendVerificationEmail(user.links.resendVerificationEmail!!.href) as ApiResponse.Success
        println("resend: ${resent.body.string()}")
        println("user after resend: verificationEmailSentAt=${(service.getTicketingUser() as ApiResponse.Success).body.verificationEmailSentAt}")
    }

    /** Gives the try user two permits, opens the permits screen and saves it as a PNG. */
    private fun permits(server: OperatorServer) {
        server.store.users["try-token"]!!["permits"] = listOf(
            mapOf("name" to "Student travel", "validUntil" to "2030-07-31"),
            mapOf("name" to "Staff parking", "validUntil" to "2029-12-31"))
        val activity = Robolectric.buildActivity(PermitsActivity::class.java).setup().get()
        val list = activity.binding.permits
        awaitMain { list.childCount == 2 }
        println("permits screen (${activity.title}):")
        screenshot(activity, "permits")
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            println("  ${row.findViewById<TextView>(android.R.id.text1).text}: ${row.findViewById<TextView>(android.R.id.text2).text}")
        }
    }

    /** A day ticket bought by the try user: opened to activate, activated, then shown live. */
    private fun ticket(app: Application, server: OperatorServer) {
        val user = server.store.users["try-token"]!!
        user["tickets"] = mutableListOf(mutableMapOf<String, Any?>("id" to "try-1", "product" to "cardiff-day", "passengers" to "Try User"))
        // The operator has verified the user's photo (a plain placeholder picture here).
        val photo = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(0x8D, 0x6E, 0x63)) }
        server.store.images["try-photo"] = ByteArrayOutputStream().also { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        @Suppress("UNCHECKED_CAST")
        (user["verifications"] as MutableList<Any?>).add(mapOf("id" to "try-photo", "folder" to "photo", "status" to "verified"))
        val puffin = puffinComponent(app)
        val tickets = runBlocking { (puffin.ticketsHelper().service.getTickets() as ApiResponse.Success).body }
        puffin.ticketsSource().saveTickets(tickets.embeds!!.userTickets)
        val intent = Intent(app, ViewSingleTicketActivity::class.java)
            .putExtra(ViewSingleTicketActivity.EXTRA_SELECTED_TICKET_ID, "try-1")
            .putExtra(ViewSingleTicketActivity.EXTRA_ACTIVATE_LAUNCH, true)
        RuntimeEnvironment.setQualifiers("w400dp-h960dp")
        val activity = Robolectric.buildActivity(ViewSingleTicketActivity::class.java, intent).setup().get()
        fun text(id: Int) = activity.findViewById<TextView>(id).text
        println("ticket: ${text(R.id.ticket_name)}, asks to activate: ${text(R.id.carry_on_activation_button)}")
        activity.findViewById<View>(R.id.carry_on_activation_button).performClick()
        awaitMain {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            activity.findViewById<View>(R.id.qr_code).isShown && activity.findViewById<ImageView>(R.id.user_picture).drawable != null
        }
        screenshot(activity, "ticket")
        println("active ticket: ${text(R.id.ticket_coverage)} ${text(R.id.ticket_activation_status_expiry)}, " +
            "word ${activity.findViewById<View>(R.id.word_container).contentDescription}, clock ${text(R.id.current_time)}, " +
            "left ${text(R.id.days)}d ${text(R.id.hours)}h ${text(R.id.minutes)}m ${text(R.id.seconds)}s, passengers ${text(R.id.passenger_class_passengers)}")
        println("saved: ${puffin.ticketsSource().getTicket("try-1")!!.statusForTicket}; picture: target/screens/ticket.png")
    }
}
