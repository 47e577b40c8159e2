package com.fensanix.framework.util

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KFunction
import kotlin.reflect.KProperty
import kotlin.reflect.jvm.javaMethod

/**
 * An activity's binding, made on first read: the binding class that [bind] belongs to inflates
 * its layout with the activity's inflater; the same binding is given after.
 */
class ViewBindingPropertyDelegate<T : ViewBinding>(private val bind: (View) -> T) : ReadOnlyProperty<Activity, T> {

    private var binding: T? = null

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Activity, property: KProperty<*>): T = binding ?: run {
        val type = (bind as KFunction<*>).javaMethod!!.declaringClass
        (type.getMethod("inflate", LayoutInflater::class.java).invoke(null, thisRef.layoutInflater) as T)
            .also { binding = it }
    }
}
