/*
 * Holds the add-comment call: a lazily cached URL, the comment fields to post, and a reply with
 * status and message.
 */
package com.zentevex.october.request;

import com.zentevex.october.App;
import com.zentevex.october.R;

/**
 * 添加评论
 * 
 * @类名 AddCommentRequest
 */
public class AddCommentRequest {

	private static String sUrl = null;

	/**
	 * Reads the resource only while sUrl is null, and reuses the first result for the rest of the
	 * process.
	 */
	public static String getUrl() {
		if (sUrl == null) {
			sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.message_insert));
		}
		return sUrl;
	}

	public static class Params {
		public String category, type, depid, content, pid, zyzid, attach, type_id, subject;
	}

	public static class ResponseModel {
		public boolean status;
		public String message;
	}

}
