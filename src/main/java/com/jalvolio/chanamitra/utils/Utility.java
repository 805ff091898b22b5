/*
 * Returns true only when both read and write external storage are granted. Otherwise it starts the
 * system request for both and returns false, and the answer arrives later at the activity under
 * code 123.
 */
package com.jalvolio.chanamitra.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/** Storage permission check; asks for it with request code 123 when missing. */
public class Utility {

    public static boolean checkPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The cast requires an Activity context; an application context throws ClassCastException
        // here.
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        return false;
    }
}
