package net.callumtaylor.geojson;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the GeoJSON library: Moshi adapters that read and write a FeatureCollection and
 * its Features with their GeoJSON "type" member.
 */
public final class GeoMoshi {

    private GeoMoshi() {}

    public static Moshi.Builder registerAdapters(Moshi.Builder builder) {
        return builder.add(new JsonAdapter.Factory() {
            @Override
            public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
                String geoType = type == FeatureCollection.class ? "FeatureCollection"
                        : type == Feature.class ? "Feature" : null;
                if (geoType == null || !annotations.isEmpty()) {
                    return null;
                }
                return new TypedAdapter(geoType, moshi.nextAdapter(this, type, annotations), moshi.adapter(Object.class));
            }
        });
    }

    private static final class TypedAdapter extends JsonAdapter<Object> {
        private final String geoType;
        private final JsonAdapter<Object> members;
        private final JsonAdapter<Object> tree;

        TypedAdapter(String geoType, JsonAdapter<Object> members, JsonAdapter<Object> tree) {
            this.geoType = geoType;
            this.members = members;
            this.tree = tree;
        }

        @Override
        public Object fromJson(JsonReader reader) throws IOException {
            String path = reader.getPath();
            Object json = reader.readJsonValue();
            if (json == null) {
                return null;
            }
            if (!(json instanceof Map) || !geoType.equals(((Map<?, ?>) json).get("type"))) {
                throw new JsonDataException("Expected a GeoJSON " + geoType + " at " + path);
            }
            return members.fromJsonValue(json);
        }

        @Override
        public void toJson(JsonWriter writer, Object value) throws IOException {
            if (value == null) {
                writer.nullValue();
                return;
            }
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("type", geoType);
            json.putAll((Map<String, Object>) members.toJsonValue(value));
            tree.toJson(writer, json);
        }
    }
}
