/*
 * Runs JsonConverter's Moshi-based Retrofit converters on JSON strings and checks the Kotlin
 * objects they produce: ISO dates, LocalDate, ConfigString given as a translation map or as plain
 * text, ArrayList, GeoJSON and adapters added to JsonConverter.typeAdapters, plus JSON:API
 * resources for classes in jsonApiTypes. Both registries are mutable collections shared on
 * JsonConverter; tests fill them before building a converter with getConverter or
 * getJsonApiConverter, and every test ends by clearing them.
 */
package com.fensanix.framework.util.serialiser

import com.fensanix.api.Vehicle
import com.fensanix.api.model.SuccessResponse
import com.fensanix.config.api.ConfigString
import com.squareup.moshi.FromJson
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import net.callumtaylor.geojson.FeatureCollection
import okhttp3.ResponseBody.Companion.toResponseBody
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class JsonConverterTest {

    class Fare(val pence: Int)

    class Sample(val at: DateTime?, val day: LocalDate, val notice: ConfigString, val stops: ArrayList<String>,
                 val area: FeatureCollection, val fare: Fare)

    @Suppress("UNCHECKED_CAST")
    private fun <T> read(factory: MoshiConverterFactory, type: Class<T>, json: String): T {
        /**
         * responseBodyConverter needs a Retrofit instance, but only convert runs, so no request is
         * made to this base URL.
         */
        val retrofit = Retrofit.Builder().baseUrl("http://127.0.0.1/").build()
        /**
         * The !! fails the test if the factory offers no converter for the type; the cast is
         * unchecked, so a wrong type shows only where the result is used.
         */
        return factory.responseBodyConverter(type, emptyArray(), retrofit)!!.convert(json.toResponseBody()) as T
    }

    @After
    fun clearRegistrations() {
        // Without this, the string Fare adapter from the first test would stay registered, and the
        // second test's "fare":{"pence":5} object would no longer be read as plain fields.
        JsonConverter.typeAdapters.clear()
        JsonConverter.jsonApiTypes.clear()
    }

    @Test
    fun converterReadsDatesConfigStringsListsGeoJsonAndRegisteredAdapters() {
        // Fare is read from a string such as "£250": removePrefix drops the pound sign and toInt
        // gives 250; toJson writes 250 back as "£250".
        JsonConverter.typeAdapters[Fare::class.java] = Moshi.Builder().add(object {
            @FromJson fun fromJson(text: String) = Fare(text.removePrefix("£").toInt())
            @ToJson fun toJson(fare: Fare) = "£${fare.pence}"
        }).build().adapter(Fare::class.java)

        val sample = read(JsonConverter.getConverter(Moshi.Builder()), Sample::class.java,
            """{"at":"2024-03-07T08:15:00.000Z","day":"2024-03-07","notice":{"en":"Closed","cy":"Ar gau"},""" +
                """"stops":["a","b"],"area":{"type":"FeatureCollection","features":[]},"fare":"£250"}""")

        // Compared by millis so the zone the parser assigns does not matter, only the instant
        // 08:15 UTC on 7 March 2024.
        assertEquals(DateTime(2024, 3, 7, 8, 15, DateTimeZone.UTC).millis, sample.at!!.millis)
        assertEquals(LocalDate(2024, 3, 7), sample.day)
        assertEquals(mapOf("en" to "Closed", "cy" to "Ar gau"), sample.notice.translations)
        assertEquals(arrayListOf("a", "b"), sample.stops)
        assertEquals(0, sample.area.features.size)
        assertEquals(250, sample.fare.pence)
    }

    @Test
    fun plainConfigStringAndNullDateAreRead() {
        val sample = read(JsonConverter.getConverter(Moshi.Builder()), Sample::class.java,
            """{"at":null,"day":"2024-01-31","notice":"Open","stops":[],"area":{"type":"FeatureCollection","features":[]},"fare":{"pence":5}}""")

        assertNull(sample.at)
        // A bare string ConfigString becomes a single "en" translation.
        assertEquals(mapOf("en" to "Open"), sample.notice.translations)
    }

    @Test
    fun jsonApiConverterReadsRegisteredTypesAndPlainResponses() {
        JsonConverter.jsonApiTypes.add(Vehicle::class.java)
        val factory = JsonConverter.getJsonApiConverter(Moshi.Builder())

        // The id "v9" comes from data.id and operator and destination from attributes, all landing
        // on one Vehicle.
        val vehicle = read(factory, Vehicle::class.java,
            """{"data":{"type":"vehicle","id":"v9","attributes":{"operator":"CB","destination":"Bay"}}}""")
        // SuccessResponse is not in jsonApiTypes, so its JSON is read as it stands and "data"
        // stays an ordinary field.
        val success = read(factory, SuccessResponse::class.java, """{"data":"sent","code":200,"status":"ok"}""")

        assertEquals(listOf("v9", "CB", "Bay"), listOf(vehicle.id, vehicle.operator, vehicle.destination))
        assertEquals(SuccessResponse("sent", 200, "ok"), success)
    }
}
