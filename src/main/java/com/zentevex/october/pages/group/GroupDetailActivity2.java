/*
 * Shows one group's details, fetched by the id passed in the launching intent, and lets the
 * logged-in user join or leave that group. onCreate reads the id and wires the views, then
 * loadData posts a detail request whose response is handed to bindData, which fills the views and
 * installs the join/leave click handler. The button label, written only by updateSignBtnStatus, is
 * the shared state that decides whether a click sends a join or a quit request, and each
 * successful request flips it. Every request is tagged with TAG so onStop can cancel whatever is
 * still queued.
 */
package com.zentevex.october.pages.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.adapter.GroupMembersAvatarAdapter;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.group.GroupDetail;
import com.zentevex.october.request.group.JoinInGroup;
import com.zentevex.october.request.group.QuitGroup;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SimpleImageLoader;

import java.lang.reflect.Type;

/**
 * 组织详情页面
 *
 */
public class GroupDetailActivity2 extends Activity {

	/**
	 * Tag put on every request this screen queues, so one cancelAll in onStop drops them all
	 * together.
	 */
	private static String TAG = GroupDetailActivity2.class
			.getName();

	/**
	 * Intent extra key: go writes the group id under it and onCreate reads it back.
	 */
	public static String BUNDLE_KEY_GROUP_ID = "BUNDLE_KEY_GROUP_ID";

	private String groupId;

	private GroupDetail.Data mData;

	private Button signUpBtn;

	NetworkImageView groupThumb;

	// 活动时长
	TextView groupTimeLen;

	TextView contact;
	TextView contact_phone;
	TextView department;

	WebView contentWebView;

	RecyclerView mRecyclerView;

	TextView memmberCount;

