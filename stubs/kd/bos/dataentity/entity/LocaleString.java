// Stand-in for the host platform: a text per locale; the stand-in's current locale is zh_CN.
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

public class LocaleString {
    private static final String CURRENT = "zh_CN";
    private final Map<String, String> values = new HashMap<>();

    public LocaleString(String text) {
        values.put(CURRENT, text);
    }

    private LocaleString() {
    }

    public static LocaleString fromMap(Map<String, String> map) {
        LocaleString text = new LocaleString();
        text.values.putAll(map);
        return text;
    }

    /** The text of the current locale, else the first there is. */
    public String getLocaleValue() {
        return values.containsKey(CURRENT) ? values.get(CURRENT) : values.values().stream().findFirst().orElse(null);
    }

    @Override
    public String toString() {
        return getLocaleValue();
    }
}
