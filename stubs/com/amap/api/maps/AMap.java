// Stand-in for AMap's map controller: only its marker-click listener type, which an activity
// implements.
package com.amap.api.maps;

import com.amap.api.maps.model.Marker;

public final class AMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
