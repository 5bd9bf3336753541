// Stand-in for the Youzan shop SDK's browser: a plain WebView that sets the shop session cookie before each page, reports a
// loaded page to the state event, a file request to the chooser event, and sharePage() to the share event with the page's
// title and address.
package com.youzan.androidsdkx5;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsChooserEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.event.AbsStateEvent;
import com.youzan.androidsdk.event.Event;
import com.youzan.androidsdk.model.goods.GoodsShareModel;

import java.util.HashMap;
import java.util.Map;

public class YouzanBrowser extends WebView {

	private static final int REQUEST_FILE = 0x5A01;

	private final Map<String, Event> events = new HashMap<>();
	private YouzanToken token;
	private ValueCallback<Uri[]> fileCallback;

	public YouzanBrowser(Context context) {
		super(context);
		setup();
	}

	public YouzanBrowser(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	private void setup() {
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				setCookie(url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Event e = events.get("state");
				if (e != null) {
					((AbsStateEvent) e).call(getContext());
				}
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
				Event e = events.get("chooser");
				if (e == null) {
					return false;
				}
				fileCallback = callback;
				((AbsChooserEvent) e).call(getContext(), params.createIntent(), REQUEST_FILE);
				return true;
			}
		});
	}

	public void subscribe(Event event) {
		events.put(event.subscribe(), event);
	}

	public void sync(YouzanToken token) {
		this.token = token;
	}

	@Override
	public void loadUrl(String url) {
		setCookie(url);
		super.loadUrl(url);
	}

	private void setCookie(String url) {
		if (token != null && token.getCookieKey() != null && url != null) {
			CookieManager.getInstance().setCookie(url, token.getCookieKey() + "=" + token.getCookieValue());
		}
	}

	/**
	 * The share data here is only the WebView's title and address, with an empty image and
	 * description; the shop SDK fills them from the page's own share data.
	 */
	public void sharePage() {
		Event e = events.get("share");
		if (e != null) {
			((AbsShareEvent) e).call(getContext(), new GoodsShareModel(getTitle(), getUrl(), "", ""));
		}
	}

	public void receiveFile(int requestCode, Intent data) {
		if (requestCode != REQUEST_FILE || fileCallback == null) {
			return;
		}
		fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(android.app.Activity.RESULT_OK, data));
		fileCallback = null;
	}
}
