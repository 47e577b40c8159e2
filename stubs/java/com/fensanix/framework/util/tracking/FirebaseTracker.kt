package com.fensanix.framework.util.tracking

import android.util.Log

/**
 * Stand-in for the analytics service (Firebase), which is not rebuilt here: what the app reports
 * is written to the log.
 */
open class FirebaseTracker {

    open fun logEvent(name: String, params: Map<String, String>) {
        Log.i(TAG, "$name $params")
    }

    open fun logException(e: Throwable) {
        Log.w(TAG, "exception", e)
    }

    private companion object {
        const val TAG = "FirebaseTracker"
    }
}
