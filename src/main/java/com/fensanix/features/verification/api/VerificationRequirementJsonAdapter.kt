/*
 * Converts VerificationRequirement to and from JSON with Moshi. fromJson reads each key by its
 * index in options into a local variable and records in a bit mask which properties with defaults
 * were present. It then builds the object with the primary constructor if all of them were
 * present, or else with a cached reflective constructor that fills in defaults. toJson writes all
 * nine keys back in a fixed order through the same delegate adapters.
 */
package com.fensanix.features.verification.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import net.callumtaylor.geojson.FeatureCollection

class VerificationRequirementJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VerificationRequirement>() {

    /**
     * selectName returns a key's position in this list, so the order here fixes the case numbers
     * in fromJson; a key not in the list gives -1 and is skipped with its value.
     */
    private val options = JsonReader.Options.of("id", "description", "type", "summary", "locations", "title", "_links", "_embedded", "href")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "id")

    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "summary")

    private val nullableFeatureCollectionAdapter = moshi.adapter<FeatureCollection?>(FeatureCollection::class.java, emptySet(), "locations")

    private val verificationRequirementLinksAdapter = moshi.adapter<VerificationRequirementLinks>(VerificationRequirementLinks::class.java, emptySet(), "links")

    private val verificationRequirementEmbedsAdapter = moshi.adapter<VerificationRequirementEmbeds>(VerificationRequirementEmbeds::class.java, emptySet(), "embeds")

    @Volatile
    private var constructorRef: Constructor<VerificationRequirement>? = null

    override fun toString() = "GeneratedJsonAdapter(VerificationRequirement)"

    override fun fromJson(reader: JsonReader): VerificationRequirement {
        // Bit n stands for constructor parameter n (id is 0, href is 8). It is cleared when that
        // property is read, and any bit still set tells the default-arguments constructor to use
        // that parameter's default.
        var mask = -1
        var id: String? = null
        var description: String? = null
        var type: String? = null
        var summary: String? = null
        var locations: FeatureCollection? = null
        var title: String? = null
        var links: VerificationRequirementLinks? = null
        var embeds: VerificationRequirementEmbeds? = null
        var href: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // id and type have no mask bit: an explicit null throws here, and an absent key is
                // caught after the loop by missingProperty.
                0 ->
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> {
                    description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description", "description", reader)
                    mask = mask and 2.inv()
                }
                2 ->
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                3 -> {
                    // An explicit JSON null is accepted and still clears the bit, so summary stays
                    // null instead of taking its default.
                    summary = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    locations = nullableFeatureCollectionAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
                6 -> {
                    links = verificationRequirementLinksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("links", "_links", reader)
                    mask = mask and 64.inv()
                }
                7 -> {
                    embeds = verificationRequirementEmbedsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("embeds", "_embedded", reader)
                    mask = mask and 128.inv()
                }
                8 -> {
                    href = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("_href", "href", reader)
                    mask = mask and 256.inv()
                }
            }
        }
        reader.endObject()
        // Every property with a default value was present, so the primary constructor can be used directly
        if (mask == -507) {

            @Suppress("UNCHECKED_CAST")
            return VerificationRequirement(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                description = description!!,
                type = type ?: throw Util.missingProperty("type", "type", reader),
                summary = summary,
                locations = locations,
                title = title,
                links = links!!,
                embeds = embeds!!,
                _href = href!!
            )
        }
        // Example: JSON without summary and title clears only 2, 16, 64, 128 and 256, leaving mask
        // at -467, so bits 3 and 5 stay set and those two take their defaults. The constructor is
        // looked up once and cached; threads racing here only repeat the lookup.
        var localConstructorRef = this.constructorRef
        if (localConstructorRef == null) {
            // The nine property types are followed by the Int mask and marker parameters that
            // Kotlin's default-arguments constructor takes.
            localConstructorRef = VerificationRequirement::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, FeatureCollection::class.java, String::class.java, VerificationRequirementLinks::class.java, VerificationRequirementEmbeds::class.java, String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = localConstructorRef
        }
        // Properties that were not read are passed as null, and the constructor replaces them with
        // defaults where their mask bit is set; the final null fills the marker parameter.
        return localConstructorRef.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            description,
            type ?: throw Util.missingProperty("type", "type", reader),
            summary,
            locations,
            title,
            links,
            embeds,
            href,
            mask,
            null
        )
    }

    /**
     * A null value throws instead of writing JSON null; wrap the adapter with nullSafe() to allow
     * it.
     */
    override fun toJson(writer: JsonWriter, value_: VerificationRequirement?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("summary")
        nullableStringAdapter.toJson(writer, value_.summary)
        writer.name("locations")
        nullableFeatureCollectionAdapter.toJson(writer, value_.locations)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        // links, embeds and _href are written under the keys _links, _embedded and href, the same
        // keys fromJson reads, so written output can be read back.
        writer.name("_links")
        verificationRequirementLinksAdapter.toJson(writer, value_.links)
        writer.name("_embedded")
        verificationRequirementEmbedsAdapter.toJson(writer, value_.embeds)
        writer.name("href")
        stringAdapter.toJson(writer, value_._href)
        writer.endObject()
    }
}
