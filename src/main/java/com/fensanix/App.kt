package com.fensanix

import com.fensanix.framework.BaseFrameworkApplication
import com.fensanix.framework.di.FrameworkConstants

/**
 * The app's start: sets the framework's settings from the build.
 */
class App : BaseFrameworkApplication() {

    override fun onCreate() {
        super.onCreate()
        FrameworkConstants.buildName = "${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})"
        FrameworkConstants.apiUrl = BuildConfig.gatewayUrl
        FrameworkConstants.configUrl = BuildConfig.CONFIG_API
    }
}
