package com.fensanix.framework.util

import android.app.Activity
import android.content.Context

/** Whether the context's screen can still be updated: not an activity that is finishing or gone. */
fun Context.isReady(): Boolean = this !is Activity || !(isFinishing || isDestroyed)
