package com.fensanix.features.watch.api.helper

import android.content.Context
import com.fensanix.api.Stop
import org.json.JSONObject
import stubs.watch.PairedWatches

object WatchDataHelper {

    const val STOP_PATH = "/stop"

    /** Sends the stop's href and name to every connected watch, which then shows its departures. */
    @JvmStatic
    fun sendStop(context: Context, stop: Stop) {
        val data = JSONObject().put("href", stop.href).put("name", stop.commonName).toString()
        PairedWatches.connectedNodes().forEach { PairedWatches.send(it, STOP_PATH, data) }
    }
}
