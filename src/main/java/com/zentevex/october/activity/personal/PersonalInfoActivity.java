/*
 * Shows the logged-in volunteer's profile and sends each edit to the server. onCreate finds the
 * face-status views, reads any InfoBean passed in the intent, and starts three kinds of request:
 * loadData for the full profile, next for the ID number, and baseData for three picker lists. When
 * loadData succeeds it stores allInfoData. If no InfoBean arrived, getData fetches one first; then
 * setupView binds both beans and loadAuthLimitDays decides whether the certification row shows.
 * Edits go out as OkGo posts (update, free time) or as Volley requests (updateInfo, updateInfoSex,
 * updateAvatar). On success the Volley edits change index2Data and post a PersonInfoUpdtedEvent,
 * which onPersonInfoUpdated uses to re-run showView. The static handlers mHandler and faceHandler
 * are how other screens ask this one to reload or learn of face-status changes.
 */
package com.zentevex.october.activity.personal;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ch.ielse.view.SwitchView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.squareup.otto.Subscribe;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.FreeTimeAdapter;
import com.zentevex.october.bean.BasicDataBean;
import com.zentevex.october.bean.FaceStatusBean;
import com.zentevex.october.bean.PersonCenterBean;
import com.zentevex.october.bean.PersonInfoBean;
import com.zentevex.october.bean.PublicBean;
import com.zentevex.october.bean.PublicXiaopangBean;
import com.zentevex.october.bean.RePasswordBean;
import com.zentevex.october.bean.TokenBean;
import com.zentevex.october.face.FaceWebActivity;
import com.zentevex.october.fragment.PersonalViewControler;
import com.zentevex.october.pages.areafilter.OnAreaSelectedEvent;
import com.zentevex.october.pages.main.personal.ChangeInfoAcitvity;
import com.zentevex.october.pages.main.personal.ChangePwdActivity;
import com.zentevex.october.pages.main.personal.MyErweiCodeActivity;
import com.zentevex.october.pages.main.personal.PersonInfoUpdtedEvent;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.request.volunteer.ImprovePersonalInfo;
import com.zentevex.october.request.volunteer.PostAvatar;
import com.zentevex.october.util.AndroidBug5497Workaround;
import com.zentevex.october.util.BasisTimesUtils;
import com.zentevex.october.util.DateHelper;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.PickUtil;
import com.zentevex.october.util.SharedPreferencesUtils;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.util.photo.GetPhotoFromAlbum;
import com.zentevex.october.util.photo.PhotoCallBack;
import com.zentevex.october.util.photo.PhotoUtil;
import com.zentevex.october.view.CircleImageView;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.october.view.DialogPublicHeader;
import com.zentevex.october.view.MyGridView;
import com.zentevex.october.view.PoliticalPicker;
import com.zentevex.october.view.region_selection.CityPicker;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * <b>功能描述：</b>个人主页<br>
 */
