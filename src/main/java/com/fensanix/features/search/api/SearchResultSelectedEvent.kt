package com.fensanix.features.search.api

import com.google.android.gms.maps.model.LatLng

/**
 * Posted when a row is tapped: the "my location" row or a [result], the row's [position] and the
 * user's location when known.
 */
class SearchResultSelectedEvent(
    val userLocationRow: Boolean,
    val position: Int,
    val userLocation: LatLng?,
    val result: SearchResult?
)
