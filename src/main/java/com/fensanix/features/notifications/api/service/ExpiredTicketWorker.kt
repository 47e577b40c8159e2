package com.fensanix.features.notifications.api.service

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.fensanix.puffin.R
import com.fensanix.puffin.di.puffinComponent
import java.util.concurrent.TimeUnit

/**
 * Tells the user when their ticket has expired: runs at the soonest expiry among the kept tickets.
 */
class ExpiredTicketWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        postTicketNotification(applicationContext, 2, R.string.notification_expired_title, R.string.notification_expired_text)
        return Result.success()
    }

    companion object {
        private const val WORK = "expired-ticket"

        @JvmStatic
        fun scheduleExpiredTicketNotification(context: Context) {
            val workManager = WorkManager.getInstance(context)
            val expiry = puffinComponent(context).ticketsSource().nextExpiry()
            if (expiry == null) {
                workManager.cancelUniqueWork(WORK)
                return
            }
            workManager.enqueueUniqueWork(WORK, ExistingWorkPolicy.REPLACE, OneTimeWorkRequestBuilder<ExpiredTicketWorker>()
                .setInitialDelay(expiry.millis - System.currentTimeMillis(), TimeUnit.MILLISECONDS).build())
        }
    }
}
