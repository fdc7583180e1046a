/*
 * Extends Android's Location with raw and adjusted map coordinates, a per-point distance and a
 * running total distance, and two flags for step-based distance. Location is Parcelable and this
 * subclass declares no CREATOR of its own; the annotation silences the lint check for that.
 * UserCityLoc is a separate holder for province, city and city code.
 */
package com.zenrelio.dllw.bean.outdoorsport;

import android.annotation.SuppressLint;
import android.location.Location;

import com.amap.api.maps.model.LatLng;

/**
 * 类CustomLocation.java的实现描述：自定义定位信息
 */
@SuppressLint("ParcelCreator")
public class CustomLocation extends Location {
    public LatLng latlng;
    public LatLng adjustLatlng;
    public float distance;
    public float totalDistance;
    public boolean isStepDis; // 是否使用步数记的距离
    public boolean ignoreLoc; // 是否不能用当前位置信息记步

    /**
     * The Location copy constructor copies only the base location fields; the added fields here
     * start null, 0 or false.
     */
    public CustomLocation(Location l) {
        super(l);
    }

    public CustomLocation(String provider) {
        super(provider);
    }

    public static class UserCityLoc {
        public String province; // 省
        public String city;// 市
        public String cityCode; // 城市区号

        public UserCityLoc() {

        }

        public UserCityLoc(String province, String city, String cityCode) {
            super();
            this.province = province;
            this.city = city;
            this.cityCode = cityCode;
        }
    }

}
