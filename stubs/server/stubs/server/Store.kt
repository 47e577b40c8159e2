package stubs.server

import com.squareup.moshi.Moshi
import java.io.File
import java.util.UUID

/**
 * The server stand-in's store, in memory: the operator's data from the data file beside this one,
 * and the users, who start with nothing; tests and tries add them with [addUser].
 */
class Store(val data: Map<String, Any?>) {

    /** Users by their sign-in token. */
    val users = mutableMapOf<String, MutableMap<String, Any?>>()

    /** Uploaded images by id. */
    val images = mutableMapOf<String, ByteArray>()

    fun addUser(token: String, name: String, email: String): MutableMap<String, Any?> =
        mutableMapOf<String, Any?>("id" to UUID.randomUUID().toString(), "name" to name, "email" to email,
            "emailVerified" to false, "verificationEmailSentAt" to null, "verifications" to mutableListOf<Any?>())
            .also { users[token] = it }

    @Suppress("UNCHECKED_CAST")
    fun list(key: String): List<Map<String, Any?>> = data[key] as List<Map<String, Any?>>

    companion object {
        fun load(path: String = "stubs/server/store.json"): Store {
            @Suppress("UNCHECKED_CAST")
            val data = Moshi.Builder().build().adapter(Map::class.java).fromJson(File(path).readText()) as Map<String, Any?>
            return Store(data)
        }
    }
}
