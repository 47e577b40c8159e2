package com.fensanix.framework.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/** The drawable, tinted with the colour. */
fun getDrawable(context: Context, @DrawableRes id: Int, @ColorInt tint: Int): Drawable {
    val drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, id)!!.mutate())
    DrawableCompat.setTint(drawable, tint)
    return drawable
}

/** The colour the context's theme gives the attribute. */
@ColorInt
fun resolveColor(@AttrRes attr: Int, context: Context): Int {
    val value = TypedValue()
    context.theme.resolveAttribute(attr, value, true)
    return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
}

/** The value the context's theme gives the attribute, as an int. */
fun resolveInt(@AttrRes attr: Int, context: Context): Int {
    val value = TypedValue()
    context.theme.resolveAttribute(attr, value, true)
    return value.data
}
