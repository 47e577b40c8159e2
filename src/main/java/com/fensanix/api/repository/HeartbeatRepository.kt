package com.fensanix.api.repository

import android.content.Context
import android.os.SystemClock
import com.fensanix.api.ApiResponse
import com.fensanix.api.interceptors.DeviceId
import com.fensanix.api.interceptors.RequiresAuth
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import retrofit2.http.POST

/**
 * Whether this device may show the user's tickets for travel, as the server last answered the
 * device's heartbeat. The answer is kept on the device; asking sends a new heartbeat when the last
 * one went more than a minute ago, and until an answer comes the last one stands.
 */
class HeartbeatRepository(context: Context, private val service: Service) {

    interface Service {
        @POST("/ticketing/users/current/heartbeat")
        @DeviceId
        @RequiresAuth
        suspend fun heartbeat(): ApiResponse<Map<String, Boolean>>
    }

    private val preferences = context.getSharedPreferences("heartbeat", Context.MODE_PRIVATE)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Volatile
    private var sentAt = -INTERVAL

    fun disableTravel(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - sentAt >= INTERVAL) {
            sentAt = now
            scope.launch {
                val answer = service.heartbeat()
                if (answer is ApiResponse.Success) {
                    preferences.edit().putBoolean(KEY, answer.body["disableTravel"] == true).apply()
                }
            }
        }
        return preferences.getBoolean(KEY, false)
    }

    private companion object {
        const val INTERVAL = 60_000L
        const val KEY = "disableTravel"
    }
}
