package com.fensanix.api.interceptors

import android.content.Context
import java.util.UUID
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Invocation

/**
 * Sends this device's id, made once and kept, on calls marked [DeviceId].
 */
class DeviceIdInterceptor(context: Context) : Interceptor {

    private val preferences = context.getSharedPreferences("device", Context.MODE_PRIVATE)

    private val deviceId: String by lazy {
        preferences.getString("id", null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString("id", it).apply() }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val method = request.tag(Invocation::class.java)?.method()
        if (method?.isAnnotationPresent(DeviceId::class.java) != true) return chain.proceed(request)
        return chain.proceed(request.newBuilder().header("X-Device-Id", deviceId).build())
    }
}
