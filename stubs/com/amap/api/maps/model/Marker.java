// Stand-in for AMap's map marker. The app only declares fields of this type and receives it in
// AMap.OnMarkerClickListener, so it holds nothing.
package com.amap.api.maps.model;

public final class Marker {
}
