/*
 * Stores objects as JSON strings in the app's shared preferences and reads them back with Gson.
 */
package com.zentevex.october.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zentevex.october.App;

/**
 * Gson工具类
 */
public class GsonTool {

    public static void putIntoPreferrence(String key, Object target) {
        Gson gson = new Gson();

        // Uses the runtime class, so subclass fields are saved too; a null target throws
        // NullPointerException here.
        Class clz = target.getClass();
        String result = gson.toJson(target, clz);
        App.me.mSharedPreferences.edit().putString(key, result).commit();
    }

    public static <T> T getPreference(String key,
                                      Class<T> clz) {
        Gson g = new Gson();
        String getResult = null;
        getResult = App.me.mSharedPreferences.getString(key, null);
        // A missing key or an empty string gives null; otherwise Gson parses the text into clz.
        if (!TextUtils.isEmpty(getResult)) {
            return g.fromJson(getResult, clz);
        } else {
            return null;
        }
    }
}
