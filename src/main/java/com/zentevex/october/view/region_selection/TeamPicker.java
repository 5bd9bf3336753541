package com.zentevex.october.view.region_selection;

import android.content.Context;

import com.zentevex.october.bean.QuestionBean;
import com.zentevex.october.view.region_selection.adapters.ArrayWheelAdapter;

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
		team = builder.team == null ? new ArrayList<QuestionBean.DataBean>() : builder.team;
		dialog = new WheelPickerDialog(builder.context, builder.title, builder.titleTextColor, builder.backgroundPop,
				new WheelPickerDialog.Callback() {
					@Override
					public void onConfirm() {
						int i = wheel.getCurrentItem();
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
		wheel = new WheelView(builder.context);
		wheel.setCyclic(builder.provinceCyclic);
		wheel.setVisibleItems(builder.visibleItemsCount);
		wheel.setViewAdapter(new ArrayWheelAdapter(builder.context, names, builder.textColor, builder.textSize, builder.itemPadding));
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

	public static class Builder {
		private final Context context;
		private int textSize = 18;
		private String titleTextColor = "#000000";
		private String title = "";
		private int backgroundPop = 0xa0000000;
		private String province;
		private List<QuestionBean.DataBean> team;
		private int textColor = 0xff000000;
		private boolean provinceCyclic = true;
		private int visibleItemsCount = 5;
		private int itemPadding = 5;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder textSize(int textSize) {
			this.textSize = textSize;
			return this;
		}

		public Builder titleTextColor(String titleTextColor) {
			this.titleTextColor = titleTextColor;
			return this;
		}

		public Builder title(String title) {
			this.title = title;
			return this;
		}

		public Builder backgroundPop(int backgroundPop) {
			this.backgroundPop = backgroundPop;
			return this;
		}

		public Builder province(String province) {
			this.province = province;
			return this;
		}

		public Builder team(List<QuestionBean.DataBean> team) {
			this.team = team;
			return this;
		}

		public Builder textColor(int textColor) {
			this.textColor = textColor;
			return this;
		}

		public Builder provinceCyclic(boolean provinceCyclic) {
			this.provinceCyclic = provinceCyclic;
			return this;
		}

		public Builder visibleItemsCount(int visibleItemsCount) {
			this.visibleItemsCount = visibleItemsCount;
			return this;
		}

		public Builder itemPadding(int itemPadding) {
			this.itemPadding = itemPadding;
			return this;
		}

		public TeamPicker build() {
			return new TeamPicker(this);
		}
	}
}
