package com.fensanix.features.verification.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.callumtaylor.geojson.FeatureCollection

/**
 * Something a ticket holder must verify before travelling, with where it applies.
 */
@JsonClass(generateAdapter = true)
class VerificationRequirement(
    @Json(name = "id") val id: String,
    @Json(name = "description") val description: String = "",
    @Json(name = "type") val type: String,
    @Json(name = "summary") val summary: String? = null,
    @Json(name = "locations") val locations: FeatureCollection? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "_links") val links: VerificationRequirementLinks = VerificationRequirementLinks(),
    @Json(name = "_embedded") val embeds: VerificationRequirementEmbeds = VerificationRequirementEmbeds(),
    @Json(name = "href") val _href: String = ""
) {

    /** The summary as text to show, empty when there is none. */
    val summaryStr: String
        get() = summary.orEmpty()
}
