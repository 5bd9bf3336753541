/*
 * Describes the comment-list call whose entries include replies: each Data is a top-level comment
 * with a sub list of SubReply objects, each holding its own zyz fields plus the pid_ fields. It
 * shares the message_list2 resource with CommentRequest but keeps its own sUrl, and its response
 * has no total count or help_url.
 */
package com.zentevex.october.request;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.io.Serializable;
import java.util.List;

/**
 * 评论列表（含回复）
 * 
 * @类名 NewCommentRequest
 */
public class NewCommentRequest implements Serializable {
	private static String sUrl = null;

	/**
	 * Resolved once. CommentRequest.getUrl resolves the same resource into a separate cache, so
	 * both return equal strings.
	 */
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
		public List<Data> data;
	}

	public static class Data implements Serializable {
		public String zyzid, zyz_type;
		/**
		 * sub holds this comment's replies and stays null if the reply omits it. zyz_star is a
		 * String here, not an int.
		 */
		public String messageid, content, create_time, zyz_avatar, zyz_name, zyz_star;public List<SubReply> sub;}

	/**
	 * Non-static inner class: each SubReply keeps a reference to an enclosing NewCommentRequest.
	 * Serializing a SubReply writes that outer object too, which therefore must be Serializable.
	 */
	public class SubReply implements Serializable {
		
		/**
		 * The fields are package-private, so code outside this package reaches them only through
		 * the accessors below. Every field is a String.
		 */
		String pid_zyz_type,pid_zyzid,pid_zyz_name,zyzid,zyz_type,zyz_name,zyz_avatar,zyz_star,content,create_time,messageid;

		public String getMessageid() {
			return messageid;
		}

		public void setMessageid(String messageid) {
			this.messageid = messageid;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

		public String getZyz_type() {
			return zyz_type;
		}

		public void setZyz_type(String zyz_type) {
			this.zyz_type = zyz_type;
		}

		public String getZyzid() {
			return zyzid;
		}

		public void setZyzid(String zyzid) {
			this.zyzid = zyzid;
		}

		public String getZyz_name() {
			return zyz_name;
		}

		public void setZyz_name(String zyz_name) {
			this.zyz_name = zyz_name;
		}

		public String getZyz_avatar() {
			return zyz_avatar;
		}

		public void setZyz_avatar(String zyz_avatar) {
			this.zyz_avatar = zyz_avatar;
		}

		public String getZyz_star() {
			return zyz_star;
		}

		public void setZyz_star(String zyz_star) {
			this.zyz_star = zyz_star;
		}

		public String getPid_zyz_type() {
			return pid_zyz_type;
		}

		public void setPid_zyz_type(String pid_zyz_type) {
			this.pid_zyz_type = pid_zyz_type;
		}

		public String getPid_zyzid() {
			return pid_zyzid;
		}

		public void setPid_zyzid(String pid_zyzid) {
			this.pid_zyzid = pid_zyzid;
		}

		public String getPid_zyz_name() {
			return pid_zyz_name;
		}

		public void setPid_zyz_name(String pid_zyz_name) {
			this.pid_zyz_name = pid_zyz_name;
		}


	}

	/**
	 * Same url, url_param and title shape as CommentRequest.TypeIdData, with title defaulting to
	 * an empty string.
	 */
	public class TypeIdData {
		public String url;
		public UrlParam url_param;
		public String title = "";
	}

}
