package com.fensanix.features.tickets.api

import com.fensanix.api.Link
import com.fensanix.features.coverage.api.Coverage
import com.fensanix.features.verification.api.VerificationRequirement
import com.squareup.moshi.Json
import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * A ticket the user holds: what was bought, where it is valid, and, once activated, when it
 * expires, its words of the day and its barcode.
 */
class UserTicket(
    @Json(name = "id") val id: String,
    @Json(name = "expiry") val expiry: DateTime? = null,
    @Json(name = "activationDate") val activationDate: DateTime? = null,
    @Json(name = "topup") val topup: Topup = Topup(),
    @Json(name = "passengerClasses") val passengerClasses: List<PassengerClass> = emptyList(),
    @Json(name = "passengers") val passengers: String? = null,
    @Json(name = "words") val words: List<Word> = emptyList(),
    @Json(name = "coverage") val coverage: Coverage = Coverage(),
    @Json(name = "activateScheduleDescription") val activateScheduleDescription: String? = null,
    @Json(name = "verificationRequirements") val verificationRequirements: List<VerificationRequirement>? = null,
    @Json(name = "ticketerBarcode") val ticketerBarcode: TicketerBarcode? = null,
    @Json(name = "initBarcode") val initBarcode: InitBarcode? = null,
    @Json(name = "_links") val links: Map<String, Link> = emptyMap()
) {

    /** Past its expiry, whether it was activated or not. */
    val isExpired: Boolean
        get() = expiry?.isBeforeNow == true

    val statusForTicket: TicketStatus
        get() = when {
            isExpired -> TicketStatus.EXPIRED
            activationDate == null -> TicketStatus.INACTIVE
            else -> TicketStatus.ACTIVE
        }

    /** Today's word, which shows the ticket is live; null when the ticket has none for today. */
    val currentWord: Word?
        get() = words.firstOrNull { it.date == LocalDate.now() }

    val barcode: UserTicketBarcode?
        get() = ticketerBarcode ?: initBarcode

    val activateLink: String?
        get() = links["activate"]?.href

    val convertToVoucherLink: String?
        get() = links["convertToVoucher"]?.href

    val verifiedImageLink: String?
        get() = links["verifiedImage"]?.href
}
