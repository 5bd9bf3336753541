/*
 * Wraps TextUtils.isEmpty for string emptiness checks.
 */
package com.zentevex.october.power;

import android.text.TextUtils;

/**
 * 描 述：权限
 */
public class PermissionsUtils {
    public static boolean isEmpty(String src) {
        return TextUtils.isEmpty(src);
    }

}
