/*
 * Lets a volunteer submit a name and an ID-card photo for real-name verification, or view an
 * earlier submission. go() opens the screen only for a logged-in user and passes the status, ID
 * text and ID-type label, which initData reads before initView builds the UI. With status "2", the
 * screen starts in read-only mode and getData fills it from the server. The photo flow is picker,
 * onActivityResult, GetPhotoFromAlbum, Success(path), getToken, then uploadFile, which sets
 * photoUrl. The submit button needs a name and a non-empty photoUrl before upload posts both. The
 * isUploaded, photoUrl and avatarFile fields carry state between these listeners and callbacks.
 */
package com.zentevex.october.activity.personal;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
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
import com.zentevex.october.bean.IdCardConfirmBean;
import com.zentevex.october.bean.PersonCenterBean;
import com.zentevex.october.bean.PublicBean;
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

/**
 * 志愿者上传身份证界面
 */
public class CertificationIdAcitvity extends ExActivity implements PhotoCallBack {

    private static String TAG = CertificationIdAcitvity.class.getName();

    private String title = "";

    private EditText edtContent;
    private ImageView ivDel;
    private SuperTextView next_activity;
    private InputMethodManager imm;

    private EditText nameET;
    private TextView idcard;
    private PhotoUtil photoUtil;

    private ImageView ivUploaded;
    private String photoUrl = "";
    /**
     * These views are shown and hidden together by changeMode, uploadFile and the server
     * callbacks.
     */
    private View rlUploaded,uploadAagin,lookEx,uploadIncome,waterMark;
    /**
     * Each branch of onActivityResult sets this to false just before passing it to
     * GetPhotoFromAlbum.GetPhoto.
     */
    private boolean isCut = false;
    private TextView nameTv,idCardType;
    private String idcard_name,idCardTypeString;
    /**
     * Defaults to "" so the equals check in initView has a value when no extras bundle was
     * supplied.
     */
    private String idConfirmStatus = "";
    /**
     * True means read-only display. It drives changeMode, blocks the photo area from opening the
     * picker, and makes the back button also close IdentificationCardAcitvity.
     */
    private boolean isUploaded = false;

    private PersonCenterBean.InfoBean data;
    private CertificationCodeBean certificationCodeBean;
    private PermissionChecker permissionChecker;
    /**
     * Checked before any photo dialog opens. If either is missing, the checker requests them
     * instead of showing the dialog.
     */
    static final String[] PERMISSIONS = new String[] {
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification_code);


        // The title and message are set here, before any click can call requestPermissions.
        permissionChecker = new PermissionChecker(this);
        permissionChecker.setTitle(getString(R.string.check_info_title));
        permissionChecker.setMessage(getString(R.string.check_info_message));

        photoUtil = new PhotoUtil(this);

