package com.zentevex.october.bean;

public class ReportBean {

	private boolean checked;
	private String name;

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getName() {
		return name;
	}
}
