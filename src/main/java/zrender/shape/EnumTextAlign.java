/*
 * Horizontal text anchoring; createTextShape treats none like null and keeps center.
 */
package zrender.shape;

public enum EnumTextAlign {
    none, start, end, left, right, center
}
