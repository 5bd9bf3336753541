/*
 * Shows one goods item, looked up by the id passed in the intent, and lets a logged-in user open
 * an order dialog for it. onCreate finds the views, disables the buy button and calls loadData,
 * which posts a GoodsDetail request. Only a reply with a true status reaches bindData, which fills
 * the name, points, stock, image, description page, supporter and tag chips. bindData enables the
 * button only when amount parses to a positive number. The button opens a PlaceOrderDialog that is
 * built once, from the first bound item, and reused on later clicks.
 */
package com.zentevex.october.pages.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.mall.GoodsDetail;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.FlowLayout;
import com.zentevex.october.view.ZZWebView;

public class GoodsDetailActivity extends ExActivity {
    /**
     * Tag put on the detail request in the shared queue.
     */
    private static String TAG = GoodsDetailActivity.class.getName();
    /**
     * Intent extra key for the goods id; go writes it and onCreate reads it.
     */
    public static String BUNDLE_KEY_GOOD_ID = "BUNDLE_KEY_GOOD_ID";

    NetworkImageView thumb;
    ImageView ivTop;
    TextView title;
    TextView points;
    TextView storage;
    ZZWebView contentWebview;
    FlowLayout flowLayout;
    TextView tvPayName;
    Button button;
    LinearLayout llTags;

    /**
     * Id read from the intent and sent as GoodsDetail.Params.id.
     */
    String goodsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goodsId = getIntent().getStringExtra(BUNDLE_KEY_GOOD_ID);
        // A missing or empty id shows a toast and finishes the activity.
        if (TextUtils.isEmpty(goodsId)) {
            DialogToast.showToastShort(this, "未获取到商品码");
            finish();
        }
        setContentView(R.layout.activity_goods_detail);

        ImageView back = (ImageView) findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        thumb = (NetworkImageView)findViewById(R.id.goods_thumb);
        ivTop = (ImageView) findViewById(R.id.ivTop);
        title = (TextView)findViewById(R.id.title);
        points = (TextView)findViewById(R.id.tvMoney);
        storage = (TextView)findViewById(R.id.tvCount);
        tvPayName = (TextView)findViewById(R.id.tvPayName);
        llTags = (LinearLayout)findViewById(R.id.llTags);
        contentWebview = (ZZWebView)findViewById(R.id.content_webview);
        flowLayout = (FlowLayout)findViewById(R.id.flowLayout);
        // Passes 5dp, converted to pixels, for both spacing arguments of the tag flow layout.
        flowLayout.setSpec(UiCommon.INSTANCE.convertDip2Pixel(5), UiCommon.INSTANCE.convertDip2Pixel(5));
        button = (Button) findViewById(R.id.buy_btn);
        // Stays disabled until bindData finds stock, so nothing can be ordered before the details
        // have loaded.
        button.setEnabled(false);
        loadData();
    }

    private void loadData() {
        GoodsDetail.Params params = new GoodsDetail.Params();
        params.id = goodsId;
        // On a null model, a false status or a failed request nothing is changed, so the views
        // stay empty and the button stays disabled.
        Request req = RequestFactory.instance().getPostRequest(GoodsDetail.getUrl(), params,
                new ObjectResonseListener<GoodsDetail.ResponseModel>(GoodsDetail.ResponseModel.class) {
                    @Override
                    public void onReceiveResponseModel(GoodsDetail.ResponseModel responseModel) {
                        if (responseModel != null) {
                            if (responseModel.status) {
                                bindData(responseModel.data);
                            }
                        }
                    }

                    @Override
                    public void onRequestFailed(VolleyError error) {

                    }
                });
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }

    /**
     * Fills every view from one item; a null item leaves the screen untouched.
     */
    private void bindData(final GoodsDetail.Item model) {
        if (model != null) {
            title.setText(model.name);
            // Concatenating with "" turns points into a string, so setText shows the value as
            // text.
            points.setText(""+model.points);
            storage.setText("还剩" + model.amount + "件");
            thumb.setImageUrl(model.thumb, SimpleImageLoader.getImageLoader());
            // The inline HTML in content is used only when content_url is empty; otherwise the
            // page at content_url is loaded and content is ignored.
            if (TextUtils.isEmpty(model.content_url)) {
                contentWebview.loadDataWithBaseURL(null, model.content, "text/html", "UTF-8", null);
            } else {
                contentWebview.loadUrl(model.content_url);
            }
            // An empty supporter sets empty text rather than leaving the field unchanged.
            if (!TextUtils.isEmpty(model.supporter)) {
                tvPayName.setText(model.supporter);
            } else {
                tvPayName.setText("");
            }
            // tags is a comma-separated list, and each entry becomes one chip in the flow layout.
            // Old chips are removed first so a second bind does not add duplicates. Example: "a,b"
            // gives chips "a" and "b", and "a,,b" gives three chips with an empty one in the
            // middle.
            if (!TextUtils.isEmpty(model.tags)) {
                flowLayout.removeAllViews();
                llTags.setVisibility(View.VISIBLE);
                String[] tagNames = model.tags.split(",");
                for(String category : tagNames) {
                    TextView textView = new TextView(this);
                    textView.setBackgroundResource(R.drawable.shape_line_green);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Each chip gets 8dp of padding on the left and right and 1dp on the top and
                    // bottom, in pixels.
                    int padding_width = UiCommon.INSTANCE.convertDip2Pixel(8);
                    int padding_height = UiCommon.INSTANCE.convertDip2Pixel(1);
                    textView.setPadding(padding_width, padding_height, padding_width, padding_height);
                    textView.setTextAppearance(this, R.style.TextAppear_Theme_Green_10);
                    textView.setText(category);
                    flowLayout.addView(textView);
                }
            } else {
                // With no tags, the whole tags row is hidden.
                llTags.setVisibility(View.GONE);
            }
            // amount is a string. If it is empty or not above zero, ordering is disabled and the
            // sold-out label is shown. Example: "" or "0" disables the button and "3" enables it.
            // A non-numeric value makes Integer.parseInt throw NumberFormatException.
            if (TextUtils.isEmpty(model.amount) || Integer.parseInt(model.amount) <= 0) {
                button.setEnabled(false);
                button.setText("商品已下架");
            } else {
                button.setEnabled(true);
                button.setText("马上兑换");
            }

            // The listener captures this model, but the dialog is created only on the first click,
            // so a later bind does not change the item the dialog was built with.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A logged-out user is sent to login instead of seeing the dialog.
                    if (!App.me.loginCenter2.isLoggedin()) {
                        App.me.loginCenter2.logIn(GoodsDetailActivity.this);
                    } else {
                        if (null == dialog) {
                            dialog = new PlaceOrderDialog(GoodsDetailActivity.this, ivTop,model);
                        }
                        dialog.show();
                    }
                }
            });
        }
    }

    /**
     * Created on the first logged-in click with ivTop and the bound item, then shown again on
     * later clicks.
     */
    PlaceOrderDialog dialog;

    /**
     * Opens the detail screen for one goods id. There is no login check here; the order button
     * does its own check.
     */
    public static void go(Context context, String goodsId) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra(BUNDLE_KEY_GOOD_ID, goodsId);
        context.startActivity(intent);
    }
}
