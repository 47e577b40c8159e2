package stubs.server

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * Stand-in for the operator's API server, which can't be had here: a small HTTP server on
 * 127.0.0.1 that answers the app's calls from its in-memory [Store]. Calls for the signed-in user
 * need a known token ("Authorization: Bearer …" or "?access_token=…") and the device's id, else
 * 401 or 400. Errors come as {"message": …}.
 *
 * Run: mvn -B -q test-compile exec:java@server -Dexec.args=8080
 */
class OperatorServer(val store: Store, port: Int = 0) {

    class Request(
        val method: String, val path: String, val query: Map<String, String>,
        val headers: Map<String, String>, val body: ByteArray, val user: MutableMap<String, Any?>?
    )

    class Reply(val status: Int, val json: Any? = null, val bytes: ByteArray? = null, val type: String = "application/json")

    class Route(val method: String, val path: Regex, val forUser: Boolean, val answer: (Request, MatchResult) -> Reply)

    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val json = Moshi.Builder().build().adapter(Any::class.java)
    private val routes = verificationRoutes(store) + stopRoutes(store) + searchRoutes(store) + permitRoutes() + ticketRoutes(store)

    val url: String get() = "http://127.0.0.1:${http.address.port}"

    init {
        http.createContext("/") { exchange -> exchange.use { reply(it, answer(it)) } }
    }

    fun start(): OperatorServer = apply { http.start() }

    fun stop() = http.stop(0)

    private fun answer(exchange: HttpExchange): Reply {
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val pair = it.split('=', limit = 2).map { part -> URLDecoder.decode(part, "UTF-8") }
            pair[0] to pair.getOrElse(1) { "" }
        }
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
        val token = headers["authorization"]?.removePrefix("Bearer ") ?: query["access_token"]
        val path = exchange.requestURI.path
        val request = Request(exchange.requestMethod, path, query, headers, exchange.requestBody.readBytes(),
            store.users[token])
        val route = routes.firstOrNull { it.method == request.method && it.path.matches(path) }
            ?: return error(404, "Nothing at ${request.method} $path")
        if (route.forUser && request.user == null) return error(401, "Sign in to continue")
        if (route.forUser && headers["x-device-id"].isNullOrEmpty() && "access_token" !in query) {
            return error(400, "A device id is required")
        }
        return try {
            route.answer(request, route.path.matchEntire(path)!!)
        } catch (e: IllegalArgumentException) {
            error(400, e.message)
        } catch (e: IllegalStateException) {
            error(500, e.message)
        }
    }

    private fun reply(exchange: HttpExchange, reply: Reply) {
        val bytes = reply.bytes ?: json.toJson(reply.json).toByteArray()
        exchange.responseHeaders.add("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    companion object {
        fun error(status: Int, message: String?) = Reply(status, mapOf("message" to message))

        fun hal(self: String, embedded: Map<String, Any?>) =
            Reply(200, mapOf("_embedded" to embedded, "_links" to mapOf("self" to link(self))))

        fun link(href: String) = mapOf("href" to href)
    }
}

fun main(args: Array<String>) {
    val server = OperatorServer(Store.load(), args.getOrNull(0)?.toInt() ?: 8080).start()
    println("Operator server stand-in at ${server.url}")
}