        // initData must come first because initView reads idConfirmStatus, idcard_name and
        // idCardTypeString.
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            data = (PersonCenterBean.InfoBean) bundle.getSerializable("BUNDLE_KEY_PERSON_INFO");
            idConfirmStatus = bundle.getString("idConfirmStatus");
            idcard_name = bundle.getString("idcard");
            idCardTypeString = bundle.getString("idCardTypeString");
        }
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);


    }

    private void initView() {
        CustomNavView customNav = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(customNav);
        customNavBar(customNav);

        edtContent = (EditText) findViewById(R.id.edtContent);
        ivDel = (ImageView) findViewById(R.id.ivDel);;
        next_activity = (SuperTextView) findViewById(R.id.next_activity);
        idcard=findViewById(R.id.idcard);
        nameET=findViewById(R.id.my_name);
        nameTv=findViewById(R.id.i_name);
        ivUploaded=findViewById(R.id.img_uploaded);
        rlUploaded=findViewById(R.id.rl_img_uploaded);
        uploadAagin=findViewById(R.id.upload_again);
        lookEx=findViewById(R.id.look_ex);
        uploadIncome=findViewById(R.id.upload_photo_income);
        waterMark=findViewById(R.id.water_mark);
        idCardType=findViewById(R.id.id_card_type);

        edtContent.setHint("请输入姓名");
        idcard.setText(idcard_name);

        // For example, go(ctx, id, "2", label) starts the screen with inputs hidden and the stored
        // submission fetched; any other status leaves the editable form.
        if(idConfirmStatus.equals("2")){
            isUploaded = true;
            changeMode();
            getData();
        }

        idCardType.setText(idCardTypeString);

        next_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name or a missing photo is refused before upload.
                if(nameET.getText().toString().length()==0){
                    DialogToast.showToastShort(CertificationIdAcitvity.this, "请输入姓名");
                }else if(TextUtils.isEmpty(photoUrl)){
                    DialogToast.showToastShort(CertificationIdAcitvity.this, "请上传身份证照片");
                }else {
                    // Copies the typed name into the read-only label so it is already correct when
                    // a successful upload switches modes.
                    nameTv.setText(nameET.getText());
                    upload(nameET.getText().toString());
                }
            }
        });


        edtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the field has text; emptying it through
                // ivDel hides the icon again through this same callback.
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
                edtContent.setText("");
            }
        });


        lookEx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showIdConfirmEx(CertificationIdAcitvity.this);
            }
        });


        rlUploaded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In read-only mode a tap on the photo does nothing; otherwise it behaves like
                // uploadClick.
                if (!isUploaded)
                if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                    permissionChecker.requestPermissions();
                } else {
                    photoUtil.showPhotoDialog();
                }
            }
        });

        // When permissions are missing, a tap only requests them and does not open the dialog.
        View.OnClickListener uploadClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                    permissionChecker.requestPermissions();
                } else {
                    photoUtil.showPhotoDialog();
                }
            }
        };

        uploadIncome.setOnClickListener(uploadClick);

        uploadAagin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves read-only mode and swaps the tips text. getData never sets photoUrl, so
                // after a re-upload from status "2" the submit check refuses until a new photo is
                // uploaded.
                isUploaded = false;
                uploadAagin.setVisibility(View.GONE);

                TextView tipsView = findViewById(R.id.tips);
                tipsView.setText("您的实名认证信息已提交，工作人员将会在1-3个工作日内审核，如有疑问请联系示例平台客服，官方客服热线：400-000-0000。");
                changeMode();
            }
        });


    }

    /**
     * Each view follows isUploaded. When true, the photo preview, the uploaded tips and the name
     * label show; the example link, upload button, name input and submit button hide. When false,
     * each flips.
     */
    private void changeMode(){
        rlUploaded.setVisibility(isUploaded? View.VISIBLE: View.GONE);
        findViewById(R.id.uploaded_tips).setVisibility(isUploaded? View.VISIBLE: View.GONE);
        lookEx.setVisibility(isUploaded? View.GONE: View.VISIBLE);
        uploadIncome.setVisibility(isUploaded? View.GONE: View.VISIBLE);

        nameET.setVisibility(isUploaded? View.GONE: View.VISIBLE);
        nameTv.setVisibility(isUploaded? View.VISIBLE: View.GONE);

        next_activity.setVisibility(isUploaded? View.GONE: View.VISIBLE);
    }

    /**
     * Fetches the earlier submission with the login token and type "4". On "0000" it hides submit,
     * fills the name fields and the photo preview, and shows the watermark even when data is null;
     * any other code shows the server message as a toast.
     */
    private void getData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN",""));
        params.put("type", "4");

        OkGo.post(App.VMS_URL.concat(App.me.getResources().getString(R.string.
                volunteer_uploadIdPhoto_confirming)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        Gson gson = new Gson();
                        if(s!=null){
                            // The TypeToken keeps the generic BaseBean<IdCardConfirmBean> type,
                            // which a plain Class argument cannot express.
                            BaseBean<IdCardConfirmBean> bean = gson.fromJson(s, new TypeToken<BaseBean<IdCardConfirmBean>>() {
                            }.getType());
                            if(bean.getErrCode().equals("0000")){
                                next_activity.setVisibility(View.GONE);
                                if(bean.getData()!=null) {
                                    if (!TextUtils.isEmpty(bean.getData().getName())) {
                                        nameET.setText(bean.getData().getName());
                                        nameTv.setText(bean.getData().getName());
                                    }
                                    if (!TextUtils.isEmpty(bean.getData().getPicpath())) {
                                        Glide.with(App.me)
                                                .load(bean.getData().getPicpath())
                                                .into(ivUploaded);
                                    }
                                    // Status 2 builds an HTML tips text from remark, authusername
                                    // and authtime, with authtime formatted as "yyyy-MM-dd HH:mm",
                                    // and shows the re-upload button.
                                    if(bean.getData().getStatus()==2){
                                        TextView tipsView = findViewById(R.id.tips);
                                        tipsView.setText(Html.fromHtml("您的实名认证信息被驳回<br/>驳回原因:" + bean.getData().getRemark() + "<br/>审核人:  " + bean.getData().getAuthusername() +
                                                "<br/>审核时间:" + TimeUtil.getDateTimeString(bean.getData().getAuthtime(), "yyyy-MM-dd HH:mm")));
                                        uploadAagin.setVisibility(View.VISIBLE);
                                    }
                                }
                                waterMark.setVisibility(View.VISIBLE);
                            }else{
                                DialogToast.showToastShort(bean.getMessage());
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

    private void customNavBar(CustomNavView v) {
        v.reset();

        v.getLeftItemImageView().setImageResource(R.drawable.return_icon);


        v.getLeftItem().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // After a submission, back also finishes the IdentificationCardAcitvity instance
                // held in its static field, so both screens close together.
                if(isUploaded&&IdentificationCardAcitvity.mIdentificationCardAcitvity!=null)
                    IdentificationCardAcitvity.mIdentificationCardAcitvity.finish();
                finish();
            }

        });

        v.getTitleView().setText("实名认证");
    }

    /**
     * Posts the token, the name, picpath set to photoUrl, and type "4". On "0000" it switches to
     * read-only mode through changeMode and also hides the re-upload button; other codes show the
     * server message.
     */
    private void upload(String name) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN",""));
        params.put("name", name);
        params.put("picpath", photoUrl);
        params.put("type", "4");

        OkGo.post(App.VMS_URL.concat(App.me.getResources().getString(R.string.
                volunteer_uploadIdPhoto)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        Gson gson = new Gson();
                        if(s!=null){
                            PublicBean bean = gson.fromJson(s, PublicBean.class);
                            if(bean.getErrCode().equals("0000")){
                                isUploaded = true;
                                changeMode();
                                next_activity.setVisibility(View.GONE);
                                uploadAagin.setVisibility(View.GONE);
                                findViewById(R.id.uploaded_tips).setVisibility(View.VISIBLE);
                            }else{
                                DialogToast.showToastShort(bean.getMessage());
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
    protected void onPause() {
        super.onPause();
        imm.hideSoftInputFromWindow(edtContent.getWindowToken(), 0); // 强制隐藏键盘

    }

    @Override
    protected void onDestroy() {
        // getData, upload and getToken are all tagged with this activity, so cancelling the tag
        // stops each of their pending callbacks.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    /**
     * When the user is not logged in, only the login flow starts and this screen is not opened.
     * Otherwise the three strings travel as extras under the keys initData reads.
     */
    public static void go(Context parent, String idcard,String idConfirmStatus,String idcardString) {
        Intent intent = new Intent(parent, CertificationIdAcitvity.class);
        if (!App.me.loginCenter2.isLoggedin()) {
            App.me.loginCenter2.logIn(parent);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("idConfirmStatus", idConfirmStatus);
            bundle.putString("idcard", idcard);
            bundle.putString("idCardTypeString",idcardString);
            intent.putExtras(bundle);
            parent.startActivity(intent);
        }


    }


    /**
     * Called by the photo helper with the local path of the chosen image. The file is stored
     * before getToken so uploadFile, which runs later from a callback, can read it.
     */
    @Override
    public void Success(String path) {
        avatarFile = new File(path);
        try {
            getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void Failed(String errormsg) {

    }

    /**
     * Asks the image service for an upload key and token for a jpg. On "0000" both go to
     * uploadFile; another code just closes the dialog, and a network error also shows a failure
     * toast.
     */
    private void getToken() {
        DialogToast.showLoadingDialog(this);
        String sUrl = App.IMG_UPLOAD_URL.concat(App.me.getResources().getString(R.string.comm_upload_getToken));

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("fileType", "jpg");
        OkGo.post(sUrl).tag(this).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                DialogToast.dialogdismiss();
                Gson gson = new Gson();
                TokenBean tokenBean = gson.fromJson(s, TokenBean.class);
                if (tokenBean != null) {
                    if (tokenBean.getErrCode().equals("0000")) {
                        String key = tokenBean.getKey();
                        String token = tokenBean.getToken();
                        uploadFile(key, token);

                    } else {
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
     * Holds the most recently chosen photo; Success writes it and uploadFile reads it.
     */
    private File avatarFile;

    /**
     * Sends avatarFile to the upload manager under the server-issued key and token. On success the
     * public URL is built from the returned key, shown in the preview, and stored as photoUrl; on
     * failure it only closes the dialog and logs.
     */
    public void uploadFile(String key, String token) {
        DialogToast.showLoadingDialog(CertificationIdAcitvity.this);
        File data = avatarFile;
        App.me.uploadManager.put(data, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        //res包含hash、key等信息，具体字段取决于上传策略的设置
                        if (info.isOK()) {
                            Log.i("qiniu", "Upload Success");
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("headImage", key);
                            params.put("headImageUrl", "http://image.example/" + key);
                            Glide.with(App.me)
                                   .load("http://image.example/" + key)
                                 .into(ivUploaded);
                            // This is the only place photoUrl gets a value, so submit stays
                            // blocked until an upload succeeds here.
                            photoUrl = "http://image.example/" + key;


                            rlUploaded.setVisibility(View.VISIBLE);
                            uploadIncome.setVisibility(View.GONE);
                            waterMark.setVisibility(View.VISIBLE);
                            DialogToast.dismiss();
                            DialogToast.dialogdismiss();
                        } else {
                            DialogToast.dismiss();
                            Log.i("qiniu", "Upload Fail");
                        }
                        Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                    }
                }, null);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The three request codes are handled the same way and only when the result is RESULT_OK;
        // any other code or result goes straight to super.
        switch (requestCode) {
            case 12321:
                if (resultCode == RESULT_OK) {
                    isCut = false;
                    GetPhotoFromAlbum.GetPhoto(CertificationIdAcitvity.this, requestCode, data, isCut, this, 0);
                }
                break;
            case 12322:
                if (resultCode == RESULT_OK) {
                    isCut = false;
                    GetPhotoFromAlbum.GetPhoto(CertificationIdAcitvity.this, requestCode, data, isCut, this, 0);

                }
                break;
            case 12323:
                if (resultCode == RESULT_OK) {
                    isCut = false;
                    GetPhotoFromAlbum.GetPhoto(CertificationIdAcitvity.this, requestCode, data, isCut, this, 0);

                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
