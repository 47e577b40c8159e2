package com.fensanix

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fensanix.api.ApiResponse
import com.fensanix.features.tickets.ui.activity.ViewSingleTicketActivity
import com.fensanix.framework.di.FrameworkConstants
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
import org.robolectric.annotation.GraphicsMode
import stubs.server.OperatorServer
import stubs.server.Store

/**
 * The app's start on Robolectric, which stands in for the Android host: Robolectric creates the
 * app's Application from the manifest; this starts the operator server stand-in, points the app
 * at it, signs in a user added to the stand-in's store and uses the app as a person would.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
            ticket(app, server)
        } finally {
            server.stop()
        }
    }

    private fun verification(app: android.app.Application) = runBlocking {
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

    /** A day ticket bought by the try user: opened to activate, activated, then shown live. */
    private fun ticket(app: android.app.Application, server: OperatorServer) {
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
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/screens").mkdirs()
        File("target/screens/ticket.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("active ticket: ${text(R.id.ticket_coverage)} ${text(R.id.ticket_activation_status_expiry)}, " +
            "word ${activity.findViewById<View>(R.id.word_container).contentDescription}, clock ${text(R.id.current_time)}, " +
            "left ${text(R.id.days)}d ${text(R.id.hours)}h ${text(R.id.minutes)}m ${text(R.id.seconds)}s, passengers ${text(R.id.passenger_class_passengers)}")
        println("saved: ${puffin.ticketsSource().getTicket("try-1")!!.statusForTicket}; picture: target/screens/ticket.png")
    }
}
