/*
 * Draws a coordinate track as a fitted, smoothed line on this view's canvas. On each onDraw, the
 * points are copied into the latitudes and longitudes arrays from whichever source was set.
 * updateAndDraw then takes the smallest longitude and the largest latitude as the origin, turns
 * each point into an offset from that origin, and scales the offsets to fit screenWidth by
 * screenHeight. drawTrack then strokes the path and adds start and end markers. drawBitmapAt and
 * drawBitmapWithLabel place extra markers with the same origin and scales on the canvas kept from
 * the last onDraw, so they need onDraw to have run first.
 */
package com.zenrelio.dllw.widgets.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.amap.api.maps.model.LatLng;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.utils.FileUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轨迹绘制
 */
public class DrawView extends View {

    /**
     * Objects read by their "lat" and "lon" keys; used only when no LatLng list is set.
     */
    private JSONArray jsonPoints;

    private List<FileUtils.TrackPoint> trackPoints;

    private List<LatLng> latLngPoints;

    /**
     * Canvas handed to the most recent onDraw, kept for drawBitmapAt and drawBitmapWithLabel.
     */
    private Canvas canvas;

    private double[] longitudes = null;
    private double[] latitudes = null;

    /**
     * Set to the same arrays as xPoints and yPoints in updateAndDraw before the scales are
     * computed.
     */
    private double xValues[];
    private double yValues[];
    // 地图横坐标点集合
    double xPoints[];
    // 地图纵坐标点集合
    double yPoints[];
    // 绘制屏幕高度
    double screenHeight = 300;
    // 绘制屏幕宽度
    double screenWidth = 300;

    /**
     * Spread of the converted offsets; since the origin is among the points, the smallest offset
     * is 0 and this equals the largest one.
     */
    double xRange;
    double yRange;
    // 经度最小值
    double minLongitude;
    //纬度最大值
    double maxLatitude;
    // 经度scale
    double xScale;
    // 纬度scale
    double yScale;

    /**
     * Paint used by drawBitmapAt and drawBitmapWithLabel; drawTrack uses the paint passed to it
     * instead.
     */
    private Paint paint = new Paint();

    private boolean showEndPoint = true;

    private Bitmap startBitmap;

    private Bitmap endBitmap;

