/*
 * Template for lock-screen activities. onCreate reads the config and package name, closes the
 * activity if the subclass rejects the config, makes the window show over the lock screen, and
 * then calls the layout hooks in a fixed order. A time receiver registered at the end calls
 * updateTime on every minute tick and clock change, and it is unregistered in onDestroy.
 */
package com.syrifen.sdk.third.report.screen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.syrifen.sdk.third.report.notify.InitConfig;

/**
 * 锁屏页基类：读出启动参数（配置、锁屏前的前台包名），配置不可用时直接关闭；
 * 盖在系统锁屏之上显示，每分钟刷新时间。
 */
public abstract class BaseScreenActivity extends Activity {
	protected InitConfig config;
	protected String topPackageName;

	private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateTime();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Null when the extra is missing, so isAdConfigValid must handle a null config.
		config = (InitConfig) intent.getSerializableExtra("initConfig");
		topPackageName = intent.getStringExtra("topPackageName");
		// Finishing here skips the layout and the receiver registration.
		if (!isAdConfigValid()) {
			finish();
			return;
		}
		// setShowWhenLocked exists from API 27; older versions use the window flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
			setShowWhenLocked(true);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
		// Hooks run in this order: layout, view lookup, refresh from config, listeners.
		// refreshViews and bindListeners can therefore rely on the found views.
		setContentView(getLayoutId());
		findViews();
		refreshViews();
		bindListeners();

		IntentFilter filter = new IntentFilter();
		// TIME_TICK arrives each minute; the other two cover manual time and time-zone changes.
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		registerReceiver(timeReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// When onCreate finished early the receiver was never registered, and unregisterReceiver
		// throws IllegalArgumentException for it.
		try {
			unregisterReceiver(timeReceiver);
		} catch (Exception ignored) {
		}
	}

	protected abstract boolean isAdConfigValid();

	protected abstract int getLayoutId();

	protected abstract void findViews();

	/**
	 * 按配置刷新界面
	 */
	protected void refreshViews() {
	}

	protected abstract void bindListeners();

	public abstract void updateTime();

	/**
	 * 锁屏页重新可见（亮屏）时刷新时间
	 */
	protected void onScreenShown() {
		updateTime();
	}

	/**
	 * 从锁屏页打开了网页：网页页盖在上面，锁屏页留在后面，返回时接着显示
	 */
	protected void onWebOpened() {
		// Zero animations make the switch to the web page instant.
		overridePendingTransition(0, 0);
	}
}
