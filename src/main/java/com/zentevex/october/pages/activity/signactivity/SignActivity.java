/*
 * Lets a signed-in user check in to and out of a location-bound activity from a map screen. On
 * start it reads the activity id from the launching intent, restores any locally saved sign-in
 * detail, starts a location client and fetches the activity detail. Each location fix updates the
 * user's marker and calls updateStatus, which uses the activity's time window, the sign status and
 * the distance to the nearest allowed position to set the bottom button's text and enabled state.
 * A tap on that button posts a sign-in or sign-out; success persists or clears the saved detail,
 * starts or stops LocationService and opens the result screen. The fields detail, myLoc,
 * earth_lat/earth_lnt, countingDown and isShowDialog are shared by the callbacks, the countdown
 * runnable and the request listeners, all on the main thread.
 */
package com.zentevex.october.pages.activity.signactivity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.pages.activity.CodeDialog;
import com.zentevex.october.request.ForceSignoutRequest;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.activity.CardActivityDetail;
import com.zentevex.october.request.activity.CardActivitySign;
import com.zentevex.october.service.LocationService;
import com.zentevex.october.util.DateHelper;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.GsonTool;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.CustomNavView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SignActivity extends ExActivity implements
        OnGetGeoCoderResultListener, BaiduMap.OnMapStatusChangeListener, View.OnClickListener{


    /**
     * Tags every Volley request queued here, so onDestroy can cancel them all with one cancelAll
     * call.
     */
    private static String TAG = SignActivity.class.getName();
    /**
     * Intent extra key that carries card_activityid; go writes it and initData reads it.
     */
    public static String BUNDLE_KEY_ACTIVITY_ID = "BUNDLE_KEY_ACTIVITY_ID";

    /**
     * Set only by loadData and emptied by clear; it starts out null, so the first load depends on
     * card_activityid alone.
     */
    private String activityCode;
    private String card_activityid;
    CustomNavView customNav;

    private TextView tvArroundAddress, tvTitle, tvDepartmentName, tvAddress,
            tvAdminName, tvAdminPhone, tvTimeScope, tvDateScope, tvContent;
    private LinearLayout llDetail, llSignUp, llSignActivities;
    private TextView tvBottomBtn;
    private LinearLayout llBtnExt;

    private BaiduMap mBaiduMap;
    private MapView mMapView;

    /**
     * Only set once a nonzero coordinate exists; updateStatus measures every distance from it.
     */
    private LatLng myLoc;// 个人当前位置
    /**
     * Created lazily on the first usable coordinate; also serves as the flag that map pans may
     * trigger reverse geocoding.
     */
    private GeoCoder geoCoder;// 搜索编码
    private List<PoiInfo> data = new ArrayList<PoiInfo>();
    /**
     * Keeps the previous result when a new reverse geocode returns no POIs, so the label does not
     * go blank.
     */
    private PoiInfo poiInfo;
    private CodeDialog dialog;
    private ImageView ivDialog;

    // 定位相关
    private LocationClient mLocationClient;

    /**
     * Zero in either coordinate is treated as no fix; every display and status path checks both
     * before using them.
     */
    private double earth_lnt;
    private double earth_lat;
    private String Loc_Province = "";
    private String Loc_City = "";
    private String Loc_District = "";

    private String select_city = "";
    /**
     * Guards the one-time map centering and geocoder creation shared by setupView and
     * locationData.
     */
    private boolean isFirst = true;
    /**
     * The first address label carries a leading phrase; later updates drop it.
     */
    private boolean isFirstAddress = true;
    /**
     * Non-null means this device holds a sign-in saved under CARD_ACTIVITY_DETAIL, or a detail
     * loaded from the server.
     */
    private CardActivityDetail.Detail detail;
    /**
     * Keeps the timeout dialog to one showing, although updateStatus can call signoutOutTime on
     * every location fix; only clear resets it.
     */
    private boolean isShowDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);

        // initData must run first, because setupView reads the cached coordinates it copies.
        initData();
        setupView();

        // Either key is enough for the server to look the activity up; with neither, the screen
        // stays in its sign-up state.
        if (!TextUtils.isEmpty(activityCode)
                || !TextUtils.isEmpty(card_activityid)) {
            loadData(activityCode, card_activityid);
        }
    }

    private void initData() {
        card_activityid = getIntent().getStringExtra(BUNDLE_KEY_ACTIVITY_ID);

        // This preference is written after a successful sign-in and removed on sign-out or forced
        // exit, so its presence marks an open sign-in on this phone.
        detail = GsonTool.getPreference("CARD_ACTIVITY_DETAIL",
                CardActivityDetail.Detail.class);

        // A zero coordinate means App.me has no last known position; the fields then stay zero
        // until the first fix arrives.
        if (App.me.earth_lnt != 0 && App.me.earth_lat != 0) {
            earth_lnt = App.me.earth_lnt;
            earth_lat = App.me.earth_lat;
        }
    }

    /**
     * Binds the views, starts location updates, configures the map, and shows the cached position
     * right away if there is one.
     */
    private void setupView() {
        customNav = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(customNav);
        customNavBar(customNav);
        llSignUp = (LinearLayout) findViewById(R.id.llSignUp);
        tvArroundAddress = (TextView) findViewById(R.id.tvArroundAddress);
        tvBottomBtn = (TextView) findViewById(R.id.tvBottomBtn);
        llSignActivities = (LinearLayout) findViewById(R.id.llSignActivities);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivDialog = (ImageView) findViewById(R.id.ivDialog);
        llDetail = (LinearLayout) findViewById(R.id.llDetail);
        tvDepartmentName = (TextView) findViewById(R.id.tvDepartmentName);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvAdminName = (TextView) findViewById(R.id.tvAdminName);
        tvAdminPhone = (TextView) findViewById(R.id.tvAdminPhone);
        tvTimeScope = (TextView) findViewById(R.id.tvTimeScope);
        tvDateScope = (TextView) findViewById(R.id.tvDateScope);
        tvContent = (TextView) findViewById(R.id.tvContent);
        llBtnExt = (LinearLayout) findViewById(R.id.llBtnExt);
        // 定位初始化
        mLocationClient = new LocationClient(this);
        // The listener must be registered before start so the first fix is not lost.
        mLocationClient.registerLocationListener(appLocListener);
        initLocationConfig();
        // Fixes arrive every 10 seconds (see initLocationConfig), and each one re-runs the status
        // evaluation through locationData.
        mLocationClient.start();

        // 地图初始化
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // 隐藏百度的缩放控件
        mMapView.showZoomControls(false);
        // 允许定位
        mBaiduMap.setMyLocationEnabled(true);

        // 设置地图缩放比例
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(19f);
        mBaiduMap.setMapStatus(msu);

        // 显示当前位置
        if (earth_lat != 0 && earth_lnt != 0) {
            // 查看是否有最后记录的位置
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(80f).latitude(earth_lat).longitude(earth_lnt)
                    .build();
            // 显示
            mBaiduMap.setMyLocationData(locData);

            myLoc = new LatLng(earth_lat, earth_lnt);
            // Centers the map and starts the first reverse geocode only once; later fixes just
            // move the location marker.
            if (isFirst) {
                LatLng ll = new LatLng(earth_lat, earth_lnt);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);

                // 获取搜索对象
                geoCoder = GeoCoder.newInstance();
                ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
                reverseGeoCodeOption
                        .location(new LatLng(earth_lat, earth_lnt));
                geoCoder.reverseGeoCode(reverseGeoCodeOption);
                // Until this block runs, geoCoder stays null, because there was no cached or
                // received position. onMapStatusChangeFinish skips geocoding while it is null.
                geoCoder.setOnGetGeoCodeResultListener(this);

                isFirst = false;
            }
        }

        // 监听地图状态变化
        mBaiduMap.setOnMapStatusChangeListener(this);
        // Empty callback; it only satisfies the map's load hook.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

            @Override
            public void onMapLoaded() {
            }
        });
        tvAdminPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dial action needs a loaded or restored detail with a phone number; otherwise
                // the tap does nothing.
                if (detail == null) {
                } else {
                    if (!TextUtils.isEmpty(detail.contact_tel)) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                                .parse("tel:" + detail.contact_tel));
                        // NEW_TASK lets the dialer start outside this activity's task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }

            }
        });
        findViewById(R.id.tvSignup).setOnClickListener(this);
        ivDialog.setOnClickListener(this);
        llBtnExt.setOnClickListener(this);
    }

    /**
     * 设置相关参数
     */
    private void initLocationConfig() {
        LocationClientOption option = new LocationClientOption();
        // High-accuracy mode combines GPS and network sources; setOpenGps below lets GPS be used.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 设置定位模式
        option.setCoorType("bd09ll");
        // 返回的定位结果是百度经纬度
        int span = 10000;
        // A nonzero scan span makes the client report repeatedly, and each report triggers a full
        // status check.
        option.setScanSpan(span);
        // 设置发起定位请求的间隔时间为10000ms
        option.setIsNeedAddress(true);
        // 返回的定位结果包含地址信息
        option.setOpenGps(true);
        // 设置是否使用gps
        option.setLocationNotify(false);
        // Address and description flags make getAddress() carry the province, city and district
        // that appLocListener compares.
        option.setIsNeedLocationDescribe(true);
        // 返回的定位结果包含位置描述信息
        option.setIgnoreKillProcess(true);
        // 设置在停止定位后是否杀死定位进程
        option.SetIgnoreCacheException(false);
        // 设置是否收集CRASH信息，默认收集
        mLocationClient.setLocOption(option);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    /**
     * Fires after every pan or zoom, including the animation from the first centering, so the
     * label describes the map center rather than the user's own position.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        LatLng cenpt = mapStatus.target;
        if (geoCoder != null)
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(cenpt));
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    /**
     * Fills the "near …" label from the first POI of the result; it runs for both the initial
     * lookup and every map-center lookup.
     */
    @Override
    public void onGetReverseGeoCodeResult(
            ReverseGeoCodeResult reverseGeoCodeResult) {

        // 获取周边信息
        data = reverseGeoCodeResult.getPoiList();
        // A missing or empty POI list leaves poiInfo as it was, so the label keeps its last text.
        if (data != null && data.size() > 0) {
            poiInfo = data.get(0);
        }
        if (poiInfo == null || TextUtils.isEmpty(poiInfo.name)) {

        } else {
            if (isFirstAddress) {
                // Html.fromHtml applies the font colors; the POI name is inserted between the grey
                // prefix and the suffix.
                String htmlText = "<font color=#828282 size=15sp>我在 </font><font color=#333333 size=16sp>"
                        + poiInfo.name
                        + "</font><font color=#828282 size=14sp> 附近</font>";
                tvArroundAddress.setText(Html.fromHtml(htmlText));
                isFirstAddress = false;
            } else {
                String htmlText = "<font color=#333333 size=16sp>"
                        + poiInfo.name
                        + "</font><font color=#828282 size=15sp> 附近</font>";
                tvArroundAddress.setText(Html.fromHtml(htmlText));
            }

        }
        // With no detail, the sign-up entry is shown; once a sign-in is known, it stays hidden.
        if (detail == null) {
            llSignUp.setVisibility(View.VISIBLE);
        } else {
            llSignUp.setVisibility(View.GONE);
        }
    }

    /**
     * Called on every location fix: it refreshes the my-location marker, does the one-time
     * centering and geocoder setup, then re-evaluates button state against the new position.
     */
    private void locationData() {

        if (earth_lat != 0 && earth_lnt != 0) {
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(80f).latitude(earth_lat).longitude(earth_lnt)
                    .build();
            // 显示
            mBaiduMap.setMyLocationData(locData);

            myLoc = new LatLng(earth_lat, earth_lnt);
            // Covers the case with no cached position: this first real fix does what setupView
            // could not.
            if (isFirst) {
                LatLng ll = new LatLng(earth_lat, earth_lnt);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);

                // 获取搜索对象
                geoCoder = GeoCoder.newInstance();
                ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
                reverseGeoCodeOption
                        .location(new LatLng(earth_lat, earth_lnt));
                geoCoder.reverseGeoCode(reverseGeoCodeOption);
                geoCoder.setOnGetGeoCodeResultListener(this);

                isFirst = false;
            }
            // updateStatus declares NullPointerException; it is caught and printed here so a
            // location callback does not end the activity.
            try {
                if (detail != null)
                    updateStatus(detail);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Updates the cached region names when any of them changes, then the coordinates. locationData
     * runs even when location is null, so the status is re-evaluated with the last known
     * coordinates.
     */
    private BDLocationListener appLocListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // 判断行政区是否不一样
            if (location != null
                    && ((Loc_Province == null || !Loc_Province.equals(location
                    .getAddress().province))
                    || (Loc_City == null || !Loc_City
                    .equals(location.getAddress().city))
                    || (Loc_District == null || !Loc_District
                    .equals(location.getAddress().district)))) {
                // The names are reassigned only when one differs, so equal names from repeated
                // fixes cause no writes.
                Loc_Province = location.getAddress().province;
                Loc_City = location.getAddress().city;
                Loc_District = location.getAddress().district;
            }
            if (location != null) {
                earth_lat = location.getLatitude();
                earth_lnt = location.getLongitude();
            }

            locationData();

            Log.w(TAG, "BDLocationListener, flushed into preference");
        }
    };

    /**
     * The left item closes the screen and the right item reloads the activity detail, as long as a
     * code or id is known.
     */
    public void customNavBar(CustomNavView navView) {
        navView.reset();
        navView.getLeftItemImageView().setImageResource(R.mipmap.toolbarback);
        navView.getLeftItem().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        navView.getRightItemImageView().setImageResource(R.mipmap.btn_refresh);
        navView.getRightItem().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After clear empties both keys, refresh does nothing until a new activity
                        // is entered.
                        if (!TextUtils.isEmpty(activityCode)
                                || !TextUtils.isEmpty(card_activityid)) {
                            loadData(activityCode, card_activityid);
                        }
                    }
                });

        navView.getTitleView().setText("活动签到");
    }

    /**
     * Fetches the activity detail for the current user and, on success, either warns about a
     * sign-in on another device or adopts the detail and redraws the info panel, map overlays and
     * button. The loading indicator is dismissed in onRequestFinished.
     */
    public void loadData(final String activityCode,
                          final String card_activityid) {
        // Stored so refresh can repeat the same lookup; card_activityid is not written back to its
        // field here.
        this.activityCode = activityCode;
        CardActivityDetail.Params params = new CardActivityDetail.Params();
        params.zyzid = App.me.loginCenter.getUserId();
        params.activity_code = activityCode;
        params.card_activityid = card_activityid;

        DialogToast.showLoading(this);
        Type type = new TypeToken<CardActivityDetail.ResponseModel>() {
        }.getType();
        Request req = RequestFactory.instance().getObjectRequest(
                CardActivityDetail.getUrl(), params,
                new ObjectResonseListener<CardActivityDetail.ResponseModel>(
                        type) {

                    @Override
                    public void onReceiveResponseModel(
                            CardActivityDetail.ResponseModel responseModel) {
                        if (responseModel.status) {
                            // A successful lookup from the code entry dialog closes that dialog.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.close();
                            }
                            if (responseModel.data != null) {
                                // 是否在其他手机上签到
                                if (detail == null
                                        && responseModel.data.sign_status == 2) {
                                    UiCommon.INSTANCE
                                            .showDialog(
                                                    SignActivity.this,
                                                    "你的账号已经在另一台手机上签到活动，请在相同的手机上签退该活动。",
                                                    "我知道了",
                                                    new DialogListener() {

                                                        @Override
                                                        public void onConfirm(
                                                                Dialog dialog) {
                                                            dialog.dismiss();
                                                        }

                                                        @Override
                                                        public void onCancl(
                                                                Dialog dialog) {

                                                        }
                                                    });

                                } else {
                                    // Replaces the restored preference copy with the server's
                                    // version, which drives all later status checks.
                                    detail = responseModel.data;
                                    llSignActivities.setVisibility(View.VISIBLE);
                                    llSignUp.setVisibility(View.GONE);
                                    tvBottomBtn.setVisibility(View.VISIBLE);
                                    // updateInfo fills the text fields; updateInfo2 draws the
                                    // positions and installs the bottom-button handler.
                                    updateInfo(detail);
                                    updateInfo2(detail);
                                }
                            }

                        } else {
                            UiCommon.INSTANCE.showTipDialog(SignActivity.this,
                                    responseModel.message, 2);
                        }
                    }

                    // Failures add no message of their own; only the loading indicator is
                    // dismissed.
                    @Override
                    public void onRequestFailed(VolleyError error) {
                    }

                    @Override
                    public void onRequestFinished() {
                        super.onRequestFinished();
                        DialogToast.dismiss();
                    }
                });
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }

    /**
     * Forces the sign-out of an activity; both callers pass detail.card_activityid as the first
     * argument. Type "1" comes from the user's forced-exit confirmation and "2" from the timeout
     * dialog. Success resets the screen through clear.
     */
    public void forcesignout(String activityCode, String typeStr) {
        ForceSignoutRequest.Params params = new ForceSignoutRequest.Params();
        params.zyzid = App.me.loginCenter.getUserId();
        params.card_activityid = activityCode;
        params.type = typeStr;
        // The current coordinates are sent with the request, whether or not they have been updated
        // since the last fix.
        params.earth_lat = earth_lat;
        params.earth_lng = earth_lnt;

        DialogToast.showLoading(this);
        Type type = new TypeToken<ForceSignoutRequest.ResponseModel>() {
        }.getType();
        Request req = RequestFactory.instance().getObjectRequest(
                ForceSignoutRequest.getUrl(), params,
                new ObjectResonseListener<ForceSignoutRequest.ResponseModel>(
                        type) {

                    @Override
                    public void onReceiveResponseModel(
                            ForceSignoutRequest.ResponseModel responseModel) {
                        if (responseModel.status) {
                            clear();
                        } else {
                            UiCommon.INSTANCE.showTipDialog(SignActivity.this,
                                    responseModel.message, 2);
                        }
                    }

                    @Override
                    public void onRequestFailed(VolleyError error) {
                    }

                    @Override
                    public void onRequestFinished() {
                        super.onRequestFinished();
                        DialogToast.dismiss();
                    }
                });
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }

    /**
     * Posts a sign-in when sign_status is 1 and a sign-out otherwise, using the current
     * coordinates. The button is disabled during the request; because its click handler checks
     * isEnabled, further taps are ignored until onRequestFinished re-enables it.
     */
    private void checkInOUt(final CardActivityDetail.Detail detail) {
        final CardActivitySign.Params params = new CardActivitySign.Params();
        params.zyzid = App.me.loginCenter.getUserId();
        params.card_activityid = detail.card_activityid;
        params.sign_type = detail.sign_status;
        params.earth_lat = earth_lat;
        params.earth_lng = earth_lnt;

        String tips = "";
        // Any status other than 1 takes the sign-out text here, but the success branches below act
        // only on exactly 1 or 2.
        if (params.sign_type == 1) {
            tips = "正在签到";
        } else {
            tips = "正在签退";
        }
        if (params.sign_type == 1) {
            tvBottomBtn.setEnabled(false);
            tvBottomBtn.setText("签到中 请等待...");
        } else {
            tvBottomBtn.setEnabled(false);
            tvBottomBtn.setText("签退中 请等待...");
        }

        // Indeterminate and not cancelable, so the user cannot dismiss it while the request runs.
        final ProgressDialog dialog = ProgressDialog.show(this, "", tips, true,
                false);
        Request req = RequestFactory.instance().getObjectRequest(
                CardActivitySign.getUrl(), params,
                new ObjectResonseListener<CardActivitySign.SignResult>(
                        CardActivitySign.SignResult.class) {

                    @Override
                    public void onReceiveResponseModel(
                            CardActivitySign.SignResult signRes) {
                        // A failed or empty result shows a dialog and returns without touching
                        // detail, preferences or the service.
                        if (signRes == null || !signRes.status) {
                            // If signRes is null, a generic failure message is shown instead.
                            String msg = signRes != null ? signRes.message
                                    : ((params.sign_type == 1) ? "签到失败" : "签退失败");
                            UiCommon.INSTANCE.showDialog(SignActivity.this, msg, "我知道了", new DialogListener() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancl(Dialog dialog) {
                                }
                            });
                            return;
                        }

                        // 签到签退成功
                        if (params.sign_type == 1) {
                            // Marks the detail as signed in and saves it, which is what initData
                            // later restores and what makes the "other phone" check pass on this
                            // device.
                            detail.sign_status = 2;
                            GsonTool.putIntoPreferrence(
                                    "CARD_ACTIVITY_DETAIL", detail);
                            // When the activity asks for frequent refresh, LocationService is
                            // stopped and started again so it picks up the newly saved sign-in.
                            if(!TextUtils.isEmpty(detail.is_often_refresh) && "1".equalsIgnoreCase(detail.is_often_refresh)) {
                                Intent intent = new Intent(SignActivity.this, LocationService.class);
                                stopService(intent);
                                startService(intent);
                            }


                        } else if (params.sign_type == 2) {
                            // Sign-out removes the saved sign-in and stops background location.
                            // Status 3 is passed on to the result screen.
                            clearSignPreference();
                            Intent intent = new Intent(SignActivity.this, LocationService.class);
                            stopService(intent);
                            detail.sign_status = 3;
                        }
                        // The result screen receives the server response and the updated detail;
                        // this screen then closes.
                        SignResultActivity.go(SignActivity.this, signRes, detail);
                        finish();
                    }

                    @Override
                    public void onRequestFailed(VolleyError error) {
                        // detail.sign_status is unchanged on failure, so it still tells which of
                        // the two actions failed.
                        String s = (detail.sign_status == 1) ? "签到失败" : "签退失败";
                        Toast.makeText(SignActivity.this, s, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onRequestFinished() {
                        super.onRequestFinished();

                        // The button state is restored whatever the outcome, with the label
                        // matching the attempted action.
                        dialog.dismiss();
                        if (params.sign_type == 1) {
                            tvBottomBtn.setEnabled(true);
                            tvBottomBtn.setText("开始计时签到");
                        } else {
                            tvBottomBtn.setEnabled(true);
                            tvBottomBtn.setText("签退");
                        }
                    }
                });

        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }

    /**
     * Each text field falls back to an empty string, so leftovers from an earlier activity are not
     * shown.
     */
    private void updateInfo(CardActivityDetail.Detail detail) {
        if (!TextUtils.isEmpty(detail.title)) {
            tvTitle.setText(detail.title);
        } else {
            tvTitle.setText("");
        }
        if (!TextUtils.isEmpty(detail.department_name)) {
            tvDepartmentName.setText(detail.department_name);
        } else {
            tvDepartmentName.setText("");
        }
        if (!TextUtils.isEmpty(detail.address)) {
            tvAddress.setText(detail.address);
        } else {
            tvAddress.setText("");
        }
        if (!TextUtils.isEmpty(detail.contact)) {
            tvAdminName.setText(detail.contact);
        } else {
            tvAdminName.setText("");
        }
        if (!TextUtils.isEmpty(detail.contact_tel)) {
            tvAdminPhone.setText(detail.contact_tel);
        } else {
            tvAdminPhone.setText("");
        }
        // The times are treated as seconds and multiplied by 1000 for DateHelper. Both ends must
        // be positive, or the range is left blank.
        if (detail.start_time > 0 && detail.finish_time > 0) {
            tvTimeScope.setText(DateHelper.formatTime(detail.start_time * 1000)
                    + " ~ "
                    + DateHelper.formatTime(detail.finish_time * 1000));
        } else {
            tvTimeScope.setText("");
        }
        if (detail.activity_start_time > 0 && detail.activity_finish_time > 0) {
            tvDateScope.setText(DateHelper.formatDate(detail.activity_start_time * 1000)
                    + " ~ "
                    + DateHelper.formatDate(detail.activity_finish_time * 1000));
        } else {
            tvDateScope.setText("");
        }
        if (!TextUtils.isEmpty(detail.content)) {
            tvContent.setText(detail.content);
        } else {
            tvContent.setText("");
        }
    }

    /**
     * Replaces all map overlays with one marker and one range circle per allowed position, then
     * runs a status check. The bottom-button handler is installed here even when data or its
     * positions are null, so the button only works after a detail has been loaded.
     */
    public void updateInfo2(final CardActivityDetail.Detail data) {
        if (data != null && data.position != null) {
            // Clearing first prevents a refresh from stacking duplicate circles and pins.
            mBaiduMap.clear();

            for (int i = 0; i < data.position.size(); i++) {
                CardActivityDetail.Position position = data.position.get(i);

                // range and the coordinates arrive as strings; a non-numeric value makes valueOf
                // throw NumberFormatException.
                int radius = Integer.valueOf(position.range);
                double lng = Double.valueOf(position.earth_lng);
                double lat = Double.valueOf(position.earth_lat);
                LatLng tempLoc = new LatLng(lat, lng);
                BitmapDescriptor bd = BitmapDescriptorFactory
                        .fromResource(R.mipmap.pin_green);
                OverlayOptions pin = new MarkerOptions().position(tempLoc).icon(bd).title("活动位置");

                // The circle's radius is the allowed range in meters, so the user can see where
                // the button becomes usable.
                Stroke stroke = new Stroke(2,getResources().getColor(R.color.light_blue));
                CircleOptions co = new CircleOptions().center(tempLoc)
                        .radius(radius).stroke(stroke).fillColor(getResources().getColor(R.color.translucent_blue));
                // 地图上添加范围圆圈
                mBaiduMap.addOverlay(co);
                // 地图上添加点标识
                mBaiduMap.addOverlay(pin);
            }
            updateStatus(data);
        }
        tvBottomBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tvBottomBtn.isEnabled()) {
                    // A signed-in user past the finish time gets the timeout dialog, which leads
                    // to a forced sign-out, instead of a normal sign-out request.
                    if (data != null && (data.sign_status == 2) && (isOutTime(data.start_time, data.finish_time) == 2)) {
                        signoutOutTime();
                    } else {
                        checkInOUt(data);
                    }

                }
            }
        });
    }

    /**
     * Holds the breakdown of the time left for the label; it is recomputed on each tick.
     */
    DateHelper.DayHourMinSec dhms;

    /**
     * Milliseconds until the sign-in window opens; set in updateStatus and reduced by 1000 per
     * tick.
     */
    long leftTime = 0l;

    /**
     * Prevents updateStatus, called on every location fix, from posting a second countdown chain.
     * Only clear resets it.
     */
    boolean countingDown = false;

    Handler handler = new Handler();

    /**
     * Ticks once a second while the sign-in window has not yet opened, rewriting the button label.
     * When the time runs out it stops re-posting and hands control back to updateStatus.
     */
    Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            leftTime -= 1000;
            // The countdown ends either when the raw milliseconds reach zero or when the breakdown
            // reports no time left.
            if (leftTime <= 0
                    || !(dhms = DateHelper.convetTime2DayHourMinSec(leftTime))
                    .hasTimeLeft()) {

                try {
                    if (detail != null)
                        updateStatus(detail);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                return;
            }
            // Re-posting itself keeps a single chain alive, ending only at zero time or when
            // onDestroy removes it.
            tvBottomBtn.setText(dhms.getStringDes() + "后开始签到");
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Decides the button state from time window, sign status and distance. Status 1: before start
     * it shows the countdown, after finish it is disabled, inside the window it is enabled. Status
     * 2: after finish it triggers the timeout dialog, inside the window it is enabled, before
     * start it is disabled. Only the inside-window paths, and status 2 before start, go on to the
     * distance check. Any other status, a missing time, or missing positions shows an unknown
     * state.
     */
    public void updateStatus(final CardActivityDetail.Detail data)  throws NullPointerException
    {
        if (data != null) {
            if (data.start_time > 0 && data.finish_time > 0) {
                if (data.sign_status == 1) {
                    if (isOutTime(data.start_time, data.finish_time) == 1) {
                        if (!countingDown) {
                            tvBottomBtn.setEnabled(false);
                            tvBottomBtn.setText("未到该活动签到时间");

                            // Example: start_time 1000 seconds and now at 940,000 ms gives
                            // leftTime 60,000, so sixty ticks follow.
                            Date now = new Date();
                            // start_time 以秒为单位，换算成毫秒后与当前时间相减
                            leftTime = data.start_time * 1000 - now.getTime();
                            countingDown = true;
                            // The first tick comes after one second, and the runnable subtracts
                            // that second before formatting.
                            handler.postDelayed(countDownRunnable, 1000);
                        }
                        return;
                    } else if (isOutTime(data.start_time, data.finish_time) == 2) {
                        tvBottomBtn.setEnabled(false);
                        tvBottomBtn.setText("签到时间已过");
                        return;
                    } else {
                        tvBottomBtn.setEnabled(true);
                        tvBottomBtn.setText("开始计时签到");
                    }
                } else {
                    if (data.sign_status == 2) {
                        if (isOutTime(data.start_time, data.finish_time) == 2) {
                            tvBottomBtn.setEnabled(false);
                            tvBottomBtn.setText("签退时间已过");
                            // signoutOutTime shows its dialog only once, so repeated fixes past
                            // the deadline do not stack dialogs.
                            signoutOutTime();
                            return;
                        } else if (isOutTime(data.start_time, data.finish_time) == 0) {
                            tvBottomBtn.setEnabled(true);
                            tvBottomBtn.setText("签退");
                        } else {
                            tvBottomBtn.setEnabled(false);
                            tvBottomBtn.setText("签退");
                        }

                    } else {
                        tvBottomBtn.setText("未知");
                        tvBottomBtn.setEnabled(false);
                        return;
                    }
                }


                // Chooses the position whose circle edge is closest to the user, then checks the
                // range against that position only.
                if (data.position != null) {
                    LatLng actLoc = null;
                    // Zero acts as "nothing chosen yet", so the first position is always taken and
                    // later ones replace it only when strictly closer.
                    double distance = 0;
                    int radius = 0;

                    for (int i = 0; i < data.position.size(); i++) {
                        CardActivityDetail.Position position = data.position.get(i);

                        int tempradius = Integer.valueOf(position.range);
                        double lng = Double.valueOf(position.earth_lng);
                        double lat = Double.valueOf(position.earth_lat);

                        LatLng tempLoc = new LatLng(lat, lng);
                        // Negative when the user is inside that circle. Example: 300 m away with
                        // range 100 gives 200; 150 m away with range 100 gives 50, so the second
                        // position wins.
                        double edgeDistance = DistanceUtil.getDistance(tempLoc, myLoc)
                                - tempradius;
                        if (distance == 0 || distance > edgeDistance) {
                            distance = edgeDistance;
                            actLoc = tempLoc;
                            radius = tempradius;
                        }
                    }

                    // Inside range, the enabled state set above stands and the forced-exit button
                    // is hidden.
                    if (withRange(actLoc, myLoc, radius)) {
                        // 在范围内时隐藏强制签退按钮
                        llBtnExt.setVisibility(View.GONE);

                    } else {
                        // 不在范围内时禁用按钮，并显示距离
                        tvBottomBtn.setEnabled(false);

                        String distanct;
                        // Example: 12,500 m to the center with range 200 leaves 12,300, shown as
                        // ">10km"; 650 m with range 150 shows "500" meters.
                        if ((DistanceUtil.getDistance(actLoc, myLoc) - radius) > 10000) {
                            distanct = ">10km";
                        } else {
                            distanct = (int) DistanceUtil.getDistance(actLoc, myLoc) - radius
                                    + "米";
                        }

                        if (data.sign_status == 2) {
                            tvBottomBtn.setText(distanct + "后进入签退范围");
                            //签退时间没有过的时候，才可以强制签退
                            if (isOutTime(data.start_time, data.finish_time) == 0) {
                                llBtnExt.setVisibility(View.VISIBLE);
                            } else {
                                llBtnExt.setVisibility(View.GONE);
                            }
                        } else if (data.sign_status == 1) {
                            tvBottomBtn.setText(distanct + "后进入签到范围");
                        }

                    }

                } else {
                    tvBottomBtn.setText("未知");
                    tvBottomBtn.setEnabled(false);
                    llBtnExt.setVisibility(View.GONE);
                }
            } else {
                tvBottomBtn.setText("未知");
                tvBottomBtn.setEnabled(false);
            }
        }
    }

    /**
     * 判断是否在范围内
     */
    private boolean withRange(LatLng actLoc, LatLng myLoc, int range) {

        // The comparison is strict: at 100 m with range 100 the user counts as out of range.
        if (DistanceUtil.getDistance(actLoc, myLoc) < range) {
            return true;
        }

        return false;
    }

    /**
     * 判断是否在规定时间内
     *
     * @param start_time 活动开始时间
     * @param finish_time 活动结束时间
     * @return 1 未开始，2 已结束，0 在时间内
     */
    private int isOutTime(long start_time, long finish_time) {
        // Both times are in seconds. Because before and after are strict, a moment equal to start
        // or finish counts as inside (0).
        Date start = new Date(start_time * 1000);
        Date end = new Date(finish_time * 1000);
        Date now = new Date();

        if (now.before(start)) {
            return 1;
        }

        if (now.after(end)) {
            return 2;
        }

        return 0;
    }

    private void signoutOutTime() {
        // The flag is set before the dialog is shown, so a status check while it is open does not
        // show another.
        if (!isShowDialog) {
            isShowDialog = true;
            UiCommon.INSTANCE.showDialog(SignActivity.this, "当前活动签退时间已过\n下次请记得提早签退哦。", "我知道了", new DialogListener() {

                @Override
                public void onConfirm(Dialog dialog) {
                    dialog.dismiss();
                    // Type "2" marks a sign-out caused by the expired window; detail must still be
                    // non-null when the user confirms.
                    forcesignout(detail.card_activityid, "2");
                }

                @Override
                public void onCancl(Dialog dialog) {

                }
            });
        }
    }

    /**
     * Returns the screen to its sign-up state after a forced sign-out: it drops the saved sign-in,
     * hides the action views, forgets the activity keys and detail, and resets the dialog and
     * countdown flags so a new activity starts fresh.
     */
    public void clear() {
        clearSignPreference();
        tvBottomBtn.setVisibility(View.GONE);
        llBtnExt.setVisibility(View.GONE);

        llSignActivities.setVisibility(View.GONE);
        llDetail.setVisibility(View.GONE);
        llSignUp.setVisibility(View.VISIBLE);
        activityCode = "";
        card_activityid = "";
        detail = null;

        isShowDialog = false;
        countingDown = false;
        // Removes the range circles and pins of the dropped activity.
        mBaiduMap.clear();
    }

    public void clearSignPreference() {
        // commit writes synchronously, so a restart right after this does not restore the old
        // sign-in.
        App.me.mSharedPreferences.edit()
                .remove("CARD_ACTIVITY_DETAIL").commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Cancels pending requests, so no response callback touches views after destruction, and stops
     * the countdown, the location client, the map and the geocoder.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.me.mRequestQueue.cancelAll(TAG);
        // Without this, the runnable keeps re-posting itself and holds the activity.
        handler.removeCallbacks(countDownRunnable);

        // 关闭定位
        mLocationClient.stop();
        mBaiduMap.setMyLocationEnabled(false);

        // 销毁地图
        mMapView.onDestroy();

        // The geocoder exists only if a coordinate was ever available.
        if (geoCoder != null)
            geoCoder.destroy();

        mMapView = null;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sign-up requires a logged-in user; otherwise login is started and no dialog is
            // shown.
            case R.id.tvSignup:
                if (!App.me.loginCenter.isLoggedin()) {
                    App.me.loginCenter.logIn(this);
                    return;
                }
                llSignUp.setVisibility(View.GONE);
                // The code dialog is created once and reused; its dismiss listener clears the
                // entry and shows the sign-up entry again.
                if (dialog == null) {
                    dialog = new CodeDialog(this, customNav);
                    dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            dialog.clear();
                            llSignUp.setVisibility(View.VISIBLE);
                        }
                    });
                }
                dialog.show();

                break;
            case R.id.llBtnExt:
                UiCommon.INSTANCE.showDialog3(this,
                        "确定要强制退出该活动吗？\n退出后该活动已计时数作废。", new DialogListener() {

                            @Override
                            public void onCancl(Dialog dialog) {
                                dialog.cancel();
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                // Type "1" marks a user-requested exit; the confirmation warns
                                // that accumulated time is lost.
                                forcesignout(detail.card_activityid, "1");
                                dialog.cancel();
                            }

                        }, R.string.cancl, R.string.confirm);
                break;
            case R.id.ivDialog:
                // Toggles the detail panel, swapping the icon and the container background to
                // match.
                if (llDetail.getVisibility() == View.VISIBLE) {
                    llDetail.setVisibility(View.GONE);
                    ivDialog.setImageResource(R.drawable.regact_icon_dis);
                    llSignActivities.setBackgroundResource(android.R.color.transparent);
                } else {
                    llDetail.setVisibility(View.VISIBLE);
                    ivDialog.setImageResource(R.drawable.regact_icon_show);
                    llSignActivities.setBackgroundResource(R.color.z_3);
                }
                break;
        }
    }

    /**
     * Launches this screen for the given activity id, which onCreate passes to loadData.
     */
    public static void go(Context context, String card_activityid) {
        Intent intent = new Intent(context, SignActivity.class);
        intent.putExtra(BUNDLE_KEY_ACTIVITY_ID, card_activityid);
        context.startActivity(intent);
    }
}
