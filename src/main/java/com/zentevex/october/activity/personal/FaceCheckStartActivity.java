/*
 * Collects a handheld ID photo for face verification and passes it, with name, ID number and
 * phone, to FaceWebActivity. onCreate parses the personData extra, and setupView fills the name
 * and ID fields from it. Tapping the image checks camera and storage permissions and then opens
 * the photo dialog. The picker result goes through onActivityResult to GetPhotoFromAlbum, with
 * this as the PhotoCallBack whose Success takes the file path. Success fetches an upload token,
 * uploadFile sends the file with App's Qiniu upload manager, and a successful upload stores the
 * image URL in photo. Submit validates all three values before moving on.
 */
package com.zentevex.october.activity.personal;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.PersonInfoBean;
import com.zentevex.october.bean.TokenBean;
import com.zentevex.october.face.FaceWebActivity;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.util.photo.GetPhotoFromAlbum;
import com.zentevex.october.util.photo.PhotoCallBack;
import com.zentevex.october.util.photo.PhotoUtil;
import com.zentevex.october.view.DialogPublicHeader;

import java.io.File;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class FaceCheckStartActivity extends ExActivity implements View.OnClickListener, PhotoCallBack {
    private DialogPublicHeader publicHeader;
    /**
     * setupView and Submit_Next dereference this, so the launching intent must carry a personData
     * JSON extra.
     */
    PersonInfoBean.DataBean personData;
    ImageView id_card_iv;
    TextView submit, id_card_cha;
    /**
     * Set only after a successful upload, to the hosted image URL. Submit refuses to continue
     * while it is empty or the text "null".
     */
    String photo;
    private TextView register_name, register_idcard;

    /**
     * Every one of these must be granted before the photo dialog opens.
     */
    static final String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private PermissionChecker permissionChecker;
    private PhotoUtil photoUtil;
    /**
     * In the code shown it is false on every call to GetPhoto.
     */
    private boolean isCut = false;
    private String name = "";
    private String idcard = "";
    private String type_up = "";
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_check_start);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String type_personData = intent.getStringExtra("personData");
        Gson gson = new Gson();
        personData = gson.fromJson(type_personData, PersonInfoBean.DataBean.class);
        if (null != bundle) {
            type_up = bundle.getString("type_up");
        }
        permissionChecker = new PermissionChecker(this);
        permissionChecker.setTitle(getString(R.string.check_info_title));
        permissionChecker.setMessage(getString(R.string.check_info_message));
        photoUtil = new PhotoUtil(this);
        setupView();

    }


    private void setupView() {
        publicHeader = findViewById(R.id.public_header);
        id_card_iv = findViewById(R.id.id_card_iv);
        register_name = findViewById(R.id.register_name);
        register_idcard = findViewById(R.id.register_idcard);
        id_card_iv.setOnClickListener(this);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
        id_card_cha = findViewById(R.id.id_card_cha);
        id_card_cha.setOnClickListener(this);
        register_name.setText(personData.getName());
        register_idcard.setText(personData.getIdcard());
        setUpCustomNavBar();
    }

    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getTitleView().setText("人脸信息采集");
        publicHeader.getBtn_return().setImageResource(R.mipmap.ic_launcher);

        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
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

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Checks run in the order name, ID number, photo. The first failure shows its
                // toast and breaks, so each tap shows at most one message. The text "null" counts
                // as empty.
                if (TextUtils.isEmpty(register_name.getText().toString()) || register_name.getText().toString().equals("null")) {
                    DialogToast.showFailureToastShort("姓名不能为空");
                    break;
                } else if (TextUtils.isEmpty(register_idcard.getText().toString()) || register_idcard.getText().toString().equals("null")) {
                    DialogToast.showFailureToastShort("身份证号不能为空");
                    break;
                } else if (TextUtils.isEmpty(photo) || photo.equals("null")) {
                    DialogToast.showFailureToastShort("请上传你的手持证件照");
                    break;
                }
                name = register_name.getText().toString();
                idcard = register_idcard.getText().toString();
                Submit_Next();
                break;
            case R.id.id_card_iv:
                // When any permission is missing, this tap only requests permissions; the dialog
                // opens on a later tap once none are missing.
                if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                    permissionChecker.requestPermissions();
                } else {
                    photoUtil.showPhotoDialog();
                }
                break;
            case R.id.id_card_cha:
                UiCommon.INSTANCE.showPhoto(this);
                break;
            default:
                break;
        }
    }

    /**
     * Passes name, idcard, the uploaded photo URL, the phone from personData and the fixed type
     * "6" to FaceWebActivity. It then finishes, so pressing back from there skips this screen.
     */
    private void Submit_Next() {
        Intent intent = new Intent(this, FaceWebActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("idcard", idcard);
        intent.putExtra("image", photo);
        intent.putExtra("phone", personData.getPhone());
        intent.putExtra("type", "6");
        startActivity(intent);
        finish();
    }

    /**
     * Holds the picked file across the asynchronous token request; uploadFile reads it once the
     * token arrives.
     */
    File avatarFile;

    /**
     * Stores the picked path and starts the token request. An exception while starting it is
     * printed rather than passed back into the photo callback.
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

    /**
     * A failed pick changes nothing: photo and the image view keep their previous state.
     */
    @Override
    public void Failed(String errormsg) {

    }

    /**
     * Shows a loading dialog and asks the upload service for a jpg token. A "0000" reply hands the
     * server-issued key and token to uploadFile.
     */
    private void getToken() {
        DialogToast.showLoadingDialog(this);
        String sUrl = App.IMG_UPLOAD_URL + App.me.getResources().getString(R.string.comm_upload_getToken);
        HashMap<String, String> params = new HashMap<>();
        params.put("fileType", "jpg");
        OkGo.post(sUrl)
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The loading dialog closes before parsing; any other errCode ends the
                        // flow without uploading.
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
     * Shows its own loading dialog while uploading avatarFile under the given key and token.
     * Inside the handler, the key parameter is the one reported by the uploader and shadows the
     * method argument.
     */
    public void uploadFile(String key, String token) {
        File data = avatarFile;
        DialogToast.showLoadingDialog(this);
        App.me.uploadManager.put(data, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // On success the URL is the image host prefix plus the key; it is loaded into
                // id_card_iv and saved in photo, which satisfies the submit check. On failure
                // photo keeps its earlier value, so an earlier successful upload still counts.
                if (info.isOK()) {
                    Log.i("qiniu", "Upload Success");
                    HashMap<String, String> params = new HashMap<>();
                    params.put("headImage", key);
                    params.put("headImageUrl", "http://image.media-host.example/" + key);
                    Glide.with(App.me).load("http://image.media-host.example/" + key).into(id_card_iv);
                    photo = "http://image.media-host.example/" + key;
                    DialogToast.dismiss();
                    DialogToast.dialogdismiss();
                } else {
                    DialogToast.dismiss();
                    Log.i("qiniu", "Upload Fail");

                }
                // Logs key, response info and body for both outcomes.
                Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
            }
        }, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so a cancelled picker changes nothing. super is
        // called for every result afterwards.
        if (resultCode == RESULT_OK) {
            // request codes of the photo picker
            switch (requestCode) {
                // Each of the three request codes makes the same GetPhoto call, with isCut false
                // and 0 as the last argument.
                case 12321:
                case 12323:
                    isCut = false;
                    GetPhotoFromAlbum.GetPhoto(this, requestCode, data, isCut, this, 0);
                    break;
                case 12322:
                    isCut = false;
                    GetPhotoFromAlbum.GetPhoto(this, requestCode, data, isCut, this, 0);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Cancels the token request, which is tagged with this activity. The upload goes through
        // the upload manager rather than OkGo, so this call does not cover it.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
