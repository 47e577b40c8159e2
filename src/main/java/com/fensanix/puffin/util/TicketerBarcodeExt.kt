package com.fensanix.puffin.util

import android.util.Base64
import com.fensanix.features.tickets.api.TicketerBarcode
import com.fensanix.features.tickets.api.TicketerBarcodeKey
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.joda.time.DateTime

/** The key valid now, or null when none is. */
fun TicketerBarcode.getCurrentKey(): TicketerBarcodeKey? {
    val now = DateTime.now()
    return keys.firstOrNull { !now.isBefore(it.validFrom) && now.isBefore(it.validTo) }
}

/**
 * What the QR code holds now: the payload, the current key's id and the time in seconds, signed
 * with that key. Throws when no key is valid now.
 */
fun TicketerBarcode.generateQrData(): String {
    val key = checkNotNull(getCurrentKey()) { "No barcode key is valid now" }
    val data = "$payload;${key.id};${DateTime.now().millis / 1000}"
    return "$data;${barcodeSignature(key.secret, data)}"
}

/** The HMAC-SHA256 of [data] with [secret], as URL-safe Base64. */
internal fun barcodeSignature(secret: String, data: String): String {
    val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret.toByteArray(), "HmacSHA256")) }
    return Base64.encodeToString(mac.doFinal(data.toByteArray()), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
}
