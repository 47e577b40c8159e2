package stubs.server

import java.util.UUID
import okhttp3.MultipartReader
import okio.Buffer
import org.joda.time.DateTime
import stubs.server.OperatorServer.Companion.error
import stubs.server.OperatorServer.Companion.hal
import stubs.server.OperatorServer.Companion.link
import stubs.server.OperatorServer.Reply
import stubs.server.OperatorServer.Route

private const val USER = "/ticketing/users/current"

/**
 * Part of the operator server stand-in: the signed-in user, their verifications, the operator's
 * verification requirements.
 */
fun verificationRoutes(store: Store) = listOf(
    Route("GET", Regex(USER), true) { request, _ ->
        val user = request.user!!
        Reply(200, user.filterKeys { it != "verifications" } + ("_links" to mapOf(
            "self" to link(USER),
            "verifications" to link("$USER/verifications"),
            "verificationRequirements" to link("$USER/verification-requirements"),
            "resendVerificationEmail" to link("$USER/verification-email"))))
    },
    Route("GET", Regex("$USER/verifications"), true) { request, _ ->
        hal("$USER/verifications", mapOf("verifications" to request.user!!["verifications"]))
    },
    Route("GET", Regex("$USER/verification-requirements"), true) { _, _ ->
        hal("$USER/verification-requirements", mapOf("verificationRequirements" to store.list("verificationRequirements")))
    },
    Route("POST", Regex("$USER/images"), true) { request, _ ->
        val boundary = request.headers["content-type"]?.substringAfter("boundary=", "")
        require(!boundary.isNullOrEmpty()) { "Send the image as multipart form data" }
        var image: ByteArray? = null
        var folder: String? = null
        MultipartReader(Buffer().write(request.body), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"].orEmpty()
                if ("filename=" in disposition) image = part.body.readByteArray() else folder = part.body.readUtf8()
            }
        }
        if (image == null || folder.isNullOrEmpty()) return@Route error(400, "An image and its folder are needed")
        val id = UUID.randomUUID().toString()
        store.images[id] = image
        @Suppress("UNCHECKED_CAST")
        (request.user!!["verifications"] as MutableList<Any?>).add(mapOf(
            "id" to id, "folder" to folder, "status" to "pending", "createdAt" to DateTime.now().toString()))
        Reply(201, mapOf("id" to id))
    },
    Route("POST", Regex("$USER/verification-email"), true) { request, _ ->
        request.user!!["verificationEmailSentAt"] = DateTime.now().toString()
        Reply(200, mapOf("data" to "Verification email sent to ${request.user["email"]}", "code" to 200, "status" to "sent"))
    }
)
