package com.zentevex.october.request;

/**
 * 跳转附加参数
 */
public class UrlParam {

	public String id;
	public String topicid;
}
