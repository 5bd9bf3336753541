/*
 * Base class for screen-ad adapters. initAdapter copies the key, uuid, result flag, container,
 * skip view, countdown length and "_screen" listener from the AdViewScreenManager, and
 * isConfigDataReady checks them before a subclass loads. When a subclass reports success through
 * onYdAdSuccess, a Timer posts a message each second to a main-looper Handler. That Handler
 * reports the remaining seconds and, once the count drops below zero, calls skipCallback.
 * cancelTickTimer stops the timer, its task and pending messages, and it runs on every restart, in
 * skipCallback and in destroy.
 */
package com.yd.base.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.yd.base.interfaces.AdViewScreenListener;
import com.yd.base.manager.AdViewManager;
import com.yd.base.manager.AdViewScreenManager;
import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public abstract class AdViewScreenAdapter extends AdViewAdapter {

	protected ViewGroup viewGroup;
	protected View skipView;
	protected AdViewScreenListener listener;
	protected AdPlace adPlace;
	protected boolean isExecuteSkip; // 是否点击跳过

	/**
	 * Countdown reported by onAdTick. initAdapter replaces the default 5 with the manager's
	 * limitSeconds, and nothing here resets it when the timer restarts.
	 */
	private int remainingSeconds=5;
	private Timer timer;
	private TimerTask timerTask;
	private Handler tickHandler;

	private void startTickTimer() {
		// Cancelling first keeps at most one timer and handler alive, so a repeated success call
		// cannot double the ticks.
		cancelTickTimer();
		initTickHandler();
		// The task captures this handler rather than the field, so a tick that fires after cancel
		// or restart reaches the old handler and is dropped there.
		final Handler handler = tickHandler;
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				Message message = new Message();
				message.what = 111;

				handler.sendMessage(message);
			}
		};
		// A zero delay sends the first tick at once, then one per second from the Timer's
		// background thread; the Handler moves the work onto the main thread.
		timer.schedule(timerTask, 0, 1000);
	}

	@SuppressLint("HandlerLeak")
	private void initTickHandler() {
		tickHandler=new Handler(Looper.getMainLooper()){

			@Override
			public void handleMessage(Message msg) {
				// Ignores messages arriving at a handler that has since been replaced or nulled by
				// cancelTickTimer.
				if (tickHandler != this) {
					return;
				}
				switch (msg.what) {
					case 111:
						// With limitSeconds 3, ticks report 3, 2 and 1; the fourth tick takes the
						// count from 0 to -1 and calls skipCallback, about three seconds after
						// display.
						if (remainingSeconds>0){
							if (listener == null){
								return;
							}
							listener.onAdTick(remainingSeconds);
						}
						remainingSeconds--;
						if (remainingSeconds <0) {
							skipCallback();
						}
						break;
				}
			}

		};
	}

	protected void cancelTickTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if(timerTask != null){
			timerTask.cancel();
			timerTask = null;
		}
		if(tickHandler != null){
			tickHandler.removeMessages(111);
			tickHandler = null;
		}
	}

	public void skipCallback() {
		cancelTickTimer();
		// onAdSkipped is not sent when isExecuteSkip is true, but the timer is cancelled either
		// way.
		if (listener != null && !isExecuteSkip){
			listener.onAdSkipped();
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		cancelTickTimer();
	}

	@Override
	protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
		super.initAdapter(context, adViewManager, ration);
		// The cast requires the context to be an Activity; any other Context throws
		// ClassCastException here.
		this.activityRef = new WeakReference<Activity>((Activity) context);
		this.ration = ration;
		this.key = ((AdViewScreenManager) adViewManagerReference.get()).key;
		this.uuid = ((AdViewScreenManager) adViewManagerReference.get()).uuid;
		this.isResultReturn = ((AdViewScreenManager) adViewManagerReference.get()).isResultReturn;
		this.viewGroup = ((AdViewScreenManager) adViewManagerReference.get()).viewGroup;
		this.skipView = ((AdViewScreenManager) adViewManagerReference.get()).skipView;
		// limitSeconds from the manager sets the countdown length.
		this.remainingSeconds = ((AdViewScreenManager) adViewManagerReference.get()).limitSeconds;
		this.listener = (AdViewScreenListener) adViewManager.getAdInterface(this.key, "_screen");
	}

	/**
	 * Each failure is reported differently: a missing listener is only logged, a missing activity
	 * reference goes to onAdFailed, a null container returns false silently, and a hidden
	 * container goes to disposeError with code 7424. adPlace is taken from the first ad place
	 * before the view checks run.
	 */
	protected boolean isConfigDataReady() {
		if (listener == null) {
			LogcatUtil.e("回调监听未初始化");
			return false;
		}
		if (activityRef == null) {
			listener.onAdFailed(new YdError("未能获取到上下文"));
			return false;
		}
		adPlace = ration.adplaces.get(0);
		if (viewGroup == null) {
			return false;
		}
		if (viewGroup.getVisibility() != View.VISIBLE) {
			disposeError(new YdError(7424, "开屏容器不可见"));
			return false;
		}
		return true;
	}

	protected abstract void disposeError(YdError error);

	/**
	 * Marks the result as returned even without a listener; the display report, onSuccess and the
	 * countdown run only when a listener is set.
	 */
	protected void onYdAdSuccess(){
		this.isResultReturn = true;
		if (listener != null) {
			listener.onAdDisplay();
			this.onSuccess();
			startTickTimer();
		}
	}

	protected void onYdAdClick(String adClick){
		if (listener != null) {
			listener.onAdClick(adClick);
		}
	}


}
