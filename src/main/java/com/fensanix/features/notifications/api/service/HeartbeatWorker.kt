package com.fensanix.features.notifications.api.service

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.fensanix.puffin.R
import java.util.concurrent.TimeUnit

/**
 * Reminds the user to open the app when their tickets have not been refreshed for a while; each
 * refresh puts the reminder off again.
 */
class HeartbeatWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        postTicketNotification(applicationContext, 1, R.string.notification_heartbeat_title, R.string.notification_heartbeat_text)
        return Result.success()
    }

    companion object {
        private const val DAYS = 3L

        @JvmStatic
        fun scheduleHeartbeatNotification(context: Context) {
            WorkManager.getInstance(context).enqueueUniqueWork("heartbeat", ExistingWorkPolicy.REPLACE,
                OneTimeWorkRequestBuilder<HeartbeatWorker>().setInitialDelay(DAYS, TimeUnit.DAYS).build())
        }
    }
}
