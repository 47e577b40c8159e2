/*
 * Reads and writes Vehicle JSON with Moshi, matching the six keys by position in a fixed options
 * table and passing string, link and embed values to adapters from the supplied Moshi instance.
 * fromJson gathers fields into nullable locals and records which ones it saw in a bitmask. It then
 * calls the primary constructor when all six arrived, or else a defaults-aware constructor that it
 * looks up once and caches. toJson writes every property back under the same key names.
 */
package com.fensanix.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VehicleJsonAdapter(moshi: Moshi) : JsonAdapter<Vehicle>() {

    /**
     * Each name's position here is the index selectName returns in fromJson, so reordering this
     * list changes which branch handles a key.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("id", "operator", "direction", "destination", "_links", "_embedded")
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter<String>(String::class.java, emptySet(), "id")
    private val vehicleLinksAdapter: JsonAdapter<VehicleLinks> =
            moshi.adapter<VehicleLinks>(VehicleLinks::class.java, emptySet(), "links")
    private val vehicleEmbedsAdapter: JsonAdapter<VehicleEmbeds> =
            moshi.adapter<VehicleEmbeds>(VehicleEmbeds::class.java, emptySet(), "embeds")

    /**
     * Volatile, so a constructor looked up on one thread is seen by others; racing first lookups
     * resolve the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<Vehicle>? = null

    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Vehicle").append(')')
    }

    override fun fromJson(reader: JsonReader): Vehicle {

        var id: String? = null
        var operator: String? = null
        var destination: String? = null
        var direction: String? = null
        var links: VehicleLinks? = null
        var embeds: VehicleEmbeds? = null

        // Each field read clears its bit; remaining set bits select constructor defaults
        var mask = -1
        reader.beginObject()
        // A repeated key is read again and its later value replaces the earlier one; its bit is
        // already clear.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for a known key throws here rather than falling back to the
                    // default; only an absent key gets the default.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    operator = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("operator_", "operator", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    direction = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("direction", "direction", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    destination = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("destination", "destination", reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    links = vehicleLinksAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("links", "_links", reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    embeds = vehicleEmbedsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("embeds", "_embedded", reader)
                    mask = mask and 32.inv()
                }
                -1 -> {
                    // Keys outside the options table are skipped along with their values, so extra
                    // fields do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Clearing bits 0 through 5 of -1 leaves -64, so this case means every key was present and
        // the non-null assertions hold. If only id arrived, mask is -2, and set bits 1 to 5 tell
        // the constructor below to use defaults for the other five.
        return when (mask) {
            -64 -> Vehicle(id!!, operator!!, direction!!, destination!!, links!!, embeds!!)
            else -> {
                val localConstructor: Constructor<Vehicle> = this.constructorRef
                        ?: Vehicle::class.java.getDeclaredConstructor(
                                String::class.java, String::class.java, String::class.java, String::class.java,
                                VehicleLinks::class.java, VehicleEmbeds::class.java, Int::class.javaPrimitiveType,
                                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
                // Unread fields pass as null and the mask makes the constructor ignore them; the
                // trailing null fills the marker parameter.
                localConstructor.newInstance(id, operator, direction, destination, links, embeds, mask, null)
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: Vehicle?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, empty-string defaults included, so output always carries all
        // six keys.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("operator")
        stringAdapter.toJson(writer, value_.operator)
        writer.name("direction")
        stringAdapter.toJson(writer, value_.direction)
        writer.name("destination")
        stringAdapter.toJson(writer, value_.destination)
        writer.name("_links")
        vehicleLinksAdapter.toJson(writer, value_.links)
        writer.name("_embedded")
        vehicleEmbedsAdapter.toJson(writer, value_.embeds)
        writer.endObject()
    }
}
