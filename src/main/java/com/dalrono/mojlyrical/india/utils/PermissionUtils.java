/*
 * The constructor stores the activity in a static field that checkPermissionsGranted reads, so an
 * instance must be created before the static check runs. The check gathers the read and write
 * storage permissions not yet granted and requests only those, with request code 100. The user's
 * answer arrives in that activity's onRequestPermissionsResult.
 */
package com.dalrono.mojlyrical.india.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static Activity activity;

    public PermissionUtils(Activity activity) {
        PermissionUtils.activity = activity;
    }

    /** Asks for the storage permissions not granted yet; true when all were granted already. */
    public static boolean checkPermissionsGranted() {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 100);
        }
        // false means a request is now pending, not that the user refused.
        return missing.isEmpty();
    }
}
