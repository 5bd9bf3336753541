/*
 * Extra ids carried with a jump; being Serializable lets it travel in an Intent or a Bundle.
 */
package com.zentevex.october.request;

import java.io.Serializable;

/**
 * 跳转附加参数
 */
public class UrlParam implements Serializable {

	public String id;
	public String topicid;
}
