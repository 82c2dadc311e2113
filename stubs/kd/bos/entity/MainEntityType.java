// Stand-in for the host platform: an entity or form read from metadata/<number>.json.
package kd.bos.entity;

import com.alibaba.fastjson.JSONObject;

import java.util.Objects;

import kd.bos.entity.property.FieldProp;

public class MainEntityType extends EntityType {
    public MainEntityType(JSONObject meta) {
        super(meta);
    }

    public String getMainOrg() {
        return getMeta().getString("mainOrg");
    }

    /** A header field by key, else a field of an entry. */
    public FieldProp getProperty(String key) {
        FieldProp field = getFields().get(key);
        return field != null ? field : getEntries().values().stream()
                .map(entry -> entry.getFields().get(key)).filter(Objects::nonNull).findFirst().orElse(null);
    }
}
