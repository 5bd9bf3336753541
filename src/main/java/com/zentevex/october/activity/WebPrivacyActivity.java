/*
 * Shows a web page in a WebView with agree and decline buttons, and records a pending login only
 * when the user agrees. go() packs the page URL, share data and the pending login's zyzid, token
 * and sharetoken into an Intent. onCreate reads them, appends app parameters to the URL, writes
 * four cookies for it and loads it. The page can call the JS object registered as "android", which
 * answers by running page functions through javascript: URLs. Agreeing posts to the server and, on
 * success, completes the login through App.me.loginCenter2, closes the login and register screens
 * and finishes; declining just finishes.
 */
package com.zentevex.october.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.activity.login.Register2Activity;
import com.zentevex.october.activity.login.RegisterActivity;
import com.zentevex.october.bean.PublicBean;
import com.zentevex.october.fragment.PersonalViewControler;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.DownPicUtil;
import com.zentevex.october.util.ShareUtil;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.CustomNavView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class WebPrivacyActivity extends ExActivity {
    private JSObject jsobject;

    /**
     * URL
     */
    public static String BUNDLE_KEY_URL = "WebActivity_BUNDLE_KEY_URL";
    /**
     * TITLE
     */
    public static String BUNDLE_KEY_TITLE = "WebActivity_BUNDLE_KEY_TITLE";
    /**
     * ICON
     */
    public static String BUNDLE_KEY_ICON = "WebActivity_BUNDLE_KEY_ICON";
    /**
     * DESCRIBE
     */
    public static String BUNDLE_KEY_DESCRIBE = "WebActivity_BUNDLE_KEY_DESCRIBE";
    private WebView webView;
    /**
     * Holds the page URL after onCreate has appended parameters, so every later comparison with
     * mUrl (back handling, close button, host check) is against that full URL, including its time
     * value.
     */
    private String mUrl;
    private String mTitle;
    private String mIcon;//分享的图标
    private String mDescribe;//分享的描述
    /**
     * zyzid, token and sharetoken come from the Intent and are used only when the user agrees:
     * zyzid is sent as volunteerid, and all three go to the login call.
     */
    private String zyzid;
    private String token;
    private String sharetoken;
    private ShareUtil shareUtil;
    private ImageView btnRight;
    /**
     * Made visible whenever the WebView is on a page other than mUrl, giving a one-tap close from
     * deeper pages.
     */
    private TextView tvClose;
    private TextView tvTitle;
    /**
     * Set by the long-press listener and read later by savePictureListener, so confirming the
     * dialog acts on the most recent long-pressed element.
     */
    private WebView.HitTestResult hitTestResult;
    private TextView agree,no_agree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_privacy);
        shareUtil = new ShareUtil(this);
        agree = (TextView)findViewById(R.id.agree);
        no_agree = (TextView)findViewById(R.id.no_agree);
        // Agreeing does not close the screen at once; setAgree finishes it only after the server
        // confirms.
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAgree();
            }
        });

        // Declining closes the screen without any request, so no login is recorded.
        no_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each extra is null when the caller did not set it.
        zyzid = getIntent().getStringExtra("zyzid");
        token = getIntent().getStringExtra("token");
        sharetoken = getIntent().getStringExtra("sharetoken");

        mTitle = getIntent().getStringExtra(BUNDLE_KEY_TITLE);
        mUrl = getIntent().getStringExtra(BUNDLE_KEY_URL);
        mIcon = getIntent().getStringExtra(BUNDLE_KEY_ICON);
        mDescribe = getIntent().getStringExtra(BUNDLE_KEY_DESCRIBE);



        webView = (WebView) findViewById(R.id.webview);

        // Mixed content mode only exists from API 21; compatibility mode lets an HTTPS page load
        // some HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        RelativeLayout rl = findViewById(R.id.rl);
        App.me.customNavBarSize3(rl);

        // Back arrow: leaves when the WebView is already on mUrl or has no history; otherwise it
        // steps back one page and updates tvClose. tvClose is assigned further down in onCreate,
        // which works because clicks only arrive after onCreate returns.
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (webView.canGoBack()) {
                    if (webView.getUrl().equals(mUrl)) {
                        finish();
                    } else {
                        webView.goBack();

                        // After stepping back, tvClose is hidden if no history remains or the URL
                        // equals mUrl, and shown otherwise.
                        if (webView.canGoBack()) {
                            if (webView.getUrl().equals(mUrl)) {
                                tvClose.setVisibility(View.GONE);
                            } else {
                                tvClose.setVisibility(View.VISIBLE);
                            }
                        } else {
                            tvClose.setVisibility(View.GONE);
                        }
                    }
                } else {
                    finish();
                }
            }
        });
        btnRight = (ImageView) findViewById(R.id.btnRight);
        // The share button is only switched on when an icon URL was passed.
        if (!TextUtils.isEmpty(mIcon)) {
            btnRight.setVisibility(View.VISIBLE);
        }
        // Falls back to the title so the share has a description whenever a title exists.
        if (TextUtils.isEmpty(mDescribe)) {
            mDescribe = mTitle;
        }
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUrl != null) {
                    // mUrl is reassigned later in onCreate before any click can happen, so the
                    // shared link carries the appended parameters.
                    shareUtil.open(mTitle, mUrl, mIcon, mDescribe);
                }
            }
        });
        tvClose = (TextView) findViewById(R.id.tvClose);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.tvTitle);


        // Current time in milliseconds, appended as time so loads made in different milliseconds
        // use different URLs.
        Date dt = new Date();
        Long time = dt.getTime();



        if (!TextUtils.isEmpty(mUrl)) {

            // Joins with & when the URL already has a query, and otherwise starts one with ?.
            // Example: a URL ending in /page becomes /page?app_id=9&app_zyzid=...&time=<millis>,
            // while /page?a=1 becomes /page?a=1&app_id=9&.... The preference value is concatenated
            // as text, so a missing entry appears as null.
            if (mUrl.contains("?")) {
                //后续加参数
                mUrl = mUrl + "&app_id=9&app_zyzid=" + App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null) + "&app_city=" + App.me.Loc_City.id + "&apptype=client&version=" + UiCommon.INSTANCE.getCurrVersionName(this)+"&time="+time;
            } else {
                mUrl = mUrl + "?app_id=9&app_zyzid=" + App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null) + "&app_city=" + App.me.Loc_City.id + "&apptype=client&version=" + UiCommon.INSTANCE.getCurrVersionName(this)+"&time="+time;
            }

            // Cookies are set for the final URL before loadUrl, so the first request already
            // carries them. Each call adds one name=value pair.
            synCookies(this, mUrl, "__zyh_app_id__=android");
            synCookies(this, mUrl, "__zyh_app_token__=" + App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN_SHARE",null));
            synCookies(this, mUrl, "__zyh_app_city_id__="+App.me.select_city.id);
            synCookies(this, mUrl, "__zyh_app_version__=" + UiCommon.INSTANCE.getCurrVersionName(this));

            webView.loadUrl(mUrl);
        }

        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(wvcc);

        // This client replaces the one set just above and is the one in effect. It keeps
        // MyWebViewClient's title and close-button handling and cancels any load that reports an
        // SSL error, so that page does not load.
        webView.setWebViewClient(new MyWebViewClient() {

            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

        });

        // Overview mode with a wide viewport zooms pages that are wider than the screen out to fit
        // its width.
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);

        //开启DOM storage API 功能
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setDatabaseEnabled(true);

        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setDisplayZoomControls(false);

        // Pages call these methods as window.android.getLocation() and so on; only methods marked
        // @JavascriptInterface are exposed.
        webView.addJavascriptInterface(new JS(), "android");

        // Always returns true, consuming every long press; the save dialog is offered only when
        // the hit is an image.
        webView.setOnLongClickListener(new  View.OnLongClickListener() {

            @Override

            public  boolean onLongClick(View view) {
                hitTestResult = webView.getHitTestResult();
        // 如果是图片类型或者是带有图片链接的类型

                if  (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||

                        hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    UiCommon.INSTANCE.showDialog5(WebPrivacyActivity.this, "保存图片到本地", savePictureListener, "取消", "确认");
                }
                return true;
            }

        });

    }
    /**
     * Confirm downloads the image whose URL the last hit test holds and hands the saved path to
     * handler. The dialog is cancelled once downPic has been called.
     */
    DialogListener savePictureListener = new DialogListener() {
        @Override
        public void onConfirm(Dialog dialog) {
            String url = hitTestResult.getExtra();
            DownPicUtil.downPic(url,new DownPicUtil.DownFinishListener(){

                @Override
                public void getDownPath(String s) {
                    // The path travels as Message.obj so handleMessage can cast it back to String.
                    Message msg = Message.obtain();
                    msg.obj = s;
                    handler.sendMessage(msg);
                }
            });

            dialog.cancel();
        }

        @Override
        public void onCancl(Dialog dialog) {
            dialog.cancel();
        }
    };

    /**
     * Created while the activity is constructed, so it is bound to that thread's looper and runs
     * the gallery insert and toasts there.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            String  file =(String) msg.obj;
            // The file name is the last path segment, e.g. /a/b/pic.png gives pic.png, and is used
            // as the gallery title.
            String[] names= file.split("/");
            String fileName = names[names.length-1];
            try{
                // On failure it shows a toast and returns, so the scanner broadcast is sent only
                // after a successful insert.
                MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), file, fileName, null);
            }catch(Exception e){
                e.printStackTrace();
                Toast.makeText(WebPrivacyActivity.this,  "图片保存失败", Toast.LENGTH_LONG).show();
                return;
            }
            getApplicationContext().sendBroadcast(new  Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)));
            Toast.makeText(WebPrivacyActivity.this,  "图片保存图库成功", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Sets one cookie string for url and then syncs. createInstance must run before
     * CookieSyncManager.getInstance, and sync writes the stored cookies so the WebView's requests
     * see them.
     */
    public void synCookies(Context context, String url, String cookie) {
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Sends the agree request for zyzid and shows a loading dialog until the reply. The request is
     * tagged with this activity so onDestroy can cancel it.
     */
    private void setAgree(){

        DialogToast.showLoadingDialog(WebPrivacyActivity.this);
        HashMap<String, String> params = new HashMap<>();
        params.put("volunteerid", zyzid);
        // The endpoint is VMS_URL followed by the path held in the volunteer_saveXEvo string
        // resource.
        OkGo.<String>post(App.me.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_saveXEvo)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        // A null body leaves the screen open with no message; the loading dialog
                        // has already been dismissed above.
                        if (result != null) {

                            Gson gson = new Gson();
                            PublicBean model = gson.fromJson(result, PublicBean
                                    .class);
                            if (model != null) {
                                // Only errCode 0000 counts as success. Any other code shows the
                                // server's message and keeps the screen open, so the user can
                                // press agree again.
                                if (model.getErrCode().equals("0000")) {
                                    // Completes the login with the values passed in through go();
                                    // the remaining arguments are empty strings.
                                    App.me.loginCenter2.logIn(zyzid, token,  sharetoken,  "", "", "", "", "", "", "", "");

                                    // Each static handler or activity reference is checked for
                                    // null before use, so any that is not set is skipped.
                                    if (MainActivity.huanxinHandler != null) {
                                        MainActivity.huanxinHandler.sendEmptyMessage(1);
                                    }
                                    if (MainActivity.stompHandler != null) {
                                        MainActivity.stompHandler.sendEmptyMessage(1);
                                    }
                                    if (PersonalViewControler.mHandler != null) {
                                        PersonalViewControler.mHandler.sendEmptyMessage(1);
                                    }
                                    if (LoginActivity.mLoginActivity != null) {
                                        LoginActivity.mLoginActivity.finish();
                                    }
                                    if (RegisterActivity.mRegisterAcitivity != null) {
                                        RegisterActivity.mRegisterAcitivity.finish();
                                    }
                                    if (Register2Activity.mRegister2Activity != null) {
                                        Register2Activity.mRegister2Activity.finish();
                                    }

                                    MainActivity.position = 3;


                                    finish();

                                } else {

                                    DialogToast.showFailureToastShort(model.getMessage());
                                }
                            } else {

                                DialogToast.showFailureToastShort("请求失败");
                            }

                            DialogToast.dialogdismiss();
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float
                            progress, long networkSpeed) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.showFailureToastShort("请求失败");
                        DialogToast.dialogdismiss();
                    }
                });
    }

    //js中调用android的无返回值方法
    @JavascriptInterface //一定要记得加@
    public void callAndroid(String message){
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public class JSObject{//没有返回值
        public void HtmlcallJava2(String param) {
            Toast.makeText(WebPrivacyActivity.this,param,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * These methods are called on a WebView background thread, not the UI thread. That is why the
     * ones touching webView post their work through runOnUiThread.
     */
    class JS {

        @JavascriptInterface
        public void getLocation(){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    App.me.startLocating(true);
                    String locating = "{\"longitude\":\"" + App.me.earth_lnt + "\",\"latitude\":\"" + App.me.earth_lat
                            + "\",\"province\":\"" + App.me.province + "\",\"city\":\"" + App.me.city + "\",\"district\":\"" + App.me.district
                            + "\",\"street\":\"" + App.me.street + "\",\"currentaddress\":\"" + App.me.address + "\"}";
                    webView.loadUrl("javascript:getLocationCallbackFun('"+locating+"')");
                }
            });
        }

        @JavascriptInterface
        public void getUserInfo(){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Answers only when the current page's host equals mUrl's host. Example: if
                    // mUrl's host is H and the user followed a link to another host, nothing is
                    // sent back.
                    String currentUrl = webView.getUrl();
                    if (currentUrl == null || mUrl == null
                            || !TextUtils.equals(Uri.parse(mUrl).getHost(), Uri.parse(currentUrl).getHost())) {
                        return;
                    }
                    // The same four values that onCreate writes as cookies, here passed as JSON to
                    // the page's getUserInfoCallbackFun.
                    String userInfo = "{\"__zyh_app_id__\":\"android\",\"__zyh_app_token__\":\"" + App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN_SHARE",null)
                            + "\",\"__zyh_app_city_id__\":\"" + App.me.select_city.id + "\",\"__zyh_app_version__\":\"" + UiCommon.INSTANCE.getCurrVersionName(WebPrivacyActivity.this) + "\"}";
                    webView.loadUrl("javascript:getUserInfoCallbackFun('"+userInfo+"')");

                }
            });
        }

        @JavascriptInterface
        public void screenshot(){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // capturePicture records the whole page content, so the bitmap can be much
                    // taller than the screen. At ARGB_8888 each pixel takes 4 bytes, so 1080 ×
                    // 5000 needs about 21.6 MB.
                    Picture snapShot = webView.capturePicture();
                    Bitmap bitmap = Bitmap.createBitmap(snapShot.getWidth(), snapShot.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    snapShot.draw(canvas);

                    if (bitmap != null) {
                        try {
                            //获取内置SD卡路径
                            String sdCardPath = Environment.getExternalStorageDirectory().getPath();
                            File dirFirstFolder = new File(sdCardPath + "/Zyh");
                            if(!dirFirstFolder.exists()){//如果文件夹不存在
                                dirFirstFolder.mkdirs();//创建文件夹
                            }
                            // Names the file by the current milliseconds, so captures made in
                            // different milliseconds get different names.
                            String filePath = dirFirstFolder + File.separator + System.currentTimeMillis() + ".png";
                            File file = new File(filePath);
                            FileOutputStream os = new FileOutputStream(file);
                            // The inner finally closes the stream even when compress or flush
                            // throws. That exception then reaches the outer catch and the failure
                            // toast.
                            try {
                                bitmap.compress(Bitmap.CompressFormat.PNG,100,os);
                                os.flush();
                            } finally {
                                os.close();
                            }
                            DialogToast.showSuccessToastShort("图片保存成功");
                            // Asks the media scanner to index the new file so it appears in the
                            // gallery.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(file);
                            intent.setData(uri);
                            sendBroadcast(intent);//这个广播的目的就是更新图库，发了这个广播进入相册就可以找到你保存的图片了，记得要传你更新的file哦
                        } catch (Exception e) {
                            e.printStackTrace();
                            DialogToast.showFailureToastShort("图片保存失败");
                        }
                    }
                }
            });

        }

        @JavascriptInterface
        public void openWeChatApplet(String url,String id){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Builds a request to open the release build of a mini program. id from the
                    // page becomes its user name and url the page path inside it, and App.me.api
                    // sends the request.
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = id; // 填小程序原始id
                    req.path = url; //拉起小程序页面的可带参路径
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                    App.me.api.sendReq(req);
                }
            });

        }


        @JavascriptInterface
        public void HtmlcallJava2(String param) {
            Toast.makeText(WebPrivacyActivity.this,param,Toast.LENGTH_SHORT).show();
        }


    }

    private class MyWebViewClient extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            // Updates the title only when it differs, ignoring case.
            if (!tvTitle.getText().toString().equalsIgnoreCase(view.getTitle())) {
                tvTitle.setText(view.getTitle());
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
            try {
                // The loaded URL is percent-decoded before it is compared with mUrl, so %26 in it
                // matches & in mUrl. Java always supports UTF-8, so the catch does not run in
                // practice.
                if (mUrl.equals(URLDecoder.decode(url, "UTF-8"))) {
                    tvClose.setVisibility(View.GONE);
                } else {
                    tvClose.setVisibility(View.VISIBLE);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

    }

    /**
     * Runs when a page title arrives. It sets tvTitle and shows or hides tvClose by comparing the
     * raw current URL with mUrl, without decoding.
     */
    WebChromeClient wvcc = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            tvTitle.setText(view.getTitle());
            if (webView.getUrl().equals(mUrl)) {
                tvClose.setVisibility(View.GONE);
            } else {
                tvClose.setVisibility(View.VISIBLE);
            }
        }

    };


    private void customNavBar(CustomNavView customNav) {
        customNav.reset();
        customNav.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        customNav.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        customNav.getTitleView().setText(mTitle);
    }

    /**
     * Follows the same rules as the back arrow in onCreate, except that leaving goes through
     * super.onBackPressed.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            if (webView.getUrl().equals(mUrl)) {
                super.onBackPressed();
            } else {
                webView.goBack();
                if (webView.canGoBack()) {
                    if (webView.getUrl().equals(mUrl)) {
                        tvClose.setVisibility(View.GONE);
                    } else {
                        tvClose.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvClose.setVisibility(View.GONE);
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Starts the screen only for a non-empty url and does nothing otherwise. The three login
     * values travel under the plain keys zyzid, token and sharetoken that onCreate reads.
     */
    public static void go(Context context, String title, String url, String icon, String describe, String zyzid, String token,String tokenshare) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, WebPrivacyActivity.class);
            intent.putExtra(BUNDLE_KEY_TITLE, title);
            intent.putExtra(BUNDLE_KEY_URL, url);
            intent.putExtra(BUNDLE_KEY_ICON, icon);
            intent.putExtra(BUNDLE_KEY_DESCRIBE, describe);
            intent.putExtra("zyzid", zyzid);
            intent.putExtra("token", token);
            intent.putExtra("sharetoken", tokenshare);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels requests tagged with this activity, so a pending agree request is stopped when
        // the screen is destroyed.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

}
