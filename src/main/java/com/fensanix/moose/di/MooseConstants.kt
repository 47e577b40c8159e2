package com.fensanix.moose.di

/**
 * Settings of the stops and timetables part, set by the app.
 */
object MooseConstants {

    /** Whether departures can be sent to a connected watch. */
    @JvmStatic
    var watchEnabled: Boolean = true

    /** Whether the timetable settings offer the choice between major and all stops. */
    @JvmStatic
    var timetableAllSwitch: Boolean = true

    /** Removes the search screen's advert; adverts are not rebuilt here, so it removes none. */
    @JvmStatic
    var removeSearchAdvertHelper: () -> Unit = {}
}
