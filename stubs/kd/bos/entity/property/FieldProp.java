// Stand-in for the host platform: a field as its metadata describes it (key, name, type, ref, default).
package kd.bos.entity.property;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.LocaleString;

public class FieldProp {
    private JSONObject meta;

    public void setMeta(JSONObject meta) {
        this.meta = meta;
    }

    public JSONObject getMeta() {
        return meta;
    }

    public String getName() {
        return meta.getString("key");
    }

    public LocaleString getDisplayName() {
        return new LocaleString(meta.getString("name"));
    }

    /** The entity that a basedata field refers to. */
    public String getRefEntity() {
        return meta.getString("ref");
    }

    public Object getDefaultValue() {
        return meta.get("default");
    }
}
