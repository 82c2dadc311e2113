// Stand-in for the host platform: the metadata of entities and forms, read from metadata/<number>.json on the classpath.
package kd.bos.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntityMetadataCache {
    private static final Map<String, MainEntityType> TYPES = new HashMap<>();

    /** The entity or form, null when no metadata has that number. */
    public static MainEntityType getDataEntityType(String number) {
        return TYPES.computeIfAbsent(String.valueOf(number), key -> {
            try (InputStream in = EntityMetadataCache.class.getResourceAsStream("/metadata/" + key + ".json")) {
                return in == null ? null
                        : new MainEntityType(JSON.parseObject(in, StandardCharsets.UTF_8, JSONObject.class, Feature.OrderedField));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** The entity's operations, each with key, type and name (a map of locale to text). */
    public static List<Map<String, Object>> getDataEntityOperate(String number) {
        return new ArrayList<>(EntityType.list(getDataEntityType(number).getMeta(), "operations", JSONObject.class));
    }
}
