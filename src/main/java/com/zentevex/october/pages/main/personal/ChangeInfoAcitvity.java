/*
 * Lets the user edit one profile field, picked by the "title" extra, and send the change to the
 * server. setupView shows one of three forms: a single-line editor, a 20-character declaration
 * box, or a phone form with SMS verification. For a phone change, tvGetYzm calls PictureCode,
 * which may show a captcha dialog whose confirm calls getMessage; a successful send starts
 * initTimer, whose ticks reach handler to run the resend countdown. The next button goes through
 * checkYzm for the phone and straight to updateInfo otherwise. updateInfo posts
 * PersonInfoUpdtedEvent on success and finishes the screen once the request completes.
 */
package com.zentevex.october.pages.main.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.tendcloud.tenddata.TCAgent;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.PersonCenterBean;
import com.zentevex.october.bean.PictureCodeBean;
import com.zentevex.october.bean.PublicXiaopangBean;
import com.zentevex.october.listener.CodeDialogListener;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.login.SmsRequest;
import com.zentevex.october.request.volunteer.ImprovePersonalInfo;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.october.view.MyTextWatcher;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

/**
 * One activity serves every editable field. Each branch compares title with equalsIgnoreCase
 * against a fixed literal, so a title matching none of them shows the plain editor with no
 * prefill, and updateInfo sends only empty fields.
 */
public class ChangeInfoAcitvity extends ExActivity {
    /**
     * Tag set on the Volley requests from checkYzm and updateInfo.
     */
    private static String TAG = ChangeInfoAcitvity.class.getName();
    /**
     * Stays "" when the intent has no extras, so no title branch in setupView or updateInfo
     * matches.
     */
    private String title = "";

    private RelativeLayout llContent, llContent2;
    private EditText edtContent, edtMsg;
    private TextView tvGetYzm, tvSecond;
    private TextView tvMsgNum;
    private InputMethodManager imm;
    /**
     * Deserialized from the extras only when title is not "手机号码", so it is null on the phone
     * screen; every other prefill branch except unit and student id reads it directly.
     */
    private PersonCenterBean.InfoBean data;
    private ImageView ivDel;
    private EditText mobile, edtYzm;
    private LinearLayout llContent3;
    private SuperTextView next_activity;

    /**
     * Message.what value that handler reacts to; any other value is ignored.
     */
    private static final int FRESH_SECOND = 1;
    /**
     * Starts at 121 because each tick decrements before sending, so the first value shown is 120.
     */
    private int second = 121;
    /**
     * Kept so onDestroy can stop the countdown if the screen closes mid-count.
     */
    private Timer countdownTimer;

    private String phone = "";
    private String yzm = "";
    private String mobileString;
    private String msg;

    private boolean isOver = true;
    private SmsRequest.Data mData;
    /**
     * "content" extra; the unit and student id branches prefill from it, not from data.
     */
    private String singleContent;
    private PictureCodeBean pictureCodeBean;
    private PublicXiaopangBean codeBean;

