/*
 * Serializable share payload of title, description, link, path and thumbnail strings, carried by
 * CustomBean as app_share.
 */
package com.zentevex.october.request;

import java.io.Serializable;

/**
 * App_Share 分享数据
 * 
 * @类名 AppShare
 */
public class AppShare implements Serializable {
	public String title;
	public String describe;
	public String linkurl;
	public String path;
	public String thumb;
}
