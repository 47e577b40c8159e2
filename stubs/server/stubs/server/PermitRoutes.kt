package stubs.server

import org.joda.time.LocalDate
import stubs.server.OperatorServer.Companion.error
import stubs.server.OperatorServer.Reply
import stubs.server.OperatorServer.Route

/**
 * Part of the operator server stand-in. The signed-in user's permits (the "permits" list in their
 * user map), the soonest to end first; a permit whose end date can't be read is the server's error.
 */
fun permitRoutes() = listOf(
    Route("GET", Regex("/ticketing/users/current/permits"), true) { request, _ ->
        @Suppress("UNCHECKED_CAST")
        val permits = (request.user!!["permits"] as List<Map<String, Any?>>?).orEmpty()
        val ends = permits.map {
            runCatching { LocalDate.parse(it["validUntil"] as String) }.getOrNull()
                ?: return@Route error(500, "Permit ${it["name"]} has no valid end date")
        }
        Reply(200, permits.zip(ends).sortedBy { it.second }.map { it.first })
    }
)
