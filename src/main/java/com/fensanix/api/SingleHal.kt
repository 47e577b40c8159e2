package com.fensanix.api

import com.squareup.moshi.Json

/**
 * A HAL document: its embedded resources and its links by relation.
 */
class SingleHal<T>(
    @Json(name = "_embedded") val embeds: T? = null,
    @Json(name = "_links") val links: Map<String, Link> = emptyMap()
)
