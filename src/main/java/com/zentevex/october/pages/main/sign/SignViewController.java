/*
 * Drives a paged list of the activities the signed-in user has joined, served from the
 * joined-activities URL. Bringing the controller to the front, a login success and pull-to-refresh
 * all load page 1 and replace the list. Drag-to-load requests the next page and appends it, with
 * curPage tracking the last page asked for. While attached, the controller is registered on the
 * event bus; on detach it unregisters and cancels its requests by TAG. When the list is empty, its
 * action button opens the activity list screen.
 */
package com.zentevex.october.pages.main.sign;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.R;
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.activity.home.ActivityListActivity;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.adapter.HomeActivitiesListAdapter;
import com.zentevex.october.pages.login.events.LoginFailureEvent;
import com.zentevex.october.pages.login.events.LoginSuccessEvent;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.activity.ActivityDetail;
import com.zentevex.october.request.activity.ActivityList;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.october.view.ViewController;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.lang.reflect.Type;

public class SignViewController extends ViewController implements CustomNavView.ICustomNavBar {

	/**
	 * Also passed when the refresh listener is registered, and used as the request tag that
	 * onDetach cancels by.
	 */
	private static String TAG = SignViewController.class.getName();

	/**
	 * The 1-based number of the last page requested. Refreshes reset it, and load-more advances
	 * it.
	 */
	private int curPage = 1;
	private boolean hasMore = true;

	private RefreshableListView refreshableListView;
	private ListView listView;
	private HomeActivitiesListAdapter adapter;

	/**
	 * Dispatches on the button's text, so a button labelled with neither loginAction nor
	 * otherAction does nothing. In this file only the empty-state button with otherAction is wired
	 * to it.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = null;

			Button btn = (Button) v;
			if (loginAction.equals(btn.getText())) {
				//跳登录
				intent = new Intent(mContext, LoginActivity.class);
			} else if (otherAction.equals(btn.getText())) {
				//跳活动列表
				intent = new Intent(mContext, ActivityListActivity.class);
			}
			if (intent != null) {
				mContext.startActivity(intent);
			}
		}
	};
	/**
	 * Declared after listener, but read only when a click happens, by which time every field
	 * initializer has run.
	 */
	private String loginAction = "登录";
	private String otherAction = "查看活动";

	public SignViewController(Context context, ViewGroup parent) {
		super(context, parent);
		init();
	}

	public SignViewController(ViewGroup container) {
		this(container.getContext(), container);
	}

	private void init() {
		// The layout is inflated without attaching it to the parent, and setView hands it to the
		// controller.
		View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_joined_activities2, mParentView, false);

		setView(view);

