/*
 * Builds Moshi-backed Retrofit converter factories by registering a shared set of adapters on a
 * caller's builder. Both factory methods route through addAdapters, which adds fixed adapters and
 * then whatever is in typeAdapters at that moment, so callers must fill the maps before building.
 */
package com.fensanix.framework.util.serialiser

import androidx.collection.ArraySet
import com.fensanix.config.api.ConfigString
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.Type
import jsonapi.JsonApiFactory
import net.callumtaylor.geojson.GeoMoshi
import org.joda.time.DateTime
import org.joda.time.LocalDate
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * A converter for serialising and deserialising json for use with retrofit adapters
 */
object JsonConverter {

    /** Extra adapters registered on every builder passed through [addAdapters] */
    val typeAdapters = LinkedHashMap<Type, JsonAdapter<*>>()

    /** Types handed to the JSON:API factory in [getJsonApiConverter] */
    val jsonApiTypes = ArraySet<Class<*>>()

    /**
     * Mutates and returns the same builder, so the result can be chained or ignored.
     */
    @JvmStatic
    fun addAdapters(moshi: Moshi.Builder): Moshi.Builder {
        GeoMoshi.registerAdapters(moshi)
        moshi.add(DateTime::class.java, DateTimeSerializer())
        moshi.add(LocalDate::class.java, LocalDateSerializer())
        moshi.add(ConfigString::class.java, ConfigStringJsonAdapter())
        // Moshi uses the first matching adapter in registration order, so an entry here cannot
        // replace the fixed DateTime, LocalDate or ConfigString adapters above.
        typeAdapters.forEach { (type, adapter) -> moshi.add(type, adapter) }
        moshi.add(ArrayListJsonAdapter.FACTORY)
        // Added last so reflection only handles types that no earlier adapter matched.
        moshi.add(KotlinJsonAdapterFactory())
        return moshi
    }

    fun getConverter(builder: Moshi.Builder): MoshiConverterFactory {
        return MoshiConverterFactory.create(addAdapters(builder).build())
    }

    fun getJsonApiConverter(builder: Moshi.Builder): MoshiConverterFactory {
        // Registered before addAdapters runs, so JSON:API handling takes precedence for its types.
        builder.add(JsonApiFactory.Builder().addTypes(jsonApiTypes.toList()).build())
        return MoshiConverterFactory.create(addAdapters(builder).build())
    }
}
