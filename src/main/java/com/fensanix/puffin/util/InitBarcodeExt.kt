package com.fensanix.puffin.util

import com.fensanix.features.tickets.api.InitBarcode
import org.joda.time.DateTime
import org.joda.time.Seconds

/** How often, in seconds, the Aztec code's data moves on. */
private const val STEP_SECONDS = 10

/**
 * What the Aztec code holds at [now]: the payload, the activation time in seconds and the number
 * of 10-second steps since it, signed with the barcode's key.
 */
fun InitBarcode.generateBarcodeData(activationDate: DateTime, now: DateTime): String {
    val step = Seconds.secondsBetween(activationDate, now).seconds / STEP_SECONDS
    val data = "$payload;${activationDate.millis / 1000};$step"
    return "$data;${barcodeSignature(key, data)}"
}
