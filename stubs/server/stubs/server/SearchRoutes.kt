package stubs.server

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import stubs.server.OperatorServer.Companion.hal
import stubs.server.OperatorServer.Route

/**
 * Part of the operator server stand-in. The search: places whose name holds the term ("q"), with
 * their distance in metres from the "lat,lng" location when one is given, nearest first.
 */
fun searchRoutes(store: Store): List<Route> = listOf(
    Route("GET", Regex("/search"), false) { request, _ ->
        val term = request.query["q"].orEmpty()
        require(term.isNotBlank()) { "A search term is required" }
        val from = request.query["location"]?.split(',')?.map { it.toDoubleOrNull() ?: Double.NaN }
        require(from == null || from.size == 2 && from[0] in -90.0..90.0 && from[1] in -180.0..180.0) {
            "The location must be \"latitude,longitude\" in degrees"
        }
        val places = store.list("places").filter { (it["commonName"] as String).contains(term, ignoreCase = true) }
            .map { it to from?.let { (lat, lng) -> metres(lat, lng, it["lat"] as Double, it["lng"] as Double) } }
            .sortedBy { it.second ?: 0 }
            .map { (place, metres) -> place - "lat" - "lng" + ("distance" to metres?.toString()) }
        hal(request.path, mapOf("place" to places))
    }
)

/** The great-circle (haversine) distance between two points, in metres. */
private fun metres(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Int {
    val a = sin(Math.toRadians(lat2 - lat1) / 2).pow(2) +
        cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(Math.toRadians(lng2 - lng1) / 2).pow(2)
    return (2 * 6_371_000 * asin(sqrt(a))).roundToInt()
}
