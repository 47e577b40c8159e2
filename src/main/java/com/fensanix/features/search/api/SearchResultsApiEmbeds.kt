package com.fensanix.features.search.api

import com.squareup.moshi.Json

/** The places a search found, as the API embeds them. */
class SearchResultsApiEmbeds(@Json(name = "place") val place: List<SearchResult> = emptyList())
