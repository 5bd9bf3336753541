/*
 * Reports a named event as a fire-and-forget POST, tagged with the stored user id and location.
 * The static method reads four values from App.me.mSharedPreferences and replaces missing ones
 * with empty strings. It then sends them through OkGo asynchronously, and its callbacks ignore the
 * result.
 */
package com.zentevex.october;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class StatisticsPoint {

    /**
     * 添加事件点
     */
    public static void StatisticsPoint(String TYPE) {
        /**
         * url：要请求的路径
         */
        String sUrl = "http://appmanage.example/api/appcomm/RPOINT.do";
        /**
         * params：要传递的参数，使用HashMap传递
         */
        final HashMap<String, String> map = new HashMap<String, String>();
        // Each stored value is sent only if it is non-empty and not the literal text "null";
        // otherwise the field is an empty string, so all four keys are always present. E.g. a
        // stored "null" user id posts userid as "".
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            map.put("userid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            map.put("userid", "");
        }
        // TYPE goes into the map unchanged, so a null type still adds the key with a null value.
        map.put("type", TYPE);
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("Location_PROVINCENAME", null)) && !App.me.mSharedPreferences.getString("Location_PROVINCENAME", null).equals("null")) {
            map.put("province", App.me.mSharedPreferences.getString("Location_PROVINCENAME", null));
        } else {
            map.put("province", "");
        }

        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("Location_CITYNAME", null)) && !App.me.mSharedPreferences.getString("Location_CITYNAME", null).equals("null")) {
            map.put("city", App.me.mSharedPreferences.getString("Location_CITYNAME", null));
        } else {
            map.put("city", "");
        }

        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("Location_COUNTYNAME", null)) && !App.me.mSharedPreferences.getString("Location_COUNTYNAME", null).equals("null")) {
            map.put("county", App.me.mSharedPreferences.getString("Location_COUNTYNAME", null));
        } else {
            map.put("county", "");
        }

        // The call returns before the request finishes; success and progress do nothing, and
        // errors only reach the superclass handler.
        OkGo.post(sUrl).params(ZyhHttp.getPostRequest(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }
}
