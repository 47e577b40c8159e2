/*
 * Moshi adapter for Joda LocalDate, reading through parse and writing through toString.
 */
package com.fensanix.framework.util.serialiser

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import org.joda.time.LocalDate

/** yyyy-MM-dd text to and from [LocalDate]; null stays null. */
class LocalDateSerializer : JsonAdapter<LocalDate>() {

    override fun fromJson(reader: JsonReader): LocalDate? =
        if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else LocalDate.parse(reader.nextString())

    override fun toJson(writer: JsonWriter, value: LocalDate?) {
        writer.value(value?.toString())
    }
}
