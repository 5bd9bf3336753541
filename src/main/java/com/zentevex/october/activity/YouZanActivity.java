/*
 * Shows a shop page in the SDK's browser view after a login exchange. The static go method starts
 * the activity only for a logged-in user, passing the page address as an extra. onCreate wires the
 * toolbar buttons and subscribes to the browser's state, file-chooser and share events. It then
 * posts the stored user id to a login endpoint. On a matching error code, the returned access
 * token and cookie are synced into both the SDK and the view before the page address is loaded;
 * any other reply or a failed request finishes the activity.
 */
package com.zentevex.october.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsChooserEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.event.AbsStateEvent;
import com.youzan.androidsdk.model.goods.GoodsShareModel;
import com.youzan.androidsdkx5.YouzanBrowser;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.YouZanBean;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.ShareUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 有赞商城 WebActivity
 */
public class YouZanActivity extends Activity {

    private ImageView web_return;
    private TextView webTitle;
    private ImageView web_close;
    private YouzanBrowser mView;
    private ImageView web_share;

    private ShareUtil shareUtil;
    /**
     * Starting page address, compared with the view's current address so that Back on the first
     * page closes the activity instead of stepping through history; onCreate replaces it with the
     * intent extra, which is null if the extra was never put.
     */
    private String url = "";
    private RelativeLayout web_top;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youzan);
        url = getIntent().getStringExtra(WebActivity.BUNDLE_KEY_ID);
        shareUtil = new ShareUtil(this);
        mView = (YouzanBrowser) findViewById(R.id.view);
        web_top = (RelativeLayout) findViewById(R.id.web_top);
        web_return = (ImageView) findViewById(R.id.web_return);
        webTitle = (TextView) findViewById(R.id.title);
        web_close = (ImageView) findViewById(R.id.web_close);
        web_share = (ImageView) findViewById(R.id.web_share);

        findViewById(R.id.web_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Even with history available, the starting page finishes the activity; e.g. after
                // moving from url to page B, one press returns to url and the next press closes
                // the screen.
                if (mView.canGoBack()) {
                    if (mView.getUrl().equals(url)){
                        finish();
                    }else{
                        mView.goBack();
                        if (mView.canGoBack() && mView.getUrl().equals(url)){
                        }
                    }
                } else {
                    finish();
                }
            }
        });
        web_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only asks the page for its share data; the result arrives through the
                // AbsShareEvent subscription below, which opens the share sheet.
                mView.sharePage();
            }
        });
        web_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //请求有赞的登录
        getYouZan();

        // 接收状态事件
        mView.subscribe(new AbsStateEvent() {

            @Override
            public String subscribe() {
                return super.subscribe();
            }

            @Override
            public void call(Context context) {
                // Titles ending in .html are left off the header, so the header keeps the last
                // title shown.
                if (!mView.getTitle().endsWith(".html")) {
                    webTitle.setText(mView.getTitle());
                }
                if (mView.getUrl().equals(url)){
                }

            }
        });

        // 接收上传文件事件
        mView.subscribe(new AbsChooserEvent() {
            @Override
            public void call(Context context, Intent fileChooserParams, int requestCode) throws ActivityNotFoundException {
                // The page's chooser intent is launched with the page's own request code, so
                // onActivityResult can hand the picked file back under the same code.
                startActivityForResult(fileChooserParams, requestCode);
            }
        });

        // 接收分享结果事件
        mView.subscribe(new AbsShareEvent() {
            @Override
            public void call(Context context, GoodsShareModel data) {
                // A page with no share link gets a failure toast instead of opening the share
                // sheet with an empty link.
                if (TextUtils.isEmpty(data.getLink())) {
                    DialogToast.showFailureToastShort("当前页面无法分享");
                    return;
                }
                shareUtil.open(data.getTitle(), data.getLink(), data.getImgUrl(), data.getDesc());
            }
        });

        web_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mView.sharePage();
            }
        });

    }

    public void getYouZan() {
        HashMap<String, String> params = new HashMap<>();
        // The saved login info under KEY_LOGIN_INFO2 is sent as zyzid; when nothing is saved, null
        // is put for that key.
        params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        // Tagged with this activity so that onDestroy can cancel the request by the same tag.
        OkGo.<String>post(App.BASE_WEB_URL+App.me.getResources().getString(R.string.youzan_login)).tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s != null) {
                            Gson gson = new Gson();
                            YouZanBean model = gson.fromJson(s, YouZanBean.class);

                            // Only the error code string 0000 proceeds. Any other code, like a
                            // null body, finishes the activity, so url is never loaded without a
                            // token.
                            if (model.getErrCode().equals("0000")) {

                                YouzanToken token = new YouzanToken();
                                token.setAccessToken(model.getData().getAccess_token());
                                token.setCookieKey(model.getData().getCookie_key());
                                token.setCookieValue(model.getData().getCookie_value());

                                // The token is synced into the SDK and into this view before
                                // loadUrl, so the first load of url already carries the access
                                // token and cookie.
                                YouzanSDK.sync(getApplicationContext(), token);
                                mView.sync(token);

                                mView.loadUrl(url);

                            } else {
                                finish();
                            }
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A failed login request closes the screen instead of leaving it on an
                        // empty browser.
                        finish();
                    }
                });

    }

    @Override
    public void onBackPressed() {
        // Matches the toolbar return button. On the starting page, or with no history, the default
        // Back finishes the activity; otherwise one history step is popped.
        if (mView.canGoBack()) {
            if (mView.getUrl().equals(url)){
                super.onBackPressed();
            }else {

                mView.goBack();
                if (mView.canGoBack()){
                    if(mView.getUrl().equals(url)){

                    }else {

                    }
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    public static void go(Context context, String id) {

        Intent intent = new Intent(context, YouZanActivity.class);

        // A user who is not logged in is sent to login, and the activity is not started by this
        // call.
        if (!App.me.loginCenter2.isLoggedin()) {
            App.me.loginCenter2.logIn(context);
        } else {
            intent.putExtra(WebActivity.BUNDLE_KEY_ID, id);
            context.startActivity(intent);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are answered with no file, so the page's chooser is released.
        if (resultCode != RESULT_OK) {
            mView.receiveFile(requestCode, null);
            return;
        }
        mView.receiveFile(requestCode, data);
    }

    @Override
    protected void onDestroy() {
        // Cancels the login request tagged in getYouZan, so its callback does not run against this
        // destroyed activity.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

}