    /**
     * Leaves startBitmap and endBitmap null, so no start or end markers are drawn.
     */
    public DrawView(Context context) {
        super(context);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The casts assume both drawables are bitmap drawables.
        startBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.hd_start1)).getBitmap();
        endBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.ending_edit)).getBitmap();
    }

    /**
     * Sets yScale so that the spread of yValues maps onto screenHeight, e.g. a spread of 600 over
     * a height of 300 gives 0.5. A zero spread, from one point or all-equal values, gets 1.0 to
     * avoid dividing by zero. Null or empty input leaves the fields unchanged.
     */
    private void computeYScale(double[] yValues) {
        if (yValues == null || yValues.length == 0)
            return;
        double max = yValues[0];
        double min = yValues[0];
        for (int i = 1; i < yValues.length; i++) {
            if (max < yValues[i])
                max = yValues[i];
            if (min > yValues[i])
                min = yValues[i];
        }
        yRange = max - min;
        if (Double.doubleToLongBits(yRange) == Double.doubleToLongBits(0.0)) {
            yScale = 1.0;
        } else {
            yScale = screenHeight / (yRange);
        }
    }

    /**
     * Same as computeYScale for the horizontal axis, mapping the spread onto screenWidth.
     */
    private void computeXScale(double[] xValues) {
        if (xValues == null || xValues.length == 0)
            return;
        double max = xValues[0];
        double min = xValues[0];

        for (int i = 1; i < xValues.length; i++) {
            if (max < xValues[i])
                max = xValues[i];
            if (min > xValues[i])
                min = xValues[i];
        }
        xRange = max - min;
        if (Double.doubleToLongBits(xRange) == Double.doubleToLongBits(0.0)) {
            xScale = 1.0;
        } else {
            xScale = screenWidth / (xRange);
        }
    }

    private void updateAndDraw(Canvas canvas, Paint paint) {
        if (longitudes == null || latitudes == null || longitudes.length == 0 || latitudes.length == 0)
            return;

        // Order matters: origin first, then offsets, then the scales, which read the offsets.
        getMinLonLat();
        xPoints = new double[longitudes.length];
        yPoints = new double[latitudes.length];

        for (int i = 0; i < latitudes.length; i++) {
            yPoints[i] = latToY(latitudes[i]);
        }
        for (int i = 0; i < longitudes.length; i++) {
            xPoints[i] = lonToX(longitudes[i]);
        }
        xValues = xPoints;
        yValues = yPoints;
        computeXScale(xValues);
        computeYScale(yValues);
        // 画出轨迹
        drawTrack(canvas, paint);
    }

    /**
     * The smallest longitude and largest latitude form the top-left corner, so x grows eastward
     * and y grows southward, matching screen y increasing downward.
     */
    private void getMinLonLat() {
        if (longitudes == null || latitudes == null || longitudes.length == 0 || latitudes.length == 0)
            return;
        double lon = longitudes[0];
        double lat = latitudes[0];
        for (int i = 0; i < longitudes.length; i++) {
            if (lon > longitudes[i]) {
                lon = longitudes[i];
            }
        }
        for (int i = 0; i < latitudes.length; i++) {
            if (lat < latitudes[i]) {
                lat = latitudes[i];
            }
        }
        minLongitude = lon;
        maxLatitude = lat;
    }

    /**
     * Degrees become whole units of 0.00001 degree. For example, a difference of 0.000123456 times
     * 10,000,000 rounds to 1235, and the integer division by 100 gives 12.
     */
    private Double latToY(Double lat) {
        // 转化成像素单位
        return (double) ((Math.round(Math.abs(lat - maxLatitude) * 100000 * 100)) / 100);
    }

    private Double lonToX(Double lon) {
        // 转化成像素单位
        return (double) ((Math.round(Math.abs(lon - minLongitude) * 100000 * 100)) / 100);
    }

    /**
     * Scaled offsets are shrunk by 1.8 and shifted to centre the track. With screenWidth 300 and a
     * non-zero range, xRange times xScale is 300, so x runs from 66.7 to 233.3.
     */
    private float toScreenX(double x) {
        return (float) (x * xScale / 1.8f) + (float) (screenWidth / 2 - xRange * xScale / 3.6f);
    }

    /**
     * Same centring as toScreenX, but on screenHeight, then lifted by 50.
     */
    private float toScreenY(double y) {
        return (float) (y * yScale / 1.8f) + (float) (screenHeight / 2 - yRange * yScale / 3.6f) + (-50);
    }

    public void drawBitmapAt(LatLng lng, Bitmap bitmap) {
        // A minLongitude of exactly 0 means no track origin has been computed, so one is set 0.05
        // degree below this point's longitude and latitude.
        if (minLongitude == 0d) {
            minLongitude = lng.longitude - 0.05;
            maxLatitude = lng.latitude - 0.05;
        }
        Double y = (double) toScreenY(latToY(lng.latitude));
        Double x = (double) toScreenX(lonToX(lng.longitude));

        // The bitmap is centred on the point, unlike the start and end markers, which sit above
        // it.
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, (float) (x - bitmap.getWidth() / 2), (float) (y - bitmap.getHeight() / 2), paint);
        }
    }

    public void drawBitmapWithLabel(LatLng lng, Bitmap bitmap, String label) {
        if (minLongitude == 0d) {
            minLongitude = lng.longitude - 0.05;
            maxLatitude = lng.latitude - 0.05;
        }

        Double y = (double) toScreenY(latToY(lng.latitude));
        Double x = (double) toScreenX(lonToX(lng.longitude));

        if (bitmap != null) {
            canvas.drawBitmap(bitmap, (float) (x - bitmap.getWidth() / 2), (float) (y - bitmap.getHeight() / 2), paint);
            // The label is drawn only together with a bitmap, with its baseline starting at the
            // point's centre.
            canvas.drawText(label, x.floatValue(), y.floatValue(), paint);
        }
    }

    private void drawTrack(Canvas canvas, Paint paint) {
        // reset discards the blue colour set in onDraw, so the track is always drawn in red.
        paint.reset();
        paint.setColor(0xFFFF0000);
        paint.setStrokeWidth(3.5f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        Path path = new Path();
        float x1, x2, y1, y2, startX, startY;
        int count = xPoints.length;
        if (count > 0) {
            // These are the same offsets that toScreenX and toScreenY add, computed once for the
            // loop.
            startX = (float) (screenWidth / 2 - xRange * xScale / 3.6f) + 0;
            startY = (float) (screenHeight / 2 - yRange * yScale / 3.6f) + (-50);

            if (startBitmap != null) {
                // The start marker is centred horizontally, with its bottom edge on the first
                // point.
                canvas.drawBitmap(startBitmap,
                        (float) (xPoints[0] * xScale / 1.8f) + startX - startBitmap.getWidth() / 2,
                        (float) (yPoints[0] * yScale / 1.8f) + startY - startBitmap.getHeight(),
                        paint);
            }
            if (count == 1) {
                // A single point leaves the path empty, so it is drawn as a dot.
                canvas.drawPoint((float) (xPoints[0] * xScale / 1.8f) + startX,
                        (float) (yPoints[0] * yScale / 1.8f) + startY, paint);
            } else {
                for (int i = 0; i < count; i++) {
                    x1 = (float) (xPoints[i] * xScale / 1.8f) + startX;
                    y1 = (float) (yPoints[i] * yScale / 1.8f) + startY;
                    if (i == 0) {
                        path.moveTo(x1, y1);
                    } else if (i < count - 1) {
                        x2 = (float) (xPoints[i - 1] * xScale / 1.8f) + startX;
                        y2 = (float) (yPoints[i - 1] * yScale / 1.8f) + startY;
                        float x3 = (float) (xPoints[i + 1] * xScale / 1.8f) + startX;
                        float y3 = (float) (yPoints[i + 1] * yScale / 1.8f) + startY;
                        float dx = (x1 + x2) / 2;
                        float dy = (y1 + y2) / 2;
                        float dx2 = (x1 + x3) / 2;
                        float dy2 = (y1 + y3) / 2;
                        // The control points are the midpoints toward the previous and next
                        // points, and the curve ends on the point itself.
                        path.cubicTo(dx, dy, dx2, dy2, x1, y1);
                    } else {
                        // The last point is joined with a straight segment.
                        path.lineTo(x1, y1);
                    }
                }
            }

            // No end marker is drawn for a single point, where it would cover the start marker.
            if (showEndPoint && endBitmap != null && count > 1) {
                canvas.drawBitmap(endBitmap,
                        (float) (xPoints[count - 1] * xScale / 1.8f) + startX - endBitmap.getWidth() / 2,
                        (float) (yPoints[count - 1] * yScale / 1.8f) + startY - endBitmap.getHeight(), paint);
            }
        }

        // The path is drawn after the markers, so the line lies over them.
        canvas.drawPath(path, paint);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Kept so the public marker methods can draw outside onDraw.
        this.canvas = canvas;

        Paint p = new Paint();
        p.setColor(Color.BLUE);
        p.setAntiAlias(true);

        // Sources are read in order, each overwriting the last, so a LatLng list wins, then the
        // JSON array, then the track points.
        if (trackPoints != null) {
            int tl = trackPoints.size();
            latitudes = new double[tl];
            longitudes = new double[tl];
            for (int i = 0; i < tl; i++) {
                latitudes[i] = trackPoints.get(i).latLng.latitude;
                longitudes[i] = trackPoints.get(i).latLng.longitude;
            }
        }

        if (latLngPoints != null) {
            int tl = latLngPoints.size();
            latitudes = new double[tl];
            longitudes = new double[tl];
            for (int i = 0; i < tl; i++) {
                // 此处默认高德系坐标
                if (latLngPoints.get(i) != null) {
                    latitudes[i] = latLngPoints.get(i).latitude;
                    longitudes[i] = latLngPoints.get(i).longitude;
                }
            }
        } else if (jsonPoints != null) {
            latitudes = new double[jsonPoints.length()];
            longitudes = new double[jsonPoints.length()];
            for (int i = 0; i < jsonPoints.length(); i++) {
                // An entry whose lat or lon is missing or not a number is logged and left at
                // 0; whole numbers are accepted as well.
                try {
                    JSONObject obj = jsonPoints.getJSONObject(i);
                    latitudes[i] = obj.getDouble("lat");
                    longitudes[i] = obj.getDouble("lon");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // The arrays are rebuilt from the sources on every draw; with no source set, nothing is
        // drawn.
        if (latitudes != null) {
            updateAndDraw(canvas, p);
        }
    }

    public void setShowEndPoint(boolean show) {
        this.showEndPoint = show;
    }

    /**
     * None of the setters requests a redraw; new values take effect on the next onDraw.
     */
    public void setPoints(List<FileUtils.TrackPoint> trackPoints) {
        this.trackPoints = trackPoints;
    }

    public void setPointIns(List<LatLng> points) {
        this.latLngPoints = points;
    }

    public void setJsonArray(JSONArray jsonPoints) {
        this.jsonPoints = jsonPoints;
    }

    /**
     * The drawing area used for the scales, independent of the view's measured size.
     */
    public void setScreenHeight(double screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(double screenWidth) {
        this.screenWidth = screenWidth;
    }

}
