// Stand-in for hellocharts' ZoomType: the direction a pinch zooms (the app only zooms
// horizontally).
package lecho.lib.hellocharts.gesture;

public enum ZoomType {
    HORIZONTAL
}
