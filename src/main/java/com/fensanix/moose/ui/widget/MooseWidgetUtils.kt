package com.fensanix.moose.ui.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent

object MooseWidgetUtils {

    /**
     * Offers, where the launcher can, to put the favourite stop widget for this stop on the home
     * screen; the widget learns its stop once it is placed.
     */
    @JvmStatic
    fun showFavouriteStopWidgetPrompt(context: Context, tag: String, href: String, name: String, stopType: String) {
        val manager = AppWidgetManager.getInstance(context)
        if (!manager.isRequestPinAppWidgetSupported) return
        val placed = Intent(context, FavouriteStopWidget::class.java).setAction(FavouriteStopWidget.ACTION_PLACED)
            .putExtra(FavouriteStopWidget.EXTRA_HREF, href).putExtra(FavouriteStopWidget.EXTRA_NAME, name)
        manager.requestPinAppWidget(ComponentName(context, FavouriteStopWidget::class.java), null,
            PendingIntent.getBroadcast(context, 0, placed, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE))
    }
}
