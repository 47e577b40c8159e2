package com.fensanix.features.search.api

/** Posted on the Otto bus when the user changes the search term. */
class SearchTermChangedEvent(val searchTerm: String?)
