/*
 * Two-level category list: each top entry has a name and a list of CateBean children, and each
 * child has its own name and id.
 */
package com.zentevex.october.bean;

import java.io.Serializable;
import java.util.List;

public class RankCategoryBean {

	private boolean status;
	private List<DataBean> data;
	private String message;

	public boolean isStatus() {
		return status;
	}

	public List<DataBean> getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Both levels implement Serializable, so a top entry can go through Java serialization along
	 * with its children, provided the list object it holds is serializable too.
	 */
	public static class DataBean implements Serializable {
		private String name;
		private List<CateBean> cate;

		public String getName() {
			return name;
		}

		public List<CateBean> getCate() {
			return cate;
		}

		public static class CateBean implements Serializable {
			private String name;
			private String id;

			public String getName() {
				return name;
			}

			public String getId() {
				return id;
			}
		}
	}
}
