/*
 * Gives the permits screen a view model factory built on the permits API service this component
 * was made with.
 */
package com.fensanix.puffin.di

import com.fensanix.features.permits.api.PermitsApiService
import com.fensanix.features.permits.ui.activity.PermitsActivity
import com.fensanix.features.permits.ui.viewmodel.PermitsViewModel

/**
 * The permits screen's objects.
 */
class PermitsComponent(private val service: PermitsApiService) {

    fun inject(activity: PermitsActivity) {
        activity.viewModelFactory = PermitsViewModel.Factory(service)
    }
}
