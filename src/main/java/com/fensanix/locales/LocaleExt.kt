package com.fensanix.locales

import android.content.Context
import androidx.annotation.StringRes

/** The context whose resources, in the user's language, [str] reads; the app sets it at its start. */
lateinit var localeContext: Context

/** The string in the user's language, formatted with [args] when there are any. */
fun str(@StringRes id: Int, vararg args: Any?): String =
    if (args.isEmpty()) localeContext.getString(id) else localeContext.getString(id, *args)
