package com.fensanix.moose.util

import com.fensanix.features.disruptions.api.DisruptionAlert
import com.fensanix.features.lines.api.Line
import org.joda.time.DateTime

/** The alerts in force at [now]: started (or no start) and not yet ended (or no end). */
fun List<DisruptionAlert>.filterActive(now: DateTime): List<DisruptionAlert> = filter {
    (it.validFrom == null || !it.validFrom.isAfter(now)) && (it.validTo == null || it.validTo.isAfter(now))
}

/** The alerts that affect the stop at [href] or one of its [lines]. */
fun List<DisruptionAlert>.filterHref(href: String, lines: List<Line>): List<DisruptionAlert> {
    val hrefs = lines.map { it.href } + href
    return filter { alert -> alert.affected.any { it in hrefs } }
}
