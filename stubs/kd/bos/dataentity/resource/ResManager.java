// Stand-in for the host platform: resource texts; the stand-in has one language, so a text is returned as written.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String resourceId, String systemType, Object... args) {
        return text;
    }
}
