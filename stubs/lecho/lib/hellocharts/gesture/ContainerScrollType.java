// Stand-in for hellocharts' ContainerScrollType: the direction in which a chart inside a
// scrolling container keeps the drag for itself.
package lecho.lib.hellocharts.gesture;

public enum ContainerScrollType {
    HORIZONTAL
}
