package com.zentevex.october.view.region_selection;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zentevex.october.request.area.Area2;
import com.zentevex.october.util.FileUtils;
import com.zentevex.october.view.region_selection.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 省、市、区县三级地址滚轮选择器。地区数据取自首页缓存的area.json（Area2的格式）；
 * 打开时停在Builder给出的省市区名字上（找不到则停在第一项）。
 * 点“确定”回调onSelected(省名, 市名, 区县名, 省id, 市id, 区县id)，没有下一级时名字和id为空串。
 */
public class CityPicker {

	private final Context context;
	private final Builder builder;
	private final List<Area2.Province> provinces;
	private final WheelView provinceWheel;
	private final WheelView cityWheel;
	private final WheelView districtWheel;
	private final WheelPickerDialog dialog;
	private OnCityItemClickListener listener;

	private CityPicker(Builder builder) {
		this.builder = builder;
		this.context = builder.context;
		provinces = loadProvinces(context);
		dialog = new WheelPickerDialog(context, builder.title, builder.titleTextColor, builder.backgroundPop,
				new WheelPickerDialog.Callback() {
					@Override
					public void onConfirm() {
						if (listener != null) {
							listener.onSelected(selectedValues());
						}
					}

					@Override
					public void onCancel() {
						if (listener != null) {
							listener.onCancel();
						}
					}
				});
		provinceWheel = makeWheel(builder.provinceCyclic);
		cityWheel = makeWheel(builder.cityCyclic);
		districtWheel = makeWheel(builder.districtCyclic);
		dialog.addWheel(provinceWheel);
		dialog.addWheel(cityWheel);
		dialog.addWheel(districtWheel);

		List<String> provinceNames = new ArrayList<>();
		for (Area2.Province p : provinces) {
			provinceNames.add(p.name);
		}
		provinceWheel.setViewAdapter(textAdapter(provinceNames));
		provinceWheel.setCurrentItem(Math.max(0, provinceNames.indexOf(builder.province)));
		updateCities(builder.city, builder.district);

		provinceWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateCities(null, null);
			}
		});
		cityWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDistricts(null);
			}
		});
	}

	public void show() {
		dialog.show();
	}

	public void setOnCityItemClickListener(OnCityItemClickListener listener) {
		this.listener = listener;
	}

	private static List<Area2.Province> loadProvinces(Context context) {
		String json = FileUtils.readFileData(context, "area.json");
		if (TextUtils.isEmpty(json)) {
			return Collections.emptyList();
		}
		Area2.ResponseModel model = new Gson().fromJson(json, Area2.ResponseModel.class);
		return model == null || model.area == null ? Collections.<Area2.Province>emptyList() : model.area;
	}

	private Area2.Province selectedProvince() {
		int i = provinceWheel.getCurrentItem();
		return i < provinces.size() ? provinces.get(i) : null;
	}

	private List<Area2.City> cities() {
		Area2.Province p = selectedProvince();
		return p == null || p.city == null ? Collections.<Area2.City>emptyList() : p.city;
	}

	private Area2.City selectedCity() {
		List<Area2.City> cities = cities();
		int i = cityWheel.getCurrentItem();
		return i < cities.size() ? cities.get(i) : null;
	}

	private List<Area2.County> districts() {
		Area2.City c = selectedCity();
		return c == null || c.county == null ? Collections.<Area2.County>emptyList() : c.county;
	}

	private void updateCities(String cityName, String districtName) {
		List<String> names = new ArrayList<>();
		for (Area2.City c : cities()) {
			names.add(c.name);
		}
		cityWheel.setViewAdapter(textAdapter(names));
		cityWheel.setCurrentItem(Math.max(0, names.indexOf(cityName)));
		updateDistricts(districtName);
	}

	private void updateDistricts(String districtName) {
		List<String> names = new ArrayList<>();
		for (Area2.County c : districts()) {
			names.add(c.name);
		}
		districtWheel.setViewAdapter(textAdapter(names));
		districtWheel.setCurrentItem(Math.max(0, names.indexOf(districtName)));
	}

	private String[] selectedValues() {
		Area2.Province p = selectedProvince();
		Area2.City c = selectedCity();
		List<Area2.County> districts = districts();
		int d = districtWheel.getCurrentItem();
		Area2.County county = d < districts.size() ? districts.get(d) : null;
		return new String[]{
				p == null ? "" : p.name, c == null ? "" : c.name, county == null ? "" : county.name,
				p == null ? "" : p.id, c == null ? "" : c.id, county == null ? "" : county.id};
	}

	private WheelView makeWheel(boolean cyclic) {
		WheelView wheel = new WheelView(context);
		wheel.setCyclic(cyclic);
		wheel.setVisibleItems(builder.visibleItemsCount);
		return wheel;
	}

	private ArrayWheelAdapter textAdapter(List<String> names) {
		return new ArrayWheelAdapter(context, names, builder.textColor, builder.textSize, builder.itemPadding);
	}

	public interface OnCityItemClickListener {
		void onSelected(String... citySelected);

		void onCancel();
	}

	public static class Builder {
		private final Context context;
		private int textSize = 18;
		private String titleTextColor = "#000000";
		private int backgroundPop = 0xa0000000;
		private String title = "选择地区";
		private String province;
		private String city;
		private String district;
		private int textColor = 0xff000000;
		private boolean provinceCyclic = true;
		private boolean cityCyclic = true;
		private boolean districtCyclic = true;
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

		public Builder backgroundPop(int backgroundPop) {
			this.backgroundPop = backgroundPop;
			return this;
		}

		public Builder province(String province) {
			this.province = province;
			return this;
		}

		public Builder city(String city) {
			this.city = city;
			return this;
		}

		public Builder district(String district) {
			this.district = district;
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

		public Builder cityCyclic(boolean cityCyclic) {
			this.cityCyclic = cityCyclic;
			return this;
		}

		public Builder districtCyclic(boolean districtCyclic) {
			this.districtCyclic = districtCyclic;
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

		public CityPicker build() {
			return new CityPicker(this);
		}
	}
}
