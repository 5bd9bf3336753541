/*
 * Pairs a URL with a CacheUrl list; the constructor sets both and a() and b() return them.
 */
package com.youzan.spiderman.c.g;

import com.youzan.spiderman.cache.CacheUrl;

import java.util.List;

public class c_2 {
	private String a;
	private List<CacheUrl> b;
	
	public c_2(String url,List<CacheUrl> resUrls) {
		this.a = url;
		this.b = resUrls;
	}
	
	public String a() {
		return a;
	}
	public List<CacheUrl> b() {
		return b;
	}
	
	
}
