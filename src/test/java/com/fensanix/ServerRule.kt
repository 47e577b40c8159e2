package com.fensanix

import com.fensanix.framework.di.FrameworkConstants
import com.fensanix.puffin.di.puffinComponent
import android.os.Looper
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.OperatorServer
import stubs.server.Store

/** Starts the server stand-in on a free port for a test and points the app at it. */
class ServerRule : ExternalResource() {

    lateinit var server: OperatorServer

    override fun before() {
        server = OperatorServer(Store.load()).start()
        FrameworkConstants.apiUrl = server.url
    }

    override fun after() = server.stop()

    /** Adds a user to the stand-in's store and signs the app in as them. */
    fun signIn(token: String = "token-1"): MutableMap<String, Any?> =
        server.store.addUser(token, "Ann", "ann@example.com").also {
            puffinComponent(RuntimeEnvironment.getApplication()).userRepository().setToken(token)
        }
}

/** Runs the main looper until [condition] holds, for answers that arrive from the server. */
fun awaitMain(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "Timed out waiting on the main looper" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
