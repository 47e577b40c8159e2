/*
 * Tests PermitsActivity against the ServerRule server, where a signed-in user's "permits" entries
 * decide whether the screen ends on the list, the empty prompt or the error state. awaitMain waits
 * on the main thread until the expected view becomes visible. The tests check the loading state
 * before the activity starts, the server's error text, and the retry path, during which the error
 * stays visible until the new answer arrives.
 */
package com.fensanix.features.permits.ui.activity

import androidx.core.view.isVisible
import com.fensanix.ServerRule
import com.fensanix.awaitMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PermitsActivityTest {

    @get:Rule
    val server = ServerRule()

    /**
     * The map has the shape of one server-side permit, and a validUntil that is not a date makes
     * the request fail with the message checked below.
     */
    private fun permit(name: String, end: String) = mapOf("name" to name, "validUntil" to end)

    private fun open() = Robolectric.buildActivity(PermitsActivity::class.java).setup().get().binding

    @Test
    fun loadsThenListsTheUsersPermits() {
        server.signIn()["permits"] = listOf(permit("Student", "2030-01-31"), permit("Staff", "2029-05-01"))
        // The controller is only created and not yet started, so the state before the load begins
        // can be checked: the indicator is shown and the list hidden.
        val controller = Robolectric.buildActivity(PermitsActivity::class.java).create()
        val binding = controller.get().binding
        assertTrue(binding.loadingIndicator.isVisible && !binding.permits.isVisible)
        controller.start().resume().visible()
        awaitMain { binding.permits.isVisible }
        assertFalse(binding.loadingIndicator.isVisible || binding.noPermitsPrompt.isVisible)
        // Two permits on the server give two rows in the adapter.
        assertEquals(2, binding.permits.adapter!!.itemCount)
    }

    @Test
    fun userWithNoneSeesThePrompt() {
        // Signing in without setting "permits" gives a user with none, which leads to the prompt.
        server.signIn()
        val binding = open()
        awaitMain { binding.noPermitsPrompt.isVisible }
        assertFalse(binding.permits.isVisible || binding.errorState.root.isVisible)
    }

    @Test
    fun serverErrorShowsItsMessageAndRetryLists() {
        val user = server.signIn()
        user["permits"] = listOf(permit("Staff", "soon"))
        val binding = open()
        awaitMain { binding.errorState.root.isVisible }
        assertEquals("Permit Staff has no valid end date", binding.errorState.errorTitle.text.toString())
        assertFalse(binding.permits.isVisible || binding.noPermitsPrompt.isVisible)

        // Changing the user's entry between attempts lets the retry succeed on the same server.
        user["permits"] = listOf(permit("Staff", "2029-05-01"))
        binding.errorState.errorRetry.performClick()
        // Loading keeps the error shown until the answer comes.
        assertTrue(binding.loadingIndicator.isVisible && binding.errorState.root.isVisible && !binding.permits.isVisible)
        awaitMain { binding.permits.isVisible }
        assertFalse(binding.errorState.root.isVisible)
        assertEquals(1, binding.permits.adapter!!.itemCount)
    }
}
