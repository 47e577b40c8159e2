package com.fensanix.framework.util

import com.fensanix.framework.R
import com.fensanix.locales.str
import org.joda.time.DateTime
import org.joda.time.Days

/**
 * The date and time as read beside [now]: "today at 14:05", "tomorrow at 09:30", else
 * "3 Mar 2026 at 14:05"; [capitalise] starts it with a capital.
 */
fun DateTime.asAbsoluteDisplay(now: DateTime, capitalise: Boolean): String {
    val day = when (Days.daysBetween(now.toLocalDate(), toLocalDate()).days) {
        0 -> str(R.string.date_today)
        1 -> str(R.string.date_tomorrow)
        else -> toString("d MMM yyyy")
    }
    val text = str(R.string.date_at_time, day, toString("HH:mm"))
    return if (capitalise) text.replaceFirstChar { it.uppercaseChar() } else text
}

/** The time as a clock shows it, "14:05:09", after the date when it is not on [now]'s day. */
fun DateTime.asClockDisplay(now: DateTime): String =
    toString(if (toLocalDate() == now.toLocalDate()) "HH:mm:ss" else "d MMM HH:mm:ss")
