/*
 * Requests server-to-server ads and hands the parsed result to a layout helper. requestAd stores
 * the caller's context, style, image size and count in fields. buildRequestJson reads those fields
 * to build a JSON description of the device and app, and the JSON text is AES-encrypted and
 * posted. The HTTP callback either reports the exception to the listener or passes the body to
 * handleResponse. handleResponse decrypts the nested "data" payload, checks "ret", parses
 * "adInfos" and gives the list to a new CommLayoutHelper. Request parameters live in fields of a
 * process-wide instance, so a response is handled with whatever values the latest requestAd call
 * stored.
 */
package com.yd.s2s.sdk.helper;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.yd.base.rest.ConfigHelper;
import com.yd.common.helper.CommAnalyzeJsonHelper;
import com.yd.common.helper.CommLayoutHelper;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.config.http.HttpCallbackStringListener;
import com.yd.config.utils.AdAESUtils;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.LogcatUtil;
import com.yd.config.utils.OaidUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class S2sRequestHelper {
    /**
     * Held weakly by the shared static instance; both buildRequestJson and handleResponse
     * dereference it.
     */
    private WeakReference<Context> contextRef;
    /**
     * Replaced with a new instance each time a response yields at least one ad.
     */
    public CommLayoutHelper commLayoutHelper;
    private String placeId;
    private int adStyle;
    /**
     * Sent as "adCount" only when positive, so zero or a negative count leaves the key out of the
     * request.
     */
    private int adCount;
    /**
     * Requested creative size, sent nested under "image" and passed on to the layout helper along
     * with imageHeight.
     */
    private int imageWidth;
    private int imageHeight;
    private static S2sRequestHelper instance;
    /**
     * Holds the ads parsed from the latest successful response and is passed to the layout helper.
     */
    public List<AdInfoPoJo> adInfoList;

    /**
     * Builds the plaintext request body from device lookups and the fields set by requestAd, so it
     * must run after they are assigned. putOpt skips null values, so a lookup that returns null
     * just omits its key. Package and app names are forced to an empty string so those keys are
     * always present. A JSONException stops filling at the failing key, and the partly filled
     * object is still returned.
     */
    private JSONObject buildRequestJson(String mid, String uid) {
        String packageName = DeviceUtil.getMyPackageName();
        if (TextUtils.isEmpty(packageName)) {
            packageName = "";
        }
        String appName = DeviceUtil.getAppName();
        if (TextUtils.isEmpty(appName)) {
            appName = "";
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("version", "4.2");
            jsonObject.putOpt("c_type", "2");
            jsonObject.putOpt("mid", mid);
            jsonObject.putOpt("vuid", CommonUtil.getVirtualUserId());
            jsonObject.putOpt("uid", uid);
            jsonObject.putOpt("os", "ANDROID");
            jsonObject.putOpt("mac", DeviceUtil.getMacAddress());
            jsonObject.putOpt("osv", DeviceUtil.getDeviceSystemVersion());
            // API level from the legacy string field, while osv carries the system version string
            // from DeviceUtil.
            jsonObject.putOpt("osl", android.os.Build.VERSION.SDK);
            jsonObject.putOpt("language", Locale.getDefault().getLanguage());
            jsonObject.putOpt("networktype", DeviceUtil.getNetworkType());
            jsonObject.putOpt("make", DeviceUtil.getDeviceMANUFACTURER());
            jsonObject.putOpt("brand", DeviceUtil.getDeviceBrand());
            jsonObject.putOpt("model", DeviceUtil.getDeviceModel());
            // 2 marks a tablet and 1 any other device.
            jsonObject.putOpt("devicetype", DeviceUtil.isTablet() ? 2 : 1);
            jsonObject.putOpt("imei", DeviceUtil.getImei());
            jsonObject.putOpt("imsi", DeviceUtil.getIMSI());
            jsonObject.putOpt("oaid", OaidUtils.getOaid());
            jsonObject.putOpt("remoteip", DeviceUtil.getIpAddress());
            jsonObject.putOpt("androidid", DeviceUtil.getAndroidID());
            if (adCount > 0) {
                jsonObject.putOpt("adCount", adCount);
            }
            // Screen density in dots per inch, for example 480 on an xxhdpi screen.
            Resources resources = contextRef.get().getResources();
            int dpi = resources.getDisplayMetrics().densityDpi;
            jsonObject.putOpt("dpi", dpi);
            // getScreenPx is called once per value: index 0 is width and index 1 is height.
            jsonObject.putOpt("width", DeviceUtil.getScreenPx()[0]);
            jsonObject.putOpt("height", DeviceUtil.getScreenPx()[1]);
            jsonObject.putOpt("orientation", DeviceUtil.getOrientation());
            jsonObject.putOpt("appid", packageName);
            jsonObject.putOpt("appname", appName);
            jsonObject.putOpt("appver", DeviceUtil.getVersionName());
            jsonObject.putOpt("ua", DeviceUtil.getUserAgent());

            // Milliseconds since the epoch at the moment the body is built.
            jsonObject.putOpt("ts", Long.valueOf(System.currentTimeMillis()));
            // The requested image size goes in its own object so it does not clash with the screen
            // width and height keys above.
            JSONObject extAdInfo = new JSONObject();
            extAdInfo.putOpt("width", imageWidth);
            extAdInfo.putOpt("height", imageHeight);
            jsonObject.put("image", extAdInfo);
            // The native calls get their own Throwable catch. A failure to load or run native
            // code, such as UnsatisfiedLinkError, then only drops boot_mark and boot_update
            // instead of ending the request body early.
            try {
                jsonObject.putOpt("boot_mark", ConfigHelper.getInstance().stringFromJNI2());
                jsonObject.putOpt("boot_update", ConfigHelper.getInstance().stringFromJNI1());
            } catch (Throwable throwable) {
            }

        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return jsonObject;
    }

    public S2sRequestHelper() {

    }

    /**
     * Returns the process-wide instance, creating it on the first call.
     */
    public static S2sRequestHelper getInstance() {
        if (instance == null) {
            synchronized (S2sRequestHelper.class) {
                instance = new S2sRequestHelper();
            }
        }
        return instance;
    }


    /**
     * 请求广告
     *
     * @param context
     * @param mid     请求中的 mid
     * @param uid     请求中的 uid
     */
    public void requestAd(WeakReference<Context> context, String appId, int style, String mid, String uid, int width, int height, int count, OnYqAdListener listener) {
        // These assignments must come before buildRequestJson, which reads adCount, imageWidth,
        // imageHeight and contextRef.
        this.contextRef = context;
        this.adStyle = style;
        this.imageWidth = width;
        this.imageHeight = height;
        this.adCount = count;
        JSONObject postData = this.buildRequestJson(mid, uid);
        // The whole JSON text is encrypted as one string and posted as the single form parameter
        // "data".
        Map<String, Object> reqData = new HashMap();
        String content = postData.toString();
        String enData = AdAESUtils.getInstance().encryptSafeUrlData(content);
        reqData.put("data", enData);
        AdHttpUtils.getInstance().doPost("http://api.example:8081/yd3/mview/v/3", reqData, new HttpCallbackStringListener() {
            @Override
            public void onError(Exception e) {
                // Transport failures reach the listener with the exception message; with no
                // listener the error is only logged.
                LogcatUtil.e(e.getMessage());
                if (listener != null) {
                    listener.onAdFailed(new YdError(e.getMessage()));
                }
            }

            @Override
            public void onSuccess(String backData) {
                handleResponse(backData, listener);
            }
        });
    }

    /**
     * Expects a JSON body whose "data" string decrypts to another JSON object holding "ret" and
     * "adInfos". Each failed step reports exactly one failure: empty body, missing data, empty
     * decryption, ret other than "0", empty ad list, or an exception. With a null listener nothing
     * is parsed or stored at all.
     */
    private void handleResponse(String backData, OnYqAdListener listener) {
        if (listener != null) {
            if (TextUtils.isEmpty(backData)) {
                listener.onAdFailed(new YdError("return null-string response"));
            } else {
                try {
                    JSONObject returnJson = new JSONObject(backData);
                    String json = returnJson.optString("data");
                    if (!TextUtils.isEmpty(json)) {
                        //解密
                        String retData = AdAESUtils.getInstance().decryptSafeUrlData(json);
                        if (TextUtils.isEmpty(retData)) {
                            listener.onAdFailed(new YdError(0, "data=null"));
                        } else {
                            returnJson = new JSONObject(retData);
                            String ret = returnJson.optString("ret");
                            // optString turns a numeric 0 into "0" as well, while a missing ret
                            // yields an empty string and fails.
                            if (TextUtils.isEmpty(ret) || !ret.equals("0")) {
                                listener.onAdFailed(new YdError(0, "ret=-1"));
                            } else {
                                adInfoList = CommAnalyzeJsonHelper.getInstance().getAdInfoList(returnJson.optJSONArray("adInfos"));
                                if (adInfoList.size() == 0) {
                                    listener.onAdFailed(new YdError("adInfoList is empty"));
                                } else {
                                    commLayoutHelper = new CommLayoutHelper();
                                    // Rendering and any later listener callbacks are delegated
                                    // with the stored context, place id, style and image size.
                                    commLayoutHelper.viewManager(contextRef, placeId, adInfoList, adStyle, imageWidth, imageHeight, listener);
                                }
                            }
                        }
                    } else {
                        listener.onAdFailed(new YdError("data is empty"));
                    }
                } catch (Exception e) {
                    // Any exception thrown in the try, from decryption, parsing or the layout
                    // call, becomes a failure carrying its message.
                    e.printStackTrace();
                    listener.onAdFailed(new YdError(e.getMessage()));
                }
            }
        }
    }


}
