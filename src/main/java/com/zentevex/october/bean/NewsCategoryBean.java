package com.zentevex.october.bean;

public class NewsCategoryBean {

	public static class DataBean {

		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
