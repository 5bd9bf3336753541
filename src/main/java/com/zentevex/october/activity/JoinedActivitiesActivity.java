/*
 * Lists the activities the logged-in user has joined, in a pull-to-refresh list with drag-to-load
 * paging over a Volley request queue. loadData is the only loader: without a login it ends both
 * pull states and opens login; otherwise it posts a page request tagged with TAG. The curPage and
 * hasMore fields carry paging state between calls. Otto events for login success and activity
 * changes reload from page 1, and onDestroy cancels requests by TAG.
 */
package com.zentevex.october.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.activity.home.ActivityListActivity;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.adapter.ActivityListAdapter;
import com.zentevex.october.pages.activity.event.ChangeActivitiesEvent;
import com.zentevex.october.pages.login.events.LoginFailureEvent;
import com.zentevex.october.pages.login.events.LoginSuccessEvent;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.activity.ActivityDetail;
import com.zentevex.october.request.activity.ActivityList;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.lang.reflect.Type;

public class JoinedActivitiesActivity extends ExActivity {
	private ActivityListAdapter adapter;
	private ListView listView;
	private RefreshableListView refreshableListView;
	/**
	 * 1-based page of the last request; a refresh resets it to 1 and a load-more pre-increments
	 * it.
	 */
	private int curPage = 1;
	/**
	 * Cleared when a load-more returns no rows; drag loads then stop until a refresh sets it back
	 * to true.
	 */
	private boolean hasMore = true;
	/**
	 * One tag shared by the refresh listener and every request, so onDestroy can cancel them
	 * together.
	 */
	private static String TAG = JoinedActivitiesActivity.class.getName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_joined_activities2);
		setupView();
		loadData(false,false);
	}
	private void setupView() {
		CustomNavView customNav = (CustomNavView) findViewById(R.id.navigation_bar);
		App.me.customNavBarSize(customNav);
		customNavBar(customNav);



		refreshableListView = (RefreshableListView) findViewById(R.id.refreshable_view);
		listView = refreshableListView.getListView();
		listView.setDividerHeight(24);
		adapter = new ActivityListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition reads through the ListView's own adapter, so no manual header
				// offset is applied here.
				ActivityDetail.Data activityDetail = (ActivityDetail.Data) parent.getItemAtPosition(position);
				ActivityDetailActivity.go(JoinedActivitiesActivity.this, activityDetail.id);
			}
		});
		refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
			@Override
			public void onRefresh(RefreshableListView v) {
				loadData(false,false);
			}
		}, TAG);

		refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
			@Override
			public void load(RefreshableListView refreshableListView) {
				// With no more pages the drag only ends its loading state; no request is sent.
				if(!hasMore){
					refreshableListView.finishLoading();
					return;
				}
				loadData(false,true);
			}
		});

		// The empty-state button is labelled otherAction and handled by listener, which opens the
		// activity list.
		refreshableListView.setEmpptyAction(otherAction, listener);
		refreshableListView.setEmptyMessage("你还没有报名任何活动");
	}

	private void customNavBar(CustomNavView customNav) {
		customNav.reset();
		customNav.getLeftItemImageView().setImageResource(R.drawable.return_icon);
		customNav.getLeftItem().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		customNav.getTitleView().setText("已报名活动");
	}
	/**
	 * showLoading is true only for the reload after login succeeds; loadMore picks the next page
	 * instead of resetting to page 1.
	 */
	private void loadData(boolean showLoading, final boolean loadMore){
		// Without a login both pull indicators are stopped first so the list does not keep
		// spinning while login opens.
		if(!App.me.loginCenter2.isLoggedin()){
			refreshableListView.finishLoading();
			refreshableListView.finishRefreshing();
			App.me.loginCenter2.logIn(this);
		}else{
			ActivityList.Params params = new ActivityList.Params();
			params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
			if(loadMore){
				// curPage is increased before sending and restored if the request fails.
				params.page = ++curPage;
			}else{
				// A refresh resets paging: page 1 is sent and hasMore is restored, e.g. after
				// curPage had reached 4 and the end was hit.
				params.page = 1;
				curPage = 1;
				hasMore = true;
			}
			if(showLoading){
				DialogToast.showLoadingDialog(this);
			}
			Type modetype = new TypeToken<ActivityList.ResponseModel>() {
			}.getType();
			Request<?> req = RequestFactory.instance().getPostRequest(ActivityList.getJoinedActsUrl(), params, new ObjectResonseListener<ActivityList.ResponseModel>(modetype) {
				@Override
				public void onReceiveResponseModel(ActivityList.ResponseModel model) {
					// Only load-more replies are checked here: null or empty data marks the end
					// and shows the no-more message; the adapter is not touched in this callback.
					if(loadMore){
						if(model.data == null || model.data.isEmpty()){
							hasMore = false;
							DialogToast.showNoMoreMsg(JoinedActivitiesActivity.this);
						}
					}
				}

				@Override
				public void onRequestFailed(VolleyError error) {
					if(loadMore){
						// Rolls back the pre-increment, e.g. a failed request for page 3 leaves
						// curPage at 2, so the next drag asks for 3 again.
						curPage--;
					}
					Toast.makeText(JoinedActivitiesActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onRequestFinished() {
					// Both pull indicators are stopped and the dialog dismissed, whichever of
					// refresh or load-more was running.
					super.onRequestFinished();
					refreshableListView.finishRefreshing();
					refreshableListView.finishLoading();
					DialogToast.dialogdismiss();
				}
			});

			req.setTag(TAG);
			App.me.mRequestQueue.add(req);
		}
	}

	private String loginAction = "登录";
	private String otherAction = "查看活动";
	/**
	 * Picks the target by the clicked button's text: loginAction opens LoginActivity, otherAction
	 * opens ActivityListActivity, and any other text does nothing.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Button btn = (Button) v;
			Intent intent = null;
			if(loginAction.equals(btn.getText())){

				intent = new Intent(JoinedActivitiesActivity.this, LoginActivity.class);

			}else if(otherAction.equals(btn.getText())){
				intent = new Intent(JoinedActivitiesActivity.this, ActivityListActivity.class);

			}
			if(intent != null){
				startActivity(intent);
			}

		}
	};

	@Subscribe
	public void onLoginSucess(LoginSuccessEvent event){
		loadData(true,false);
	}

	@Subscribe
	public void onLoginFailed(LoginFailureEvent event){

	}

	@Subscribe
	public void changeActivityies(ChangeActivitiesEvent event){
		loadData(false,false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels every request queued under TAG.
		App.me.mRequestQueue.cancelAll(TAG);
	}

	/**
	 * Opens this screen only for a logged-in user; otherwise it starts login and does not open it.
	 */
	public static void go(Context context){
		Intent intent = new Intent(context, JoinedActivitiesActivity.class);
		if(!App.me.loginCenter2.isLoggedin()){
			App.me.loginCenter2.logIn(context);
		}else{
			context.startActivity(intent);
		}
	}
}
