package com.fensanix.features.verification.api

/**
 * The requirement's embedded resources; the app reads none of them.
 */
class VerificationRequirementEmbeds
