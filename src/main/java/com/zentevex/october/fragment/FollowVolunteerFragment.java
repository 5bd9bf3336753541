/*
 * Shows a paged, pull-to-refresh list of followed volunteer entries loaded from the server by
 * POST. initView inflates the view or reuses the cached one and reads the "name" and "seach"
 * arguments. init then wires the adapter, the row click and the refresh and load listeners, and
 * calls refresh, which either fetches or rebinds the list already held. getData sends the stored
 * login id, curPage, type "zyz" and the search text, and its callback replaces or extends list.
 * The static mHandler lets other code push a new search term, which restarts at page 1; onDestroy
 * cancels this fragment's tagged requests.
 */
package com.zentevex.october.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.home.ActivityListActivity;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.adapter.FollowVolunteerAdapter;
import com.zentevex.october.bean.FollowVolunteerBean;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DialogToast;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class FollowVolunteerFragment extends BaseFragment {

	/**
	 * Static, so every instance shares it and the handler built most recently wins; callers post a
	 * Message whose Bundle carries the search text under "context".
	 */
	public static Handler mHandler;
	/**
	 * This instance's own handler, kept so onDestroy can tell whether mHandler still points at
	 * this fragment.
	 */
	private Handler orderHandler;
	private static String TAG = FollowVolunteerFragment.class.getName();
	private View					view;// 缓存页面
	private RefreshableListView		refreshableListView;
	/**
	 * Null until the first successful response; afterwards it holds every page loaded so far, in
	 * order.
	 */
	List<FollowVolunteerBean.DataBean> list;
	FollowVolunteerAdapter			adapter;
	private ListView				listView;
	private int		ordertype	= 1;
	Area.Sub							sub;
	Area.City							city;
	/**
	 * 1-based page number sent as "page"; pull-down and new searches reset it to 1.
	 */
	private int		curPage		= 1;
	boolean							hasMore		= true;
	private Boolean newlyInflated = false;
	String categoryid = "";
	String search = "";




	public void getOrderHandler() {


		// Runs on every initView through init, so mHandler always ends up pointing at the handler
		// of the instance shown last.
		mHandler = orderHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				Bundle data = msg.getData();
				search = data.getString("context");

				curPage = 1;
				// With more=false the response replaces list instead of extending it, so results
				// from the old search are dropped.
				refresh(false, false);

			}
		};



	}

	@Override
	public View initView() {


		// The inflated view is kept across calls; newlyInflated records whether this call created it (true)
		// or reused it (false).
		if (view == null) {
			view = View.inflate(mContext, R.layout.activity_search_fragment, null);
			newlyInflated = true;
		}else {
			newlyInflated = false;
		}

		Bundle bundle = getArguments();
		categoryid = bundle.getString("name");
		// The stored "seach" value only overrides search when present, so a term set earlier
		// through the handler survives when the argument is absent.
		if (bundle.getString("seach") != null){
			search = bundle.getString("seach");
		}




		// 因为共用一个Fragment视图，所以当前页面如果被其他地方引用，必须去除后再加入，否则会报错
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		init(view);



		return view;
	}



	private void init(View rootView) {
		getOrderHandler();
		refreshableListView = (RefreshableListView) rootView.findViewById(R.id.refreshable_view);
		listView = refreshableListView.getListView();
		listView.setDividerHeight(0);

		adapter = new FollowVolunteerAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes list directly, which holds because the adapter was given
				// this same list in refresh or getData.
				MyNameCardActivity.go(mContext,list.get(position).getId());

			}
		});
		refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {

			@Override
			public void onRefresh(RefreshableListView listContainer) {
				// Resetting to page 1 and passing more=false makes getData replace list with the
				// first page.
				curPage = 1;
				refresh(false, false);
			}
		}, TAG);
		refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {

			@Override
			public void load(RefreshableListView listContainer) {
				// The page is advanced before the request and is rolled back when the request
				// fails, so the next drag-up asks for the same page again.
				curPage += 1;
				refresh(true, false);
			}
		});
		refreshableListView.setEmptyMessage("暂无数据");


		city = App.me.select_city;


		// Both branches pass loadList=true, so the newlyInflated check in refresh() decides between
		// fetching and reusing the list.
		if (newlyInflated){
			refresh(false, true);
		}else {
			refresh(false, true);
		}



	}

	private View.OnClickListener	listener	= new View.OnClickListener() {

		public void onClick(View v) {
			Button bt = (Button) v;
			Intent intent = null;
			if (loginAction.equals(bt.getText())) {
				intent = new Intent(mContext, LoginActivity.class);
			} else if (otherAction.equals(bt.getText())) {
				intent = new Intent(mContext, ActivityListActivity.class);
			}
			if (intent != null) {
				mContext.startActivity(intent);
			}
		}
	};
	private String	loginAction	= "登录";
	private String	otherAction	= "查看活动";

	/**
	 * more becomes getData's append flag; loadList=true comes only from init, where a reused view
	 * skips the network and hands the kept list to the adapter init just created.
	 */
	private void refresh(boolean more, boolean loadList) {
		if (loadList) {
			if (newlyInflated){
				getData(more);
			}else{
				adapter.setList(list);//刷新adapter
			}

		} else {
			getData(more);
		}
	}



	private void getData(final boolean hasMore) {


		HashMap<String, String> map = new HashMap<>();
		// A missing, empty or literal "null" stored id is sent as an empty zyzid.
		if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))
				&&!App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
			map.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
		} else {
			map.put("zyzid", "");
		}
		// Ten rows per page, so page 3 asks for rows 21 to 30.
		map.put("pagesize","10");
		map.put("page" ,""+curPage);
		map.put("type","zyz");
		map.put("search_title",search);

		// Tagging the request with this fragment lets onDestroy cancel it by tag.
		OkGo.post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_follow_list)))
				.tag(this)
				.params(ZyhHttp.getPostRequest(map))
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {

						Gson gson = new Gson();
						if (s != null){
							FollowVolunteerBean model = gson.fromJson(s,FollowVolunteerBean.class);
							if(model!=null&&model.isStatus()){
								// Appends only on a drag-up load when pages are already held; for
								// example, page 2 with 10 rows on top of 10 gives 20.
								if (hasMore && list != null) {
									if(model.getData()!=null){
										// Appends to the pages held; with none held (list null)
										// the page becomes the list below.
										list.addAll(model.getData());
									}
								} else {
									list = model.getData();
								}

								adapter.setList(list);//刷新adapter
								refreshableListView.finishRefreshing();
								refreshableListView.finishLoading();
							}else{
								// A failed status undoes the increment made in load, so retrying
								// asks for the same page.
								if (hasMore) {
									curPage -= 1;
								}
								refreshableListView.finishRefreshing();
								refreshableListView.finishLoading();
							}


						}

					}

					@Override
					public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						if (hasMore) {
							curPage -= 1;
						}
						refreshableListView.finishRefreshing();
						refreshableListView.finishLoading();
						DialogToast.dialogdismiss();
						Toast.makeText(App.me,"网络请求失败",Toast.LENGTH_SHORT).show();

					}

				});



	}

	@Override
	public void onDestroy() {
		OkGo.getInstance().cancelTag(this);
		// Clears the static only when it is still ours, so a handler installed by a newer instance
		// is not dropped.
		if (mHandler == orderHandler) {
			mHandler = null;
		}
		super.onDestroy();
	}

}
