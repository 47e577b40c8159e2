/*
 * Hosts the permits list screen: injection fills the view model factory, a lazily built view model
 * exposes a state flow, and two presenters draw the screen. The UI presenter sets up the list in
 * bindUi, and each emitted state then goes to the state presenter with the same adapter.
 */
package com.fensanix.features.permits.ui.activity

import android.content.Context
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.fensanix.features.permits.ui.adapter.PermitsAdapter
import com.fensanix.features.permits.ui.view.presenter.PermitsStatePresenter
import com.fensanix.features.permits.ui.view.presenter.PermitsUiPresenter
import com.fensanix.features.permits.ui.viewmodel.PermitsViewModel
import com.fensanix.framework.di.StateViewModelFactory
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.framework.util.ViewBindingPropertyDelegate
import com.fensanix.puffin.databinding.ActivityPermitsBinding
import com.fensanix.puffin.di.puffinComponent
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class PermitsActivity : BaseActivity() {

    /**
     * This must be injected before viewModel is first read, because the viewModels factory lambda
     * reads this lateinit property on that first access.
     */
    @Inject
    internal lateinit var viewModelFactory: PermitsViewModel.Factory
    private val injector: (context: Context) -> Unit =
        { puffinComponent(this@PermitsActivity).permitsComponent().inject(this@PermitsActivity) }

    override val binding: ActivityPermitsBinding by ViewBindingPropertyDelegate(ActivityPermitsBinding::bind)

    override fun getInjector(): (Context) -> Unit = injector

    override fun getInsetPaddingViews(): Map<Int, List<View>> {
        // Inset type mask whose insets are applied as padding to the permits list
        return mapOf(4353 to listOf(binding.permits))
    }

    private val viewModel: PermitsViewModel by viewModels { StateViewModelFactory(viewModelFactory, this) }
    /**
     * One adapter instance is shared: the UI presenter attaches it to the list and the state
     * presenter feeds it items.
     */
    private val adapter = PermitsAdapter()

    private val statePresenter = PermitsStatePresenter()
    private val uiPresenter = PermitsUiPresenter()

    override fun bindUi() {
        setDisplayUp(true)
        uiPresenter(binding, adapter)
        // The error view appears only for a request error, so retry asks the view model to reload.
        binding.errorState.errorRetry.setOnClickListener { viewModel.refresh() }
    }

    override fun bindVm() {
        // Collection runs only while the lifecycle is at least STARTED and restarts when the
        // screen comes back.
        viewModel.state
            .flowWithLifecycle(lifecycle)
            .onEach { state -> statePresenter(binding, state, adapter) }
            .launchIn(lifecycleScope)
    }
}
