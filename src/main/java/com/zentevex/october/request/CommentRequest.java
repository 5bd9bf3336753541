/*
 * Describes the paged comment-list call: a cached URL from the message_list2 resource, page 1 and
 * pagesize 10 defaults, and a response of Data items that may each carry a TypeIdData.
 * NewCommentRequest resolves the same resource but keeps its own cache.
 */
package com.zentevex.october.request;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.io.Serializable;
import java.util.List;

/**
 * 评论列表
 * 
 */
public class CommentRequest implements Serializable {
	private static String sUrl = null;

	public static String getUrl() {
		if (sUrl == null) {
			sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.message_list2));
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
		public List<Data> data;
		public String help_url;
	}

	/**
	 * Data is Serializable, and so are its type_id_data field, that field's url_param and its
	 * enclosing CommentRequest.
	 */
	public static class Data implements Serializable {
		public String messageid, type, zyzid, content, pid, pid_zyz_avatar, pid_zyz_name, create_time, pid_content, zyz_avatar,
				zyz_name, type_id;
		public TypeIdData type_id_data;

	}

	/**
	 * TypeIdData is an inner, non-static class, so each instance refers to an enclosing
	 * CommentRequest. Serializing it therefore writes that outer object as well.
	 */
	public class TypeIdData implements Serializable {
		public String url;
		public UrlParam url_param;
		/**
		 * title defaults to an empty string instead of null.
		 */
		public String title = "";
	}

}
