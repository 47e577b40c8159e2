/*
 * The requirement's self link, which defaults to an empty Link when absent.
 */
package com.fensanix.features.verification.api

import com.fensanix.api.Link
import com.squareup.moshi.Json

class VerificationRequirementLinks(@Json(name = "self") val self: Link = Link())
