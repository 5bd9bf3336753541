/*
 * Response listing provinces. Each province carries its full and hot city lists as Area.City, a
 * label for each list, a name and a shortname. These lists are the type
 * MyCityGridAdapter.setDataList takes, so they can go straight into a city grid.
 */
package com.zentevex.october.bean;

import com.zentevex.october.request.area.Area;

import java.util.List;

public class AreaDataBean {

	private List<Province> data;
	private String errCode;

	public List<Province> getData() {
		return data;
	}

	public String getErrCode() {
		return errCode;
	}

	public static class Province {
		private List<Area.City> allArea;
		private String name;
		private List<Area.City> hotArea;
		private String hotAreaLabel;
		private String shortname;
		private String allAreaLabel;

		public List<Area.City> getAllArea() {
			return allArea;
		}

		public String getName() {
			return name;
		}

		/**
		 * name is the only field with a setter.
		 */
		public void setName(String name) {
			this.name = name;
		}

		public List<Area.City> getHotArea() {
			return hotArea;
		}

		public String getHotAreaLabel() {
			return hotAreaLabel;
		}

		public String getShortname() {
			return shortname;
		}

		public String getAllAreaLabel() {
			return allAreaLabel;
		}
	}
}
