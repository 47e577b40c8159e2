package com.fensanix.api

import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Request
import okio.Timeout
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Lets service calls return [ApiResponse]: the call never fails, its outcome is the value.
 */
class ApiResponseCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java) return null
        val responseType = getParameterUpperBound(0, returnType as ParameterizedType)
        if (getRawType(responseType) != ApiResponse::class.java) return null
        val bodyType = getParameterUpperBound(0, responseType as ParameterizedType)
        return object : CallAdapter<Any, Call<ApiResponse<Any>>> {
            override fun responseType(): Type = bodyType
            override fun adapt(call: Call<Any>): Call<ApiResponse<Any>> = ApiResponseCall(call)
        }
    }

    private class ApiResponseCall(private val call: Call<Any>) : Call<ApiResponse<Any>> {

        override fun enqueue(callback: Callback<ApiResponse<Any>>) {
            call.enqueue(object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    callback.onResponse(this@ApiResponseCall, Response.success(toApiResponse(response)))
                }

                override fun onFailure(call: Call<Any>, t: Throwable) {
                    if (t is IOException) {
                        callback.onResponse(this@ApiResponseCall, Response.success(ApiResponse.NetworkError(t)))
                    } else {
                        callback.onFailure(this@ApiResponseCall, t)
                    }
                }
            })
        }

        override fun execute(): Response<ApiResponse<Any>> = try {
            Response.success(toApiResponse(call.execute()))
        } catch (e: IOException) {
            Response.success(ApiResponse.NetworkError(e))
        }

        private fun toApiResponse(response: Response<Any>): ApiResponse<Any> =
            if (response.isSuccessful) {
                ApiResponse.Success(response.body() ?: Unit)
            } else {
                ApiResponse.Error(errorMessage(response.errorBody()?.string()), response.code())
            }

        /** The "message" of a JSON error body, if there is one. */
        private fun errorMessage(body: String?): String? = try {
            body?.let { JSONObject(it).optString("message").ifEmpty { null } }
        } catch (e: JSONException) {
            null
        }

        override fun clone(): Call<ApiResponse<Any>> = ApiResponseCall(call.clone())
        override fun isExecuted(): Boolean = call.isExecuted
        override fun cancel() = call.cancel()
        override fun isCanceled(): Boolean = call.isCanceled
        override fun request(): Request = call.request()
        override fun timeout(): Timeout = call.timeout()
    }
}
