/*
 * Shows a paged, pull-to-refresh list of comments for one target, identified by type and type_id,
 * and lets a logged-in user post a new comment. onCreate reads the target from the launching
 * intent's extras and wires the list and its listeners, then fetches page 1. Every fetch goes
 * through loadData, which tracks curPage and either replaces or appends adapter rows. Posting a
 * comment reloads page 1 and posts a CommentsEvent on the shared bus. The sign-up and cancel
 * requests update the activity bean, broadcast it as a ChangeActivitiesEvent, and carry TAG so
 * that onDestroy can cancel them.
 */
package com.zentevex.october.pages;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.adapter.CommentAdapter;
import com.zentevex.october.bean.ActivityDetailBean;
import com.zentevex.october.listener.CommentListener;
import com.zentevex.october.listener.CommentListener2;
import com.zentevex.october.pages.activity.event.ChangeActivitiesEvent;
import com.zentevex.october.pages.activity.event.CommentsEvent;
import com.zentevex.october.request.CommentRequestOld;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.activity.RegisterActivity;
import com.zentevex.october.util.CommentUtil;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.lang.reflect.Type;

public class CommentActivity extends ExActivity implements View.OnClickListener {

	/**
	 * Built from this instance's toString, so each screen instance gets its own tag; it is passed
	 * to the refresh listener and used to cancel requests.
	 */
	private String TAG = this.toString();
	private RelativeLayout rl;
	private ImageView btnLeft, btnRight;
	private TextView tvTitle;
	private LinearLayout llAdd;
	private TextView tvAdd;
	private ImageView ivAdd;
	private RefreshableListView refreshableListView;
	private ListView listView;
	private CommentAdapter adapter;
	/**
	 * 1-based number of the last page requested; load-more increments it before sending, and a
	 * failed load-more rolls it back.
	 */
	private int curPage = 1;
	private int statusBarHeight;
	/**
	 * Identify the commented target; they are sent with every list request and every new comment,
	 * and stay null if the intent has no extras.
	 */
	private String type, type_id;
	private boolean isShowBottom = false;
	/**
	 * Set only when the screen is opened through the bean overload of go, or later by a
	 * ChangeActivitiesEvent.
	 */
	private ActivityDetailBean.DataBean mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		initData();
		setupView();
		loadData(false);
	}

	/**
	 * When the bundle holds "mData", the bean's id and the fixed type "recruit_activity" override
	 * any type_id and type extras read just before.
	 */
	private void initData() {
		// 接收传过来的参数
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			type_id = bundle.getString("type_id");
			type = bundle.getString("type");
			isShowBottom = bundle.getBoolean("isShowBottom");
			if (bundle.containsKey("mData")) {
				mData = (ActivityDetailBean.DataBean) bundle.getSerializable("mData");
				type_id = mData.getId();
				type = "recruit_activity";
			}
		}
	}

	private void setupView() {
		// 导航栏相关
		rl = (RelativeLayout) findViewById(R.id.rl);
		statusBarHeight = App.me.customNavBarSize3(rl);
		btnLeft = (ImageView) findViewById(R.id.btnLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnRight = (ImageView) findViewById(R.id.btnRight);

		tvTitle.setText("留言咨询");
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		// 评论列表
		refreshableListView = (RefreshableListView) findViewById(R.id.refreshable_view);
		listView = refreshableListView.getListView();
		listView.setDividerHeight(0);
		adapter = new CommentAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		// Pull-down always reloads from page 1 and replaces the list, while dragging at the bottom
		// fetches the next page and appends it.
		refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
			@Override
			public void onRefresh(RefreshableListView refreshableListView) {
				loadData(false);
			}
		}, TAG);
		refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
			@Override
			public void load(RefreshableListView refreshableListView) {
				loadData(true);
			}
		});
		refreshableListView.setEmptyMessage("暂时还没有留言");

		// Sign-up state exists only with a bean: an is_signup above zero means the user is already
		// signed up, so canSignUp is false.
		if (mData != null){
			if (mData.getIs_signup() > 0){
				updateSignBtnStatus(false);
			} else {
				updateSignBtnStatus(true);
			}
		}

		findViewById(R.id.llComment).setOnClickListener(this);
	}



	/**
	 * Example: with pages 1 and 2 shown, curPage is 2. A load-more asks for page 3, and if that
	 * fails curPage drops back to 2, so the next attempt asks for page 3 again. A refresh always
	 * resets to page 1.
	 */
	public void loadData(final boolean loadMore) {

		CommentRequestOld.Params params = new CommentRequestOld.Params();
		// The stored login value is sent as zyzid; if the key is absent, null is sent.
		params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
		params.type_id = type_id;
		params.type = type;
		if (loadMore) {
			params.page = ++curPage;
		} else {
			params.page = 1;
			curPage = 1;
		}

		// The anonymous TypeToken subclass captures the generic type so Gson can parse the
		// response body into ResponseModel.
		Type modetype = new TypeToken<CommentRequestOld.ResponseModel>() {
		}.getType();
		Request req = RequestFactory.instance().getPostRequest(CommentRequestOld.getUrl(), params,
				new ObjectResonseListener<CommentRequestOld.ResponseModel>(modetype) {

					@Override
					public void onReceiveResponseModel(CommentRequestOld.ResponseModel model) {
						// A null model and a model with status false are both treated as a failed
						// fetch.
						if (model != null && model.status) {
							// 正常获取
							if (loadMore) {
								adapter.addList(model.data);
							} else {
								adapter.setList(model.data);
							}
						} else {
							// 获取失败
							if (loadMore) {
								curPage--;
							}
							String message = model == null ? "获取列表失败" : model.message;
							DialogToast.showToastShort(CommentActivity.this, message);
						}
					}

					@Override
					public void onRequestFailed(VolleyError error) {
						error.printStackTrace();
						if (loadMore) {
							curPage--;
						}
						Toast.makeText(CommentActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
					}

					// Both indicators are stopped here, because this callback does not know
					// whether pull-to-refresh or load-more started the request.
					@Override
					public void onRequestFinished() {
						super.onRequestFinished();
						refreshableListView.finishRefreshing();
						refreshableListView.finishLoading();
					}
				});
		App.me.mRequestQueue.add(req);
	}


	/**
	 * pid is the parent comment id, and the add button passes an empty string. When the user is
	 * not logged in, this starts the login flow and returns without opening the dialog, so the
	 * user must tap again afterwards.
	 */
	public void comment(final String pid) {
		if (!App.me.loginCenter2.isLoggedin()) {
			App.me.loginCenter2.logIn(this);
			return;
		}
		UiCommon.INSTANCE.showCommentDialog(this, "留言咨询", new CommentListener() {

			@Override
			public void onConfirm(final Dialog dialog, String content) {
				CommentUtil.comment(CommentActivity.this, type, type_id, content, pid, new CommentListener2() {

					@Override
					public void onSuccess() {
						// Only success closes the dialog, so on failure the typed text stays open.
						// The list reloads from page 1 so the new comment appears, and other
						// subscribers are notified.
						dialog.cancel();
						loadData(false);
						CommentsEvent event = new CommentsEvent();
						BusProvider.getInstance().post(event);
					}

					@Override
					public void onOver() {
					}

					@Override
					public void onFail() {
					}
				});
			}

			@Override
			public void onCancl(Dialog dialog) {
				dialog.cancel();
			}
		});
	}

	private void updateSignBtnStatus(boolean canSignUp) {

	}

	/**
	 * Reads mData.getId(), so it needs the screen to have been opened with a bean. On success it
	 * sets is_signup to 1 on that same bean and broadcasts it.
	 */
	private void signUP(){
		RegisterActivity.Params params = new RegisterActivity.Params();
		params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
		params.id = mData.getId();
		Type tp = new TypeToken<RegisterActivity.ResponseModel>() {
		}.getType();
		Request signUPReq = RequestFactory.instance().getPostRequest(RegisterActivity.getSignupUrl(), params,
				new ObjectResonseListener<RegisterActivity.ResponseModel>(tp) {

					@Override
					public void onReceiveResponseModel(RegisterActivity.ResponseModel model) {

						if (model != null && model.status) {
							updateSignBtnStatus(false);
							ChangeActivitiesEvent event = new ChangeActivitiesEvent();
							mData.setIs_signup(1);
							event.data = mData;
							BusProvider.getInstance().post(event);
							UiCommon.INSTANCE.showTipDialog(CommentActivity.this, "活动报名成功\n感谢参与", 0);
						} else {
							UiCommon.INSTANCE.showTipDialog(CommentActivity.this, model.message, 1);
						}
					}

					@Override
					public void onRequestFailed(VolleyError error) {
						UiCommon.INSTANCE.showTipDialog(CommentActivity.this, "报名失败！", 1);
					}
				});
		// The tag lets onDestroy cancel this request if the screen closes before the reply
		// arrives.
		signUPReq.setTag(TAG);
		App.me.mRequestQueue.add(signUPReq);
	}

	/**
	 * Follows signUP but calls the cancel URL and sets is_signup back to 0 on success.
	 */
	private void cancelSignUP() {
		RegisterActivity.Params params = new RegisterActivity.Params();
		params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
		params.id = mData.getId();
		Type tp = new TypeToken<RegisterActivity.ResponseModel>() {
		}.getType();
		Request cancelReq = RequestFactory.instance().getPostRequest(RegisterActivity.getCancelSignupUrl(), params,
				new ObjectResonseListener<RegisterActivity.ResponseModel>(tp) {

					@Override
					public void onReceiveResponseModel(RegisterActivity.ResponseModel model) {

						if (model != null && model.status) {
							updateSignBtnStatus(true);
							ChangeActivitiesEvent event = new ChangeActivitiesEvent();
							mData.setIs_signup(0);
							event.data = mData;
							BusProvider.getInstance().post(event);
							UiCommon.INSTANCE.showTipDialog(CommentActivity.this, "活动已取消", 0);
						} else {
							UiCommon.INSTANCE.showTipDialog(CommentActivity.this, model.message, 1);
						}
					}

					@Override
					public void onRequestFailed(VolleyError error) {
						UiCommon.INSTANCE.showTipDialog(CommentActivity.this, "取消报名失败！", 1);
					}
				});
		cancelReq.setTag(TAG);
		App.me.mRequestQueue.add(cancelReq);
	}


	/**
	 * Replaces mData with the event's bean, which must be non-null, and recomputes the button
	 * state with the same rule used in setupView.
	 */
	@Subscribe
	public void changeActivities(ChangeActivitiesEvent event) {
		mData = event.data;
		if (mData.getIs_signup() > 0) {
			updateSignBtnStatus(false);
		} else {
			updateSignBtnStatus(true);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Opens the dialog for a top-level comment, with an empty parent id.
			case R.id.llComment: // 添加评论
				comment("");
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels every queued request tagged with this instance's TAG.
		if (App.me.mRequestQueue != null) {
			App.me.mRequestQueue.cancelAll(TAG);
		}
	}

	/**
	 * Opens comments for a plain type/type_id pair. isShowBottom is stored under the same key.
	 */
	public static void go(Context context, String type, String type_id, boolean isShowBottom) {
		Intent intent = new Intent(context, CommentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("type_id", type_id);
		bundle.putString("type", type);
		bundle.putBoolean("isShowBottom", isShowBottom);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * type and type_id are not put in the bundle because initData derives them from the bean; the
	 * bean travels as a Serializable extra.
	 */
	public static void go(Context context, ActivityDetailBean.DataBean data, boolean isShowBottom) {
		Intent intent = new Intent(context, CommentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("mData", data);
		bundle.putBoolean("isShowBottom", isShowBottom);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
