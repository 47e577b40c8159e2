package com.fensanix.api.interceptors

import com.fensanix.api.repository.UserRepository
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Invocation

/**
 * Sends the signed-in user's token on calls marked [RequiresAuth]; without one the call goes
 * as it is and the server refuses it.
 */
class AuthInterceptor(private val userRepository: UserRepository) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val method = request.tag(Invocation::class.java)?.method()
        val token = userRepository.getToken()
        if (method?.isAnnotationPresent(RequiresAuth::class.java) != true || token == null) {
            return chain.proceed(request)
        }
        return chain.proceed(request.newBuilder().header("Authorization", "Bearer $token").build())
    }
}
