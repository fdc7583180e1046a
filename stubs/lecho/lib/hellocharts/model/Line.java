// Stand-in for hellocharts' Line (with the additions of the app's modified hellocharts): a series
// of points with how it is drawn: segments straight or smoothed, the area under it filled with a
// top-to-bottom gradient, its points, value labels, its lowest and highest points marked, and a
// last segment drawn dashed as a prediction.
package lecho.lib.hellocharts.model;

import android.graphics.Color;

import java.util.List;

import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;

public class Line {

    final List<PointValue> values;
    int color = Color.DKGRAY;
    int pointColor = Color.DKGRAY;
    int labelTextColor;
    boolean hasLabelTextColor;
    int strokeWidth = 3;
    int pointRadius = 4;
    ValueShape shape = ValueShape.CIRCLE;
    boolean cubic;
    boolean filled;
    int areaTransparency = 64;
    int fillTopColor;
    int fillBottomColor;
    boolean hasFillColor;
    boolean hasLabels;
    boolean hasLabelsOnlyForSelected;
    boolean hasLines = true;
    boolean hasPoints = true;
    boolean showPredictLine;
    boolean showFeaturePoint;
    float minValue = Float.NaN;
    float maxValue = Float.NaN;
    SimpleLineChartValueFormatter formatter = new SimpleLineChartValueFormatter(0);

    public Line(List<PointValue> values) {
        this.values = values;
    }

    public Line setColor(int color) {
        this.color = color;
        return this;
    }

    public Line setPointColor(int color) {
        this.pointColor = color;
        return this;
    }

    public Line setLabelTextColor(int color) {
        this.labelTextColor = color;
        this.hasLabelTextColor = true;
        return this;
    }

    /** In dp. */
    public Line setStrokeWidth(int dp) {
        this.strokeWidth = dp;
        return this;
    }

    /** In dp. */
    public Line setPointRadius(int dp) {
        this.pointRadius = dp;
        return this;
    }

    public Line setShape(ValueShape shape) {
        this.shape = shape;
        return this;
    }

    public Line setCubic(boolean cubic) {
        this.cubic = cubic;
        return this;
    }

    public Line setFilled(boolean filled) {
        this.filled = filled;
        return this;
    }

    /** Alpha (0-255) of the fill under the line. */
    public Line setAreaTransparency(int alpha) {
        this.areaTransparency = alpha;
        return this;
    }

    /** The fill's colour at the line and at the bottom. */
    public Line setFillColor(int topColor, int bottomColor) {
        this.fillTopColor = topColor;
        this.fillBottomColor = bottomColor;
        this.hasFillColor = true;
        return this;
    }

    public Line setHasLabels(boolean hasLabels) {
        this.hasLabels = hasLabels;
        return this;
    }

    /** Labels only for a selected point; no point is ever selected here, so this hides them. */
    public Line setHasLabelsOnlyForSelected(boolean only) {
        this.hasLabelsOnlyForSelected = only;
        return this;
    }

    /** Whether the segments between the points are drawn. */
    public Line setHasLines(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    public Line setHasPoints(boolean hasPoints) {
        this.hasPoints = hasPoints;
        return this;
    }

    public Line setShowPredictLine(boolean show) {
        this.showPredictLine = show;
        return this;
    }

    /** Marks and labels the lowest and highest points (see setMinValue/setMaxValue). */
    public Line setShowFeaturePoint(boolean show) {
        this.showFeaturePoint = show;
        return this;
    }

    /** The value of this line's marked lowest point; unset, the lowest value is used. */
    public Line setMinValue(float value) {
        this.minValue = value;
        return this;
    }

    /** The value of this line's marked highest point; unset, the highest value is used. */
    public Line setMaxValue(float value) {
        this.maxValue = value;
        return this;
    }

    public Line setFormatter(SimpleLineChartValueFormatter formatter) {
        this.formatter = formatter;
        return this;
    }
}
