/*
 * Builds a one-column wheel picker from a list of basic-data entries. The private constructor
 * takes the Builder's list, wires the dialog callbacks, fills the wheel with the entries' names
 * and preselects the given name. Confirm maps the wheel index back into the same list, so names
 * and team must stay index-aligned.
 */
package com.zentevex.october.view;

import android.content.Context;

import com.zentevex.october.bean.BasicDataBean;
import com.zentevex.october.view.region_selection.WheelPickerBuilder;
import com.zentevex.october.view.region_selection.WheelPickerDialog;
import com.zentevex.october.view.region_selection.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单列滚轮选择器（政治面貌、从业情况、学历等基础数据）：列出team给的各项名字，打开时停在province给的名字上（找不到则停在第一项）。
 * 点“确定”回调onSelected(名字, 取值)。
 */
public class PoliticalPicker {

	private final List<BasicDataBean.DataBean> team;
	private final WheelView wheel;
	private final WheelPickerDialog dialog;
	private OnCityItemClickListener listener;

	private PoliticalPicker(Builder builder) {
		team = builder.team == null ? new ArrayList<BasicDataBean.DataBean>() : builder.team;
		// The callbacks read wheel and listener only when the dialog fires them, which is after
		// the constructor assigns wheel below.
		dialog = builder.dialog(new WheelPickerDialog.Callback() {
			@Override
			public void onConfirm() {
				int i = wheel.getCurrentItem();
				// The bound check keeps a wheel index from reading past team, for example when
				// team is empty.
				if (listener != null && i < team.size()) {
					listener.onSelected(team.get(i).getName(), team.get(i).getValue());
				}
			}

			@Override
			public void onCancel() {
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
		List<String> names = new ArrayList<>();
		for (BasicDataBean.DataBean bean : team) {
			names.add(bean.getName());
		}
		wheel = builder.wheel(names);
		// indexOf returns -1 when no name matches, and Math.max turns that into 0, the first
		// entry.
		wheel.setCurrentItem(Math.max(0, names.indexOf(builder.province)));
		dialog.addWheel(wheel);
	}

	public void show() {
		dialog.show();
	}

	public void setOnCityItemClickListener(OnCityItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnCityItemClickListener {
		void onSelected(String... citySelected);

		void onCancel();
	}

	public static class Builder extends WheelPickerBuilder<Builder> {
		private String province;
		private List<BasicDataBean.DataBean> team;

		public Builder(Context context) {
			super(context);
		}

		public Builder province(String province) {
			this.province = province;
			return this;
		}

		public Builder team(List<BasicDataBean.DataBean> team) {
			this.team = team;
			return this;
		}

		public PoliticalPicker build() {
			return new PoliticalPicker(this);
		}
	}
}
