/*
 * Drives a sign-in and sign-out screen for an activity that checks the user's position against the
 * activity's sign points on a map. onCreate reads the intent extras and any cached activity
 * detail, fetches the pledge text, prepares the map and location client, then sizes the bottom
 * sheet and calls loadData. A successful loadData fills the text through updateInfo, and
 * updateInfo2 draws each sign point, binds the three sign buttons and runs updateStatus. Location
 * fixes arrive about every ten seconds and feed locationData, which reruns updateStatus while no
 * sign request is in flight. updateStatus picks the visible panel, the enabled buttons and the
 * sheet sizes from sign_status, is_signup, status, the server-time window and the distance to the
 * nearest point. The buttons lead to checkInOUt, to face capture, or to fetchExpectedHours
 * followed by a confirmation dialog, and the flags IntentFlag, FlagSignOut, RollFlag and
 * SlicesFlag coordinate these flows.
 */
package com.zentevex.october.activity.sign;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.MessageQueue;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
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
import com.baidu.mapapi.map.MyLocationConfiguration;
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
import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.pingan.ai.face.entity.PaFaceDetectFrame;
import com.tendcloud.tenddata.TCAgent;
import com.zentevex.october.App;
import com.zentevex.october.DeviceUuidFactory;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.ArticleBeanWTF;
import com.zentevex.october.bean.BaseBeanWHY;
import com.zentevex.october.bean.CardActivityDetailBean;
import com.zentevex.october.bean.FaceStatusBean;
import com.zentevex.october.bean.GetBasicStaticValueBean;
import com.zentevex.october.bean.SignHoursBean;
import com.zentevex.october.face.FaceWebActivity;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.pages.activity.CodeDialog;
import com.zentevex.october.pages.activity.signactivity.SignResultActivity;
import com.zentevex.october.service.LocationService;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.DateHelper;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.FileUtils;
import com.zentevex.october.util.GpsUtil;
import com.zentevex.october.util.GsonTool;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.DialogPublicHeader;
import com.zentevex.october.view.UMExpandLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements the reverse-geocode listener, the map status listener, the shared click handler for
 * tvSignup, pull_btn and qiangzhi, and SignScrollView's scroll callback so that onScroll can swap
 * the header title.
 */
public class SignActivity extends ExActivity implements OnGetGeoCoderResultListener, BaiduMap.OnMapStatusChangeListener, View.OnClickListener, SignScrollView.OnScrollListener {

    /**
     * Used only in onDestroy as the tag for cancelling entries in the app-wide request queue.
     */
    private static String TAG = SignActivity.class.getName();
    /**
     * Intent extra keys written by go() and read back in initData; callers must use go() or these
     * same keys or the screen starts without an activity id.
     */
    public static String BUNDLE_KEY_ACTIVITY_ID = "BUNDLE_KEY_ACTIVITY_ID";
    public static String BUNDLE_SIGNOUT = "BUNDLE_SIGNOUT";
    /**
     * Static so another screen can post to it without a reference to this activity; getHandler
     * replaces it on every onCreate, so it points at the newest instance. Any message, whatever
     * its what or obj, runs checkInOUt(cardData).
     */
    public static Handler mHandler;

    /**
     * Activity id from the intent; passed to loadData and fetchExpectedHours and blanked by
     * clear() after a forced sign-out.
     */
    private String card_activityid;
    /**
     * Intent extra from go(); updateStatus compares it with "1" to detect a sign-out already made
     * on another device while this copy still reads sign_status 1.
     */
    private               String SIGNOUT           = "";
    /**
     * Starts as the copy that checkInOUt writes to preferences after a successful sign-in, so a
     * reopened screen remembers an open sign-in; loadData replaces it with the server copy, and
     * clear() nulls it. A null value makes onGetReverseGeoCodeResult show the sign-up panel.
     */
    private CardActivityDetailBean.DataBean detail;
    /**
     * Latest device position in map coordinates; updateStatus and the nearest-point search measure
     * every sign point against it, so it must be set before updateStatus runs.
     */
    private LatLng        myLoc;
    private BaiduMap      mBaiduMap;
    private MapView       mMapView;
    private GeoCoder      geoCoder;
    /**
     * Makes updateStatus run MapLevel only once, on its first call with positions, so later fixes
     * do not undo the user's own zoom.
     */
    private Boolean       FlagMap      = true;
    /**
     * Cleared by checkInOUt for the life of a sign request; locationData, the countdown and
     * updateInfo2 skip updateStatus while it is false, so a location tick cannot re-enable the
     * buttons mid-request. Both request callbacks set it back to true.
     */
    private Boolean       IntentFlag   = true;
    /**
     * Chooses the direction of a tap on sign_activity_slices: true expands the sheet, false
     * collapses it. The tap handler and the touch snap in touchHandler both write it.
     */
    private Boolean       SlicesFlag   = true;
    /**
     * POI list from the latest reverse geocode; onGetReverseGeoCodeResult replaces it and copies
     * the first entry into poiInfo.
     */
    private List<PoiInfo> data         = new ArrayList<PoiInfo>();
    private PoiInfo       poiInfo;
    /**
     * Administrative names from the latest fix; onReceiveLocation overwrites all three together
     * whenever any one of them differs.
     */
    private String        Loc_Province = "";
    private String        Loc_City     = "";
    private String        Loc_District = "";
    private String select_city      = "";
    /**
     * True until the first usable position; whichever of setupView or locationData sees
     * coordinates first centres the map, creates geoCoder and starts the first reverse geocode,
     * then sets it false.
     */
    private boolean isFirst       = true;
    private boolean isFirst2       = true;
    /**
     * Set by signoutClose and signoutOutTime so their dialog appears once even though updateStatus
     * runs on every location tick; only clear() sets it back to false.
     */
    private boolean isShowDialog  = false;
    private CheckBox check        = null;
    /**
     * "1" only while the agreement checkbox is ticked; the tvSignup branch of onClick refuses to
     * continue on "0".
     */
    private String   agree        = "0";
    /**
     * False from a sign-out tap until the expected-hours dialog is answered or its request fails;
     * while false, the in-window sign-out branch of updateStatus does not re-enable the buttons
     * under the open dialog.
     */
    private Boolean  FlagSignOut  = true;
    private String FaceImage   = "";
    /**
     * Face mode as text: updateInfo2 copies getIsface() into it and the button handlers overwrite
     * it with "0" or "1". checkInOUt sends it as isface and picks the analytics event from it, and
     * expectedHoursListener uses "1" to route sign-out through face capture.
     */
    private String isface      = "";
    /**
     * Height of the collapsed sheet, applied by scrollToPosition when it animates back to scroll
     * 0. updateStatus sets it to dp2px(206) when the distance-tips row shows and to dp2px(160)
     * when it is hidden.
     */
    private int minHight   = App.me.getScreen().dp2px(160);
    /**
     * True while a snap poll or scroll animation is pending; the touch listener then consumes
     * every event and the slices tap is ignored. scrollToPosition's end callback and the expanded
     * snap clear it.
     */
    private Boolean RollFlag   = false;
    /**
     * Scroll offset of the fully expanded sheet, screen_height minus dp2px(234) or dp2px(280) as
     * set by updateStatus. It stays 0 until updateStatus runs, and with it 0 every snap in
     * touchHandler counts as expanded.
     */
    private int expandedScrollY = 0;
    /**
     * Current coordinates, with 0 meaning unknown; initData seeds them from the app-wide copy only
     * when both are non-zero, and each fix overwrites them. checkInOUt and forcesignout send them
     * to the server.
     */
    private double  earth_lat = 0;
    private double  earth_lnt = 0;
    private View zanwei;
    private PaFaceDetectFrame mFrame;

    /**
     * Created and started in setupView, which can run more than once; onDestroy stops the instance
     * stored last.
     */
    private LocationClient mLocationClient;

    MessageQueue queue;

    private UMExpandLayout rlSpecialTips;
    private TextView       tvSpecialTips;
    private TextView       tvSpecialTipsContent;

    /**
     * Only the first entry is read, by initGPSPermission.
     */
    String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Which layout the next UMExpandLayout animation end applies; the listener in initSepcialTips
     * reads it and then flips it, so it alternates once per toggleExpand.
     */
    private boolean spOpen = true;

