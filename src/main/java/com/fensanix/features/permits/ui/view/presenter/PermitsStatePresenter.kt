/*
 * Maps one ViewState onto the loading indicator, the permits list, the empty prompt and the error
 * view, and hands the permits to the adapter.
 */
package com.fensanix.features.permits.ui.view.presenter

import android.view.View
import androidx.core.view.isVisible
import com.fensanix.features.permits.ui.adapter.PermitsAdapter
import com.fensanix.features.permits.ui.viewmodel.ViewError
import com.fensanix.features.permits.ui.viewmodel.ViewState
import com.fensanix.framework.util.humanString
import com.fensanix.puffin.databinding.ActivityPermitsBinding

class PermitsStatePresenter : (ActivityPermitsBinding, ViewState, PermitsAdapter) -> Unit {

    override fun invoke(binding: ActivityPermitsBinding, state: ViewState, adapter: PermitsAdapter) {
        with(binding) {
            loadingIndicator.isVisible = state.isLoading
            permits.isVisible = !state.isLoading

            // While loading, the method returns before the adapter is touched, so the previous
            // items stay in it.
            if (state.isLoading) return

            // Both are reset so that a prompt or error from the previous state does not linger.
            noPermitsPrompt.visibility = View.GONE
            errorState.root.visibility = View.GONE
            permits.isVisible = state.permits.isNotEmpty()
            noPermitsPrompt.isVisible = state.permits.isEmpty()
            adapter.setItems(state.permits)

            // A request error takes precedence over the list: with three permits, the adapter
            // still gets all three, but the list stays hidden behind the error text.
            if (state.error is ViewError.RequestError) {
                errorState.root.visibility = View.VISIBLE
                permits.visibility = View.GONE
                noPermitsPrompt.visibility = View.GONE
                errorState.errorTitle.text = state.error.apiError.humanString
            }
        }
    }
}
