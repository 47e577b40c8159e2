package com.fensanix.features.search.api

/** Posted when the search API answers with an error. */
class SearchErrorEvent(val message: String)
