package com.fensanix.features.search.api

/** Posted when the search API can't be reached. */
class NetworkErrorEvent
