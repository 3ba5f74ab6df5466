/*
 * Holds one fixed, shared array of four integer ids.
 */
package app.browser;

public final class AttrIds {
    public final static int[] attrIds = new int[]{2130969164, 2130969165, 2130969166, 2130969167};
}