public class PersonalInfoActivity extends ExActivity implements
        View.OnClickListener, PhotoCallBack {
    /**
     * Tag set on every Volley request this screen queues: the avatar, area and sex updates.
     */
    private static String TAG = PersonalInfoActivity.class.getName();
    private ImageView iv_sex;
    private TextView tvSex;
    /**
     * Key under which go(Context, InfoBean) stores the Serializable InfoBean; initData reads it
     * back from the intent extras.
     */
    public static final String BUNDLE_KEY_PERSON_INFO = "BUNDLE_KEY_PERSON_INFO";
    public static Handler mHandler;//收到消息后重新加载个人资料
    private TextView tvNickname;
    private TextView tvMotto;
    private CircleImageView imv_avatar;
    private PhotoUtil photoUtil;
    private TextView tvUsername;
    private TextView tvName;
    private TextView TvRegDate;
    private TextView tvMobile;
    private TextView tvDialNumber;
    private TextView tvAddress, tvArea;
    private LinearLayout llWorkState, llhighestEdu, llStudyNum, llIdConfirm, llIdConfirmed;
    private RelativeLayout llplace;
    private TextView tvNoConfirm, tvConfirming, tvWorkState, tvhighestEdu, tvplace, tvStudyNum;
    private ImageView ivName;
    private ImageView ivUsername;
    private Dialog dialog;
    private DialogPublicHeader dialogPublicHeader;
    private Dialog sexDialog;
    private PermissionChecker permissionChecker;
    LinearLayout ll_freetime, ll_political_status, ll_sex;
    private TextView tv_political_status;
    private TextView tvBr, vcode;
    private ImageView vcode_icon;
    private LinearLayout vcode_ll;
    /**
     * Summary bean, taken from the intent or fetched by getData. setupView and showView read it,
     * local edits write into it, and it is the payload of each PersonInfoUpdtedEvent this screen
     * posts. Whether it is null decides if loadData goes through getData.
     */
    private PersonCenterBean.InfoBean index2Data;
    TextView tips_nor;
    private String idCardTypeString;
    private SwitchView switchView;

    /**
     * Last response of getFaceStatus. It stays null until the first reply arrives, so taps on the
     * face row do nothing before that.
     */
    FaceStatusBean faceStatusModel;
    /**
     * freetime and servicearea are replaced by allInfoData's lists each time setupView runs.
     */
    List<String> freetime = new ArrayList<>();
    List<PersonInfoBean.DataBean.ServiceareaBean> servicearea = new ArrayList<>();
    /**
     * list holds the 21 flag cells of the free-time grid, three rows of seven days; listtime holds
     * the seven "day_flag_flag_flag" strings built on submit.
     */
    List<String> list = new ArrayList<String>();
    List<String> listtime = new ArrayList<String>();
    /**
     * Comma-joined free-time string sent as the "freetime" parameter, rebuilt from empty on every
     * submit.
     */
    String updataFreetime = "";
    String newAvatarUrl, label;
    /**
     * Full profile from loadData. setupView, showView, loadAuthLimitDays and most onClick cases
     * use it directly, so they rely on a successful loadData having run first.
     */
    private PersonInfoBean.DataBean allInfoData;
    private LinearLayout lin_face;
    private ImageView face_status_img;
    private TextView face_tips;
    private LinearLayout ll_face_tips;

    /**
     * Replaces the static faceHandler with a handler bound to the main thread; its handleMessage
     * only defers to Handler's default handling.
     */
    public void getFaseHandler() {
        faceHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
    }

    public static Handler faceHandler;

    //收到消息时重新加载数据
    public void getOrderHandler() {
        // Created in onCreate on the main thread, so a message posted from any screen re-runs
        // loadData on the UI thread. The message contents are ignored.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                loadData();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. switchView must be found before initData adds its listener, and the
        // handlers must exist before other screens can post to them. The requests then run at the
        // same time and their replies can arrive in any order.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info2);
        permissionChecker = new PermissionChecker(this);
        permissionChecker.setTitle(getString(R.string.check_info_title));
        permissionChecker.setMessage(getString(R.string.check_info_message));

        getOrderHandler();
        getFaseHandler();
        tips_nor = (TextView) findViewById(R.id.tips_nor);
        switchView = (SwitchView) findViewById(R.id.switch_view);
        lin_face = (LinearLayout) findViewById(R.id.lin_face);
        ll_face_tips = (LinearLayout) findViewById(R.id.ll_face_tips);
        face_tips = (TextView) findViewById(R.id.face_tips);
        face_status_img = (ImageView) findViewById(R.id.face_status_img);
        // Reads the intent bean and adds the switch listener; it uses switchView, so it must come
        // after the findViewById calls above.
        initData();
        // Fetches the ID number into idCardNum. A non-"0000" reply closes the screen.
        next();
        loadData();
        // Each call fills its own picker list, keyed by the type code. A picker opened before its
        // reply arrives shows the empty initial list.
        baseData("political");
        baseData("practitionerstype");
        baseData("educationtype");
    }

    @Override
    protected void onRestart() {
        // Reloads when the user comes back from an edit screen such as ChangeInfoAcitvity, so
        // values changed there show up.
        super.onRestart();
        loadData();
    }

    //获取基础数据
    private void baseData(final String code) {
        // Same zyzid rule as the other requests: the stored login id is sent unless it is empty or
        // the literal text "null", in which case an empty id is sent.
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(App.me.mSharedPreferences
                .getString("KEY_LOGIN_INFO2", null))
                && !App.me.mSharedPreferences
                .getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", App.me.mSharedPreferences
                    .getString("KEY_LOGIN_INFO2", null));
        } else {
            params.put("zyzid", "");
        }
        params.put("typecode", code);
        OkGo.<String>post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.other_basic_data))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s != null) {
                            Gson gson = new Gson();
                            // The response is read only when the status flag is true; a failed or
                            // unsuccessful reply leaves the earlier list in place.
                            BasicDataBean model = gson.fromJson(s, BasicDataBean.class);
                            if (model.isStatus()) {

                                // The code captured from the call decides which field gets the
                                // data. Any other code is parsed but stored nowhere.
                                switch (code) {
                                    case "political":
                                        dataBeanList = model.getData();
                                        break;
                                    case "practitionerstype":
                                        workBeanList = model.getData();
                                        break;
                                    case "educationtype":
                                        highestEduList = model.getData();
                                        break;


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

    private String limitDays;

    //获取实名认证期限天数
    private void loadAuthLimitDays() {
        // Reads a day limit that decides whether uncertified users see the certification entry.
        // For example, value "30" gives 30 × 24 × 3600 × 1000 = 2,592,000,000 ms. Because days is
        // a Long, that product is computed in long arithmetic and added to createtime × 1000.
        HashMap<String, String> params = new HashMap<>();
        params.put("code", "sys.authen.limit.days");

        OkGo.<String>post(App.VMS_URL + App.me.getResources().getString(R.string.get_basic_static_value))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s != null) {
                            Gson gson = new Gson();
                            Bean bean = gson.fromJson(s, Bean.class);
                            // As in the rest of this screen, errCode "0000" marks success. Calling
                            // equals on the literal constant first avoids an exception when
                            // errCode is null.
                            if (!TextUtils.isEmpty(bean.getErrCode()) && bean.getErrCode().equals("0000")) {
                                limitDays = bean.getValue();
                                if (!TextUtils.isEmpty(limitDays)) {
                                    // Long.valueOf expects a decimal integer string and throws
                                    // NumberFormatException otherwise.
                                    Long days = Long.valueOf(limitDays);
                                    // This runs only after loadData has stored allInfoData,
                                    // because loadAuthLimitDays is called solely from the loadData/getData
                                    // success paths. The visibility rule applies only while
                                    // iscertification is 0.
                                    if (allInfoData.getIscertification() == 0) {
                                        //证件类型为1且注册未超过期限天数时隐藏认证入口
                                        if (allInfoData.getIdcardtype() == 1 && new Date().getTime() < (allInfoData.getCreatetime() * 1000L + days * 24 * 3600 * 1000L)) {
                                            // The divider and the entry row are hidden together,
                                            // so the list shows no stray line.
                                            findViewById(R.id.line).setVisibility(View.GONE);
                                            llIdConfirm.setVisibility(View.GONE);
                                        } else {
                                            findViewById(R.id.line).setVisibility(View.VISIBLE);
                                            llIdConfirm.setVisibility(View.VISIBLE);


                                        }
                                    }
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
                        // Dismisses any loading dialog still open, since this call is made from
                        // loadData and getData, which open one.
                        DialogToast.dialogdismiss();
                    }
                });
    }


    /**
     * 更新用户信息
     */
    private void update(final String type, String value) {
        // Posts one field, with type as the parameter name and value as its value, such as
        // update("job", code). Callers set the label text before calling. On success this method
        // changes nothing; on failure it only shows the server message, and the label keeps the
        // new text.
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(App.me.mSharedPreferences
                .getString("KEY_LOGIN_INFO2", null))
                && !App.me.mSharedPreferences
                .getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", App.me.mSharedPreferences
                    .getString("KEY_LOGIN_INFO2", null));
        } else {
            params.put("zyzid", "");
        }
        params.put(type, value);
        OkGo.<String>post(App.VMS_URL + App.me.getResources().getString(R.string.volunteer_updateInfo))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s != null) {
                            Gson gson = new Gson();
                            PublicBean model = gson.fromJson(s, PublicBean.class);
                            // Comparing from the "0000" literal keeps a null errCode from
                            // throwing; a null errCode counts as failure.
                            if (!("0000").equals(model.getErrCode())) {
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
                    }
                });
    }

    /**
     * Reads the InfoBean that go(Context, InfoBean) put in the extras. With no extras, index2Data
     * stays null and loadData then calls getData.
     */
    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            index2Data = (PersonCenterBean.InfoBean) bundle
                    .getSerializable(BUNDLE_KEY_PERSON_INFO);
        }

        AndroidBug5497Workaround.assistActivity(this);

        // Used by the avatar row and by the permission result to open the photo source dialog.
        photoUtil = new PhotoUtil(this);

        // Each toggle sends one request. setPhoneAsLoginAccount then sets the switch to match the
        // server's answer.
        switchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                setPhoneAsLoginAccount(true);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                setPhoneAsLoginAccount(false);
            }
        });
    }

    /**
     * Shows a loading dialog and posts the token and zyzid. If the reply is not "0000", the switch
     * goes back to !open and the message is shown; if it is, toggleSwitch(open) confirms the new
     * state. The dialog is closed at the end of onSuccess, even for a null body, and in onError.
     */
    private void setPhoneAsLoginAccount(final boolean open) {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        OkGo.<String>post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.set_flag))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s != null) {
                            Gson gson = new Gson();
                            PublicBean sa = gson.fromJson(s, PublicBean.class);
                            if (!sa.getErrCode().equals("0000")) {
                                switchView.setOpened(!open);
                                DialogToast.showFailureToastShort(sa.getMessage());
                            } else {
                                switchView.toggleSwitch(open);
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
     * Loads the full profile into allInfoData. Calls come from onCreate, onRestart and mHandler
     * messages, so setupView runs again each time and finds the views and sets the click listeners
     * anew.
     */
    private void loadData() {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(App.me.mSharedPreferences
                .getString("KEY_LOGIN_INFO2", null))
                && !App.me.mSharedPreferences
                .getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", App.me.mSharedPreferences
                    .getString("KEY_LOGIN_INFO2", null));
        } else {
            params.put("zyzid", "");
        }


        OkGo.<String>post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.zyz_all_info))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Closed at the start of onSuccess and again at the end, so the dialog is
                        // gone even when a later step stops early.
                        DialogToast.dialogdismiss();
                        if (s != null) {
                            Gson gson = new Gson();
                            PersonInfoBean model = gson.fromJson(s, PersonInfoBean.class);
                            if (model.isStatus()) {
                                allInfoData = model.getData();

                                tips_nor.setText(allInfoData.getLabel_name());
                                // When no summary bean came through the intent, getData must fetch
                                // it before the view can bind; otherwise binding and the day-limit
                                // check start now.
                                if (index2Data == null) {
                                    getData();
                                } else {
                                    setupView();
                                    loadAuthLimitDays();
                                }


                            } else {
                                // status false shows the server message and leaves allInfoData as
                                // it was, which stays null on the first load.
                                DialogToast.showFailureToastShort(model.getMessage());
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
     * 获取个人信息
     */
    private void getData() {

        // When the user is not logged in, this only starts the login flow. setupView and
        // loadAuthLimitDays then never run for this load.
        if (!App.me.loginCenter2.isLoggedin()) {
            App.me.loginCenter2.logIn(this);
        } else {
            HashMap<String, String> params = new HashMap<>();
            // Unlike the other requests, the stored id is sent as read, even when it is null or
            // the text "null".
            params.put("zyzid", App.me.mSharedPreferences
                    .getString("KEY_LOGIN_INFO2", null));

            OkGo.<String>post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.zyz_index))
                    .tag(this)
                    .params(ZyhHttp.getPostRequest(params))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            if (s != null) {
                                Gson gson = new Gson();
                                PersonCenterBean model = gson.fromJson(s, PersonCenterBean.class);
                                if (model.isStatus()) {
                                    // The fetched bean is kept, so later reloads through loadData
                                    // skip this request.
                                    index2Data = model.getInfo();
                                    setupView();
                                    loadAuthLimitDays();
                                } else {
                                    Toast.makeText(PersonalInfoActivity.this, "获取个人资料失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            Toast.makeText(PersonalInfoActivity.this, "获取个人资料失败", Toast.LENGTH_SHORT).show();

                        }
                    });


        }
    }

    /**
     * 获取自测题
     */
    private void etisQuestion() {
        // Checks the security-question state under the "volunteerid" parameter. A "0000" reply
        // opens GetisQuestionAcitivity and any other reply opens SecurityActivity. A network error
        // or a null body opens nothing.
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(App.me.mSharedPreferences
                .getString("KEY_LOGIN_INFO2", null))
                && !App.me.mSharedPreferences
                .getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("volunteerid", App.me.mSharedPreferences
                    .getString("KEY_LOGIN_INFO2", null));
        } else {
            params.put("volunteerid", "");
        }

        OkGo.<String>post(App.VMS_URL + App.me.getResources().getString(R.string.volunteer_getis_question))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s != null) {
                            Gson gson = new Gson();
                            PublicBean model = gson.fromJson(s, PublicBean.class);
                            if (("0000").equals(model.getErrCode())) {
                                Intent intent = new Intent(
                                        PersonalInfoActivity.this,
                                        GetisQuestionAcitivity.class);
                                startActivity(intent);
                            } else {
                                SecurityActivity.go(PersonalInfoActivity.this);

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
     * Binds allInfoData and index2Data to the views and sets all the row click listeners.
     * allInfoData is used at once, so this needs a finished loadData; the index2Data part is
     * skipped when that bean is null.
     */
    private void setupView() {
        //初始化导航栏
        CustomNavView customNav = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(customNav);
        customNavBar(customNav);
        label = allInfoData.getLabel();
        freetime = allInfoData.getFreetime();
        servicearea = allInfoData.getServicearea();
        vcode = (TextView) findViewById(R.id.vcode);
        vcode_ll = (LinearLayout) findViewById(R.id.vcode_ll);
        imv_avatar = (CircleImageView) findViewById(R.id.imv_avatar);
        tvNickname = (TextView) findViewById(R.id.tvNickname);
        tvMotto = (TextView) findViewById(R.id.tvMotto);
        tvUsername = (TextView) findViewById(R.id.tvUsername);
        tvName = (TextView) findViewById(R.id.tvName);
        TvRegDate = (TextView) findViewById(R.id.reg_date);
        vcode_icon = (ImageView) findViewById(R.id.vcode_icon);


        tvBr = (TextView) findViewById(R.id.tvbr);
        // Routing by face status. status -1 opens FaceWebActivity with "first". Otherwise
        // authStatus -1 or 1 opens FaceActiveSuccessActivity and authStatus 0 or 2 opens
        // FaceCheckSubmitSuccessActivity. Each screen gets the beans as JSON extras. Other
        // authStatus values open nothing but still notify the handler.
        lin_face.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (faceStatusModel != null && "0000".equals(faceStatusModel.getErrCode())) {
                    if (faceStatusModel.getStatus() == -1) {
                        Intent intent = new Intent(PersonalInfoActivity.this, FaceWebActivity.class);
                        intent.putExtra("personData", new Gson().toJson(allInfoData));
                        intent.putExtra("status", "first");
                        startActivity(intent);

                    } else if (faceStatusModel.getAuthStatus() == -1) {
                        Intent intent = new Intent(PersonalInfoActivity.this, FaceActiveSuccessActivity.class);
                        intent.putExtra("faceStatusModel", new Gson().toJson(faceStatusModel));
                        intent.putExtra("personData", new Gson().toJson(allInfoData));
                        startActivity(intent);
                    } else if (faceStatusModel.getAuthStatus() == 0) {
                        Intent intent = new Intent(PersonalInfoActivity.this, FaceCheckSubmitSuccessActivity.class);
                        intent.putExtra("faceStatusModel", new Gson().toJson(faceStatusModel));
                        intent.putExtra("personData", new Gson().toJson(allInfoData));
                        startActivity(intent);
                    } else if (faceStatusModel.getAuthStatus() == 1) {
                        Intent intent = new Intent(PersonalInfoActivity.this, FaceActiveSuccessActivity.class);
                        intent.putExtra("faceStatusModel", new Gson().toJson(faceStatusModel));
                        intent.putExtra("personData", new Gson().toJson(allInfoData));
                        startActivity(intent);
                    } else if (faceStatusModel.getAuthStatus() == 2) {
                        Intent intent = new Intent(PersonalInfoActivity.this, FaceCheckSubmitSuccessActivity.class);
                        intent.putExtra("faceStatusModel", new Gson().toJson(faceStatusModel));
                        intent.putExtra("personData", new Gson().toJson(allInfoData));
                        startActivity(intent);

                    }
                    // Once the "0000" check passes, PersonalViewControler's face handler is told
                    // with what = 1, whichever branch ran.
                    if (PersonalViewControler.faceHandler != null) {
                        PersonalViewControler.faceHandler.sendEmptyMessage(1);
                    }
                }
            }
        });
        TextView tvNation = (TextView) findViewById(R.id.tvNation);
        TextView view1 = (TextView) findViewById(R.id.tvCard_tip);
        TextView tvCard = (TextView) findViewById(R.id.tvCard);
        tvSex = (TextView) findViewById(R.id.tvSex);
        iv_sex = (ImageView) findViewById(R.id.iv_sex);
        tv_political_status = (TextView) findViewById(R.id.tv_political_status);

        tvMobile = (TextView) findViewById(R.id.tvMobile);
        tvDialNumber = (TextView) findViewById(R.id.tvDialNumber);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvArea = (TextView) findViewById(R.id.tvArea);
        ivName = (ImageView) findViewById(R.id.ivName);
        ivUsername = (ImageView) findViewById(R.id.ivUsername);
        ll_freetime = (LinearLayout) findViewById(R.id.ll_freetime);

        llWorkState = (LinearLayout) findViewById(R.id.working_state);
        llhighestEdu = (LinearLayout) findViewById(R.id.highest_education);
        llplace = (RelativeLayout) findViewById(R.id.place);
        llStudyNum = (LinearLayout) findViewById(R.id.ll_study_num);
        llIdConfirm = (LinearLayout) findViewById(R.id.ll_id_confirm);//进入认证页面
        llIdConfirmed = (LinearLayout) findViewById(R.id.ll_id_confirmed);//进入认证成功页面
        tvNoConfirm = (TextView) findViewById(R.id.tv_id_no_confirm);
        tvConfirming = (TextView) findViewById(R.id.tv_id_confirming);

        tvWorkState = (TextView) findViewById(R.id.tv_working_state);
        tvhighestEdu = (TextView) findViewById(R.id.tv_highest_education);
        tvplace = (TextView) findViewById(R.id.tv_place);
        tvStudyNum = (TextView) findViewById(R.id.tv_study_num);
        // iscertification 0 shows only the not-certified label, 1 the certified row and 2 the
        // in-progress label. Any other value leaves all three as they were.
        switch (allInfoData.getIscertification()) {
            case 0:
                llIdConfirmed.setVisibility(View.GONE);
                tvConfirming.setVisibility(View.GONE);
                tvNoConfirm.setVisibility(View.VISIBLE);
                break;
            case 1:
                llIdConfirmed.setVisibility(View.VISIBLE);
                tvConfirming.setVisibility(View.GONE);
                tvNoConfirm.setVisibility(View.GONE);
                break;
            case 2:
                llIdConfirmed.setVisibility(View.GONE);
                tvConfirming.setVisibility(View.VISIBLE);
                tvNoConfirm.setVisibility(View.GONE);
                break;
            default:
                break;
        }


        if (index2Data != null) {
            if (!TextUtils.isEmpty(index2Data.getVcode())) {
                vcode.setText(index2Data.getVcode());

            } else {
                vcode.setText("");

            }
            //证件类型
            if (!TextUtils.isEmpty(index2Data.getCredentials_type())) {

                // Credential codes "1" to "5" set idCardTypeString, the nation label and
                // isMainLand, which is true only for "1". A non-empty code outside that range
                // changes neither the label nor isMainLand.
                if ("2".equalsIgnoreCase(index2Data.getCredentials_type())) {
                    idCardTypeString = "护照";
                    tvNation.setText("护照");
                    iv_sex.setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_sex).setOnClickListener(this);

                    // Passports skip the else-branch below, so the verification code row keeps
                    // index2Data's value and its click setup.
                    isMainLand = false;

                } else {
                    if ("1".equalsIgnoreCase(index2Data.getCredentials_type())) {
                        idCardTypeString = "居民身份证";
                        tvNation.setText("居民身份证");
                        isMainLand = true;

                    } else if ("3".equalsIgnoreCase(index2Data.getCredentials_type())) {
                        idCardTypeString = "香港居民身份证";
                        tvNation.setText("香港居民身份证");
                        isMainLand = false;
                    } else if ("4".equalsIgnoreCase(index2Data.getCredentials_type())) {
                        idCardTypeString = "澳门居民身份证";
                        tvNation.setText("澳门居民身份证");
                        isMainLand = false;

                    } else if ("5".equalsIgnoreCase(index2Data.getCredentials_type())) {
                        idCardTypeString = "台湾身份证";
                        tvNation.setText("台湾身份证");
                        isMainLand = false;
                    }

                    // For every non-passport code, the row shows allInfoData's code, hides its
                    // arrow and drops its click listener.
                    vcode.setText("" + allInfoData.getVcode());
                    vcode_icon.setVisibility(View.INVISIBLE);
                    vcode_ll.setOnClickListener(null);
                }


            } else {
                tvNation.setText("");
            }

            if (!TextUtils.isEmpty(allInfoData.getJobName())) {
                tvWorkState.setText(allInfoData.getJobName());
            }
            if (!TextUtils.isEmpty(allInfoData.getEducationName())) {
                tvhighestEdu.setText(allInfoData.getEducationName());
            }
            if (!TextUtils.isEmpty(allInfoData.getUnit())) {
                tvplace.setText(allInfoData.getUnit());
            }
            if (!TextUtils.isEmpty(allInfoData.getStudentid())) {
                tvStudyNum.setText(allInfoData.getStudentid());
            }


            if (!TextUtils.isEmpty(allInfoData.getIdcard())) {
                tvCard.setText(allInfoData.getIdcard());
            } else {
                tvCard.setText("");
            }

            // Only "男" or "1" gives 男; anything else, including null or empty, gives 女.
            if (!"男".equals(index2Data.getSex()) && !"1".equals(index2Data.getSex())) {
                tvSex.setText("女");
            } else {
                tvSex.setText("男");
            }

            // A birthday must be exactly eight characters, yyyyMMdd. For example "19900305" parses
            // to 1990, 3 and 5 and shows as "1990-03-05". Any other length leaves the text blank
            // and starts the date picker at January 1 of the current year. Non-digit characters
            // make parseInt throw.
            if (TextUtils.isEmpty(allInfoData.getBirthday()) || allInfoData.getBirthday().length() != 8) {
                brYear = Calendar.getInstance().get(Calendar.YEAR);
                brMobth = 1;
                brDay = 1;
                tvBr.setText("");


            } else {
                brYear = Integer.parseInt(allInfoData.getBirthday().substring(0, 4));
                brMobth = Integer.parseInt(allInfoData.getBirthday().substring(4, 6));
                brDay = Integer.parseInt(allInfoData.getBirthday().substring(6, 8));
                tvBr.setText(brYear + (("" + brMobth).length() == 1 ? "-0" + brMobth : "-" + brMobth) + (("" + brDay).length() == 1 ? "-0" + brDay : "-" + brDay));
            }
            // Sex and birthday get their arrows and click listeners only when isMainLand is false.
            // Passports have already been given the sex listener above.
            if (isMainLand == false) {
                iv_sex.setVisibility(View.VISIBLE);
                findViewById(R.id.iv_br).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_sex).setOnClickListener(this);
                findViewById(R.id.ll_br).setOnClickListener(this);
            }
            // showView sets the name row from index2Data, and the lines after this call then set
            // it again from allInfoData.
            showView();
        }
        // The photo dialog opens only when both PERMISSIONS are granted. Otherwise permissions are
        // requested and onRequestPermissionsResult continues the flow.
        findViewById(R.id.llHead).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                    permissionChecker.requestPermissions();
                } else {
                    photoUtil.showPhotoDialog();
                }

            }
        });

        ll_political_status = (LinearLayout) findViewById(R.id.ll_political_status);
        findViewById(R.id.llNickname).setOnClickListener(this);
        findViewById(R.id.llMotto).setOnClickListener(this);
        findViewById(R.id.llChangePwd).setOnClickListener(this);
        findViewById(R.id.llMyErWei).setOnClickListener(this);
        findViewById(R.id.llMobile).setOnClickListener(this);
        findViewById(R.id.llDialNumber).setOnClickListener(this);
        findViewById(R.id.llAddress).setOnClickListener(this);
        findViewById(R.id.llArea).setOnClickListener(this);
        findViewById(R.id.llService).setOnClickListener(this);
        findViewById(R.id.llServiceArea).setOnClickListener(this);
        findViewById(R.id.service_tag).setOnClickListener(this);
        findViewById(R.id.security).setOnClickListener(this);

        ll_political_status.setOnClickListener(this);
        ll_freetime.setOnClickListener(this);
        llhighestEdu.setOnClickListener(this);
        llplace.setOnClickListener(this);
        llWorkState.setOnClickListener(this);
        llStudyNum.setOnClickListener(this);
        llIdConfirm.setOnClickListener(this);
        // Overrides the real_name text that showView just set. Later showView runs, from an event
        // or from updateInfo, set it back from index2Data.
        if (!TextUtils.isEmpty(allInfoData.getName())) {
            tvName.setText(allInfoData.getName());
        } else {
            tvName.setText("");
        }

        // The final rule for the name row after setupView: it is clickable, with its arrow shown,
        // only when certified (1), where onClick shows the success screen.
        findViewById(R.id.llName).setOnClickListener(1 == allInfoData.getIscertification() ? (View.OnClickListener) this : null);

        ivName.setVisibility(1 == allInfoData.getIscertification() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 0 is the one handled. If all permissions were granted, the photo dialog opens; if
        // not, the checker's explanation dialog shows with its title and message from onCreate.
        switch (requestCode) {
            case 0:
                if (!permissionChecker.hasAllPermissionsGranted(grantResults)) {
                    permissionChecker.showDialog();
                } else {
                    photoUtil.showPhotoDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies index2Data into the text views, using "" for any empty field, so a reloaded bean also
     * clears stale values. It does nothing when index2Data is null.
     */
    private void showView() {
        if (index2Data != null) {
            if (!TextUtils.isEmpty(index2Data.getAvatar())) {
                imageLoader.displayImage(index2Data.getAvatar(), imv_avatar,
                        App.me.options);
            } else {
                imv_avatar.setImageResource(R.mipmap.default_head_icon);
            }

            if (!TextUtils.isEmpty(index2Data.getNickname())) {
                tvNickname.setText(index2Data.getNickname());
            } else {
                tvNickname.setText("");
            }

            if (!TextUtils.isEmpty(index2Data.getDescription())) {
                tvMotto.setText(index2Data.getDescription());
            } else {
                tvMotto.setText("");
            }

            if (!TextUtils.isEmpty(index2Data.getMobile())) {
                tvMobile.setText(index2Data.getMobile());
            } else {
                tvMobile.setText("");
            }

            if (!TextUtils.isEmpty(index2Data.getTel())) {
                tvDialNumber.setText(index2Data.getTel());
            } else {
                tvDialNumber.setText("");
            }
            if (!TextUtils.isEmpty(allInfoData.getPolitical_name())) {

                tv_political_status.setText(allInfoData.getPolitical_name());
            } else {
                tv_political_status.setText("");
            }
            if (!TextUtils.isEmpty(index2Data.getCurrent_address())) {
                tvAddress.setText(index2Data.getCurrent_address());
            } else {
                tvAddress.setText("");
            }
            // The area text shows only when province, city and county names are all present,
            // joined with no separator. A province-only bean still sets select_provincename, which
            // CityPicker uses to preselect.
            if (!TextUtils.isEmpty(index2Data.getProvince_name())) {
                select_provincename = index2Data.getProvince_name();
                if (!TextUtils.isEmpty(index2Data.getCity_name())) {
                    select_cityname = index2Data.getCity_name();
                    if (!TextUtils.isEmpty(index2Data.getCounty_name())) {
                        select_countyname = index2Data.getCounty_name();
                        tvArea.setText(index2Data.getProvince_name() + index2Data.getCity_name() + index2Data.getCounty_name());


                    } else {
                        tvArea.setText("");
                    }
                } else {
                    tvArea.setText("");
                }
            } else {
                tvArea.setText("");
            }

            // A set username cannot be changed: the row loses its listener and arrow. An empty one
            // stays editable through onClick.
            if (!TextUtils.isEmpty(index2Data.getUsername())) {
                tvUsername.setText(index2Data.getUsername());
                ivUsername.setVisibility(View.INVISIBLE);
                findViewById(R.id.llUsername).setOnClickListener(null);
            } else {
                tvUsername.setText("");
                ivUsername.setVisibility(View.VISIBLE);
                findViewById(R.id.llUsername).setOnClickListener(this);
            }

            if (!TextUtils.isEmpty(index2Data.getReal_name())) {
                tvName.setText(index2Data.getReal_name());
                ivName.setVisibility(View.INVISIBLE);
                findViewById(R.id.llName).setOnClickListener(null);
            } else {
                tvName.setText("");
                ivName.setVisibility(View.VISIBLE);
                findViewById(R.id.llName).setOnClickListener(this);
            }

            // With no createtime, a zyzid longer than 10 characters whose first 10 characters are
            // all digits is used as the registration time. For example "1500000000ab" gives
            // 1500000000 for DateHelper.formatDateS. A shorter zyzid clears the date; a longer
            // non-digit one leaves it as it was.
            if (TextUtils.isEmpty(index2Data.getCreatetime())) {
                if (index2Data.getZyzid() != null && index2Data.getZyzid().length() > 10) {
                    String regdatetime = index2Data.getZyzid().substring(0, 10);
                    String reg = "[0-9]{10}";
                    boolean isnubnerstr = Pattern.matches(reg, regdatetime);
                    if (isnubnerstr) {
                        String regDate = DateHelper.formatDateS(Long.parseLong(regdatetime));
                        TvRegDate.setText(regDate);
                    }


                } else {
                    TvRegDate.setText("");

                }
            } else {
                // A createtime that is not exactly 10 digits leaves the date text unchanged.
                String reg = "[0-9]{10}";
                boolean isnubnerstr = Pattern.matches(reg, index2Data.getCreatetime());
                if (isnubnerstr) {
                    String regDate = DateHelper.formatDateS(Long.parseLong(index2Data.getCreatetime()));
                    TvRegDate.setText(regDate);
                }
            }


        }

    }

    @Override
    public void onClick(final View v) {
        // A new full-screen dialog is put in the dialog field on every click. Only the free-time
        // case fills and shows it.
        dialog = new Dialog(this, R.style.Dialog_Fullscreen) {
            @Override
            public void dismiss() {
                super.dismiss();

            }
        };
        switch (v.getId()) {
            case R.id.llChangePwd:
                ChangePwdActivity.go(this);
                break;
            case R.id.llNickname:
                ChangeInfoAcitvity.go(this, index2Data, "修改昵称");
                break;
            case R.id.llMotto:
                //个人签名
                ChangeInfoAcitvity.go(this, index2Data, "公益宣言");
                break;
            case R.id.service_tag:
                ServiceTagActivity.go(this, allInfoData.getLabel());
                break;
            case R.id.security:
                etisQuestion();
                break;
            case R.id.llUsername:
                // The username row opens the editor only while the username is empty; setupView
                // and showView also remove the listener once it is set.
                if (TextUtils.isEmpty(index2Data.getUsername())) {
                    ChangeInfoAcitvity.go(this, index2Data, "用户名");
                }
                break;

            case R.id.llName:
                switch (allInfoData.getIscertification()) {
                    case 1:
                        UIHelper.showIdConfirmSuccess(this, index2Data, allInfoData.getIdcard(), idCardTypeString);
                        break;
                    default:
                        break;
                }


                break;
            case R.id.ll_id_confirm:
                // States 0 and 2 open CertificationIdAcitvity with the matching mode string. State
                // 1 shows the success screen with idCardNum from next(), which stays "" unless
                // that reply had an ID of at least 18 characters.
                switch (allInfoData.getIscertification()) {
                    case 0:
                        CertificationIdAcitvity.go(this, allInfoData.getIdcard(), "0", idCardTypeString);
                        break;
                    case 1:

                        UIHelper.showIdConfirmSuccess(this, index2Data, idCardNum, idCardTypeString);
                        break;
                    case 2:
                        CertificationIdAcitvity.go(this, allInfoData.getIdcard(), "2", idCardTypeString);

                        break;
                    default:
                        break;
                }


                break;

            case R.id.ll_sex:
                // Built once and reused. This activity is passed as its listener; the sex_man and
                // women_sex cases below send the choice and close it.
                if (sexDialog == null) {
                    sexDialog = UiCommon.INSTANCE.showSexDialog(PersonalInfoActivity.this, this);
                }
                sexDialog.show();
                break;
            case R.id.ll_br:

                BasisTimesUtils.showDatePickerDialog(this, true, "请选择出生日期", brYear, brMobth, brDay, new BasisTimesUtils.OnDatePickerListener() {
                    @Override
                    public void onConfirm(int year, int month, int dayOfMonth) {
                        // The label is written unpadded, while the value sent is padded. For
                        // example 1990, 3, 5 shows "1990-3-5" and sends "19900305", the
                        // eight-character form setupView expects.
                        tvBr.setText(year + "-" + month + "-" + dayOfMonth);

                        brYear = year;
                        brMobth = month;
                        brDay = dayOfMonth;
                        update("birthday", brYear + "" + ((brMobth + "").length() == 1 ? "0" + brMobth : brMobth + "") + ((brDay + "").length() == 1 ? "0" + brDay : brDay + ""));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.ll_political_status:
                ll_political_status.setClickable(false);
                final PoliticalPicker orgPicker1 = new PoliticalPicker.Builder(PersonalInfoActivity.this)
                        .textSize(16)
                        .titleTextColor("#000000")
                        .backgroundPop(0xa0000000)
                        .title("请选择政治面貌")
                        .team(dataBeanList)
                        .textColor(Color.parseColor("#000000"))
                        .provinceCyclic(false)
                        .visibleItemsCount(7)
                        .itemPadding(10)
                        .build();
                orgPicker1.show();
                ll_political_status.setClickable(true);
                orgPicker1.setOnCityItemClickListener(new PoliticalPicker.OnCityItemClickListener() {

                    @Override
                    public void onSelected(String... citySelected) {
                        // The picker returns the display name at index 0 and the code at index 1.
                        // The name goes into allInfoData and the label, and the code is sent as
                        // "political".
                        allInfoData.setPolitical_name(citySelected[0]);
                        tv_political_status.setText(citySelected[0]);
                        update("political", citySelected[1]);

                    }

                    @Override
                    public void onCancel() {
                    }
                });

                break;

            case R.id.llMyErWei:
                // Opens the QR screen for the credential number in index2Data.
                MyErweiCodeActivity.go(this, index2Data.getCredentials_no());
                break;
            case R.id.llMobile:
                // The mobile row opens the login-account screen rather than ChangeInfoAcitvity.
                Intent intent4 = new Intent(PersonalInfoActivity.this, LoginAccountManagerFristActivity.class);
                startActivity(intent4);
                break;
            case R.id.llDialNumber:
                ChangeInfoAcitvity.go(this, index2Data, "电话号码");

                break;
            case R.id.llArea:
                // The picker opens on the names showView stored. onSelected gives names at indexes
                // 0–2 and ids at 3–5, and updateInfo sends only the ids.
                final CityPicker addressPicker = new CityPicker.Builder(this)
                        .textSize(16)
                        .titleTextColor("#000000")
                        .backgroundPop(0xa0000000)
                        .province(select_provincename)
                        .city(select_cityname)
                        .district(select_countyname)
                        .textColor(Color.parseColor("#000000"))
                        .provinceCyclic(false)
                        .cityCyclic(false)
                        .districtCyclic(false)
                        .visibleItemsCount(7)
                        .itemPadding(10)
                        .build();

                addressPicker.show();
                addressPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {


                    @Override
                    public void onSelected(String... citySelected) {
                        select_provincename = citySelected[0];
                        select_cityname = citySelected[1];
                        select_countyname = citySelected[2];
                        select_province_id = citySelected[3];
                        select_city_id = citySelected[4];
                        select_county_id = citySelected[5];

                        updateInfo();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;

            case R.id.llAddress:
                ChangeInfoAcitvity.go(this, index2Data, "现居地址");
                break;
            case R.id.working_state:
                llWorkState.setClickable(false);
                // Same label/code layout as the political picker; the label changes before
                // update("job") is sent.
                PickUtil.showPickerDown(this, "", workBeanList, new PoliticalPicker.OnCityItemClickListener() {
                    @Override
                    public void onSelected(String... values) {
                        tvWorkState.setText(values[0]);
                        update("job", values[1]);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                llWorkState.setClickable(true);
                break;
            case R.id.highest_education:

                llWorkState.setClickable(false);
                PickUtil.showPickerDown(this, "", highestEduList, new PoliticalPicker.OnCityItemClickListener() {
                    @Override
                    public void onSelected(String... values) {
                        tvhighestEdu.setText(values[0]);
                        update("education", values[1]);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                llWorkState.setClickable(true);
                break;
            case R.id.place:
                // The place and student-number editors get the current value as a fourth argument,
                // so they open prefilled.
                ChangeInfoAcitvity.go(this, index2Data, "学校/工作单位", allInfoData.getUnit());
                break;
            case R.id.ll_study_num:
                ChangeInfoAcitvity.go(this, index2Data, "学号", allInfoData.getStudentid());
                break;
            case R.id.llService:
                //擅长服务
                ServiceActivity.go(PersonalInfoActivity.this, index2Data);
                break;
            case R.id.llServiceArea:
                //擅长区域
                ServiceAreaActivity.go(PersonalInfoActivity.this, allInfoData.getServicearea());
                break;
            case R.id.ll_freetime:
                dialog.setContentView(R.layout.dialog_freetime);
                dialogPublicHeader = (DialogPublicHeader) dialog
                        .findViewById(R.id.public_header);
                dialogPublicHeader.reset();
                dialogPublicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
                dialogPublicHeader.getTitleView().setText("空闲时间");
                dialogPublicHeader.getTv_return().setText("");
                dialogPublicHeader.getTv_return().setOnClickListener(
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                            }
                        });

                dialogPublicHeader.getBtn_return().setOnClickListener(
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                // The grid is filled row by row: j = 1..3 is the flag slot and i = 0..6 the day,
                // so cell (j, i) sits at list index (j − 1) × 7 + i. Each stored entry starts with
                // a one-digit day number 1–7 and has three "_"-separated flags. For example
                // "1_1_0_1" sets list[0] = "1", list[7] = "0" and list[14] = "1".
                MyGridView free_day = (MyGridView) dialog.findViewById(R.id.free_day);
                final FreeTimeAdapter freeTimeAdapter = new FreeTimeAdapter(this);
                list.clear();
                for (int j = 1; j < 4; j++) {
                    for (int i = 0; i < 7; i++) {
                        String day1 = "";

                        // For day i the last entry whose first character is i + 1 wins. Only an
                        // entirely empty list uses the i_0_0_0 placeholder, whose leading number
                        // is never read, because only indexes 1–3 are taken.
                        if (allInfoData.getFreetime().size() != 0) {
                            for (String string : allInfoData.getFreetime()) {
                                if (!TextUtils.isEmpty(string))
                                    if (i + 1 == Integer.parseInt(string.substring(0, 1))) {
                                        day1 = string;
                                    }
                            }
                        } else {
                            day1 = i + "_0_0_0";
                        }

                        String[] day = day1.split("_");
                        list.add(day[j]);
                    }
                }
                free_day.setAdapter(freeTimeAdapter);
                // The adapter gets the same list object that submit reads from.
                freeTimeAdapter.setList(list);


                SuperTextView submit = (SuperTextView) dialog.findViewById(R.id.submit);
                // listtime gets a new list when the dialog opens and on each submit, so the saved
                // free time is never changed by later edits.
                listtime = new ArrayList<String>();
                submit.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        updataFreetime = "";
                        listtime = new ArrayList<String>();
                        // Reverses the grid layout: day i (1..7) takes list[i−1], list[i+6] and
                        // list[i+13]. For example day 3 reads cells 2, 9 and 16 as "3_a_b_c", and
                        // the seven parts are joined with commas from day 1 to day 7.
                        for (int i = 1; i < 8; i++) {

                            if (i == 1) {
                                updataFreetime += i + "_" + list.get(i - 1) + "_" + list.get(i + 6) + "_" + list.get(i + 13);
                                listtime.add(i + "_" + list.get(i - 1) + "_" + list.get(i + 6) + "_" + list.get(i + 13));
                            } else {
                                updataFreetime += ("," + i + "_" + list.get(i - 1) + "_" + list.get(i + 6) + "_" + list.get(i + 13));
                                listtime.add(i + "_" + list.get(i - 1) + "_" + list.get(i + 6) + "_" + list.get(i + 13));
                            }
                        }

                        HashMap<String, String> params = new HashMap<>();
                        if (!TextUtils.isEmpty(App.me.mSharedPreferences
                                .getString("KEY_LOGIN_INFO2", null))
                                && !App.me.mSharedPreferences
                                .getString("KEY_LOGIN_INFO2", null).equals("null")) {
                            params.put("zyzid", App.me.mSharedPreferences
                                    .getString("KEY_LOGIN_INFO2", null));
                            // With a valid id, the new list is stored locally before the reply
                            // arrives. The success branch stores it again and closes the dialog; a
                            // failed reply leaves the dialog open and shows no message.
                            allInfoData.setFreetime(listtime);
                        } else {
                            params.put("zyzid", "");
                        }
                        params.put("freetime", updataFreetime);
                        OkGo.<String>post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.zyz_update_info))
                                .tag(PersonalInfoActivity.this)
                                .params(ZyhHttp.getPostRequest(params))
                                .execute(new StringCallback() {

                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        if (s != null) {
                                            Gson gson = new Gson();
                                            PublicXiaopangBean model = gson.fromJson(s,
                                                    PublicXiaopangBean.class);

                                            if (model != null && model.isStatus()) {
                                                allInfoData.setFreetime(listtime);
                                                dialog.dismiss();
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
                });
                dialog.show();

                break;
            case R.id.sex_man:
                // "1" and "2" are the sex codes sent. The label changes only in updateInfoSex's
                // success callback.
                sexString = "1";
                updateInfoSex();
                sexDialog.cancel();
                break;
            case R.id.women_sex:
                sexString = "2";
                updateInfoSex();
                sexDialog.cancel();
                break;

            default:
                break;
        }
    }


    /**
     * Region ids stay empty until a CityPicker choice is made. updateInfo sends them as province,
     * city and county.
     */
    String select_province_id = "";

    String select_city_id = "";

    String select_county_id = "";


    /**
     * The camera and storage permissions checked before the avatar photo dialog opens.
     */
    static final String[] PERMISSIONS = new String[]{
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,};
    /**
     * Set from index2Data by showView and from the CityPicker choice, and used as the picker's
     * start position.
     */
    String select_provincename = "";
    String select_cityname = "";
    String select_countyname = "";

    /**
     * Otto subscriber. It replaces index2Data with the event's bean and rebinds the fields that
     * showView covers.
     */
    @Subscribe
    public void onPersonInfoUpdated(PersonInfoUpdtedEvent event) {
        index2Data = event.data;
        showView();
    }

    Area.City city;

    /**
     * Stores the event's city, then calls updateInfo, which sends the select_* ids held in fields.
     */
    @Subscribe
    public void onAreaSelected(OnAreaSelectedEvent event) {
        city = event.city;

        updateInfo();
    }

    /**
     * Set in onActivityResult. It is true only after the result with code 12322, and only then
     * does Success start an upload.
     */
    private boolean isCut = false;

    /**
     * PhotoCallBack result. When isCut is true the path becomes avatarFile and the chain getToken
     * → uploadFile → updateAvatar starts. Other results are dropped.
     */
    @Override
    public void Success(String path) {
        if (isCut) {
            avatarFile = new File(path);
            try {
                getToken();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void Failed(String errormsg) {
    }

    /**
     * Fetches the face-verification state under "userid", using the same id rule as baseData. It
     * runs on every onResume, so the badge refreshes each time the screen comes back.
     */
    private void getFaceStatus() {

        List<Header> headers = new ArrayList<>();
        headers.add(new BasicHeader("Content-Type", "application/json; charset=utf-8"));
        headers.add(new BasicHeader("X-Appid", "11"));
        headers.add(new BasicHeader("X-Deviceid", "11"));
        headers.add(new BasicHeader("X-Timestamp", "" + System.currentTimeMillis()));

        HashMap<String, String> params = new HashMap<>();

        if (!TextUtils.isEmpty(App.me.mSharedPreferences
                .getString("KEY_LOGIN_INFO2", null))
                && !App.me.mSharedPreferences
                .getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("userid", App.me.mSharedPreferences
                    .getString("KEY_LOGIN_INFO2", null));
        } else {
            params.put("userid", "");
        }

        OkGo.<String>post(App.VMS_URL + App.me.getResources().getString(R.string.face_status))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s != null) {
                            Gson gson = new Gson();
                            faceStatusModel = gson.fromJson(s, FaceStatusBean.class);
                            if (faceStatusModel.getErrCode().equals("0000")) {
                                // status -1 is checked first, so authStatus is ignored then. Each
                                // branch writes "isFace" with commit, which writes synchronously:
                                // "1" for status -1 or authStatus 1/-1, "0" for 0 and "-1" for 2.
                                // Each branch also sets the badge.
                                if (faceStatusModel.getStatus() == -1) {
                                    App.me.mSharedPreferences.edit().putString("isFace", "1").commit();
                                    ll_face_tips.setBackgroundResource(R.drawable.face_uncompelet);
                                    face_status_img.setVisibility(View.GONE);
                                    ll_face_tips.setGravity(Gravity.CENTER);
                                    face_tips.setText("未完善");
                                    face_tips.setTextColor(Color.parseColor("#ff3a30"));


                                } else if (faceStatusModel.getAuthStatus() == 0) {
                                    App.me.mSharedPreferences.edit().putString("isFace", "0").commit();
                                    ll_face_tips.setBackgroundResource(R.drawable.face_verifing);
                                    face_status_img.setVisibility(View.VISIBLE);
                                    face_status_img.setImageResource(R.mipmap.face_verifing);
                                    ll_face_tips.setGravity(Gravity.CENTER_VERTICAL);
                                    face_tips.setText("待审核");
                                    face_tips.setTextColor(Color.WHITE);

                                } else if (faceStatusModel.getAuthStatus() == 1 || faceStatusModel.getAuthStatus() == -1) {
                                    App.me.mSharedPreferences.edit().putString("isFace", "1").commit();
                                    ll_face_tips.setBackgroundResource(R.drawable.face_pass);
                                    face_status_img.setVisibility(View.VISIBLE);
                                    face_status_img.setImageResource(R.mipmap.face_pass);
                                    ll_face_tips.setGravity(Gravity.CENTER_VERTICAL);
                                    face_tips.setText("已完善");
                                    face_tips.setTextColor(Color.WHITE);

                                } else if (faceStatusModel.getAuthStatus() == 2) {
                                    App.me.mSharedPreferences.edit().putString("isFace", "-1").commit();
                                    ll_face_tips.setBackgroundResource(R.drawable.face_reject);
                                    face_status_img.setVisibility(View.VISIBLE);
                                    face_status_img.setImageResource(R.mipmap.face_reject);
                                    ll_face_tips.setGravity(Gravity.CENTER_VERTICAL);
                                    face_tips.setText("已驳回");
                                    face_tips.setTextColor(Color.WHITE);

                                }
                                // Other screens hear about the refresh through
                                // PersonalViewControler's face handler, what = 1, after every
                                // "0000" reply.
                                if (PersonalViewControler.faceHandler != null) {
                                    PersonalViewControler.faceHandler.sendEmptyMessage(1);
                                }
                            } else {
                                // A non-"0000" reply leaves the badge as it was and shows the
                                // server message.
                                DialogToast.showFailureToastShort(faceStatusModel.getMessage());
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

    /**
     * 拍照、相册选图及裁剪后的头像回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The first two request codes pass true and the third passes false as GetPhoto's fourth
        // argument. Only the third sets isCut, so only its result reaches getToken. Non-OK results
        // skip all of this.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 12321:
                case 12323:
                    isCut = false;

                    GetPhotoFromAlbum.GetPhoto(this, requestCode, data, true, this, 0);
                    break;
                case 12322:
                    isCut = true;
                    GetPhotoFromAlbum.GetPhoto(this, requestCode, data, false, this, 0);
                    break;
            }


        }
        // Called for every result, after this screen's handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The back item closes the screen; the title is set in code.
     */
    private void customNavBar(CustomNavView customNav) {
        customNav.reset();
        customNav.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        customNav.getLeftItem().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        customNav.getTitleView().setText("基本信息");

    }

    /**
     * Sends the uploaded image URL through Volley. On status true it updates index2Data, saves
     * "userAvatar" in preferences, shows the new image and posts a PersonInfoUpdtedEvent. An empty
     * URL sends nothing. status false shows nothing.
     */
    private void updateAvatar(final String url) {
        if (!TextUtils.isEmpty(url)) {
            PostAvatar.Params params = new PostAvatar.Params();
            params.zyzid = App.me.mSharedPreferences.getString(
                    "KEY_LOGIN_INFO2", null);
            params.avatar = url;

            Type type = new TypeToken<PostAvatar.ResponseModel>() {

            }.getType();
            Request req = RequestFactory.instance().getPostRequest(
                    PostAvatar.getUrl(), params,
                    new ObjectResonseListener<PostAvatar.ResponseModel>(type) {
                        @Override
                        public void onReceiveResponseModel(
                                final PostAvatar.ResponseModel model) {
                            if (model != null) {
                                if (model.status) {
                                    DialogToast.showToastShort(
                                            PersonalInfoActivity.this, "头像:"
                                                    + model.message);
                                    index2Data.setAvatar(url);
                                    SharedPreferencesUtils.setParam(
                                            PersonalInfoActivity.this,
                                            "userAvatar", url);
                                    imageLoader.displayImage(url, imv_avatar,
                                            App.me.options);
                                    PersonInfoUpdtedEvent event = new PersonInfoUpdtedEvent();
                                    event.data = index2Data;

                                    BusProvider.getInstance().post(event);
                                }

                            }
                        }

                        @Override
                        public void onRequestFailed(VolleyError error) {

                            DialogToast.showToastShort(
                                    PersonalInfoActivity.this, "头像：上传失败");
                        }

                        @Override
                        public void onRequestFinished() {
                            super.onRequestFinished();
                            // Runs after either outcome, so no loading dialog is left open.
                            DialogToast.dialogdismiss();
                        }

                    });


            req.setTag(TAG);

            App.me.mRequestQueue.add(req);

        }

    }


    /**
     * Asks for an upload key and token for a "jpg" file. The loading dialog closes as soon as the
     * reply arrives, so the upload itself runs with no dialog. A null parsed bean stops the chain.
     */
    private void getToken() {
        DialogToast.showLoadingDialog(this);

        String sUrl = App.IMG_UPLOAD_URL + App.me.getResources().getString(R.string.comm_upload_getToken);
        HashMap<String, String> params = new HashMap<>();
        params.put("fileType", "jpg");

        OkGo.<String>post(sUrl)
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        //单文件上传
                        Gson gson = new Gson();
                        TokenBean sa = gson.fromJson(s, TokenBean.class);
                        if (sa != null) {
                            String key = sa.getKey();
                            String token = sa.getToken();
                            uploadFile(key, token);
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                        DialogToast.showFailureToastShort("连接失败");
                    }
                });
    }

    File avatarFile;

    /**
     * Sends avatarFile with the given key and token, as "image/jpg", and logs progress under the
     * "qiniu" tag.
     */
    public void uploadFile(final String oKey, final String token) {
        App.me.uploadManager.put(avatarFile, oKey, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // The completion handler runs whatever the upload outcome; the avatar URL is built
                // from oKey only when info reports success.
                if (!info.isOK()) {
                    DialogToast.showFailureToastShort("头像：上传失败");
                    return;
                }
                // The URL is a fixed host prefix plus the upload key. It is stored in index2Data
                // before the server confirms it, and updateAvatar stores it again on success.
                index2Data.setAvatar("http://image.upload-host.example/" + oKey);
                updateAvatar(index2Data.getAvatar());
            }


        }, new UploadOptions(null, "image/jpg", false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                Log.i("qiniu", key + ": " + percent);
            }
        }, null));
    }

    /**
     * Sends the profile update with every text field empty and only the region ids filled from the
     * CityPicker choice. On success it copies ids and names into index2Data, posts the event and
     * re-runs showView. The server message shows either way; a null model shows 请求失败 and a Volley
     * error shows its message.
     */
    private void updateInfo() {
        DialogToast.showLoadingDialog(this, "正在更新信息..");

        ImprovePersonalInfo.Params params = new ImprovePersonalInfo.Params();
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2",
                null);
        params.avatar = "";
        params.nickname = "";
        params.sex = "";
        params.real_name = "";
        params.description = "";
        params.mobile = "";
        params.tel = "";
        params.qq = "";
        params.current_address = "";
        params.service_direction = "";
        params.province = select_province_id;
        params.city = select_city_id;
        params.county = select_county_id;

        Type type = new TypeToken<ImprovePersonalInfo.ResponseModel>() {

        }.getType();
        Request req = RequestFactory.instance().getPostRequest(
                ImprovePersonalInfo.getUrl(), params,
                new ObjectResonseListener<ImprovePersonalInfo.ResponseModel>(type) {
                    @Override
                    public void onReceiveResponseModel(
                            ImprovePersonalInfo.ResponseModel model) {
                        String s;
                        if (model != null) {
                            if (model.status) {
                                PersonInfoUpdtedEvent event = new PersonInfoUpdtedEvent();
                                index2Data.setProvince(select_province_id);
                                index2Data.setCity(select_city_id);
                                index2Data.setCounty(select_county_id);

                                index2Data.setProvince_name(select_provincename);
                                index2Data.setCity_name(select_cityname);
                                index2Data.setCounty_name(select_countyname);
                                event.data = index2Data;

                                BusProvider.getInstance().post(event);
                                showView();
                            }

                            s = model.message;
                        } else {
                            s = "请求失败";
                        }

                        DialogToast.showToastShort(PersonalInfoActivity.this, s);
                    }

                    @Override
                    public void onRequestFailed(VolleyError error) {
                        DialogToast.showToastShort(PersonalInfoActivity.this,
                                error.getMessage());
                    }

                    @Override
                    public void onRequestFinished() {
                        super.onRequestFinished();
                        DialogToast.dialogdismiss();
                    }

                });

        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }

    /**
     * 获取初始信息
     */
    private void next() {
        // Fetches the ID number with an empty idcard parameter. A "0000" reply stores it only when
        // it is at least 18 characters, for the certified-ID screen. Any other errCode shows the
        // message and closes this screen.
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        String sUrl = App.VMS_URL + App.me.getResources().getString(R.string.volunteer_info);
        params.put("idcard", "");
        params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        OkGo.<String>post(sUrl)
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        if (s != null) {
                            Gson gson = new Gson();
                            RePasswordBean sa = gson.fromJson(s, RePasswordBean.class);
                            if (sa.getErrCode().equals("0000")) {
                                if (sa.getIdcard() != null && sa.getIdcard().length() >= 18) {
                                    idCardNum = sa.getIdcard();
                                }
                            } else {
                                DialogToast.showFailureToastShort(sa.getMessage());
                                finish();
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
     * 基础静态值接口的返回数据
     */
    class Bean {
        String errCode;
        String value;

        public String getErrCode() {
            return errCode;
        }

        public void setErrCode(String errCode) {
            this.errCode = errCode;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Birthday parts set by setupView (current year, then 1 and 1 when no valid birthday) and by
     * the date picker. They are the picker's start date.
     */
    private int brYear;
    private int brMobth;
    private int brDay;
    /**
     * Sex code "1" or "2", set by the sex dialog cases just before updateInfoSex reads it, both
     * for the request and for the success label.
     */
    String sexString;

    /**
     * Sends only the sex code, with the other text fields as empty strings. On success it sets
     * index2Data's sex, posts the event and sets the label: 男 for "1", 女 otherwise. The server
     * message or 请求失败 is shown afterwards.
     */
    private void updateInfoSex() {
        DialogToast.showLoadingDialog(this, "正在更新信息..");

        ImprovePersonalInfo.Params params = new ImprovePersonalInfo.Params();
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2",
                null);
        params.avatar = "";
        params.nickname = "";
        params.sex = sexString;
        params.real_name = "";
        params.description = "";
        params.mobile = "";
        params.tel = "";
        params.qq = "";
        params.current_address = "";


        Type type = new TypeToken<ImprovePersonalInfo.ResponseModel>() {

        }.getType();
        Request req = RequestFactory.instance().getPostRequest(
                ImprovePersonalInfo.getUrl(), params,
                new ObjectResonseListener<ImprovePersonalInfo.ResponseModel>(type) {
                    @Override
                    public void onReceiveResponseModel(
                            ImprovePersonalInfo.ResponseModel model) {
                        String s;
                        if (model != null) {
                            if (model.status) {
                                PersonInfoUpdtedEvent event = new PersonInfoUpdtedEvent();
                                index2Data.setSex(sexString);
                                event.data = index2Data;

                                BusProvider.getInstance().post(event);
                                if ("1".equals(sexString)) {

                                    tvSex.setText("男");
                                } else {
                                    tvSex.setText("女");
                                }
                            }

                            s = model.message;
                        } else {
                            s = "请求失败";
                        }

                        DialogToast.showToastShort(PersonalInfoActivity.this, s);
                    }

                    @Override
                    public void onRequestFailed(VolleyError error) {
                        DialogToast.showToastShort(PersonalInfoActivity.this,
                                error.getMessage());
                    }

                    @Override
                    public void onRequestFinished() {
                        super.onRequestFinished();
                        DialogToast.dialogdismiss();
                    }

                });

        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }

    /**
     * Filled by baseData for the political, job and education pickers. They start empty so the
     * pickers work before the replies arrive.
     */
    private List<BasicDataBean.DataBean> dataBeanList = new ArrayList<>();
    private List<BasicDataBean.DataBean> workBeanList = new ArrayList<>();
    private List<BasicDataBean.DataBean> highestEduList = new ArrayList<>();
    /**
     * Starts true and is set by setupView from the credential code; it decides whether sex and
     * birthday are editable.
     */
    private boolean isMainLand = true;
    /**
     * Empty until next() stores an ID of at least 18 characters. Certified users see it on the
     * success screen.
     */
    private String idCardNum = "";


    /**
     * Refreshes the face badge each time the screen becomes visible, including the first time
     * after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getFaceStatus();
    }

    /**
     * Cancels the OkGo requests tagged with this activity and clears the static mHandler so later
     * reload messages stop. It then tells PersonalViewControler, through its handler with what =
     * 1, that this screen is closing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (PersonalViewControler.mHandler != null) {
            PersonalViewControler.mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Opens the screen with a ready summary bean, so loadData can skip getData. When not logged
     * in, only the login flow starts.
     */
    public static void go(Context context, PersonCenterBean.InfoBean data) {
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        if (!App.me.loginCenter2.isLoggedin()) {
            App.me.loginCenter2.logIn(context);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable(BUNDLE_KEY_PERSON_INFO, data);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the screen with no bean; loadData then fetches it through getData.
     */
    public static void go(Context context) {
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        if (!App.me.loginCenter2.isLoggedin()) {
            App.me.loginCenter2.logIn(context);
        } else {
            context.startActivity(intent);
        }
    }
}
