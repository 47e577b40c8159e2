/*
 * Round-trip tests of the VerificationRequirement adapter from a Moshi builder that carries
 * JsonConverter's adapters. A full document with GeoJSON locations is read and written back, and
 * it must match the input string exactly. Null summary, title and locations are accepted and take
 * defaults, while a missing id or type throws JsonDataException.
 */
package com.fensanix.features.verification.api

import com.fensanix.framework.util.serialiser.JsonConverter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class VerificationRequirementJsonAdapterTest {

    private val adapter = JsonConverter.addAdapters(Moshi.Builder()).build().adapter(VerificationRequirement::class.java)

    @Test
    fun readsRequirementWithGeoJsonLocations() {
        val json = """{"id":"r1","description":"Student card","type":"photo","summary":"Show your card",""" +
            """"locations":{"type":"FeatureCollection","features":[{"type":"Feature","geometry":{""" +
            """"coordinates":[-3.17,51.48],"type":"Point"},"properties":{"name":"Campus"}}]},"title":"Students",""" +
            """"_links":{"self":{"href":"/r/1"}},"_embedded":{},"href":"/r/1"}"""

        val requirement = adapter.fromJson(json)!!

        assertEquals("Show your card", requirement.summaryStr)
        assertEquals("Students", requirement.title)
        val feature = requirement.locations!!.features.single()
        assertEquals("Point", feature.geometry.type)
        assertEquals(listOf(-3.17, 51.48), feature.geometry.coordinates)
        assertEquals("Campus", feature.properties["name"])
        assertEquals("/r/1", requirement.links.self.href)
        // Matching the input string exactly means every field, including the empty embedded
        // object, is kept and written back in the same order.
        assertEquals(json, adapter.toJson(requirement))
    }

    @Test
    fun acceptsNullSummaryTitleAndLocations() {
        val requirement = adapter.fromJson("""{"id":"r2","type":"photo","summary":null,"title":null,"locations":null}""")!!

        // A null summary reads as an empty summaryStr and a missing description as empty, while
        // title and locations stay null.
        assertEquals("", requirement.summaryStr)
        assertNull(requirement.title)
        assertNull(requirement.locations)
        assertEquals("", requirement.description)
    }

    @Test
    fun missingIdOrTypeFails() {
        // Each document lacks one required field; reaching the throw means the adapter accepted
        // it, and since only JsonDataException is caught, the AssertionError fails the test.
        for (json in listOf("""{"type":"photo"}""", """{"id":"r3"}""")) {
            try {
                adapter.fromJson(json)
                throw AssertionError("read $json")
            } catch (expected: JsonDataException) {
            }
        }
    }
}
