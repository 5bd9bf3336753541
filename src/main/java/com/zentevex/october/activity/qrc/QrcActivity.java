/*
 * Presents a camera QR scanner and sends each decoded text, whether it comes from the camera
 * through the ZXingView delegate or from an album image decoded in Success, through
 * onScanQRCodeSuccess. When the activity is started with the extra "from" equal to "web", the raw
 * text is returned to the caller. Otherwise, text whose host matches a domain saved in shared
 * preferences is opened directly, and payment codes first pass a login check and an account-status
 * check. Any other text goes to a server lookup that either opens a returned URL or falls back to
 * ScanningResultActivity. The camera and spotting follow the activity lifecycle, and requests
 * tagged with this activity are cancelled on destroy.
 */
package com.zentevex.october.activity.qrc;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.Result;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.zentevex.october.App;
import com.zentevex.october.DataHelper;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.activity.react.AccountReactActivity;
import com.zentevex.october.bean.BaseBean;
import com.zentevex.october.bean.BasicDataBean;
import com.zentevex.october.bean.YfpayIsopenBean;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.qrcode.BGAQRCodeUtil;
import com.zentevex.october.qrcode.QRCodeView;
import com.zentevex.october.qrcode.ZXingView;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SharedPreferencesUtils;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.util.photo.GetPhotoFromAlbum;
import com.zentevex.october.util.photo.PhotoCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 二维码扫码的界面
 */
public class QrcActivity extends AppCompatActivity implements QRCodeView.Delegate, PhotoCallBack {

    /**
     * Both camera and storage must be granted before the album opens; the album button checks
     * whether any of them is missing.
     */
    static final String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private ImageView iv_return;

    private ZXingView zXingView;

    private PermissionChecker permissionChecker;

    private TextView photoAlbum;

    /**
     * 相册打开方式
     */
    private int picType;

    //是否来之于web页面扫码，如果是，将结果返回给web页面，否则将结果进行处理
    private boolean fromWeb = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status flag only exists from KitKat on, so older versions keep the
        // default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.qrc_activity);

        //返回键
        iv_return = (ImageView) findViewById(R.id.iv_return);
        iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        zXingView = (ZXingView) findViewById(R.id.zxingview);
        zXingView.setDelegate(this);
        zXingView.startSpotAndShowRect();
        // Vibrates once when the screen opens and starts recognition again after the preview frame
        // has been shown.
        upVolunteer();

