// Stand-in for the host platform: a text per locale; the stand-in's current locale is zh_CN, the one it keeps.
package kd.bos.dataentity.entity;

import java.util.Map;

public class LocaleString {
    private final String text;

    public LocaleString(String text) {
        this.text = text;
    }

    public static LocaleString fromMap(Map<String, String> map) {
        return new LocaleString(map.get("zh_CN"));
    }

    public String getLocaleValue() {
        return text;
    }
}
