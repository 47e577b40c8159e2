/*
 * Checks that app start fills FrameworkConstants from BuildConfig and that each write to
 * highlightMenuIcon reaches highlightObserver, while setting the observer reports nothing.
 */
package com.fensanix.framework.di

import com.fensanix.BuildConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FrameworkConstantsTest {

    @Test
    fun appStartSetsTheSettingsAndHighlightChangesReachTheObserver() {
        assertEquals("76.1 (33920)", FrameworkConstants.buildName)
        assertEquals(BuildConfig.gatewayUrl, FrameworkConstants.apiUrl)
        assertEquals(BuildConfig.CONFIG_API, FrameworkConstants.configUrl)

        val seen = mutableListOf<Boolean>()
        FrameworkConstants.highlightObserver = { seen.add(it) }
        assertEquals(emptyList<Boolean>(), seen)
        FrameworkConstants.highlightMenuIcon = true
        FrameworkConstants.highlightMenuIcon = false
        assertEquals(listOf(true, false), seen)
        // FrameworkConstants keeps the observer between tests, so it is cleared here.
        FrameworkConstants.highlightObserver = null
    }
}
