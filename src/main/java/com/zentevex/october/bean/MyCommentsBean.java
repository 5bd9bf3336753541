/*
 * Models a list of comments, each with the author's avatar and name, text, time and message id,
 * plus a nested target block holding a title, a URL and a parameter object with topicid and id.
 * Reaching that id takes three getters in a row, getType_id_data, getUrl_param and getId, and
 * either of the first two may return null.
 */
package com.zentevex.october.bean;

import java.util.List;

public class MyCommentsBean {

	private boolean status;
	private List<DataEntity> data;

	public boolean isStatus() {
		return status;
	}

	public List<DataEntity> getData() {
		return data;
	}

	public static class DataEntity {
		private TypeIdDataBean type_id_data;
		private String zyz_avatar;
		private String zyz_name;
		private String content;
		private String create_time;
		private String messageid;

		public TypeIdDataBean getType_id_data() {
			return type_id_data;
		}

		public String getZyz_avatar() {
			return zyz_avatar;
		}

		public String getZyz_name() {
			return zyz_name;
		}

		public String getContent() {
			return content;
		}

		public String getCreate_time() {
			return create_time;
		}

		public String getMessageid() {
			return messageid;
		}

		public static class TypeIdDataBean {
			private String title;
			private String url;
			private UrlParamBean url_param;

			public String getTitle() {
				return title;
			}

			public String getUrl() {
				return url;
			}

			public UrlParamBean getUrl_param() {
				return url_param;
			}

			public static class UrlParamBean {
				private String topicid;
				private String id;

				public String getTopicid() {
					return topicid;
				}

				public String getId() {
					return id;
				}
			}
		}
	}
}
