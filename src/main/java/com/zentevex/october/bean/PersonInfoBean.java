/*
 * Holds a response with a status flag, a message and one nested person record, plus a small type
 * for service-area entries. No constructor or setter fills the outer fields. Each getter therefore
 * returns null or false until the object is populated reflectively, as a JSON mapper does. Only
 * freetime and political_name can be changed later, through their setters.
 */
package com.zentevex.october.bean;

import java.io.Serializable;
import java.util.List;

public class PersonInfoBean {

	private boolean status;
	private DataBean data;
	private String message;

	public boolean isStatus() {
		return status;
	}

	public DataBean getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public static class DataBean {
		private String mphone;
		private int iscertification;
		private int idcardtype;
		private long createtime;
		private String label_name;
		private String label;
		private List<String> freetime;
		/**
		 * ServiceareaBean implements Serializable and DataBean does not, so a single service-area
		 * entry can go through Java serialization on its own.
		 */
		private List<DataBean.ServiceareaBean> servicearea;
		private String vcode;
		private String jobName;
		private String educationName;
		private String unit;
		private String studentid;
		private String idcard;
		private String birthday;
		private String name;
		private String political_name;
		private String phone;

		public String getMphone() {
			return mphone;
		}

		public int getIscertification() {
			return iscertification;
		}

		public int getIdcardtype() {
			return idcardtype;
		}

		public long getCreatetime() {
			return createtime;
		}

		public String getLabel_name() {
			return label_name;
		}

		public String getLabel() {
			return label;
		}

		public List<String> getFreetime() {
			return freetime;
		}

		/**
		 * The caller's list reference is stored as given, so later changes to that list also show
		 * through getFreetime.
		 */
		public void setFreetime(List<String> freetime) {
			this.freetime = freetime;
		}

		public List<DataBean.ServiceareaBean> getServicearea() {
			return servicearea;
		}

		public String getVcode() {
			return vcode;
		}

		public String getJobName() {
			return jobName;
		}

		public String getEducationName() {
			return educationName;
		}

		public String getUnit() {
			return unit;
		}

		public String getStudentid() {
			return studentid;
		}

		public String getIdcard() {
			return idcard;
		}

		public String getBirthday() {
			return birthday;
		}

		public String getName() {
			return name;
		}

		public String getPolitical_name() {
			return political_name;
		}

		public void setPolitical_name(String political_name) {
			this.political_name = political_name;
		}

		public String getPhone() {
			return phone;
		}

		public static class ServiceareaBean implements Serializable {
			private String _id;

			public String get_id() {
				return _id;
			}
		}
	}
}
