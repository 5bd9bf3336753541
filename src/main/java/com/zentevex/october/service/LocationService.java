/*
 * Runs a started service that, when the card activity saved in preferences asks for frequent
 * refresh, takes repeated Baidu location fixes and posts each one to that activity's refresh URL.
 * onStartCommand loads the activity detail, configures the client and restarts it; the listener
 * then either stops the client once the finish time has passed or calls loadData to upload the
 * coordinates.
 */
package com.zentevex.october.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.UploadLocationRequest;
import com.zentevex.october.request.activity.CardActivityDetail;
import com.zentevex.october.util.GsonTool;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * 获取用户位置的服务
 */
public class LocationService extends Service {
    /**
     * 默认的请求时间间隔(秒)
     */
    public static final int DEFALUE_SECOND = 15;
    /**
     * Created and given the listener in onCreate, which runs before onStartCommand, so the later
     * calls can assume it exists.
     */
    private LocationClient mLocationClient;
    /**
     * Loaded from preferences on each start command and read by the listener and loadData; while
     * it is null, fixes are not uploaded.
     */
    private CardActivityDetail.Detail detail;

    private String Loc_City = "";

    private BDLocationListener appLocListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation != null && (Loc_City == null || !Loc_City.equals(bdLocation.getAddress().city))) {
                Loc_City = bdLocation.getAddress().city;
            }
            if (bdLocation != null && detail != null) {
                // finish_time is in seconds; the long literal makes the product long, so 2,000,000
                // seconds becomes 2,000,000,000 milliseconds without int overflow.
                Date f = new Date(detail.finish_time * 1000L);
                Date cur = new Date();
                // Once past the finish time the client is stopped, so no further fixes arrive
                // until a new start command restarts it.
                if (cur.after(f)) {
                    mLocationClient.stop();
                } else if (!TextUtils.isEmpty(detail.refresh_api_url)) {
                    loadData(detail.refresh_api_url, bdLocation.getLatitude(), bdLocation.getLongitude());
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(appLocListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        detail = GsonTool.getPreference("CARD_ACTIVITY_DETAIL", CardActivityDetail.Detail.class);
        // Tracking starts just when is_often_refresh equals "1", ignoring case; otherwise the
        // client is left untouched.
        if (detail != null && !TextUtils.isEmpty(detail.is_often_refresh) && "1".equalsIgnoreCase(detail.is_often_refresh)) {
            initLocationConfig();
            // Stopping before starting makes a repeated start command restart the client with the
            // options just set.
            mLocationClient.stop();
            mLocationClient.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void initLocationConfig() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        if (detail != null && !TextUtils.isEmpty(detail.often_refresh_time)) {
            // often_refresh_time is in seconds and must be a decimal integer, since
            // Integer.parseInt throws otherwise; "30" becomes a 30000 ms interval.
            option.setScanSpan(Integer.parseInt(detail.often_refresh_time) * 1000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        } else {
            // Without a configured interval the default of 15 seconds gives 15000 ms.
            option.setScanSpan(DEFALUE_SECOND * 1000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        }
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setLocationNotify(false);//可选，默认false，设置是否当GPS有效时按照1S1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIgnoreKillProcess(true);//可选，默认true，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        mLocationClient.setLocOption(option);
    }

    private void loadData(String urlStr, double lat, double lng) {
        UploadLocationRequest.Params params = new UploadLocationRequest.Params();
        params.card_activityid = detail.card_activityid;
        // Reads the stored login value under KEY_LOGIN_INFO2 as the volunteer id, or null if
        // nothing is stored.
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        // Coordinates are sent as decimal strings, so 39.9 becomes "39.9".
        params.lat = lat + "";
        params.lng = lng + "";

        Type type = new TypeToken<UploadLocationRequest.ResponseModel>(){}.getType();

        // The reply and any failure are ignored, so every qualifying fix sends its own POST
        // whatever earlier uploads returned.
        Request req = RequestFactory.instance().getPostRequest(urlStr, params, new ObjectResonseListener<UploadLocationRequest.ResponseModel>(type) {
            @Override
            public void onReceiveResponseModel(UploadLocationRequest.ResponseModel res) {
            }

            @Override
            public void onRequestFailed(VolleyError volleyError) {
            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
            }
        });
        App.me.mRequestQueue.add(req);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLocationClient.stop();
    }
}
