package com.fensanix.api.interceptors

/**
 * Marks a service call that sends the signed-in user's token ([AuthInterceptor]).
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class RequiresAuth
