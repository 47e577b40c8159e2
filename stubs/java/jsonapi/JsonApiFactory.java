package jsonapi;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the JSON:API library, which no registry here serves. For each registered type it
 * reads a JSON:API document, {"data": {"type", "id", "attributes"}}, into that type by handing
 * the resource's id and attributes to the type's own adapter; other types are left to the next
 * factory.
 */
public final class JsonApiFactory implements JsonAdapter.Factory {

    private final List<Class<?>> types;

    private JsonApiFactory(List<Class<?>> types) {
        this.types = types;
    }

    @Override
    public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
        if (!annotations.isEmpty() || !types.contains(type)) {
            return null;
        }
        return new DocumentAdapter(((Class<?>) type).getSimpleName(), moshi.nextAdapter(this, type, annotations));
    }

    public static final class Builder {
        private final List<Class<?>> types = new ArrayList<>();

        public Builder addTypes(Collection<? extends Class<?>> added) {
            types.addAll(added);
            return this;
        }

        public JsonApiFactory build() {
            return new JsonApiFactory(new ArrayList<>(types));
        }
    }

    private static final class DocumentAdapter extends JsonAdapter<Object> {
        private final String typeName;
        private final JsonAdapter<Object> resource;

        DocumentAdapter(String typeName, JsonAdapter<Object> resource) {
            this.typeName = typeName;
            this.resource = resource;
        }

        @Override
        public Object fromJson(JsonReader reader) throws IOException {
            String path = reader.getPath();
            Object document = reader.readJsonValue();
            Object data = document instanceof Map ? ((Map<?, ?>) document).get("data") : null;
            if (!(data instanceof Map)) {
                throw new JsonDataException("Expected a JSON:API document with a data object at " + path);
            }
            Map<String, Object> members = new LinkedHashMap<>();
            Object attributes = ((Map<?, ?>) data).get("attributes");
            if (attributes instanceof Map) {
                members.putAll((Map<String, Object>) attributes);
            }
            if (((Map<?, ?>) data).containsKey("id")) {
                members.put("id", ((Map<?, ?>) data).get("id"));
            }
            return resource.fromJsonValue(members);
        }

        @Override
        public void toJson(JsonWriter writer, Object value) throws IOException {
            Map<String, Object> attributes = (Map<String, Object>) resource.toJsonValue(value);
            writer.beginObject().name("data").beginObject().name("type").value(typeName);
            if (attributes.containsKey("id")) {
                writer.name("id").jsonValue(attributes.remove("id"));
            }
            writer.name("attributes").jsonValue(attributes).endObject().endObject();
        }
    }
}
