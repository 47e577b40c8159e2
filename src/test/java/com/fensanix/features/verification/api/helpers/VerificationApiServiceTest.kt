/*
 * Exercises the verification service against the local server run by ServerRule, reaching the
 * verification and requirement lists through hrefs taken from the signed-in ticketing user's
 * links, so those tests fetch the user first. Every test but the 401 one calls signIn before any
 * request. Results are unwrapped with body, whose cast to ApiResponse.Success fails the test on an
 * Error or NetworkError. The last two tests expect failures to come back as ApiResponse values
 * rather than as thrown exceptions.
 */
package com.fensanix.features.verification.api.helpers

import com.fensanix.ServerRule
import com.fensanix.api.ApiResponse
import com.fensanix.puffin.di.puffinComponent
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VerificationApiServiceTest {

    @get:Rule
    val server = ServerRule()

    /**
     * A getter, so each use calls puffinComponent on the Robolectric application again instead of
     * keeping one service from construction.
     */
    private val service get() = puffinComponent(RuntimeEnvironment.getApplication()).verificationHelper().service

    private fun <T> body(response: ApiResponse<T>): T = (response as ApiResponse.Success).body

    @Test
    fun userVerificationsAndRequirementsFollowTheUsersLinks() = runBlocking {
        server.signIn()

        val user = body(service.getTicketingUser())
        val verifications = body(service.getVerificationsWithLink(user.links.verifications!!.href))
        val requirements = body(service.getVerificationRequirementsWithLink(user.links.verificationRequirements!!.href))

        assertEquals("ann@example.com", user.email)
        // A newly signed-in user is expected to have no verifications yet, while exactly one
        // requirement, located by a Point, is listed.
        assertEquals(emptyList<Any>(), verifications.embeds!!.verifications)
        val requirement = requirements.embeds!!.verificationRequirements.single()
        assertEquals("Send a photo of your student card to travel", requirement.summaryStr)
        assertEquals("Point", requirement.locations!!.features.single().geometry.type)
    }

    @Test
    fun uploadedImageIsListedAfterwards() = runBlocking {
        server.signIn()
        val image = MultipartBody.Part.createFormData("file", "card.jpg",
            byteArrayOf(1, 2, 3).toRequestBody("image/jpeg".toMediaType()))

        val upload = service.postVerificationImage(image, "student-card")

        assertTrue(upload is ApiResponse.Success)
        val user = body(service.getTicketingUser())
        val verification = body(service.getVerificationsWithLink(user.links.verifications!!.href)).embeds!!.verifications.single()
        assertEquals("student-card", verification.folder)
        assertEquals("pending", verification.status)
        // The bytes 1, 2, 3 must reach the server's image store under the id of the listed
        // verification.
        assertTrue(server.server.store.images[verification.id]!!.contentEquals(byteArrayOf(1, 2, 3)))
    }

    @Test
    fun resendIsRecordedOnTheUser() = runBlocking {
        server.signIn()
        val user = body(service.getTicketingUser())
        assertNull(user.verificationEmailSentAt)

        val sent = body(service.resendVerificationEmail(user.links.resendVerificationEmail!!.href))

        assertTrue(sent.string().contains("ann@example.com"))
        // The sent time is read from a fresh fetch, so the resend must be stored on the server,
        // not only reported in its reply.
        assertNotNull(body(service.getTicketingUser()).verificationEmailSentAt)
    }

    @Test
    fun withoutTokenTheServerRefusesWith401() = runBlocking {
        assertEquals(ApiResponse.Error("Sign in to continue", 401), service.getTicketingUser())
    }

    @Test
    fun stoppedServerIsANetworkFailure() = runBlocking {
        server.signIn()
        // Stopped after signing in, so only the connection fails, not the token.
        server.server.stop()

        assertTrue(service.getTicketingUser() is ApiResponse.NetworkError)
    }
}
