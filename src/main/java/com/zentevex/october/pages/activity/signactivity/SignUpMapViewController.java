/*
 * Shows a map with the user's position and the activity's check-in circle, and enables the sign
 * button only when the user is inside the circle and within the activity's time window. A location
 * callback stores the fix in myLoc and notifies an optional listener, and updateInfo checks myLoc
 * against the activity position, so signing can only be enabled after a fix. Before the start
 * time, a one-second Handler countdown updates the button text and posts a CountDownFinishEvent on
 * the bus when it ends. onAttach and onDetach resume and pause both the map and the countdown.
 * Pressing the enabled button posts the sign request, and on success it opens SignResultActivity
 * and finishes the host activity.
 */
package com.zentevex.october.pages.activity.signactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.CardActivityDetailBean;
import com.zentevex.october.util.DateHelper;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.GsonTool;
import com.zentevex.october.view.ViewController;

import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class SignUpMapViewController extends ViewController {
    /**
     * The same tag is used for logging, for cancelling queued requests in onDetach and as the
     * event source in CountDownFinishEvent.
     */
    public static String TAG = SignUpMapViewController.class.getName();
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Each fix refreshes the location layer, draws the user's icon with a fixed accuracy of 200
     * rather than the fix's own value, and recentres the map at zoom 16.
     */
    private BDLocationListener myLocListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            String cityStreet = "city:" + bdLocation.getAddress().city
                    + " street:"
                    + bdLocation.getAddress().street;
            Log.v(TAG, "locating:" + cityStreet);

            mBaiduMap = mMapView.getMap();
            //开启定位图层
            mBaiduMap.setMyLocationEnabled(true);
            // 构造定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(200)
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude())
                    .build();
            // 设置定位数据
            mBaiduMap.setMyLocationData(locData);
            // 设置定位图层的配置（定位模式，是否允许方向信息，用户自定义定位图标）
            BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.
                    fromResource(R.mipmap.icon_center_point);
            MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker);
            mBaiduMap.setMyLocationConfigeration(config);

            // This is the position updateInfo tests against the circle; while it is still null,
            // the button stays disabled.
            myLoc = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            MapStatusUpdate myPositionStatus = MapStatusUpdateFactory.newLatLngZoom(myLoc, 16);
            mBaiduMap.animateMapStatus(myPositionStatus);
            // The optional listener lets the owner call updateInfo once a position is known.
            if (locationSuccessListener != null)
                locationSuccessListener.onLocationSuccess();
        }
    };
    private LatLng myLoc;
    private LatLng actLoc;

    public OnLocationSuccessListener getLocationSuccessListener() {
        return locationSuccessListener;
    }

    public void setLocationSuccessListener(OnLocationSuccessListener locationSuccessListener) {
        this.locationSuccessListener = locationSuccessListener;
    }

    private OnLocationSuccessListener locationSuccessListener;
    private TextView act_title;
    private Button signBtn;

    public interface OnLocationSuccessListener {
        void onLocationSuccess();
    }

    public SignUpMapViewController(ViewGroup parentView) {
        super(parentView, R.layout.controller_signup_map_view);
        init();
    }


    /**
     * Called from the constructor; every later method relies on these three views being set.
     */
    public void init() {
        act_title = (TextView) getView().findViewById(R.id.title_label);
        mMapView = (MapView) getView().findViewById(R.id.mapView);
        signBtn = (Button) getView().findViewById(R.id.signBtn);
    }

    @Override
    public void onAttach(View view) {
        super.onAttach(view);
        mMapView.onResume();
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapStatusChangeListener(statusChangeListener);
        // Removing before posting makes sure only one tick chain runs, so a re-attach never counts
        // down twice per second.
        if (countingDown) {
            handler.removeCallbacks(countDownRunnable);
            handler.postDelayed(countDownRunnable, 1000);
        }
    }

    @Override
    public void onDetach(View view) {
        super.onDetach(view);
        mMapView.onPause();
        // The countdown stops while detached, but countingDown stays true so onAttach resumes it.
        handler.removeCallbacks(countDownRunnable);
        if (App.me.mRequestQueue != null) {
            App.me.mRequestQueue.cancelAll(TAG);
        }
    }

    /**
     * Only the first position entry is used; if info or its position list is missing, the map and
     * button are left as they were, and only the click listener is set.
     */
    public void updateInfo(final CardActivityDetailBean info) {
        if (info != null && info.getData() != null && info.getData().getPosition() != null && !info.getData().getPosition().isEmpty() && info.getData().getPosition().get(0) != null) {
            act_title.setText(info.getData().getTitle());
            CardActivityDetailBean.DataBean.PositionBean positionBean = info.getData().getPosition().get(0);
            // Range and coordinates arrive as strings; a non-numeric value makes valueOf throw
            // NumberFormatException.
            int radius = Integer.valueOf(positionBean.getRange());
            double longitude = Double.valueOf(positionBean.getEarth_lng());
            double latitude = Double.valueOf(positionBean.getEarth_lat());
            actLoc = new LatLng(latitude, longitude);
            BitmapDescriptor bd = BitmapDescriptorFactory
                    .fromResource(R.mipmap.pin_green);
            OverlayOptions option = new MarkerOptions()
                    .position(actLoc)
                    .icon(bd)
                    .title("活动位置");
            Stroke stroke = new Stroke(2, mContext.getResources().getColor(R.color.light_green));
            CircleOptions cOption = new CircleOptions()
                    .center(actLoc)
                    .radius(radius)
                    .stroke(stroke)
                    .fillColor(mContext.getResources().getColor(R.color.translucent_green));
            // Clearing first keeps repeated updates from stacking circles and markers.
            mBaiduMap.clear();
            mBaiduMap.addOverlay(cOption);
            mBaiduMap.addOverlay(option);
            //签到签退
            if (myLoc == null || !withRange(actLoc, myLoc, radius)) {
                signBtn.setText("暂未进入该活动签到范围");
                signBtn.setEnabled(false);
                return;
            }
            // The times are in seconds; multiplying by 1000L gives long milliseconds, so large
            // values cannot overflow int arithmetic.
            Date start = new Date(info.getData().getStart_time() * 1000L);
            Date end =  new Date(info.getData().getFinish_time() * 1000L);
            Date now = new Date();
            if (now.before(start)) {
                signBtn.setEnabled(false);
                signBtn.setText("未到该活动签到时间");
                // For a start 90 seconds away, leftTime becomes 90000 and drops by 1000 per tick.
                leftTime = start.getTime() - now.getTime();
                // Later calls only refresh leftTime, so a running countdown is not started a
                // second time.
                if (!countingDown) {
                    countingDown = true;
                    handler.postDelayed(countDownRunnable, 1000);
                }
            } else if (now.after(end)) {
                signBtn.setEnabled(false);
                signBtn.setText("签到时间已过");
            } else {
                signBtn.setEnabled(true);
                // Status 1 shows the sign-in label and 2 the sign-out label; any other status
                // keeps the button disabled even inside the time window.
                switch (info.getData().getSign_status()) {
                    case 1:
                        signBtn.setText("开始签到计时");
                        break;
                    case 2:
                        signBtn.setText("签退");
                        break;
                    default:
                        signBtn.setEnabled(false);
                        break;
                }
            }
        }

        // The click does nothing unless the button is enabled, which the range, time and status
        // checks above decide.
        signBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signBtn.isEnabled()) {
                    checkInOUt(info.getData());
                }
            }
        });
    }

    private boolean withRange(LatLng actLoc, LatLng myLoc, int radius) {
        double distance = DistanceUtil.getDistance(actLoc, myLoc);
        return distance < radius;
    }

    /**
     * Only logs the zoom; no map state is changed.
     */
    private BaiduMap.OnMapStatusChangeListener statusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
            float zoom = mapStatus.zoom;
            Log.v(TAG, "map zoom:" + zoom);
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            float zoom = mapStatus.zoom;
            Log.v(TAG, "map zoom:" + zoom);
        }
    };

    /**
     * zyzid comes from the stored login value, with an empty string sent when it is empty or the
     * literal text "null"; sign_type is the current sign_status.
     */
    private void checkInOUt(final CardActivityDetailBean.DataBean detail) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            params.put("zyzid", "");
        }
        params.put("card_activityid", detail.getCard_activityid());
        params.put("sign_type", "" + detail.getSign_status());
        String msg = (detail.getSign_status() == 1) ? "正在签到" : "正在签退";
        // The dialog cannot be cancelled, so it stays up until a success or error path dismisses
        // it.
        final ProgressDialog dialog = ProgressDialog.show(mContext, "", msg, true, false);
        OkGo.post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.card_activity_sign)))
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s == null) {
                            Toast.makeText(mContext, "获取活动信息失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Gson gson = new Gson();
                            CardActivityDetailBean model = gson.fromJson(s, CardActivityDetailBean.class);
                            if (model != null && model.isStatus()) { //成功

                                // A successful sign-in stores detail under CARD_ACTIVITY_DETAIL,
                                // and a successful sign-out calls clearSignPreference.
                                if (detail.getSign_status() == 1) {
                                    GsonTool.putIntoPreferrence("CARD_ACTIVITY_DETAIL", detail);
                                } else if (detail.getSign_status() == 2) {
                                    clearSignPreference();
                                }
                                // The cast requires mContext to be an Activity, and the host is
                                // finished after the result screen starts, so it leaves the back
                                // stack.
                                Activity act = (Activity) mContext;
                                SignResultActivity.go(mContext, model.card_activityid,
                                        model.getSign_time(), model.getSignid(),
                                        model.getHours_system(), model.getPoints(), detail.getTitle(), detail.getFinish_time(), detail.getCard_activityid(), detail.getSign_status());
                                dialog.dismiss();
                                act.finish();
                            } else {
                                // On a failed status the map screen stays, and the toast wording
                                // depends on whether this was a sign-in or a sign-out.
                                dialog.dismiss();
                                String msg = (detail.getSign_status() == 1) ? "签到失败" : "签退失败";

                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The shared DialogToast dialog and this request's own dialog are both
                        // dismissed.
                        DialogToast.dialogdismiss();
                        dialog.dismiss();
                        if (detail.getSign_status() == 1) {
                        }
                        Toast.makeText(mContext, (detail.getSign_status() == 1) ? "签到失败" : "签退失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Milliseconds left until the start time; it is set by updateInfo and reduced by each tick.
     */
    long leftTime = 0;
    /**
     * Marks a running tick chain, so updateInfo does not start a second one and onAttach knows to
     * resume it.
     */
    boolean countingDown = false;
    /**
     * Bound to the looper of the thread that creates this controller, so ticks run on that thread
     * and can update the button.
     */
    Handler handler = new Handler();
    /**
     * Each tick subtracts 1000 before checking: from 2500 the text updates at 1500 and 500, then
     * at -500 the chain stops. It also stops early if DateHelper reports no time left, then resets
     * the flag and posts the finish event.
     */
    Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            leftTime -= 1000;
            if (leftTime > 0) {
                dhms = DateHelper.convetTime2DayHourMinSec(leftTime);
                if (dhms.hasTimeLeft()) {
                    signBtn.setText(dhms.getStringDes() + "后开始签到");
                    handler.postDelayed(this, 1000);
                    return;
                }
            }
            countingDown = false;
            CountDownFinishEvent event = new CountDownFinishEvent();
            event.fromTAG = TAG;
            BusProvider.getInstance().post(event);
        }
    };
    DateHelper.DayHourMinSec dhms;

    /**
     * Called after a successful sign-out.
     */
    public void clearSignPreference() {
        App.me.mSharedPreferences.edit()
                .commit();
    }
}
