/*
 * Hosts the app's tabbed main screen. Four fragments live in frameLayout: a home page variant
 * picked by App.flag, the shared conversation list, a showcase page and the personal page. They
 * are swapped by hide/show transactions whenever the static position changes, either from the
 * bottom RadioGroup or from static Handlers that other classes post to. onCreate reads push
 * extras, tags analytics with an encoded user and location string, re-arms a stored reminder
 * alarm, builds the permission checkers and handlers, binds the views, shows the first tab and
 * then starts a batch of POST requests whose callbacks fill App.me, App and shared preferences.
 * The middle button runs a check-in chain: login check, phone permission, getDeviceIdentification,
 * isSignActivity and, for an active sign, loadData, which ends on the sign screen or the sign
 * result screen. The views, handlers and position are static, so they hold whatever the latest
 * onCreate or initView assigned.
 */
package com.zentevex.october;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.tendcloud.tenddata.TCAgent;
import com.zentevex.october.activity.home.newhome.header.HomeNoticeHeader;
import com.zentevex.october.activity.login.DeviceCheckActivity;
import com.zentevex.october.activity.personal.SettingCenter;
import com.zentevex.october.activity.qrc.QrcActivity;
import com.zentevex.october.activity.sign.SignActivity;
import com.zentevex.october.bean.AccountSecurityBean;
import com.zentevex.october.bean.BasicDataBean;
import com.zentevex.october.bean.CardActivityDetailBean;
import com.zentevex.october.bean.CardActivitySignBean;
import com.zentevex.october.bean.FaceStatusBean;
import com.zentevex.october.bean.MeArticleBean;
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.bean.PublicBean;
import com.zentevex.october.bean.RelativeAreaBean;
import com.zentevex.october.bean.StompClientBean;
import com.zentevex.october.face.StatusBarUtil;
import com.zentevex.october.fragment.BaseFragment;
import com.zentevex.october.fragment.ConversationListFragment;
import com.zentevex.october.fragment.GongyiShowViewController;
import com.zentevex.october.fragment.HomeViewController;
import com.zentevex.october.fragment.HomeViewController2;
import com.zentevex.october.fragment.PersonalViewControler;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.pages.activity.signactivity.SignResultActivity;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.power.Permission1Checker;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RegistPushRequest;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.request.area.Area2;
import com.zentevex.october.request.area.AreaMobile;
import com.zentevex.october.service.LocationService;
import com.zentevex.october.service.MyGTIntentService;
import com.zentevex.october.service.MyPushService;
import com.zentevex.october.step.UpdateUiCallBack;
import com.zentevex.october.step.service.StepService;
import com.zentevex.october.util.CharacterUtils;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.FileUtils;
import com.zentevex.october.util.GsonTool;
import com.zentevex.october.util.MD5Util;
import com.zentevex.october.util.SharedPreferencesUtils;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.october.view.NoScrollViewPager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * app主页面
 */
