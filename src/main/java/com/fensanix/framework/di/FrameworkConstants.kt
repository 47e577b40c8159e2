package com.fensanix.framework.di

import android.app.Activity
import com.fensanix.framework.util.tracking.FirebaseTracker
import okhttp3.Interceptor

/**
 * Process-wide mutable settings shared by every caller; nothing here synchronises access, and the
 * lateinit members throw UninitializedPropertyAccessException if read before being assigned.
 */
object FrameworkConstants {

    // region Configuration

    @JvmStatic
    lateinit var buildName: String
    /**
     * Both URLs default to empty rather than null, so unset values are not caught here.
     */
    @JvmStatic
    var apiUrl: String = ""
    @JvmStatic
    var configUrl: String = ""

    // endregion Configuration

    // region Interceptors

    val interceptors = arrayListOf<Interceptor>()

    // endregion Interceptors

    // region Activity Behavior

    @JvmStatic
    lateinit var launchActivity: Class<out Activity>

    // endregion Activity Behavior

    // region Tracking

    @JvmStatic
    var defaultTracker: FirebaseTracker? = null

    /**
     * Whether the menu icon should be highlighted; every change is passed on to [highlightObserver].
     */
    @JvmStatic
    var highlightMenuIcon: Boolean = false
        set(value) { field = value; highlightObserver?.invoke(value) }
    /**
     * Only one observer is held, so assigning replaces any earlier one. It is not called on
     * assignment, only on later changes to highlightMenuIcon.
     */
    @JvmStatic
    var highlightObserver: ((Boolean) -> Unit)? = null
    // endregion Tracking

    // region Feedback Info

    /**
     * Returns current user id info.
     */
    var userId: () -> String = { "" }
    /**
     * Returns current user group info.
     */
    var userGroup: () -> String = { "" }
    /**
     * Returns current other info.
     */
    var otherInfo: () -> String = { "" }
    /**
     * Returns extra info about the feedback.
     */
    var feedbackMap: () -> HashMap<String, String> = { HashMap() }

    // endregion Feedback Info
}
