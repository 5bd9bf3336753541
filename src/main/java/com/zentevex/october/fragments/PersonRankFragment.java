/*
 * Shows a ranking list split into tabs, one tab per category in the "data" argument, and keeps a
 * separate row cache and page number for each tab, keyed by category id. All tabs share one
 * RankAdapter and one pull-to-refresh list. Switching tabs either swaps the cached rows into the
 * adapter or, when the cache is empty, fetches page one. Pulling down reloads page one of the
 * current tab, and dragging up asks for the next page and appends it. Requests go out through
 * OkGo, and each response is filed under the tab that sent it, because the user may switch tabs
 * before it returns.
 */
package com.zentevex.october.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.RankAdapter;
import com.zentevex.october.bean.RankCategoryBean;
import com.zentevex.october.bean.RankingBean;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DialogToast;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

@SuppressWarnings("deprecation")
public class PersonRankFragment extends Fragment implements TabHost.OnTabChangeListener {

	private static String TAG = PersonRankFragment.class.getName();
	private Activity activity;
	
	private TabHost tabHost;

	private RefreshableListView refreshable_list;
	private ListView listView;
	private RankAdapter adapter;
	private String currentTab = "";
	/**
	 * Rows per tab id. For the current tab this is the same list object the adapter holds, so an
	 * addAll on it shows up after notifyDataSetChanged.
	 */
	private Map<String, List<RankingBean.DataBean>> rankData = new HashMap<>();
	/**
	 * The last page requested for each tab. A refresh sets it to 1 and each drag-up adds 1.
	 */
	private Map<String, Integer> pageIndexs = new HashMap<>();
	private String[] tabNames;
	private String[] tabIds;
	/**
	 * Read from the "location_city2" preference, which holds City as JSON. A missing preference
	 * gives "{}", which Gson parses into a City whose fields are unset.
	 */
	private Area.City curCity;
	
	/**
	 * The category set from the arguments under the key "data". Its cate list decides how many
	 * tabs exist and their ids.
	 */
	private RankCategoryBean.DataBean data;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so the loading dialog can be shown from loadPersonRankingData.
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle mBundle = getArguments();
		
		if (mBundle != null)
			data = (RankCategoryBean.DataBean) mBundle.getSerializable("data");

