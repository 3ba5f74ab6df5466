/*
 * Static URL checks; the private constructor keeps the class from being instantiated.
 */
package ayz.sx.browser.utils;

public final class UrlUtils {
    private UrlUtils() {
    }

    /** A special URL is one that is not a web page: about:blank, file:..., and the like. */
    public static boolean isSpecialUrl(String url) {
        return !url.startsWith("http://") && !url.startsWith("https://");
    }
}
