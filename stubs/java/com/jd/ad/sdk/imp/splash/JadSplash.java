// Stand-in for the JD ad SDK (JadYun public API, com.jd.ad.sdk): a splash: loads, then renders one plain ad view with the SDK's skip button; exposure when shown, click when tapped, dismissed when skipped or when the skip time runs out.
package com.jd.ad.sdk.imp.splash;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adstub.PlaceholderAd;
import com.jd.ad.sdk.core.express.splash.JadRectangleSkipView;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.work.JadPlacementParams;

public class JadSplash {
	private final Context context;
	private final JadPlacementParams params;
	private JadListener listener;
	private PlaceholderAd.Countdown countdown;

	public JadSplash(Context context, JadPlacementParams params, JadListener listener) {
		this.context = context;
		this.params = params;
		this.listener = listener;
	}

	public void loadAd() {
		PlaceholderAd.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (TextUtils.isEmpty(params.getPlacementId())) {
					listener.onAdLoadFailed(20001, "没有广告");
					return;
				}
				listener.onAdLoadSuccess();
				listener.onAdRenderSuccess(render());
			}
		});
	}

	/**
	 * The splash view: a frame holding the ad's layout, which holds the ad and the skip button.
	 */
	private View render() {
		final FrameLayout root = new FrameLayout(context);
		FrameLayout layout = new FrameLayout(context);
		View ad = PlaceholderAd.create(context, "广告");
		JadRectangleSkipView skip = new JadRectangleSkipView(context);
		layout.addView(ad);
		layout.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		root.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAdClicked();
				}
			}
		});
		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (countdown != null) {
					countdown.stop();
				}
				dismiss();
			}
		});
		PlaceholderAd.whenShown(root, new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				listener.onAdExposure();
				countdown = PlaceholderAd.countdown(root, params.getSkipTime(), new PlaceholderAd.Ticks() {
					@Override
					public void tick(int secondsLeft) {
					}

					@Override
					public void end() {
						dismiss();
					}
				});
			}
		});
		return root;
	}

	private void dismiss() {
		if (listener != null) {
			listener.onAdDismissed();
		}
	}

	public void destroy() {
		listener = null;
		if (countdown != null) {
			countdown.stop();
		}
	}
}
