/*
 * Shows an ad in a transparent, untitled dialog that the back key cannot dismiss. It holds a logo,
 * a title, a description, optional styled tip lines and a bottom area that switches between a
 * confirm button, a downloading row and a finish tip. bindAdInfo looks up the bottom-area views,
 * so it must run before bindTips and the show methods, which use those fields. setListener hands
 * the ad containers to the caller at once. Once the dialog leaves its window, the show methods
 * stop changing views and the listener is dropped.
 */
package com.yd.newsdk.sdk.core.interstitial.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.yd.common.util.ImageLoadManager;
import com.yd.common.util.SpannableUtils;
import com.yd.newsdk.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InterstitialDialog extends Dialog {
    /**
     * Set once the window is detached; bindAdInfo and each show method check it first, so nothing
     * switches views of a dialog that is no longer shown.
     */
    private boolean detached = false;
    private TextView confirmButton;
    private LinearLayout downloadingLayout;
    private TextView finishTip;
    private InterstitialCallback listener;
    private NativeAdContainer nativeAdContainer;
    private RelativeLayout adLayout;

    public InterstitialDialog(@NonNull Context context) {
        super(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so neither back nor an outside tap closes it; closing is left to the
        // onClose callback wired in bindAdInfo.
        setCancelable(false);

        setContentView(View.inflate(context, R.layout.dialog_interstitial, null));
        // Both containers are passed to the callback in setListener so the caller can render the
        // ad into them.
        adLayout = (RelativeLayout) findViewById(R.id.ll_ad);
        nativeAdContainer = (NativeAdContainer) findViewById(R.id.native_ad_container);
    }

    /**
     * Also resets the bottom area to its starting state, with the button shown and the downloading
     * row and finish tip hidden, before any progress method runs.
     */
    public final void bindAdInfo(String title, String content, String logoUrl) {
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        downloadingLayout = (LinearLayout) findViewById(R.id.ll_downloading);
        finishTip = (TextView) findViewById(R.id.tv_tip_finish);
        if (!detached) {
            confirmButton.setVisibility(View.VISIBLE);
            downloadingLayout.setVisibility(View.GONE);
            finishTip.setVisibility(View.GONE);
        }
        // The close icon only notifies the listener; dismissing is up to the caller, and a click
        // after detach does nothing because the listener is cleared then.
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        ImageView logoView = (ImageView) findViewById(R.id.img_logo);
        TextView titleView = (TextView) findViewById(R.id.text_title);
        TextView contentView = (TextView) findViewById(R.id.text_desc);

        titleView.setText(title);

        contentView.setText(content);

        ImageLoadManager.getInstance().loadImage(logoUrl, logoView);
    }


    public final void showDownloading() {
        if (!detached) {
            confirmButton.setVisibility(View.GONE);
            downloadingLayout.setVisibility(View.VISIBLE);
            finishTip.setVisibility(View.GONE);
        }
    }

    /**
     * Switches to the launch state; the finish tip reappears only if bindTips gave it text, since
     * an empty finish array leaves it blank.
     */
    public final void showStartButton() {
        if (!detached) {
            confirmButton.setText("立即启动");
            confirmButton.setVisibility(View.VISIBLE);
            downloadingLayout.setVisibility(View.GONE);
            if (finishTip.getText().length() > 0) {
                finishTip.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void showButtonText(String text) {
        if (!detached) {
            confirmButton.setText(text);
            confirmButton.setVisibility(View.VISIBLE);
            downloadingLayout.setVisibility(View.GONE);
            finishTip.setVisibility(View.GONE);
        }
    }

    /**
     * The callback gets the containers immediately, so a listener set before show can still fill
     * them; passing null just clears it.
     */
    public final void setListener(InterstitialCallback listener) {
        this.listener = listener;
        if (this.listener != null) {
            this.listener.onAdViewsReady(nativeAdContainer, adLayout);
        }
    }

    /**
     * desc is a JSON object whose "tips" and "finish" arrays become the main tip and the finish
     * tip. Malformed JSON is logged and leaves both views as they were, and a missing key gives
     * empty text and hides that view.
     */
    public final void bindTips(String desc) {
        try {
            JSONObject object = new JSONObject(desc);
            TextView textView = (TextView) findViewById(R.id.tv_tip);
            Spannable spannable = buildSpannable("tips", object);
            if (spannable.length() > 0) {
                textView.setText(spannable);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }

            Spannable finishSpannable = buildSpannable("finish", object);
            // Only the text is set here; the finish tip stays hidden until showStartButton makes
            // it visible.
            if (finishSpannable.length() > 0) {
                finishTip.setText(finishSpannable);
            } else {
                finishTip.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty("")) {
        }
    }

    // Joins the "text" entries of the array under key, each styled with its own size and color.
    private static Spannable buildSpannable(String key, JSONObject object) {
        // Example: [{"text":"Ab"},{"text":"cde","size":12}] gives "Abcde", with size 16 and the
        // default color on 0–2 and size 12 on 2–5.
        String textValue = "";
        List<SpannableUtils.SpannableBean> spannableBeanArrayList = new ArrayList<>();
        try {
            JSONArray array = object.getJSONArray(key);
            int start = 0;
            int end;
            for (int i = 0; i < array.length(); i++) {
                JSONObject text = (JSONObject) array.get(i);
                String tc = text.optString("text");
                // Entries with no text add nothing and do not advance start, so span offsets stay
                // aligned with the joined string.
                if (!TextUtils.isEmpty(tc)) {
                    textValue += tc;
                    int size = text.optInt("size", 16);
                    String color = text.optString("color", "#333333");
                    int colorValue;
                    try {
                        // An unparseable color falls back to the default gray instead of dropping
                        // the entry.
                        colorValue = Color.parseColor(color);
                    } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                        colorValue = Color.parseColor("#333333");
                    }
                    end = start + tc.length();
                    SpannableUtils.SpannableBean spannableBean0 = new SpannableUtils.SpannableBean(SpannableUtils.SpannableBean.SpannableEnum.TEXTSIZE, size, start, end);
                    spannableBeanArrayList.add(spannableBean0);
                    SpannableUtils.SpannableBean spannableBean1 = new SpannableUtils.SpannableBean(SpannableUtils.SpannableBean.SpannableEnum.FOREGROUNDCOLOR, colorValue, start, end);
                    spannableBeanArrayList.add(spannableBean1);
                    start = end;
                }
            }
        } catch (JSONException e) {
            // A missing or non-array key ends here before anything is joined, so the result is
            // empty text.
            e.printStackTrace();
        }
        return SpannableUtils.getSpannable(textValue, spannableBeanArrayList);
    }

    @Override
    public final void onDetachedFromWindow() {
        // Set before the superclass call so any later show call is ignored; clearing the listener
        // makes later close clicks do nothing.
        detached = true;
        super.onDetachedFromWindow();
        listener = null;
    }

    public interface InterstitialCallback {
        void onClose();

        void onAdViewsReady(NativeAdContainer nativeAdContainer, ViewGroup adLayout);
    }
}
