/*
 * Provides two delete URLs, from the message_delete and weibo_delete resources, sharing one Params
 * shape and a reply with status and message.
 */
package com.zentevex.october.request;

import com.zentevex.october.App;
import com.zentevex.october.R;

/**
 * 删除评论
 * @类名 DeleteCommentRequest
 */
public class DeleteCommentRequest {
	private static String sUrl = null;

	/**
	 * Unlike the cached getters elsewhere, both methods rebuild the URL on every call and
	 * overwrite the shared sUrl, which only ever holds the last one built.
	 */
	public static String getUrl() {
		sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.message_delete));
		return sUrl;
	}
	
	public static String getGongyiDeleteUrl() {
		sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.weibo_delete));
		return sUrl;
	}

	public static class Params {
		public String messageid, zyzid, topicid;
	}

	public static class ResponseModel {
		public boolean status;
		public String message;
	}

}
