/*
 * Provides a Moshi adapter for ArrayList types. The factory claims only unannotated types whose
 * raw type is ArrayList and builds the adapter from Moshi's adapter for the element type, which
 * then reads or writes each element in turn.
 */
package com.fensanix.framework.util.serialiser

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types

/**
 * Moshi reads List but not ArrayList; this reads and writes ArrayList fields through the
 * element type's adapter.
 */
class ArrayListJsonAdapter<T>(private val elementAdapter: JsonAdapter<T>) : JsonAdapter<ArrayList<T>>() {

    override fun fromJson(reader: JsonReader): ArrayList<T>? {
        // A JSON null gives a null list, not an empty one.
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
        val list = ArrayList<T>()
        reader.beginArray()
        while (reader.hasNext()) {
            list.add(elementAdapter.fromJson(reader) as T)
        }
        reader.endArray()
        return list
    }

    override fun toJson(writer: JsonWriter, value: ArrayList<T>?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginArray()
        value.forEach { elementAdapter.toJson(writer, it) }
        writer.endArray()
    }

    companion object {
        @JvmField
        val FACTORY = Factory { type, annotations, moshi ->
            if (annotations.isNotEmpty() || Types.getRawType(type) != ArrayList::class.java) {
                null
            } else {
                ArrayListJsonAdapter(moshi.adapter<Any>(Types.collectionElementType(type, ArrayList::class.java)))
            }
        }
    }
}
