/*
 * Fetches permits in the view model's scope and publishes each step on a state flow: loading, then
 * either the permits or the failed response. The first fetch starts on creation. Factory builds
 * the view model for StateViewModelFactory and leaves the saved state handle unused.
 */
package com.fensanix.features.permits.ui.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fensanix.api.ApiResponse
import com.fensanix.features.permits.api.PermitsApiService
import com.fensanix.framework.di.StateViewModelFactory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Loads the signed-in user's permits when made and on [refresh]; [state] gives each step.
 */
class PermitsViewModel(private val service: PermitsApiService) : ViewModel() {

    private val mutableState = MutableStateFlow(ViewState(isLoading = true))

    val state: Flow<ViewState> = mutableState

    init {
        refresh()
    }

    fun refresh() {
        // Copies the current state, so earlier permits or an error stay visible while only the
        // loading flag is raised.
        mutableState.value = mutableState.value.copy(isLoading = true)
        viewModelScope.launch {
            // A fresh ViewState clears isLoading on success and on failure.
            mutableState.value = when (val response = service.getPermits()) {
                is ApiResponse.Success -> ViewState(permits = response.body)
                is ApiResponse.Failure -> ViewState(error = ViewError.RequestError(response))
            }
        }
    }

    class Factory(private val service: PermitsApiService) : StateViewModelFactory.Creator<PermitsViewModel> {
        override fun create(handle: SavedStateHandle) = PermitsViewModel(service)
    }
}
