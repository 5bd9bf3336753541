/*
 * Builds a bare Dialog in code: a white rounded panel with a centered title, a message and a row
 * of two equal-width text buttons. create() returns the instance, and the setters fill it in and
 * chain by returning this. show, dismiss and isShowing pass straight to the wrapped Dialog. A
 * button click only forwards to the given listener, so the listener must call dismiss() itself if
 * the dialog should close.
 */
package com.syrifen.sdk.third.report.screen.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题、说明和“取消 / 确定”两个按钮的确认框；按钮点击只回调，是否关闭由调用方决定
 */
public class ConfirmDialog {
	/**
	 * The single Dialog that every public method delegates to; its content view is the layout
	 * built in the constructor.
	 */
	private final Dialog dialog;
	private final TextView titleView;
	private final TextView messageView;
	private final TextView negativeButton;
	private final TextView positiveButton;

	private ConfirmDialog(Activity activity) {
		dialog = new Dialog(activity);
		// Called before setContentView, as the window-feature API requires, so the platform title
		// bar is removed and only the custom title shows.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = activity.getResources().getDisplayMetrics().density;
		// 20 dp in pixels, e.g. 60 px at density 3. Half of it (30 px) is used for the bottom
		// padding, the gaps between rows and the vertical padding of the buttons.
		int pad = (int) (20 * density);

		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad / 2);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(8 * density);
		// The rounded white panel is drawn here. The window's own background is cleared at the end
		// so it does not frame the corners.
		root.setBackground(bg);

		titleView = new TextView(activity);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		titleView.setGravity(Gravity.CENTER);
		root.addView(titleView);

		messageView = new TextView(activity);
		messageView.setTextColor(Color.DKGRAY);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		LinearLayout.LayoutParams msgLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		msgLp.topMargin = pad / 2;
		root.addView(messageView, msgLp);

		LinearLayout buttons = new LinearLayout(activity);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams btnsLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		btnsLp.topMargin = pad / 2;
		root.addView(buttons, btnsLp);

		negativeButton = makeButton(activity, Color.GRAY, pad / 2);
		// Both buttons get width 0 and weight 1, so the row's width is split evenly between them
		// whatever their texts.
		buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		positiveButton = makeButton(activity, 0xFF2F86F6, pad / 2);
		buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		dialog.setContentView(root);
		// getWindow() may return null, so the transparent background is set only when a window
		// exists.
		if (dialog.getWindow() != null) {
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		}
	}

	private static TextView makeButton(Activity activity, int color, int pad) {
		TextView button = new TextView(activity);
		button.setTextColor(color);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setGravity(Gravity.CENTER);
		button.setPadding(0, pad, 0, pad);
		return button;
	}

	public static ConfirmDialog create(Activity activity) {
		return new ConfirmDialog(activity);
	}

	public ConfirmDialog setTitle(String title) {
		titleView.setText(title);
		return this;
	}

	public ConfirmDialog setMessage(String message) {
		messageView.setText(message);
		return this;
	}

	/**
	 * Replaces any earlier click listener. With a null listener the button stays clickable but
	 * does nothing, and the dialog stays open either way.
	 */
	public ConfirmDialog setNegativeButton(String text, final OnButtonClickListener listener) {
		negativeButton.setText(text);
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick();
				}
			}
		});
		return this;
	}

	public ConfirmDialog setPositiveButton(String text, final OnButtonClickListener listener) {
		positiveButton.setText(text);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick();
				}
			}
		});
		return this;
	}

	/**
	 * With false, the back key no longer closes the dialog, so it only closes through dismiss().
	 */
	public ConfirmDialog setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public interface OnButtonClickListener {
		void onClick();
	}
}
