/*
 * Shows one article, fetched by the intent's "id", in a WebView with a bottom bar for report,
 * collect, like and comment, plus a share button. onCreate requests the article detail. When the
 * detail arrives, its link gets app query parameters and cookies and is loaded into the WebView,
 * and its follow/click flags set the icons and the next request types. Pages call back through the
 * JavaScript interface named "android" for location, screenshots, sharing, login, dialing, mini
 * programs and native screens. mUrl, the decorated start URL, is shared state: the back, close and
 * title logic compare the current page with it to choose between leaving the activity and stepping
 * back in history.
 */
package com.zentevex.october.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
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
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tendcloud.tenddata.TCAgent;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.home.GroupDetailActivity;
import com.zentevex.october.activity.home.ReportAcitivity;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.bean.ArticleDetailBean;
import com.zentevex.october.bean.PublicXiaopangBean;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.pages.CommentActivity;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.DownPicUtil;
import com.zentevex.october.util.ShareUtil;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.october.view.DialogPublicHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * instace and latHandler are static so other code can reach the live instance; onDestroy clears
 * both.
 */
public class WebArticleActivity extends ExActivity implements View.OnClickListener {

    /**
     * Created in getFaseHandler during onCreate and set to null in onDestroy, so anything posting
     * to it must expect null once the activity is gone. The message content is ignored; each
     * message only pushes the location currently stored on App.me into the page.
     */
    public static Handler latHandler;
    public static String BUNDLE_KEY_URL = "WebActivity_BUNDLE_KEY_URL";
    public static String BUNDLE_KEY_TITLE = "WebActivity_BUNDLE_KEY_TITLE";
    public static String BUNDLE_KEY_ICON = "WebActivity_BUNDLE_KEY_ICON";
    public static String BUNDLE_KEY_DESCRIBE = "WebActivity_BUNDLE_KEY_DESCRIBE";
    /**
     * Points to the most recently created instance. onDestroy clears it only while it still points
     * to itself, so a newer instance created before an older one is destroyed keeps its reference.
     */
    public static WebArticleActivity instace = null;
    ImageView iv_collection;
    ImageView iv_thumbs_up;
    ImageView iv_comment;
    ImageView iv_report;
    LinearLayout lin_collection;
    LinearLayout lin_thumbs_up;
    LinearLayout lin_comment;
    LinearLayout lin_report;
    String title;
    DialogPublicHeader publicHeader;
    private JSObject jsobject;
    private ShareUtil shareUtil;
    private String share_url;
    private TextView tvClose;
    private WebView.HitTestResult hitTestResult;
    private String icon;
    private String describe;
    /**
     * Request codes for startActivityForResult that tell onActivityResult which pending chooser
     * callback to answer: 1 for the single-Uri form, 2 for the Uri-array form.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    /**
     * Pending WebView file-chooser callbacks. onActivityResult answers each one once and then sets
     * it to null.
     */
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    /**
     * Article id from the intent extra "id". The same value is sent for the detail, report,
     * follow, click and comment requests.
     */
    private String id = "";
    /**
     * follow_type and click_type hold the value to send on the next tap. They are first set from
     * the detail's is_follow/is_click and flip after every successful request, so each tap undoes
     * the previous one.
     */
    private String follow_type = "follow";
    private String click_type = "click";
    /**
     * Share link from the detail's app_share block. It defaults to "" rather than null, so the
     * share button's null check passes even before the detail arrives.
     */
    private String mLinkurl = "";
    private String mTitle;
    private String mIcon;
    private String mDescribe;
    private ImageView btnRight;
    /**
     * Null until the detail response sets it to the article link with the app query appended.
     * Later page URLs are compared against it.
     */
    private String mUrl;