    /**
     * Binds to the looper of the calling thread, which is the main thread because onCreate calls
     * it. cardData is read at message time, so updateInfo2 must already have stored it or
     * checkInOUt dereferences a null detail.
     */
    public void getHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                checkInOUt(cardData);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            setupView();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setupView();
        } else {
            Toast.makeText(SignActivity.this, "需要获得定位权限", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        getHandler();
        initData();
        getPromise();//获取签订承诺

        initGPSStatus();
        // Called unconditionally after initGPSStatus, so every view used later is looked up even
        // when the GPS dialog was shown instead; when GPS and permission were both ready this is
        // its second call.
        setupView();
        // screen_height must be read before setupScrollView. The touch and snap logic sizes the scroll
        // view from it.
        readScreenHeight();
        // setupScrollView reads lin_sign_data, so setupView must have run before it.
        setupScrollView();


        // Must follow setupScrollView because getSepcialTipsText, posted later from updateInfo2,
        // expects these tips views to be bound.
        initSepcialTips();
        check = (CheckBox) findViewById(R.id.check);
        tvSignup = (SuperTextView) findViewById(R.id.tvSignup);
        findViewById(R.id.help_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showHelpGuide(SignActivity.this, "sign");
            }
        });
        // setCompoundDrawables draws nothing without bounds, so each drawable is given an explicit
        // dp2px(15) square before it is attached.
        Drawable drawable1 = getResources().getDrawable(R.drawable.no_agree);     //获取图片资源
        drawable1.setBounds(0, 0, App.me.getScreen().dp2px(15), App.me.getScreen().dp2px(15));      //设置图片大小
        check.setCompoundDrawables(drawable1, null, null, null);
        // Only the visuals and agree change here; the tvSignup colour is cosmetic, and onClick
        // enforces the agreement by reading agree.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check.isChecked()) {
                    agree = "1";
                    Drawable drawable = getResources().getDrawable(R.drawable.agree);     //获取图片资源
                    drawable.setBounds(0, 0, App.me.getScreen().dp2px(15), App.me.getScreen().dp2px(15));      //设置图片大小
                    check.setCompoundDrawables(drawable, null, null, null);
                    tvSignup.setSolid(Color.parseColor("#24cba9"));//设置背景颜色
                } else {
                    agree = "0";
                    Drawable drawable = getResources().getDrawable(R.drawable.no_agree);     //获取图片资源
                    drawable.setBounds(0, 0, App.me.getScreen().dp2px(15), App.me.getScreen().dp2px(15));      //设置图片大小
                    check.setCompoundDrawables(drawable, null, null, null);
                    tvSignup.setSolid(Color.parseColor("#D8D8D8"));//设置背景颜色
                }
            }
        });
        // activityCode is still null at this point because only loadData assigns it, so in
        // practice the intent's card_activityid decides whether the detail is fetched.
        if (!TextUtils.isEmpty(activityCode) || !TextUtils.isEmpty(card_activityid)) {
            loadData(activityCode, card_activityid);
        }
    }

    /**
     * The cached detail comes from the preference checkInOUt writes on a successful sign-in; it
     * lets updateStatus and the buttons work before loadData returns.
     */
    private void initData() {
        card_activityid = getIntent().getStringExtra(BUNDLE_KEY_ACTIVITY_ID);
        SIGNOUT = getIntent().getStringExtra(BUNDLE_SIGNOUT);
        detail = GsonTool.getPreference("CARD_ACTIVITY_DETAIL", CardActivityDetailBean.DataBean.class);

        // Both coordinates must be non-zero, since 0 is the unknown marker used everywhere else in
        // this class.
        if (App.me.earth_lnt != 0 && App.me.earth_lat != 0) {
            earth_lnt = App.me.earth_lnt;
            earth_lat = App.me.earth_lat;
        }
    }

    /**
     * Asks the static-value endpoint for the pledge text by its code key; on errCode "0000" the
     * returned value is rendered as HTML into text_promise, and any other code leaves the text as
     * the layout had it.
     */
    private void getPromise() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", "sys.zyh.sign.promise");
        OkGo.<String>post(App.VMS_URL + getResources().getString(R.string.get_basic_static_value))   // 请求方式和请求url
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        GetBasicStaticValueBean sa = gson.fromJson(s, GetBasicStaticValueBean.class);
                        if (!TextUtils.isEmpty(s)) {
                            if (sa.getErrCode().equals("0000")) {
                                ((TextView) findViewById(R.id.text_promise)).setText(Html.fromHtml(sa.getValue()));
                            }
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }


                    // Only dismisses a loading dialog; no message is shown and the pledge text
                    // stays unset.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                    }
                });
    }


    /**
     * Latest breakdown of leftTime made by countDownRunnable; its hasTimeLeft decides whether the
     * countdown keeps ticking.
     */
    DateHelper.DayHourMinSec dhms;

    /**
     * Proceeds straight to setupView only when GPS is on and fine location is granted; otherwise a
     * confirm dialog offers the GPS settings, and its negative button does nothing. No runtime
     * permission is requested from here.
     */
    private void initGPSStatus() {
        boolean havePermission = false;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            havePermission = true;
        }
        if (GpsUtil.isOPen(this) && havePermission) {
            setupView();
        } else {
            UiCommon.showDeleteConfirmDialog(this, "", "是否开启GPS服务？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GpsUtil.openSetting(SignActivity.this);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    /**
     * Runtime permissions exist only from API 23, so older devices do nothing here; on newer ones
     * a missing grant is requested with code 1, answered in onRequestPermissionsResult.
     */
    private void initGPSPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int check = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (check == PackageManager.PERMISSION_GRANTED) {
                setupView();
            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        }
    }

    /**
     * Scroll offset seen by the previous touchHandler poll; two equal samples in a row mean the
     * fling has stopped.
     */
    private int lastY = 0;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Builds the draggable bottom sheet: the scroll view starts collapsed at minHight with the top
     * spacer gone, grows to nearly full screen when a drag starts, and touchHandler snaps it open
     * or shut after the finger lifts. Requires setupView to have bound lin_sign_data and
     * screen_height to be read.
     */
    private void setupScrollView() {
        myScrollView = (SignScrollView) findViewById(R.id.myScrollView);
        //设置Touch监听
        myScrollView.setOnScrollListener(this);
        myScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // While RollFlag is true the listener skips its logic and returns true, consuming
                // the event so the scroll view cannot fight a running snap animation.
                if (RollFlag == false) {
                    //获取Action
                    int action = motionEvent.getAction();
                    int tempY = (int) motionEvent.getRawY();
                    // 只处理以按下开始的触摸序列
                    if (!downFlag&&!(downFlag == false && action == 0)) {
                        return true;
                    }
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            downFlag = true;
                            // Enlarges the scroll view to screen height minus dp2px(74) and shows
                            // the spacer, giving the content room to scroll up; with screen_height
                            // 1920 and dp2px(74) returning 222 the sheet becomes 1698 px tall.
                            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(74))); // 两个参数依次为宽和高
                            lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                            myScrollView.setLayoutParams(lp1);
                            llTopSpace.setVisibility(View.VISIBLE);
                            break;
                        case android.view.MotionEvent.ACTION_UP:
                            downFlag = false;
                            // Setting RollFlag here makes the return value true for this UP, and
                            // the poll starts 5 ms later so the fling has begun moving.
                            RollFlag = true;
                            touchHandler.sendMessageDelayed(touchHandler.obtainMessage(touchEventId, view), 5);
                            break;
                        default:
                            break;
                    }
                }
                // False lets SignScrollView handle the drag normally; true consumes the event.
                return RollFlag;
            }
        });
        llTopSpace = (LinearLayout) findViewById(R.id.llTopSpace);
        // Initial collapsed state: minHight tall, aligned to the parent bottom, with the spacer
        // hidden so the map above stays uncovered.
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, minHight); // 两个参数依次为宽和高
        lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        myScrollView.setLayoutParams(lp1);
        llTopSpace.setVisibility(View.GONE);
        llTopContent = (LinearLayout) findViewById(R.id.llTopContent);
        llBottomContent = (LinearLayout) findViewById(R.id.llBottomContent);
        // Runs before each draw; whenever lin_sign_data's measured height changes, the new height
        // is stored and both data panels are made visible. Returning true lets the draw go ahead,
        // and the listener stays registered for the life of the view.
        ViewTreeObserver vto = lin_sign_data.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                if (layoutHeight != lin_sign_data.getMeasuredHeight()) {
                    layoutHeight = lin_sign_data.getMeasuredHeight();
                    lin_sign_data.setVisibility(View.VISIBLE);
                    lin_detailed_data.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
    }

    /**
     * Last measured height of lin_sign_data, compared on each pre-draw to detect a change.
     */
    private int         layoutHeight   = 0;
    /**
     * Target scroll offset of the sheet: 0 when collapsed or expandedScrollY when expanded.
     * touchHandler measures drag distance from it.
     */
    private int     changeHeight   = 0;
    private LinearLayout    llTopSpace;
    SignScrollView  myScrollView;
    private LinearLayout    llBottomContent;
    private LinearLayout    llTopContent;
    /**
     * Message code for the polling messages; touchHandler ignores any message with a different
     * what.
     */
    private int     touchEventId   = -9983761;
    // 轮询滚动位置，停止滚动后吸附到展开或收起位置
    Handler   touchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            View scroller = (View) msg.obj;
            if (msg.what == touchEventId) {
                if (lastY == scroller.getScrollY()) {
                    if(lastY >= expandedScrollY){
                        changeHeight = expandedScrollY;
                        RollFlag = false;
                        sign_activity_slices.setImageResource(R.mipmap.off_details);
                        SlicesFlag = true;
                    }else{
                        // Example with dp2px(50) returning 150 and expandedScrollY 1000: from
                        // changeHeight 0, stopping at 120 moves 120, under 150, so the sheet
                        // animates back to 0; stopping at 200 moves 200, so it expands to 1000.
                        // From 1000, stopping at 700 is 300 below, so it collapses to 0.
                        if (Math.abs(lastY - changeHeight) > App.me.getScreen().dp2px(50) && (lastY - changeHeight) < 0) {
                            changeHeight = 0;
                            sign_activity_slices.setImageResource(R.mipmap.on_details);
                            SlicesFlag = false;
                        } else if (Math.abs(lastY - changeHeight) > App.me.getScreen().dp2px(50) && (lastY - changeHeight) > 0) {
                            changeHeight = expandedScrollY;
                            sign_activity_slices.setImageResource(R.mipmap.off_details);
                            SlicesFlag = true;
                        }
                        // scrollToPosition clears RollFlag and resizes the sheet when the
                        // animation ends, so every snap that reaches this line ends through that
                        // callback.
                        scrollToPosition(0, changeHeight);
                    }
                } else {
                    // Reposts before recording the sample; the next poll compares against the
                    // scrollY read here.
                    touchHandler.sendMessageDelayed(touchHandler.obtainMessage(touchEventId, scroller), 1);
                    lastY = scroller.getScrollY();
                }
            }
        }
    };

    /**
     * True between an ACTION_DOWN and the following ACTION_UP; the touch listener uses it to
     * ignore sequences that did not start with a press.
     */
    private Boolean downFlag = false;

    /**
     * Binds the views, wires the slices and phone taps, and starts a new LocationClient each time
     * it runs, since onCreate, initGPSStatus, onActivityResult and onRequestPermissionsResult can
     * all call it. The map starts at zoom 19 with its own-location layer on, and cached
     * coordinates, when present, show the user marker at once.
     */
    private void setupView() {
        customNavBar();
        zanwei = (View) findViewById(R.id.zanwei);
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) zanwei.getLayoutParams();
        // The height is written into the existing params object rather than set through
        // setLayoutParams.
        linearParams.height = (App.height - App.me.getScreen().dp2px(174));

        lin_sign_data = (LinearLayout) findViewById(R.id.lin_sign_data);
        lin_detailed_data = (LinearLayout) findViewById(R.id.lin_detailed_data);

        lin_distance_tips = (LinearLayout) findViewById(R.id.lin_distance_tips);
        tv_distance_tips = (TextView) findViewById(R.id.tv_distance_tips);
        lin_sign = (LinearLayout) findViewById(R.id.lin_sign);
        rl_signout = (RelativeLayout) findViewById(R.id.rl_signout);
        lin_facesign = (LinearLayout) findViewById(R.id.lin_facesign);
        iv_facesign = (ImageView) findViewById(R.id.iv_facesign);
        tv_facesign = (TextView) findViewById(R.id.tv_facesign);
        lin_fastsign = (LinearLayout) findViewById(R.id.lin_fastsign);
        iv_fastsign = (ImageView) findViewById(R.id.iv_fastsign);
        tv_fastsign = (TextView) findViewById(R.id.tv_fastsign);
        signout = (LinearLayout) findViewById(R.id.signout);
        iv_signout = (ImageView) findViewById(R.id.iv_signout);
        tv_signout = (TextView) findViewById(R.id.tv_signout);
        activity_details = (TextView) findViewById(R.id.activity_details);
        sign_activity_slices = (ImageView) findViewById(R.id.sign_activity_slices);
        sign_activity_slices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(RollFlag == false) {
                    // SlicesFlag true means collapsed. Tapping expands to expandedScrollY, shows the
                    // full content and lets the address wrap. The other branch collapses back to
                    // scroll 0 with the title restored.
                    if (SlicesFlag) {
                        // Must be stored before scrollToPosition so that touchHandler measures
                        // later drags from the expanded offset.
                        changeHeight = expandedScrollY;
                        // The sheet is enlarged before the scroll starts; at minHight height it
                        // would have no room to reach expandedScrollY.
                        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(74))); // 两个参数依次为宽和高
                        lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        myScrollView.setLayoutParams(lp1);
                        llTopSpace.setVisibility(View.VISIBLE);
                        sign_activity_title.setText("活动详情");
                        sign_activity_content.setVisibility(View.VISIBLE);
                        scrollToPosition(0, changeHeight);
                        sign_activity_slices.setImageResource(R.mipmap.off_details);
                        SlicesFlag = false;
                        // Blocks touches and further taps until scrollToPosition's animation ends
                        // and clears it.
                        RollFlag = true;
                        sign_address_name.setSingleLine(false);
                    } else {
                        changeHeight = 0;
                        // Restoring the title reads detail, so this branch needs a loaded
                        // activity.
                        sign_activity_title.setText(detail.getTitle());
                        sign_activity_content.setVisibility(View.GONE);
                        scrollToPosition(0, changeHeight);
                        sign_activity_slices.setImageResource(R.mipmap.on_details);
                        SlicesFlag = true;
                        RollFlag = true;
                        sign_address_name.setSingleLine(true);
                    }
                }
            }
        });
        sign_activity_title = (TextView) findViewById(R.id.sign_activity_title);
        sign_activity_content = (TextView) findViewById(R.id.sign_activity_content);
        sign_org_name = (TextView) findViewById(R.id.sign_org_name);
        sign_address_name = (TextView) findViewById(R.id.sign_address_name);
        sign_admin_name = (TextView) findViewById(R.id.sign_admin_name);
        sign_phone = (TextView) findViewById(R.id.sign_phone);
        sign_day = (TextView) findViewById(R.id.sign_day);
        sign_time = (TextView) findViewById(R.id.sign_time);
        qiangzhi = (ImageView) findViewById(R.id.qiangzhi);
        llSignUp = (LinearLayout)findViewById(R.id.llSignUp);
        llSignUp.setVisibility(View.VISIBLE);
        mLocationClient = new LocationClient(this);
        // The listener is registered before start() so the first fix is delivered, and
        // initLocationConfig must also come first so the options apply from the first request.
        mLocationClient.registerLocationListener(appLocListener); //注册监听函数
        initLocationConfig();
        mLocationClient.start();
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);
        mBaiduMap.setMyLocationEnabled(true);
        // Fixed starting zoom; updateStatus later calls MapLevel once to fit the nearest sign
        // point.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(19.0f);
        mBaiduMap.setMapStatus(msu);

        // With coordinates cached from an earlier fix the user marker, drawn from the marker_me
        // layout, appears immediately instead of after the first location callback.
        if (earth_lat != 0 && earth_lnt != 0) {
            MyLocationData locationData = (new MyLocationData.Builder())
                    .latitude(earth_lat).longitude(earth_lnt)
                    .build();
            MyLocationConfiguration.LocationMode mCurrentMode    = MyLocationConfiguration.LocationMode.NORMAL;
            View                                 view            = LayoutInflater.from(SignActivity.this).inflate(R.layout.marker_me, null);
            BitmapDescriptor                     bd              = BitmapDescriptorFactory.fromView(view);
            mBaiduMap.setMyLocationData(locationData);
            mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, bd));
            myLoc = new LatLng(earth_lat, earth_lnt);
            // Same first-position work as in locationData; whichever runs first creates the
            // geoCoder that onMapStatusChangeFinish later reuses.
            if (isFirst) {
                LatLng      ll = new LatLng(earth_lat, earth_lnt);
                MapStatusUpdate u  = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
                geoCoder = GeoCoder.newInstance();
                ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
                reverseGeoCodeOption.location(new LatLng(earth_lat, earth_lnt));
                geoCoder.reverseGeoCode(reverseGeoCodeOption);
                geoCoder.setOnGetGeoCodeResultListener(this);

                isFirst = false;
            }
        }
        // Every finished pan or zoom then reverse-geocodes the new map centre through
        // onMapStatusChangeFinish.
        mBaiduMap.setOnMapStatusChangeListener(this);
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
            }
        });
        sign_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call-phone
                // permission is needed; nothing happens when there is no detail or no contact
                // number.
                if (detail != null && !TextUtils.isEmpty(detail.getContact_tel())) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + detail.getContact_tel()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
        // tvSignup and qiangzhi are routed to the activity's own onClick switch instead of
        // per-view listeners.
        findViewById(R.id.tvSignup).setOnClickListener(this);

        qiangzhi.setOnClickListener(this);
    }

    /**
     * Sizes the expandable tips box by first laying it out fully open, with three title lines and
     * the content shown, then in a posted runnable recording that measured height as its maximum
     * and shrinking to one line with the content hidden. The post matters because
     * getMeasuredHeight is only meaningful after the first layout pass.
     */
    private void initSepcialTips() {
        rlSpecialTips = (UMExpandLayout) findViewById(R.id.special_tips);
        tvSpecialTips = (TextView) findViewById(R.id.text_special);
        tvSpecialTipsContent = (TextView) findViewById(R.id.text_special_content);
        findViewById(R.id.pull_btn).setOnClickListener(this);
        tvSpecialTips.setMaxLines(3);
        findViewById(R.id.sp_content).setVisibility(View.VISIBLE);
        rlSpecialTips.post(new Runnable() {
            @Override
            public void run() {
                rlSpecialTips.setViewMaxHeight(rlSpecialTips.getMeasuredHeight());
                tvSpecialTips.setMaxLines(1);
                findViewById(R.id.sp_content).setVisibility(View.GONE);
                rlSpecialTips.setViewDimensions();
            }
        });
        // Applies the layout matching spOpen when each expand or collapse animation finishes, then
        // flips spOpen, so the title lines, content visibility and arrow icon stay in step with
        // the animation.
        rlSpecialTips.setOnAnimateEndListener(new UMExpandLayout.OnAnimateEndListener() {
            @Override
            public void onAnimateEnd() {
                tvSpecialTips.setMaxLines(spOpen ? 3 : 1);
                findViewById(R.id.sp_content).setVisibility(spOpen ? View.VISIBLE : View.GONE);
                ((ImageView) findViewById(R.id.iv_pull)).setImageResource(spOpen ? R.mipmap.pull_down_btn : R.mipmap.pull_up_btn);
                spOpen = !spOpen;
            }
        });
    }

    /**
     * Requests the tips article with a fixed cid of "88" and the app's selected city id. On
     * errCode "0000" the title and content are filled and toggleExpand is run; any other code
     * makes the box INVISIBLE, which keeps its space in the layout.
     */
    private void getSepcialTipsText() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cid", "88");
        params.put("city", App.me.select_city.id);
        OkGo.<String>post(App.BASE_WEB_URL + getResources().getString(R.string.sign_abord))   // 请求方式和请求url
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s == null) {
                            Toast.makeText(SignActivity.this, "获取活动信息失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Gson           gson        = new Gson();
                            ArticleBeanWTF articleBean  = gson.fromJson(s, ArticleBeanWTF.class);
                            if (articleBean.getErrCode().equals("0000")) {
                                rlSpecialTips.setVisibility(View.VISIBLE);
                                tvSpecialTips.setText(articleBean.getData().getTitle());
                                tvSpecialTipsContent.setText(articleBean.getData().getContent());
                                rlSpecialTips.toggleExpand();
                            } else {
                                rlSpecialTips.setVisibility(View.INVISIBLE);
                            }

                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }


                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                    }
                });
    }


    /*
     * 初始化定位设置
     */
    private void initLocationConfig() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度，默认值gcj02
        int span = 10000;
        option.setScanSpan(span);// 设置发起定位请求的间隔时间为10000ms
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setOpenGps(true);// 打开gps
        option.setLocationNotify(false);// 设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);// 返回位置的描述信息
        option.setIgnoreKillProcess(true);
        option.SetIgnoreCacheException(false);
        mLocationClient.setLocOption(option);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    /**
     * Reverse-geocodes the map centre after every pan or zoom; geoCoder stays null until the first
     * position creates it, and the empty catch absorbs the exception thrown before then.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        //获取地图中心点
        LatLng target = mapStatus.target;
        try {
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(target));
        } catch (Exception e) {

        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    /**
     * Runs for both the initial and the map-centre reverse geocodes: the first POI is kept, and
     * the sign-up panel is shown only while no activity detail is loaded.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        data = reverseGeoCodeResult.getPoiList();
        if (data != null && data.size() > 0) {
            poiInfo = data.get(0);
        }
        if (detail == null) {
            llSignUp.setVisibility(View.VISIBLE);
        }else{
            llSignUp.setVisibility(View.GONE);
        }
    }

    /**
     * 定位SDK监听函数
     */
    private BDAbstractLocationListener appLocListener = new BDAbstractLocationListener() {
        // Address fields are refreshed only when one of the three names changes; the coordinates
        // are then stored and locationData redraws the marker and may rerun updateStatus.
        @Override
        public void onReceiveLocation(BDLocation location) {
            location.getNetworkLocationType();
            if (null == Loc_Province
                    || !Loc_Province.equals(location.getAddress().province)
                    || null == Loc_City
                    || !Loc_City.equals(location.getAddress().city)
                    || null == Loc_District
                    || !Loc_District.equals(location.getAddress().district)) {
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
     * Ignores fixes with a zero coordinate. Otherwise it moves the own-location marker, reporting
     * a fixed accuracy of 80 rather than the fix's own, does the first-position centring and
     * reverse geocode once, and reruns updateStatus when a detail is loaded and no sign request is
     * in flight.
     */
    private void locationData() {
        if (earth_lat != 0 && earth_lnt != 0) {
            MyLocationData locationData = (new MyLocationData.Builder())
                    .accuracy(80.0f)
                    .latitude(earth_lat).longitude(earth_lnt)
                    .build();
            mBaiduMap.setMyLocationData(locationData);
            myLoc = new LatLng(earth_lat, earth_lnt);
            if (isFirst) {
                LatLng      ll = new LatLng(earth_lat, earth_lnt);
                MapStatusUpdate u  = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
                geoCoder = GeoCoder.newInstance();
                ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
                reverseGeoCodeOption.location(new LatLng(earth_lat, earth_lnt));
                geoCoder.reverseGeoCode(reverseGeoCodeOption);
                geoCoder.setOnGetGeoCodeResultListener(this);

                isFirst = false;
            }
            // The catch keeps a NullPointerException inside updateStatus, such as one from a view
            // not yet bound, from escaping the location callback.
            try {
                if (detail != null && IntentFlag)
                    updateStatus(detail);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The detail last passed to updateInfo2; mHandler and the confirm path of
     * expectedHoursListener sign with it.
     */
    CardActivityDetailBean.DataBean cardData = null;

    /**
     * 顶部导航栏
     */
    private DialogPublicHeader publicHeader;

    /**
     * Resets the shared header to this screen's title and icons. The right icon recentres the map
     * on the current coordinates, but only once an activity id or code is present; both return
     * controls close the activity.
     */
    public void customNavBar() {
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);

        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("签到");
        publicHeader.getRightItemImageView().setImageResource(R.mipmap.location_icon);
        publicHeader.getRightItemImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(activityCode) || !TextUtils.isEmpty(card_activityid)) {
                    LatLng cenpt = new LatLng(earth_lat, earth_lnt);
//定义地图状态
                    MapStatus mMapStatus = new MapStatus.Builder()
                            .target(cenpt)
                            .build();
//定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
                    MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
//改变地图状态
                    mBaiduMap.setMapStatus(mMapStatusUpdate);
                }
            }
        });
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private CodeDialog dialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSignup:
                if (agree.equals("0")){
                    DialogToast.showFailureToastShort("需同意志愿者协议");
                    break;
                }
                if (!App.me.loginCenter2.isLoggedin()) {
                    App.me.loginCenter2.logIn(this);
                    break;
                }
                llSignUp.setVisibility(View.GONE);
                if (dialog == null) {
                    dialog = new CodeDialog(this, publicHeader);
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
            case R.id.pull_btn:
                rlSpecialTips.toggleExpand();
                break;
            case R.id.qiangzhi:
                // The dialog warns that a forced sign-out earns no credit hours or coins; a null
                // negative listener leaves the cancel button to the helper's default.
                UiCommon.showDeleteConfirmDialog(this, "温馨提示", "强制签退将不会产生信用时数与公益益币哦！", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        forcesignout(detail.getCard_activityid(), "1");
                    }
                }, null);
                break;
            default:
                break;
        }
    }

    /**
     * Confirmation after the expected hours are shown (fetchExpectedHours). It re-enables the three buttons and
     * clears the sign-out guard. On confirm, a face activity goes to face capture and anything
     * else signs out directly.
     */
    DialogListener expectedHoursListener = new DialogListener() {
        @Override
        public void onCancl(Dialog dialog) {
            FlagSignOut = true;
            lin_facesign.setEnabled(true);
            lin_fastsign.setEnabled(true);
            signout.setEnabled(true);

            dialog.cancel();
        }

        @Override
        public void onConfirm(Dialog dialog) {
            FlagSignOut = true;
            lin_facesign.setEnabled(true);
            lin_fastsign.setEnabled(true);
            signout.setEnabled(true);
            // The face branch only opens capture with detect mode 8 and the time flag set and
            // sends no request itself; the non-face branch signs out immediately with cardData.
            if (isface.equals("1")) {
                Intent intent = new Intent(SignActivity.this, SignDetectorActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("SelectedDetectMode", 8);
                bundle.putBoolean("SelectedDetectTime", true);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                checkInOUt(cardData);
            }

            dialog.cancel();
        }
    };

    /**
     * Posts the activity lookup, sending the login id from KEY_LOGIN_INFO2 unless it is empty or
     * the literal "null", app_id and sourceid "9", the device id, and coordinates fixed at 0.0.
     * The three sign buttons are disabled before the request and stay disabled until updateStatus
     * decides.
     */
    public void loadData(String activityCode, String card_activityid) {
        this.activityCode = activityCode;
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            params.put("zyzid", "");
        }
        params.put("card_activityid", card_activityid);
        params.put("app_id", "9");
        if (!"null".equals(activityCode) && null != activityCode)
            params.put("activity_code", "" + activityCode);
        else
            params.put("activity_code", "");
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("app_zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            params.put("app_zyzid", "");
        }
        params.put("app_city", App.me.Loc_City.id);
        params.put("mobile_unique", TextUtils.isEmpty(App.MY_DEVICE_ID) ? FileUtils.readFileDataMayNull(this, "MY_DEVICE_ID") : App.MY_DEVICE_ID);
        params.put("sourceid", "9");
        params.put("earth_lat", "" + 0.0);
        params.put("earth_lng", "" + 0.0);
        // Both branches disable the same buttons; the try absorbs the NullPointerException thrown
        // when no cached detail exists yet.
        try {
            if (detail.getSign_status() == 1) {
            }
            if (detail.getSign_status() == 1) {
                lin_facesign.setEnabled(false);
                lin_fastsign.setEnabled(false);
                signout.setEnabled(false);
            } else {
                lin_facesign.setEnabled(false);
                lin_fastsign.setEnabled(false);
                signout.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkGo.<String>post(App.BASE_WEB_URL + getResources().getString(R.string.card_activity_detail))   // 请求方式和请求url
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s == null) {
                            Toast.makeText(SignActivity.this, "获取活动信息失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Gson                 gson                = new Gson();
                            CardActivityDetailBean model               = gson.fromJson(s, CardActivityDetailBean.class);
                            if (model != null && model.isStatus()) {
                                try {
                                    if (detail.getSign_status() == 1) {
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Status true with data leads to three outcomes: with no cached detail
                            // and server sign_status 2, a dialog says the account signed in on
                            // another phone; is_signup 0 shows an ended-or-not-started toast;
                            // otherwise the code dialog closes, detail is replaced and the screen
                            // is refreshed.
                            if (model.isStatus()) {
                                if (model.getData() != null) {
                                    if (detail == null && model.getData().getSign_status() == 2) {
                                        UiCommon.INSTANCE.showDialog(SignActivity.this, "你的账号已经在另一台手机上签到活动，请在相同的手机上签退该活动。", "我知道了", new DialogListener() {
                                            @Override
                                            public void onCancl(Dialog dialog) {
                                            }

                                            @Override
                                            public void onConfirm(Dialog dialog) {
                                                dialog.dismiss();
                                            }
                                        });
                                    } else if (model.getData().getIs_signup() == 0) {
                                        DialogToast.showFailureToastShort("活动已结束或暂未开始");
                                    } else {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.close();
                                        }
                                        detail = model.getData();
                                        llSignUp.setVisibility(View.GONE);
                                        // updateInfo fills the text, then updateInfo2 draws the
                                        // points, binds the buttons and runs updateStatus; both
                                        // receive the same object now held in detail.
                                        updateInfo(detail);
                                        updateInfo2(detail);
                                    }
                                }
                            } else {
                                // A false status shows the server's message in a tip dialog and
                                // leaves detail unchanged.
                                UiCommon.INSTANCE.showTipDialog(SignActivity.this, model.getMessage(), 2);
                            }
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }


                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                    }
                });

    }

    private void sign() {
    }

    /**
     * Sends a forced sign-out with the current coordinates and device id. typeStr is "1" when the
     * user chooses it from qiangzhi and "2" from the closed or out-of-time dialogs. On status true
     * the panels hide, NAOZHONG is reset to 0, an analytics event is logged, clear() resets the
     * screen and the activity finishes.
     */
    public void forcesignout(String activityCode, String typeStr) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        params.put("card_activityid", activityCode);
        params.put("type", typeStr);
        params.put("earth_lat", "" + earth_lat);
        params.put("earth_lng", "" + earth_lnt);
        params.put("mobile_unique", TextUtils.isEmpty(App.MY_DEVICE_ID) ? FileUtils.readFileDataMayNull(this, "MY_DEVICE_ID") : App.MY_DEVICE_ID);
        DialogToast.showLoadingDialog(this);
        OkGo.<String>post(App.BASE_WEB_URL + getResources().getString(R.string.card_activity_force_signout))   // 请求方式和请求url
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        BaseBeanWHY model;
                        Gson gson = new Gson();
                        if (s != null) {
                            model = gson.fromJson(s, BaseBeanWHY.class);
                            if (model.isStatus()) {
                                lin_distance_tips.setVisibility(View.GONE);
                                lin_sign.setVisibility(View.GONE);
                                rl_signout.setVisibility(View.GONE);
                                qiangzhi.setVisibility(View.GONE);
                                // commit() writes synchronously, so the reset value is stored
                                // before finish() runs.
                                App.me.mSharedPreferences.edit().putLong("NAOZHONG", 0).commit();
                                TCAgent.onEvent(SignActivity.this, BurialPoint.eventName("ForcedReturn"));
                                clear();
                                finish();
                            } else {
                                UiCommon.INSTANCE.showTipDialog(SignActivity.this, model.getMessage(), 2);
                            }
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                    }
                });
    }

    private String activityCode;

    /**
     * Sends sign_type equal to the current sign_status, so 1 signs in and 2 signs out. IntentFlag
     * stays false until a response or error arrives, which keeps periodic updateStatus calls from
     * re-enabling the buttons during the request.
     */
    private void checkInOUt(CardActivityDetailBean.DataBean detail) {
        DialogToast.showLoadingDialog(this);
        IntentFlag = false;
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            params.put("zyzid", "");
        }
        params.put("card_activityid", detail.getCard_activityid());
        params.put("sign_type", "" + detail.getSign_status());
        params.put("earth_lat", "" + earth_lat);
        params.put("earth_lng", "" + earth_lnt);
        params.put("mobile_unique", TextUtils.isEmpty(App.MY_DEVICE_ID) ? FileUtils.readFileDataMayNull(this, "MY_DEVICE_ID") : App.MY_DEVICE_ID);
        params.put("android_id", Settings.System.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID));
        if (isface.equals("1")) {
            params.put("face", "");
        } else {
            params.put("face", "");
        }

        // The device identifiers sit inside a try so that a failure in DeviceUuidFactory still
        // lets the request go out, only without device_unique_info.
        try {
            params.put("android_id", Settings.System.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID));
            DeviceUuidFactory factory = new DeviceUuidFactory(this);
            String unuqueNo = factory.getDeviceUuid().toString();
            params.put("device_unique_info", unuqueNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("isface", isface);

        // The analytics event name depends on both direction and face mode: sign_status 1 gives
        // FaceSignIn or SignIn, any other value FaceSignOut or SignOut.
        String val = detail.getSign_status() + "";
        if (!"".equals(val)) {
            if (detail.getSign_status() == 1) {
            }
            if (detail.getSign_status() == 1) {
                lin_facesign.setEnabled(false);
                lin_fastsign.setEnabled(false);
                signout.setEnabled(false);

                if (isface.equals("1")) {
                    TCAgent.onEvent(this, BurialPoint.eventName("FaceSignIn"));
                } else {
                    TCAgent.onEvent(this, BurialPoint.eventName("SignIn"));
                }

            } else {
                lin_facesign.setEnabled(false);
                lin_fastsign.setEnabled(false);
                signout.setEnabled(false);
                if (isface.equals("1")) {
                    TCAgent.onEvent(this, BurialPoint.eventName("FaceSignOut"));
                } else {
                    TCAgent.onEvent(this, BurialPoint.eventName("SignOut"));
                }
            }
        }
        OkGo.<String>post(App.BASE_WEB_URL + getResources().getString(R.string.card_activity_sign))   // 请求方式和请求url
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        if (s == null) {
                            Toast.makeText(SignActivity.this, "获取活动信息失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Gson                 gson = new Gson();
                            CardActivityDetailBean model = gson.fromJson(s, CardActivityDetailBean.class);
                            if (model != null && model.isStatus()) {
                                // On a successful sign-in the local copy moves to status 2 and is
                                // cached under CARD_ACTIVITY_DETAIL, which initData reads on the
                                // next launch; when is_often_refresh is "1" the location service
                                // is restarted with a stop followed by a start.
                                if (detail.getSign_status() == 1) {
                                    detail.setSign_status(2);
                                    TCAgent.onEvent(SignActivity.this, BurialPoint.eventName("SignInSuccess"));
                                    GsonTool.putIntoPreferrence("CARD_ACTIVITY_DETAIL", detail);
                                    if (!TextUtils.isEmpty(detail.getIs_often_refresh()) && "1".equalsIgnoreCase(detail.getIs_often_refresh())) {
                                        Intent intent = new Intent(SignActivity.this, LocationService.class);
                                        stopService(intent);
                                        startService(intent);
                                    }
                                } else if (detail.getSign_status() == 2) {
                                    clearSignPreference();
                                    Intent intent = new Intent(SignActivity.this, LocationService.class);
                                    stopService(intent);
                                    detail.setSign_status(3);
                                    TCAgent.onEvent(SignActivity.this, BurialPoint.eventName("SignOutSuccess"));
                                }
                                SignResultActivity.go(SignActivity.this,model,detail);
                                finish();
                            } else {
                                // Falls back to a local text only when the body did not parse:
                                // with model null and sign_status 1 the dialog reads sign-in
                                // failed, otherwise sign-out failed.
                                String msg = model != null ? model.getMessage() : (detail.getSign_status() == 1) ? "签到失败" : "签退失败";
                                UiCommon.INSTANCE.showDialog(SignActivity.this, msg, "我知道了", new DialogListener() {
                                    @Override
                                    public void onCancl(Dialog dialog) {
                                    }

                                    @Override
                                    public void onConfirm(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                            DialogToast.dialogdismiss();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // Both branches re-enable the same three buttons; together with
                            // IntentFlag true this returns control to updateStatus.
                            if (detail.getSign_status() == 1) {
                                lin_facesign.setEnabled(true);
                                lin_fastsign.setEnabled(true);
                                signout.setEnabled(true);
                            } else {
                                lin_facesign.setEnabled(true);
                                lin_fastsign.setEnabled(true);
                                signout.setEnabled(true);
                            }
                            IntentFlag = true;
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }


                    // A transport error re-enables the buttons, releases IntentFlag and shows a
                    // network-failure toast; detail keeps its previous sign_status, so the same
                    // action can be retried.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                        if (detail.getSign_status() == 1) {
                        }
                        IntentFlag = true;
                        if (detail.getSign_status() == 1) {
                            lin_facesign.setEnabled(true);
                            lin_fastsign.setEnabled(true);
                            signout.setEnabled(true);
                        } else {
                            lin_facesign.setEnabled(true);
                            lin_fastsign.setEnabled(true);
                            signout.setEnabled(true);
                        }
                        DialogToast.showFailureToastShort("网络连接失败");
                    }
                });
    }

    /**
     * Panel for entering an activity code; shown while no detail is loaded and hidden once
     * loadData adopts one.
     */
    private LinearLayout llSignUp;
    private LinearLayout lin_sign_data;
    private LinearLayout lin_detailed_data;            //活动详情的LinerLayout
    private LinearLayout lin_distance_tips;            //签到离签到点距离的提示
    private TextView tv_distance_tips;            //签到离签到点距离的提示文字
    private LinearLayout lin_sign;
    private RelativeLayout rl_signout;
    private ImageView  qiangzhi;
    private LinearLayout lin_facesign;            //人脸签到
    private ImageView iv_facesign;            //人脸签到顶部图标
    private TextView tv_facesign;            //人脸签到标题
    private TextView activity_details;            //活动详情
    private LinearLayout lin_fastsign;            //快捷签到
    private ImageView iv_fastsign;            //快捷签到顶部图标
    private TextView tv_fastsign;            //快捷签到标题
    private LinearLayout signout;                //签退
    private ImageView iv_signout;                //签退图片
    private TextView tv_signout;                //签退标题
    private TextView                    sign_activity_title;                //活动标题
    private TextView                    sign_activity_content;                //活动详情
    private ImageView                   sign_activity_slices;         //活动折叠
    private TextView                    sign_org_name;                //机构名称
    private TextView                    sign_address_name;            //地点名称
    private TextView                    sign_admin_name;            //负责人名称
    private TextView                    sign_phone;                //联系电话(可点击拨打电话)
    private TextView                    sign_day;                //活动时间
    private TextView                    sign_time;                //活动时间段
    private SuperTextView  tvSignup;//签到按钮

    /**
     * Stays 0 until readScreenHeight runs in onCreate; every expandedScrollY and expanded sheet
     * height is derived from it.
     */
    private int                         screen_height = 0;


    /**
     * Reads the default display's height in pixels into screen_height for the sheet sizing.
     */
    private void readScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screen_height = dm.heightPixels;
    }

    /**
     * Fetches the expected service hours before sign-out and shows them for confirmation through
     * expectedHoursListener. A non-"0000" reply shows nothing and leaves the buttons disabled.
     */
    private void fetchExpectedHours() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("activityid", card_activityid);
        params.put("volunteerid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        OkGo.<String>post(App.VMS_URL + getResources().getString(R.string.activity_getExpectedHours))   // 请求方式和请求url
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // A null body releases the sign-out guard and re-enables the buttons so
                        // the user can retry.
                        if (s == null) {
                            Toast.makeText(SignActivity.this, "获取活动信息失败", Toast.LENGTH_SHORT).show();
                            FlagSignOut = true;
                            lin_facesign.setEnabled(true);
                            lin_fastsign.setEnabled(true);
                            signout.setEnabled(true);
                        } else {
                            Gson           gson = new Gson();
                            SignHoursBean model = gson.fromJson(s, SignHoursBean.class);

                            if (model != null && model.getErrCode().equals("0000")) {
                                // The returned hours become the dialog text, and the cancel and
                                // confirm buttons resolve through expectedHoursListener.
                                UiCommon.INSTANCE.showDialogQueren(SignActivity.this, model.getHours(), expectedHoursListener, "取消", "确认");
                            }
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }


                    // Transport errors release the guard and re-enable the buttons like a null
                    // body, but without a toast.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        FlagSignOut = true;
                        lin_facesign.setEnabled(true);
                        lin_fastsign.setEnabled(true);
                        signout.setEnabled(true);
                        DialogToast.dialogdismiss();
                    }
                });
    }


    /**
     * Keeps data as cardData, redraws one circle and marker per sign point, runs updateStatus
     * unless a sign request is in flight, then sets the face mode and rebinds the three buttons.
     * Calling it again replaces the earlier listeners, since a view holds one click listener.
     */
    public void updateInfo2(CardActivityDetailBean.DataBean data) {
        cardData = data;
        if (data != null) {
            if (data.getPosition() != null) {
                // Clearing first removes the circles and markers of any earlier call so points are
                // not drawn twice.
                mBaiduMap.clear();
                for (int i = 0; i < data.getPosition().size(); i++) {
                    CardActivityDetailBean.DataBean.PositionBean position = data.getPosition().get(i);
                    // Range and coordinates arrive as strings and are parsed here; a non-numeric
                    // value throws and stops the drawing. The range is used directly as the circle
                    // radius in metres.
                    int radius = Integer.valueOf(position.getRange());
                    double lng = Double.valueOf(position.getEarth_lng());
                    double lat = Double.valueOf(position.getEarth_lat());
                    LatLng tempLoc = new LatLng(lat, lng);
                    View view = LayoutInflater.from(SignActivity.this).inflate(R.layout.marker_activity, null);
                    BitmapDescriptor iconA = BitmapDescriptorFactory.fromView(view);
                    OverlayOptions pin = new MarkerOptions().position(tempLoc).icon(iconA).title("活动位置");
                    Stroke stroke = new Stroke(2, getResources().getColor(R.color.light_blue));
                    CircleOptions co = new CircleOptions().center(tempLoc).radius(radius).stroke(stroke).fillColor(getResources().getColor(R.color.translucent_blue));
                    mBaiduMap.addOverlay(co);
                    mBaiduMap.addOverlay(pin);
                }
                if (IntentFlag) {
                    updateStatus(data);
                }
            }
        }
        isface = data.getIsface() + "";
        // isface 0 offers only quick sign with a plain sign-out label; 1 hides quick sign and
        // labels sign-out as face recognition. Any other value leaves the buttons as the layout
        // set them.
        if (data.getIsface() == 0) {
            lin_facesign.setVisibility(View.GONE);
            lin_fastsign.setVisibility(View.VISIBLE);
            iv_signout.setVisibility(View.GONE);
            tv_signout.setText("签退");
        } else if (data.getIsface() == 1) {
            lin_fastsign.setVisibility(View.GONE);
            iv_signout.setVisibility(View.VISIBLE);
            tv_signout.setText("人脸识别签退");
        }

        // isface -1 shows the face tip dialog once: either button stores FirstFace, and a stored
        // value only writes it again.
        if (data.getIsface() == -1) {
            if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("FirstFace", null))) {
                UiCommon.INSTANCE.showFaceTipDialog(SignActivity.this, "", "", new DialogListener() {
                    @Override
                    public void onCancl(Dialog dialog) {
                        App.me.mSharedPreferences.edit().putString("FirstFace","1").commit();
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        App.me.mSharedPreferences.edit().putString("FirstFace","1").commit();
                        dialog.dismiss();
                    }
                });
            }else{
                App.me.mSharedPreferences.edit().putString("FirstFace","1").commit();
            }
        }
        lin_facesign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data != null) {
                    // After sign-in, a time past the window shows the out-of-time dialog instead
                    // of acting. Before sign-in the face button checks face enrollment through
                    // getFaceStatus; otherwise it starts the expected-hours sign-out. data and
                    // detail are the same object when the call came from loadData.
                    if (data.getSign_status() == 2 && isOutTime(data.getStart_time(), data.getFinish_time_end(), data.getSystem_service_time()) == 2){
                        signoutOutTime();
                    }else {
                        if (detail.getSign_status() == 1) {
                            lin_facesign.setEnabled(false);
                            lin_fastsign.setEnabled(false);
                            signout.setEnabled(false);
                            getFaceStatus();
                        } else {
                            lin_facesign.setEnabled(false);
                            lin_fastsign.setEnabled(false);
                            signout.setEnabled(false);
                            FlagSignOut = false;
                            fetchExpectedHours();
                        }
                    }
                }
            }
        });
        lin_fastsign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data != null) {
                    if (data.getSign_status() == 2 && isOutTime(data.getStart_time(), data.getFinish_time_end(), data.getSystem_service_time()) == 2){
                        signoutOutTime();
                    }else {
                        // Quick sign-in sends immediately with isface "0"; signing out still goes
                        // through the expected-hours confirmation.
                        if (detail.getSign_status() == 1) {
                            isface = "0";
                            checkInOUt(data);
                        } else {
                            lin_facesign.setEnabled(false);
                            lin_fastsign.setEnabled(false);
                            signout.setEnabled(false);
                            FlagSignOut = false;
                            fetchExpectedHours();
                        }
                    }
                }
            }
        });
        signout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null) {
                    if (data.getSign_status() == 2 && isOutTime(data.getStart_time(), data.getFinish_time_end(), data.getSystem_service_time()) == 2){
                        signoutOutTime();
                    }else {
                        // Before sign-in this button starts face capture when the activity needs a
                        // face and otherwise signs in directly; after sign-in it takes the
                        // expected-hours sign-out path like the other two.
                        if (detail.getSign_status() == 1) {
                            if (isface.equals("1")) {
                                isface = "1";
                                //开始采集人脸
                                Intent intent = new Intent(SignActivity.this, SignDetectorActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("SelectedDetectMode", 8);
                                bundle.putBoolean("SelectedDetectTime", true);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                isface = "0";
                                checkInOUt(data);
                            }

                        } else {
                            lin_facesign.setEnabled(false);
                            lin_fastsign.setEnabled(false);
                            signout.setEnabled(false);
                            FlagSignOut = false;
                            fetchExpectedHours();
                        }
                    }
                }
            }
        });
        // Posting defers the tips request until after the pending layout of the scroll view.
        myScrollView.post(new Runnable() {
            @Override
            public void run() {
                getSepcialTipsText();
            }
        });
    }

    /**
     * Asks the server about the user's face enrollment. Status 0 or 1 re-enables the face and
     * quick buttons and opens capture with isface "1"; any other status offers a dialog whose
     * confirm opens FaceWebActivity. A non-"0000" code shows the server message. The signout
     * button is not re-enabled in any of these paths.
     */
    private void getFaceStatus() {
        DialogToast.showLoadingDialog(this);
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("userid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            params.put("userid", "");
        }
        OkGo.<String>post(App.VMS_URL + getResources().getString(R.string.face_status))   // 请求方式和请求url
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        if (s == null) {
                            Toast.makeText(SignActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Gson           gson = new Gson();
                            FaceStatusBean model = gson.fromJson(s, FaceStatusBean.class);
                            if (model.getErrCode().equals("0000")) {
                                if(model.getStatus() == 1 || model.getStatus() == 0) {
                                    lin_facesign.setEnabled(true);
                                    lin_fastsign.setEnabled(true);
                                    //开始采集人脸
                                    Intent intent = new Intent(SignActivity.this, SignDetectorActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("SelectedDetectMode", 8);
                                    bundle.putBoolean("SelectedDetectTime", true);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    isface = "1";
                                }else{
                                    UiCommon.INSTANCE.showDialogSaomiao(SignActivity.this, "", "", new DialogListener() {
                                        @Override
                                        public void onCancl(Dialog dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onConfirm(Dialog dialog) {
                                            lin_facesign.setEnabled(true);
                                            lin_fastsign.setEnabled(true);
                                            Intent intent = new Intent(SignActivity.this, FaceWebActivity.class);
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    });
                                }

                            } else {
                                lin_facesign.setEnabled(true);
                                lin_fastsign.setEnabled(true);
                                DialogToast.showFailureToastShort(model.getMessage());
                            }
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }


                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                        lin_facesign.setEnabled(true);
                        lin_fastsign.setEnabled(true);
                        DialogToast.showFailureToastShort("网络连接失败");
                    }
                });
    }


    /**
     * Set by updateStatus to true while the sign-out panel is shown and false while the sign-in
     * panel is.
     */
    private boolean isInSignOutStatus = false;
    /**
     * Milliseconds left until the sign window opens, measured against the device clock while
     * isOutTime compares with the server's system_service_time; countDownRunnable lowers it by
     * 1000 per tick.
     */
    long leftTime = 0;
    /**
     * Keeps updateStatus from starting a second countdown on each location tick; clear() resets
     * it.
     */
    boolean countingDown = false;
    Handler handler = new Handler();
    /**
     * Ticks once a second: while leftTime stays positive and dhms still has time left it reposts
     * itself, otherwise it reruns updateStatus when a detail is loaded and no request is in
     * flight. Example: with the start 90 seconds away leftTime starts near 90000, the first tick
     * leaves 89000 and about ninety ticks reach zero.
     */
    Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            leftTime = leftTime - 1000;
            if (leftTime > 0) {
                dhms = DateHelper.convetTime2DayHourMinSec(leftTime);
                if (dhms.hasTimeLeft()) {
                    handler.postDelayed(this, 1000);
                } else {
                    try {
                        if (detail != null && IntentFlag)
                            updateStatus(detail);  //update ui
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    if (detail != null && IntentFlag)
                        updateStatus(detail);  //update ui
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Copies the text fields into the detail panel, writing an empty string for each missing
     * value. The times arrive in seconds and are multiplied by 1000 for DateHelper, so 3600
     * becomes 3,600,000 ms; sign_time uses start and finish, sign_day uses the activity start and
     * finish, and a zero on either side blanks the range.
     */
    private void updateInfo(CardActivityDetailBean.DataBean detail) {
        if (!TextUtils.isEmpty(detail.getTitle())) {
            sign_activity_title.setText(detail.getTitle());
        }else{
            sign_activity_title.setText("");
        }
        if (!TextUtils.isEmpty(detail.getContent())) {
            sign_activity_content.setText(detail.getTitle());
        }else{
            sign_activity_content.setText("");
        }
        if (!TextUtils.isEmpty(detail.getDepartment_name())) {
            sign_org_name.setText(detail.getDepartment_name());
        }else{
            sign_org_name.setText("");
        }
        if (!TextUtils.isEmpty(detail.getAddress())) {
            sign_address_name.setText(detail.getAddress());
        }else{
            sign_address_name.setText("");
        }
        if (!TextUtils.isEmpty(detail.getContact())) {
            sign_admin_name.setText(detail.getContact());
        }else{
            sign_admin_name.setText("");
        }
        if (!TextUtils.isEmpty(detail.getContact_tel())) {
            sign_phone.setText(detail.getContact_tel());
        }else{
            sign_phone.setText("");
        }
        if (detail.getStart_time() > 0 && detail.getFinish_time() > 0) {
            sign_time.setText(DateHelper.formatTime(detail.getStart_time() * 1000) + " ~ " + DateHelper.formatTime(detail.getFinish_time() * 1000));
        }else{
            sign_time.setText("");
        }
        if (!TextUtils.isEmpty(detail.getContent_full())) {
            activity_details.setText(Html.fromHtml((detail.getContent_full())));
        }else{
            activity_details.setText("");
        }
        if (detail.getActivity_start_time() > 0 && detail.getActivity_finish_time() > 0){
            sign_day.setText(DateHelper.formatDate(detail.getActivity_start_time() * 1000) + " ~ " + DateHelper.formatDate(detail.getActivity_finish_time() * 1000));
        }else{
            sign_day.setText("");
        }
    }

    /**
     * Decides the whole sign UI from the detail and current position. is_signup 0 disables signing
     * and only handles the signed-in cases; a positive sign_status with a finish time follows the
     * server-time window and then the distance check; anything else shows an unknown state. The
     * 280 and 206 sheet sizes go with a visible distance-tips row and the 234 and 160 sizes with a
     * hidden one.
     */
    public void updateStatus(CardActivityDetailBean.DataBean data) throws NullPointerException {
        lin_sign_data.setVisibility(View.VISIBLE);
        if (data != null) {
            if (data.getPosition() != null) {
                // 找出距离当前位置最近的签到点
                LatLng actLoc = null;
                // distance starts at 0 as a "nothing chosen yet" marker, so the first point is
                // always taken. Each point is scored by its distance from myLoc minus its range,
                // so the nearest circle edge wins: A with range 200 at 500 m scores 300, B with
                // range 50 at 320 m scores 270, and B is chosen.
                double distance = 0;
                int radius = 0;
                for (int i = 0; i < data.getPosition().size(); i++) {
                    CardActivityDetailBean.DataBean.PositionBean position = data.getPosition().get(i);
                    int tempradius = Integer.valueOf(position.getRange());
                    double lng = Double.valueOf(position.getEarth_lng());
                    double lat = Double.valueOf(position.getEarth_lat());
                    LatLng tempLoc = new LatLng(lat, lng);
                    double temp = DistanceUtil.getDistance(tempLoc, myLoc) - tempradius;
                    if (distance == 0 || distance > temp) {
                        actLoc = tempLoc;
                        distance = temp;
                        radius = tempradius;
                    }
                }
                // Only the first call zooms; the argument is the metres left to the nearest circle
                // edge, negative when already inside it.
                if (FlagMap) {
                    MapLevel(DistanceUtil.getDistance(actLoc, myLoc) - radius);
                    FlagMap = false;
                }
            }

            // A sign-out made on another device is reported and the screen closes while the server
            // copy still reads sign_status 1.
            if (data.getSign_status() == 1) {
                if (SIGNOUT.equals("1")) {
                    DialogToast.showFailureToastShort("当前活动已在其他设备签退");
                    finish();
                }
            }

            // With is_signup 0 signing is closed, but a user already signed in (status 2) still
            // gets the matching sign-out state so an open sign-in can be ended or forced.
            if (data.getIs_signup() == 0) {
                lin_facesign.setEnabled(false);
                lin_fastsign.setEnabled(false);
                signout.setEnabled(false);
                tv_distance_tips.setText("活动已过期或暂未开始");
                if (data.getSign_status() == 2) {
                    isInSignOutStatus = true;
                    if (data.getStatus() == 2) {
                        // isOutTime returns 1 before the window, 0 inside and 2 after; past the
                        // window the sign-out button greys out and signoutOutTime offers the
                        // forced sign-out.
                        if (isOutTime(data.getStart_time(), data.getFinish_time_end(), data.getSystem_service_time()) == 2) {
                            lin_facesign.setEnabled(false);
                            lin_fastsign.setEnabled(false);
                            signout.setEnabled(false);
                            tv_distance_tips.setText("签退时间已过");
                            rl_signout.setVisibility(View.VISIBLE);
                            qiangzhi.setVisibility(View.VISIBLE);
                            lin_sign.setVisibility(View.GONE);
                            // Example: screen_height 2000 with dp2px(280) returning 840 gives
                            // expandedScrollY 1160, the scroll offset at which touchHandler treats
                            // the sheet as expanded.
                            expandedScrollY = screen_height - App.me.getScreen().dp2px(280);
                            minHight = App.me.getScreen().dp2px(206);
                            llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(280))));
                            lin_distance_tips.setVisibility(View.VISIBLE);
                            signout.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_gray_nor));
                            signoutOutTime();
                        } else if (isOutTime(data.getStart_time(), data.getFinish_time_end(), data.getSystem_service_time()) == 0) {
                            lin_facesign.setEnabled(true);
                            lin_fastsign.setEnabled(true);
                            signout.setEnabled(true);
                            rl_signout.setVisibility(View.VISIBLE);
                            qiangzhi.setVisibility(View.VISIBLE);
                            signout.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_ye_sel));
                            lin_sign.setVisibility(View.GONE);
                            expandedScrollY = screen_height - App.me.getScreen().dp2px(234);
                            minHight = App.me.getScreen().dp2px(160);
                            llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(234))));
                            lin_distance_tips.setVisibility(View.GONE);
                        } else {
                            lin_facesign.setEnabled(false);
                            lin_fastsign.setEnabled(false);
                            signout.setEnabled(false);
                            rl_signout.setVisibility(View.VISIBLE);
                            qiangzhi.setVisibility(View.VISIBLE);
                            signout.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_ye_sel));
                            lin_sign.setVisibility(View.GONE);
                            expandedScrollY = screen_height - App.me.getScreen().dp2px(234);
                            minHight = App.me.getScreen().dp2px(160);
                            llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(234))));
                            lin_distance_tips.setVisibility(View.GONE);
                        }
                    } else if (data.getStatus() == 3) {
                        lin_facesign.setEnabled(false);
                        lin_fastsign.setEnabled(false);
                        signout.setEnabled(false);
                        rl_signout.setVisibility(View.VISIBLE);
                        qiangzhi.setVisibility(View.VISIBLE);
                        signout.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_gray_nor));
                        lin_sign.setVisibility(View.GONE);
                        expandedScrollY = screen_height - App.me.getScreen().dp2px(280);
                        minHight = App.me.getScreen().dp2px(206);
                        llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(280))));
                        lin_distance_tips.setVisibility(View.VISIBLE);
                        signoutClose();
                    }

                } else {
                    isInSignOutStatus = false;
                    lin_sign.setVisibility(View.VISIBLE);
                    lin_facesign.setEnabled(false);
                    lin_fastsign.setEnabled(false);
                    signout.setEnabled(false);
                    rl_signout.setVisibility(View.GONE);
                    qiangzhi.setVisibility(View.GONE);
                    lin_facesign.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_gray_nor));
                    iv_fastsign.setImageDrawable(getResources().getDrawable(R.mipmap.face_sign_add_nor_icon));
                    tv_fastsign.setTextColor(getResources().getColor(R.color.b3));
                    lin_fastsign.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_gray_nor));
                }
            } else if (data.getSign_status() > 0 && data.getFinish_time_end() > 0) {
                if (data.getSign_status() == 1) {
                    isInSignOutStatus = false;
                    // Before the window opens, the countdown starts only once because of
                    // countingDown, and the method returns without reaching the distance check.
                    if (isOutTime(data.getStart_time(), data.getFinish_time_end(), data.getSystem_service_time()) == 1) {
                        if (!countingDown) {
                            lin_facesign.setEnabled(false);
                            lin_fastsign.setEnabled(false);
                            signout.setEnabled(false);
                            lin_sign.setVisibility(View.VISIBLE);
                            rl_signout.setVisibility(View.GONE);
                            qiangzhi.setVisibility(View.GONE);
                            expandedScrollY = screen_height - App.me.getScreen().dp2px(280);
                            minHight = App.me.getScreen().dp2px(206);
                            llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(280))));
                            lin_distance_tips.setVisibility(View.VISIBLE);
                            lin_facesign.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_gray_nor));
                            iv_fastsign.setImageDrawable(getResources().getDrawable(R.mipmap.face_sign_add_nor_icon));
                            tv_fastsign.setTextColor(getResources().getColor(R.color.b3));
                            lin_fastsign.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_white_nor));
                            Date now = new Date();
                            leftTime = (data.getStart_time() * 1000 - now.getTime());
                            countingDown = true;
                            handler.postDelayed(countDownRunnable, 1000);
                        }
                        return;
                    } else if (isOutTime(data.getStart_time(), data.getFinish_time_end(), data.getSystem_service_time()) == 2) {
                        lin_facesign.setEnabled(false);
                        lin_fastsign.setEnabled(false);
                        signout.setEnabled(false);
                        lin_facesign.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_gray_nor));
                        iv_fastsign.setImageDrawable(getResources().getDrawable(R.mipmap.face_sign_add_nor_icon));
                        tv_fastsign.setTextColor(getResources().getColor(R.color.b3));
                        lin_fastsign.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_white_nor));
                        lin_sign.setVisibility(View.VISIBLE);
                        rl_signout.setVisibility(View.GONE);
                        qiangzhi.setVisibility(View.GONE);
                        expandedScrollY = screen_height - App.me.getScreen().dp2px(280);
                        llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(280))));
                        lin_distance_tips.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        lin_facesign.setEnabled(true);
                        lin_fastsign.setEnabled(true);
                        signout.setEnabled(true);
                        lin_facesign.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_green_sel));
                        iv_fastsign.setImageDrawable(getResources().getDrawable(R.mipmap.face_sign_add_sel_icon));
                        tv_fastsign.setTextColor(getResources().getColor(R.color.btn_main_colors));
                        lin_fastsign.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_white_sel));
                        lin_sign.setVisibility(View.VISIBLE);
                        rl_signout.setVisibility(View.GONE);
                        qiangzhi.setVisibility(View.GONE);
                        expandedScrollY = screen_height - App.me.getScreen().dp2px(234);
                        minHight = App.me.getScreen().dp2px(160);
                        llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(234))));
                        lin_distance_tips.setVisibility(View.GONE);
                    }
                } else if (data.getSign_status() == 2) {
                    isInSignOutStatus = true;
                    rl_signout.setVisibility(View.VISIBLE);
                    qiangzhi.setVisibility(View.VISIBLE);
                    lin_sign.setVisibility(View.GONE);
                    if (data.getStatus() == 2) {
                        if (isOutTime(data.getStart_time(), data.getFinish_time_end(), data.getSystem_service_time()) == 2) {
                            lin_facesign.setEnabled(false);
                            lin_fastsign.setEnabled(false);
                            signout.setEnabled(false);
                            expandedScrollY = screen_height - App.me.getScreen().dp2px(280);
                            minHight = App.me.getScreen().dp2px(206);
                            llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(280))));
                            lin_distance_tips.setVisibility(View.VISIBLE);
                            tv_distance_tips.setText("签退时间已过");
                            signout.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_gray_nor));
                            signoutOutTime();
                            return;
                        } else if (isOutTime(data.getStart_time(), data.getFinish_time_end(), data.getSystem_service_time()) == 0) {
                            // Inside the sign-out window the buttons come back only while
                            // FlagSignOut is true, so the expected-hours dialog keeps them
                            // disabled until it is answered.
                            if (FlagSignOut) {
                                lin_facesign.setEnabled(true);
                                lin_fastsign.setEnabled(true);
                                signout.setEnabled(true);
                                signout.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_ye_sel));
                                expandedScrollY = screen_height - App.me.getScreen().dp2px(234);
                                minHight = App.me.getScreen().dp2px(160);
                                llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(234))));
                                lin_distance_tips.setVisibility(View.GONE);
                            }
                        } else {
                            lin_facesign.setEnabled(false);
                            lin_fastsign.setEnabled(false);
                            signout.setEnabled(false);
                            signout.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_ye_sel));
                            expandedScrollY = screen_height - App.me.getScreen().dp2px(234);
                            minHight = App.me.getScreen().dp2px(160);
                            llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(234))));
                            lin_distance_tips.setVisibility(View.GONE);
                        }
                    } else if (data.getStatus() == 3) {
                        lin_facesign.setEnabled(false);
                        lin_fastsign.setEnabled(false);
                        signout.setEnabled(false);
                        rl_signout.setVisibility(View.VISIBLE);
                        qiangzhi.setVisibility(View.VISIBLE);
                        lin_sign.setVisibility(View.GONE);
                        signout.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_gray_nor));
                        expandedScrollY = screen_height - App.me.getScreen().dp2px(280);
                        minHight = App.me.getScreen().dp2px(206);
                        llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(280))));
                        lin_distance_tips.setVisibility(View.VISIBLE);
                        tv_distance_tips.setText("活动已关闭");
                        signoutClose();
                    }

                } else {
                    isInSignOutStatus = false;
                    lin_facesign.setEnabled(false);
                    lin_fastsign.setEnabled(false);
                    signout.setEnabled(false);
                    tv_distance_tips.setText("未知");
                    lin_sign.setVisibility(View.VISIBLE);
                    rl_signout.setVisibility(View.GONE);
                    qiangzhi.setVisibility(View.GONE);
                    expandedScrollY = screen_height - App.me.getScreen().dp2px(280);
                    minHight = App.me.getScreen().dp2px(206);
                    llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(280))));
                    lin_distance_tips.setVisibility(View.VISIBLE);
                    lin_facesign.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_gray_nor));
                    iv_fastsign.setImageDrawable(getResources().getDrawable(R.mipmap.face_sign_add_nor_icon));
                    tv_fastsign.setTextColor(getResources().getColor(R.color.b3));
                    lin_fastsign.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_white_nor));
                    return;
                }
                if (data.getPosition() != null) {
                    // 找出距离当前位置最近的签到点
                    LatLng actLoc = null;
                    double distance = 0;
                    int radius = 0;
                    for (int i = 0; i < data.getPosition().size(); i++) {
                        CardActivityDetailBean.DataBean.PositionBean position = data.getPosition().get(i);
                        int tempradius = Integer.valueOf(position.getRange());
                        double lng = Double.valueOf(position.getEarth_lng());
                        double lat = Double.valueOf(position.getEarth_lat());
                        LatLng tempLoc = new LatLng(lat, lng);
                        double temp = DistanceUtil.getDistance(tempLoc, myLoc) - tempradius;
                        if (distance == 0 || distance > temp) {
                            actLoc = tempLoc;
                            distance = temp;
                            radius = tempradius;
                        }
                    }
                    // Outside range the buttons are disabled and the remaining distance is shown.
                    // Example: range 100 with the point 350 m away gives "250米" before the
                    // enter-range text, and any remainder over 10000 m shows ">10km".
                    if (!withRange(actLoc, myLoc, radius)) {
                        lin_facesign.setEnabled(false);
                        lin_fastsign.setEnabled(false);
                        signout.setEnabled(false);
                        String distanct;
                        if (DistanceUtil.getDistance(actLoc, myLoc) - radius > 10000) {
                            distanct = ">10km";
                        } else {
                            distanct = (int) DistanceUtil.getDistance(actLoc, myLoc) - radius + "米";
                        }
                        if (data.getSign_status() == 2) {
                            isInSignOutStatus = true;
                            tv_distance_tips.setText(distanct + "后进入签退范围");
                            signout.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_gray_nor));
                            rl_signout.setVisibility(View.VISIBLE);
                            qiangzhi.setVisibility(View.VISIBLE);
                            lin_sign.setVisibility(View.GONE);
                            expandedScrollY = screen_height - App.me.getScreen().dp2px(280);
                            minHight = App.me.getScreen().dp2px(206);
                            llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(280))));
                            lin_distance_tips.setVisibility(View.VISIBLE);
                        } else if (data.getSign_status() == 1) {
                            isInSignOutStatus = false;
                            lin_sign.setVisibility(View.VISIBLE);
                            rl_signout.setVisibility(View.GONE);
                            qiangzhi.setVisibility(View.GONE);
                            expandedScrollY = screen_height - App.me.getScreen().dp2px(280);
                            minHight = App.me.getScreen().dp2px(206);
                            llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(280))));
                            lin_distance_tips.setVisibility(View.VISIBLE);
                            tv_distance_tips.setText(distanct + "后进入签到范围");
                            lin_facesign.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_gray_nor));
                            iv_fastsign.setImageDrawable(getResources().getDrawable(R.mipmap.face_sign_add_nor_icon));
                            tv_fastsign.setTextColor(getResources().getColor(R.color.b3));
                            lin_fastsign.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_white_nor));
                        }
                    } else if (data.getSign_status() == 2) {
                        isInSignOutStatus = true;
                        expandedScrollY = screen_height - App.me.getScreen().dp2px(234);
                        minHight = App.me.getScreen().dp2px(160);
                        llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(234))));
                        lin_distance_tips.setVisibility(View.GONE);
                        rl_signout.setVisibility(View.VISIBLE);
                        qiangzhi.setVisibility(View.VISIBLE);
                        signout.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_ye_sel));
                        lin_sign.setVisibility(View.GONE);
                    } else if (data.getSign_status() == 1) {
                        isInSignOutStatus = false;
                        expandedScrollY = screen_height - App.me.getScreen().dp2px(234);
                        minHight = App.me.getScreen().dp2px(160);
                        llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(234))));
                        lin_distance_tips.setVisibility(View.GONE);
                        lin_sign.setVisibility(View.VISIBLE);
                        rl_signout.setVisibility(View.GONE);
                        qiangzhi.setVisibility(View.GONE);
                        lin_facesign.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_green_sel));
                        iv_fastsign.setImageDrawable(getResources().getDrawable(R.mipmap.face_sign_add_sel_icon));
                        tv_fastsign.setTextColor(getResources().getColor(R.color.btn_main_colors));
                        lin_fastsign.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_white_sel));
                    }
                } else {
                    isInSignOutStatus = false;
                    lin_sign.setVisibility(View.VISIBLE);
                    rl_signout.setVisibility(View.GONE);
                    qiangzhi.setVisibility(View.GONE);
                    expandedScrollY = screen_height - App.me.getScreen().dp2px(280);
                    minHight = App.me.getScreen().dp2px(206);
                    llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(280))));
                    lin_distance_tips.setVisibility(View.VISIBLE);
                    tv_distance_tips.setText("未知");
                    lin_facesign.setEnabled(false);
                    lin_fastsign.setEnabled(false);
                    lin_facesign.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_gray_nor));
                    iv_fastsign.setImageDrawable(getResources().getDrawable(R.mipmap.face_sign_add_nor_icon));
                    tv_fastsign.setTextColor(getResources().getColor(R.color.b3));
                    lin_fastsign.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_white_nor));
                }

            } else {
                isInSignOutStatus = false;
                lin_facesign.setEnabled(false);
                lin_fastsign.setEnabled(false);
                signout.setEnabled(false);
                lin_sign.setVisibility(View.VISIBLE);
                rl_signout.setVisibility(View.GONE);
                qiangzhi.setVisibility(View.GONE);
                tv_distance_tips.setText("未知");
                expandedScrollY = screen_height - App.me.getScreen().dp2px(280);
                minHight = App.me.getScreen().dp2px(206);
                llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(280))));
                lin_distance_tips.setVisibility(View.VISIBLE);
                lin_facesign.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_gray_nor));
                iv_fastsign.setImageDrawable(getResources().getDrawable(R.mipmap.face_sign_add_nor_icon));
                tv_fastsign.setTextColor(getResources().getColor(R.color.b3));
                lin_fastsign.setBackground(getResources().getDrawable(R.drawable.shape_sign_btn_white_nor));
            }
        }
    }

    /**
     * Maps the metres to the nearest circle edge onto a zoom level, where smaller distances zoom
     * further in: 250 or any negative value gives 18, 800 gives 16, 20000 gives 12, and 15,000,000
     * or more keeps the default 19.
     */
    private void MapLevel(double distanceMap) {
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(19.0f);
        if (distanceMap < 300) {
            msu = MapStatusUpdateFactory.zoomTo(18.0f);
        } else if (distanceMap < 600) {
            msu = MapStatusUpdateFactory.zoomTo(17.0f);
        } else if (distanceMap < 1200) {
            msu = MapStatusUpdateFactory.zoomTo(16.0f);
        } else if (distanceMap < 3000) {
            msu = MapStatusUpdateFactory.zoomTo(15.0f);
        } else if (distanceMap < 6000) {
            msu = MapStatusUpdateFactory.zoomTo(14.0f);
        } else if (distanceMap < 15000) {
            msu = MapStatusUpdateFactory.zoomTo(13.0f);
        } else if (distanceMap < 30000) {
            msu = MapStatusUpdateFactory.zoomTo(12.0f);
        } else if (distanceMap < 60000) {
            msu = MapStatusUpdateFactory.zoomTo(11.0f);
        } else if (distanceMap < 150000) {
            msu = MapStatusUpdateFactory.zoomTo(9.0f);
        } else if (distanceMap < 300000) {
            msu = MapStatusUpdateFactory.zoomTo(8.0f);
        } else if (distanceMap < 600000) {
            msu = MapStatusUpdateFactory.zoomTo(7.0f);
        } else if (distanceMap < 1500000) {
            msu = MapStatusUpdateFactory.zoomTo(6.0f);
        } else if (distanceMap < 3000000) {
            msu = MapStatusUpdateFactory.zoomTo(5.0f);
        } else if (distanceMap < 6000000) {
            msu = MapStatusUpdateFactory.zoomTo(4.0f);
        } else if (distanceMap < 15000000) {
            msu = MapStatusUpdateFactory.zoomTo(3.0f);
        }
        mBaiduMap.setMapStatus(msu);
    }

    /**
     * Strict comparison in metres: a position exactly range metres from the centre counts as out
     * of range.
     */
    private boolean withRange(LatLng actLoc, LatLng myLoc, int range) {
        return DistanceUtil.getDistance(actLoc, myLoc) < range;
    }

    /*
     * 判断当前时间是否在签退时间内 0在 1小于 2大于
     * */
    private int isOutTime(long start_time, long finish_time, long syetem_service_time) {
        Date start = new Date(start_time * 1000);
        Date end = new Date(finish_time * 1000);
        Date now = new Date(syetem_service_time * 1000);
        if (now.before(start)) {
            return 1;
        } else if (now.after(end)) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Shows the closed-activity dialog at most once until clear(); confirming forces a type "2"
     * sign-out, while cancelling leaves isShowDialog true so the dialog does not return on the
     * next location tick.
     */
    private void signoutClose() {
        if (!isShowDialog) {
            isShowDialog = true;
            UiCommon.INSTANCE.showDialog(SignActivity.this, "该活动已被活动管理员结束", "我知道了", new DialogListener() {
                @Override
                public void onCancl(Dialog dialog) {

                }

                @Override
                public void onConfirm(Dialog dialog) {
                    dialog.dismiss();
                    forcesignout(detail.getCard_activityid(), "2");
                }
            });
        }
    }

    /**
     * Same once-only guard and type "2" forced sign-out as signoutClose, with the text saying the
     * sign-out time has passed.
     */
    private void signoutOutTime() {
        if (!isShowDialog) {
            isShowDialog = true;
            UiCommon.INSTANCE.showDialog(SignActivity.this, "当前活动签退时间已过\n下次请记得提早签退哦。", "我知道了", new DialogListener() {
                @Override
                public void onCancl(Dialog dialog) {

                }

                @Override
                public void onConfirm(Dialog dialog) {
                    dialog.dismiss();
                    forcesignout(detail.getCard_activityid(), "2");
                }
            });
        }
    }

    /**
     * Returns the screen to its empty state after a forced sign-out: the cache is removed, the
     * sign-up panel shows, the ids and detail are blanked and the once-only flags reset. Later
     * location ticks skip updateStatus because detail is now null.
     */
    public void clear() {
        clearSignPreference();
        lin_sign_data.setVisibility(View.GONE);
        llSignUp.setVisibility(View.VISIBLE);
        activityCode = "";
        card_activityid = "";
        detail = null;
        isShowDialog = false;
        countingDown = false;
        mBaiduMap.clear();
    }

    public void clearSignPreference() {

        App.me.mSharedPreferences.edit().remove("CARD_ACTIVITY_DETAIL").commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Cancels pending requests under both the app queue's TAG and OkGo's tag for this activity, so
     * no callback touches the views after destroy; also stops the countdown, the location client,
     * the map and any geocoder.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        App.me.mRequestQueue.cancelAll(TAG);
        OkGo.getInstance().cancelTag(this);
        handler.removeCallbacks(countDownRunnable);

        mLocationClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        if (geoCoder != null)
            geoCoder.destroy();
        mMapView = null;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Entry point for other screens; sigout "1" tells updateStatus that a sign-out was already
     * made elsewhere.
     */
    public static void go(Context context, String card_activityid, String sigout) {
        Intent intent = new Intent(context, SignActivity.class);
        intent.putExtra(BUNDLE_KEY_ACTIVITY_ID, card_activityid);
        intent.putExtra(BUNDLE_SIGNOUT, sigout);
        context.startActivity(intent);
    }

    @Override
    public void onScroll(int scrollY) {
        if (scrollY >= (expandedScrollY + App.me.getScreen().dp2px(50))) {
            if (detail != null && !TextUtils.isEmpty(detail.getTitle())) {
                publicHeader.getTitleView().setText(detail.getTitle());
            }else{
                publicHeader.getTitleView().setText("签到");
            }
        } else {
            publicHeader.getTitleView().setText("签到");
        }
        if (scrollY > UiCommon.INSTANCE.convertDip2Pixel(200)) {
            myScrollView.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Animates the scroll offsets over 500 ms through the view's scrollX and scrollY properties.
     * At the end RollFlag is cleared and the sheet is resized: a target of 0 shrinks it to
     * minHight and hides the spacer, any other target keeps it at screen height minus dp2px(74).
     */
    public void scrollToPosition(int x, int y) {
        final int finalx = x;
        final int finaly = y;
        ObjectAnimator xTranslate = ObjectAnimator.ofInt(myScrollView, "scrollX", x);
        ObjectAnimator yTranslate = ObjectAnimator.ofInt(myScrollView, "scrollY", y);
        AnimatorSet animators = new AnimatorSet();
        animators.setDuration(500);
        animators.playTogether(xTranslate, yTranslate);
        animators.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing RollFlag here is what re-enables touch handling and the slices tap once
                // the animation is over.
                RollFlag = false;
                if(finaly == 0){
                    RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (minHight)); // 两个参数依次为宽和高
                    lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    myScrollView.setLayoutParams(lp1);
                    llTopSpace.setVisibility(View.GONE);
                }else {
                    RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screen_height - App.me.getScreen().dp2px(74))); // 两个参数依次为宽和高
                    lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    myScrollView.setLayoutParams(lp1);
                    llTopSpace.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        animators.start();
    }
}
