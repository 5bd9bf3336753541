/*
 * ResponseModel wraps a list of Data with a total count, and ResponseModel2 wraps a single Data.
 * getUrl and getDetailUrl build the list and detail URLs from the weibo_list and weibo_detail
 * resources.
 */
package com.zentevex.october.request;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.io.Serializable;
import java.util.List;

/**
 * 公益
 * 
 * @类名 GongyiRequest
 */
public class GongyiRequest {
	private static String sUrl = null;

	/**
	 * Both getters rebuild the URL every time and overwrite the shared sUrl.
	 */
	public static String getUrl() {
		sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.weibo_list));
		return sUrl;
	}
	public static String getDetailUrl() {
		sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.weibo_detail));
		return sUrl;
	}

	public static class Params {
		/**
		 * type defaults to "all". Paging starts at page 1 with ten items.
		 */
		public String zyzid, topicid,city,type_id,type="all";
		public int page = 1;
		public int pagesize = 10;
	}

	public static class ResponseModel {
		public boolean status;
		public String message;
		public int totoalcount;
		public List<Data> data;
	}
	public static class ResponseModel2 {
		public boolean status;
		public String message;
		public Data data;
	}

	public static class Data implements Serializable {
		public String card_name, zyz_avatar, zyz_name, content;
		public int zyz_star;
		/**
		 * comments, click_total and is_click are strings, while zyz_star is an int, so numeric use
		 * of the strings needs parsing.
		 */
		public String comments, click_total, topicid, zyzid;
		public String is_click;
		public List<String> attach;
		public List<String> small_attach;
		public String create_time;
	}

}
