package com.zentevex.october;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 大多数页面的基类：页面统计与当前页记录由 BaseAppCompatActivity 完成；imageLoader 供子类加载网络图片。
 */
public class ExActivity extends BaseAppCompatActivity {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
}
