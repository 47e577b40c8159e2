/*
 * Moshi-mapped vehicle record: every constructor parameter has an empty default, so absent JSON
 * keys leave empty strings and empty link and embed objects.
 */
package com.fensanix.api

import com.fensanix.features.lines.api.Line
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Vehicle(
        @Json(name = "id") var id: String = "",
        @Json(name = "operator") var operator: String = "",
        @Json(name = "direction") var direction: String = "",
        @Json(name = "destination") var destination: String = "",

        @Json(name = "_links") var links: VehicleLinks = VehicleLinks(),
        @Json(name = "_embedded") var embeds: VehicleEmbeds = VehicleEmbeds()) {

    /**
     * Read from embeds on every access.
     */
    val line: Line
        get() = embeds.line
}
