/*
 * Shows a single wheel of question names from the builder's list and preselects the entry whose
 * name equals the province() value, else the first. Confirm reports the chosen entry's name and
 * id, or nothing when the list is empty; cancel calls onCancel.
 */
package com.zentevex.october.view.region_selection;

import android.content.Context;

import com.zentevex.october.bean.QuestionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 单列滚轮选择器（密保问题）：列出team给的各项名字，打开时停在province给的名字上（找不到则停在第一项）。
 * 点“确定”回调onSelected(名字, id)。
 */
public class TeamPicker {

	private final List<QuestionBean.DataBean> team;
	private final WheelView wheel;
	private final WheelPickerDialog dialog;
	private OnCityItemClickListener listener;

	private TeamPicker(Builder builder) {
		// A null list becomes empty, so the wheel shows nothing and confirm has no entry to
		// report.
		team = builder.team == null ? new ArrayList<QuestionBean.DataBean>() : builder.team;
		dialog = builder.dialog(new WheelPickerDialog.Callback() {
			@Override
			public void onConfirm() {
				int i = wheel.getCurrentItem();
				// An empty wheel still reports item 0, so this bound check keeps confirm from
				// indexing past the list.
				if (listener != null && i < team.size()) {
					listener.onSelected(team.get(i).getName(), team.get(i).get_id());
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
		for (QuestionBean.DataBean bean : team) {
			names.add(bean.getName());
		}
		wheel = builder.wheel(names);
		// province() is reused as the preselected name; -1 from indexOf maps to 0.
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
		private List<QuestionBean.DataBean> team;

		public Builder(Context context) {
			super(context);
		}

		public Builder province(String province) {
			this.province = province;
			return this;
		}

		public Builder team(List<QuestionBean.DataBean> team) {
			this.team = team;
			return this;
		}

		public TeamPicker build() {
			return new TeamPicker(this);
		}
	}
}
