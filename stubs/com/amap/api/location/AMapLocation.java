// Stand-in for AMap's (Gaode) location fix: a platform Location plus the fields that the app
// reads from AMap fixes (error code and text, location type, city codes). A fix made here has
// error code 0 and no city data; the app sets its location type.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private int locationType;

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    /** 0 is success. */
    public int getErrorCode() {
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }

    /** 1 is a GPS fix. */
    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public String getAdCode() {
        return null;
    }

    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getCityCode() {
        return null;
    }
}