		refreshableListView = (RefreshableListView) view.findViewById(R.id.refreshable_view);
		listView = refreshableListView.getListView();
		listView.setDividerHeight(24);
		adapter = new HomeActivitiesListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows shift positions. With one header, a tap at position 1 maps to
				// adapter item 0, and taps on the header or beyond the adapter are ignored.
				position -= listView.getHeaderViewsCount();
				if (position >= 0 && position < adapter.getCount()) {
					ActivityDetail.Data model = adapter.getItem(position);
					ActivityDetailActivity.go(mContext, model.id);
				}
			}
		});

		refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
			@Override
			public void onRefresh(RefreshableListView refreshableView) {
				// Pull-to-refresh reloads page 1 without the loading dialog, since the list shows
				// its own refresh indicator.
				loadData(false, false);
			}
		}, TAG);

		refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
			@Override
			public void load(RefreshableListView view) {
				loadData(false, true);
			}
		});
		refreshableListView.setEmpptyAction(otherAction, listener);
		refreshableListView.setEmptyMessage("你还没有报名任何活动");
	}

	@Override
	public void customNavBar(CustomNavView customNavView) {
		customNavView.reset();
		customNavView.getTitleView().setText("已报名活动");
		customNavView.setBackgroundColor(mContext.getResources().getColor(R.color.green));
		App.me.customNavBarSize(customNavView);
	}

	/**
	 * showLoadingDialog is true only for the front and login-success paths. loadMore chooses
	 * between appending the next page and replacing the list with page 1.
	 */
	private void loadData(boolean showLoadingDialog, final boolean loadMore) {
		// 判断是否登录
		if (!App.me.loginCenter2.isLoggedin()) {
			// 清除内存的数据
			if (adapter != null) {
				adapter.clear();
			}

			//隐藏刷新和加载的界面
			refreshableListView.finishLoading();
			refreshableListView.finishRefreshing();
			// Returns without any request; once login succeeds, onLoginSucess loads page 1.
			App.me.loginCenter2.logIn(mContext);
			return;
		}
		final ActivityList.Params params = new ActivityList.Params();

		params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
		if (loadMore) {
			// Pre-increment: with curPage at 1 this requests page 2. curPage stays advanced if
			// that request comes back empty; a failed request steps it back.
			params.page = ++curPage;
		} else {
			// Resetting here also discards any page advanced by an earlier load-more.
			params.page = 1;
			curPage = 1;
		}

		if (showLoadingDialog) {
			DialogToast.showLoadingDialog(mContext);
		}

		Type modetype = new TypeToken<ActivityList.ResponseModel>() {
		}.getType();

		Request req = RequestFactory.instance().getPostRequest(ActivityList.getJoinedActsUrl(), params,
				new ObjectResonseListener<ActivityList.ResponseModel>(modetype) {
					@Override
					public void onReceiveResponseModel(ActivityList.ResponseModel model) {
						if (loadMore) {
							// An empty page ends paging and leaves the current list unchanged,
							// with curPage still pointing at that empty page.
							if (model.data == null || model.data.isEmpty()) {
								hasMore = false;
								DialogToast.showNoMoreMsg(mContext);
							} else {
								adapter.addDataList(model.data);
							}
						} else {
							// A refresh replaces the entire list with page 1, so rows appended
							// earlier are dropped.
							adapter.setDataList(model.data);
						}
					}

					@Override
					public void onRequestFailed(VolleyError error) {
						Toast.makeText(getView().getContext(), "请求数据失败", Toast.LENGTH_SHORT).show();
						// The step back happens only if nothing has moved curPage since this
						// request. For example, if a load of page 3 fails, curPage returns to 2.
						// If a refresh has already reset curPage to 1, then 1 differs from 3 and
						// it is left alone.
						if (loadMore && curPage == params.page) {
							curPage--;
						}
					}

					@Override
					public void onRequestFinished() {
						// Both indicators and the dialog are closed whichever kind of load ran, on
						// success and on failure alike.
						super.onRequestFinished();
						refreshableListView.finishRefreshing();
						refreshableListView.finishLoading();
						DialogToast.dialogdismiss();
					}

				});

		req.setTag(TAG);
		App.me.mRequestQueue.add(req);
	}

	@Override
	public void onAttach(View view) {
		super.onAttach(view);
		// Login events reach the @Subscribe methods only between this registration and onDetach.
		BusProvider.getInstance().register(this);
	}

	@Override
	public void onDetach(View view) {
		super.onDetach(view);
		BusProvider.getInstance().unregister(this);
		// Pending list requests tagged with TAG are dropped once the view leaves the screen.
		App.me.mRequestQueue.cancelAll(TAG);
	}

	@Override
	public void onViewControllerBringtoFront() {
		super.onViewControllerBringtoFront();
		// Every time the controller comes to the front, page 1 is reloaded with the loading
		// dialog.
		loadData(true, false);
	}

	@Subscribe
	public void onLoginSucess(LoginSuccessEvent event) {
		loadData(true, false);
	}

	@Subscribe
	public void onLoginFailed(LoginFailureEvent event) {
		// After a failed login, the rows of the previous user are removed from the list.
		adapter.clear();
	}
}
