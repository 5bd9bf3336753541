/*
 * Article submission form. submit checks the trimmed title and body and posts them with the stored
 * login id. On success it tells the submitted-articles list to refresh through that list's static
 * handler, then closes. The request is tagged with the activity so onDestroy can cancel it.
 */
package com.zentevex.october.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.PublicBean;
import com.zentevex.october.fragment.MyArticleSubmissionFragment;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.PublicHeader;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 投稿：填写标题和正文提交，成功后刷新“已投稿”列表
 */
public class SubmissionActivity extends ExActivity {

	private EditText etTitle, etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_activity_submission);
		PublicHeader publicHeader = (PublicHeader) findViewById(R.id.public_header);
		publicHeader.getTitleView().setText("投稿");
		publicHeader.getTitleView().setTextColor(Color.parseColor("#333333"));
		publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
		publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		etTitle = (EditText) findViewById(R.id.etTitle);
		etContent = (EditText) findViewById(R.id.etContent);
		findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		// Both fields are trimmed, so input of only spaces counts as empty and is rejected.
		String title = etTitle.getText().toString().trim();
		String content = etContent.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			DialogToast.showToastShort(this, "请输入标题");
			return;
		}
		if (TextUtils.isEmpty(content)) {
			DialogToast.showToastShort(this, "请输入正文内容");
			return;
		}
		// This loading dialog is closed in both onSuccess and onError.
		DialogToast.showLoadingDialog(this);
		HashMap<String, String> params = new HashMap<>();
		// Null when no login id has been stored.
		params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
		params.put("title", title);
		params.put("content", content);
		OkGo.<String>post(App.BASE_WEB_URL.concat(getResources().getString(R.string.contribute_add)))
				.tag(this)
				.params(ZyhHttp.getPostRequest(params))
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						DialogToast.dialogdismiss();
						// Only errCode "0000" means success. Any other code shows the server
						// message and leaves the form open for another try.
						PublicBean bean = new Gson().fromJson(s, PublicBean.class);
						if ("0000".equals(bean.getErrCode())) {
							DialogToast.showSuccessToastShort("投稿成功");
							// 已投稿列表从第一页重新加载
							if (MyArticleSubmissionFragment.mHandler != null) {
								Message msg = MyArticleSubmissionFragment.mHandler.obtainMessage();
								// An empty Bundle is attached, and the message carries no other
								// data.
								msg.setData(new Bundle());
								MyArticleSubmissionFragment.mHandler.sendMessage(msg);
							}
							finish();
						} else {
							DialogToast.showFailureToastShort(bean.getMessage());
						}
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						// super.onError runs first, then the dialog is closed.
						super.onError(call, response, e);
						DialogToast.dialogdismiss();
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Cancelling by tag stops pending callbacks from touching this page after it is destroyed.
		OkGo.getInstance().cancelTag(this);
		super.onDestroy();
	}
}
