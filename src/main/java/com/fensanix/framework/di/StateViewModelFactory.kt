package com.fensanix.framework.di

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner

/**
 * Makes a screen's view model through its [Creator], with the state saved for it (restored from
 * [defaultArgs] or the owner's saved state).
 */
class StateViewModelFactory<VM : ViewModel> @JvmOverloads constructor(
    private val creator: Creator<VM>,
    owner: SavedStateRegistryOwner,
    defaultArgs: Bundle? = null
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {

    interface Creator<VM : ViewModel> {
        fun create(handle: SavedStateHandle): VM
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
        creator.create(handle) as T
}
