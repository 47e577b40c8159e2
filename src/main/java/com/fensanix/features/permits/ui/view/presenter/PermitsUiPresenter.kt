/*
 * Sets up the permits list: vertical layout, dividers with none after the last row, a bottom
 * shadow and the shared adapter. It also sets a starting state that shows only the loading
 * indicator.
 */
package com.fensanix.features.permits.ui.view.presenter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.fensanix.features.permits.ui.adapter.PermitsAdapter
import com.fensanix.framework.util.context
import com.fensanix.framework.util.removeAllItemDecorations
import com.fensanix.framework.view.divider.BottomShadowDivider
import com.fensanix.framework.view.divider.SomeDividerItemDecoration
import com.fensanix.puffin.databinding.ActivityPermitsBinding

class PermitsUiPresenter : (ActivityPermitsBinding, PermitsAdapter) -> Unit {

    override fun invoke(binding: ActivityPermitsBinding, adapter: PermitsAdapter) {
        val context = binding.context
        binding.permits.layoutManager = LinearLayoutManager(context)
        // Clearing first keeps a repeat call from stacking a second set of dividers.
        binding.permits.removeAllItemDecorations()
        binding.permits.addItemDecoration(SomeDividerItemDecoration(context!!, showLastDivider = false))
        binding.permits.addItemDecoration(BottomShadowDivider(context))
        binding.permits.adapter = adapter

        // This matches the loading branch of the state presenter until the first state arrives.
        binding.loadingIndicator.visibility = View.VISIBLE
        binding.noPermitsPrompt.visibility = View.GONE
        binding.errorState.root.visibility = View.GONE
        binding.permits.visibility = View.GONE
    }
}
