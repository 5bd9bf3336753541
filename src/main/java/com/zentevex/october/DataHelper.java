/*
 * Reports login state from the KEY_LOGIN_INFO2 entry in App.me's shared preferences: a missing,
 * empty or literal "null" entry means logged out, anything else means logged in.
 */
package com.zentevex.october;

import android.text.TextUtils;

public class DataHelper {

    public static boolean isLogin() {
        if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) //
                || App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")
                || TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)
                ) || App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            return false;
        } else {
            return true;
        }

    }
}
