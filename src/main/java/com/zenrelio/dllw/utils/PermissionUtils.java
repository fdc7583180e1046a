/*
 * Checks and requests Android runtime permissions for an Activity, a framework Fragment or an
 * androidx Fragment, and reports the outcome through a PermissionCallback. A request stores its
 * callback and request code in static fields. The host must forward its onRequestPermissionsResult
 * here, where the code is compared and onPermissionGranted or onPermissionDenied is called.
 * Permissions already granted are reported at once, and only denied ones go to the system. Other
 * helpers test whether location or the GPS provider is on and open settings screens or an in-app
 * help page.
 */
package com.zenrelio.dllw.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.commons.WebActivity;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限工具类
 */
public class PermissionUtils {

    /**
     * Callback of the most recent request, shared by every caller; a new request replaces it, so
     * only one request can be pending at a time. It is not cleared after a result is delivered.
     */
    private static PermissionCallback pendingCallback;

    /**
     * Request code of the last system request actually launched; it stays -1 until then, so
     * results that arrive first match nothing unless -1 itself is used as a code.
     */
    private static int pendingRequestCode = -1;

    //定位是否打开
    public static boolean isLocationEnabled(Context context) {
        // Below API 28 the state comes from the secure LOCATION_MODE setting, where any mode other
        // than off counts as enabled and a failed read counts as disabled. From API 28
        // LocationManager.isLocationEnabled is used, and a missing service also gives false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Exception e) {
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            try {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                if (locationManager != null && locationManager.isLocationEnabled()) {
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
            return false;
        }
    }

    /**
     * Throws NullPointerException for null and IllegalArgumentException for anything that is not
     * an Activity or one of the two Fragment types, so the later casts in toContext and
     * requestPermissionsInternal cannot miss.
     */
    private static void checkCaller(Object caller) {
        if (caller == null) {
            throw new NullPointerException("Activity or Fragment should not be null");
        }
        boolean isActivityCaller = caller instanceof Activity;
        boolean isSupportFragmentCaller = caller instanceof Fragment;
        boolean isFragmentCaller = caller instanceof android.app.Fragment;
        if (!isActivityCaller && !isSupportFragmentCaller && !isFragmentCaller) {
            throw new IllegalArgumentException("Caller must be an Activity or a Fragment");
        }
    }

    /**
     * Checks only the GPS provider, unlike isLocationEnabled; a missing LocationManager or any
     * exception gives false.
     */
    public static boolean isGpsEnabled(Context context) {
        boolean locationManagerGps;
        try {
            LocationManager lm = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
            if (lm == null || !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            locationManagerGps = false;
        }
        return locationManagerGps;
    }

    /**
     * Returns false at the first denied permission, and true for an empty list. The check always
     * runs because supportsRuntimePermissions returns true.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        if (supportsRuntimePermissions()) {
            for (String perm : perms) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_DENIED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Gives a fragment's host Activity, which is null while the fragment is detached, or the
     * Activity itself. Callers must pass checkCaller first, since any other object is cast to
     * Activity.
     */
    private static Context toContext(Object caller) {
        Context context;
        if (caller instanceof android.app.Fragment) {
            context = ((android.app.Fragment) caller).getActivity();
        } else if (caller instanceof Fragment) {
            context = ((Fragment) caller).getActivity();
        } else {
            context = (Activity) caller;
        }
        return context;
    }

    /**
     * Keeps the input order and any duplicates, so the array sent to the system is the requested
     * list minus its granted entries.
     */
    private static List<String> getDeniedPermissions(Context context, String... permissions) {
        List<String> deniedPermissions = new ArrayList<>();

        for (String permission : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    public static boolean supportsRuntimePermissions() {
        return true;
    }

    /**
     * Must be called from the host's own onRequestPermissionsResult. Results for other request
     * codes are ignored; for the pending code, the stored callback hears granted only when every
     * entry in grantResults is granted.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == pendingRequestCode) {
            if (allGranted(grantResults)) {
                if (pendingCallback != null) {
                    pendingCallback.onPermissionGranted();
                }
            } else {
                if (pendingCallback != null) {
                    pendingCallback.onPermissionDenied();
                }
            }
        }
    }

    /**
     * An empty array counts as not granted; the system delivers one when the request is
     * interrupted.
     */
    private static boolean allGranted(int[] grantResults) {
        if (grantResults.length <= 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens this app's details page in system settings, addressed by a package: URI built from the
     * context's package name.
     */
    public static void openAppSettingsFromContext(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * A failure to start the location source settings screen is only printed, so callers get no
     * sign that nothing opened.
     */
    public static void openLocationSettings(Context context) {
        try {
            Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            context.startActivity(gpsIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when either location in general or the GPS provider is on; otherwise shows a
     * two-button message dialog whose right button leads to the settings.
     */
    public static void showLocationDisabledDialog(BaseActivity activity) {
        if( isLocationEnabled(activity)||((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER))
        return;
        // 打开开关提示
        activity.showMessageDialog(activity.getString(R.string.oppo_bluetooth_gps_tip), "", activity.getString(R.string.button_sure), new DialogClickListener() {
            @Override
            public void doLeft() {
                activity.closeMessageDialog();
            }

            @Override
            public void doMiddle() {
            }

            @Override
            public void doRight() {
                // Closes the dialog first, then tries the location source settings screen in a new
                // task. If no activity handles it, the same intent is retried as the general
                // settings screen, and a second failure is ignored.
                activity.closeMessageDialog();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    intent.setAction(Settings.ACTION_SETTINGS);
                    try {
                        activity.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    public static void openAppSettingsFromActivity(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    /**
     * Activity.requestPermissions and framework Fragment.requestPermissions exist from API 23, the
     * level this annotation marks.
     */
    @TargetApi(value = Build.VERSION_CODES.M)
    private static void requestPermissionsInternal(Object caller, int requestCode, String[] perms, PermissionCallback permissionCallback) {
        checkCaller(caller);
        // Stored before the check, so the same callback serves both the immediate grant below and
        // a later onRequestPermissionsResult.
        pendingCallback = permissionCallback;
        if (hasPermissions(toContext(caller), perms)) {
            if (pendingCallback != null) {
                pendingCallback.onPermissionGranted();
            }
        } else {
            List<String> deniedPermissions = getDeniedPermissions(toContext(caller), perms);
            if (deniedPermissions.size() > 0) {
                // The code is recorded only when a system request is made; if every permission was
                // already granted, the earlier pending code stays.
                pendingRequestCode = requestCode;
                // Dispatches on the caller type, and each branch asks only for the denied subset:
                // for camera and storage with camera granted, only storage is sent.
                if (caller instanceof Activity) {
                    ((Activity) caller).requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
                } else if (caller instanceof android.app.Fragment) {
                    ((android.app.Fragment) caller).requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
                } else if (caller instanceof Fragment) {
                    ((Fragment) caller).requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
                }
            }
        }
    }

    public static void requestPermissionsForActivity(Activity activity, int requestCode, String[] perms, PermissionCallback permissionCallback) {
        requestPermissionsInternal(activity, requestCode, perms, permissionCallback);
    }

    public static void requestPermissionsForFragment(android.app.Fragment fragment, int requestCode, String[] perms, PermissionCallback permissionCallback) {
        requestPermissionsInternal(fragment, requestCode, perms, permissionCallback);
    }

    public static void requestPermissionsForSupportFragment(Fragment fragment, int requestCode, String[] perms, PermissionCallback permissionCallback) {
        requestPermissionsInternal(fragment, requestCode, perms, permissionCallback);
    }

    /**
     * onPermissionGranted may run synchronously inside the request call when nothing is missing;
     * otherwise either method runs later from onRequestPermissionsResult.
     */
    public interface PermissionCallback {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    /**
     * Brands that are not listed keep the default page; the switch throws if getDeviceBrand returns
     * null.
     */
    public static void openGpsHelpPage(Activity activity) {
        // Picks a help page by device brand, with one brand choosing a different page on API 26
        // and above. The page opens in WebActivity, with its address under urlStr and a title
        // string under nameStr.
        String phoneName = DeviceUtils.getDeviceBrand();
        String url = "http://www.app-help.example/drydqxbz/huawei7Gps.html";
        switch (phoneName) {
            case "HUAWEI":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    url = "http://www.app-help.example/drydqxbz/huawei8Gps.html";
                } else {
                    url = "http://www.app-help.example/drydqxbz/huawei7Gps.html";
                }
                break;
            case "XIAOMI":
                url = "http://www.app-help.example//drydqxbz/xiaomiGps.html";
                break;
            case "SAMSUNG":
                url = "https://www.app-help.example/drydqxbz/samsungGps.html";
                break;
            case "MEIZU":
                url = "https://www.app-help.example/drydqxbz/meizuGps.html";
                break;
            case "OPPO":
                if (PermissionUtils.supportsRuntimePermissions()) {
                    url = "https://www.app-help.example/drydqxbz/oppo11Gps.html";
                } else {
                    url = "https://www.app-help.example/drydqxbz/oppo7Gps.html";
                }
                break;
            case "VIVO":
                url = "https://www.app-help.example/drydqxbz/vivoGps.html";
                break;
        }

        Intent intent = new Intent(activity, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("urlStr", url);
        bundle.putString("nameStr", activity.getString(R.string.qxsz));
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