		View contextView = inflater
				.inflate(R.layout.fragment_rank, container, false);
		// setupView has to run before the first load, because the load reads currentTab and the
		// callbacks use refreshable_list, and both are set there.
		setupView(contextView);
		curCity = new Gson().fromJson(App.me.mSharedPreferences.getString("location_city2", "{}"), Area.City.class);
		// The first load shows the loading dialog and requests page 1 of the first tab.
		loadPersonRankingData(true, false);
		return contextView;
	}

	private void setupView(View v) {

		try {
			tabHost = (TabHost) v.findViewById(R.id.love_rank_tabhost);
			tabHost.setup();
			
			// Tabs, names and ids are only built when at least one category exists.
			if (data != null && data.getCate() != null && data.getCate().size() > 0) {
				
				tabNames = new String[data.getCate().size()];
				tabIds = new String[data.getCate().size()];
				for (int i= 0; i < data.getCate().size(); i++) {
					pageIndexs.put(tabIds[i], 1);
					tabNames[i]= data.getCate().get(i).getName();
					tabIds[i] = data.getCate().get(i).getId();
					
					{
						TextView tabView;
						tabView = (TextView) LayoutInflater.from(v.getContext())
								.inflate(R.layout.textview_bottom_line,
										tabHost.getTabWidget(), false);
						tabView.setText(tabNames[i]);
						// The first tab gets the left background, the last tab the right one, and
						// any tab between them the center one. With 3 categories that is left,
						// center, right. With a single category i is 0, so it gets the left
						// background.
						if (i == 0) {
							tabView.setBackgroundResource(R.drawable.tab_left_background);
						} else if (i == tabNames.length - 1) {
							tabView.setBackgroundResource(R.drawable.tab_right_background);
						} else {
							tabView.setBackgroundResource(R.drawable.tab_center_background);
						}
						// Each tab's tag is its category id, which onTabChanged receives and uses
						// as the key into rankData and pageIndexs. Every tab shows the same
						// refreshable_list1 as its content.
						tabHost.addTab(tabHost
								.newTabSpec(tabIds[i])
								.setContent(R.id.refreshable_list1)
								.setIndicator(tabView));
					}
				}
			}
			
			
			adapter = new RankAdapter();

			refreshable_list = (RefreshableListView) v
					.findViewById(R.id.refreshable_list1);
			// A pull-down reloads page 1 of the current tab without the loading dialog.
			refreshable_list.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
						public void onRefresh(RefreshableListView v) {
							loadPersonRankingData(false, false);
						}
					}, TAG);
			// A drag-up fetches the next page of the current tab and appends it to that tab's
			// rows.
			refreshable_list.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
				
				@Override
				public void load(RefreshableListView refreshableListView) {
					loadPersonRankingData(false, true);
				}
			});
			listView = refreshable_list.getListView();
			listView.setAdapter(adapter);

			// Both calls run before this fragment is set as the tab listener, so they start no
			// load, and the first tab ends up selected with currentTab matching it.
			tabHost.setCurrentTab(1);
			tabHost.setCurrentTab(0);
			currentTab = tabIds[0];
			tabHost.setOnTabChangedListener(this);
			
			refreshable_list.setEmptyMessage("暂时没有数据");
		} catch (Exception ex) {
			// Any exception while building the views is only logged, which leaves the fragment
			// with whatever was set up before the failure.
			ex.printStackTrace();
			Log.d("EXCEPTION", ex.getMessage());		
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onTabChanged(String tabId) {
		// Reselecting the current tab does nothing. Ids are compared without regard to case.
		if (!tabId.equalsIgnoreCase(currentTab)) {
			currentTab = tabId;
			// An empty list is stored so that ajustAdapter can call size() without a null check.
			if (rankData.get(tabId) == null) {
				List<RankingBean.DataBean> tempList = new ArrayList<>();
				rankData.put(tabId, tempList);
			}
			ajustAdapter();
		}
	}

	/**
	 * A tab with no cached rows is fetched from page 1 with the loading dialog. A tab that already
	 * has rows shows them at once, without a new request.
	 */
	private void ajustAdapter() {
		if (rankData.get(currentTab).size() == 0) {
			this.loadPersonRankingData(true, false);
		} else {
			adapter.setDataList(rankData.get(currentTab));
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * showLoading controls the dialog, and loadMore chooses between the next page and page 1.
	 * Example: if the current tab is at page 2, a drag-up sends page 3 and stores 3, while a
	 * refresh sends page 1 and stores 1.
	 */
	private void loadPersonRankingData(boolean showLoading, final boolean loadMore) {
		HashMap<String, String> params = new HashMap<>();
		curCity = new Gson().fromJson(App.me.mSharedPreferences.getString("location_city2", "{}"), Area.City.class);
		if (curCity != null)
			params.put("city",curCity.id);
		params.put("app_city", curCity.id);
		// category_one is sent empty, category_two carries the current tab id, and each page holds
		// 10 rows.
		params.put("category_one", "");
		params.put("category_two", currentTab);
		params.put("pagesize","10");
		
		if (loadMore) {
			// The page number is stored when the request is sent, not when its response arrives.
			int page = pageIndexs.get(currentTab);
			page++;
			params.put("page", page + "");
			pageIndexs.put(currentTab, page);
		} else {
			params.put("page", "1");
			pageIndexs.put(currentTab, 1);
		}
		
		if(showLoading)
			DialogToast.showLoadingDialog(activity);
		// The tab is captured at send time, so a response that arrives after a tab switch still
		// lands in the right cache.
		final String requestTab = currentTab;
		
		// The endpoint is BASE_WEB_URL followed by the ranking_click string resource, and the
		// parameters are wrapped by ZyhHttp.getPostRequest.
		OkGo.post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.ranking_click))).params(ZyhHttp.getPostRequest(params)).execute(
				new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						Gson gson = new Gson();
						if (s != null) {
							RankingBean model = gson.fromJson(s, RankingBean.class);
							if (model != null && model.isStatus()) {
								if (!loadMore) {
									// Rows are stored under the tab that made the request and are
									// only shown if that tab is still selected.
									rankData.put(requestTab, model.getData());
									if (TextUtils.equals(requestTab, currentTab))
										adapter.setDataList(model.getData());
								} else {
									// A load-more response for a tab with no cache becomes that
									// tab's cache. Otherwise its rows are appended to the existing
									// list.
									if (rankData.get(requestTab) == null) {
										rankData.put(requestTab, model.getData());
										if (TextUtils.equals(requestTab, currentTab))
											adapter.setDataList(model.getData());
									} else {
										if (model.isStatus()) {
											rankData.get(requestTab).addAll(model.getData());
										} else {
											Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_LONG).show();
										}
									}
								}
								// After a successful status the list is redrawn, both the refresh
								// and load indicators are stopped, and the dialog is closed.
								adapter.notifyDataSetChanged();
								refreshable_list.finishRefreshing();
								refreshable_list.finishLoading();
								DialogToast.dialogdismiss();
							} else {
								// On a failed status the loading dialog is closed, as on the
								// success and error paths.
								if (model != null && getView() != null)
									Toast.makeText(getView().getContext(), model.getMessage(), Toast.LENGTH_SHORT).show();
								refreshable_list.finishRefreshing();
								refreshable_list.finishLoading();
								DialogToast.dialogdismiss();
							}
						}
					}

					@Override
					public void upProgress(long currentSize, long totalSize, float progress,
										   long networkSpeed) {
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						// A network error shows a toast only while the view exists, and it still
						// stops both indicators and closes the dialog.
						super.onError(call, response, e);
						if (getView() != null)
							Toast.makeText(getView().getContext(), "网络请求失败，请检查网络是否正常", Toast.LENGTH_LONG).show();
						refreshable_list.finishRefreshing();
						refreshable_list.finishLoading();
						DialogToast.dialogdismiss();
					}
				});
	}

}
