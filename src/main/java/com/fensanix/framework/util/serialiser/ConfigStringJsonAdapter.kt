/*
 * Converts ConfigString values to and from JSON by peeking at the next token: null, a single
 * string, or any other token read as an object of names to strings.
 */
package com.fensanix.framework.util.serialiser

import com.fensanix.config.api.ConfigString
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/**
 * Reads a [ConfigString] from a plain text (kept under "en") or an object of language code to
 * text; writes the object form.
 */
class ConfigStringJsonAdapter : JsonAdapter<ConfigString>() {

    override fun fromJson(reader: JsonReader): ConfigString? {
        return when (reader.peek()) {
            JsonReader.Token.NULL -> reader.nextNull()
            JsonReader.Token.STRING -> ConfigString(mapOf("en" to reader.nextString()))
            else -> {
                // A LinkedHashMap keeps the languages in the JSON's order; a repeated name keeps
                // its last text.
                val translations = LinkedHashMap<String, String>()
                reader.beginObject()
                while (reader.hasNext()) {
                    // nextString also accepts a number and returns it as text; a nested object or
                    // array as a value throws JsonDataException.
                    translations[reader.nextName()] = reader.nextString()
                }
                reader.endObject()
                ConfigString(translations)
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: ConfigString?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        value.translations.forEach { (language, text) -> writer.name(language).value(text) }
        writer.endObject()
    }
}
