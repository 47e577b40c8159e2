package com.fensanix.api

import com.fensanix.framework.di.FrameworkConstants
import com.fensanix.framework.util.serialiser.JsonConverter
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * The app's connection to its API: built on first use from [FrameworkConstants.apiUrl] and
 * [FrameworkConstants.interceptors].
 */
class ApiClient {

    private val retrofit: Retrofit by lazy {
        val client = OkHttpClient.Builder()
        FrameworkConstants.interceptors.forEach { client.addInterceptor(it) }
        Retrofit.Builder()
            .baseUrl(FrameworkConstants.apiUrl)
            .client(client.build())
            .addCallAdapterFactory(ApiResponseCallAdapterFactory())
            // Plain text for String parts such as an upload's folder; JSON for the rest.
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(JsonConverter.getConverter(Moshi.Builder()))
            .build()
    }

    fun <T> create(service: Class<T>): T = retrofit.create(service)
}
