/*
 * libGpsAdjust: the native side of com.zenrelio.dllw.jni.JniClient (Init, DeInit, Adjust).
 *
 * Adjust smooths a track: each fix is pulled toward the last accepted point by a gain that grows
 * with the speed the caller measured (a fast mover's new fix is trusted more) and is higher for a
 * GPS fix than for a network one. RouteTracker calls it twice per fix: first with speed 0 only to
 * measure the distance, then with the speed; only a call with a speed (or the first call after
 * Init) moves the accepted point, so the first call changes nothing.
 *
 * Java: int Adjust(GpsAdjustResult r, double lat, double lng, float speed, double unused,
 *                  int fixType, int actionType)
 * fixType 1 is GPS; actionType 3 is cycling (faster typical speed). The declaration calls the
 * speed "rssi" and the action type "accuracy"; the caller passes what is written here.
 * Fills r.lat, r.lng (adjusted), r.speed (the speed along the adjusted step) and r.distance (metres
 * from the last accepted point). Returns 0, or -1 for a null result or an impossible coordinate.
 */
#include <jni.h>
#include <math.h>

static int has_anchor;
static double anchor_lat, anchor_lng;

static double distance_m(double lat1, double lng1, double lat2, double lng2)
{
    const double r = 6371000.0, rad = M_PI / 180.0;
    double dlat = (lat2 - lat1) * rad, dlng = (lng2 - lng1) * rad;
    double a = sin(dlat / 2) * sin(dlat / 2)
             + cos(lat1 * rad) * cos(lat2 * rad) * sin(dlng / 2) * sin(dlng / 2);
    return 2 * r * atan2(sqrt(a), sqrt(1 - a));
}

JNIEXPORT void JNICALL Java_com_zenrelio_dllw_jni_JniClient_Init(JNIEnv *env, jclass cls)
{
    has_anchor = 0;
}

JNIEXPORT void JNICALL Java_com_zenrelio_dllw_jni_JniClient_DeInit(JNIEnv *env, jclass cls)
{
    has_anchor = 0;
}

JNIEXPORT jint JNICALL Java_com_zenrelio_dllw_jni_JniClient_Adjust(JNIEnv *env, jclass cls,
        jobject result, jdouble lat, jdouble lng, jfloat speed, jdouble unused, jint fix_type,
        jint action_type)
{
    if (result == NULL || lat < -90 || lat > 90 || lng < -180 || lng > 180)
        return -1;

    double out_lat = lat, out_lng = lng, dist = 0, gain = 1;
    if (has_anchor) {
        double typical = action_type == 3 ? 8.0 : 3.0;
        double base = fix_type == 1 ? 0.6 : 0.3;
        gain = base + (1 - base) * fmin(1.0, speed / typical);
        out_lat = anchor_lat + gain * (lat - anchor_lat);
        out_lng = anchor_lng + gain * (lng - anchor_lng);
        dist = distance_m(anchor_lat, anchor_lng, out_lat, out_lng);
    }
    if (!has_anchor || speed > 0) {
        anchor_lat = out_lat;
        anchor_lng = out_lng;
        has_anchor = 1;
    }

    jclass rc = (*env)->GetObjectClass(env, result);
    (*env)->SetDoubleField(env, result, (*env)->GetFieldID(env, rc, "lat", "D"), out_lat);
    (*env)->SetDoubleField(env, result, (*env)->GetFieldID(env, rc, "lng", "D"), out_lng);
    (*env)->SetFloatField(env, result, (*env)->GetFieldID(env, rc, "speed", "F"), (jfloat) (speed * gain));
    (*env)->SetDoubleField(env, result, (*env)->GetFieldID(env, rc, "distance", "D"), dist);
    return 0;
}
