// Stand-in shared by the ad-network stand-ins (TopOn, Pangle, Kuaishou, GDT, JD, AdHubs): the one plain ad view they all show, and its main-thread and countdown helpers.
package com.adstub;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class PlaceholderAd {
	public static final int SPLASH_SECONDS = 5;
	/**
	 * The picture of a self-rendered ad, served by the stand-in backend.
	 */
	public static final String IMAGE_URL = "http://127.0.0.1:18080/ad/placeholder.png";

	private PlaceholderAd() {
	}

	/**
	 * A solid block with the word on it, filling its parent.
	 */
	public static TextView create(Context context, String word) {
		TextView view = new TextView(context);
		view.setText(word);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(0xFF1E88E5);
		view.setGravity(Gravity.CENTER);
		view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	/**
	 * The skip button in the top right corner of a splash.
	 */
	public static TextView skip(Context context) {
		TextView view = new TextView(context);
		view.setText("跳过");
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(0x80000000);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad / 2, pad, pad / 2);
		view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		return view;
	}

	public static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/**
	 * Runs shown once, just after the view first reaches a window (posted, so listeners set right
	 * after the view is added still hear of it).
	 */
	public static void whenShown(View view, final Runnable shown) {
		if (view.isAttachedToWindow()) {
			post(shown);
			return;
		}
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				v.removeOnAttachStateChangeListener(this);
				post(shown);
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
			}
		});
	}

	/**
	 * Counts down once a second while the view stays in its window: tick(left) for each second
	 * left, then end(). Stops silently when the view leaves the window or stop() is called.
	 */
	public static Countdown countdown(final View view, final int seconds, final Ticks ticks) {
		final Countdown countdown = new Countdown();
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			int left = seconds;

			@Override
			public void run() {
				if (countdown.stopped || !view.isAttachedToWindow()) {
					return;
				}
				if (left <= 0) {
					countdown.stopped = true;
					ticks.end();
					return;
				}
				ticks.tick(left);
				left--;
				handler.postDelayed(this, 1000);
			}
		});
		return countdown;
	}

	/**
	 * Shows the view in a dialog over the activity; dismissed runs when it closes.
	 */
	public static Dialog showDialog(Activity activity, View content, final Runnable dismissed) {
		Dialog dialog = new Dialog(activity);
		dialog.setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				dismissed.run();
			}
		});
		dialog.show();
		return dialog;
	}

	public interface Ticks {
		void tick(int secondsLeft);

		void end();
	}

	public static final class Countdown {
		boolean stopped;

		public void stop() {
			stopped = true;
		}
	}
}
