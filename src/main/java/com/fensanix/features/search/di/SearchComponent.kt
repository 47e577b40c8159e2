package com.fensanix.features.search.di

import com.fensanix.features.search.ui.fragment.SearchFragment
import com.fensanix.moose.di.MooseComponent

/**
 * Fills the search's injected members from the stops part's objects.
 */
class SearchComponent(private val moose: MooseComponent) {

    fun inject(fragment: SearchFragment) {
        fragment.searchHelper = moose.searchHelper
        fragment.ottoBus = moose.ottoBus
    }
}
