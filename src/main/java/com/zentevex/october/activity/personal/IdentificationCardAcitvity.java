/*
 * Runs the ID-card real-name verification screen: go() checks login and packs the profile, raw ID
 * number, verification status and card type label into extras, and initData() reads them back
 * before initView() masks the ID and phone and wires the buttons. The main action posts the typed
 * name, the ID number and the profile phone to the certification endpoint, then either finishes or
 * toasts a reason. A second path uploads a photo of the card: PhotoUtil's chooser returns through
 * onActivityResult to GetPhotoFromAlbum, which calls Success(), then getToken() fetches an upload
 * key and token and uploadFile() sends the file to Qiniu and stores the resulting URL in photoUrl
 * for upload(). The fields isUploaded and the layout switch in changeMode() are shared between
 * these paths, and every OkGo request is tagged with the activity so onDestroy() can cancel them
 * together.
 */
package com.zentevex.october.activity.personal;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.BaseBean;
import com.zentevex.october.bean.CertificationCodeBean;
import com.zentevex.october.bean.CertificationResultBean;
import com.zentevex.october.bean.IdCardConfirmBean;
import com.zentevex.october.bean.PersonCenterBean;
import com.zentevex.october.bean.PublicBean;
import com.zentevex.october.bean.RePasswordBean;
import com.zentevex.october.bean.TokenBean;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.photo.GetPhotoFromAlbum;
import com.zentevex.october.util.photo.PhotoCallBack;
import com.zentevex.october.util.photo.PhotoUtil;
import com.zentevex.october.view.CustomNavView;

