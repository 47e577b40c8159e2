package com.fensanix.framework

import android.app.Application
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat

/**
 * The application every app built on the framework starts from.
 */
abstract class BaseFrameworkApplication : Application() {

    /** The app's shortcut on the launcher, as it is now. */
    protected abstract fun appShortcut(): ShortcutInfoCompat

    /** Hands the app's shortcut to the launcher again, after what it leads to has changed. */
    fun updateAppShortcuts() {
        ShortcutManagerCompat.pushDynamicShortcut(this, appShortcut())
    }
}
