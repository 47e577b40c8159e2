package com.fensanix.features.tickets.api

import com.squareup.moshi.Json
import org.joda.time.LocalDate

/** The word of the day an active ticket shows on [date]. */
class Word(
    @Json(name = "word") val word: String,
    @Json(name = "date") val date: LocalDate
)
