/*
 * Assembles in code a translucent full-window dialog. Its bottom panel holds a
 * cancel/title/confirm bar above a horizontal row of wheels supplied through addWheel. The confirm
 * button leads to onConfirm. The cancel button, a tap on the dimmed backdrop and the back key each
 * lead to onCancel.
 */
package com.zentevex.october.view.region_selection;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 各滚轮选择器共用的底部弹窗：全屏半透明背景，底部白色面板，
 * 上方一行“取消 / 标题 / 确定”，下方横排各个滚轮。点背景或“取消”为取消。
 */
public class WheelPickerDialog {

	public interface Callback {
		void onConfirm();

		void onCancel();
	}

	private final Dialog dialog;
	private final LinearLayout wheelsLayout;

	public WheelPickerDialog(Context context, String title, String titleTextColor, int backgroundPop, final Callback callback) {
		// The translucent theme lets the root's backdrop colour lie over the screen underneath.
		dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		float density = context.getResources().getDisplayMetrics().density;

		FrameLayout root = new FrameLayout(context);
		root.setBackgroundColor(backgroundPop);
		// The root fills the window, so any tap outside the panel lands here and cancels.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				callback.onCancel();
			}
		});

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.WHITE);
		// Clickable so that taps on the panel are consumed here instead of reaching the root's
		// cancel handler.
		panel.setClickable(true);

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(Color.parseColor("#F5F5F5"));
		// 15dp in pixels, e.g. 45px at density 3.
		int pad = (int) (15 * density);
		TextView cancel = makeText(context, "取消", Color.parseColor("#999999"), pad);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				callback.onCancel();
			}
		});
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
		// titleTextColor must be a valid colour string.
		TextView titleView = makeText(context, title == null ? "" : title, Color.parseColor(titleTextColor), pad);
		titleView.setGravity(Gravity.CENTER);
		TextView confirm = makeText(context, "确定", Color.parseColor("#24CBA9"), pad);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				callback.onConfirm();
			}
		});
		bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (44 * density)));
		// Zero width with weight 1 lets the title fill all the space between the two buttons.
		bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (44 * density)));
		panel.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		wheelsLayout = new LinearLayout(context);
		wheelsLayout.setOrientation(LinearLayout.HORIZONTAL);
		panel.addView(wheelsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		dialog.setContentView(root);
		// Outside touches are handled by the root's click listener instead.
		dialog.setCanceledOnTouchOutside(false);
		// The back key cancels the dialog. dismiss() in the handlers above does not run this
		// listener, so onCancel is not reported twice.
		dialog.setOnCancelListener(d -> callback.onCancel());
	}

	/**
	 * 加一个滚轮，各滚轮平分宽度。
	 */
	public void addWheel(WheelView wheel) {
		// Zero width and equal weight share the row evenly, e.g. three wheels get a third each.
		wheelsLayout.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	}

	public void show() {
		dialog.show();
	}

	private static TextView makeText(Context context, String text, int color, int pad) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextColor(color);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(pad, 0, pad, 0);
		return textView;
	}
}
