/*
 * Lets the user take or pick a photo, uploads it to Qiniu storage, and sends its public address to
 * the server as the card headshot. onClick chooses the source and checks camera and storage
 * permissions first; if they are missing, onRequestPermissionsResult resumes with the remembered
 * way. onActivityResult passes results to GetPhotoFromAlbum in two stages, and only the 12322
 * stage sets isCut, so Success starts the upload just for that path. The upload then runs in
 * order: getToken fetches a key and token, uploadFile pushes avatarFile, and updateVCardHeadImg
 * posts the resulting address and closes the screen.
 */
package com.zentevex.october.activity.vcard;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.TokenBean;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.photo.GetPhotoFromAlbum;
import com.zentevex.october.util.photo.PhotoCallBack;
import com.zentevex.october.view.DialogPublicHeader;

import java.io.File;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class AddVCardHeadIMGActivity extends ExActivity implements View.OnClickListener, PhotoCallBack {
    private PermissionChecker permissionChecker;
    /**
     * Request code last passed to ChooseWay, either 12321 or 12323.
     */
    private int picType;
    /**
     * 1 for the album, 2 for the camera, 0 until a button is pressed. After a permission grant, it
     * is read to reopen the same source.
     */
    private int way = 0;
    /**
     * Set in Success from the final photo path and read by uploadFile, so it must be assigned
     * before the upload starts.
     */
    private File avatarFile;
    private String imgSuccessUrl;
    /**
     * False for first-stage picker results and true for the 12322 result. Success uploads only
     * when it is true.
     */
    private boolean isCut;

    /**
     * Both permissions are required for either source, including the album.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vcard_head_img);
        initView();
        initTitle();
        permissionChecker = new PermissionChecker(this);
        permissionChecker.setTitle(getString(R.string.check_info_title));
        permissionChecker.setMessage(getString(R.string.check_info_message));
    }

    private void initTitle() {
        DialogPublicHeader publicHeader = findViewById(R.id.public_header);
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("添加证件照");
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initView() {
        String tips = "<p>照片要求:</p>" +
                "1 志愿者本人的近期彩色相片图像；<br/>" +
                " 2 图像背景为纯色；<br/>" +
                " 3 不着制式服装,常戴眼镜志愿者应配戴眼镜；<br/>" +
                " 4 要求人像清晰，层次丰富，神态自然，无明显畸变。";

        TextView textView = findViewById(R.id.tips);
        textView.setText(Html.fromHtml(tips));
        findViewById(R.id.take_photo).setOnClickListener(this);
        findViewById(R.id.choose_from_photo_book).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_photo:
                way = 2;
                // When any permission is missing, nothing opens here; the picker is opened from
                // onRequestPermissionsResult, which relies on way having just been set.
                if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                    permissionChecker.requestPermissions();
                } else {
                    GetPhotoFromAlbum.ChooseWay(AddVCardHeadIMGActivity.this,
                            12323);
                    picType = 12323;
                }

                break;
            case R.id.choose_from_photo_book:
                way = 1;
                if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                    permissionChecker.requestPermissions();
                } else {
                    GetPhotoFromAlbum.ChooseWay(AddVCardHeadIMGActivity.this,
                            12321);
                    picType = 12321;
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Only request code 0 is handled. On denial the checker's dialog is shown and no
            // picker opens.
            case 0:
                if (!permissionChecker.hasAllPermissionsGranted(grantResults)) {
                    permissionChecker.showDialog();
                    break;
                }
                // Maps way back to the request code onClick would have used: 1 gives 12321, and
                // any other value gives 12323.
                GetPhotoFromAlbum.ChooseWay(AddVCardHeadIMGActivity.this, way == 1 ?
                        12321 : 12323);
                picType = way == 1 ? 12321 : 12323;
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results skip both stages; super is still called below.
        if (resultCode == RESULT_OK) {
            if (requestCode == 12321
                    || requestCode == 12323) {
                isCut = false;
                // First stage, which passes true. If this stage reports success, Success ignores
                // the path because isCut is false.
                GetPhotoFromAlbum.GetPhoto(this, requestCode,
                        data, true, this, 1);
            } else if (requestCode == 12322) {
                // The 12322 result passes false, and its path is the one Success uploads.
                isCut = true;
                GetPhotoFromAlbum.GetPhoto(this, requestCode,
                        data, false, this, 1);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void Success(String path) {
        if (isCut) {
            avatarFile = new File(path);
            try {
                // Any exception here is only printed, and the user sees no message.
                getToken();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getToken() {
        // This loading dialog is dismissed in both the success and the error callback below.
        DialogToast.showLoadingDialog(AddVCardHeadIMGActivity.this);
        String sUrl = App.IMG_UPLOAD_URL
                .concat(App.me.getResources().getString(R.string.comm_upload_getToken));
        HashMap<String, String> params = new HashMap<>();
        params.put("fileType", "jpg");

        OkGo.<String>post(sUrl).tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        Gson gson = new Gson();
                        TokenBean sa = gson.fromJson(s, TokenBean.class);

                        // If the response parses to null, no upload happens; the dialog has
                        // already been dismissed above.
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

    /**
     * The storage key oKey serves both as the object name for the upload and as the tail of the
     * public address. A failed upload shows a toast and stops, so the server update is never sent.
     */
    public void uploadFile(final String oKey, String token) {
        App.me.uploadManager.
                put(avatarFile, oKey, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        if (!info.isOK()) {
                            DialogToast.showFailureToastShort("头像：上传失败");
                            return;
                        }
                        // The public address is the fixed image host prefix plus the key from
                        // getToken. For example, key "a/b.jpg" yields the prefix followed by
                        // "a/b.jpg".
                        imgSuccessUrl = "http://image.cardhost.example/" + oKey;
                        updateVCardHeadImg(imgSuccessUrl);
                    }
                }, new UploadOptions(null, "image/jpg", false,
                        new UpProgressHandler() {
                            @Override
                            public void progress(String key, double percent) {
                                Log.i("qiniu", key + ": " + percent);
                            }
                        }, null));
    }

    private void updateVCardHeadImg(final String imgSuccessUrl) {
        DialogToast.showLoadingDialog(AddVCardHeadIMGActivity.this);
        String sUrl = App.VMS_URL
                .concat(App.me.getResources().getString(R.string.update_head_img));
        HashMap<String, String> params = new HashMap<>();
        // The login token comes from shared preferences and is an empty string when no login has
        // been stored.
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        params.put("url", imgSuccessUrl);

        OkGo.<String>post(sUrl).tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dismiss();
                        DialogToast.showSuccessToastShort("头像更新成功");
                        // Closing here returns to VCardActivity, whose onRestart reloads the card
                        // so the new headshot appears.
                        finish();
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

    @Override
    public void Failed(String errormsg) {
        DialogToast.showFailureToastShort(errormsg);
    }

    @Override
    protected void onDestroy() {
        // Cancels the OkGo requests tagged with this activity so their callbacks do not run after
        // it is gone.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
