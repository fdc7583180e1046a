// Stand-in for hellocharts' PointValue (the app uses a modified hellocharts that no registry
// serves): one point of a line, in chart units.
package lecho.lib.hellocharts.model;

public class PointValue {

    final float x;
    final float y;

    public PointValue(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
