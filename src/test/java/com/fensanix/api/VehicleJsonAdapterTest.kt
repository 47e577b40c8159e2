/*
 * Reads and writes Vehicle through the Moshi adapter built with the app's extra adapters. The
 * tests cover the nested link and embedded-line fields, defaults for absent keys, failure on an
 * explicit null, and the full written form.
 */
package com.fensanix.api

import com.fensanix.framework.util.serialiser.JsonConverter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class VehicleJsonAdapterTest {

    private val adapter = JsonConverter.addAdapters(Moshi.Builder()).build().adapter(Vehicle::class.java)

    @Test
    fun readsVehicleWithLinksAndEmbeddedLine() {
        // The extra "speed" key has no place in the result, so unknown keys are skipped without
        // failing.
        val vehicle = adapter.fromJson("""{"id":"v1","operator":"CB","direction":"outbound","destination":"Centre",
            "_links":{"self":{"href":"/vehicles/v1"}},"_embedded":{"line":{"name":"6","href":"/lines/6"}},"speed":3}""")!!

        // Pins down that Moshi picked the adapter named for Vehicle and not some other one.
        assertTrue(adapter.toString().startsWith("GeneratedJsonAdapter(Vehicle)"))
        assertEquals("6", vehicle.line.name)
        assertEquals("/lines/6", vehicle.line.href)
        assertEquals("/vehicles/v1", vehicle.links.self.href)
        assertEquals(listOf("v1", "CB", "outbound", "Centre"),
            listOf(vehicle.id, vehicle.operator, vehicle.direction, vehicle.destination))
    }

    @Test
    fun absentKeysTakeTheDefaults() {
        val vehicle = adapter.fromJson("""{"destination":"Bay"}""")!!

        assertEquals("", vehicle.id)
        assertEquals("Bay", vehicle.destination)
        assertEquals("", vehicle.line.name)
    }

    @Test(expected = JsonDataException::class)
    fun explicitNullIdFails() {
        // An absent id takes its default, but a JSON null for id throws.
        adapter.fromJson("""{"id":null}""")
    }

    @Test
    fun writesEveryKey() {
        // Default values are still written, nested objects included, in exactly this key order.
        assertEquals("""{"id":"","operator":"","direction":"","destination":"","_links":{"self":{"href":""}},""" +
            """"_embedded":{"line":{"name":"","href":""}}}""", adapter.toJson(Vehicle()))
    }
}