	/**
	 * The button's current label is compared with CANCEL on click, so these strings double as the
	 * joined/not-joined state.
	 */
	private String CANCEL = "离开组织";
	private String SIGN = "加入组织";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without an id nothing can be loaded, so the activity finishes before any layout is set;
		// the view fields then stay null and loadData never runs.
		groupId = getIntent().getStringExtra(BUNDLE_KEY_GROUP_ID);
		if (TextUtils.isEmpty(groupId)) {
			Toast.makeText(this, "没有获取到组织ID", Toast.LENGTH_SHORT).show();
			this.finish();
		} else {
			setContentView(R.layout.activity_group_detail2);
			ImageView back = (ImageView) findViewById(R.id.btn_back);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GroupDetailActivity2.this.finish();
				}
			});
			groupThumb = (NetworkImageView) findViewById(R.id.group_thumb);
			groupTimeLen = (TextView) findViewById(R.id.group_time_length);
			contact = (TextView) findViewById(R.id.contact_people);
			contact_phone = (TextView) findViewById(R.id.contact_tel);
			department = (TextView) findViewById(R.id.recruit_department);
			contentWebView = (WebView) findViewById(R.id.group_content_webview);
			// 成员
			mRecyclerView = (RecyclerView) findViewById(R.id.member_list);
			memmberCount = (TextView) findViewById(R.id.member_count);
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
					this);
			// A horizontal layout manager makes the member avatars scroll sideways in one row.
			linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			linearLayoutManager.offsetChildrenHorizontal(12);
			mRecyclerView.setLayoutManager(linearLayoutManager);
			// 签到按钮
			signUpBtn = (Button) findViewById(R.id.sign_up_btn);
			loadData();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Volley's cancelAll stops delivery for queued or in-flight requests with this tag, so a
		// join or quit still pending when the screen stops never updates the button or shows its
		// toast.
		App.me.mRequestQueue.cancelAll(TAG);
	}

	private void loadData() {
		GroupDetail.Params params = new GroupDetail.Params();
		params.id = groupId;
		// The login id comes from shared preferences and is null when nothing is stored under that
		// key; it is sent as is.
		params.zyzid = App.me.mSharedPreferences.getString(
				"KEY_LOGIN_INFO2", null);

		// The anonymous TypeToken subclass keeps the generic response type at runtime so the
		// listener can deserialize the JSON into ResponseModel.
		Type type = new TypeToken<GroupDetail.ResponseModel>() {
		}.getType();

		DialogToast.showLoadingDialog(GroupDetailActivity2.this);
		Request req = RequestFactory.instance().getPostRequest(
				GroupDetail.getUrl(), params,
				new ObjectResonseListener<GroupDetail.ResponseModel>(type) {
					@Override
					public void onReceiveResponseModel(
							GroupDetail.ResponseModel model) {
						// A null model and a model with status false are handled alike, with one
						// generic failure toast and no binding.
						if (model == null || model.status == false) {
							Toast.makeText(GroupDetailActivity2.this,
									"获取活动信息失败", Toast.LENGTH_SHORT).show();
						} else {
							mData = model.data;
							bindData(mData);
						}
					}

					@Override
					public void onRequestFailed(VolleyError error) {
						Toast.makeText(GroupDetailActivity2.this, "获取活动信息失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onRequestFinished() {
						super.onRequestFinished();
						// The loading dialog opened before the request is dismissed here rather
						// than in the success or failure branches.
						DialogToast.dialogdismiss();
					}
				});

		req.setTag(TAG);
		App.me.mRequestQueue.add(req);
	}

	private void signUP() {
		// 通过组织id加入组织(需要用户已经登入)
		JoinInGroup.Params params = new JoinInGroup.Params();
		params.zyzid = App.me.mSharedPreferences.getString(
				"KEY_LOGIN_INFO2", null);
		params.id = groupId;
		Type tp = new TypeToken<JoinInGroup.ResponseModel>() {
		}.getType();

		// Unlike loadData, no loading dialog is shown for join or leave.
		Request signUPReq = RequestFactory.instance().getPostRequest(
				JoinInGroup.getUrl(), params,
				new ObjectResonseListener<JoinInGroup.ResponseModel>(tp) {
					@Override
					public void onReceiveResponseModel(
							JoinInGroup.ResponseModel model) {
						if (model == null || model.status == false) {
							// When the server answers with status false its own message is shown;
							// a generic text is used only when no model was parsed.
							Toast.makeText(GroupDetailActivity2.this,model == null ? "请求失败！" : model.message,Toast.LENGTH_SHORT).show();
						} else {
							// Passing false switches the button to the CANCEL label, so the next
							// click sends a quit request.
							updateSignBtnStatus(false);
							Toast.makeText(GroupDetailActivity2.this, model.message,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onRequestFailed(VolleyError error) {
						Toast.makeText(GroupDetailActivity2.this, "请求失败！",
								Toast.LENGTH_SHORT).show();
					}
				});
		signUPReq.setTag(TAG);
		App.me.mRequestQueue.add(signUPReq);
	}

	private void cancelSignUP() {
		QuitGroup.Params params = new QuitGroup.Params();
		params.zyzid = App.me.mSharedPreferences.getString(
				"KEY_LOGIN_INFO2", null);
		params.id = groupId;
		Type tp = new TypeToken<QuitGroup.ResponseModel>() {
		}.getType();

		Request cancelReq = RequestFactory.instance().getPostRequest(
				QuitGroup.getUrl(), params,
				new ObjectResonseListener<QuitGroup.ResponseModel>(tp) {
					@Override
					public void onReceiveResponseModel(
							QuitGroup.ResponseModel model) {
						if (model == null || model.status == false) {
							Toast.makeText(GroupDetailActivity2.this,model == null ? "请求失败！" : model.message,Toast.LENGTH_SHORT).show();
						} else {
							// Passing true switches the button back to the SIGN label, so the next
							// click sends a join request again.
							updateSignBtnStatus(true);
							Toast.makeText(GroupDetailActivity2.this, model.message,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onRequestFailed(VolleyError error) {
						Toast.makeText(GroupDetailActivity2.this,
								"网络请求失败，请检查网络是否正常", Toast.LENGTH_LONG).show();
					}
				});
		cancelReq.setTag(TAG);
		App.me.mRequestQueue.add(cancelReq);
	}

	public static void go(Context context, String groupId) {
		Intent intent = new Intent(context, GroupDetailActivity2.class);
		intent.putExtra(BUNDLE_KEY_GROUP_ID, groupId);
		context.startActivity(intent);
	}


	private void bindData(GroupDetail.Data model) {
		// 组织图片
		groupThumb.setImageUrl(model.thumb,
				SimpleImageLoader.getImageLoader());
		// 组织标题
		TextView title = (TextView) findViewById(R.id.act_title);
		title.setText(model.title);
		// 组织地点
		TextView location = (TextView) findViewById(R.id.act_location);
		location.setText(model.address);
		if (!TextUtils.isEmpty(model.hours)) {
			// Only the number is styled: for hours "3" the text is "3小时", length 3, so both spans
			// cover index 0 to 1 and leave the two-character unit suffix plain.
			SpannableString spanText = new SpannableString(model.hours + "小时");
			spanText.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.light_green)), 0, spanText.length() - 2,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			spanText.setSpan(new StyleSpan(Typeface.BOLD), 0,
					spanText.length() - 2,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			groupTimeLen.setText(spanText);
		}
		// 招募部门
		department.setText(model.department_name);

		// An empty content_url means the HTML body comes inline in content; otherwise the page at
		// content_url is loaded instead.
		if (TextUtils.isEmpty(model.content_url)) {
			contentWebView.loadData(model.content, "text/html", "UTF-8");
		} else {
			contentWebView.loadUrl(model.content_url);
		}

		contact.setText(model.contact);
		contact_phone.setText(model.contact_tel);

		// 组织成员
		GroupMembersAvatarAdapter adapter = new GroupMembersAvatarAdapter(this, model.zyz);
		mRecyclerView.setAdapter(adapter);

		// 成员数量
		memmberCount.setText(String.valueOf(model.signup_people));
		TextView registered_count = (TextView) findViewById(R.id.register_count_label);
		// Shows joined against wanted, e.g. 5 signed up of 20 recruited gives "5/20".
		registered_count.setText(model.signup_people + "/"
				+ model.recruit_people);
		// 设置签到按钮状态
		if (model.is_signup > 0) {
			// Any positive is_signup counts as already joined, so the button starts in leave mode.
			updateSignBtnStatus(false);
		} else {
			updateSignBtnStatus(true);
		}

		// The listener is set only after data arrives, so the button does nothing while the detail
		// request is pending or if it fails.
		signUpBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A logged-out user is sent to login and no request is sent; they must tap again
				// once logged in.
				if (!App.me.loginCenter2.isLoggedin()) {
					App.me.loginCenter2
							.logIn(GroupDetailActivity2.this);
					return;
				}
				if (CANCEL.equals(signUpBtn.getText())) {
					cancelSignUP();
				} else {
					signUP();
				}
			}
		});
	}

	/**
	 * true shows the SIGN label with the green background; false shows the CANCEL label with the
	 * disabled-looking background, though the button stays enabled and clickable.
	 */
	private void updateSignBtnStatus(boolean sign) {
		if (sign) {
			signUpBtn.setText(SIGN);
			signUpBtn
					.setBackgroundResource(R.drawable.round_btn_background_green_small);
		} else {
			signUpBtn.setText(CANCEL);
			signUpBtn
					.setBackgroundResource(R.drawable.round_btn_background_disable_small);
		}
	}
}
