package com.zentevex.october.power;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class Checker {

    private final Context mContext;

    public Checker(Context context) {
        // Holds the application context so a short-lived Activity passed in is not kept alive by
        // this object.
        mContext = context.getApplicationContext();
    }

    /**
     * Whether is lacks of permissions.
     *
     * @param permissions 权限
     * @return boolean
     */
    public boolean lacksPermissions(String... permissions) {
        // Returns true as soon as one permission is denied; an empty argument list returns false.
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether is lacks of permission.
     *
     * @param permission 权限
     * @return boolean
     */
    private boolean lacksPermission(String permission) {
        // Only an explicit PERMISSION_DENIED counts as lacking.
        return ContextCompat.checkSelfPermission(mContext, permission) ==
                PackageManager.PERMISSION_DENIED;
    }
}
