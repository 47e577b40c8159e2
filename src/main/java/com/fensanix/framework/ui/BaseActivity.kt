package com.fensanix.framework.ui

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.fensanix.framework.R
import com.google.android.material.appbar.AppBarLayout

/**
 * The screen every activity builds on: its binding's views sit below an app bar with a toolbar,
 * in a layout that also hosts the snackbars.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * The screen's views. Java screens return a freshly inflated binding, read once in onCreate;
     * Kotlin screens bind theirs through ViewBindingPropertyDelegate.
     */
    abstract val binding: ViewBinding

    private var ignoreDark = false
    private lateinit var snackbarHost: View
    private lateinit var appbarLayout: AppBarLayout
    private lateinit var toolbar: Toolbar

    /** Fills the screen's injected members; runs before its views are bound. */
    open fun getInjector(): ((Context) -> Unit)? = null

    /** Views that take the window insets of a WindowInsetsCompat.Type mask as extra padding. */
    open fun getInsetPaddingViews(): Map<Int, List<View>> = emptyMap()

    open fun bindUi() {}

    open fun bindVm() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        if (ignoreDark) {
            delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_NO
        }
        super.onCreate(savedInstanceState)
        getInjector()?.invoke(this)
        setContentView(R.layout.activity_base)
        snackbarHost = findViewById(R.id.base_coordinator)
        appbarLayout = findViewById(R.id.base_appbar)
        toolbar = findViewById(R.id.base_toolbar)
        setSupportActionBar(toolbar)
        findViewById<ViewGroup>(R.id.base_content).addView(binding.root)
        getInsetPaddingViews().forEach { (types, views) ->
            views.forEach { view ->
                val padding = Rect(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
                ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
                    val inset = insets.getInsets(types)
                    v.setPadding(padding.left + inset.left, padding.top + inset.top,
                        padding.right + inset.right, padding.bottom + inset.bottom)
                    insets
                }
            }
        }
        bindUi()
        bindVm()
    }

    fun setDisplayUp(displayUp: Boolean) {
        supportActionBar?.setDisplayHomeAsUpEnabled(displayUp)
    }

    /** Keeps this screen light whatever the night mode; set before onCreate. */
    fun setIgnoreDark(ignore: Boolean) {
        ignoreDark = ignore
    }

    /** The view snackbars are shown in. */
    fun getSnackbar(): View = snackbarHost

    fun getToolbar(): Toolbar = toolbar

    fun getAppbarLayout(): AppBarLayout = appbarLayout
}
