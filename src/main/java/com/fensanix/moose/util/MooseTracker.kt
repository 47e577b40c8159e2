/*
 * Sends stop-related analytics events through the framework's default tracker, each carrying the
 * stop's href under "stop". It also sends a page event naming the current activity's class. When
 * no default tracker is set, every call does nothing.
 */
package com.fensanix.moose.util

import android.app.Activity
import android.content.Context
import com.fensanix.api.Stop
import com.fensanix.framework.di.FrameworkConstants

/**
 * The stops part's analytics events, handed to the app's tracker.
 */
object MooseTracker {

    private fun log(event: String, stop: Stop?) {
        // A null stop or null href is sent as an empty string, so the "stop" key is present on
        // every event.
        FrameworkConstants.defaultTracker?.logEvent(event, mapOf("stop" to stop?.href.orEmpty()))
    }

    @JvmStatic
    fun favouritedStop(context: Context, stop: Stop?) = log("favourited_stop", stop)

    @JvmStatic
    fun removedFavouritedStop(context: Context, stop: Stop?) = log("removed_favourited_stop", stop)

    @JvmStatic
    fun tappedDepartureInfo(context: Context, stop: Stop?) = log("tapped_departure_info", stop)

    @JvmStatic
    fun tappedSendDeparturesToWearable(context: Context, stop: Stop?) = log("tapped_send_departures_to_wearable", stop)

    @JvmStatic
    fun tappedFavouriteStopWidget(context: Context, stop: Stop?) = log("tapped_favourite_stop_widget", stop)

    @JvmStatic
    fun currentPage(activity: Activity) {
        // Only the simple class name is sent, without its package.
        FrameworkConstants.defaultTracker?.logEvent("page", mapOf("screen" to activity.javaClass.simpleName))
    }
}