public class MainActivity extends ExFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Set to 1 from outside this class. onResume consumes it by resetting it to 0, copying the
     * located city into curCity and opening the first article through goWeb. onDestroy resets it
     * so a stale 1 cannot fire on the next launch.
     */
    public static int register_flag = 0;

    /**
     * Taken from the launch bundle in onCreate. Bundle.getInt returns 0 when the key is missing,
     * so any launch that carries extras but no showflag sets it to 0. A value of 1 makes onResume
     * rebuild the fragments once and set it back to 0.
     */
    public static int showflag = -1;
    //推送跳转数据
    private MyGTIntentService.PushJumpDataBean pushJumpDataBean;
    public MainActivity sharedInstance;
    // 添加fragment
    private Fragment mContext;
    /**
     * Index i must hold the fragment for position i (0 home, 1 conversations, 2 showcase, 3
     * personal), because getFragment and refreshFragments index this list directly by position.
     * initFragment and refreshFragments build it in that order.
     */
    private ArrayList<Fragment> fragments;
    private NoScrollViewPager mViewPager;
    FrameLayout frameLayout;
    /**
     * These views are static so the static hideView and showView can reach them from other
     * classes. They stay null until initView has run; showView checks lin_Radio for null before
     * touching the views.
     */
    private static RadioGroup rg_tab;
    private static LinearLayout lin_Radio;
    private static ImageView image_middle_menu_image;
    private static TextView tv_middle_menu_text;
    private TabWidget mTabWidget;
    private SuperTextView message_num;

    /**
     * Checked by the middle check-in button before device identification; both phone-state and
     * call permissions must be granted before getDeviceIdentification runs.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE};

    static final String[] PERMISSIONS_ACCESS_FINE_LOCATION = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION};


    static final String[] PERMISSIONS_CAMERA = new String[]{
            Manifest.permission.CAMERA};

    static final String[] PERMISSIONS_WRITE_EXTERNAL_STORAGE = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE};


    /**
     * Same two permissions as PERMISSIONS, exposed publicly so other classes can ask for them.
     * getDeviceIdentificationWTF tests it before reading telephony identifiers.
     */
    public static final String[] PERMISSIONS_READ_PHONE_STATE = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE};

    /**
     * Both checkers are static and are created in onCreate. In onClick, permission1Checker shows
     * its dialog on the first tap of a session (maincount at most 1) and is handed
     * permissionChecker; later taps and onRequestPermissionsResult use permissionChecker alone.
     */
    public static Permission1Checker permission1Checker;
    public static PermissionChecker permissionChecker;
    private String powerid = null;

    /**
     * Also used as the Volley request tag for the area and push registration requests, so all of
     * them can be cancelled together by tag.
     */
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Only the length of this array is read in the shown code: it sizes mBtnTabs to seven slots.
     */
    private String[] addresses = new String[]{"Home",//首页推荐
            "LoveRank",//消息
            "Sign",//活动
            "Joined",//参与
            "Personal",//个人信息
            "Personal",//个人信息
            "Personal",//个人信息
    };

    private int[] backgroundRes = new int[]{R.drawable.main_home_backgroud,
            R.drawable.main_loverank_background,
            R.drawable.bottom_sign,
            R.drawable.main_registered_background,
            R.drawable.main_personal_background,
            R.drawable.main_registered_background,
            R.drawable.main_personal_background,
            R.drawable.main_registered_background,
            R.drawable.main_personal_background};

    private ImageView[] mBtnTabs = new ImageView[addresses.length];
    /**
     * Static, so handlers in this class and other screens read and change it. It survives activity
     * re-creation within the process, so a new onCreate shows the tab that was last selected
     * rather than always the home page.
     */
    public static int position;//0：首页；1：消息；2：活动；3：个人信息

    // 表明当前签到状态, true表示签到结束，false表示正在加载
    private boolean isLoadOver = true;

    /**
     * Null until onResume copies App.me.Loc_City into it after a registration redirect. getIndex4
     * uses it to choose the city parameter.
     */
    private Area.City curCity;

    private CustomNavView customNav;

    private ConversationListFragment conversationListFragment;

    private AbortableFuture<LoginInfo> loginRequest;

    AlarmManager alarmManager;

    /**
     * Push client id returned by the push SDK right after initialization. It is registered against
     * the user id only when a user is logged in.
     */
    String cid = "";
    /**
     * Each of these static Handlers is built in onCreate by the matching get*Handler method using
     * the no-argument constructor, so it runs on the main looper. Senders must null-check them,
     * because they stay null until onCreate runs; the logout paths in this class do exactly that.
     */
    public static Handler stompHandler;
    public static Handler mHandler;
    public static Handler faceHandler;
    public static Handler imHandler;
    public static Handler messageHandler;
    /**
     * Set by mHandler when it moves the user from the personal tab back home. The next selection
     * of the messages or personal radio button then only clears the flag and skips both the login
     * check and the tab switch.
     */
    private Boolean handlerFlag = false;

    private ImageView face_tips;

    /**
     * Hashed phone identifiers filled by getDeviceIdentification. isSignActivity sends them joined
     * as "imei…imsi…android_id…" in mobile_unique_old, so they keep the values from the last
     * identification run.
     */
    String imei = "";
    String imsi = "";
    String android_id = "";

    /**
     * Reminder time in epoch milliseconds read from the "NAOZHONG" preference; 0 means no reminder
     * is stored.
     */
    private long time = 0;
    /**
     * User and location tag for analytics. It is built as plain text in onCreate and then replaced
     * by its Base64 form.
     */
    String xinxi = "";
    //登录后重新获取stomp连接信息
    public void getStompHandler() {
        // Any message, whatever its what value, refetches the account info, but only while
        // KEY_LOGIN_INFO2 holds a non-empty value other than the literal string "null". The same
        // two-part test is the logged-in check used throughout this class.
        stompHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) &&
                        !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {

                    getStompClient();

                }
            }
        };
    }

    public static Handler huanxinHandler;

    /**
     * Any message to faceHandler re-queries the face verification status. The logout paths here
     * send what = 1, but the value is never read.
     */
    public void getFaseHandler() {
            faceHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    getFaceStatus();
                }
            };
    }

    //新手推送弹出框
    public void getHandler() {
        // what == 3 shows the "message" string from the message's data bundle in a confirm dialog.
        // Any other what only acts while the personal tab is active: it sets handlerFlag, resets
        // position to 0 and checks the home radio button, which switches the fragment through
        // onCheckedChanged.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 3) {
                    String message = msg.getData().getString("message");
                    UiCommon.showConfirmDialog(MainActivity.this, message);
                } else if (position == 3) {
                    handlerFlag = true;
                    position = 0;
                    rg_tab.check(R.id.rb_home);
                }
            }
        };
    }

    //消息数角标
    public void getMessageHandler() {
        // Updates the badge from the "messageNum" int in the data bundle. For example, 150 shows
        // "99+", 7 shows "7", and 0 or a missing key (getInt defaults to 0) hides the badge
        // entirely.
        messageHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int messageNum = msg.getData().getInt("messageNum");
                if (messageNum > 0) {
                    if (messageNum > 99) {
                        message_num.setText("99+");
                    } else {
                        message_num.setText("" + messageNum);
                    }
                    message_num.setVisibility(View.VISIBLE);
                } else {
                    message_num.setVisibility(View.GONE);
                }
            }
        };
    }

    //IM
    public void getIM() {
        // Any message switches to the conversation fragment (index 1), hides the face tip and
        // dismisses the shared loading dialog. It does not call rg_tab.check, so the radio group
        // keeps whatever selection it had.
        imHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                position = 1;
                face_tips.setVisibility(View.INVISIBLE);
                switchMiddleMenuNormal();
                DialogToast.dialogdismiss();
            }
        };
    }
    /**
     * Time of the last back press that showed the exit hint. onKeyUp compares against it. Starting
     * at 0 guarantees that the first press only shows the hint.
     */
    private long firstTime = 0;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.i("ok", "onConfigurationChanged");

        // Window size is refreshed before the fragments are rebuilt, so the new fragment instances
        // are created after App.me has the new dimensions.
        App.me.refreshWindowWidthAndHeight();

        // 屏幕配置改变后重新更新一遍Fragment
        refreshFragments();

    }

    /**
     * Rebuilds the list with new instances, except the shared conversationListFragment. It relies
     * on initFragment having created the list first. The slot for the current position is then
     * replaced by another fresh instance and shown. Because that instance differs from mContext,
     * switchFragment adds it and hides the old one; earlier fragments stay attached but hidden.
     */
    private void refreshFragments() {
        fragments.clear();
        if (App.flag == 1) {
            fragments.add(new HomeViewController());
        } else {
            fragments.add(new HomeViewController2());
        }
        fragments.add(conversationListFragment);
        fragments.add(new GongyiShowViewController());
        fragments.add(new PersonalViewControler());


        // A null result for a position outside 0 to 3 leaves the list as built and shows nothing
        // new.
        if (getNewFragment(position) != null) {
            fragments.set(position, getNewFragment(position));
            switchMiddleMenuNormal();
        }
    }

    /**
     * Returns the fragment for a tab index. Case 1 hands back the single conversationListFragment
     * so chat state survives rebuilds; the other cases create new instances, and case 0 picks the
     * home variant from App.flag the same way initFragment does. Any other index gives null.
     */
    private Fragment getNewFragment(int position) {
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                if (App.flag == 1) {
                    fragment = new HomeViewController();
                } else {
                    fragment = new HomeViewController2();
                }
                break;

            case 1:
                fragment = conversationListFragment;
                break;

            case 2:

                fragment = new GongyiShowViewController();
                break;
            case 3:
                fragment = new PersonalViewControler();
                break;

            default:

                break;

        }

        return fragment;
    }

    @Override
    protected void onRestart() {
        super.onRestart();


        // Message 0 asks the conversation list to refresh whenever the activity comes back from
        // being stopped, whether or not a user is logged in.
        if (ConversationListFragment.mHandler != null) {
            ConversationListFragment.mHandler.sendEmptyMessage(0);
        }

        // For a logged-in user, returning to the activity refreshes the stored account id and
        // re-runs the security check, which may open DeviceCheckActivity again.
        if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) ||
                App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {


        } else {


            getStompClient();


            checkRegisterStatus();


        }

    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);

    }
    //获取并保存stomp连接的用户id
    private void getStompClient() {
        // Shows the loading dialog, then posts the stored token to the account-info endpoint. On
        // errCode "0000" the returned data id is saved as StompClientID. A parse exception is
        // caught, so the dialog is still dismissed. An empty body skips parsing, and onError also
        // dismisses the dialog.
        DialogToast.showLoadingDialog(this);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        OkGo.<String>post(App.HU + App.me.getResources().getString(R.string.yfpay_account_info))//
                .params(ZyhHttp.getPostRequest(params))//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (!TextUtils.isEmpty(s)) {
                            Gson gson = new Gson();
                            try {
                                StompClientBean sa = gson.fromJson(s, StompClientBean.class);
                                if (sa.getErrCode().equals("0000")) {
                                    App.me.mSharedPreferences.edit().putString("StompClientID", sa.getData().getId()).commit();
                                } else {
                                    DialogToast.showFailureToastShort(sa.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        DialogToast.dialogdismiss();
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


    /**
     * Public entry point for reloading the home configuration from other code; it simply calls
     * getIndex4.
     */
    public void getIndex4Handler() {
        getIndex4();
    }


    //初始化首页面配置数据
    private void getIndex4() {

        // The city parameter is chosen as follows. If curCity is set with an empty id, the fixed
        // id is written into both App.me.select_city and App.me.Loc_City along with the paired
        // name, and that id is sent. If curCity is null, select_city's id is sent when select_city
        // exists, otherwise the fixed id.
        HashMap<String, String> params = new HashMap<String, String>();

        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) &&
                !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            params.put("zyzid", "");

        }

        if (curCity != null) {

            if (curCity.id != null && !TextUtils.isEmpty(curCity.id)) {
                params.put("city", curCity.id);
            } else {
                // These assignments change the shared selected and located city, so every later
                // screen that reads them sees the fallback too, not just this request.
                App.me.select_city.id = "1476084112357362988eba11e682992c56dcba85b9";
                App.me.Loc_City.id = App.me.select_city.id;
                App.me.select_city.name = "杭州市";
                App.me.Loc_City.name = "杭州市";
                params.put("city", App.me.select_city.id);
            }
        } else {
            if (App.me.select_city != null) {
                params.put("city", App.me.select_city.id);
            } else {
                params.put("city", "1476084112357362988eba11e682992c56dcba85b9");
            }
        }

        params.put("sourceid", "android");
        // Coordinates are sent as decimal strings through "" concatenation. The longitude field on
        // App.me is named earth_lnt, and it is sent under the key earth_lng.
        params.put("earth_lng", App.me.earth_lnt + "");
        params.put("earth_lat", App.me.earth_lat + "");

        OkGo.<String>post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.index4_index))//
                .params(ZyhHttp.getPostRequest(params))//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s == null) {
                            Toast.makeText(MainActivity.this, "获取活动信息失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Gson gson = new Gson();
                            NewIndexBean model = gson.fromJson(s, NewIndexBean.class);
                            if (model.getErrCode().equals("0000")) {

                                // tabList is rebuilt with a local placeholder entry first,
                                // carrying only a title, followed by the server tabs. Server tab i
                                // therefore lands at index i + 1.
                                App.tabList.clear();
                                App.tabList = new ArrayList<NewIndexBean.DataEntity.TabListEntity>();
                                App.notifyListEntityList = model.getData().getNotifyList();

                                //首个Tab为首页推荐
                                NewIndexBean.DataEntity.TabListEntity tabListEntity = new NewIndexBean.DataEntity.TabListEntity();
                                tabListEntity.setTitle("首页推荐");
                                App.tabList.add(tabListEntity);

                                App.tabList.addAll(model.getData().getTabList());

                                // newAppStartup "1" selects HomeViewController, anything else
                                // HomeViewController2. initFragment creates a brand-new list, and
                                // switchMiddleMenuNormal then shows the new instance at position,
                                // hiding the one onCreate had added; the replaced fragments stay
                                // attached to the manager but hidden.
                                if (model.getData().getNewAppStartup().equals("1")) {
                                    App.flag = 1;
                                    initFragment(1);
                                } else {
                                    App.flag = 0;
                                    initFragment(0);
                                }

                                App.NewAppStartup = model.getData().getNewAppStartup();

                                switchMiddleMenuNormal();
                            } else {
                                Toast.makeText(MainActivity.this, model.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Dropping the saved fragment state stops the FragmentManager from recreating old fragment
        // instances after the activity is restored. This activity builds all its fragments itself,
        // and restored copies would otherwise sit in frameLayout beside the new ones.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
            savedInstanceState.remove("android:fragments");
        }

        Log.i("main", "onCreate");

        setContentView(R.layout.activity_main);

        Intent mIntent = getIntent();

        //读取推送跳转数据
        Bundle mBundle = mIntent.getExtras();
        if (mBundle != null) {
            // Two push routes exist: the serializable "data" extra read here, and the plain
            // "content" string extra read near the end of onCreate. Both are shown in a confirm
            // dialog.
            pushJumpDataBean = (MyGTIntentService.PushJumpDataBean) mBundle.getSerializable("data");
            if (pushJumpDataBean != null && pushJumpDataBean.getContent() != null && pushJumpDataBean.getContent().length() > 0) {
                UiCommon.showConfirmDialog(this, pushJumpDataBean.getContent());
            }
            showflag = mBundle.getInt("showflag");

        }

        // Builds "<userId>_<province>_<city>_<county>", using the fixed placeholders when no user
        // or no county is stored. Only the county is tested, so a missing province or city is
        // concatenated as the text "null". For example, user u1 in P/C/D gives "u1_P_C_D".
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null"))
        {
            if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("Location_COUNTYNAME", null)) && !App.me.mSharedPreferences.getString("Location_COUNTYNAME", null).equals("null")) {
                xinxi = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null) + "_" + App.me.mSharedPreferences.getString("Location_PROVINCENAME", null) + "_" + App.me.mSharedPreferences.getString("Location_CITYNAME", null) + "_" + App.me.mSharedPreferences.getString("Location_COUNTYNAME", null);
            } else {
                xinxi = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null) + "_无定位信息_无定位信息_无定位信息";
            }
        }else
         {
            if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("Location_COUNTYNAME", null)) && !App.me.mSharedPreferences.getString("Location_COUNTYNAME", null).equals("null"))
            {
                xinxi = "无用户信息_" + App.me.mSharedPreferences.getString("Location_PROVINCENAME", null) + "_" + App.me.mSharedPreferences.getString("Location_CITYNAME", null) + "_" + App.me.mSharedPreferences.getString("Location_COUNTYNAME", null);
            } else {
                xinxi = "无用户信息_无定位信息_无定位信息_无定位信息";
            }
        }

        // NO_WRAP keeps the Base64 output on one line. getBytes uses the platform default charset,
        // which is UTF-8 on Android.
        xinxi=Base64.encodeToString(xinxi.getBytes(), Base64.NO_WRAP);

        // Global key-value pairs are attached by the analytics agent to the events it records
        // after this call.
        TCAgent.setGlobalKV("zyzid_location",xinxi);


        try {

            App.me.loginCenter.isLoggedin();

        } catch (Exception e) {
            e.printStackTrace();
        }


        //定时提醒设置与判断
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        try {
            time = App.me.mSharedPreferences.getLong("NAOZHONG", 0);

            Calendar calendar = Calendar.getInstance();

            // diff = now − time. For a reminder 2 minutes ahead, diff = −120000, which lies inside
            // ±300000, so the alarm fires now. For one 10 minutes ahead, diff = −600000, so it is
            // set for the stored time. A stored 0 or a time over 5 minutes past makes diff ≥
            // 300000 and clears the preference.
            if (-5 * 60 * 1000 < (calendar.getTimeInMillis() - time) && (calendar.getTimeInMillis() - time) < 5 * 60 * 1000) {
                Intent intent = new Intent();
                intent.setAction("com.example.cloakandnotifaction.shuting");
                // Request code 0x101 with the same action makes every call here yield the same
                // PendingIntent identity, so a new alarm replaces any pending one instead of
                // adding a second.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 0x101, intent, 0);
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else if (-5 * 60 * 1000 > (calendar.getTimeInMillis() - time)) {
                Intent intent = new Intent();
                intent.setAction("com.example.cloakandnotifaction.shuting");
                PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 0x101, intent, 0);
                alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            } else {

                // Clearing to 0 marks the reminder as consumed. Later launches then fall into this
                // branch again, because now − 0 is far beyond five minutes.
                App.me.mSharedPreferences.edit().putLong("NAOZHONG", 0).commit();
            }

        } catch (Exception e) {

        }

        // Both checkers carry the same title source and explanation text. permission1Checker is
        // the first-tap variant that receives permissionChecker when it is shown.
        permissionChecker = new PermissionChecker(this);

        permissionChecker.setTitle(getString(R.string.check_info_title));
        permissionChecker.setMessage("为了更好的使用相关功能，我们将会获取您设备的相关权限，请知晓。\n\n请求电话权限：\n" +
                "需要获取电话设备信息，用于您参与志愿服务活动时，体验打卡签到，签退累积志愿服务时长等功能。\n\n");

        permission1Checker = new Permission1Checker(this);

        permission1Checker.setTitle(getString(R.string.check_info_all_title));
        permission1Checker.setMessage("为了更好的使用相关功能，我们将会获取您设备的相关权限，请知晓。\n\n请求电话权限：\n" +
                "需要获取电话设备信息，用于您参与志愿服务活动时，体验打卡签到，签退累积志愿服务时长等功能。\n\n");

        // Created once here, before initFragment, because the fragment list, refreshFragments and
        // getNewFragment all reuse this exact instance at index 1.
        conversationListFragment=new ConversationListFragment();


        // The handlers are built before initView binds face_tips and message_num. Their messages
        // are processed on the main looper only after onCreate returns, so the views are bound by
        // then.
        getStompHandler();

        getIM();

        getMessageHandler();


        getFaseHandler();


        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {


        }

        // initView also starts the face status request, which needs face_tips, so it must follow
        // the view binding inside initView.
        initView();

        // The first frame always uses HomeViewController. getIndex4Handler may then rebuild the
        // fragments with the other variant once the server answers. position is static, so the tab
        // shown here is the last one selected in this process.
        App.flag = 1;

        initFragment(App.flag);

        switchMiddleMenuNormal();

        getIndex4Handler();

        // mHandler is created only here, late in onCreate; messages sent to it before this line is
        // reached find it null or still bound to a previous instance.
        getHandler();

        //开始定位
        App.me.startLocating(true);

        // The push service is initialized before asking for the client id. Registration with the
        // server via regPush happens only for a logged-in user, while the intent service is
        // registered for everyone.
        PushManager.getInstance().initialize(this.getApplicationContext(), MyPushService.class);

        cid = PushManager.getInstance().getClientid(this);

        Log.i("cid=", "...." + cid + " ------   zyzid = " + App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));

        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            regPush(cid);
        }

        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), MyGTIntentService.class);
        // The token check runs even when no token is stored; an empty token is posted, and any
        // non-"0000" answer triggers the logout cascade.
        getTOKEN();
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {


            getStompClient();


            checkRegisterStatus();

        }

        // Fetches the safe-domain list and stores it in shared preferences under "safeDomain".
        initSaveDominData();

        // Light status bar mode is applied only on API 29 and above.
        if (Build.VERSION.SDK_INT > 28) {
            StatusBarUtil.setStatusBarLightMode(this);
        }

        StatisticsPoint.StatisticsPoint("api/" + App.me.getResources().getString(R.string.zyz_login));

        if (Build.VERSION.SDK_INT >= 23) {
        }

        String pushContent = getIntent().getStringExtra("content");
        Log.i("cid", "-pushcontent:" + pushContent);
        if (!TextUtils.isEmpty(pushContent)) {
            UiCommon.showConfirmDialog(this, pushContent);
        }

        // Each area loader sends its cached version, or 0, to the server and replaces its cache
        // file only on a usable answer.
        getAreaData();

        getAreaData1();
    }

    private static String readAppKey(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                return appInfo.metaData.getString("com.netease.nim.appKey");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads page 1 (10 items) of a fixed article category for the selected city, or for the fixed
     * city id when none is selected, and opens the first article in WebActivity. A response with
     * no articles only dismisses the loading dialog.
     */
    private void goWeb() {
        DialogToast.showLoadingDialog(this);

        HashMap<String, String> params = new HashMap<String, String>();

        if (App.me.select_city != null && (App.me.select_city.id != null && !TextUtils.isEmpty(App.me.select_city.id))) {
            params.put("city", App.me.select_city.id);
        } else {
            params.put("city", "1476084112357362988eba11e682992c56dcba85b9");
        }

        params.put("page", "1");
        params.put("pagesize", "10");
        params.put("cid", "116");


        OkGo.<String>post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.article_list))//
                .params(ZyhHttp.getPostRequest(params))//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s == null) {

                        } else {
                            Gson gson = new Gson();
                            dataBean = gson.fromJson(s, MeArticleBean.class);
                            if (dataBean.getErrCode().equals("0000")) {
                                if (dataBean.getData() != null && dataBean.getData().size() > 0 && dataBean.getData().get(0) != null) {
                                    WebActivity.go(MainActivity.this, dataBean.getData().get(0).getId(), dataBean.getData().get(0).getUrl(), dataBean.getData().get(0).getTitle());
                                }
                            }

                            DialogToast.dialogdismiss();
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

    /**
     * Holds the last article list parsed by goWeb.
     */
    MeArticleBean dataBean;

    //开启计步服务
    private void setupService() {
        Intent intent = new Intent(this, StepService.class);
        isBind = this.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        this.startService(intent);
    }

    private boolean isBind = false;

    ServiceConnection conn = new ServiceConnection() {
        /**
         * 与Service建立连接时调用
         * @param name 实际所连接到的Service组件名称
         * @param service 服务的通信信道的IBinder
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            StepService stepService = ((StepService.StepBinder) service).getService();
            //设置步数监听回调
            stepService.registerCallback(new UpdateUiCallBack() {
                @Override
                public void updateUi(int stepCount) {
                    DialogToast.showToastShort("步数:::::" + stepCount);
                }
            });
        }

        /**
         * 当与Service之间的连接丢失的时候会运行
         * @param name 丢失连接的组件名称
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Reads the cached area.json; an empty file becomes "{}", which parses to a model with a null
     * area list and requests version 0. The cached version is sent only when the first county of
     * the first city of the first province has a real name. For example, version "12" with a named
     * county sends 12, while "abc" throws and sends 0.
     */
    private void getAreaData() {
        String json = FileUtils.readFileData(this, "area.json");
        if (TextUtils.isEmpty(json)) {
            json = "{}";
        }
        Gson g = new Gson();
        Area2.ResponseModel tempModel = g.fromJson(json, Area2.ResponseModel.class);
        if (tempModel.area != null && tempModel.area.size() > 0) {
            try {
                int version = Integer.valueOf(tempModel.version);
                if (!TextUtils.isEmpty(tempModel.area.get(0).city.get(0).county.get(0).name) &&
                        !tempModel.area.get(0).city.get(0).county.get(0).name.equals("null")) {
                    getOnLineData(version);
                } else {
                    getOnLineData(0);
                }
            } catch (Exception e) {
                // Missing nested lists (index or null errors) and a non-numeric version all land
                // here and request version 0.
                e.printStackTrace();
                getOnLineData(0);
            }

        } else {
            getOnLineData(0);
        }
    }

    //获取线上地址的列表数据
    private void getOnLineData(int version) {
        Area.Params params = new Area.Params();
        params.version = version;
        // The cache is only overwritten when status is true and areas came back. A failed request,
        // or an empty answer to a current version, leaves the previous file in place.
        Request req = RequestFactory.instance().getPostRequest(Area2.getUrl(), params, new ObjectResonseListener<Area2.ResponseModel>(Area2.ResponseModel.class) {

            @Override
            public void onReceiveResponseModel(Area2.ResponseModel model) {
                if (model != null && model.status && model.area != null && model.area.size() > 0) {
                    Gson gson = new Gson();
                    String json = gson.toJson(model);
                    FileUtils.writeFileData(MainActivity.this, "area.json", json);
                }
            }

            @Override
            public void onRequestFailed(VolleyError error) {
            }
        });
        // If the shared request queue has not been created, the request is silently not sent and
        // the cache stays as it is.
        req.setTag(TAG);
        if (App.me.mRequestQueue != null) {
            App.me.mRequestQueue.add(req);
        }
    }

    /**
     * Same scheme as getAreaData but for area-mobile.json, testing the first "sub" entry instead
     * of a county. The cached model is published to App.me.areaModel immediately, so callers have
     * data before the network answers.
     */
    private void getAreaData1() {
        String json = FileUtils.readFileData(this, "area-mobile.json");
        if (TextUtils.isEmpty(json)) {
            json = "{}";
        }
        Gson g = new Gson();
        Area.ResponseModel tempModel = g.fromJson(json, Area.ResponseModel.class);
        if (tempModel.area != null && tempModel.area.size() > 0) {
            App.me.areaModel = tempModel;
            try {
                int version = Integer.valueOf(tempModel.version);
                if (!TextUtils.isEmpty(tempModel.area.get(0).city.get(0).sub.get(0).name) &&
                        !tempModel.area.get(0).city.get(0).sub.get(0).name.equals("null")) {
                    getAreaMobileData(version);
                } else {
                    getAreaMobileData(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                getAreaMobileData(0);
            }

        } else {
            getAreaMobileData(0);
        }
    }

    //获取线上地址的列表数据
    private void getAreaMobileData(int version) {
        Area.Params params = new Area.Params();
        params.version = version;
        // A response whose status is false, or whose area list is empty, leaves both the file and
        // App.me.areaModel unchanged.
        Request req = RequestFactory.instance().getPostRequest(AreaMobile.getUrl(), params, new ObjectResonseListener<Area.ResponseModel>(Area.ResponseModel.class) {

            @Override
            public void onReceiveResponseModel(Area.ResponseModel model) {
                if (model != null && model.status) {
                    // The file and the shared model are only replaced by a non-empty area list.
                    if (model.area != null && model.area.size() > 0) {
                        Gson gson = new Gson();
                        String json = gson.toJson(model);
                        FileUtils.writeFileData(MainActivity.this, "area-mobile.json", json);
                        App.me.areaModel = model;
                    }
                    FileUtils.readFileData(MainActivity.this, "area-mobile.json");
                }
            }

            @Override
            public void onRequestFailed(VolleyError error) {
            }
        });
        req.setTag(TAG);
        if (App.me.mRequestQueue != null) {
            App.me.mRequestQueue.add(req);
        }
    }

    private void getDeviceIdentificationWTF() {
        String myDeviceId = FileUtils.readFileDataMayNull(this, "MY_DEVICE_ID");
        if (!TextUtils.isEmpty(myDeviceId)) {
            App.MY_DEVICE_ID = myDeviceId;
        } else {
            TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
            try {
                if (!permissionChecker.isLackPermissions(PERMISSIONS_READ_PHONE_STATE)) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        imei = tm.getDeviceId(0);
                    } else {
                        imei = tm.getDeviceId();
                    }
                    if (imei != null && !"".equals(imei.trim())) {

                        imei = MD5Util.MD5(imei);

                    }

                    imsi = tm.getSubscriberId();

                    imsi = MD5Util.MD5(imsi);


                    android_id = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

                    android_id = MD5Util.MD5(android_id);


                    String temp = "";
                    if (!TextUtils.isEmpty(imei)) {
                        temp = imei;
                    } else if (!TextUtils.isEmpty(imsi)) {
                        temp = imsi;
                    } else if (!TextUtils.isEmpty(android_id)) {
                        temp = android_id;
                    }
                    FileUtils.writeFileData(this, "MY_DEVICE_ID", MD5Util.MD5(temp));

                    App.MY_DEVICE_ID = FileUtils.readFileDataMayNull(this, "MY_DEVICE_ID");

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //获取城市关联信息
    private void initRelateAreaData() {

        // A missing selected city sends an empty city id. On a successful status with data, the
        // three relation lists are stored on App.me, overwriting the previous ones. This runs on
        // every onResume.
        HashMap<String, String> params = new HashMap<String, String>();

        if (App.me.select_city == null) {
            params.put("city", "");
        } else {
            params.put("city", App.me.select_city.id);
        }


        OkGo.<String>post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.relative_area_data))//
                .params(ZyhHttp.getPostRequest(params))//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s == null) {

                        } else {
                            Gson gson = new Gson();
                            RelativeAreaBean model = gson.fromJson(s, RelativeAreaBean.class);
                            if (model.isStatus() && model.getData() != null) {
                                App.me.relative_province = model.getData().getRelation_province();
                                App.me.relative_city = model.getData().getRelation_city();
                                App.me.relative_county = model.getData().getRelation_county();
                            }
                        }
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

    /**
     * Opens the system prompt asking to exempt this package from battery optimization. Any
     * exception, such as the settings screen being missing on a device, is caught and printed so
     * the caller is not interrupted.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void requestIgnoreBatteryOptimizations() {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + this.getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean isIgnoringBatteryOptimizations() {
        boolean isIgnoring = false;
        PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(this.getPackageName());
        }
        return isIgnoring;
    }

    private void initSaveDominData() {

        HashMap<String, String> params = new HashMap<String, String>();

        // The zyzid is sent empty for guests. Only a response with status true and non-null data
        // replaces the stored "safeDomain" JSON; failures keep the previous value.
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            params.put("zyzid", "");
        }
        params.put("typecode", "safedomain");

        OkGo.<String>post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.other_basic_data))//
                .params(ZyhHttp.getPostRequest(params))//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s == null) {

                        } else {
                            Gson gson = new Gson();
                            BasicDataBean model = gson.fromJson(s, BasicDataBean.class);
                            if (model.isStatus() && model.getData() != null) {
                                SharedPreferencesUtils.putShareData("safeDomain", gson.toJson(model.getData()));
                            }
                        }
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

    //登录帐号不符时弹框提示重新登录
    private void checkOutAppOpenSatus() {
        // Runs on each onResume but acts only when "showLoginTips" is "yes". The flag is set to
        // "no" right after the dialog is shown, before the user confirms, so each "yes" produces
        // exactly one dialog.
        if (SharedPreferencesUtils.getShareData("showLoginTips").equals("yes")) {
            UiCommon.showConfirmDialog(this, "经系统检测，您的志愿汇App当前登录帐号与第三方平台志愿者登录帐号信息不符。请在志愿汇App登录正确的相关帐号信息。", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The token is read for SettingCenter before logOut runs, so that handler gets
                    // the value stored at click time. mHandler then returns the personal tab to
                    // home, and both face handlers refresh, before a new login starts.
                    if (SettingCenter.outHandler != null) {
                        Bundle b = new Bundle();
                        b.putString("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
                        Message msg = SettingCenter.outHandler.obtainMessage(1, b);
                        SettingCenter.outHandler.sendMessage(msg);
                    }
                    App.me.loginCenter2.logOut();
                    App.me.mSharedPreferences.edit().putString("IMID", "").commit();
                    App.me.mSharedPreferences.edit().putString("IMPWD", "").commit();
                    if (MainActivity.mHandler != null) {
                        MainActivity.mHandler.sendEmptyMessage(1);
                    }
                    if (MainActivity.faceHandler != null) {
                        MainActivity.faceHandler.sendEmptyMessage(1);
                    }
                    if (PersonalViewControler.faceHandler != null) {
                        PersonalViewControler.faceHandler.sendEmptyMessage(1);
                    }
                    App.me.loginCenter2.logIn(MainActivity.this);
                }
            });
            SharedPreferencesUtils.putShareData("showLoginTips", "no");
        }
    }

    private void getTOKEN() {

        HashMap<String, String> params = new HashMap<String, String>();
        // getString throws ClassCastException if the key holds a non-string value; the catch sends
        // an empty token in that case instead of aborting the check.
        try {
            if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""))) {
                params.put("token", "");
            } else {
                params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
            }
        } catch (Exception e1) {
            params.put("token", "");
        }
        OkGo.<String>post(App.VMS_URL + App.me.getResources().getString(R.string.login_token_validate))//
                .params(ZyhHttp.getPostRequest(params))//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        if (s == null) {

                        } else {
                            PublicBean model = gson.fromJson(s, PublicBean.class);
                            // Any errCode other than "0000", including the answer for an empty
                            // token, runs the same logout cascade as the mismatch dialog, without
                            // prompting a new login.
                            if (!model.getErrCode().equals("0000")) {//token失效，退出登录
                                App.me.loginCenter2.logOut();
                                App.me.mSharedPreferences.edit().putString("IMID", "").commit();
                                App.me.mSharedPreferences.edit().putString("IMPWD", "").commit();
                                if (MainActivity.mHandler != null) {
                                    MainActivity.mHandler.sendEmptyMessage(1);
                                }
                                if (MainActivity.faceHandler != null) {
                                    MainActivity.faceHandler.sendEmptyMessage(1);
                                }
                                if (PersonalViewControler.faceHandler != null) {
                                    PersonalViewControler.faceHandler.sendEmptyMessage(1);
                                }
                            }
                        }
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

    private void checkRegisterStatus() {

        DialogToast.showLoadingDialog(this);

        HashMap<String, String> params = new HashMap<String, String>();

        String sUrl = App.VMS_URL + App.me.getResources().getString(R.string.volunteer_security_status);

        // volunteerId comes straight from KEY_LOGIN_INFO2. The caller only runs this when that
        // value is a real id.
        params.put("volunteerId", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));

        // 设备信息
        String deviceId = new DeviceUuidFactory(this).getDeviceUuid().toString();

        // deviceInfo is a JSON string such as {"deviceId":"<uuid>","deviceName":"<Build.DEVICE>"}
        // placed inside the form parameters.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", deviceId);
        jsonObject.addProperty("deviceName", Build.DEVICE);

        params.put("deviceInfo", jsonObject.toString());

        // tag(this) lets OkGo cancel this request by the activity tag.
        OkGo.<String>post(sUrl).tag(this)//
                .params(ZyhHttp.getPostRequest(params))//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        if (s == null) {

                        } else {
                            Gson gson = new Gson();
                            AccountSecurityBean accountSecurityBean = gson.fromJson(s, AccountSecurityBean.class);
                            // On "0000" the raw response is cached under
                            // "accountSecurityBeanJson". DeviceCheckActivity opens when the mobile
                            // is unbound (0), device verification is required (1) or the password
                            // is simple (1); mobileLogin is saved either way.
                            if (accountSecurityBean.getErrCode().equals("0000")) {
                                SharedPreferencesUtils.putShareData("accountSecurityBeanJson", s);
                                if (accountSecurityBean.getData().getIsMobileBind() == 0 || accountSecurityBean.getData().getIsDeviceCheck() == 1 || accountSecurityBean.getData().getIsSimplePassword() == 1) {
                                    Intent intent = new Intent(MainActivity.this, DeviceCheckActivity.class);
                                    intent.putExtra("accountSecurityBean", s);
                                    startActivity(intent);
                                }
                                SharedPreferencesUtils.putIntShareData("mobile_login", accountSecurityBean.getData().getMobileLogin());
                            } else {
                                DialogToast.showToastShort(accountSecurityBean.getMessage());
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

    /**
     * Confirm tries a direct call. ACTION_CALL throws SecurityException without the call
     * permission, or fails with no dialer; the catch shows the number for manual dialing instead.
     * Both buttons close the dialog.
     */
    DialogListener listener2 = new DialogListener() {
        @Override
        public void onConfirm(Dialog dialog) {
            try {
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:4000000000");
                intent.setData(data);
                startActivity(intent);
            } catch (Exception e) {
                DialogToast.showFailureToastShort("拨打错误，请手动拨打：4000000000");
            }

            dialog.cancel();
        }

        @Override
        public void onCancl(Dialog dialog) {
            dialog.cancel();
        }
    };


    private void getFaceStatus() {

        List<Header> headers = new ArrayList<>();

        headers.add(new BasicHeader("Content-Type", "application/json; charset=utf-8"));

        headers.add(new BasicHeader("X-Appid", "11"));

        headers.add(new BasicHeader("X-Deviceid", "11"));
        headers.add(new BasicHeader("X-Timestamp", Long.toString(System.currentTimeMillis())));


        HashMap<String, String> params = new HashMap<String, String>();


        // The userid is sent empty for guests, so the server answers with its guest status.
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) &&
                !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {

            params.put("userid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));

        } else {

            params.put("userid", "");
        }

        OkGo.<String>post(App.VMS_URL + App.me.getResources().getString(R.string.face_status))//
                .params(ZyhHttp.getPostRequest(params))//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s != null) {
                            Gson gson = new Gson();

                            FaceStatusBean model = gson.fromJson(s, FaceStatusBean.class);

                            if (model.getErrCode().equals("0000")) {

                                // Status 1 stores "1" and status 0 stores "0", both hiding the
                                // tip. Any other status stores "" and shows the tip. The personal
                                // page is then told to refresh from the stored "isFace" value.
                                if (model.getStatus() == 1) {
                                    App.me.mSharedPreferences.edit().putString("isFace", "1").commit();
                                    face_tips.setVisibility(View.INVISIBLE);
                                } else if (model.getStatus() == 0) {
                                    App.me.mSharedPreferences.edit().putString("isFace", "0").commit();
                                    face_tips.setVisibility(View.INVISIBLE);
                                } else {
                                    App.me.mSharedPreferences.edit().putString("isFace", "").commit();
                                    face_tips.setVisibility(View.VISIBLE);
                                }

                                //通知person页面刷新
                                if (PersonalViewControler.faceHandler != null) {
                                    PersonalViewControler.faceHandler.sendEmptyMessage(1);
                                }


                            } else {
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
                        DialogToast.showFailureToastShort("网络连接失败");
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A showflag of 1 from go(Context, int) rebuilds every fragment once and clears
        // App.activityflag.
        if (showflag == 1) {
            App.activityflag = 0;
            showflag = 0;
            refreshFragments();
        }
        // The notice ticker is stopped before a new one is posted, so only one runnable loops.
        // Each tick first re-posts itself for 4000 ms later, then sets the header position to
        // App.pos + 1, wrapping to 0 at the list size. For example, pos 2 with 3 notices gives 0.
        if (HomeNoticeHeader.handler != null && HomeNoticeHeader.runnable != null)
            HomeNoticeHeader.handler.removeCallbacks(HomeNoticeHeader.runnable);
        if (App.pos >= 0) {


            HomeNoticeHeader.handler = new Handler();
            HomeNoticeHeader.runnable = new Runnable() {
                @Override
                public void run() {
                    HomeNoticeHeader.handler.postDelayed(this, 4000);
                    HomeNoticeHeader.position = App.pos;
                    HomeNoticeHeader.position++;

                    if (HomeNoticeHeader.position >= HomeNoticeHeader.resultList.size()) {
                        HomeNoticeHeader.position = 0;
                    }
                }
            };
            HomeNoticeHeader.handler.postDelayed(HomeNoticeHeader.runnable, 4000);
        }

        // Re-checking the radio button keeps the bottom bar in step with a position that was
        // changed while away. check() fires onCheckedChanged only when the selection actually
        // changes, so the explicit switch below covers the unchanged case.
        if (position == 3) {
            rg_tab.check(R.id.rb_me);
            switchMiddleMenuNormal();
        }

        if (position == 2) {
            rg_tab.check(R.id.gongyi_show);
            switchMiddleMenuNormal();
        }

        //引导注册后自动跳转
        if (register_flag == 1) {
            register_flag = 0;
            curCity = App.me.Loc_City;
            goWeb();
        }
        //检测登录帐号是否相符
        checkOutAppOpenSatus();

        initRelateAreaData();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.i("main", "onDestroy");

        //停止定位服务
        Intent intent = new Intent(this, LocationService.class);
        // Stops the location service started by startLocating before the process is ended below.
        stopService(intent);

        android.os.Process.killProcess(android.os.Process.myPid());
        App.me.startLocating(false);

        //取消绑定后台计步服务
        if (isBind) {
            this.unbindService(conn);
        }

        if (HomeNoticeHeader.handler != null && HomeNoticeHeader.runnable != null)
            HomeNoticeHeader.handler.removeCallbacks(HomeNoticeHeader.runnable);
        App.NewAppStartup = "0";
        register_flag = 0;
    }

    private void getDeviceIdentification() {

        // A cached id is published immediately. Without the phone-state permission the method
        // returns before anything is rewritten, leaving that cached value in place.
        String myDeviceId = FileUtils.readFileDataMayNull(this, "MY_DEVICE_ID");
        if (!TextUtils.isEmpty(myDeviceId)) {
            App.MY_DEVICE_ID = myDeviceId;
        }

        TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);

        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            if (Build.VERSION.SDK_INT >= 23) {
                imei = tm.getDeviceId(0);
            } else {
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each identifier is hashed once here. The one chosen for DUID below is hashed again in
        // place, so temp and MY_DEVICE_ID are built from that re-hashed value.
        if (imei != null && !"".equals(imei.trim())) {

            imei = MD5Util.MD5(imei);

        }

        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            imsi = tm.getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        imsi = MD5Util.MD5(imsi);

        try {
            android_id = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        android_id = MD5Util.MD5(android_id);

        //检测imei值
        if (imei != null && !"".equals(imei.trim())) {
            imei = MD5Util.MD5(imei);
            App.DUID = imei;
        } else if (imsi != null && !"".equals(imsi.trim())) {
            imsi = MD5Util.MD5(imsi);
            App.DUID = imsi;
        } else if (android_id != null && !"".equals(android_id.trim())) {
            android_id = MD5Util.MD5(android_id);
            App.DUID = android_id;
        }

        String temp = "";
        if (!TextUtils.isEmpty(imei)) {
            temp = imei;
        } else if (!TextUtils.isEmpty(imsi)) {
            temp = imsi;
        } else if (!TextUtils.isEmpty(android_id)) {
            temp = android_id;
        }
        // The file is rewritten on every run with a hash of the first non-empty identifier, then
        // read back so App.MY_DEVICE_ID matches exactly what was stored.
        FileUtils.writeFileData(this, "MY_DEVICE_ID", MD5Util.MD5(temp));//保存一份

        myDeviceId = FileUtils.readFileDataMayNull(this, "MY_DEVICE_ID");
        App.MY_DEVICE_ID = myDeviceId;


        try {
            App.DUID = MD5Util.MD5(App.DUID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // DUID is rejected when isSameChars reports true, when it equals the listed fixed value,
        // or when it is shorter than 5 characters. It then falls back to imsi (non-empty and not
        // all the same characters) or android_id, and the result goes to the server as android_id.
        // Otherwise the hashed android_id is sent.
        powerid = App.DUID;
        if (powerid != null) {
            if (CharacterUtils.isSameChars(powerid) == true || powerid.equals("812345678912345") || powerid.length() < 5) {
                if (imsi != null && !"".equals(imsi.trim()) && CharacterUtils.isSameChars(imsi) == false) {
                    App.DUID = imsi;

                } else if (android_id != null && !"".equals(android_id.trim())) {
                    App.DUID = android_id;
                }
                powerid = App.DUID;
                isSignActivity(myDeviceId, App.DUID);
            } else {
                isSignActivity(myDeviceId, android_id);
            }
        } else {
            isSignActivity(myDeviceId, android_id);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Codes 0, 1, 101 and 111 handle their result and return. Codes 88 and 100 break out of
        // the switch to the shared call prompt below. Any other code is ignored.
        switch (requestCode) {
            case 0:
                if (permissionChecker.hasAllPermissionsGranted(grantResults)) {
                    getDeviceIdentification();
                } else {
                    permissionChecker.showDialog();
                }
                return;
            case 1:
                // Only the first result is read, because this request is judged by the call
                // permission alone.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    UiCommon.INSTANCE.showDialog5(MainActivity.this, "拨打志愿汇客服电话\n400-0000-000",
                            listener2, "取消", "确定"
                    );
                } else {
                    Toast.makeText(MainActivity.this, "需要使用电话权限方便用户遇到问题及时与客服沟通交流，以及在签到打卡过程中遇到问题方便与该活动发起人联系沟通。", Toast.LENGTH_SHORT).show();
                }
                return;
            case 88:

                // Code 88 first explains a denial through the checker dialog, then still reaches
                // the call prompt, which repeats the denial toast when permission is missing.
                if (!permissionChecker.hasAllPermissionsGranted(grantResults)) {
                    permissionChecker.showDialog();
                }
                break;
            case 100:

                break;

            case 101:
                if (permissionChecker.hasAllPermissionsGranted(grantResults)) {

                    Intent intent = new Intent(this, QrcActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, getString(R.string.check_info_camera_message),
                            Toast.LENGTH_SHORT).show();
                }

                return;
            case 111:
                if (permissionChecker.hasAllPermissionsGranted(grantResults)) {
                    // runOnUiThread runs the block at once when already on the main thread, where
                    // this callback is delivered.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //开始定位
                            App.me.startLocating(true);
                        }
                    });
                }

                return;
            default:
                return;
        }
        // 88和100之后提示拨打客服电话
        if (permissionChecker.hasAllPermissionsGranted(grantResults)) {
            UiCommon.INSTANCE.showDialog5(MainActivity.this, "拨打志愿汇客服电话\n400-0000-000",
                    listener2, "取消", "确定"
            );
        } else {
            Toast.makeText(MainActivity.this, "需要使用电话权限方便用户遇到问题及时与客服沟通交流，以及在签到打卡过程中遇到问题方便与该活动发起人联系沟通。", Toast.LENGTH_SHORT).show();
        }
    }

    public static String getUniquePsuedoID() {
        // "35" is followed by 13 digits, each being the length of a Build string modulo 10; for
        // example, a BOARD of length 7 adds '7'. The UUID's high half is that string's hashCode,
        // and the low half the SERIAL hashCode, each sign-extended to a long.
        String m_szDevIDShort = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;

        String serial;
        String m_szDevIDShort2;
        try {
            serial = Build.class.getField("SERIAL").get(null).toString();

            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception exception) {
            // When SERIAL cannot be read reflectively, the literal "serial" stands in. The same
            // inputs therefore always produce the same UUID on a given device.
            serial = "serial";
        }
        m_szDevIDShort2 = new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();

        return m_szDevIDShort2;
    }

    public void isSignActivity(String myDeviceId, String android_id) {
        // The notice ticker is paused and its position saved to App.pos, then restarted from
        // App.pos, the same way onResume does.
        if (HomeNoticeHeader.resultList != null) {
            if (HomeNoticeHeader.handler != null && HomeNoticeHeader.runnable != null) {
                HomeNoticeHeader.handler.removeCallbacks(HomeNoticeHeader.runnable);
                App.pos = HomeNoticeHeader.position;
            }
        }
        if (App.pos >= 0) {


            HomeNoticeHeader.handler = new Handler();
            HomeNoticeHeader.runnable = new Runnable() {
                @Override
                public void run() {
                    HomeNoticeHeader.handler.postDelayed(this, 4000);
                    HomeNoticeHeader.position = App.pos;
                    HomeNoticeHeader.position++;

                    if (HomeNoticeHeader.position >= HomeNoticeHeader.resultList.size()) {
                        HomeNoticeHeader.position = 0;
                    }
                }
            };
            HomeNoticeHeader.handler.postDelayed(HomeNoticeHeader.runnable, 4000);
        }
        // The middle button is disabled while the request runs so repeated taps cannot start
        // parallel checks. Both callbacks turn it back on.
        image_middle_menu_image.setEnabled(false);
        tv_middle_menu_text.setEnabled(false);
        DialogToast.showLoadingDialog(MainActivity.this);
        HashMap<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            params.put("zyzid", "");
        }
        params.put("mobile_unique", myDeviceId);
        params.put("android_id", android_id);
        params.put("device_unique_info", new DeviceUuidFactory(this).getDeviceUuid().toString());
        // The second parameter may hold DUID rather than android_id, depending on the branch taken
        // in getDeviceIdentification.
        params.put("mobile_unique_old", "imei" + imei + "imsi" + imsi + "android_id" + android_id);
        OkGo.<String>post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.card_activity_is_sign))//
                .params(ZyhHttp.getPostRequest(params))//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        image_middle_menu_image.setEnabled(true);
                        tv_middle_menu_text.setEnabled(true);
                        DialogToast.dialogdismiss();
                        if (s == null) {
                            Toast.makeText(MainActivity.this, "获取活动信息失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Gson gson = new Gson();
                            CardActivitySignBean model = gson.fromJson(s, CardActivitySignBean.class);
                            // Code 1 with a true status means an active sign, and loadData fetches
                            // its details. Code 0, whatever the status, clears the cached card
                            // detail and opens SignActivity with an empty id and "0". Any other
                            // code shows the server message in a tip dialog.
                            if (model != null && model.isStatus()) {
                                if (model.getCode() == 1) {
                                    loadData(model.getData(), myDeviceId);
                                } else if (model.getCode() == 0) {
                                    DialogToast.dialogdismiss();
                                    isLoadOver = true;
                                    clearSignPreference();
                                    SignActivity.go(MainActivity.this, "", "0");
                                } else {
                                    DialogToast.dialogdismiss();
                                    isLoadOver = true;
                                    UiCommon.INSTANCE.showTipDialog(MainActivity.this, model.getMessage(), 2);
                                }
                            } else if (model != null) {
                                if (model.getCode() == 0) {
                                    DialogToast.dialogdismiss();
                                    isLoadOver = true;
                                    clearSignPreference();
                                    SignActivity.go(MainActivity.this, "", "0");
                                } else {
                                    DialogToast.dialogdismiss();
                                    isLoadOver = true;
                                    UiCommon.INSTANCE.showTipDialog(MainActivity.this, model.getMessage(), 2);
                                }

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
                        image_middle_menu_image.setEnabled(true);
                        tv_middle_menu_text.setEnabled(true);
                        isLoadOver = true;

                    }
                });

    }

    private void loadData(final CardActivitySignBean.DataBean result, String mobile_unique) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            params.put("zyzid", "");
        }

        // card_activityid comes from the is-sign result. mobile_unique is the cached MY_DEVICE_ID
        // that isSignActivity received.
        params.put("card_activityid", result.getCard_activityid());
        params.put("earth_lat", App.me.earth_lat + "");
        params.put("earth_lng", App.me.earth_lnt + "");
        params.put("mobile_unique", mobile_unique);

        OkGo.<String>post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.card_activity_detail))//
                .params(ZyhHttp.getPostRequest(params))//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s == null) {
                            Toast.makeText(MainActivity.this, "获取活动信息失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Gson gson = new Gson();
                            CardActivityDetailBean model = gson.fromJson(s, CardActivityDetailBean.class);
                            if (model != null && model.isStatus()) {
                                // The detail response carries no sign time of its own, so it is
                                // copied from the is-sign result before caching and navigation.
                                model.setSign_time(result.getSign_time());
                                if (model.getData() != null) {
                                    // Both objects are cached before SignResultActivity starts,
                                    // and only when detail data exists. A true status with null
                                    // data just dismisses the dialog.
                                    GsonTool.putIntoPreferrence("CARD_ACTIVITY_DETAIL", model.getData());
                                    GsonTool.putIntoPreferrence("CARD_ACTIVITY_SIGN_RESULT", model);
                                    SignResultActivity.go(MainActivity.this, model.card_activityid, model.getSign_time(),
                                            model.getSignid(),
                                            model.getHours_system(),
                                            model.getPoints(),
                                            model.getData().getTitle(),
                                            model.getData().getFinish_time(),
                                            model.getData().getCard_activityid(),
                                            model.getData().getSign_status()//活动状态
                                    );
                                }
                            } else {
                                Toast.makeText(MainActivity.this, "获取签到活动信息失败", Toast.LENGTH_SHORT).show();
                            }

                            DialogToast.dialogdismiss();
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                        isLoadOver = true;
                    }
                });
    }

    /**
     * Removes the cached CARD_ACTIVITY_DETAIL key from App.me's preferences before a fresh sign
     * flow starts.
     */
    public void clearSignPreference() {
        App.me.mSharedPreferences.edit().remove("CARD_ACTIVITY_DETAIL").commit();
    }

    public static void go(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passing 1 makes the next onResume rebuild all fragments. Extras are read only in onCreate,
     * so they take effect when this call creates the activity.
     */
    public static void go(Context context, int showflag) {
        Intent intent = new Intent(context, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("showflag", showflag);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The bean travels as a Serializable under "data", which onCreate reads and shows as a dialog.
     */
    public static void go(Context context, MyGTIntentService.PushJumpDataBean pushJumpDataBean) {
        Intent intent = new Intent(context, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", pushJumpDataBean);
        Log.e("cid", "MainActivity");
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * Replaces the list reference without touching the FragmentManager. Fragments added earlier
     * stay attached and hidden, and the new instances are added by switchFragment when first
     * shown.
     */
    private void initFragment(int flag) {

        fragments = new ArrayList<>();

        if (flag == 1) {
            fragments.add(new HomeViewController());
        } else {
            fragments.add(new HomeViewController2());
        }
        fragments.add(conversationListFragment);
        fragments.add(new GongyiShowViewController());
        fragments.add(new PersonalViewControler());

    }

    private void initView() {
        face_tips = findViewById(R.id.face_tips);
        message_num = findViewById(R.id.message_num);
        frameLayout = findViewById(R.id.frameLayout);
        rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
        lin_Radio = (LinearLayout) findViewById(R.id.lin_Radio);
        image_middle_menu_image = (ImageView) findViewById(R.id.image_middle_menu_image);
        tv_middle_menu_text = (TextView) findViewById(R.id.tv_middle_menu_text);
        image_middle_menu_image.setOnClickListener(this);
        tv_middle_menu_text.setOnClickListener(this);
        rg_tab.setOnCheckedChangeListener(this);
        // The face status request runs last so face_tips is already bound when its callback
        // updates the tip.
        getFaceStatus();
    }

    /**
     * Static so fragments or other screens can hide the bottom bar and middle button without a
     * reference to this activity.
     */
    public static void hideView() {
        lin_Radio.setVisibility(View.GONE);
        image_middle_menu_image.setVisibility(View.GONE);
        tv_middle_menu_text.setVisibility(View.GONE);
    }

    public static void showView() {
        if (lin_Radio != null) {
            lin_Radio.setVisibility(View.VISIBLE);
            image_middle_menu_image.setVisibility(View.VISIBLE);
            tv_middle_menu_text.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_middle_menu_image:
            case R.id.tv_middle_menu_text:
                // maincount counts taps for the permission dialog choice. For example, when logged
                // in without permission, tap 1 shows permission1Checker and tap 2 shows
                // permissionChecker. A login prompt resets it to 0.
                App.maincount++;
                //权限检测
                if (isLoadOver) {
                    if (!App.me.loginCenter2.isLoggedin()) {//判定是否登录
                        App.me.loginCenter2.logIn(this);
                        App.maincount = 0;
                    } else {
                        if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                            //没有所需的所有权限，那么这里就去发起请求获取这俩个权限。
                            if (App.maincount <= 1) {
                                permission1Checker.showDialog(this, "main", permissionChecker);
                            } else {
                                permissionChecker.showDialog();
                            }
                        } else {
                            //已经全部获取权限，那么执行相关操作
                            getDeviceIdentification();
                        }
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId) {

            case R.id.rb_home:// 首页
                position = 0;
                switchMiddleMenuNormal();

                break;
            case R.id.love_ranking:
                if (handlerFlag) {
                    handlerFlag = false;
                } else {
                    // A guest is sent to login and the radio group is re-checked to the previous
                    // home or showcase tab. That re-check fires this listener again for that tab.
                    // From position 1 or 3 nothing is re-checked.
                    if (!App.me.loginCenter2.isLoggedin()) {//判定是否登录
                        App.me.loginCenter2.logIn(this);
                        if (position == 0) {
                            group.check(R.id.rb_home);
                        } else if (position == 2) {
                            group.check(R.id.gongyi_show);
                        }
                        switchMiddleMenuNormal();
                        break;
                    }
                    position = 1;
                    face_tips.setVisibility(View.INVISIBLE);
                    switchMiddleMenuNormal();
                    // Message 1 is sent only on a real switch to the messages tab. Message 0
                    // follows in every case, including when handlerFlag is consumed.
                    if (ConversationListFragment.mHandler != null) {
                        ConversationListFragment.mHandler.sendEmptyMessage(1);
                    }
                }

                if (ConversationListFragment.mHandler != null) {
                    ConversationListFragment.mHandler.sendEmptyMessage(0);
                }

                break;
            case R.id.gongyi_show:
                position = 2;
                switchMiddleMenuNormal();

                break;
            case R.id.rb_me:
                if (handlerFlag) {
                    handlerFlag = false;
                } else {
                    if (!App.me.loginCenter2.isLoggedin()) {//判定是否登录
                        App.me.loginCenter2.logIn(this);
                        if (position == 0) {
                            group.check(R.id.rb_home);
                        } else if (position == 2) {
                            group.check(R.id.gongyi_show);
                        }
                        switchMiddleMenuNormal();
                    } else {
                        // The personal page is told to refresh (message 0) before it is shown.
                        position = 3;
                        if (PersonalViewControler.mHandler != null) {
                            PersonalViewControler.mHandler.sendEmptyMessage(0);
                        }
                        switchMiddleMenuNormal();
                    }
                }
                break;
            default:
                break;
        }
    }

    private Fragment getFragment(int position) {
        // Returns null only for a missing or empty list; a filled list needs position in 0 to 3,
        // or get throws.
        return fragments != null && fragments.size() > 0 ? fragments.get(position) : null;
    }


    private void switchFragment(Fragment fromFragment, Fragment nextFragment) {

        // mContext is updated before the null check, so a null next fragment records nothing as
        // current and leaves the old one visible.
        if (mContext != nextFragment) {
            mContext = nextFragment;
            if (nextFragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (!nextFragment.isAdded()) {    // 先判断是否被add过
                    if (fromFragment != null) {
                        transaction.hide(fromFragment);
                    }
                    // commitNowAllowingStateLoss runs the transaction synchronously and does not
                    // throw when state is already saved, so switches triggered by handlers while
                    // the activity is in the background still go through.
                    transaction.add(R.id.frameLayout, nextFragment).commitNowAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
                } else {
                    if (fromFragment != null) {
                        transaction.hide(fromFragment);
                    }
                    transaction.show(nextFragment).commitNowAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
                }

            }
        }
    }


    private void switchMiddleMenuNormal() {

        // The notice ticker is stopped and its position saved to App.pos on every tab change;
        // onResume or isSignActivity restart it from that saved value.
        if (HomeNoticeHeader.resultList != null) {
            if (HomeNoticeHeader.handler != null && HomeNoticeHeader.runnable != null) {
                HomeNoticeHeader.handler.removeCallbacks(HomeNoticeHeader.runnable);
                App.pos = HomeNoticeHeader.position;
            }
        }
        Fragment baseFragment = getFragment(position);


        switchFragment(mContext, baseFragment);


    }

    /**
     * Binds the push client id to the logged-in user id through the shared Volley queue. The
     * response message is only logged and failures printed, so registration problems never reach
     * the user.
     */
    private void regPush(String cid) {
        RegistPushRequest.Params params = new RegistPushRequest.Params();
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        params.clientid = cid;

        Type type = new TypeToken<RegistPushRequest.ResponseModel>() {
        }.getType();


        Request req = RequestFactory.instance().getPostRequest(RegistPushRequest.getUrl(), params, new ObjectResonseListener<RegistPushRequest.ResponseModel>(type) {


            @Override
            public void onReceiveResponseModel(RegistPushRequest.ResponseModel model) {
                Log.i("wtf", model.message);
            }

            @Override
            public void onRequestFailed(VolleyError error) {
                error.printStackTrace();
            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();

            }
        });

        req.setTag(TAG);
        if (App.me.mRequestQueue != null) {
            App.me.mRequestQueue.add(req);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A press more than 3000 ms after the last hint shows the hint, records the time
                // and consumes the event. For example, presses at t = 10000 and t = 11500 differ
                // by 1500, so the second finishes the activity.
                long secondTime = System.currentTimeMillis();
                if (secondTime - firstTime > 3000) {
                    DialogToast.showFailureToastShort("再按一次退出程序");
                    firstTime = secondTime;// 更新firstTime
                    return true;
                } else {
                    finish();
                }
                break;

        }
        return super.onKeyUp(keyCode, event);
    }

}
