// Stand-in for hellocharts' ValueShape: how a line's points are drawn (a filled dot or a ring).
package lecho.lib.hellocharts.model;

public enum ValueShape {
    CIRCLE, RING
}
