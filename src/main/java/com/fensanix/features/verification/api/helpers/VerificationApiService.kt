/*
 * Declares Retrofit suspend endpoints for the current ticketing user and their verifications, each
 * marked with DeviceId and RequiresAuth and returning its result wrapped in ApiResponse. Two calls
 * use fixed paths, reading the user and uploading an image. The others take their whole address
 * from the caller through @Url, so they can follow links returned in earlier responses.
 */
package com.fensanix.features.verification.api.helpers

import com.fensanix.api.ApiResponse
import com.fensanix.api.SingleHal
import com.fensanix.api.interceptors.DeviceId
import com.fensanix.api.interceptors.RequiresAuth
import com.fensanix.features.verification.api.TicketingUser
import com.fensanix.features.verification.api.VerificationRequirementsApiEmbeds
import com.fensanix.features.verification.api.VerificationsApiEmbeds
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

interface VerificationApiService {
    
    @GET("/ticketing/users/current")
    @DeviceId
    @RequiresAuth
    suspend fun getTicketingUser(): ApiResponse<TicketingUser>

    @GET
    @DeviceId
    @RequiresAuth
    suspend fun getVerificationsWithLink(
        @Url link: String
    ): ApiResponse<SingleHal<VerificationsApiEmbeds>>

    /**
     * Sent as a multipart request with the file part and a "folder" form part; no response body is
     * read.
     */
    @POST("/ticketing/users/current/images")
    @DeviceId
    @RequiresAuth
    @Multipart
    suspend fun postVerificationImage(
        @Part file: MultipartBody.Part,
        @Part("folder") folder: String
    ): ApiResponse<Unit>

    @POST
    @DeviceId
    @RequiresAuth
    suspend fun resendVerificationEmail(
        @Url href: String
    ): ApiResponse<ResponseBody>

    @GET
    @DeviceId
    @RequiresAuth
    suspend fun getVerificationRequirementsWithLink(
        @Url link: String
    ): ApiResponse<SingleHal<VerificationRequirementsApiEmbeds>>
}
