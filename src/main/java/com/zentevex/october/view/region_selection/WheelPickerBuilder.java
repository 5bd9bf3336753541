/*
 * Holds the look-and-feel settings shared by the picker builders and turns them into the dialog,
 * wheels and text adapters that each picker assembles. CityPicker also calls adapter() again
 * whenever it refills a wheel, so these settings apply to rebuilt lists too.
 */
package com.zentevex.october.view.region_selection;

import android.content.Context;

import com.zentevex.october.view.region_selection.adapters.ArrayWheelAdapter;

import java.util.List;

/**
 * 各滚轮选择器 Builder 的共用部分：字号、标题及其颜色、背景、文字颜色、首列是否循环、可见行数、行距，
 * 以及按这些设置做的底部弹窗和滚轮。
 */
public abstract class WheelPickerBuilder<B extends WheelPickerBuilder<B>> {
	final Context context;
	int textSize = 18;
	String titleTextColor = "#000000";
	String title = "";
	/**
	 * ARGB with alpha 0xa0 over black, giving the dimmed backdrop behind the panel.
	 */
	int backgroundPop = 0xa0000000;
	int textColor = 0xff000000;
	boolean provinceCyclic = true;
	int visibleItemsCount = 5;
	int itemPadding = 5;

	protected WheelPickerBuilder(Context context) {
		this.context = context;
	}

	/**
	 * B is the concrete builder, so shared setters return the subclass and a chain can go on to
	 * its own setters such as province().
	 */
	@SuppressWarnings("unchecked")
	private B self() {
		return (B) this;
	}

	public B textSize(int textSize) {
		this.textSize = textSize;
		return self();
	}

	public B titleTextColor(String titleTextColor) {
		this.titleTextColor = titleTextColor;
		return self();
	}

	public B title(String title) {
		this.title = title;
		return self();
	}

	public B backgroundPop(int backgroundPop) {
		this.backgroundPop = backgroundPop;
		return self();
	}

	public B textColor(int textColor) {
		this.textColor = textColor;
		return self();
	}

	public B provinceCyclic(boolean provinceCyclic) {
		this.provinceCyclic = provinceCyclic;
		return self();
	}

	public B visibleItemsCount(int visibleItemsCount) {
		this.visibleItemsCount = visibleItemsCount;
		return self();
	}

	public B itemPadding(int itemPadding) {
		this.itemPadding = itemPadding;
		return self();
	}

	/**
	 * 按本设置的底部弹窗。
	 */
	public WheelPickerDialog dialog(WheelPickerDialog.Callback callback) {
		return new WheelPickerDialog(context, title, titleTextColor, backgroundPop, callback);
	}

	/**
	 * 列出items的滚轮（循环与否同首列），停在第一项。
	 */
	public WheelView wheel(List<String> items) {
		// Single-column pickers get the provinceCyclic flag for every wheel built here.
		WheelView wheel = wheel(provinceCyclic);
		wheel.setViewAdapter(adapter(items));
		return wheel;
	}

	WheelView wheel(boolean cyclic) {
		WheelView wheel = new WheelView(context);
		wheel.setCyclic(cyclic);
		wheel.setVisibleItems(visibleItemsCount);
		return wheel;
	}

	/**
	 * The adapter converts textSize from sp and itemPadding from dp.
	 */
	ArrayWheelAdapter adapter(List<String> items) {
		return new ArrayWheelAdapter(context, items, textColor, textSize, itemPadding);
	}
}
