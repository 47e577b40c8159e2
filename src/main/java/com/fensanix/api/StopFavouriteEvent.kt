package com.fensanix.api

/**
 * Published on the FlowBus when a stop is added to or removed from the favourites.
 */
data class StopFavouriteEvent(val stop: Stop, val favourite: Boolean)
