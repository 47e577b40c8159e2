package stubs.server

import org.joda.time.DateTime
import org.joda.time.LocalTime
import stubs.server.OperatorServer.Companion.error
import stubs.server.OperatorServer.Companion.hal
import stubs.server.OperatorServer.Companion.link
import stubs.server.OperatorServer.Reply
import stubs.server.OperatorServer.Route

/**
 * Part of the operator server stand-in: stops with their lines, each stop's next departures, and
 * the disruption notices.
 */
fun stopRoutes(store: Store): List<Route> {
    fun stop(id: String) = store.list("stops").firstOrNull { it["id"] == id }
    fun line(name: Any?) = store.list("lines").first { it["name"] == name }.let { mapOf("name" to it["name"], "href" to it["href"]) }

    return listOf(
        Route("GET", Regex("/stops/([^/]+)"), false) { _, match ->
            val stop = stop(match.groupValues[1]) ?: return@Route error(404, "There is no stop ${match.groupValues[1]}")
            Reply(200, stop.filterKeys { it != "lines" } + mapOf(
                "_links" to mapOf("self" to link("/stops/${stop["id"]}"), "visits" to link("/stops/${stop["id"]}/visits")),
                "_embedded" to mapOf("lines" to (stop["lines"] as List<*>).map(::line))))
        },
        Route("GET", Regex("/stops/([^/]+)/visits"), false) { request, match ->
            val id = match.groupValues[1]
            stop(id) ?: return@Route error(404, "There is no stop $id")
            val now = DateTime.now()
            // The next bus of each of the stop's timetable patterns, today or else tomorrow.
            val visits = store.list("departures").filter { it["stop"] == id }.map { pattern ->
                val today = (pattern["times"] as List<*>).map { LocalTime.parse(it as String).toDateTimeToday() }.sorted()
                val time = today.firstOrNull { it.isAfter(now) } ?: today.first().plusDays(1)
                val live = store.list("lines").first { it["name"] == pattern["line"] }["live"] == true &&
                    time.isBefore(now.plusHours(1))
                val departs = pattern["terminates"] != true
                mapOf("line" to line(pattern["line"]), "destination" to pattern["destination"], "at" to time,
                    "aimedDepartureTime" to time.takeIf { departs }?.toString(),
                    "expectedDepartureTime" to time.takeIf { departs && live }?.toString())
            }.sortedBy { it["at"] as DateTime }.map { it - "at" }
            hal(request.path, mapOf("visits" to visits))
        },
        Route("GET", Regex("/disruptions"), false) { _, _ -> Reply(200, store.list("disruptions")) }
    )
}
