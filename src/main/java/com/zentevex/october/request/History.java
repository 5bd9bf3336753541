/*
 * Plain bean holding a searchname string and an int type, reached only through getters and
 * setters. type defaults to 0.
 */
package com.zentevex.october.request;

public class History {
	
	
	private String searchname;
	private int type;

	public String getSearchname() {
		return searchname;
	}

	public void setSearchname(String searchname) {
		this.searchname = searchname;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
