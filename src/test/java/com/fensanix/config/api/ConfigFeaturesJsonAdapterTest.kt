/*
 * Round-trips all sixteen config feature flags, then checks that absent flags take their defaults
 * and unknown keys are ignored.
 */
package com.fensanix.config.api

import com.fensanix.framework.util.serialiser.JsonConverter
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Test

class ConfigFeaturesJsonAdapterTest {

    private val adapter = JsonConverter.addAdapters(Moshi.Builder()).build().adapter(ConfigFeatures::class.java)

    @Test
    fun readsAndWritesAllSixteenFlags() {
        // The list must follow the constructor's parameter order, because the expected value below
        // is built by position.
        val names = listOf("exploreLiveBuses", "exploreBikeShare", "googlePay", "lineColours", "operatorNames",
            "sellerNames", "passengerDisruptions", "timetableAllSwitch", "rewards", "decommissioned", "discountCodes",
            "ticketingLocationSort", "contactless", "subscriptions", "exploreStopOverview", "exploreBikeShareOverview")
        // Alternate values, so a flag read into its neighbour shows.
        val json = names.withIndex().joinToString(",", "{", "}") { (i, name) -> "\"$name\":${i % 2 == 0}" }

        val features = adapter.fromJson(json)!!

        assertEquals(ConfigFeatures(true, false, true, false, true, false, true, false, true, false, true, false,
            true, false, true, false), features)
        // Writing back must give exactly the same string, so key names and key order must match
        // the input.
        assertEquals(json, adapter.toJson(features))
    }

    @Test
    fun absentFlagsTakeTheDeclaredDefaultsAndUnknownKeysAreSkipped() {
        val features = adapter.fromJson("""{"rewards":false,"newFlag":{"a":1},"decommissioned":true}""")!!

        // Flags absent from the JSON fall back to their defaults, such as true for
        // exploreLiveBuses, and the nested object under "newFlag" is skipped whole.
        assertEquals(ConfigFeatures(rewards = false, decommissioned = true), features)
        assertEquals(true, features.exploreLiveBuses)
    }
}
