/*
 * Builds a three-wheel province, city and district dialog from area.json, read once at
 * construction; an absent or empty file leaves all wheels empty. The city list comes from the
 * province wheel's current index and the district list from the city wheel's. Moving a wheel
 * therefore rebuilds the wheels below it and resets them to their first item. Confirm hands the
 * listener six strings built from whatever the three wheels show at that moment. The cancel
 * button, a backdrop tap or the back key call onCancel.
 */
package com.zentevex.october.view.region_selection;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zentevex.october.request.area.Area2;
import com.zentevex.october.util.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 省、市、区县三级地址滚轮选择器。地区数据取自首页缓存的area.json（Area2的格式）；
 * 打开时停在Builder给出的省市区名字上（找不到则停在第一项）。
 * 点“确定”回调onSelected(省名, 市名, 区县名, 省id, 市id, 区县id)，没有下一级时名字和id为空串。
 */
public class CityPicker {

	private final Builder builder;
	private final List<Area2.Province> provinces;
	private final WheelView provinceWheel;
	private final WheelView cityWheel;
	private final WheelView districtWheel;
	private final WheelPickerDialog dialog;
	private OnCityItemClickListener listener;

	private CityPicker(Builder builder) {
		this.builder = builder;
		// Every later lookup maps wheel indexes back into this list by position.
		provinces = loadProvinces(builder.context);
		dialog = builder.dialog(new WheelPickerDialog.Callback() {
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
		// The province wheel takes the base builder's provinceCyclic; city and district use this
		// builder's own flags.
		provinceWheel = builder.wheel(builder.provinceCyclic);
		cityWheel = builder.wheel(builder.cityCyclic);
		districtWheel = builder.wheel(builder.districtCyclic);
		dialog.addWheel(provinceWheel);
		dialog.addWheel(cityWheel);
		dialog.addWheel(districtWheel);

		List<String> provinceNames = new ArrayList<>();
		for (Area2.Province p : provinces) {
			provinceNames.add(p.name);
		}
		provinceWheel.setViewAdapter(builder.adapter(provinceNames));
		// indexOf gives -1 for a missing or null name, and Math.max turns that into 0, the first
		// province.
		provinceWheel.setCurrentItem(Math.max(0, provinceNames.indexOf(builder.province)));
		// Runs before the listeners below are attached, so the preset city and district are kept
		// rather than reset by a listener passing null names.
		updateCities(builder.city, builder.district);

		// Any province change reloads cities with no preferred name, so city and district drop to
		// their first entries.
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
		// An empty wheel still reports item 0, so the bound check yields null instead of indexing
		// past the list.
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
		cityWheel.setViewAdapter(builder.adapter(names));
		// setViewAdapter above moved the wheel to 0 without notice. Once listeners are attached, a
		// non-zero index here fires the city listener, which runs updateDistricts(null); the call
		// below then sets the wanted district.
		cityWheel.setCurrentItem(Math.max(0, names.indexOf(cityName)));
		updateDistricts(districtName);
	}

	private void updateDistricts(String districtName) {
		List<String> names = new ArrayList<>();
		for (Area2.County c : districts()) {
			names.add(c.name);
		}
		districtWheel.setViewAdapter(builder.adapter(names));
		districtWheel.setCurrentItem(Math.max(0, names.indexOf(districtName)));
	}

	/**
	 * Order is province, city and district names, then the same three ids. A missing level gives
	 * empty strings, e.g. a city without counties yields "" for both the district name and the id.
	 */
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

	public interface OnCityItemClickListener {
		void onSelected(String... citySelected);

		void onCancel();
	}

	public static class Builder extends WheelPickerBuilder<Builder> {
		private String province;
		private String city;
		private String district;
		/**
		 * Only province cycling is inherited; these two also default to looping.
		 */
		private boolean cityCyclic = true;
		private boolean districtCyclic = true;

		public Builder(Context context) {
			super(context);
			// Default title; title() can still replace it.
			title = "选择地区";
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

		public Builder cityCyclic(boolean cityCyclic) {
			this.cityCyclic = cityCyclic;
			return this;
		}

		public Builder districtCyclic(boolean districtCyclic) {
			this.districtCyclic = districtCyclic;
			return this;
		}

		public CityPicker build() {
			return new CityPicker(this);
		}
	}
}
