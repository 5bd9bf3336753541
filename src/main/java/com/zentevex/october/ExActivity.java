/*
 * Activity base that ties event-bus registration to the create and destroy lifecycle.
 */
package com.zentevex.october;

import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 大多数页面的基类：页面统计与当前页记录由 BaseAppCompatActivity 完成；imageLoader 供子类加载网络图片；
 * 页面存在期间登记在事件总线上，子类的 @Subscribe 方法（筛选、选区等结果）由此收到事件。
 */
public class ExActivity extends BaseAppCompatActivity {
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered after super.onCreate, so subscribers only get events once the base setup has
		// run.
		BusProvider.getInstance().register(this);
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, so no event reaches a page that is being torn down.
		BusProvider.getInstance().unregister(this);
		super.onDestroy();
	}
}
