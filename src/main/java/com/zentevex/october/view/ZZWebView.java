/*
 * A WebView with JavaScript enabled that measures each loaded page through a JavaScript bridge.
 * After every page finishes loading, it runs a javascript: URL that calls the Java object
 * registered as "control" and passes the document's scroll width and height. The bridge parses the
 * width into webviewContentWidth and logs it, then posts a check of the view's own width to the UI
 * thread. getContentWidth and getContentHeight return the view's scroll ranges instead.
 */
package com.zentevex.october.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentevex.october.util.DialogToast;

public class ZZWebView extends WebView {
    private static String TAG = "ZZWebView";
    int webviewContentWidth;

    public ZZWebView(Context context) {
        // Chains to the two-argument constructor, so init runs on every construction path.
        this(context, null);
    }


    public ZZWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public ZZWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }


    @Override
    public int getContentWidth() {
        // Returns the horizontal scroll range computed by the view, not the width reported by
        // JavaScript.
        return computeHorizontalScrollRange();
    }

    @Override
    public int getContentHeight() {
        return computeVerticalScrollRange();
    }


    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setSaveEnabled(true);
        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load every link itself rather than handing the
                // link elsewhere.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The script that follows calls the bridge method through window.control with the
                // body's scroll width.
                super.onPageFinished(view, url);
                // 页面加载完成后通过js获取页面内容尺寸
                view.loadUrl(
                        "javascript:window.control.getContentHeight"
                                + "(document.body.scrollWidth,document.height);");

            }
        });
        // The name "control" must match window.control in the injected script. Only methods marked
        // @JavascriptInterface can be called from the page.
        addJavascriptInterface(new JavaScriptInterface(), "control");
    }


    class JavaScriptInterface {

        /**
         * Arguments arrive as strings, and the call runs on the WebView's JavaScript bridge
         * thread, not the UI thread.
         */
        @JavascriptInterface
        public void getContentHeight(String scrollWidth, String scrollHeight) {
            Log.w(TAG, "getContentHeight");

            if (scrollWidth != null) {
                // The stored value is the page's scroll width. A non-numeric value makes
                // parseInt throw a NumberFormatException.
                webviewContentWidth = Integer.parseInt(scrollWidth);
                Log.w(TAG, "result from js:" + webviewContentWidth);
                // Posting moves the width read onto the UI thread.
                ZZWebView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.w(TAG, "content w:" + ZZWebView.this.getWidth());
                    }
                });
            }
        }

        @JavascriptInterface
        public void sayHello() {
            // Shows a short toast when the page calls this method.
            DialogToast.showToastShort(getContext(), "syahello");
        }
    }

}
