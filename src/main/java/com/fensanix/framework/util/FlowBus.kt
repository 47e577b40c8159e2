package com.fensanix.framework.util

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * The app's event bus: screens publish events that any collector of [events] receives.
 */
object FlowBus {

    private val flow = MutableSharedFlow<Any>(extraBufferCapacity = 64)

    val events: SharedFlow<Any> = flow.asSharedFlow()

    fun publish(event: Any) {
        flow.tryEmit(event)
    }
}
