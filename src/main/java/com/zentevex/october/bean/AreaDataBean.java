package com.zentevex.october.bean;

import java.util.List;

public class AreaDataBean {

	private List<DataBean> data;
	private String errCode;

	public List<DataBean> getData() {
		return data;
	}

	public String getErrCode() {
		return errCode;
	}

	public static class DataBean {

		private String name;
		private String hotArea;
		private String hotAreaLabel;

		public String getName() {
			return name;
		}

		public String getHotArea() {
			return hotArea;
		}

		public String getHotAreaLabel() {
			return hotAreaLabel;
		}
	}

	public static class Province {

		private List<Area.City> allArea;
		private String name;
		private String shortname;
		private String hotArea;
		private String hotAreaLabel;
		private String allAreaLabel;

		public List<Area.City> getAllArea() {
			return allArea;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getShortname() {
			return shortname;
		}

		public String getHotArea() {
			return hotArea;
		}

		public String getHotAreaLabel() {
			return hotAreaLabel;
		}

		public String getAllAreaLabel() {
			return allAreaLabel;
		}
	}
}
