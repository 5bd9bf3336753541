// Stand-in for the Youzan web cache (com.youzan.spiderman): a resource address that the web cache keeps; only passed around as a type here.
package com.youzan.spiderman.cache;

public class CacheUrl {
}
