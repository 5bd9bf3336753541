/*
 * Older form of the comment-list call: same paging fields, but its URL comes from the message_list
 * resource and its data reuses CommentRequest.Data.
 */
package com.zentevex.october.request;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

/**
 * 旧版评论列表
 * 
 */
public class CommentRequestOld {
	private static String sUrl = null;

	/**
	 * Keeps its own sUrl cache, separate from CommentRequest's, so the two URLs never share a
	 * value.
	 */
	public static String getUrl() {
		if (sUrl == null) {
			sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.message_list));
		}
		return sUrl;
	}

	public static class Params {
		public String zyzid, type_id, type, list_type;
		public int page = 1;
		public int pagesize = 10;
	}

	public static class ResponseModel {
		public boolean status;
		public String message;
		public int totoalcount;
		public List<CommentRequest.Data> data;
		public String help_url;
	}

	

	public class TypeIdData {
		public String url;
		public UrlParam url_param;
		public String title = "";
	}

}
