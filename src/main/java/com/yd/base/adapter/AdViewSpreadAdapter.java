/*
 * Base class for spread-ad adapters. initAdapter takes the key, uuid, result flag, listener,
 * optional SpreadLoadListener, accepted size and two containers from the AdViewSpreadManager. Once
 * a subclass has an ad view it calls setAdView. If a SpreadLoadListener is set, setAdView hands
 * the caller a SpreadAd whose show places the view in a container of the caller's choosing.
 * Otherwise it asks the manager to load the splash and fills viewGroup directly. Failures go to
 * the subclass through disposeError.
 */
package com.yd.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yd.base.interfaces.AdViewSpreadInnerListener;
import com.yd.base.interfaces.SpreadLoadListener;
import com.yd.base.manager.AdViewManager;
import com.yd.base.manager.AdViewSpreadManager;
import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;

public abstract class AdViewSpreadAdapter extends AdViewAdapter {

	/**
	 * Holds a Context directly. For an Activity this becomes the application context, while the
	 * Activity itself is kept weakly in activityRef.
	 */
	protected Context contextReference;
	protected AdPlace adPlace;
	protected ViewGroup viewGroup;
	protected AdViewSpreadInnerListener listener;
	protected int[] acceptedSize;
	protected boolean isResultReturn;
	protected SpreadLoadListener spreadLoadListener;
	/**
	 * The view that show detaches from its current parent and adds to the caller's container; the
	 * ad view itself goes into viewGroup.
	 */
	private ViewGroup parentViewGroup;


	@Override
	public void destroy() {
		super.destroy();
		// With the load listener gone, any later setAdView call takes the direct display path.
		spreadLoadListener = null;
	}

	protected Context getContext() {
		// A null context is reported through disposeError but still returned, so callers get null.
		if (contextReference == null) {
			disposeError(new YdError("context is null"));
		}
		return contextReference;
	}

	@Override
	protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
		super.initAdapter(context, adViewManager, ration);
		contextReference = context;
		// Only an Activity is wrapped in activityRef; for any other context, activityRef keeps
		// whatever the superclass left.
		if (context instanceof Activity) {
			this.activityRef = new WeakReference<Activity>((Activity) context);
			// The application context keeps the adapter from holding the Activity strongly.
			this.contextReference = context.getApplicationContext();
		}
		this.ration = ration;
		this.key = ((AdViewSpreadManager) adViewManagerReference.get()).key;
		this.uuid = ((AdViewSpreadManager) adViewManagerReference.get()).uuid;
		this.isResultReturn = ((AdViewSpreadManager) adViewManagerReference.get()).isResultReturn;
		this.listener = (AdViewSpreadInnerListener) adViewManager.getAdInterface(this.key, "_spread");
		this.spreadLoadListener = ((AdViewSpreadManager)adViewManagerReference.get()).getSpreadLoadListener();
		this.acceptedSize = ((AdViewSpreadManager) adViewManagerReference.get()).getAcceptedSize();
		this.viewGroup = ((AdViewSpreadManager) adViewManagerReference.get()).viewGroup;
		this.parentViewGroup = ((AdViewSpreadManager)adViewManagerReference.get()).parentADViewGroup;
	}

	/**
	 * Needs only a listener and a context, with no container checks; adPlace is taken from the
	 * first ad place.
	 */
	protected boolean isConfigDataReady() {
		if (listener == null) {
			LogcatUtil.e("回调监听未初始化");
			return false;
		}
		if (contextReference == null) {
			listener.onAdFailed(new YdError("未能获取到上下文"));
			return false;
		}
		adPlace = ration.adplaces.get(0);
		return true;
	}

	protected abstract void disposeError(YdError error);

	protected void onYdAdClick(String adClick){
		if (listener != null) {
			listener.onAdClick(adClick);
		}
	}

	protected void setAdView(View view){
		setAdView(view, null);
	}

	protected void setAdView(final View adView, final AdViewLoadListener loadListener){
		// onSuccess runs before either display path, so success is recorded even if show later
		// fails.
		this.onSuccess();
		//如果spreadLoadListener不为空 需要调用show去本身实现
		if (spreadLoadListener != null) {
			spreadLoadListener.onADLoaded(new SpreadLoadListener.SpreadAd() {
				@Override
				public void show(ViewGroup adContainer) {
					try {
						// All three containers are required; a missing one is reported instead of
						// causing a NullPointerException below.
						if (adContainer == null || viewGroup == null || parentViewGroup == null){
							disposeError(new YdError("ad container is null"));
							return;
						}
						// Detaching parentViewGroup first avoids the IllegalStateException that
						// addView throws for a view that already has a parent, so show can be
						// called again with another container.
						ViewGroup viewParent = (ViewGroup) parentViewGroup.getParent();
						if (viewParent != null) {
							viewParent.removeView(parentViewGroup);
						}
						if (adView != null) {
							viewGroup.addView(adView);
						}
						adContainer.addView(parentViewGroup);
						if (loadListener != null){
							loadListener.AdViewLoad(viewGroup);
						}
					} catch (Exception e) {
						// Any exception during show becomes a disposeError carrying its message.
						e.printStackTrace();
						disposeError(new YdError(e.getMessage()));
					}
				}
			});
		}else {
			//没有spreadLoadListener展示方式交给适配器部分自己处理
			if (viewGroup != null){
				((AdViewSpreadManager) adViewManagerReference.get()).loadSplashAd();
				// In this path, loadListener is called only when adView is null, to fill viewGroup
				// itself. The show path, by contrast, calls it after adding the view.
				if (adView != null) {
					viewGroup.removeAllViews();
					RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					viewGroup.addView(adView, lps);
				}else{
					if (loadListener != null) {
						loadListener.AdViewLoad(viewGroup);
					}
				}
			}
		}
	}

	/**
	 * Callback that receives the container once the ad view has been placed, or needs to be
	 * filled.
	 */
	public interface AdViewLoadListener{
		void AdViewLoad(ViewGroup viewGroup);
	}

}
