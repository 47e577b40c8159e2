package com.fensanix.api.interceptors

/**
 * Marks a service call that sends the device's id ([DeviceIdInterceptor]).
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class DeviceId
