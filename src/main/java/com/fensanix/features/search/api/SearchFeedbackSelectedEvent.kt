package com.fensanix.features.search.api

/** Posted when the feedback row is tapped, with the term and the results listed as text. */
class SearchFeedbackSelectedEvent(val debugInformation: String)
