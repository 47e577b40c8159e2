/*
 * Checks how ticket barcode data is built: QR data uses the key whose validity window holds now
 * and is signed with that key's secret, and Aztec data depends on the key and on ten-second steps
 * counted from activation.
 */
package com.fensanix.puffin.util

import com.fensanix.features.tickets.api.InitBarcode
import com.fensanix.features.tickets.api.TicketerBarcode
import com.fensanix.features.tickets.api.TicketerBarcodeKey
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BarcodeExtTest {

    private val now = DateTime.now()

    /**
     * Windows are in hours around the test's now, e.g. key("now", -1, 1) runs from an hour before
     * to an hour after.
     */
    private fun key(id: String, from: Int, to: Int) = TicketerBarcodeKey(id, "secret-$id", now.plusHours(from), now.plusHours(to))

    @Test
    fun qrDataIsSignedWithTheKeyValidNow() {
        val barcode = TicketerBarcode("t1", listOf(key("past", -2, -1), key("now", -1, 1), key("next", 1, 2)))

        assertEquals("now", barcode.getCurrentKey()!!.id)
        assertNull(TicketerBarcode("t1", listOf(key("past", -2, -1), key("next", 1, 2))).getCurrentKey())
        val data = barcode.generateQrData().split(";")
        assertEquals(listOf("t1", "now"), data.take(2))
        // The signature covers the first three semicolon-separated fields and is itself the
        // fourth.
        assertEquals(barcodeSignature("secret-now", data.take(3).joinToString(";")), data[3])
    }

    @Test
    fun aztecDataMovesOnEveryTenSecondsFromActivation() {
        val activated = DateTime(2025, 1, 1, 9, 0)
        fun at(seconds: Int, key: String = "k") = InitBarcode("t1", key).generateBarcodeData(activated, activated.plusSeconds(seconds))

        // 10 and 19 seconds after activation fall in the same ten-second step, and 20 starts the
        // next one.
        assertEquals(at(10), at(19))
        assertNotEquals(at(19), at(20))
        assertNotEquals(at(10), at(10, key = "other"))
    }
}
