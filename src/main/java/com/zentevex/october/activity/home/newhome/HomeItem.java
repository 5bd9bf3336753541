/*
 * Plain holder for one row's text, read by HomeAdapter when it binds a row.
 */
package com.zentevex.october.activity.home.newhome;

/**
 * 首页测试列表的一条数据：一行文字。
 */
public class HomeItem {

	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
