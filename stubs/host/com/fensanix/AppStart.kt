package com.fensanix

import com.fensanix.framework.di.FrameworkConstants
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app's start on Robolectric, which stands in for the Android host: Robolectric creates the
 * app's Application from the manifest, then this prints the settings it holds.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("started ${app.javaClass.name}")
        println("buildName=${FrameworkConstants.buildName}")
        println("apiUrl=${FrameworkConstants.apiUrl}")
        println("configUrl=${FrameworkConstants.configUrl}")
    }
}
