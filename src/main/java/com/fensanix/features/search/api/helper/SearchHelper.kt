package com.fensanix.features.search.api.helper

import com.fensanix.api.SingleHal
import com.fensanix.api.request
import com.fensanix.features.search.api.SearchResultsApiEmbeds
import kotlinx.coroutines.CoroutineScope

/**
 * Searches places for a term through the API, in the caller's scope.
 */
class SearchHelper(private val service: SearchApiService) {

    /** [location] is "lat,lng", or null when the user's location is not known. */
    fun search(
        term: String,
        location: String?,
        scope: CoroutineScope,
        onResults: (SingleHal<SearchResultsApiEmbeds>) -> Unit,
        onError: (String?, Int) -> Unit,
        onNetworkError: () -> Unit
    ) {
        scope.request({ service.search(term, location) }, onResults, onError, onNetworkError)
    }
}
