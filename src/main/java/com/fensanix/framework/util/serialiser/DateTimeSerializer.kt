/*
 * Moshi adapter for Joda DateTime, reading through parse and writing through toString.
 */
package com.fensanix.framework.util.serialiser

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import org.joda.time.DateTime

/** ISO 8601 text to and from [DateTime]; null stays null. */
class DateTimeSerializer : JsonAdapter<DateTime>() {

    override fun fromJson(reader: JsonReader): DateTime? =
        if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else DateTime.parse(reader.nextString())

    override fun toJson(writer: JsonWriter, value: DateTime?) {
        // A null value writes a JSON null; toString gives the ISO form that parse reads back.
        writer.value(value?.toString())
    }
}
