/*
 * Draws favourite stop widgets from a private preferences file that maps each widget id to a stop
 * href and name. The placement broadcast carries the new widget's id along with the href and name
 * extras; those are stored first, then only that widget is redrawn. System update broadcasts
 * redraw from the same stored values, and a widget whose id has no stored href is left as it is.
 */
package com.fensanix.moose.ui.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.fensanix.features.departureboard.ui.activity.StopDepartureBoardActivity
import com.fensanix.moose.R

/**
 * The home screen widget of a favourite stop: its name, opening its departure board.
 */
class FavouriteStopWidget : AppWidgetProvider() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == ACTION_PLACED) {
            val id = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
            // The id prefix keeps the entries of several widgets apart; for example, widget 5 uses
            // "5.href" and "5.name".
            stops(context).edit().putString("$id.href", intent.getStringExtra(EXTRA_HREF))
                .putString("$id.name", intent.getStringExtra(EXTRA_NAME)).apply()
            // apply() writes to disk asynchronously but updates the in-memory preferences at once,
            // so onUpdate reads the values just put.
            onUpdate(context, AppWidgetManager.getInstance(context), intArrayOf(id))
        } else {
            super.onReceive(context, intent)
        }
    }

    override fun onUpdate(context: Context, manager: AppWidgetManager, ids: IntArray) {
        for (id in ids) {
            val href = stops(context).getString("$id.href", null) ?: continue
            val name = stops(context).getString("$id.name", "")!!
            val open = StopDepartureBoardActivity.getIntentFromWidget(context, href, name)
            manager.updateAppWidget(id, RemoteViews(context.packageName, R.layout.widget_favourite_stop).apply {
                setTextViewText(R.id.widget_stop_name, name)
                // Using the widget id as the request code gives each widget its own PendingIntent;
                // with one shared code, FLAG_UPDATE_CURRENT would make every widget open the last
                // stop drawn.
                setOnClickPendingIntent(R.id.widget_stop_name,
                    PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            })
        }
    }

    private fun stops(context: Context) = context.getSharedPreferences("favourite_stop_widgets", Context.MODE_PRIVATE)

    companion object {
        const val ACTION_PLACED = "com.fensanix.moose.FAVOURITE_STOP_WIDGET_PLACED"
        const val EXTRA_HREF = "href"
        const val EXTRA_NAME = "name"
    }
}
