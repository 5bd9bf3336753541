/*
 * Date helpers for the UI. One formats a millisecond timestamp. One wraps the platform
 * DatePickerDialog so that callers pass and receive 1-based months. Two methods pick the
 * launch-screen background and text drawables from the current month through the shared getSeason
 * mapping.
 */
package com.zentevex.october.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.zentevex.october.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：时间戳转日期文字、日期选择框（月份从 1 起），以及按当前季节选取启动页背景与文字图。
 */
public class BasisTimesUtils {

	/**
	 * Callback for showDatePickerDialog, where onConfirm receives a 1-based month and onCancel
	 * fires when the dialog is cancelled.
	 */
	public interface OnDatePickerListener {
		void onConfirm(int year, int month, int dayOfMonth);

		void onCancel();
	}

	/**
	 * 毫秒时间戳转为 yyyy-MM-dd HH:mm。
	 */
	public static String getStringTime(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
	}

	/**
	 * isSpinner 为 true 时用滚轮样式。month 从 1 起。
	 */
	public static DatePickerDialog showDatePickerDialog(Context context, boolean isSpinner, String title, int year, int month, int day, final OnDatePickerListener listener) {
		// Theme id 0 lets DatePickerDialog use the context's default dialog theme, and the Holo
		// Light dialog theme gives the wheel-style picker.
		int themeId = isSpinner ? android.R.style.Theme_Holo_Light_Dialog : 0;
		// The platform picker uses 0-based months, so the month is shifted down when passed in and
		// shifted up again in onDateSet, e.g. callers pass 3 for March and the picker gets 2.
		final DatePickerDialog dialog = new DatePickerDialog(context, themeId, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int y, int m, int d) {
				if (listener != null) {
					listener.onConfirm(y, m + 1, d);
				}
			}
		}, year, month - 1, day);
		dialog.setTitle(title);
		// Cancelling, e.g. with back or a touch outside, reaches the listener through onCancel,
		// while a confirmed date goes only through onConfirm.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
		// The dialog is already showing when returned, so callers may keep the reference to
		// dismiss it later.
		dialog.show();
		return dialog;
	}

	/**
	 * Season index 0, 1, 2 maps to spring, summer and autumn, and anything else, i.e. 3 for
	 * December to February, maps to winter.
	 */
	public static int getSeasonBg() {
		switch (getSeason()) {
			case 0:
				return R.drawable.launch_bg_spring;
			case 1:
				return R.drawable.launch_bg_summer;
			case 2:
				return R.drawable.launch_bg_autumn;
			default:
				return R.drawable.launch_bg_winter;
		}
	}

	public static int getSeasonTextBg() {
		switch (getSeason()) {
			case 0:
				return R.drawable.launch_text_spring;
			case 1:
				return R.drawable.launch_text_summer;
			case 2:
				return R.drawable.launch_text_autumn;
			default:
				return R.drawable.launch_text_winter;
		}
	}

	/**
	 * 0 春（3-5 月），1 夏（6-8 月），2 秋（9-11 月），3 冬。
	 */
	private static int getSeason() {
		// Calendar.MONTH is 0-based, so adding 1 makes January 1 and December 12, matching the
		// ranges below.
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		if (month >= 3 && month <= 5) {
			return 0;
		} else if (month >= 6 && month <= 8) {
			return 1;
		} else if (month >= 9 && month <= 11) {
			return 2;
		}
		return 3;
	}
}
