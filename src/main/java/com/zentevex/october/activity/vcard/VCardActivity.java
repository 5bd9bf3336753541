/*
 * Shows the front and back of the volunteer card as server-rendered images, together with a
 * description text, and offers download, share and headshot update. initData builds both image
 * URLs from the login token and the current time, calls askText for the description, and loads
 * both sides with Glide. fontShow turns true once the front image arrives, and it gates sharing
 * and opening the headshot screen. onRestart repeats initData, so returning from
 * AddVCardHeadIMGActivity refreshes the card. Download asks which side to save, saves it through
 * DownPicUtil, and then requests a media scan.
 */
package com.zentevex.october.activity.vcard;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.umeng.socialize.UMShareAPI;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.BaseBean;
import com.zentevex.october.request.AppShare;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.DownPicUtil;
import com.zentevex.october.util.ShareUtil;
import com.zentevex.october.util.UiCommon;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class VCardActivity extends ExActivity implements View.OnClickListener {
    private ImageView fontSide;
    private ImageView backSide;
    /**
     * False until Glide delivers the front drawable. Sharing and opening the headshot screen check
     * it first.
     */
    private boolean fontShow = false;
    /**
     * Rebuilt on every initData call and used by both Glide and the download dialog.
     */
    String fontUrl;
    String backUrl;
    private ShareUtil shareUtil;
    private AppShare appShare;
    private TextView textKnows;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vcrad);
        getWindow().setBackgroundDrawableResource(R.drawable.v_bg);
        initTitle();
        initView();
        initData();
        shareUtil = new ShareUtil(this);
        appShare = new AppShare();
    }

    private void initView() {
        fontSide = findViewById(R.id.v_card_font_side);
        backSide = findViewById(R.id.v_card_back_side);
        textKnows = findViewById(R.id.user_knows_text);
        findViewById(R.id.fab_download).setOnClickListener(this);
        findViewById(R.id.fab_share).setOnClickListener(this);
        findViewById(R.id.add_header_icon).setOnClickListener(this);
    }

    private void initTitle() {
        findViewById(R.id.btn_return).setOnClickListener(v -> finish());
    }

    private void initData() {
        // Reset on each reload so share and headshot stay disabled until the new front image
        // arrives.
        fontShow = false;
        // The time query value differs on each call. Because Glide caches by URL, this forces a
        // fresh download of the card instead of reusing the previous image.
        fontUrl = "https://appapi.cardhost.example/zyz/volunteer-card?app_id=h5&token="
                .concat(App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""))
                .concat("&time=").concat(new Date().getTime() + "");

        backUrl = "https://appapi.cardhost.example/zyz/volunteer-card?app_id=h5&type=reverse&token="
                .concat(App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""))
                .concat("&time=").concat(new Date().getTime() + "");


        // askText opens the loading dialog. It is dismissed when the front image loads or fails,
        // or when askText itself fails.
        askText();
        // A custom target is used instead of loading into the view so the code can set fontShow
        // and dismiss the dialog when the image arrives.
        Glide.with(this).load(fontUrl).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                fontSide.setImageDrawable(resource);
                fontShow = true;
                DialogToast.dialogdismiss();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                DialogToast.dialogdismiss();
            }
        });
        // The back side loads straight into its view and sets no flag, so nothing waits on it.
        Glide.with(this).load(backUrl).into(backSide);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_header_icon:
                if (fontShow) {
                    Intent intent = new Intent(this, AddVCardHeadIMGActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.fab_share:
                // the loaded front is shared, not its address, which holds the login token
                if (fontShow) {
                    // Shares the drawable set in onResourceReady above.
                    shareUtil.open(((BitmapDrawable) fontSide.getDrawable()).getBitmap());
                }
                Log.i("share", "wyp");
                break;
            case R.id.fab_download:
                // getWTFDialog receives two listeners: the first saves the front image and the
                // second saves the back. Saving the front also makes the headshot button visible.
                UiCommon.getWTFDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownPicUtil.downPic(fontUrl, new DownPicUtil.DownFinishListener() {
                            @Override
                            public void getDownPath(String s) {
                                DialogToast.showSuccessToastShort("图片已保存");
                                findViewById(R.id.add_header_icon).setVisibility(View.VISIBLE);
                                sendBoardCast(new File(s));
                            }
                        });
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownPicUtil.downPic(backUrl, new DownPicUtil.DownFinishListener() {
                            @Override
                            public void getDownPath(String s) {
                                DialogToast.showSuccessToastShort("图片已保存");
                                sendBoardCast(new File(s));
                            }
                        });
                    }
                }).show();
                break;
        }
    }

    /**
     * Asks the media scanner to index the saved file so gallery apps can see it.
     */
    private void sendBoardCast(File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Umeng share API so a share started through ShareUtil can
        // complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the images and the text with a new time value each time the user returns to this
        // screen.
        initData();
    }

    private void askText() {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        params.put("app_id", "h5");
        params.put("type", "desc");
        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.v_card_text)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        // A TypeToken is needed because Gson cannot recover the generic
                        // BaseBean<Desc> type from a plain class.
                        Type type = new TypeToken<BaseBean<Desc>>() {
                        }.getType();
                        BaseBean<Desc> baseBean = gson.fromJson(s, type);
                        Desc desc = baseBean.getData();
                        // Only errCode "0000" updates the text; any other code leaves the previous
                        // text in place.
                        if (baseBean.getErrCode().equals("0000")) {
                            String html = "<div><p>"
                                    + desc.getDesc().replaceAll("\\\\r\\\\n", "</p><p>")
                                    + "</p></div>";
                            textKnows.setText(Html.fromHtml(html));
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On success the dialog is left for the front-image callback to dismiss;
                        // on error it is dismissed here.
                        DialogToast.dialogdismiss();
                    }
                });
    }

    /**
     * Gson target for the data object of the description response, holding its single desc field.
     */
    public class Desc {
        private String desc;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the text request tagged with this activity.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
