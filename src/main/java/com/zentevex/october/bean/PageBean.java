package com.zentevex.october.bean;

import java.util.List;

/**
 * 一页列表数据的应答：errCode 为 "0000" 时 data 即本页的行。
 */
public interface PageBean<T> {
	String getErrCode();

	List<T> getData();
}
