/*
 * Reads and writes ConfigFeatures, a set of sixteen boolean flags, as a JSON object using Moshi.
 * fromJson matches each name in the object against a fixed name table and stores the flag in a
 * local. It also clears a matching bit in a mask. It then builds the result with the plain
 * constructor when every flag was present, or otherwise with a default-argument constructor that
 * it finds by reflection and caches for later calls. toJson writes all sixteen flags back in the
 * same fixed order. In both directions one shared boolean adapter reads or writes each value.
 */
package com.fensanix.config.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Its only mutable state is the cached constructor, so a single instance can serve repeated reads
 * and writes.
 */
class ConfigFeaturesJsonAdapter(moshi: Moshi) : JsonAdapter<ConfigFeatures>() {
    /**
     * The position of a name here is the index selectName returns, and that index chooses both the
     * branch in fromJson and the mask bit it clears. Adding or reordering a name means changing
     * all three together; for example "rewards" is index 8 and clears bit 8 (0x100).
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("exploreLiveBuses", "exploreBikeShare", "googlePay", "lineColours", "operatorNames",
        "sellerNames", "passengerDisruptions", "timetableAllSwitch", "rewards", "decommissioned", "discountCodes",
        "ticketingLocationSort", "contactless", "subscriptions", "exploreStopOverview", "exploreBikeShareOverview")

    /**
     * One adapter for primitive boolean is reused for all sixteen flags. The trailing name is only
     * the field name handed to Moshi with this lookup.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(),
        "exploreLiveBuses")

    /**
     * It is marked volatile so that a constructor found on one thread is visible to the others.
     * Two threads that both miss the cache each look up the same constructor and store it.
     */
    @Volatile
    private var constructorRef: Constructor<ConfigFeatures>? = null

