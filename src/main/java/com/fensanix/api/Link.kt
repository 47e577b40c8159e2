package com.fensanix.api

import com.squareup.moshi.Json

/**
 * A HAL link: the address of a related resource.
 */
class Link(@Json(name = "href") var href: String = "")
