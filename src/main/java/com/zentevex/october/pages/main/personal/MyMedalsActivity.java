/*
 * Shows the logged-in user's medals as tiles in a flow layout under a header with a count.
 * onCreate sets up the header, with back, help and title controls and the count at "0", and then
 * requests the medals for the current user id. Each response sets the help URL, and the help
 * button is visible only when that URL is non-empty. A response with status true then rebuilds the
 * tiles, reveals the content and shows totoalcount. Failures and false statuses are reported as
 * short toasts.
 */
package com.zentevex.october.pages.main.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.request.MedalRequest;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.FlowLayout;
import com.zentevex.october.view.RoundNetworkImageView;

import java.util.List;

public class MyMedalsActivity extends ExActivity {
    private static String TAG = MyMedalsActivity.class.getName();
    private LinearLayout llContent;
    private TextView tvTitle2;
    private FlowLayout flowLayout;
    private ImageView btnRight;
    /**
     * Help page address from the last response. The help button passes it to WebActivity.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_medals);
        setupView();
        loadJoinedData();
    }

    private void setupView() {
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl);
        App.me.customNavBarSize3(rl);
        (findViewById(R.id.btnLeft)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyMedalsActivity.this.finish();
            }
        });
        btnRight = (ImageView) findViewById(R.id.btnRight);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.go(MyMedalsActivity.this,"我的勋章",url);
            }
        });
        ((TextView) (findViewById(R.id.tvTitle))).setText("我的勋章");
        tvTitle2 = (TextView) findViewById(R.id.tvTitle2);
        // The count reads "0" until a successful response replaces it.
        tvTitle2.setText("0");
        llContent = (LinearLayout) findViewById(R.id.llContent);
        flowLayout = (FlowLayout) findViewById(R.id.flowLayout);
    }

    private void loadMedals(List<MedalRequest.Data> data) {
        // A null list leaves the current tiles alone. Otherwise all tiles are removed first, so a
        // reload does not duplicate them.
        if (data != null) {
            flowLayout.removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                // Inflating with a null root drops the item layout's root parameters, which is why
                // explicit layout params are set below.
                View view = LayoutInflater.from(this).inflate(R.layout.my_medals_item, null);
                RoundNetworkImageView ivAd = (RoundNetworkImageView) view.findViewById(R.id.ivPic);
                TextView tvName = (TextView) view.findViewById(R.id.tvName);
                // When UiCommon.widthPixels still equals 320, it is replaced with the display
                // width from the window manager. The new value is kept in the shared static for
                // later tiles and screens.
                if(UiCommon.widthPixels==320) {
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    UiCommon.widthPixels = dm.widthPixels;
                }
                // Each tile is a third of the width minus one pixel and 90 dp tall. For example, a
                // width of 1080 gives 1080 / 3 - 1 = 359 px per tile.
                view.setLayoutParams(new ViewGroup.LayoutParams(UiCommon.widthPixels/3-1,UiCommon.INSTANCE.convertDip2Pixel(90)));
                ivAd.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ivAd.setImageUrl(data.get(i).icon, SimpleImageLoader.getImageLoader());
                ivAd.setDefaultImageResId(R.mipmap.placehold_bg);
                ivAd.setErrorImageResId(R.mipmap.placehold_bg);
                // A null or empty name gives a blank label.
                if (!TextUtils.isEmpty(data.get(i).name))
                    tvName.setText(data.get(i).name);
                else
                    tvName.setText("");
                flowLayout.addView(view);
            }
        }
    }

    public void loadJoinedData() {
        MedalRequest.Params params = new MedalRequest.Params();
        // The user id comes from loginCenter, and go starts this screen without checking login.
        params.zyzid = App.me.loginCenter.getUserId();

        // The response class is passed directly instead of through a TypeToken, because
        // MedalRequest.ResponseModel is not generic.
        Request req = RequestFactory.instance().getObjectRequest(MedalRequest.getUrl(), params, new ObjectResonseListener<MedalRequest.ResponseModel>(MedalRequest.ResponseModel.class) {
            @Override
            public void onReceiveResponseModel(MedalRequest.ResponseModel responseModel) {
                MedalRequest.ResponseModel model = responseModel;
                if (model == null) {
                    String errorMesg = "获取列表失败";
                    DialogToast.showToastShort(MyMedalsActivity.this, errorMesg);
                } else {
                    // The help URL is taken from every non-null response, even one whose status is
                    // false.
                    url=model.help_url;
                    // INVISIBLE hides the help button but keeps its space in the header.
                    if(!TextUtils.isEmpty(url))
                        btnRight.setVisibility(View.VISIBLE);
                    else  btnRight.setVisibility(View.INVISIBLE);
                    if (model.status) {
                        loadMedals(model.data);
                        llContent.setVisibility(View.VISIBLE);
                        tvTitle2.setText(model.totoalcount + "");
                    } else {
                        // model is non-null in this branch, so the server's message is the one
                        // shown.
                        String errorMesg = model == null ? "获取列表失败" : model.message;
                        DialogToast.showToastShort(MyMedalsActivity.this, errorMesg);
                    }
                }
            }

            @Override
            public void onRequestFailed(VolleyError error) {
                String errorMesg =  "网络请求失败";
                DialogToast.showToastShort(MyMedalsActivity.this, errorMesg);
            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
            }
        });
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }


    public static void go(Context context) {
        Intent intent = new Intent(context, MyMedalsActivity.class);
        context.startActivity(intent);
    }

}