    /**
     * The capacity of 36 is the exact length of "GeneratedJsonAdapter(ConfigFeatures)", so the
     * builder never grows.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("ConfigFeatures").append(')')
    }

    override fun fromJson(reader: JsonReader): ConfigFeatures {
        // Each local starts as false, but that false only matters once its bit is cleared. For a
        // flag absent from the JSON the bit stays set, and the mask-taking constructor uses the
        // property's declared default instead of the value passed in.
        var exploreLiveBuses = false
        var exploreBikeShare = false
        var googlePay = false
        var lineColours = false
        var operatorNames = false
        var sellerNames = false
        var passengerDisruptions = false
        var timetableAllSwitch = false
        var rewards = false
        var decommissioned = false
        var discountCodes = false
        var ticketingLocationSort = false
        var contactless = false
        var subscriptions = false
        var exploreStopOverview = false
        var exploreBikeShareOverview = false
        // Each cleared bit marks a property read from the JSON; set bits fall back to the constructor defaults.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the option index, or -1 for a name not in the table. A repeated
            // key overwrites the earlier value, and clearing its bit a second time changes
            // nothing.
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for any flag throws a JsonDataException that names the property
                    // and the reader path; it does not fall back to a default.
                    exploreLiveBuses = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("exploreLiveBuses",
                        "exploreLiveBuses", reader)
                    // 0xfffffffe is every bit except bit 0, so this clears bit 0. Each later
                    // branch n clears bit n in the same way, ending with 0xffff7fff, which clears
                    // bit 15 (0x8000).
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    exploreBikeShare = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("exploreBikeShare",
                        "exploreBikeShare", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    googlePay = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("googlePay", "googlePay",
                        reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    lineColours = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lineColours",
                        "lineColours", reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    operatorNames = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("operatorNames",
                        "operatorNames", reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    sellerNames = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sellerNames",
                        "sellerNames", reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    passengerDisruptions = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "passengerDisruptions", "passengerDisruptions", reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    timetableAllSwitch = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "timetableAllSwitch", "timetableAllSwitch", reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                8 -> {
                    rewards = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rewards", "rewards",
                        reader)
                    mask = mask and 0xfffffeff.toInt()
                }
                9 -> {
                    decommissioned = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("decommissioned",
                        "decommissioned", reader)
                    mask = mask and 0xfffffdff.toInt()
                }
                10 -> {
                    discountCodes = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("discountCodes",
                        "discountCodes", reader)
                    mask = mask and 0xfffffbff.toInt()
                }
                11 -> {
                    ticketingLocationSort = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "ticketingLocationSort", "ticketingLocationSort", reader)
                    mask = mask and 0xfffff7ff.toInt()
                }
                12 -> {
                    contactless = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contactless",
                        "contactless", reader)
                    mask = mask and 0xffffefff.toInt()
                }
                13 -> {
                    subscriptions = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subscriptions",
                        "subscriptions", reader)
                    mask = mask and 0xffffdfff.toInt()
                }
                14 -> {
                    exploreStopOverview = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "exploreStopOverview", "exploreStopOverview", reader)
                    mask = mask and 0xffffbfff.toInt()
                }
                15 -> {
                    exploreBikeShareOverview = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "exploreBikeShareOverview", "exploreBikeShareOverview", reader)
                    mask = mask and 0xffff7fff.toInt()
                }
                -1 -> {
                    // For an unknown key both the name and its whole value, including any nested
                    // object or array, are skipped. Reading then resumes at the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only the low sixteen bits are ever cleared, so 0xffff0000 means every flag arrived and
        // no default is needed. JSON holding only googlePay and rewards leaves 0xfffffefb and
        // takes the else branch. An empty object leaves -1, so every flag takes its default.
        if (mask == 0xffff0000.toInt()) {
            return ConfigFeatures(
                exploreLiveBuses = exploreLiveBuses,
                exploreBikeShare = exploreBikeShare,
                googlePay = googlePay,
                lineColours = lineColours,
                operatorNames = operatorNames,
                sellerNames = sellerNames,
                passengerDisruptions = passengerDisruptions,
                timetableAllSwitch = timetableAllSwitch,
                rewards = rewards,
                decommissioned = decommissioned,
                discountCodes = discountCodes,
                ticketingLocationSort = ticketingLocationSort,
                contactless = contactless,
                subscriptions = subscriptions,
                exploreStopOverview = exploreStopOverview,
                exploreBikeShareOverview = exploreBikeShareOverview
            )
        } else {
            // This is the constructor taking the sixteen booleans plus an int mask and a
            // DefaultConstructorMarker. It is looked up only on the first partial read and then
            // kept in constructorRef.
            val localConstructor: Constructor<ConfigFeatures> =
                this.constructorRef ?: ConfigFeatures::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
                    // The mask tells the constructor which parameters to replace with their
                    // defaults, and the marker slot is passed null. An exception thrown inside the
                    // constructor reaches the caller wrapped by reflection.
                    return localConstructor.newInstance(
                        exploreLiveBuses,
                        exploreBikeShare,
                        googlePay,
                        lineColours,
                        operatorNames,
                        sellerNames,
                        passengerDisruptions,
                        timetableAllSwitch,
                        rewards,
                        decommissioned,
                        discountCodes,
                        ticketingLocationSort,
                        contactless,
                        subscriptions,
                        exploreStopOverview,
                        exploreBikeShareOverview,
                        mask,
                        null
                    )

        }
    }

    /**
     * Every flag is written whatever its value, so the output always holds all sixteen names.
     * Reading that output back therefore takes the direct-constructor path.
     */
    override fun toJson(writer: JsonWriter, value_: ConfigFeatures?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The names follow the options order, but the reader does not rely on that, because
        // fromJson matches by name.
        writer.name("exploreLiveBuses")
        booleanAdapter.toJson(writer, value_.exploreLiveBuses)
        writer.name("exploreBikeShare")
        booleanAdapter.toJson(writer, value_.exploreBikeShare)
        writer.name("googlePay")
        booleanAdapter.toJson(writer, value_.googlePay)
        writer.name("lineColours")
        booleanAdapter.toJson(writer, value_.lineColours)
        writer.name("operatorNames")
        booleanAdapter.toJson(writer, value_.operatorNames)
        writer.name("sellerNames")
        booleanAdapter.toJson(writer, value_.sellerNames)
        writer.name("passengerDisruptions")
        booleanAdapter.toJson(writer, value_.passengerDisruptions)
        writer.name("timetableAllSwitch")
        booleanAdapter.toJson(writer, value_.timetableAllSwitch)
        writer.name("rewards")
        booleanAdapter.toJson(writer, value_.rewards)
        writer.name("decommissioned")
        booleanAdapter.toJson(writer, value_.decommissioned)
        writer.name("discountCodes")
        booleanAdapter.toJson(writer, value_.discountCodes)
        writer.name("ticketingLocationSort")
        booleanAdapter.toJson(writer, value_.ticketingLocationSort)
        writer.name("contactless")
        booleanAdapter.toJson(writer, value_.contactless)
        writer.name("subscriptions")
        booleanAdapter.toJson(writer, value_.subscriptions)
        writer.name("exploreStopOverview")
        booleanAdapter.toJson(writer, value_.exploreStopOverview)
        writer.name("exploreBikeShareOverview")
        booleanAdapter.toJson(writer, value_.exploreBikeShareOverview)
        writer.endObject()
    }
}