    /**
     * Captcha switch returned by PictureCode. getMessage reads it with open.equals, so a
     * PictureCode success must come before any getMessage call.
     */
    String open;
    String code_id;
    /**
     * Holds the captcha image link right after PictureCode succeeds, then the text the user typed
     * once confirm is pressed; getMessage sends whichever value it holds.
     */
    String captcha_code;
    /**
     * Image view inside the captcha dialog. It stays null until a dialog callback captures it, and
     * PictureCode(1) reloads into it when it is set, otherwise it opens a new dialog.
     */
    private ImageView picture;
    /**
     * Callbacks of the captcha dialog built by UiCommon.PictureCodeDialog in PictureCode.
     */
    CodeDialogListener codeDialogListener = new CodeDialogListener() {

        @Override
        public void onRefresh(Dialog dialog) {
            // Capturing the view first makes PictureCode(1) load the new image into this dialog
            // instead of opening a second one.
            picture = dialog.findViewById(R.id.picture);
            PictureCode(1);
        }

        @Override
        public void onConfirm(Dialog dialog) {

            // The typed code replaces the image link in captcha_code, so getMessage sends the
            // user's answer together with code_id.
            EditText picture_code = dialog.findViewById(R.id.pic_code);
            captcha_code = picture_code.getText().toString();
            picture = dialog.findViewById(R.id.picture);


            // Guards against a second SMS request while one is pending, for example from a double
            // tap on confirm. PictureCode sets it back to true when its request succeeds or fails,
            // and getMessage when its request fails.
            if (tanchuang) {
                tanchuang = false;
                getMessage(dialog);
            }
        }

        @Override
        public void onCancl(Dialog dialog) {
            // Cancel only closes the dialog; no request is made and tanchuang is left as it is.
            dialog.cancel();
        }
    };
    /**
     * True while a confirm tap may send the SMS request. It is cleared on confirm and restored
     * by PictureCode's callbacks and by a failed SMS request.
     */
    private Boolean tanchuang = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_info);
        // initData must come first, because setupView reads title, data and singleContent.
        initData();
        setupView();
    }

    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            title = intent.getStringExtra("title");
            singleContent = intent.getStringExtra("content");
            // Current mobile number from the shared person info. updateInfo overwrites it only
            // when a phone change is saved.
            mobileString = App.me.mPersonInfoCenter.getInfo().getMobile();
            if (!title.equals("手机号码")) {
                data = (PersonCenterBean.InfoBean) bundle.getSerializable("BUNDLE_KEY_PERSON_INFO");
            }
        }
        // Kept for onPause, which hides the keyboard.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    private void setupView() {
        CustomNavView customNav = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(customNav);
        customNavBar(customNav);
        next_activity = findViewById(R.id.next_activity);
        next_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone screen needs the SMS code checked by the server first; checkYzm calls
                // updateInfo only on a positive answer.
                if (title.equalsIgnoreCase("手机号码")) {
                    if (edtYzm.getText().toString().length() == 0) {
                        DialogToast.showToastShort(ChangeInfoAcitvity.this, "请输入验证码");
                    } else {
                        checkYzm(edtYzm.getText().toString());
                    }
                } else {
                    updateInfo();
                }

            }
        });

        edtContent = (EditText) findViewById(R.id.edtContent);
        ivDel = (ImageView) findViewById(R.id.ivDel);
        edtContent.setHint("请输入" + title);

        edtMsg = (EditText) findViewById(R.id.edtMsg);
        tvMsgNum = (TextView) findViewById(R.id.tvMsgNum);
        llContent = (RelativeLayout) findViewById(R.id.llContent);
        llContent2 = (RelativeLayout) findViewById(R.id.llContent2);
        llContent3 = (LinearLayout) findViewById(R.id.llContent3);
        mobile = (EditText) findViewById(R.id.mobile_edit);
        tvGetYzm = (TextView) findViewById(R.id.tvGetYzm);
        tvSecond = (TextView) findViewById(R.id.tvSecond);
        edtYzm = (EditText) findViewById(R.id.edtYzm);
        // Each branch prefills the editor from the matching field of data, with "" when that field
        // is empty, and puts the cursor at the end. Nickname and real name are capped at 10
        // characters by the length filter.
        if (title.equalsIgnoreCase("修改昵称")) {//昵称
            String content = TextUtils.isEmpty(data.getNickname()) ? "" : data.getNickname();
            edtContent.setText(content);
            edtContent.setSelection(content.length());
            edtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});//最大输入长度
        } else if (title.equalsIgnoreCase("手机号码")) {//手机
            // The phone form replaces the single-line editor; its number field is left empty for
            // the user to fill in.
            llContent.setVisibility(View.GONE);
            llContent3.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(mobileString)) {
                String content = mobileString;
            }
        } else if (title.equalsIgnoreCase("电话号码")) {//电话
            String content = TextUtils.isEmpty(data.getTel()) ? "" : data.getTel();
            edtContent.setText(content);
            // Phone input type gives a numeric keypad for both the telephone and the QQ number.
            edtContent.setInputType(InputType.TYPE_CLASS_PHONE);
            edtContent.setSelection(content.length());
        } else if (title.equalsIgnoreCase("QQ号码")) {//QQ
            String content = TextUtils.isEmpty(data.getQq()) ? "" : data.getQq();
            edtContent.setInputType(InputType.TYPE_CLASS_PHONE);
            edtContent.setText(content);
            edtContent.setSelection(content.length());
        } else if (title.equalsIgnoreCase("用户名")) {//用户名
            String content = TextUtils.isEmpty(data.getUsername()) ? "" : data.getUsername();
            edtContent.setText(content);
            edtContent.setSelection(content.length());
        } else if (title.equalsIgnoreCase("学校/工作单位")) {//学校/工作单位
            // Unit and student id come from the "content" extra and keep a custom hint; updateInfo
            // does not copy them back into data.
            edtContent.setText(singleContent);
            edtContent.setHint("请完善您的学校/工作单位信息");
        } else if (title.equalsIgnoreCase("学号")) {//学号
            edtContent.setText(singleContent);
            edtContent.setHint("请完善您的学号信息");
        } else if (title.equalsIgnoreCase("姓名")) {//姓名
            String content = TextUtils.isEmpty(data.getReal_name()) ? "" : data.getReal_name();
            edtContent.setText(content);
            edtContent.setSelection(content.length());
            edtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});//最大输入长度
        } else if (title.equalsIgnoreCase("现居地址")) {//地址
            String content = TextUtils.isEmpty(data.getCurrent_address()) ? "" : data.getCurrent_address();
            edtContent.setText(content);
            edtContent.setSelection(content.length());
        } else if (title.equalsIgnoreCase("公益宣言")) {//简介
            // Declaration mode swaps in the multi-line box. The counter shows 20 minus the current
            // length, for example a 5-character description gives 15.
            llContent.setVisibility(View.GONE);
            llContent2.setVisibility(View.VISIBLE);

            msg = TextUtils.isEmpty(data.getDescription()) ? "" : data.getDescription();
            tvMsgNum.setText(getString(R.string.schedule4, 20 - msg.length()));
            // MyTextWatcher is built with the same 20 used by the counter.
            MyTextWatcher myTextWatcher = new MyTextWatcher(edtMsg, 20);
            edtMsg.addTextChangedListener(myTextWatcher);

            myTextWatcher.setListener(new MyTextWatcher.WatchListener() {
                @Override
                public void onChanged() {

                }

                @Override
                public void afterChanged(Editable s) {
                    msg = s.toString();
                    tvMsgNum.setText(getString(R.string.schedule4, 20 - msg.length()));
                }
            });
            // The watcher is attached first, so this initial setText also passes through it.
            edtMsg.setText(msg);
            edtMsg.setSelection(msg.length());
        }

        // Added after the prefill, so the delete icon only reacts to later edits; its first
        // visibility comes from the layout.
        edtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edtContent.getText().toString().length() > 0) {
                    ivDel.setVisibility(View.VISIBLE);
                } else {
                    ivDel.setVisibility(View.GONE);
                }
            }
        });
        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher above, which hides the icon again.
                edtContent.setText("");
            }
        });

        tvGetYzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an 11-digit number starting with 1 goes on. For example "13800000000"
                // passes, while "138" or "23800000000" gets the format toast. PictureCode(0) then
                // asks the server whether a captcha is needed.
                phone = mobile.getText().toString();
                if (phone.length() == 0) {
                    DialogToast.showToastShort(ChangeInfoAcitvity.this, "请输入手机号码");
                } else if (phone.length() == 11 && phone.startsWith("1")) {
                    if (isOver) {
                        PictureCode(0);
                    }
                } else {
                    DialogToast.showToastShort(ChangeInfoAcitvity.this, "请输入正确的手机号码");
                }
            }
        });
    }


    private void customNavBar(CustomNavView customNav) {
        // Clears the shared nav bar, then wires back to finish and shows the field title.
        customNav.reset();
        customNav.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        customNav.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        customNav.getTitleView().setText(title);
    }

    // 获取短信验证码
    private void getMessage(Dialog dialog) {
        // Called with the dialog after a captcha confirm, or with null from PictureCode when the
        // captcha is off. Captcha fields are added only when open is "1".
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "update-mobile");
        params.put("mobile", mobile.getText().toString());
        params.put("username", "");
        if (open.equals("1")) {
            params.put("code_id", code_id);
            params.put("captcha_code", captcha_code);
        }
        // Tagged with the activity so onDestroy can cancel it via OkGo's cancelTag.
        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.get_code))).tag(this).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Gson gson = new Gson();
                if (s != null) {
                    codeBean = gson.fromJson(s, PublicXiaopangBean.class);
                    // Only a successful send dismisses the dialog and starts the countdown. On
                    // failure with the captcha on, the dialog stays open with a fresh image, so the
                    // user can try again.
                    if (codeBean.isStatus()) {
                        DialogToast.dialogdismiss();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Two analytics events are logged on success: captcha passed and code
                        // sent.
                        TCAgent.onEvent(ChangeInfoAcitvity.this, BurialPoint.eventName("ImageVerificationCodeSuccess"));
                        TCAgent.onEvent(ChangeInfoAcitvity.this, BurialPoint.eventName("SendVerificationCode"));
                        // Starts the resend countdown, which keeps tvGetYzm hidden until it
                        // reaches zero.
                        initTimer();
                    } else {
                        if (open.equals("1")) {
                            // The captcha is reloaded because a failed send needs a fresh image.
                            // PictureCode's success resets tanchuang, which lets the next confirm
                            // through.
                            picture = dialog.findViewById(R.id.picture);
                            ChangeInfoAcitvity.this.PictureCode(1);
                        }
                        DialogToast.dialogdismiss();
                        DialogToast.showToastShort(codeBean.getMessage());
                    }

                }
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A transport failure closes the loading dialog and re-arms confirm; the captcha
                // dialog stays open.
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
                tanchuang = true;
            }
        });
    }

    /**
     * type 0 is the first request from tvGetYzm, and type 1 reloads the image. The button is
     * disabled while the request is pending so repeated taps cannot stack requests, and every
     * outcome that reaches onSuccess or onError enables it again.
     */
    private void PictureCode(int type) {
        tvGetYzm.setEnabled(false);
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<String, String>();
        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.picture_code))).tag(this).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                tvGetYzm.setEnabled(true);
                // Both the first load and a refresh re-arm the confirm guard.
                tanchuang = true;
                Gson gson = new Gson();
                if (s != null) {
                    pictureCodeBean = gson.fromJson(s, PictureCodeBean.class);
                    if (pictureCodeBean.isStatus()) {
                        // Server decides per request whether the captcha step applies.
                        open = pictureCodeBean.getData().getOpen();
                        if (open.equals("1")) {
                            code_id = pictureCodeBean.getData().getCode_id();
                            captcha_code = pictureCodeBean.getData().getLinkurl();
                            // A dialog is opened on the first load, or when no image view has been
                            // captured yet; otherwise Glide replaces the image in the open dialog,
                            // with placeholder and error drawables.
                            if (type == 0 || picture == null) {
                                UiCommon.INSTANCE.PictureCodeDialog(ChangeInfoAcitvity.this, pictureCodeBean.getData().getLinkurl(), codeDialogListener, "取消", "确认");
                            } else {
                                RequestOptions options = new RequestOptions()
                                        .placeholder(R.drawable.asv)
                                        .error(R.drawable.ic_default_color);
                                Glide.with(App.me).load(pictureCodeBean.getData().getLinkurl()).apply(options).into(picture);
                            }
                        } else {
                            // With the captcha off the SMS is requested at once with no dialog, so
                            // getMessage gets null and skips dismissing one.
                            getMessage(null);
                        }

                        DialogToast.dialogdismiss();

                    } else {
                        DialogToast.dialogdismiss();
                        // A failed status on a first load retries once with type 1, which loads the
                        // new image into the existing "picture" view, or opens the dialog if none is
                        // set.
                        if (type == 0) {
                            ChangeInfoAcitvity.this.PictureCode(1);
                        }
                        // Shown for any response whose status is false, after the type 0 retry has
                        // been started.
                        DialogToast.showToastShort("网络请求错误");
                    }

                }
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Re-enables the button and the confirm guard so the user can try again.
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
                tvGetYzm.setEnabled(true);
                tanchuang = true;
            }
        });
    }


    /**
     * Asks the server to confirm the SMS code for the typed number with type "update-mobile". A
     * true status goes on to updateInfo, a false one toasts the server message, and a null model
     * toasts the generic failure text.
     */
    public void checkYzm(String code) {
        SmsRequest.Params params = new SmsRequest.Params();
        params.type = "update-mobile";
        params.mobile = mobile.getText().toString();
        params.code = code;

        Type type = new TypeToken<SmsRequest.ResponseModel>() {
        }.getType();
        Request request = RequestFactory.instance().getPostRequest(SmsRequest.getCheckUrl(),
                params, new ObjectResonseListener<SmsRequest.ResponseModel>(type) {

                    @Override
                    public void onReceiveResponseModel(SmsRequest.ResponseModel responseModel) {
                        if (responseModel == null || !responseModel.status) {
                            DialogToast.showToastShort(ChangeInfoAcitvity.this, responseModel == null ? "请求失败" : responseModel.message);
                        } else {
                            updateInfo();
                        }
                    }

                    @Override
                    public void onRequestFailed(VolleyError error) {
                        error.printStackTrace();
                        // A transport error is shown in a tip dialog, not a toast, and updateInfo
                        // is not reached.
                        UiCommon.INSTANCE.showTipDialog(ChangeInfoAcitvity.this, error.getMessage(), 1);
                    }

                    @Override
                    public void onRequestFinished() {
                        super.onRequestFinished();
                    }
                });
        // Queued on the shared Volley queue under TAG.
        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }

    /**
     * Sends one full parameter set in which every field other than the edited one is an empty
     * string. It mirrors the new value into data so listeners of the posted event see it.
     */
    private void updateInfo() {
        DialogToast.showLoadingDialog(this, "正在更新信息..");
        ImprovePersonalInfo.Params params = new ImprovePersonalInfo.Params();

        // Login id comes from shared preferences under "KEY_LOGIN_INFO2", or null if it is absent.
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);

        params.avatar = "";
        params.nickname = "";
        params.sex = "";
        params.real_name = "";
        params.description = "";
        params.mobile = "";
        params.tel = "";
        params.qq = "";
        params.current_address = "";
        params.unit = "";
        params.studentid = "";

        if (title.equalsIgnoreCase("修改昵称")) {//昵称
            params.nickname = edtContent.getText().toString(); //还要从新赋值不然外面还是没有改变
            data.setNickname(params.nickname);
        } else if (title.equalsIgnoreCase("手机号码")) {//手机
            // mobileString is updated here so the success callback can write the new number into
            // the shared person info.
            params.mobile = mobile.getText().toString();
            mobileString = mobile.getText().toString();
        } else if (title.equalsIgnoreCase("电话号码")) {//电话
            params.tel = edtContent.getText().toString();
            data.setTel(params.tel);
        } else if (title.equalsIgnoreCase("QQ号码")) {//QQ
            params.qq = edtContent.getText().toString();
            data.setQq(params.qq);
        } else if (title.equalsIgnoreCase("现居地址")) {//地址
            params.current_address = edtContent.getText().toString();
            data.setCurrent_address(params.current_address);
        } else if (title.equalsIgnoreCase("公益宣言")) {//简介
            // An empty declaration dismisses the loading dialog and returns before any request is
            // made.
            if ("".equals(edtMsg.getText().toString())) {
                DialogToast.dialogdismiss();
                DialogToast.showFailureToastShort("公益宣言不能为空");
                return;
            }
            params.description = edtMsg.getText().toString();
            data.setDescription(params.description);
        } else if (title.equalsIgnoreCase("用户名")) {//用户名
            params.username = edtContent.getText().toString();
            data.setUsername(params.username);
        } else if (title.equalsIgnoreCase("姓名")) {//姓名
            params.real_name = edtContent.getText().toString();
            data.setReal_name(params.real_name);
        } else if (title.equalsIgnoreCase("学校/工作单位")) {//学校/工作单位
            // Unit and student id are sent but not copied into data, so the posted event carries
            // their old values.
            params.unit = edtContent.getText().toString();
        } else if (title.equalsIgnoreCase("学号")) {//学号
            params.studentid = edtContent.getText().toString();
        }

        Type type = new TypeToken<ImprovePersonalInfo.ResponseModel>() {
        }.getType();
        Request request = RequestFactory.instance().getPostRequest(ImprovePersonalInfo.getUrl(),
                params, new ObjectResonseListener<ImprovePersonalInfo.ResponseModel>(type) {

                    @Override
                    public void onReceiveResponseModel(ImprovePersonalInfo.ResponseModel responseModel) {
                        // Only a response with a true status posts the update event. For a phone
                        // change it also stores the new number globally and logs the SMS-verified
                        // event.
                        if (responseModel != null && responseModel.status) {
                            PersonInfoUpdtedEvent event = new PersonInfoUpdtedEvent();
                            event.data = data;
                            BusProvider.getInstance().post(event);
                            if (title.equalsIgnoreCase("手机号码")) {
                                App.me.mPersonInfoCenter.getInfo().setMobile(mobileString);
                                TCAgent.onEvent(ChangeInfoAcitvity.this, BurialPoint.eventName("NoteVerificationCodeSuccess"));
                            }
                        }

                        // Shown for both outcomes: the server message when a model arrived,
                        // whatever its status, otherwise the generic failure text.
                        String msg = "";
                        if (null == responseModel) {
                            msg = "请求失败";
                        } else {
                            msg = responseModel.message;
                        }
                        DialogToast.showToastShort(ChangeInfoAcitvity.this, msg);
                    }

                    @Override
                    public void onRequestFailed(VolleyError error) {
                        // Transport errors are shown as a toast with the Volley message.
                        DialogToast.showToastShort(ChangeInfoAcitvity.this, error.getMessage());
                    }

                    @Override
                    public void onRequestFinished() {
                        super.onRequestFinished();
                        // The loading dialog is closed and the screen is finished here, not in the
                        // success branch.
                        DialogToast.dialogdismiss();
                        finish();
                    }
                });
        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }

    /**
     * A new Timer runs every second, starting at once, on a background thread, and hands each
     * value to handler for the UI. From 121 the ticks send 120, 119, and so on down to 0; at 0 the
     * timer cancels itself and resets second to 121 for the next send.
     */
    private void initTimer() {
        Timer timer = new Timer();
        countdownTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                second--;
                Message msg = new Message();
                msg.arg1 = second;
                msg.what = FRESH_SECOND;
                handler.sendMessage(msg);
                if (second <= 0) {
                    timer.cancel();
                    second = 121;
                }
            }
        }, 0, 1000);
    }

    /**
     * Created when the activity is built on the main thread, so messages run on the main looper
     * and may touch views.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case FRESH_SECOND:
                    // Local copy of the value carried in the message, which shadows the field of
                    // the same name.
                    int second = msg.arg1; //剩余秒数
                    // The first tick finds the button enabled, since PictureCode enabled it again,
                    // and swaps it for the countdown label; later ticks skip this.
                    if (tvGetYzm.isEnabled()) {
                        tvGetYzm.setEnabled(false);
                        tvGetYzm.setVisibility(View.GONE);
                        tvSecond.setVisibility(View.VISIBLE);
                    }

                    //倒计时
                    if (second > 0) {
                        // Shows the remaining seconds through the regist_tip8 format string.
                        tvSecond.setText(ChangeInfoAcitvity.this.getString(R.string.regist_tip8, second));
                    } else {
                        // At zero the send button comes back and the label is hidden.
                        tvGetYzm.setEnabled(true); //可以重新发送验证码了
                        tvGetYzm.setVisibility(View.VISIBLE);
                        tvSecond.setVisibility(View.GONE);
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onPause() {
        super.onPause();
        // Uses edtContent's window token, which closes the keyboard whichever form is showing.
        imm.hideSoftInputFromWindow(edtContent.getWindowToken(), 0); //强制隐藏键盘
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a countdown still running, and cancels the OkGo requests tagged with this
        // activity.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Opens the login flow instead when the user is not logged in. data is optional, but every
     * title except the phone number needs it.
     */
    public static void go(Context context, PersonCenterBean.InfoBean data, String title) {
        Intent intent = new Intent(context, ChangeInfoAcitvity.class);
        if (!App.me.loginCenter2.isLoggedin()) {
            App.me.loginCenter2.logIn(context);
        } else {
            Bundle bundle = new Bundle();
            if (data != null) {
                bundle.putSerializable("BUNDLE_KEY_PERSON_INFO", data);
            }
            bundle.putString("title", title);
            intent.putExtras(bundle);

            context.startActivity(intent);
        }
    }

    /**
     * Variant that also passes "content", which the unit and student id screens use for their
     * prefill.
     */
    public static void go(Activity context, PersonCenterBean.InfoBean data, String title, String content) {
        Intent intent = new Intent(context, ChangeInfoAcitvity.class);
        if (!App.me.loginCenter2.isLoggedin()) {
            App.me.loginCenter2.logIn(context);
        } else {
            Bundle bundle = new Bundle();
            if (data != null) {
                bundle.putSerializable("BUNDLE_KEY_PERSON_INFO", data);
            }
            bundle.putString("title", title);
            bundle.putString("content", content);
            intent.putExtras(bundle);

            context.startActivity(intent);
        }
    }
}
