/*
 * Category call for rankings and shop goods. Both URLs are rebuilt on every call, they share one
 * Params holding a city, and the returned Data nest child categories in cate.
 */
package com.zentevex.october.request;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.io.Serializable;
import java.util.List;

/**
 * 各种排行种类
 * 
 * @类名 RankCategoryRequest
 */
public class RankCategoryRequest {

	private static String sUrl = null;

	public static String getUrl() {
		sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.ranking_category));
		return sUrl;
	}
	public static String getGoodsCategory() {
		sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.shop_goods_category));
		return sUrl;
	}

	public static class Params {
		public String city;
	}

	public static class ResponseModel {
		public boolean status;
		public String message;
		public List<Data> data;
	}

	public static class Data implements Serializable {
		public String id;
		/**
		 * cate reuses Data, so categories form a tree of any depth. A leaf has a null or empty
		 * cate.
		 */
		public List<Data> cate;
		public String name;
	}

}
