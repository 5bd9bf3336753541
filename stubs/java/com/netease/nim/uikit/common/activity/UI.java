// Stand-in for the NetEase IM UIKit: the kit's base activity.
package com.netease.nim.uikit.common.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

public abstract class UI extends AppCompatActivity {
	@SuppressWarnings("unchecked")
	protected <T extends View> T findView(int resId) {
		return (T) findViewById(resId);
	}
}
