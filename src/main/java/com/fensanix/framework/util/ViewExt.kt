/*
 * Small view helpers: clearing a list's decorations, inflating a layout into a group, and reaching
 * a binding's context through its root.
 */
package com.fensanix.framework.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

fun RecyclerView.removeAllItemDecorations() {
    // Index 0 is removed each time because the remaining indices shift down after every removal.
    while (itemDecorationCount > 0) {
        removeItemDecorationAt(0)
    }
}

fun ViewGroup.inflate(@LayoutRes layout: Int, attachToRoot: Boolean): View =
    LayoutInflater.from(context).inflate(layout, this, attachToRoot)

val ViewBinding.context: Context?
    get() = root.context
