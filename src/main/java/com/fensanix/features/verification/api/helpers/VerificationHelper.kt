package com.fensanix.features.verification.api.helpers

/**
 * Gives the screens the verification API.
 */
class VerificationHelper(val service: VerificationApiService)
