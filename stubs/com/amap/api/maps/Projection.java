// Stand-in for AMap's map projection. The app only declares a field of this type.
package com.amap.api.maps;

public final class Projection {
}
