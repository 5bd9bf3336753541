/*
 * Serializable bean for one parsed JSON entry: display strings, link fields with a UrlParam, and
 * an optional AppShare.
 */
package com.zentevex.october.request;

import java.io.Serializable;

/**
 * json分析出来的整体 结构
 * 
 * @类名 CustomBean
 */
public class CustomBean implements Serializable {
	public String icon;
	public String value;
	public String title;
	public String color;
	public String describe;
	public String url;
	public String url_paramid;
	public UrlParam url_param;
	public String linkurl;
	public String url_islogin;
	public AppShare app_share;
}
