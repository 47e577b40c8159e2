package stubs.server

import java.util.UUID
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.LocalDate
import org.joda.time.Period
import stubs.server.OperatorServer.Companion.error
import stubs.server.OperatorServer.Companion.hal
import stubs.server.OperatorServer.Companion.link
import stubs.server.OperatorServer.Reply
import stubs.server.OperatorServer.Route

private const val USER = "/ticketing/users/current"
private const val TICKETS = "$USER/tickets"

/**
 * Part of the operator server stand-in. The signed-in user's tickets, their activation, the user's
 * verified picture and the device's heartbeat. A ticket in the user's "tickets" names one of the
 * operator's "ticketProducts", which gives its title, coverage, duration, barcode kind and
 * verification requirements.
 */
fun ticketRoutes(store: Store) = listOf(
    Route("GET", Regex(TICKETS), true) { request, _ ->
        hal(TICKETS, mapOf("userTickets" to tickets(request.user!!).map { ticket(store, request.user, it) }))
    },
    Route("POST", Regex("$TICKETS/([^/]+)/activate"), true) { request, match ->
        val ticket = tickets(request.user!!).firstOrNull { it["id"] == match.groupValues[1] }
            ?: return@Route error(404, "No such ticket")
        if (ticket["activationDate"] != null) return@Route error(409, "This ticket is already active")
        val product = checkNotNull(product(store, ticket)) { "This ticket's product is no longer sold" }
        val now = DateTime.now()
        val expiry = now.plus(Period.parse(product["duration"] as String))
        val words = store.data["words"] as List<*>
        ticket["activationDate"] = now.toString()
        ticket["expiry"] = expiry.toString()
        // The operator's word of the day, for each day the ticket runs on.
        ticket["words"] = (0..Days.daysBetween(now.toLocalDate(), expiry.toLocalDate()).days).map {
            val day = now.toLocalDate().plusDays(it)
            mapOf("word" to words[Days.daysBetween(LocalDate(0), day).days % words.size], "date" to day.toString())
        }
        if (product["barcode"] == "init") {
            ticket["initBarcode"] = mapOf("payload" to ticket["id"], "key" to UUID.randomUUID().toString())
        } else {
            // A key for each day from activation, the last ending at the expiry.
            val starts = generateSequence(now) { it.plusDays(1) }.takeWhile { it.isBefore(expiry) }.toList()
            ticket["ticketerBarcode"] = mapOf("payload" to ticket["id"], "keys" to starts.mapIndexed { i, start ->
                mapOf("id" to "k$i", "secret" to UUID.randomUUID().toString(), "validFrom" to start.toString(),
                    "validTo" to minOf(start.plusDays(1), expiry).toString())
            })
        }
        Reply(200, ticket(store, request.user, ticket))
    },
    Route("GET", Regex("$USER/images/([^/]+)"), true) { request, match ->
        val id = match.groupValues[1]
        val image = store.images[id]
        if (image == null || verifications(request.user!!).none { it["id"] == id }) error(404, "No such image")
        else Reply(200, bytes = image, type = "application/octet-stream")
    },
    // Travel is allowed on the first device that sends the user's heartbeat, and on no other.
    Route("POST", Regex("$USER/heartbeat"), true) { request, _ ->
        val device = request.headers["x-device-id"]
        Reply(200, mapOf("disableTravel" to (request.user!!.getOrPut("travelDevice") { device } != device)))
    }
)

@Suppress("UNCHECKED_CAST")
private fun tickets(user: MutableMap<String, Any?>) = user.getOrPut("tickets") { mutableListOf<Any?>() } as MutableList<MutableMap<String, Any?>>

@Suppress("UNCHECKED_CAST")
private fun verifications(user: Map<String, Any?>) = user["verifications"] as List<Map<String, Any?>>

private fun product(store: Store, ticket: Map<String, Any?>) = store.list("ticketProducts").firstOrNull { it["id"] == ticket["product"] }

/**
 * The ticket as the app reads it: its product's topup, coverage and passenger classes, its own
 * state, the requirements the user has not yet met by a verified upload, and its links.
 */
private fun ticket(store: Store, user: Map<String, Any?>, ticket: Map<String, Any?>): Map<String, Any?> {
    val product = product(store, ticket).orEmpty()
    val verified = verifications(user).filter { it["status"] == "verified" }
    val required = product["verificationRequirements"] as List<*>? ?: emptyList<Any>()
    val links = mutableMapOf("self" to link("$TICKETS/${ticket["id"]}"))
    if (ticket["activationDate"] == null) {
        links["activate"] = link("$TICKETS/${ticket["id"]}/activate")
        links["convertToVoucher"] = link("$TICKETS/${ticket["id"]}/voucher")
    }
    verified.lastOrNull()?.let { links["verifiedImage"] = link("$USER/images/${it["id"]}") }
    return product.filterKeys { it in setOf("topup", "coverage", "passengerClasses") } + ticket + mapOf(
        "verificationRequirements" to store.list("verificationRequirements")
            .filter { it["id"] in required && verified.none { v -> v["folder"] == it["id"] } },
        "_links" to links)
}
