package com.fensanix.features.search.api

import com.squareup.moshi.Json

/**
 * A place the search found: its name, its locality and, when the search had a location, its
 * distance from there in metres.
 */
class SearchResult(
    @Json(name = "commonName") val commonName: String = "",
    @Json(name = "localityName") val localityName: String? = null,
    @Json(name = "distance") val distance: String? = null
)