    /**
     * Only request code 0 is handled. If every permission was granted, the share sheet opens with
     * the title, url, icon and describe stored earlier by JSshareUtil; otherwise the checker shows
     * its explanation dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (permissionChecker.hasAllPermissionsGranted(grantResults)) {
                    shareUtil.open(title, url, icon,describe);
                } else {
                    permissionChecker.showDialog();
                }
                break;
            default:
                break;
        }

    }

    private PermissionChecker permissionChecker;

    /**
     * Sharing checks only this storage write permission before it opens.
     */
    static final String[] PERMISSIONS = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE"//存储权限
    };

    WebChromeClient wvcc = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants geolocation only when the requesting origin has the same host as the article,
            // through isArticleHost. The false third argument means the grant is not retained, so
            // the check runs again on the next request.
            callback.invoke(origin, isArticleHost(origin), false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        // The three openFileChooser overloads carry no @Override because they are not part of the
        // public WebChromeClient API; older WebView versions find them by signature. All three
        // ignore the accept type and capture hints and offer images only.
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooserImpl(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooserImpl(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooserImpl(uploadMsg);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            onenFileChooseImpleForAndroid(filePathCallback);
            return true;
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Pages that open a new window (window.open or target=_blank) are loaded into this
            // same WebView: the current view is handed to the transport and the message is sent
            // back.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(view);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The header title follows the page title. Close is hidden only while the current URL
            // equals mUrl, so after following a link inside the article the close button appears.
            tvTitle.setText(view.getTitle());
            if (webView.getUrl().equals(mUrl)) {
                    tvClose.setVisibility(View.GONE);
            } else {
                    tvClose.setVisibility(View.VISIBLE);
            }



        }

    };
    private WebView webView;

    /**
     * Builds latHandler on the thread that calls it, which is the main thread since onCreate calls
     * it.
     */
    public void getFaseHandler() {
        latHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // The JSON is built by string concatenation from fields on App.me, giving text
                // like {"longitude":"…","latitude":"…",…,"currentaddress":"…"}.
                String locationJson=  "{\"longitude\":" + "\"" + App.me.earth_lnt + "\","
                        + "\"latitude\":" + "\"" +App.me. earth_lat + "\","
                        + "\"province\":" + "\"" + App.me.province+ "\","
                        + "\"city\":" + "\"" + App.me.city + "\","
                        + "\"district\":" + "\"" +App.me. district+ "\","
                        + "\"street\":" + "\""+App.me. street + "\","
                        + "\"currentaddress\":" + "\"" + App.me.address+ "\"}";

                // The JSON goes into the page's getLocationCallbackFun as a single-quoted string
                // argument, so the page must parse it itself.
                webView.loadUrl("javascript:getLocationCallbackFun('" + locationJson+"')");


            }
        };
    }
    /**
     * getData is called before the views are looked up. Its OkGo callback is delivered on the main
     * thread, so it cannot run until onCreate returns, and by then webView, btnRight and the icons
     * are assigned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_web);
        permissionChecker = new PermissionChecker(this);
        permissionChecker.setTitle(getString(R.string.check_info_title));
        permissionChecker.setMessage(getString(R.string.check_info_message));

        instace = this;
        shareUtil = new ShareUtil(this);
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        id = getIntent().getStringExtra("id");
        getData(id);
        getFaseHandler();
        // The location client created here is started at the end of onCreate and stopped in
        // onDestroy.
        mLocationClient = new LocationClient(getApplicationContext());

        lin_report = (LinearLayout) findViewById(R.id.lin_report);
        iv_report = (ImageView) findViewById(R.id.iv_report);
        lin_collection = (LinearLayout) findViewById(R.id.lin_collection);
        iv_collection = (ImageView) findViewById(R.id.iv_collection);
        lin_thumbs_up = (LinearLayout) findViewById(R.id.lin_thumbs_up);
        iv_thumbs_up = (ImageView) findViewById(R.id.iv_thumbs_up);
        lin_comment = (LinearLayout) findViewById(R.id.lin_comment);
        iv_comment = (ImageView) findViewById(R.id.iv_comment);

        lin_report.setOnClickListener(this);
        lin_collection.setOnClickListener(this);
        lin_thumbs_up.setOnClickListener(this);
        lin_comment.setOnClickListener(this);


        webView = (WebView) findViewById(R.id.webview);

        // Mode 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, so an https page may load http
        // subresources. This API exists only from level 21.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(0);
        }

        RelativeLayout rl  = (RelativeLayout) findViewById(R.id.rl);
        App.me.customNavBarSize3(rl);


        // If the WebView has history and is on the start page, the activity finishes. Otherwise it
        // steps back once and updates the close button. If no history is left, close is hidden.
        // onBackPressed applies the same rules to the system back key.
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    if (webView.getUrl().equals(mUrl)) {
                        finish();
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
                    finish();
                }
            }
        });

        // The share button is shown in getData once an app_share block arrives. A tap shares the
        // mTitle, mLinkurl, mIcon and mDescribe from that response.
        btnRight = (ImageView) findViewById(R.id.btnRight);
        if (!TextUtils.isEmpty(mIcon))
            btnRight.setVisibility(View.VISIBLE);

        // 分享描述为空则用标题
        if (TextUtils.isEmpty(mDescribe))
            mDescribe = mTitle;

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLinkurl != null) shareUtil.open(mTitle, mLinkurl, mIcon, mDescribe);
            }
        });

        // Close always finishes the activity, whatever history the WebView holds.
        tvClose = (TextView) findViewById(R.id.tvClose);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.tvTitle);



        webView.setWebViewClient(new MyWebViewClient());

        webView.setWebChromeClient(wvcc);
        // Pages that use a certificate with an SSL error are refused, and URLs with non-web
        // schemes are handed to the system.
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error is cancelled, so such a page or resource does not load at all.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                // http and https links return false and stay in the WebView. Any other scheme,
                // such as tel:, goes out as an ACTION_VIEW intent. The method returns true even
                // when no app can handle it (the exception is only logged), so the WebView never
                // tries to load that URL itself.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    result = false;
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    result = true;
                }
                return result;
            }
        });
        // A wide viewport together with overview mode makes pages start zoomed out to the screen
        // width. DOM storage and database access are enabled for the page scripts.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);//设置默认显示方式


          /*关闭webview中缩放按钮*/
        webView.getSettings().setDisplayZoomControls(false);


        // Exposes a JS instance to pages as window.android. From API 17 only methods annotated
        // @JavascriptInterface can be called from script.
        webView.addJavascriptInterface(new JS(), "android");

