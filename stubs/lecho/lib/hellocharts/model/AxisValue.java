// Stand-in for hellocharts' AxisValue: one tick of an axis, at a value in chart units, with the
// label drawn there.
package lecho.lib.hellocharts.model;

public class AxisValue {

    private float value;
    String label;

    public AxisValue(float value) {
        this.value = value;
    }

    public AxisValue setValue(float value) {
        this.value = value;
        return this;
    }

    public float getValue() {
        return value;
    }

    public AxisValue setLabel(String label) {
        this.label = label;
        return this;
    }
}
