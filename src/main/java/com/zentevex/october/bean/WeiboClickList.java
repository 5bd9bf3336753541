/*
 * Three-level wrapper: the top object holds data, which holds a list of entries. Each entry pairs
 * a topicid with a click value kept as a string.
 */
package com.zentevex.october.bean;

import java.util.List;

public class WeiboClickList {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private List<WeiboClickListBean> weiboClickList;

		public List<WeiboClickListBean> getWeiboClickList() {
			return weiboClickList;
		}

		public static class WeiboClickListBean {
			private String topicid;
			private String click;

			public String getTopicid() {
				return topicid;
			}

			public String getClick() {
				return click;
			}
		}
	}
}