import java.io.File;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class IdentificationCardAcitvity extends ExActivity implements PhotoCallBack {
    private static String TAG=IdentificationCardAcitvity.class.getName();
    /**
     * Both permissions are checked before any photo chooser is opened; if either is missing the
     * checker asks for them and the chooser is not shown on that click.
     */
    static final String[] PERMISSIONS = new String[] {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private String title="";
    private CertificationCodeBean certificationCodeBean;
    private PermissionChecker permissionChecker;
    private PhotoUtil photoUtil;
    private File avatarFile;
    private String idcard_name;
    private PersonCenterBean.InfoBean data;
    private TextView idCardType;
    private String idCardTypeString;
    /**
     * Static handle to the live instance so other screens can reach it; onDestroy() clears it only
     * when it still points at this instance.
     */
    public static Activity mIdentificationCardAcitvity = null;
    private EditText nameET;
    private TextView nameTv;
    private EditText edtContent;
    private InputMethodManager imm;
    private ImageView ivDel;
    private SuperTextView next_activity;
    private CertificationResultBean certificationResultBean;
    private ImageView ivUploaded;
    /**
     * Empty until uploadFile() gets a successful Qiniu response; upload() sends whatever value it
     * holds at call time.
     */
    private String photoUrl = "";
    /**
     * Passed to GetPhotoFromAlbum; onActivityResult() always sets it to false before each call.
     */
    private boolean isCut = false;
    private EditText edt_my_phone;
    private TextView tv_my_phone;
    private TextView artificial;
    private TextView idcard;
    private RelativeLayout rev_myphone;
    /**
     * Copied from the "idConfirmStatus" extra; the value "0" switches the layout through
     * changeMode() and enables the masked phone display.
     */
    private String idConfirmStatus = "";
    private View rlUploaded;
    private View uploadAagin;
    private View lookEx;
    private View last_line;
    private View uploadIncome;
    private View waterMark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification_code);
        permissionChecker = new PermissionChecker(this);
        permissionChecker.setTitle(getString(R.string.check_info_title));
        permissionChecker.setMessage(getString(R.string.check_info_message));
        photoUtil = new PhotoUtil(this);
        // The static handle is set before the views are built so it is valid for the whole
        // lifetime of this instance.
        mIdentificationCardAcitvity = this;
        // initData() must run before initView(), because initView() reads idcard_name,
        // idConfirmStatus, data and idCardTypeString to fill the views.
        initData();
        initView();
    }

    /**
     * Reads the extras written by go(); with no extras bundle the fields stay null and the
     * idConfirmStatus field keeps its empty-string default.
     */
    private void initData() {
        Intent intent=getIntent();
        Bundle bundle=intent.getExtras();
        if(bundle!=null){
            data= (PersonCenterBean.InfoBean) bundle.getSerializable("BUNDLE_KEY_PERSON_INFO");
            idConfirmStatus=bundle.getString("idConfirmStatus");
            idcard_name=bundle.getString("idcard");
            idCardTypeString=bundle.getString("idCardTypeString");
        }
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    /**
     * 查询志愿者信息
     */
    private void next(){
        DialogToast.showLoadingDialog(this);
        final HashMap<String, String> params = new HashMap<>();
        String sUrl = App.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_info));
        params.put("idcard", "");
        params.put("zyzid",App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2",null));
        OkGo.<String>post(sUrl).tag(this).params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        if (s != null) {
                            Gson gson = new Gson();
                            RePasswordBean sa = gson.fromJson(s, RePasswordBean.class);
                            // Gson builds the bean from the body, so the error code field is read
                            // directly from the parsed JSON.
                            if (sa.getErrCode().equals("0000")) {
                                if (sa.getIdcard() != null
                                        && sa.getIdcard().length() >= 18){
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

    private void initView() {
        CustomNavView customNav = findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(customNav);
        customNavBar(customNav);
        edtContent = findViewById(R.id.edtContent);
        ivDel = findViewById(R.id.ivDel);
        next_activity = findViewById(R.id.next_activity);
        edt_my_phone = findViewById(R.id.edt_my_phone);
        tv_my_phone = findViewById(R.id.tv_my_phone);
        rev_myphone = findViewById(R.id.rev_myphone);
        artificial = findViewById(R.id.artificial);
        artificial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the masked text shown in idcard at click time, not the raw idcard_name, so
                // the next screen receives the starred form.
                CertificationIdAcitvity.go(IdentificationCardAcitvity.this,idcard.getText().toString(),idConfirmStatus,idCardTypeString);
            }
        });
        // Assigned after the listener above is registered; this works because the listener only
        // dereferences idcard when clicked, after initView() has finished.
        idcard = findViewById(R.id.idcard);
        nameET = findViewById(R.id.my_name);
        nameTv = findViewById(R.id.i_name);
        ivUploaded=findViewById(R.id.img_uploaded);
        rlUploaded=findViewById(R.id.rl_img_uploaded);
        uploadAagin=findViewById(R.id.upload_again);
        lookEx=findViewById(R.id.look_ex);
        last_line=findViewById(R.id.last_line);
        uploadIncome=findViewById(R.id.upload_photo_income);
        waterMark=findViewById(R.id.water_mark);
        idCardType = findViewById(R.id.id_card_type);
        edtContent.setHint("请输入姓名");
        // Masks positions 6 to 13 of an ID of at least 18 characters, e.g. "123456789012345678"
        // becomes "123456" + "********" + "5678"; shorter values leave the view unchanged.
        if (idcard_name != null &&idcard_name.length()>=18) {
            idcard.setText(idcard_name.substring(0, 6) + "********" + idcard_name.substring(14));
        }
        // Only status "0" changes the layout and fills the phone field; other statuses keep the
        // photo-upload layout.
        if (idConfirmStatus.equals("0")) {
            changeMode();
            if(data!=null){
                // Keeps the first three and last two digits of a number of at least 11 characters
                // and locks the field, e.g. "12345678901" becomes "123******01"; a shorter number
                // leaves the field editable.
                if (data.getMobile() != null && data.getMobile().length() >= 11) {
                    edt_my_phone.setVisibility(View.VISIBLE);
                    edt_my_phone.setText(data.getMobile().substring(0, 3) + "******" + data.getMobile().substring(9));
                    edt_my_phone.setEnabled(false);
                } else {
                    edt_my_phone.setEnabled(true);
                }
            }
        }
        idCardType.setText(idCardTypeString);
        next_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty name stops the request here with a toast, so the endpoint never
                // receives an empty name.
                if (nameET.getText().toString().length() == 0) {
                    DialogToast.showToastShort(IdentificationCardAcitvity.this, "请输入姓名");
                } else {
                    // Copies the typed name into the read-only label before the request is sent,
                    // whatever the result turns out to be.
                    nameTv.setText(nameET.getText());
                    DialogToast.showLoadingDialog(IdentificationCardAcitvity.this);
                    final HashMap<String, String> params = new HashMap<>();
                    params.put("name", nameET.getText().toString());
                    params.put("idcard",idcard_name);
                    // data is null when the activity was started without the
                    // "BUNDLE_KEY_PERSON_INFO" extra; tel is then left null.
                    String tel = data != null ? data.getMobile() : null;
                    params.put("tel", tel);
                    // Posts name, raw ID number and phone to the certification endpoint; the
                    // request carries the activity tag so onDestroy() cancels it.
                    OkGo.<String>post(App.VMS_URL.concat(App.me.getResources().getString(R.string.certification_and_volunteer_code))).tag(IdentificationCardAcitvity.this).params(ZyhHttp.getPostRequest(params))
                            .execute(new StringCallback() {

                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    DialogToast.dialogdismiss();
                                    Gson gson = new Gson();
                                    if (s != null) {
                                        // Gson returns null for an empty body, which is handled by
                                        // the first branch below.
                                        certificationResultBean = gson.fromJson(s, CertificationResultBean.class);
                                        if (certificationResultBean == null) {
                                            Toast.makeText(IdentificationCardAcitvity.this, "请求失败", Toast.LENGTH_SHORT).show();
                                        } else if (!"0".equals(certificationResultBean.getCode()) || !certificationResultBean.isSupport()) {
                                            Toast.makeText(IdentificationCardAcitvity.this, "请求失败", Toast.LENGTH_SHORT).show();
                                        } else if ("1".equals(certificationResultBean.getResult().getStatus())) {
                                            finish();
                                        } else if ("0".equals(certificationResultBean.getResult().getStatus())) {
                                            Toast.makeText(IdentificationCardAcitvity.this, certificationResultBean.getResult().getMsg() + "，请确认您的姓名是否填写正确", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(IdentificationCardAcitvity.this, "请求失败", Toast.LENGTH_SHORT).show();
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
                                    //其他错误
                                }

                            });
                }
            }
        });
        edtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Shows the clear icon only while the name field holds text, so clearing it through
            // ivDel also hides the icon again.
            @Override
            public void afterTextChanged(Editable editable) {
                if (edtContent.getText().toString().length() > 0) {
                    ivDel.setVisibility(View.VISIBLE);
                } else {
                    ivDel.setVisibility(View.GONE);
                }
            }
        });
        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtContent.setText("");
            }
        });
        lookEx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showIdConfirmEx(IdentificationCardAcitvity.this);
            }
        });

        // Tapping the uploaded image opens the chooser only while isUploaded is false, so a
        // submitted photo cannot be replaced until "upload again" resets the flag.
        rlUploaded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isUploaded) {
                    if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                        permissionChecker.requestPermissions();
                    } else {
                        photoUtil.showPhotoDialog();
                    }
                }
            }
        });
        // Unlike the listener above, this one does not check isUploaded, so the upload entry
        // always opens the chooser once permissions are granted.
        View.OnClickListener uploadClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                    permissionChecker.requestPermissions();
                } else {
                    photoUtil.showPhotoDialog();
                }
            }
        };
        uploadIncome.setOnClickListener(uploadClick);
        // Resets isUploaded so the uploaded image becomes tappable again, replaces the tip text
        // and hides this button until getData() or upload() shows it again.
        uploadAagin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isUploaded = false;
                uploadAagin.setVisibility(View.GONE);
                ((TextView)findViewById(R.id.tips)).setText("您的实名认证信息已提交，工作人员将会在1-3个工作日内审核，如有疑问请联系本平台客服，官方客服热线：400-0000-000。");
                changeMode();
            }
        });
    }

    /**
     * Sends the same name, ID number and phone as the button handler in initView(), but reads the
     * phone from data without a null check, so data must have been supplied through the extras.
     */
    private void getCertificationAndVolunteerCode(){
        DialogToast.showLoadingDialog(this);
        final HashMap<String, String> params = new HashMap<>();
        params.put("name", nameET.getText().toString());
        params.put("idcard",idcard_name);
        String tel = data.getMobile();
        params.put("tel", tel);
        OkGo.<String>post(App.VMS_URL.concat(App.me.getResources().getString(R.string.certification_and_volunteer_code))).tag(this).params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        Gson gson = new Gson();

                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                        //其他错误
                    }

                });
    }

    /**
     * Switches to the phone-and-manual-verification layout: hides the example link and the upload
     * entry, shows the phone row and divider, and underlines the manual verification link.
     */
    private void changeMode(){
        lookEx.setVisibility(View.GONE);
        uploadIncome.setVisibility(View.GONE);
        rev_myphone.setVisibility(View.VISIBLE);
        last_line.setVisibility(View.VISIBLE);
        artificial.setVisibility(View.VISIBLE);
        artificial.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        artificial.getPaint().setAntiAlias(true);//抗锯齿
    }

    /**
     * Fetches the pending ID-photo submission of type "4" with the stored login token; on "0000"
     * it hides the submit button, fills the name and image from the response and marks the image
     * with the watermark.
     */
    private void getData(){
        final HashMap<String, String> params = new HashMap<>();
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN",""));
        params.put("type","4");
        String sUrl = App.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_uploadIdPhoto_confirming));
        OkGo.<String>post(sUrl).tag(this).params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        Gson gson = new Gson();
                        if (s != null) {
                            BaseBean<IdCardConfirmBean> sa = gson.fromJson(s, new TypeToken<BaseBean<IdCardConfirmBean>>(){}.getType());
                            if (sa.getErrCode().equals("0000")) {
                                next_activity.setVisibility(View.GONE);
                                if(sa.getData()!=null){
                                    if(!TextUtils.isEmpty(sa.getData().getName())){
                                        nameET.setText(sa.getData().getName());
                                        nameTv.setText(sa.getData().getName()); }
                                    if(!TextUtils.isEmpty(sa.getData().getPicpath())){
                                        Glide.with(App.me)
                                                .load(sa.getData().getPicpath())
                                                .into(ivUploaded);
                                    }
                                    // Status 2 is the rejected case: the tip shows the rejection
                                    // remark, reviewer and review time formatted as "yyyy-MM-dd
                                    // HH:mm" through Html.fromHtml, and the "upload again" button
                                    // appears.
                                    if(sa.getData().getStatus()==2){
                                        ((TextView)findViewById(R.id.tips)).setText(Html.fromHtml("您的实名认证信息被驳回<br/>驳回原因:"+sa.getData().getRemark()+"<br/>审核人:  "+sa.getData().getAuthusername()+"<br/>审核时间:"+ TimeUtil.getDateTimeString(sa.getData().getAuthtime(),"yyyy-MM-dd HH:mm")));
                                        uploadAagin.setVisibility(View.VISIBLE);
                                    }
                                }
                                // The watermark is shown on every "0000" response, even when the
                                // data object is null.
                                waterMark.setVisibility(View.VISIBLE);
                            }else {
                                DialogToast.showToastShort(sa.getMessage());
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

    private void customNavBar(CustomNavView customNav) {
        customNav.reset();
        customNav.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        customNav.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        customNav.getTitleView().setText("实名认证");
    }

    /**
     * Set only by a successful upload() and cleared by the "upload again" button; it gates the
     * click on rlUploaded.
     */
    private boolean isUploaded=false;

    /**
     * Submits the typed name together with photoUrl as type "4"; photoUrl is only filled after
     * uploadFile() succeeds, so calling this earlier sends an empty picture path.
     */
    private void upload(String name){
        final HashMap<String, String> params = new HashMap<>();
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN",""));
        params.put("name", name);
        params.put("picpath",photoUrl);
        params.put("type","4");
        String sUrl = App.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_uploadIdPhoto));
        OkGo.<String>post(sUrl).tag(this).params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        Gson gson = new Gson();
                        if (s != null) {
                            PublicBean sa = gson.fromJson(s, PublicBean.class);
                            // On "0000" the layout switches through changeMode(), the submit and
                            // retry buttons are hidden and the uploaded tip is shown; isUploaded
                            // then blocks re-picking through the image.
                            if (sa.getErrCode().equals("0000")) {
                                isUploaded=true;
                                changeMode();
                                next_activity.setVisibility(View.GONE);
                                uploadAagin.setVisibility(View.GONE);
                                findViewById(R.id.uploaded_tips).setVisibility(View.VISIBLE);
                            }else {
                                DialogToast.showToastShort(sa.getMessage());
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

    @Override
    protected void onPause() {// 输入法消失
        super.onPause();
        // Hides the keyboard using the name field's window token so it does not stay open over the
        // next screen.
        imm.hideSoftInputFromWindow(edtContent.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the static handle, so it is cleared only when
        // it still refers to this one.
        if (mIdentificationCardAcitvity == this) {
            mIdentificationCardAcitvity = null;
        }
        // Cancels every OkGo request tagged with this activity so no callback touches views after
        // they are destroyed.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    /**
     * When the user is not logged in, the login flow starts instead and this screen is not opened;
     * the intent is only used in the logged-in branch.
     */
    public static void go(Context context, PersonCenterBean.InfoBean data, String idcard, String idConfirmStatus, String idcardString) {
        Intent intent = new Intent(context, IdentificationCardAcitvity.class);
        if (!App.me.loginCenter2.isLoggedin())
            App.me.loginCenter2.logIn(context);
        else {
            Bundle bundle=new Bundle();
            bundle.putSerializable("BUNDLE_KEY_PERSON_INFO",data);
            bundle.putString("idConfirmStatus",idConfirmStatus);
            bundle.putString("idcard",idcard);
            bundle.putString("idCardTypeString",idcardString);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    @Override
    public void Success(String path) {
        avatarFile = new File(path);
        try{
            getToken();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void Failed(String errormsg) {

    }

    /**
     * First step of the photo upload: asks the image service for a key and token for a "jpg" file,
     * and on "0000" passes both to uploadFile(); a null parse result does nothing beyond closing
     * the loading dialog.
     */
    private void getToken() {
        DialogToast.showLoadingDialog(this);
        String sUrl = App.IMG_UPLOAD_URL.concat(App.me.getResources().getString(R.string.comm_upload_getToken));
        HashMap<String, String> params = new HashMap<>();
        params.put("fileType", "jpg");
        OkGo.<String>post(sUrl).tag(this).params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        Gson gson = new Gson();
                        TokenBean sa = gson.fromJson(s, TokenBean.class);
                        if (sa != null) {
                            if (sa.getErrCode().equals("0000")) {
                                String key = sa.getKey();
                                String token = sa.getToken();
                                uploadFile(key, token);
                            } else {
                                // On a non-"0000" code the chain stops here and uploadFile() is
                                // not called, so avatarFile stays unsent.
                                DialogToast.dismiss();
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
                        DialogToast.showFailureToastShort("连接失败");
                    }
                });
    }

    /**
     * Second step of the photo upload: puts avatarFile to Qiniu under the server-issued key and
     * token with no extra upload options; the completion handler receives the key, the response
     * info and the JSON body.
     */
    public void uploadFile(String key, String token) {
        DialogToast.showLoadingDialog(this);
        File data = avatarFile;
        App.me.uploadManager.put(data, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // On success the CDN URL is built from the returned key, shown in
                        // ivUploaded and stored in photoUrl; the upload entry is hidden and the
                        // uploaded image area with its watermark is shown.
                        if (info.isOK()) {
                            Log.i("qiniu", "Upload Success");
                            final HashMap<String, String> params = new HashMap<>();
                            params.put("headImage", key);
                            params.put("headImageUrl", "http://image.app-cdn.example/" + key);
                            Glide.with(App.me)
                                    .load("http://image.app-cdn.example/"+key)
                                    .into(ivUploaded);
                            photoUrl="http://image.app-cdn.example/" + key;
                            rlUploaded.setVisibility(View.VISIBLE);
                            uploadIncome.setVisibility(View.GONE);
                            waterMark.setVisibility(View.VISIBLE);
                            DialogToast.dismiss();
                            DialogToast.dialogdismiss();
                        } else {
                            DialogToast.dismiss();
                            Log.i("qiniu", "Upload Fail");
                        }
                        // Logs key, response info and body for both outcomes, after the branch
                        // above has run.
                        Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                    }
                }, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only results with RESULT_OK are handled, and only for the three request codes below;
        // every result is still passed on to the superclass afterwards.
        if(resultCode==RESULT_OK){
            if (requestCode == 12321 || requestCode == 12323) {
                isCut = false;
                // GetPhotoFromAlbum receives this activity as the PhotoCallBack, so a picked image
                // comes back through Success() with its path.
                GetPhotoFromAlbum.GetPhoto(this, requestCode, data, isCut, this, 0);
            }else if (requestCode == 12322) {
                isCut = false;
                GetPhotoFromAlbum.GetPhoto(this, requestCode, data, isCut, this, 0);
            }
        }
        super.onActivityResult(requestCode,resultCode,data);
    }
}
