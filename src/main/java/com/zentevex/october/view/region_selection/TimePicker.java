/*
 * Offers an hours wheel 00–23 and a minutes wheel 00–59 whose indexes equal their values, so
 * confirm reads the numbers straight from the current items. An optional time string sets where
 * both wheels start.
 */
package com.zentevex.october.view.region_selection;

import android.content.Context;


import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 时、分两列的滚轮时间选择器。打开时停在time给的时间上（如“18时30分”，取其中前两组数字），
 * 点“确定”回调onSelected("HH时mm分", 时, 分)。
 */
public class TimePicker {

	private final WheelView hourWheel;
	private final WheelView minuteWheel;
	private final WheelPickerDialog dialog;
	private OnCityItemClickListener listener;

	private TimePicker(Builder builder) {
		dialog = builder.dialog(new WheelPickerDialog.Callback() {
			@Override
			public void onConfirm() {
				if (listener != null) {
					int hours = hourWheel.getCurrentItem();
					int mins = minuteWheel.getCurrentItem();
					// Pads to two digits, e.g. 7 and 5 become "07时05分".
					listener.onSelected(String.format(Locale.CHINA, "%02d时%02d分", hours, mins), hours, mins);
				}
			}

			@Override
			public void onCancel() {
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
		List<String> hours = new ArrayList<>();
		for (int i = 0; i < 24; i++) {
			hours.add(String.format(Locale.CHINA, "%02d时", i));
		}
		List<String> minutes = new ArrayList<>();
		for (int i = 0; i < 60; i++) {
			minutes.add(String.format(Locale.CHINA, "%02d分", i));
		}
		hourWheel = builder.wheel(hours);
		minuteWheel = builder.wheel(minutes);
		if (builder.time != null) {
			// Takes the first two runs of one or two digits separated by non-digits. "18时30分"
			// gives 18 and 30, and "7:5" gives 7 and 5; with no match both wheels stay at 00.
			Matcher m = Pattern.compile("(\\d{1,2})\\D+(\\d{1,2})").matcher(builder.time);
			if (m.find()) {
				// Values are clamped so setCurrentItem never gets an out-of-range index, e.g.
				// "99:99" opens at 23 and 59.
				hourWheel.setCurrentItem(Math.min(23, Integer.parseInt(m.group(1))));
				minuteWheel.setCurrentItem(Math.min(59, Integer.parseInt(m.group(2))));
			}
		}
		dialog.addWheel(hourWheel);
		dialog.addWheel(minuteWheel);
	}

	public void show() {
		dialog.show();
	}

	public void setOnCityItemClickListener(OnCityItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnCityItemClickListener {
		void onSelected(String time, int hours, int mins);

		void onCancel();
	}

	public static class Builder extends WheelPickerBuilder<Builder> {
		private String time;

		public Builder(Context context) {
			super(context);
		}

		public Builder time(String time) {
			this.time = time;
			return this;
		}

		public TimePicker build() {
			return new TimePicker(this);
		}
	}
}
