package com.fensanix.features.notifications.api.service

import android.content.Context
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.fensanix.puffin.R

private const val CHANNEL = "tickets"

/** Posts a notification about the user's tickets, on the tickets channel. */
internal fun postTicketNotification(context: Context, id: Int, title: Int, text: Int) {
    val manager = NotificationManagerCompat.from(context)
    manager.createNotificationChannel(NotificationChannelCompat.Builder(CHANNEL, NotificationManagerCompat.IMPORTANCE_DEFAULT)
        .setName(context.getString(R.string.notification_channel_tickets)).build())
    manager.notify(id, NotificationCompat.Builder(context, CHANNEL)
        .setSmallIcon(android.R.drawable.stat_notify_more)
        .setContentTitle(context.getString(title))
        .setContentText(context.getString(text))
        .setAutoCancel(true)
        .build())
}
