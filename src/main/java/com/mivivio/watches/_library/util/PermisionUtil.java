/*
 * Checks Android runtime permissions: whether every listed permission is already granted, whether
 * a permission-request result granted them all, and whether any of them calls for a rationale.
 */
package com.mivivio.watches._library.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;

public class PermisionUtil {


    public static boolean allPermissionGranted(Context context, String[] permissions) {

        HashMap<String, Integer> permissionState = new HashMap<>();
        for (String permission : permissions) {
            permissionState.put(permission, ContextCompat.checkSelfPermission(context, permission));
        }

        // Duplicate names collapse in the map without changing the result, and an empty array
        // returns true.
        return !permissionState.containsValue(PackageManager.PERMISSION_DENIED);
    }

    /**
     * An empty results array returns true.
     */
    public static boolean requestPermissionResult(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }

        return true;
    }

    public static boolean shouldShowRequestPermissionRationale (Activity activity, String[] permissions) {
        for (String permission : permissions) {
            // Returns on the first permission that needs a rationale; an empty array returns
            // false.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }

        return false;
    }
}
