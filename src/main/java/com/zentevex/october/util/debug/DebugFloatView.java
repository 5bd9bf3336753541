/*
 * Floating DEBUG label that is added over other windows through the WindowManager once show() is
 * called; its constructor also creates the DebugInfoPane that a tap opens.
 */
package com.zentevex.october.util.debug;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 调试浮标：悬浮在其他窗口之上的小按钮，点一下打开请求/响应日志面板（DebugInfoPane），面板点一下即关闭。
 * 只在 R.bool.debug 为真时由 App 创建。
 */
public class DebugFloatView extends TextView {
	private WindowManager wm = (WindowManager) getContext()
			.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
	private DebugInfoPane pane;

	public DebugFloatView(Context context) {
		super(context);
		setText("DEBUG");
		setTextColor(Color.WHITE);
		setBackgroundColor(0xAA000000);
		setGravity(Gravity.CENTER);
		// 6dp converted to pixels.
		int padding = (int) (6 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		// 面板一创建就开始记录请求
		pane = new DebugInfoPane(context);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pane.show();
			}
		});
	}

	public void show() {
		// isShown() stays false until the view is attached, so repeated calls add it only once.
		if (!isShown()) {
			wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			wmParams.format = PixelFormat.RGBA_8888;
			// The label takes no key focus, and touches outside it pass through to the windows
			// beneath.
			wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// Anchored at the right edge, vertically centred.
			wmParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			wm.addView(this, wmParams);
		}
	}
}
