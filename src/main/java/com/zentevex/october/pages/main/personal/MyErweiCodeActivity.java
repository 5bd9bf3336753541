/*
 * Shows the logged-in user's QR code card, with avatar, nickname and description, and lets them
 * share it. On creation it sets up the permission checker and share helper, binds the views, then
 * loads the card from the server. The loaded data is kept in dataModel, and sharing works only
 * after that load has succeeded. Sharing first asks for external storage write access; the
 * permission result either opens the share panel or shows the checker's explanation dialog.
 * Activity results are passed on to the Umeng share SDK, and pending requests are cancelled on
 * destroy.
 */
package com.zentevex.october.pages.main.personal;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareAPI;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.personal.ErWerInfoRequest;
import com.zentevex.october.util.ShareUtil;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.october.view.RoundNetworkImageView;

import java.lang.reflect.Type;

public class MyErweiCodeActivity extends ExActivity {

    /**
     * Tag on the card request, so onDestroy cancels only this screen's requests.
     */
    private static String TAG = MyErweiCodeActivity.class.getName();

    /**
     * Passed in by go() and stored when the screen starts.
     */
    private String credentials_no;

    private RoundNetworkImageView ivHead;
    private TextView tvName;
    private TextView tvContent;
    private ImageView ivErWeiCode;

    private ImageView btnLeft;
    private TextView tvTitle;
    private ImageView btnRight;
    private RelativeLayout rl;

    private ShareUtil shareUtil;

    // Storage Permissions variables
    private PermissionChecker permissionChecker;
    /**
     * Storage write permission that is checked before the share panel opens.
     */
    static final String[] PERMISSIONS = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 0 is handled; results with any other code are ignored.
        switch (requestCode) {
            case 0:
                if (permissionChecker.hasAllPermissionsGranted(grantResults)) {
                    // dataModel is not null here, because the share button asks for permission
                    // only after the card has loaded.
                    shareUtil.open(dataModel.app_share);
                } else {
                    permissionChecker.showDialog();
                }
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_erweicode);
        permissionChecker = new PermissionChecker(this);
        permissionChecker.setTitle(getString(R.string.check_info_title));
        permissionChecker.setMessage(getString(R.string.check_info_message));
        // Order matters: initData creates shareUtil, and setupView binds the views that loadData's
        // callback fills in.
        initData();
        setupView();
        loadData();
    }

    private void initData() {
        Intent intent = getIntent();
        credentials_no = intent.getStringExtra("credentials_no");
        shareUtil = new ShareUtil(this);
    }

    private void setupView() {
        rl = (RelativeLayout) findViewById(R.id.rl);
        App.me.customNavBarSize3(rl);

        btnLeft = (ImageView) findViewById(R.id.btnLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnRight = (ImageView) findViewById(R.id.btnRight);

        btnLeft.setImageResource(R.drawable.return_while_icon);
        tvTitle.setText("我的二维码");
        // Adds 15dp of padding on every side of the share button, converted to pixels for this
        // screen's density.
        btnRight.setPadding(App.me.getScreen().dp2px(15),App.me.getScreen().dp2px(15),App.me.getScreen().dp2px(15),App.me.getScreen().dp2px(15));
        rl.setBackgroundColor(getResources().getColor(R.color.green));

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a successful load, or when the server sent no share data, do
                // nothing.
                if(dataModel!=null && dataModel.app_share!=null){
                    if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                        permissionChecker.requestPermissions();
                    } else {
                        shareUtil.open(dataModel.app_share);
                    }
                }
            }
        });
        ivHead = (RoundNetworkImageView) findViewById(R.id.ivHead);
        tvName = (TextView) findViewById(R.id.tvName);
        tvContent = (TextView) findViewById(R.id.tvContent);
        ivErWeiCode = (ImageView) findViewById(R.id.ivErWeiCode);
    }

    /**
     * Sets up a CustomNavView with a return item, the title and a share icon; its right item's
     * click listener is empty.
     */
    private void customNavBar(CustomNavView customNav) {
        customNav.reset();
        customNav.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        customNav.getLeftItemImageView().setVisibility(View.VISIBLE);
        customNav.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        customNav.getTitleView().setText("我的二维码");
        customNav.getRightItemImageView().setBackgroundResource(R.mipmap.share_icon);
        customNav.getRightItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void loadData(){
        // When logged out, this starts the login flow and does not request the card, so the views
        // stay empty.
        if (!App.me.loginCenter2.isLoggedin()) {
            App.me.loginCenter2.logIn(MyErweiCodeActivity.this);
        } else {
            ErWerInfoRequest.Params params = new ErWerInfoRequest.Params();
            // The user id stored at login, or null if none is saved.
            params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
            Type type = new TypeToken<ErWerInfoRequest.ResponseModel>() {
            }.getType();
            Request req = RequestFactory.instance().getPostRequest(ErWerInfoRequest.getUrl(),
                    params,
                    new ObjectResonseListener<ErWerInfoRequest.ResponseModel>(type) {
                        @Override
                        public void onReceiveResponseModel(ErWerInfoRequest.ResponseModel model) {
                            // Success stores the data for sharing and fills the card; any other
                            // reply shows the same failure toast as a network error.
                            if (model != null && model.status == true) {
                                dataModel = model.data;
                                ivHead.setImageUrl(dataModel.avatar, SimpleImageLoader.getImageLoader());
                                tvName.setText(dataModel.nickname);
                                // Falls back to "我的公益宣言" when the description is null or empty.
                                tvContent.setText(TextUtils.isEmpty(dataModel.description)?"我的公益宣言":dataModel.description);
                                RequestOptions requestOptions =new RequestOptions()
                                        .placeholder(R.mipmap.placehold_bg)
                                        .error(R.drawable.ic_default_color);
                                // The QR image loads through the application context, so the load
                                // is bound to the app rather than to this activity's lifecycle;
                                // the placeholder shows while loading and the error image shows on
                                // failure.
                                Glide.with(App.me)
                                        .load(dataModel.qr_code)
                                        .apply(requestOptions)
                                        .into(ivErWeiCode);
                            } else {
                                Toast.makeText(MyErweiCodeActivity.this, "获取个人资料失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onRequestFailed(VolleyError error) {
                            Toast.makeText(MyErweiCodeActivity.this, "获取个人资料失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onRequestFinished() {
                            super.onRequestFinished();

                        }
                    });
            req.setTag(TAG);
            App.me.mRequestQueue.add(req);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the Umeng share SDK so that it receives results of screens
        // opened during sharing.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Cancels the card request before the activity is torn down, so its callback can't write
        // into dead views.
        App.me.mRequestQueue.cancelAll(TAG);
        super.onDestroy();
    }

    /**
     * Card data from the last successful load; it stays null until then and gates the share
     * button.
     */
    private ErWerInfoRequest.Data dataModel;

    public static void go(Context context, String credentials_no) {
        Intent intent = new Intent(context, MyErweiCodeActivity.class);
        // Stores credentials_no under the key that initData reads back.
        intent.putExtra("credentials_no", credentials_no);
        context.startActivity(intent);
    }
}
