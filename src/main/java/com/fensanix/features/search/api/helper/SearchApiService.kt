package com.fensanix.features.search.api.helper

import com.fensanix.api.ApiResponse
import com.fensanix.api.SingleHal
import com.fensanix.features.search.api.SearchResultsApiEmbeds
import retrofit2.http.GET
import retrofit2.http.Query

/** The search API. */
interface SearchApiService {

    /** Places for [term], nearest first to [location] ("lat,lng") when given. */
    @GET("/search")
    suspend fun search(@Query("q") term: String, @Query("location") location: String?): ApiResponse<SingleHal<SearchResultsApiEmbeds>>
}
