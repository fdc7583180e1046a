// Stand-in for AMap's map polyline. The app only declares fields of this type (its routes are
// drawn by its own DrawView), so it holds nothing.
package com.amap.api.maps.model;

public final class Polyline {
}