        // 权限管理
        permissionChecker = new PermissionChecker(this);
        // 设置头信息
        permissionChecker.setTitle(getString(R.string.check_info_title));
        // 设置提示信息
        permissionChecker.setMessage(getString(R.string.check_info_message));
        photoAlbum = (TextView) findViewById(R.id.photo_album);
        photoAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If a permission is missing, only the request is made, and the album opens later
                // from onRequestPermissionsResult. Otherwise it opens now with request code 12321,
                // which onActivityResult accepts.
                if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                    permissionChecker.requestPermissions();
                } else {
                    GetPhotoFromAlbum.ChooseWay(QrcActivity.this, 12321);
                    picType = 12321;
                }
            }
        });

        /**
         * 得到从哪的页面过来的
         */
        Intent intent = getIntent();
        String from = intent.getStringExtra("from");
        // TextUtils.isEmpty also covers null, so a missing extra leaves fromWeb false and the scan
        // is handled here.
        if (!TextUtils.isEmpty(from) && from.equals("web")) {
            fromWeb = true;
        }
    }

    /**
     * Request code 0 is taken to be the permission request started from the album button; the
     * album is opened only when the permissions were granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (!permissionChecker.hasAllPermissionsGranted(grantResults)) {
                    permissionChecker.showDialog();
                    break;
                }
                GetPhotoFromAlbum.ChooseWay(QrcActivity.this, 12321);
                picType = 12321;
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers are ignored. For codes 12321, 12322 and 12323 the picked image goes to
        // GetPhoto with this activity as the PhotoCallBack, so decoding ends in Success or Failed.
        // Super is called for every result.
        if (resultCode == RESULT_OK) {
            if (requestCode == 12321 || requestCode == 12323) {
                GetPhotoFromAlbum.GetPhoto(this, requestCode, data, false, this, 1);
            } else if (requestCode == 12322) {
                GetPhotoFromAlbum.GetPhoto(this, requestCode, data, false, this, 1);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 振动并开始识别
     */
    private void upVolunteer() {
        vibrate();
        zXingView.startSpot();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // In web mode no routing happens: the text is returned under "result" with result code 99,
        // and the screen closes.
        if (fromWeb) {
            Intent intent = new Intent();
            intent.putExtra("result", result);
            setResult(99, intent);
            finish();
        } else {
            // The query parameters are parsed before branching, but only the non-payment branch
            // reads card_zyzid.
            Map<String, String> mapRequest = CRequest.URLRequest(result);
            if (isResultSafeDomain(result)) {
                // Whitespace around the text is ignored when matching the payment prefix. A
                // logged-in user goes to GotoPaymentCode and returns early, so the screen stays
                // open until the status reply decides. A user who is not logged in is sent to
                // login, and the screen then closes below.
                if (result.trim().startsWith("https://qr.95516.com/")) {
                    if (DataHelper.isLogin()) {
                        GotoPaymentCode(result);
                        vibrate();
                        return;
                    } else {
                        DialogToast.showToastShort("请先登录");
                        Intent intent = new Intent(QrcActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                } else {
                    // The literal string "null" counts as missing, so "?card_zyzid=null" opens the
                    // scanned text in WebActivity instead of a name card.
                    if (!TextUtils.isEmpty(mapRequest.get("card_zyzid")) && !mapRequest.get("card_zyzid").equals("null")) {
                        MyNameCardActivity.go(this, mapRequest.get("card_zyzid"));
                    } else {
                        WebActivity.go(this, "", result);
                    }
                }
                vibrate();
                zXingView.startSpot();
                finish();
            } else {
                // Text outside the saved domains is resolved by the server instead.
                askForJump(result);
            }
        }
    }

    /**
     * 二维码跳转询问
     */
    private void askForJump(String result) {
        // The text is posted as "qrcode" while a loading dialog shows. A reply with errCode
        // "0000", non-null data and isIssafe() true opens the returned url in WebActivity and
        // leaves this screen open. Any other parsed reply, or a network error, shows the raw text
        // in ScanningResultActivity.
        HashMap<String, String> params = new HashMap<>();
        params.put("qrcode", result);
        DialogToast.showLoadingDialog(this);
        OkGo.post(App.VMS_URL.concat(App.me.getResources().getString(R.string.qrcode_scan_jump)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new com.lzy.okgo.callback.StringCallback() {

                    @Override
                    public void onSuccess(String data, Call call, Response response) {
                        if(data!=null) {
                            Gson gson = new Gson();
                            // The TypeToken keeps the generic type, so the data field is parsed as
                            // UrlJumpBean instead of a generic map.
                            BaseBean<UrlJumpBean> model = gson.fromJson(data, new TypeToken<BaseBean<UrlJumpBean>>() {
                            }.getType());
                            if (model.getErrCode().equals("0000") && model.getData() != null) {
                                if (model.getData().isIssafe()) {
                                    WebActivity.go(QrcActivity.this, "", model.getData()
                                            .getUrl());
                                }else {
                                    goToScanningResultActivity(result);
                                }
                            }else{
                                goToScanningResultActivity(result);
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
                        // A failed request falls back to showing the raw scanned text.
                        goToScanningResultActivity(result);
                    }
                });
    }

    /**
     * Passes the raw text under "url", which ScanningResultActivity reads, then vibrates, restarts
     * spotting and closes the scanner.
     */
    private void goToScanningResultActivity(String result){
        Intent intent = new Intent(QrcActivity.this, ScanningResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", result);
        intent.putExtras(bundle);
        startActivity(intent);
        vibrate();
        zXingView.startSpot();
        finish();
    }

    /**
     * 判断扫码结果是否包含已保存的安全域名
     */
    private boolean isResultSafeDomain(String result) {
        // The stored value is a JSON list of DataBean whose names are treated as domains or
        // addresses.
        String data = SharedPreferencesUtils.getShareData("safeDomain");
        Gson gson = new Gson();
        List<BasicDataBean.DataBean> beans = gson.fromJson(data, new TypeToken<List<BasicDataBean.DataBean>>() {
        }.getType());
        boolean isSpecial = false;
        String resultHost = hostOf(result);
        // Text without a parsable host never matches a saved domain.
        if (resultHost == null || resultHost.isEmpty()) {
            return false;
        }
        for (BasicDataBean.DataBean bean : beans) {
            String domain = hostOf(bean.getName());
            // Leading dots are stripped, so ".a.com" and "a.com" are compared the same way.
            while (domain != null && domain.startsWith(".")) {
                domain = domain.substring(1);
            }
            if (domain == null || domain.isEmpty()) {
                continue;
            }
            // Only an exact host or a subdomain matches. With domain "a.com", host "m.a.com"
            // matches because it ends with ".a.com", but "ba.com" matches neither test.
            if (resultHost.equals(domain) || resultHost.endsWith("." + domain)) {
                isSpecial = true;
                break;
            }
        }
        return isSpecial;
    }

    /**
     * 取出地址中的主机名（小写），无法解析时返回null
     */
    private static String hostOf(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        int sep = trimmed.indexOf("://");
        boolean hasScheme = sep > 0 && trimmed.substring(0, sep).matches("[A-Za-z][A-Za-z0-9+.-]*");
        String host = Uri.parse(hasScheme ? trimmed : "http://" + trimmed).getHost();
        return host == null ? null : host.toLowerCase(Locale.US);
    }

    /**
     * Posts the stored login token, or an empty string if none is stored, to the account-status
     * endpoint. The scanned code is only forwarded when the status sends the user to PayActivity.
     */
    private void GotoPaymentCode(final String result) {

        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        OkGo.post(App.HU.concat(App.me.getResources()
                .getString(R.string.yfpay_isOpen)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String data, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        Gson gson = new Gson();
                        if (data != null) {
                            YfpayIsopenBean isopenBean = gson.fromJson(data, YfpayIsopenBean.class);
                            // A reply without a data object maps to -1, which matches no case.
                            int count = isopenBean.getData() == null ? -1 : isopenBean.getData().getStatus();
                            // Status 0 and 2 lead to NoCardManaActivity, 1 opens payment with the
                            // scanned code, 3 shows the unlock time, and 4 opens the account page;
                            // both 3 and 4 keep this screen open. A reply with no data routes nowhere.
                            switch (count) {
                                case 0:
                                case 2:
                                    Intent intent = new Intent(QrcActivity.this, NoCardManaActivity.class);
                                    startActivity(intent);
                                    finish();
                                    break;
                                case 1:
                                    Intent intent1 = new Intent(QrcActivity.this, PayActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("qrCode", result);
                                    intent1.putExtras(bundle);
                                    startActivity(intent1);
                                    finish();
                                    break;
                                case 3:
                                    UiCommon.showConfirmDialog(QrcActivity.this, "因输入支付密码错误次数过多，您的帐号已锁定至" + TimeUtil.getDateTimeString(isopenBean.getData().getUnlockTime(), "yyyy年MM月dd日HH时mm分。"));
                                    break;
                                case 4:
                                    Intent intent2 = new Intent(QrcActivity.this, AccountReactActivity.class);
                                    startActivity(intent2);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On failure only the dialog is dismissed, and the user remains on the
                        // scanner.
                        DialogToast.dialogdismiss();
                    }
                });
    }


    @Override
    public void onScanQRCodeOpenCameraError() {
        // Without a camera the scanner is useless, so the screen closes after the toast.
        Log.e("zhh", "打开相机出错");
        Toast.makeText(this, "打开相机出错", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera is opened here and released in onStop, so it is held only while the screen is
        // visible.
        zXingView.startCamera();
    }

    @Override
    protected void onStop() {
        zXingView.stopCamera();
        super.onStop();
    }

    /**
     * 振动
     */
    private void vibrate() {
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen returns to the front, spotting and the scan frame are enabled
        // again.
        zXingView.startSpotAndShowRect();
    }

    @Override
    protected void onDestroy() {
        // Releases the scanner view and cancels requests tagged with this activity, so their
        // callbacks do not route after destroy.
        zXingView.onDestroy();
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    @Override
    public void Success(String path) {
        // Decodes a code from the chosen image file and feeds its text into the same routing as a
        // camera scan; null means no code was found.
        Result result = BGAQRCodeUtil.parseQRcodeBitmap(path);
        if (result != null) {
            onScanQRCodeSuccess(result.getText());
        } else {
            DialogToast.showToastShort("未发现二维码/条码");
        }
    }

    @Override
    public void Failed(String errormsg) {
        DialogToast.showToastShort("解析失败");
    }
}
