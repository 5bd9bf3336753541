/*
 * Response for a card activity's detail. The top level holds status, message and the sign figures
 * points, hours_system, signid and sign_time, while DataBean holds the activity: its sign state,
 * refresh settings, allowed positions, face flag and times. The only setters are for sign_time and
 * DataBean.sign_status, so these can be updated after a sign action without a new response.
 */
package com.zentevex.october.bean;

import java.util.List;

public class CardActivityDetailBean {

	private boolean status;
	private DataBean data;
	private String message;
	/**
	 * Public and separate from DataBean.card_activityid; nothing here keeps the two equal.
	 */
	public String card_activityid;
	/**
	 * points and hours_system are doubles, so fractional values such as 1.5 keep their fraction.
	 */
	private double points;
	private double hours_system;
	private String signid;
	private long sign_time;

	public boolean isStatus() {
		return status;
	}

	public DataBean getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public double getPoints() {
		return points;
	}

	public double getHours_system() {
		return hours_system;
	}

	public String getSignid() {
		return signid;
	}

	public long getSign_time() {
		return sign_time;
	}

	public void setSign_time(long sign_time) {
		this.sign_time = sign_time;
	}

	public static class DataBean {
		private String title;
		private String contact_tel;
		private String card_activityid;
		private int sign_status;
		private int is_signup;
		/**
		 * is_often_refresh is a string flag and often_refresh_time is also a string, so an
		 * interval must be parsed before use.
		 */
		private String is_often_refresh;
		// kept with the detail that SignActivity stores at sign-in, where LocationService reads them (CardActivityDetail.Detail)
		private String often_refresh_time;
		private String refresh_api_url;
		/**
		 * A list, so more than one place may be allowed. Each PositionBean gives range, earth_lng
		 * and earth_lat as strings that callers must parse.
		 */
		private List<PositionBean> position;
		/**
		 * An int flag with no setter.
		 */
		private int isface;
		private long start_time;
		private long finish_time_end;
		/**
		 * Held as a long beside the activity start and finish times; this class fixes no unit for
		 * them.
		 */
		private long system_service_time;
		private String content;
		private String department_name;
		private String address;
		private String contact;
		private long finish_time;
		private String content_full;
		private long activity_start_time;
		private long activity_finish_time;
		/**
		 * An int status, distinct from the outer class's boolean status.
		 */
		private int status;

		public String getTitle() {
			return title;
		}

		public String getContact_tel() {
			return contact_tel;
		}

		public String getCard_activityid() {
			return card_activityid;
		}

		public int getSign_status() {
			return sign_status;
		}

		public void setSign_status(int sign_status) {
			this.sign_status = sign_status;
		}

		public int getIs_signup() {
			return is_signup;
		}

		public String getIs_often_refresh() {
			return is_often_refresh;
		}

		public List<PositionBean> getPosition() {
			return position;
		}

		public int getIsface() {
			return isface;
		}

		public long getStart_time() {
			return start_time;
		}

		public long getFinish_time_end() {
			return finish_time_end;
		}

		public long getSystem_service_time() {
			return system_service_time;
		}

		public String getContent() {
			return content;
		}

		public String getDepartment_name() {
			return department_name;
		}

		public String getAddress() {
			return address;
		}

		public String getContact() {
			return contact;
		}

		public long getFinish_time() {
			return finish_time;
		}

		public String getContent_full() {
			return content_full;
		}

		public long getActivity_start_time() {
			return activity_start_time;
		}

		public long getActivity_finish_time() {
			return activity_finish_time;
		}

		public int getStatus() {
			return status;
		}

		public static class PositionBean {
			private String range;
			private String earth_lng;
			private String earth_lat;

			public String getRange() {
				return range;
			}

			public String getEarth_lng() {
				return earth_lng;
			}

			public String getEarth_lat() {
				return earth_lat;
			}
		}
	}
}
