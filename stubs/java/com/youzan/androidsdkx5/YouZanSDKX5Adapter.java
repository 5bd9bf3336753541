// Stand-in for the Youzan shop SDK's X5 (Tencent web core) adapter; the plain Android WebView is used here, so it holds nothing.
package com.youzan.androidsdkx5;

public class YouZanSDKX5Adapter {
}
