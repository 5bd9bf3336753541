package com.zentevex.october.bean;

import java.util.List;

public class CardActivityDetailBean {

	private boolean status;
	private DataBean data;
	private String message;
	public String card_activityid;
	private String points;
	private String hours_system;
	private String signid;
	private String sign_time;

	public boolean isStatus() {
		return status;
	}

	public DataBean getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public String getPoints() {
		return points;
	}

	public String getHours_system() {
		return hours_system;
	}

	public String getSignid() {
		return signid;
	}

	public String getSign_time() {
		return sign_time;
	}

	public void setSign_time(String sign_time) {
		this.sign_time = sign_time;
	}

	public static class DataBean {

		private String title;
		private String contact_tel;
		private String card_activityid;
		private int sign_status;
		private String is_often_refresh;
		private List<PositionBean> position;
		private int isface;
		private int start_time;
		private int finish_time_end;
		private String system_service_time;
		private String content;
		private String department_name;
		private String address;
		private String contact;
		private int finish_time;
		private String content_full;
		private int activity_start_time;
		private int activity_finish_time;
		private int is_signup;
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

		public String getIs_often_refresh() {
			return is_often_refresh;
		}

		public List<PositionBean> getPosition() {
			return position;
		}

		public int getIsface() {
			return isface;
		}

		public int getStart_time() {
			return start_time;
		}

		public int getFinish_time_end() {
			return finish_time_end;
		}

		public String getSystem_service_time() {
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

		public int getFinish_time() {
			return finish_time;
		}

		public String getContent_full() {
			return content_full;
		}

		public int getActivity_start_time() {
			return activity_start_time;
		}

		public int getActivity_finish_time() {
			return activity_finish_time;
		}

		public int getIs_signup() {
			return is_signup;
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
