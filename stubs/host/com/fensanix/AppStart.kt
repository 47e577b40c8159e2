package com.fensanix

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import com.fensanix.api.ApiResponse
import com.fensanix.features.permits.ui.activity.PermitsActivity
import com.fensanix.framework.di.FrameworkConstants
import com.fensanix.puffin.di.puffinComponent
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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
            permits(server)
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

    /** Gives the try user two permits, opens the permits screen and saves it as a PNG. */
    private fun permits(server: OperatorServer) {
        server.store.users["try-token"]!!["permits"] = listOf(
            mapOf("name" to "Student travel", "validUntil" to "2030-07-31"),
            mapOf("name" to "Staff parking", "validUntil" to "2029-12-31"))
        val activity = Robolectric.buildActivity(PermitsActivity::class.java).setup().get()
        val list = activity.binding.permits
        awaitMain { list.childCount == 2 }
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val png = File("target/screens/permits.png").apply { parentFile!!.mkdirs() }
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("permits screen (${activity.title}), saved to $png:")
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            println("  ${row.findViewById<TextView>(android.R.id.text1).text}: ${row.findViewById<TextView>(android.R.id.text2).text}")
        }
    }
}
