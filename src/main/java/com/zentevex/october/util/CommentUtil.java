/*
 * Posts comments and like/unlike actions to the server with OkGo. Each call builds form parameters
 * that include the logged-in user's id from preferences and sends them through
 * ZyhHttp.getPostRequest. It then parses the JSON reply with Gson into a ResponseModel whose
 * status decides the outcome. The listener must be non-null, because every branch calls it, ending
 * with onOver.
 */
package com.zentevex.october.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.listener.CommentListener2;
import com.zentevex.october.request.AddCommentRequest;
import com.zentevex.october.request.AddZanRequest;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 评论与点赞：comment 发表评论（BASE message_insert），dianzan 点赞 / 取消点赞（BASE zyz_click，oper 为 click 或 cancel_click）。
 * type 为对象类型（recruit_activity、department、card_show、card、good_activity ...），type_id 为对象 id。
 * 成功回调 onSuccess，失败提示服务端消息并回调 onFail，结束时都回调 onOver。
 */
public class CommentUtil {

	public static void comment(Context context, String type, String type_id, String content, String pid, final CommentListener2 listener) {
		HashMap<String, String> params = new HashMap<>();
		// Sends an empty id when nobody is logged in, and the server decides what happens then.
		params.put("zyzid", getZyzid());
		params.put("type", type);
		params.put("type_id", type_id);
		params.put("content", content);
		// A null pid is sent as an empty string, so the parameter is always present.
		params.put("pid", pid == null ? "" : pid);
		// The loading dialog opened here is closed first thing in both callbacks, before any toast
		// or listener call.
		DialogToast.showLoadingDialog(context, "正在发表评论..");
		OkGo.post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.message_insert)))
				.params(ZyhHttp.getPostRequest(params))
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						DialogToast.dialogdismiss();
						AddCommentRequest.ResponseModel model = null;
						try {
							// A reply that is not valid JSON for the model leaves model null and
							// falls into the failure branch with the default "评论失败" message.
							model = new Gson().fromJson(s, AddCommentRequest.ResponseModel.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (model != null && model.status) {
							DialogToast.showSuccessToastShort(TextUtils.isEmpty(model.message) ? "评论成功" : model.message);
							listener.onSuccess();
						} else {
							DialogToast.showFailureToastShort(model == null || TextUtils.isEmpty(model.message) ? "评论失败" : model.message);
							listener.onFail();
						}
						listener.onOver();
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						// The superclass hook runs before this code, which then closes the dialog
						// and reports the network failure.
						super.onError(call, response, e);
						DialogToast.dialogdismiss();
						DialogToast.showFailureToastShort("网络连接失败");
						listener.onFail();
						listener.onOver();
					}
				});
	}

	/**
	 * Unlike comment, this shows no loading dialog and gives no success toast; the caller is told
	 * only through the listener.
	 */
	public static void dianzan(Context context, String type, String type_id, String oper, final CommentListener2 listener) {
		HashMap<String, String> params = new HashMap<>();
		params.put("zyzid", getZyzid());
		// oper is sent under the key click_type.
		params.put("click_type", oper);
		params.put("type", type);
		params.put("type_id", type_id);
		OkGo.post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_click)))
				.params(ZyhHttp.getPostRequest(params))
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						AddZanRequest.ResponseModel model = null;
						try {
							model = new Gson().fromJson(s, AddZanRequest.ResponseModel.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Success is silent here, so the caller updates the like state itself in
						// onSuccess.
						if (model != null && model.status) {
							listener.onSuccess();
						} else {
							DialogToast.showFailureToastShort(model == null || TextUtils.isEmpty(model.message) ? "操作失败" : model.message);
							listener.onFail();
						}
						listener.onOver();
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						DialogToast.showFailureToastShort("网络连接失败");
						listener.onFail();
						listener.onOver();
					}
				});
	}

	/**
	 * 已登录用户的志愿者 id，未登录为空串。
	 */
	private static String getZyzid() {
		// Besides null and empty, the literal string "null" also counts as not logged in, and each
		// of these yields "".
		String zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
		return TextUtils.isEmpty(zyzid) || "null".equals(zyzid) ? "" : zyzid;
	}
}
