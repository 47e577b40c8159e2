package com.fensanix

import android.content.Intent
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.work.Configuration
import com.fensanix.api.ApiClient
import com.fensanix.api.interceptors.AuthInterceptor
import com.fensanix.api.interceptors.DeviceIdInterceptor
import com.fensanix.framework.BaseFrameworkApplication
import com.fensanix.framework.di.FrameworkConstants
import com.fensanix.framework.util.tracking.FirebaseTracker
import com.fensanix.locales.localeContext
import com.fensanix.moose.di.MooseComponent
import com.fensanix.puffin.di.PuffinComponent

/**
 * The app's start: sets the framework's settings from the build and makes the parts' components.
 */
class App : BaseFrameworkApplication(), Configuration.Provider {

    lateinit var puffinComponent: PuffinComponent
    lateinit var mooseComponent: MooseComponent

    override fun onCreate() {
        super.onCreate()
        localeContext = this
        FrameworkConstants.buildName = "${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})"
        FrameworkConstants.apiUrl = BuildConfig.gatewayUrl
        FrameworkConstants.configUrl = BuildConfig.CONFIG_API

        val apiClient = ApiClient()
        puffinComponent = PuffinComponent(this, apiClient)
        mooseComponent = MooseComponent(this, apiClient)
        FrameworkConstants.defaultTracker = FirebaseTracker()
        FrameworkConstants.interceptors.apply {
            clear()
            add(DeviceIdInterceptor(this@App))
            add(AuthInterceptor(puffinComponent.userRepository()))
        }
    }

    /** WorkManager starts from this on first use (the library's own start is not merged in here). */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    /** The user's tickets. */
    override fun appShortcut(): ShortcutInfoCompat = ShortcutInfoCompat.Builder(this, "tickets")
        .setShortLabel(getString(R.string.my_tickets_title))
        .setIntent(puffinComponent.ticketsUiModule().createTicketingIntent(this).setAction(Intent.ACTION_VIEW))
        .build()
}
