/*
 * Collects a certificate name, one ID-card photo and up to five certificate photos, then posts
 * them to a badge endpoint together with the badge id received in the launch extras. Tapping a
 * photo slot records the slot in photo_num, checks camera and storage permissions and opens the
 * photo dialog. The picked image comes back through onActivityResult and GetPhotoFromAlbum into
 * Success. Success stores the file, fetches an upload key and token, and uploads the file. The
 * upload callback writes the image URL into the field for the current slot. Submit then joins the
 * filled URLs and sends them with the name and ID photo.
 */
package com.zentevex.october.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.PublicBean;
import com.zentevex.october.bean.TokenBean;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.util.photo.GetPhotoFromAlbum;
import com.zentevex.october.util.photo.PhotoCallBack;
import com.zentevex.october.util.photo.PhotoUtil;

import java.io.File;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Shared state runs between the callbacks in this order: photo_num is set on click, avatarFile is
 * set in Success, and the url fields are set when an upload completes, so each step reads what the
 * one before left behind.
 */
public class DianLiangAcitivity extends ExActivity implements View.OnClickListener, PhotoCallBack {
    ImageView btnLeft;
    EditText certificate_name;
    TextView name_tv;
    TextView idcard_tv;
    ImageView updata_photo_01;
    ImageView updata_photo_02;
    ImageView updata_photo_03;
    ImageView updata_photo_04;
    ImageView updata_photo_05;
    ImageView id_card_iv;
    /**
     * Slot URLs start as the empty string, and Submit treats "" as an empty slot, so they must
     * never be set to null.
     */
    String url01 = "";
    String url02 = "";
    String url03 = "";
    String url04 = "";
    String url05 = "";
    String certificatephoto = "";
    /**
     * Stays null until the ID-card upload succeeds, which is why Submit tests it with
     * TextUtils.isEmpty rather than equals("").
     */
    String idcardphoto;
    RelativeLayout check_more;
    TextView shangchuan;
    TextView chakan01, chakan02, chakan03, chakan04, chakan05;
    TextView id_card_cha;
    TextView tvbadgename;
    String name, idcard;
    String badgename;
    RelativeLayout now_activity, rl_01, rl_02, rl_03, rl_04, rl_05;
    private PhotoUtil photoUtil;
    private PermissionChecker permissionChecker;
    /**
     * Both permissions must be granted before the photo dialog opens; the same array is checked in
     * onClick and requested through permissionChecker.
     */
    static final String[] PERMISSIONS = new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    File avatarFile;
    // 0 is the ID card photo, 1-5 are the certificate photos
    int photo_num = 0;
    /**
     * Every path into GetPhotoFromAlbum.GetPhoto sets this to false first, so picked images are
     * never cropped here.
     */
    private boolean isCut = false;
    String badgeid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dianliang);
        tvbadgename = (TextView) findViewById(R.id.badgename);
        // The holder's name and ID number are read from static fields of MyMedalsActivity and
        // shown read-only; they are not sent by Submit.
        name = MyMedalsActivity.name;
        idcard = MyMedalsActivity.idcard;
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras the headline keeps its layout text and badgeid stays "", and Submit still
        // posts that empty badgeid.
        if (bundle != null) {
            badgename = bundle.getString("badgename");
            tvbadgename.setText("上传资料，点亮\"" + badgename + "勋章\"");
            badgeid = bundle.getString("badgeid");
        }
        btnLeft = (ImageView) findViewById(R.id.btnLeft);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        certificate_name = (EditText) findViewById(R.id.certificate_name);
        name_tv = (TextView) findViewById(R.id.name_tv);
        name_tv.setText(name);
        idcard_tv = (TextView) findViewById(R.id.idcard);
        idcard_tv.setText(idcard);
        id_card_iv = (ImageView) findViewById(R.id.id_card_iv);
        id_card_iv.setOnClickListener(this);
        id_card_cha = (TextView) findViewById(R.id.id_card_cha);
        id_card_cha.setOnClickListener(this);
        updata_photo_01 = (ImageView) findViewById(R.id.updata_photo_01);
        updata_photo_01.setOnClickListener(this);
        updata_photo_02 = (ImageView) findViewById(R.id.updata_photo_02);
        updata_photo_02.setOnClickListener(this);
        updata_photo_03 = (ImageView) findViewById(R.id.updata_photo_03);
        updata_photo_03.setOnClickListener(this);
        updata_photo_04 = (ImageView) findViewById(R.id.updata_photo_04);
        updata_photo_04.setOnClickListener(this);
        updata_photo_05 = (ImageView) findViewById(R.id.updata_photo_05);
        updata_photo_05.setOnClickListener(this);
        rl_01 = (RelativeLayout) findViewById(R.id.rl_01);
        rl_02 = (RelativeLayout) findViewById(R.id.rl_02);
        rl_03 = (RelativeLayout) findViewById(R.id.rl_03);
        rl_04 = (RelativeLayout) findViewById(R.id.rl_04);
        rl_05 = (RelativeLayout) findViewById(R.id.rl_05);
        chakan01 = (TextView) findViewById(R.id.chakan01);
        chakan02 = (TextView) findViewById(R.id.chakan02);
        chakan03 = (TextView) findViewById(R.id.chakan03);
        chakan04 = (TextView) findViewById(R.id.chakan04);
        chakan05 = (TextView) findViewById(R.id.chakan05);
        chakan01.setOnClickListener(this);
        chakan02.setOnClickListener(this);
        chakan03.setOnClickListener(this);
        chakan04.setOnClickListener(this);
        chakan05.setOnClickListener(this);
        shangchuan = (TextView) findViewById(R.id.shangchuan);
        shangchuan.setOnClickListener(this);
        // Both helpers take this activity: photoUtil shows the picker dialog, and
        // permissionChecker gets the explanation title and message it shows after a denial.
        photoUtil = new PhotoUtil(DianLiangAcitivity.this);
        permissionChecker = new PermissionChecker(this);
        permissionChecker.setTitle(getString(R.string.check_info_title));
        permissionChecker.setMessage(getString(R.string.check_info_message));
    }

    /**
     * Called with the chosen image's path, because this activity is the PhotoCallBack passed to
     * GetPhotoFromAlbum.GetPhoto. Keeping the file in avatarFile lets uploadFile read it once the
     * token request returns.
     */
    @Override
    public void Success(String flag) {
        avatarFile = new File(flag);
        try {
            getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the image server for a storage key and token for a "jpg" file. On errCode "0000" both
     * go straight to uploadFile; any other code only closes the dialog, and a null parse result
     * does nothing more. The request is tagged with this activity so onDestroy can cancel it.
     */
    private void getToken() {
        DialogToast.showLoadingDialog(this);
        String sUrl = App.IMG_UPLOAD_URL
                .concat(App.me.getResources().getString(R.string.comm_upload_getToken));
        HashMap<String, String> parms = new HashMap<>();
        parms.put("fileType", "jpg");
        OkGo.post(sUrl)
                .tag(this)
                .params(ZyhHttp.getPostRequest(parms))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The loading dialog closes before the response is parsed, so the upload
                        // that follows runs without it.
                        DialogToast.dialogdismiss();
                        Gson gson = new Gson();
                        TokenBean sa = gson.fromJson(s, TokenBean.class);
                        if (sa != null) {
                            if (sa.getErrCode().equals("0000")) {
                                String key = sa.getKey();
                                String token = sa.getToken();
                                uploadFile(key, token);
                            } else {
                                DialogToast.dismiss();
                            }
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress,
                            long networkSpeed) {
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
     * Uploads avatarFile through the shared App.me.uploadManager under the server-issued key. On
     * success, the slot named by photo_num at completion time gets the image URL (fixed host
     * prefix plus key) and shows it with Glide. photo_num must still name the slot that started
     * this upload, since it is read here and not captured at the start. The final null is the
     * upload options argument.
     */
    public void uploadFile(String key, String token) {
        File data = this.avatarFile;
        App.me.uploadManager
                .put(data, key, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // Inside this callback, key is the callback's own parameter, which shadows
                        // the method's key, so the URL is built from the key the storage service
                        // reports.
                        if (info.isOK()) {
                            Log.i("qiniu", "Upload Success");
                            HashMap<String, String> parms = new HashMap<>();
                            parms.put("headImage", key);
                            parms.put("headImageUrl", "http://image.example/" + key);
                            if (photo_num == 0) {
                                Glide.with(App.me).load("http://image.example/" + key).into
                                        (id_card_iv);
                                idcardphoto = "http://image.example/" + key;
                                DialogToast.dismiss();
                            } else if (photo_num == 1) {
                                Glide.with(App.me).load("http://image.example/" + key).into
                                        (updata_photo_01);
                                url01 = "http://image.example/" + key;
                                DialogToast.dismiss();
                            } else if (photo_num == 2) {
                                Glide.with(App.me).load("http://image.example/" + key).into
                                        (updata_photo_02);
                                url02 = "http://image.example/" + key;
                                rl_03.setVisibility(View.VISIBLE);
                                DialogToast.dismiss();
                            } else if (photo_num == 3) {
                                Glide.with(App.me).load("http://image.example/" + key).into
                                        (updata_photo_03);
                                url03 = "http://image.example/" + key;
                                rl_04.setVisibility(View.VISIBLE);
                                DialogToast.dismiss();
                            } else if (photo_num == 4) {
                                Glide.with(App.me).load("http://image.example/" + key).into
                                        (updata_photo_04);
                                url04 = "http://image.example/" + key;
                                rl_05.setVisibility(View.VISIBLE);
                                DialogToast.dismiss();
                            } else if (photo_num == 5) {
                                Glide.with(App.me).load("http://image.example/" + key).into
                                        (updata_photo_05);
                                url05 = "http://image.example/" + key;
                            }

                            // One dismiss after the chain covers slot 5, whose branch has no
                            // dismiss of its own.
                            DialogToast.dismiss();
                        } else {
                            DialogToast.dismiss();
                            Log.i("qiniu", "Upload Fail");
                        }
                        Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                    }
                }, null);
    }

    @Override
    public void Failed(String errormsg) {

    }

    /**
     * Each photo slot sets photo_num before the permission check, so the slot is still recorded
     * when the grant comes back through onRequestPermissionsResult. Every view link, id_card_cha
     * and chakan01 to chakan05, makes the same UiCommon showPhoto call with no slot index.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shangchuan:
                Submit();
                break;
            case R.id.id_card_iv:
                photo_num = 0;
                if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                    permissionChecker.requestPermissions();
                } else {
                    photoUtil.showPhotoDialog();
                }
                break;
            case R.id.id_card_cha:
                UiCommon.INSTANCE.showPhoto(this);
                break;
            case R.id.updata_photo_01:
                photo_num = 1;
                if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                    permissionChecker.requestPermissions();
                } else {
                    photoUtil.showPhotoDialog();
                }
                break;
            case R.id.chakan01:
                UiCommon.INSTANCE.showPhoto(this);
                break;
            case R.id.updata_photo_02:
                photo_num = 2;
                if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                    permissionChecker.requestPermissions();
                } else {
                    photoUtil.showPhotoDialog();
                }
                break;
            case R.id.chakan02:
                UiCommon.INSTANCE.showPhoto(this);
                break;
            case R.id.updata_photo_03:
                photo_num = 3;
                if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                    permissionChecker.requestPermissions();
                } else {
                    photoUtil.showPhotoDialog();
                }
                break;
            case R.id.chakan03:
                UiCommon.INSTANCE.showPhoto(this);
                break;
            case R.id.updata_photo_04:
                photo_num = 4;
                if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                    permissionChecker.requestPermissions();
                } else {
                    photoUtil.showPhotoDialog();
                }
                break;
            case R.id.chakan04:
                UiCommon.INSTANCE.showPhoto(this);
                break;
            case R.id.updata_photo_05:
                photo_num = 5;
                if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                    permissionChecker.requestPermissions();
                } else {
                    photoUtil.showPhotoDialog();
                }
                break;
            case R.id.chakan05:
                UiCommon.INSTANCE.showPhoto(this);
                break;

            default:
                break;
        }
    }

    /**
     * Checks run in order: certificate name, at least url01, then the ID-card photo. Each failure
     * shows a toast and sends nothing, and only when all pass is the form posted.
     */
    private void Submit() {
        if (!certificate_name.getText().toString().equals("") && certificate_name.getText().toString
                () != null) {
            // certificatephoto is cleared on every attempt, so repeated submits do not add URLs
            // twice.
            certificatephoto = "";
            if (url01.equals("")) {
                Toast.makeText(DianLiangAcitivity.this, "请选择上传图片", Toast.LENGTH_SHORT).show();
            } else {
                // The chain stops at the first empty slot. For example, url01 = A, url02 = "" and
                // url03 = C gives just "A", while A, B and C with empty 04 and 05 give "A,B,C".
                certificatephoto = url01;
                if (!url02.equals("")) {
                    certificatephoto = certificatephoto + "," + url02;
                    if (!url03.equals("")) {
                        certificatephoto = certificatephoto + "," + url03;
                        if (!url04.equals("")) {
                            certificatephoto = certificatephoto + "," + url04;
                            if (!url05.equals("")) {
                                certificatephoto = certificatephoto + "," + url05;
                            }
                        }
                    }
                }

                if (TextUtils.isEmpty(idcardphoto)) {
                    Toast.makeText(DianLiangAcitivity.this, "请选择上传图片", Toast.LENGTH_SHORT).show();
                } else {
                    DialogToast.showLoadingDialog(DianLiangAcitivity.this);
                    HashMap<String, String> params = new HashMap<String, String>();
                    // volunteerid comes from the "KEY_LOGIN_INFO2" preference. It is sent as ""
                    // when that value is missing, empty or the literal text "null".
                    if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString
                            ("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString
                            ("KEY_LOGIN_INFO2", null).equals("null")) {
                        params.put("volunteerid", App.me.mSharedPreferences.getString(
                                "KEY_LOGIN_INFO2", null));
                    } else {
                        params.put("volunteerid", "");
                    }
                    params.put("certificatename", certificate_name.getText().toString());
                    params.put("certificatephoto", certificatephoto);
                    params.put("idcardphoto", idcardphoto);
                    params.put("remark", "1");
                    params.put("badgeid", badgeid);
                    OkGo.post(App.VMS_URL.concat(App.me.getResources().getString(R.string
                            .badge_lighting))).tag(this).params(ZyhHttp.getPostRequest(params)).execute(new
                            StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {

                            DialogToast.dialogdismiss();
                            if (s != null) {
                                Gson gson = new Gson();
                                PublicBean model = gson.fromJson(s, PublicBean.class);
                                // Only errCode "0000" closes the screen; any other code shows the
                                // server's message and leaves the form as it was.
                                if (model.getErrCode().equals("0000")) {
                                    finish();
                                } else {
                                    DialogToast.showFailureToastShort(model.getMessage());
                                }

                            }
                            DialogToast.dialogdismiss();
                        }

                        @Override
                        public void upProgress(long currentSize, long totalSize, float progress,
                                long networkSpeed) {

                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            DialogToast.dialogdismiss();

                        }
                    });
                }

            }
        } else {
            Toast.makeText(DianLiangAcitivity.this, "请输入证书名称", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only request code 0 is handled. Full grant opens the photo dialog for the slot already in
     * photo_num, and any denial shows the checker's explanation dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
            int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (permissionChecker.hasAllPermissionsGranted(grantResults)) {
                    photoUtil.showPhotoDialog();
                } else {
                    permissionChecker.showDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The codes 12321–12323 are the picker's request codes, and every case disables cropping
        // before GetPhoto reports back through Success.
        if (resultCode == RESULT_OK) {
            // Both branches make the same call, because passing this or DianLiangAcitivity.this is
            // the same object.
            if (requestCode == 12321 || requestCode == 12323) {
                isCut = false;
                GetPhotoFromAlbum.GetPhoto(this, requestCode, data, isCut, DianLiangAcitivity.this, 0);
            } else if (requestCode == 12322) {
                isCut = false;
                GetPhotoFromAlbum.GetPhoto(this, requestCode, data, isCut, this, 0);
            }
        }

        // super runs after the picker handling, for every request and result code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Cancels every OkGo request tagged with this activity, which covers the token request and
        // the submit, so their callbacks do not run against a destroyed screen.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

}
