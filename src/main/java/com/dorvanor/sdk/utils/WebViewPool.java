/*
 * Keeps at most one WebView in a process-wide singleton so that a page loaded on one screen can
 * move to another without reloading. obtain hands out the pooled view, or a new one when the pool
 * is empty. prepare puts a view into the pool, and release empties the pool and destroys the view.
 * A new view from obtain becomes pooled only once it is passed to prepare.
 */
package com.dorvanor.sdk.utils;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * 锁屏页与网页页共用一个 WebView：锁屏页加载好的网页，点进网页页时直接接着用，返回时再交回锁屏页。
 * WebView 建在可替换的 Context 上，每次 obtain 换成当前页面。
 */
public class WebViewPool {
	private static WebViewPool instance;
	private WebView webView;

	public static synchronized WebViewPool getInstance() {
		if (instance == null) {
			instance = new WebViewPool();
		}
		return instance;
	}

	/**
	 * 取出池里的 WebView（从原父布局摘下），没有时新建一个
	 */
	public WebView obtain(Context context) {
		if (webView == null) {
			// The new view is not stored here; the pool stays empty until prepare is called with
			// it.
			return new WebView(new MutableContextWrapper(context));
		}
		WebView view = webView;
		// Swapping the base context makes the view behave as part of the page that now shows it.
		if (view.getContext() instanceof MutableContextWrapper) {
			((MutableContextWrapper) view.getContext()).setBaseContext(context);
		}
		// A view can have only one parent, so adding it to a new layout while it is still attached
		// would throw IllegalStateException.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	/**
	 * 把已加载网页的 WebView 放进池里，供下次 obtain 复用
	 */
	public void prepare(WebView view) {
		// Passing the pooled view again keeps it; only a different, replaced view is destroyed.
		if (webView != null && webView != view) {
			webView.destroy();
		}
		webView = view;
	}

	/**
	 * 清空池，销毁池里的 WebView
	 */
	public void release() {
		if (webView != null) {
			if (webView.getParent() instanceof ViewGroup) {
				((ViewGroup) webView.getParent()).removeView(webView);
			}
			webView.destroy();
			webView = null;
		}
	}
}
