package com.fensanix.features.departureboard.ui.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fensanix.api.SingleHal
import com.fensanix.api.Stop
import com.fensanix.api.StopVisitsApiEmbeds
import com.fensanix.api.StopsApiService
import com.fensanix.api.request
import com.fensanix.framework.di.StateViewModelFactory

/**
 * Loads a stop and its departures for the departure board.
 */
class DepartureViewModel(private val service: StopsApiService) : ViewModel() {

    class Factory(private val service: StopsApiService) : StateViewModelFactory.Creator<DepartureViewModel> {
        override fun create(handle: SavedStateHandle) = DepartureViewModel(service)
    }

    fun getStop(href: String, onResult: (Stop) -> Unit, onError: (String?, Int) -> Unit, onNetworkError: () -> Unit) {
        viewModelScope.request({ service.getStop(href) }, onResult, onError, onNetworkError)
    }

    fun getStopVisits(
        href: String,
        onResult: (SingleHal<StopVisitsApiEmbeds>) -> Unit,
        onError: (String?, Int) -> Unit,
        onNetworkError: () -> Unit
    ) {
        viewModelScope.request({ service.getStopVisits(href) }, onResult, onError, onNetworkError)
    }
}
