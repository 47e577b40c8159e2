/*
 * Holds the shared objects of the stops and timetables features. The preference stores and the
 * favourites repository are built with the component, while objects that need a service made by
 * the api client are built on first use. Feature components are built from this one on request,
 * and mooseComponent reaches the instance through the application object.
 */
package com.fensanix.moose.di

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.fensanix.App
import com.fensanix.api.ApiClient
import com.fensanix.api.StopsApiService
import com.fensanix.api.preference.PromptPreferences
import com.fensanix.features.departureboard.di.DeparturesComponent
import com.fensanix.features.departureboard.ui.viewmodel.DepartureViewModel
import com.fensanix.features.disruptions.api.DisruptionsApiService
import com.fensanix.features.disruptions.api.repository.DisruptionsRepository
import com.fensanix.features.favourites.api.repository.FavouritesRepository
import com.fensanix.features.search.api.helper.SearchApiService
import com.fensanix.features.search.api.helper.SearchHelper
import com.fensanix.features.search.di.SearchComponent
import com.fensanix.framework.util.feedback.preference.FeedbackPromptPreferences
import com.squareup.otto.Bus

/**
 * The stops and timetables part's objects, made once by the app.
 */
class MooseComponent(context: Context, private val apiClient: ApiClient) {

    val favouritesRepository = FavouritesRepository(context)
    val promptPreferences = PromptPreferences(context)
    val feedbackPromptPreferences = FeedbackPromptPreferences(context)
    /**
     * lazy defers creating the service until first read; Kotlin's default lazy is synchronised, so
     * concurrent first reads still build one repository.
     */
    val disruptionsRepository by lazy { DisruptionsRepository(apiClient.create(DisruptionsApiService::class.java)) }
    val departureViewModelFactory by lazy { DepartureViewModel.Factory(apiClient.create(StopsApiService::class.java)) }
    val searchHelper by lazy { SearchHelper(apiClient.create(SearchApiService::class.java)) }

    /** The app's one Otto bus; posts go on the main thread. */
    val ottoBus = Bus()

    /**
     * Each call builds a new component around this one.
     */
    fun departuresComponent() = DeparturesComponent(this)

    fun searchComponent() = SearchComponent(this)

    /** Adverts are not rebuilt here: the provider gives no advert. */
    fun ticketAdvertViewProvider(): (ViewGroup) -> View? = { null }
}

/**
 * The application context must be an App; any other class makes the cast throw ClassCastException.
 */
fun mooseComponent(context: Context): MooseComponent = (context.applicationContext as App).mooseComponent
