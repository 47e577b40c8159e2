package com.fensanix.features.departureboard.di

import com.fensanix.features.departureboard.ui.activity.StopDepartureBoardActivity
import com.fensanix.moose.di.MooseComponent

/**
 * Fills the departure board's injected members from the stops part's objects.
 */
class DeparturesComponent(private val moose: MooseComponent) {

    fun inject(activity: StopDepartureBoardActivity) {
        activity.favouritesRepository = moose.favouritesRepository
        activity.feedbackPromptPreferences = moose.feedbackPromptPreferences
        activity.disruptionsRepository = moose.disruptionsRepository
        activity.promptsPreferences = moose.promptPreferences
        activity.viewModelFactory = moose.departureViewModelFactory
    }
}
