package com.zentevex.october.bean;

public class VolunteerHisMoreBean {

	public static class DataEntity {
	}
}
