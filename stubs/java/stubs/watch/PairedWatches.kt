package stubs.watch

/**
 * Stand-in for the Wear OS data layer, a device that is not rebuilt here: the watches paired with
 * this phone (tests and tries pair one with [pair]) and every message sent to them.
 */
object PairedWatches {

    class Message(val node: String, val path: String, val data: String)

    private val nodes = mutableListOf<String>()

    val sent = mutableListOf<Message>()

    fun pair(node: String) {
        nodes += node
    }

    fun connectedNodes(): List<String> = nodes.toList()

    fun send(node: String, path: String, data: String) {
        check(node in nodes) { "No watch $node is connected" }
        sent += Message(node, path, data)
    }
}
