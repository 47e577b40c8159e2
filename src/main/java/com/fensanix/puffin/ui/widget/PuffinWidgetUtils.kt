package com.fensanix.puffin.ui.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent

/**
 * The app's home screen widgets.
 */
object PuffinWidgetUtils {

    /** Asks each of the app's widget providers to redraw its widgets. */
    @JvmStatic
    fun updateWidgets(context: Context) {
        val manager = AppWidgetManager.getInstance(context) ?: return
        manager.getInstalledProvidersForPackage(context.packageName, null).forEach {
            context.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(it.provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, manager.getAppWidgetIds(it.provider)))
        }
    }
}
