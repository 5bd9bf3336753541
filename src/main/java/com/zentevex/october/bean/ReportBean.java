/*
 * Named entry whose checked flag alone can be changed, for toggling selection.
 */
package com.zentevex.october.bean;

public class ReportBean {

	private String name;
	private boolean checked;

	public String getName() {
		return name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