// 处理长按图片功能
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                hitTestResult = webView.getHitTestResult();
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE
                        || hitTestResult.getType() == 8) {
                    // hitTestResult is kept in a field because savePictureListener reads the image
                    // URL from it once the user confirms.
                    UiCommon.INSTANCE.showDialog5(WebArticleActivity.this, "保存图片到本地", savePictureListener, "取消", "确认");
                }
                return true;
            }
        });


        mLocationClient.start();
        mLocationClient.enableAssistantLocation(webView);

    }



    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);


        publicHeader.getTitleView().setText("益视角");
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


    /**
     * Each bottom-bar action needs a logged-in user. Without one, loginCenter2 starts login and
     * the tapped action is not carried out.
     */
    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            case R.id.lin_report:
                if (!App.me.loginCenter2.isLoggedin()){
                    App.me.loginCenter2.logIn(this);
                }else {
                    Intent intent = new Intent(this, ReportAcitivity.class);
                    // title comes from the detail response, so it is null if report is tapped
                    // before the response arrives.
                    intent.putExtra("newsid",id);
                    intent.putExtra("title",title);
                    startActivity(intent);
                }
                break;
            case R.id.lin_collection:
                if (!App.me.loginCenter2.isLoggedin()){
                    App.me.loginCenter2.logIn(this);
                }else {
                    Follow(id);
                }
                break;
            case R.id.lin_thumbs_up:
                if (!App.me.loginCenter2.isLoggedin()){
                    App.me.loginCenter2.logIn(this);
                }else {
                    Click(id);
                }
                break;
            case R.id.lin_comment:
                if (!App.me.loginCenter2.isLoggedin()){
                    App.me.loginCenter2.logIn(this);
                }else {
                    CommentActivity.go(this, "benefit_news", id, true);
                }
                break;

            default:
                break;
        }
    }

    @JavascriptInterface
    public void callAndroid(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Confirming downloads the image at the URL from the last long press. The saved path reaches
     * the main-thread handler as msg.obj. The dialog closes at once, without waiting for the
     * download.
     */
    DialogListener savePictureListener = new DialogListener() {
        @Override
        public void onConfirm(Dialog dialog) {


            String url = hitTestResult.getExtra();
            DownPicUtil.downPic(url, new DownPicUtil.DownFinishListener() {
                @Override
                public void getDownPath(String s) {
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
     * Created while the activity initialises on the main thread, so it handles messages on the
     * main looper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String path = (String) msg.obj;
            // The media title is the last path segment; for example ".../Zyh/abc.jpg" gives
            // "abc.jpg".
            String[] split = path.split("/");
            String title = split[split.length - 1];


            // If the MediaStore insert fails, the error is only logged; the scan broadcast and the
            // success toast still run.
            try {
                MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), path, title, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
            Toast.makeText(WebArticleActivity.this, "图片保存图库成功", Toast.LENGTH_LONG).show();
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
     * Keeps the callback for onActivityResult, then opens a chooser limited to openable image
     * content.
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
    }

    /**
     * The Android 5+ form does the same with the array callback and its own request code, wrapping
     * the image picker in an ACTION_CHOOSER intent.
     */
    private void onenFileChooseImpleForAndroid(ValueCallback<Uri[]> filePathCallback) {
        mUploadMessageForAndroid5 = filePathCallback;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    /**
     * A cancelled pick or missing data still answers the callback, with null for the single-Uri
     * form and an empty array for the array form. Without an answer the page's file input would
     * stay stuck. Each callback is set to null afterwards so it is never answered twice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessageForAndroid5)
                return;
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }
            mUploadMessageForAndroid5 = null;
        }
    }

    /**
     * Same rules as the header's back button: leave when on the start page or when there is no
     * history, otherwise go back one page.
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
     * Sends a like or unlike for the article. zyzid is the stored login info, or "" when it is
     * missing or is the literal string "null".
     */
    private void Click  (String id) {
        HashMap<String, String> params = new HashMap<>();

        if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) || App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", "");
        } else {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        }
        params.put("click_type", click_type);
        params.put("type", "benefit_news");
        params.put("type_id", id);
        OkGo.post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.zyz_click)).tag(this).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                Gson gson = new Gson();
                if (s != null) {
                    PublicXiaopangBean model = gson.fromJson(s, PublicXiaopangBean.class);
                    if (model != null && model.isStatus()) {
                        // Toggle example: the article loads already liked, so click_type is
                        // "cancel_click". A tap sends "cancel_click", and on success click_type
                        // becomes "click" and the icon turns to not-liked.
                        if (click_type.equals("cancel_click")) {
                            click_type = "click";
                            iv_thumbs_up.setImageResource(R.mipmap.not_thumbs_up_icon);
                        } else {
                            click_type = "cancel_click";
                            iv_thumbs_up.setImageResource(R.mipmap.already_thumbs_up_icon);
                        }


                    } else if (model != null) {
                        DialogToast.showFailureToastShort(model.getMessage());
                    }
                }


            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }

            // On network failure any DialogToast dialog is dismissed, and the icon and click_type
            // stay unchanged.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
            }
        });
    }

    /**
     * Same flow as Click, but for collecting: it sends follow_type and flips it between "follow"
     * and "cancel_follow" on success.
     */
    private void Follow(String id) {
        HashMap<String, String> params = new HashMap<>();

        if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) || App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", "");
        } else {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        }
        params.put("follow_type", follow_type);
        params.put("type", "benefit_news");
        params.put("type_id", id);
        OkGo.post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.zyz_follow)).tag(this).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                Gson gson = new Gson();
                if (s != null) {
                    PublicXiaopangBean model = gson.fromJson(s, PublicXiaopangBean.class);
                    if (model != null && model.isStatus()) {
                        if (follow_type.equals("cancel_follow")) {
                            follow_type = "follow";
                            iv_collection.setImageResource(R.drawable.not_collected);
                        } else {
                            follow_type = "cancel_follow";
                            iv_collection.setImageResource(R.drawable.already_collected_icon);

                        }


                    } else if (model != null) {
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
            }
        });
    }

    private LocationClient mLocationClient;

    private String url;

    /**
     * Loads the article detail. On success it sets the icons, the toggle states, the share data
     * and mUrl, then loads the page.
     */
    private void getData(String id) {
        HashMap<String, String> params = new HashMap<>();

        if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) || App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", "");
        } else {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        }
        params.put("id", id);
        OkGo.post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.benefit_news_detail)).tag(this).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {


                Gson gson = new Gson();
                if (s != null) {
                    ArticleDetailBean model = gson.fromJson(s, ArticleDetailBean.class);
                    if (model != null && model.isStatus()) {
                        // Kept for the report screen.
                        title = model.getData().getTitle();


                        if (model.getData().getIs_follow() == 1) {
                            iv_collection.setImageResource(R.drawable.already_collected_icon);
                            follow_type = "cancel_follow";
                        } else {
                            iv_collection.setImageResource(R.drawable.not_collected);
                            follow_type = "follow";

                        }
                        if (model.getData().getIs_click() == 1) {
                            iv_thumbs_up.setImageResource(R.mipmap.already_thumbs_up_icon);
                            click_type ="cancel_click";
                        } else {
                            iv_thumbs_up.setImageResource(R.mipmap.not_thumbs_up_icon);
                            click_type ="click";
                        }

                        if (model.getData().getApp_share() != null) {
                            mLinkurl = model.getData().getApp_share().getLinkurl();
                            mTitle = model.getData().getApp_share().getTitle();
                            mIcon = model.getData().getApp_share().getThumb();
                            mDescribe = model.getData().getApp_share().getDescribe();
                            btnRight.setVisibility(View.VISIBLE);
                        }
                        // The current time in milliseconds is appended as the time parameter.
                        Date dt = new Date();
                        Long time = dt.getTime();

                        // The analytics event records the link as returned by the server, before
                        // the app parameters are added.
                        mUrl = model.getData().getLinkurl();
                        Map<String, String> map = new HashMap<>();
                        map.put("url", mUrl);
                        TCAgent.onEvent(WebArticleActivity.this, "活动网址统计", "web", map);

                        if (!TextUtils.isEmpty(mUrl)) {
                            // The separator depends on whether the link already has a query. A
                            // link ending in "detail?id=5" gains "&app_id=android…", while one
                            // without "?" gains "?app_id=android…". If the login info is missing,
                            // Java string concatenation writes app_zyzid=null.
                            if (mUrl.contains("?")) {
                                mUrl = mUrl + "&app_id=android&app_zyzid=" + App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null) + "&app_city=" + App.me.Loc_City.id + "&apptype=client&version=" + (UiCommon.INSTANCE.getCurrVersionName(WebArticleActivity.this)) + "&time=" + time;
                            } else {
                                mUrl = mUrl + "?app_id=android&app_zyzid=" + App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null) + "&app_city=" + App.me.Loc_City.id + "&apptype=client&version=" + (UiCommon.INSTANCE.getCurrVersionName(WebArticleActivity.this)) + "&time=" + time;

                            }

                            HashMap<String, String> headers = new HashMap<String, String>();
                            headers.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", null));
                            // The four cookies are set for mUrl before loadUrl, so the first
                            // request for the page already carries them. Each call stores one
                            // name=value pair.
                            synCookies(WebArticleActivity.this, mUrl, "__zyh_app_id__=android");
                            synCookies(WebArticleActivity.this, mUrl, "__zyh_app_token__=" + App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN_SHARE", null));
                            synCookies(WebArticleActivity.this, mUrl, "__zyh_app_city_id__=" + App.me.select_city.id);
                            synCookies(WebArticleActivity.this, mUrl, "__zyh_app_version__=" + (UiCommon.INSTANCE.getCurrVersionName(WebArticleActivity.this)));

                            webView.loadUrl(mUrl);

                        }

                    } else if (model != null) {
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
            }
        });
    }
    private TextView tvTitle;

    /**
     * Compares only the host, ignoring case, scheme, port and path. It returns false when either
     * URL is empty or mUrl has no host, and a subdomain of the article host counts as a different
     * host.
     */
    private boolean isArticleHost(String pageUrl) {
        if (TextUtils.isEmpty(mUrl) || TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        String host = Uri.parse(mUrl).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    /**
     * 用来同步webView的cookie
     */
    public void synCookies(Context context, String url, String cookie) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();

    }

    public class JSObject {
        public void HtmlcallJava2(String param) {
            Toast.makeText(WebArticleActivity.this, param, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * WebView calls these methods on its own background thread, not the main thread. That is why
     * the methods that touch views or the WebView post their work with runOnUiThread.
     */
    public class JS {
        /**
         * 获取定位
         */
        @JavascriptInterface
        public void getLocation() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    App.me.startLocating(true);
                }
            });
        }

        /**
         * 页面截图保存
         *
         */
        @JavascriptInterface
        public void screenshot() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // capturePicture records the whole page content, not only the visible part,
                    // and the bitmap is sized to match it.
                    Picture snapShot = webView.capturePicture();
                    Bitmap bitmap = Bitmap.createBitmap(
                            snapShot.getWidth(), snapShot.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    snapShot.draw(canvas);
                    if (null != bitmap) {
                        try {
                            String sdCardPath = Environment
                                    .getExternalStorageDirectory().getPath();
                            final File dirFirstFolder = new File(sdCardPath
                                    + "/Zyh");
                            if (!dirFirstFolder.exists())
                                dirFirstFolder.mkdirs();
                            // The file name is the current time in milliseconds, so each
                            // screenshot goes to a new PNG under the "Zyh" folder on external
                            // storage. The PNG encoder ignores the quality value of 100.
                            String target = dirFirstFolder + File.separator
                                    + System.currentTimeMillis() + ".png";
                            File file = new File(target);
                            FileOutputStream os = new FileOutputStream(file);
                            try {
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                                os.flush();
                            } finally {
                                os.close();
                            }

                            // After saving, a media-scanner broadcast for the file lets the
                            // gallery list it. Any exception in the save path shows the failure
                            // toast instead.
                            DialogToast.showSuccessToastShort("图片保存成功");
                            Intent intent = new Intent(
                                    "android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                            Uri uri = Uri.fromFile(file);
                            intent.setData(uri);
                            sendBroadcast(intent);
                        } catch (Exception ex) {
                            DialogToast.showFailureToastShort("图片保存失败");
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void JSopenUtil(String method_name, String id) {

            // Only the two method names tested here open a screen, passing id to it; any other
            // name does nothing.
            if ("applink_zyz_card".equals(method_name)) {
                //个人名片
                MyNameCardActivity.go(WebArticleActivity.this, id);
            } else if ("applink_department_detail".equals(method_name)) {
                //跳转部门页

                GroupDetailActivity.go(WebArticleActivity.this, id);
            }
        }

        @JavascriptInterface
        public void openWeChatApplet(final String url ,final String id){

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // id is the mini program's user name and url the page path inside it. The
                    // release build of the mini program is requested through App.me.api.
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = id;  // 填小程序原始id
                    req.path =url;             //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版

                    App.me.api.sendReq(req);
                }
            });

        }


        /**
         * 获取用户信息
         */
        @JavascriptInterface
        public void getUserInfo() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // User info is sent only while the WebView shows a page on the article's host.
                    // For any other host the call is ignored silently.
                    if (!isArticleHost(webView.getUrl())) {
                        return;
                    }
                    // Carries the same values as the cookies set in getData, under the same names,
                    // and is passed to getUserInfoCallbackFun as a single-quoted string.
                    String userInfoJson=  "{\"__zyh_app_id__\":" + "\"" + "android" + "\","
                            + "\"__zyh_app_token__\":" + "\"" + App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN_SHARE", null) + "\","
                            + "\"__zyh_app_city_id__\":" + "\"" + App.me.select_city.id + "\","
                            + "\"__zyh_app_version__\":" + "\"" + (UiCommon.INSTANCE.getCurrVersionName(WebArticleActivity.this)) + "\"}";

                    webView.loadUrl("javascript:getUserInfoCallbackFun('" + userInfoJson+"')");
                }
            });




        }

        @JavascriptInterface
        public void JSshareUtil(String title, String url, String icon, String describe) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    // The share fields are stored on the activity because
                    // onRequestPermissionsResult opens the share sheet later from them if
                    // permission must first be requested.
                    WebArticleActivity.this.url = url;   //分享url
                    WebArticleActivity.this.title = title; //分享标题
                    WebArticleActivity.this.icon = icon;   //分享图标
                    WebArticleActivity.this.describe = describe;   //分享内容
                    if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                        permissionChecker.requestPermissions();
                    } else {
                        shareUtil.open(title, url, icon,describe);
                    }
                }
            });

        }

        @JavascriptInterface
        public void JSLogin(String shareUrl) {
            // 登录页
            if (App.me.loginCenter.isLoggedin())
                return;
            Intent intent = new Intent(WebArticleActivity.this, LoginActivity.class);
            intent.putExtra("share_title", "");
            intent.putExtra("share_url", shareUrl);
            intent.putExtra("share_thumb", "");
            intent.putExtra("share_describe", "");
            startActivity(intent);
        }

        /**
         * 拨打电话（跳转拨号界面）
         *
         * @param telephone 拨打电话号码
         */

        @JavascriptInterface
        public void mcall(String telephone) {

            try {
                // ACTION_DIAL only opens the dialer with the number filled in, so it needs no call
                // permission. If no dialer is found, a failure toast is shown.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + telephone);
                intent.setData(data);
                startActivity(intent);
            } catch (Exception e) {
                DialogToast.showFailureToastShort("无法拨打电话");
            }


        }
    }

    /**
     * Cancelling every OkGo request tagged with this activity stops their callbacks from reaching
     * the destroyed views. The location client is stopped and the static references are released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        latHandler = null;
        mLocationClient.stop();
        if (instace == this) {
            instace = null;
        }
    }

    private class MyWebViewClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            if (!tvTitle.getText().toString().equalsIgnoreCase(view.getTitle()))
                publicHeader.getTitleView().setText(view.getTitle());

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
            try {
                if(mUrl.equals(URLDecoder.decode(url, "UTF-8"))) {
                    tvClose.setVisibility(View.GONE);
                } else {
                    tvClose.setVisibility(View.VISIBLE);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

    }
}
