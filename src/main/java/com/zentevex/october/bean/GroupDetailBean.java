/*
 * Models the detail response for one group: a boolean status and a data record. The record holds
 * share info, ids, text descriptions, navigation entries, two activity lists, several flags and a
 * message list. The nested types hold the pieces: AppShareBean for sharing, NavBean for
 * icon-name-value entries, and two activity list types. Their url_param objects carry either a
 * card activity id or a plain id. Only message_total, is_signup, is_main and signup_status have
 * setters, so these four can be changed after loading.
 */
package com.zentevex.october.bean;

import java.util.List;

public class GroupDetailBean {

	private boolean status;
	private DataBean data;

	public boolean isStatus() {
		return status;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private AppShareBean app_share;
		private String departmentid;
		private String avatar;
		private String message_total;
		private String isconfirm;
		private String deptTypeName;
		private String location;
		private String title;
		private String description;
		/**
		 * The list type is written as DataBean.NavBean, which is the same nested class as NavBean
		 * below.
		 */
		private List<DataBean.NavBean> nav;
		/**
		 * The int flags is_follow, is_recruit, is_signup and is_main read as 0 when absent.
		 * isconfirm, is_consult and signup_status are text and read as null when absent.
		 */
		private int is_follow;
		private List<RecruitActivityListBean> recruit_activity_list;
		private List<CardActivityListBean> card_activity_list;
		private String content_full;
		private String is_consult;
		private String consult_id;
		private String category;
		private int is_recruit;
		private int is_signup;
		private int is_main;
		private String signup_status;
		private String content_url;
		/**
		 * A list of strings kept apart from message_total, and nothing here keeps the two
		 * consistent.
		 */
		private List<String> message_list;

		public AppShareBean getApp_share() {
			return app_share;
		}

		public String getDepartmentid() {
			return departmentid;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getMessage_total() {
			return message_total;
		}

		public void setMessage_total(String message_total) {
			this.message_total = message_total;
		}

		public String getIsconfirm() {
			return isconfirm;
		}

		public String getDeptTypeName() {
			return deptTypeName;
		}

		public String getLocation() {
			return location;
		}

		public String getTitle() {
			return title;
		}

		public String getDescription() {
			return description;
		}

		public List<DataBean.NavBean> getNav() {
			return nav;
		}

		public int getIs_follow() {
			return is_follow;
		}

		public List<RecruitActivityListBean> getRecruit_activity_list() {
			return recruit_activity_list;
		}

		public List<CardActivityListBean> getCard_activity_list() {
			return card_activity_list;
		}

		public String getContent_full() {
			return content_full;
		}

		public String getIs_consult() {
			return is_consult;
		}

		public String getConsult_id() {
			return consult_id;
		}

		public String getCategory() {
			return category;
		}

		public int getIs_recruit() {
			return is_recruit;
		}

		public int getIs_signup() {
			return is_signup;
		}

		public void setIs_signup(int is_signup) {
			this.is_signup = is_signup;
		}

		public int getIs_main() {
			return is_main;
		}

		public void setIs_main(int is_main) {
			this.is_main = is_main;
		}

		public String getSignup_status() {
			return signup_status;
		}

		public void setSignup_status(String signup_status) {
			this.signup_status = signup_status;
		}

		public String getContent_url() {
			return content_url;
		}

		public List<String> getMessage_list() {
			return message_list;
		}

		/**
		 * Share data kept as four strings, each returned unchanged by its getter.
		 */
		public static class AppShareBean {
			private String linkurl;
			private String title;
			private String thumb;
			private String describe;

			public String getLinkurl() {
				return linkurl;
			}

			public String getTitle() {
				return title;
			}

			public String getThumb() {
				return thumb;
			}

			public String getDescribe() {
				return describe;
			}
		}

		/**
		 * CardActivityListBean and RecruitActivityListBean each declare their own UrlParamBean.
		 * The two are distinct types with different fields and cannot be swapped.
		 */
		public static class CardActivityListBean {
			private String title;
			private UrlParamBean url_param;

			public String getTitle() {
				return title;
			}

			public UrlParamBean getUrl_param() {
				return url_param;
			}

			/**
			 * Carries only the card activity id for one entry.
			 */
			public static class UrlParamBean {
				private String card_activityid;

				public String getCard_activityid() {
					return card_activityid;
				}
			}
		}

		public static class NavBean {
			private String icon;
			private String name;
			private String value;

			public String getIcon() {
				return icon;
			}

			public String getName() {
				return name;
			}

			public String getValue() {
				return value;
			}
		}

		public static class RecruitActivityListBean {
			private String title;
			private UrlParamBean url_param;

			public String getTitle() {
				return title;
			}

			public UrlParamBean getUrl_param() {
				return url_param;
			}

			/**
			 * Carries only a generic id, unlike the card list's UrlParamBean.
			 */
			public static class UrlParamBean {
				private String id;

				public String getId() {
					return id;
				}
			}
		}
	}
}
