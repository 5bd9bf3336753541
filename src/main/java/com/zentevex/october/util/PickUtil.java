/*
 * Builds and shows a single-choice wheel picker for work status over a dark translucent
 * background, with seven visible rows that do not wrap around.
 */
package com.zentevex.october.util;

import android.app.Activity;
import android.graphics.Color;

import com.zentevex.october.bean.BasicDataBean;
import com.zentevex.october.view.PoliticalPicker;

import java.util.List;

/**
 * 自定义选择器工具类
 */
public class PickUtil {
	// 单选
	public static void showPickerDown(Activity activity, String workStatus, List<BasicDataBean.DataBean> workBeanList
			, PoliticalPicker.OnCityItemClickListener itemClickListener) {
		// workStatus is passed through province and the choices through team.
		PoliticalPicker politicalPicker = new PoliticalPicker.Builder(activity)
				.textSize(16) // 字体大小
				.titleTextColor("#000000")
				.backgroundPop(0xA0000000)
				.province(workStatus)
				.title("请选择从业情况")
				.team(workBeanList)
				.textColor(Color.parseColor("#000000"))
				.provinceCyclic(false)
				.visibleItemsCount(7)
				.itemPadding(10)
				.build();
		// The listener is attached before show so that it is already in place when the picker
		// appears.
		politicalPicker.setOnCityItemClickListener(itemClickListener);
		politicalPicker.show();
	}
}
