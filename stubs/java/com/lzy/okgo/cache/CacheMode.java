// Stand-in for OkGo (com.lzy.okgo): the cache mode of a request; the app only asks for no cache.
package com.lzy.okgo.cache;

public enum CacheMode {
	NO_CACHE
}
