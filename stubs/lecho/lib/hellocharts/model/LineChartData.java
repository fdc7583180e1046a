// Stand-in for hellocharts' LineChartData (with the additions of the app's modified hellocharts):
// the lines and axes of a chart, how value labels look, where the filled areas end (base value),
// a dashed average line, and the values whose points are marked as the data's low and high.
package lecho.lib.hellocharts.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class LineChartData {

    final List<Line> lines;
    Axis axisXBottom;
    Axis axisYLeft;
    Axis axisYRight;
    float baseValue = 0;
    boolean valueLabelBackgroundEnabled = true;
    boolean showMinMaxLabelBackground;
    int valueLabelsTextColor = Color.WHITE;
    int valueLabelTextSize = 12;
    float maxVal = Float.NaN;
    float minVal = Float.NaN;
    float averageVal = Float.NaN;

    public LineChartData(List<Line> lines) {
        this.lines = lines == null ? new ArrayList<Line>() : lines;
    }

    public List<Line> getLines() {
        return lines;
    }

    public LineChartData setAxisXBottom(Axis axis) {
        this.axisXBottom = axis;
        return this;
    }

    public LineChartData setAxisYLeft(Axis axis) {
        this.axisYLeft = axis;
        return this;
    }

    /** The right axis; lines after the first are drawn against the view's second viewport. */
    public LineChartData setAxisYRight(Axis axis) {
        this.axisYRight = axis;
        return this;
    }

    /** Where filled areas end; negative infinity fills down to the bottom of the chart. */
    public LineChartData setBaseValue(float baseValue) {
        this.baseValue = baseValue;
        return this;
    }

    public LineChartData setValueLabelBackgroundEnabled(boolean enabled) {
        this.valueLabelBackgroundEnabled = enabled;
        return this;
    }

    /** Labels of the marked low and high points on a background in the line's colour. */
    public LineChartData setShowMinMaxLabelBackground(boolean show) {
        this.showMinMaxLabelBackground = show;
        return this;
    }

    public LineChartData setValueLabelsTextColor(int color) {
        this.valueLabelsTextColor = color;
        return this;
    }

    /** In sp. */
    public LineChartData setValueLabelTextSize(int sp) {
        this.valueLabelTextSize = sp;
        return this;
    }

    /** Points with this value are marked and labelled as the high. */
    public LineChartData setMaxVal(float value) {
        this.maxVal = value;
        return this;
    }

    /** Points with this value are marked and labelled as the low. */
    public LineChartData setMinVal(float value) {
        this.minVal = value;
        return this;
    }

    /** A dashed horizontal line at this value. */
    public LineChartData setAverageVal(float value) {
        this.averageVal = value;
        return this;
    }
}
