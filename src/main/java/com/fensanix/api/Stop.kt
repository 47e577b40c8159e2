package com.fensanix.api

import com.fensanix.features.lines.api.Line
import com.squareup.moshi.Json

/**
 * A bus stop, with links to itself and its departures and the lines that serve it.
 */
class Stop(
    @Json(name = "commonName") val commonName: String = "",
    @Json(name = "indicator") val indicator: String? = null,
    @Json(name = "stopType") val stopType: String = "",
    @Json(name = "_links") val links: StopLinks = StopLinks(),
    @Json(name = "_embedded") val embeds: StopEmbeds = StopEmbeds()
) {

    val href: String
        get() = links.self.href

    val visitsHref: String?
        get() = links.visits?.href

    val lines: List<Line>
        get() = embeds.lines
}
