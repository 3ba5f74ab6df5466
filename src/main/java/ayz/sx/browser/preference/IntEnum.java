/*
 * A type that exposes one integer value through getValue.
 */
package ayz.sx.browser.preference;

public interface IntEnum {
    int getValue();
}
