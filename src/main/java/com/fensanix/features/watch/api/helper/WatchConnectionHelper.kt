package com.fensanix.features.watch.api.helper

import android.content.Context
import stubs.watch.PairedWatches

/**
 * Finds the watches connected to this phone.
 */
class WatchConnectionHelper(context: Context) {

    /** Hands the ids of the connected watches to [callback]. */
    fun nodes(callback: (List<String>) -> Unit) {
        callback(PairedWatches.connectedNodes())
    }
}
