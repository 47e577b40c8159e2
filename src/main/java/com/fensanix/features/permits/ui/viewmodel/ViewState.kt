package com.fensanix.features.permits.ui.viewmodel

import com.fensanix.features.permits.api.Permit

/**
 * What the permits screen shows: the spinner while loading, else the permits or the error.
 */
data class ViewState(
    val isLoading: Boolean = false,
    val permits: List<Permit> = emptyList(),
    val error: ViewError? = null
)
