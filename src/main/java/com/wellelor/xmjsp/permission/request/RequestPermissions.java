/*
 * A single shared implementation that checks each permission and asks the system only for those
 * not yet granted.
 */
package com.wellelor.xmjsp.permission.request;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class RequestPermissions implements IRequestPermissions {
    private static final RequestPermissions requestPermissions = new RequestPermissions();

    public static RequestPermissions getInstance() {
        return requestPermissions;
    }

    @Override
    public boolean requestPermissions(Activity activity, String[] permissions, int resultCode) {
        // 6.0 以下安装时已授予
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Collecting only the denied permissions keeps the system prompt from asking again for
            // ones already granted.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        activity.requestPermissions(missing.toArray(new String[0]), resultCode);
        // False means a request is in flight; the answer arrives in the activity's
        // onRequestPermissionsResult with the same request code.
        return false;
    }
}
