/*
 * Theme choices exposed through IntEnum, where getValue returns 0, 1 or 2 in declaration order.
 */
package app.browser;

import ayz.sx.browser.preference.IntEnum;

public enum ThemeMode implements IntEnum {
    LIGHT(0),
    DARK(1),
    BLACK(2);

    private final int value;

    ThemeMode(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return this.value;
    }
}
