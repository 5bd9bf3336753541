/*
 * Drives a ranking screen with two tabs, month and year, each backed by a pull-to-refresh list,
 * plus a two-segment control in the navigation bar that switches both lists between person
 * rankings and group rankings. The segment and tab callbacks record the current page type and tab,
 * then ajustAdapter puts the matching one of four adapters on that tab's list and fetches page one
 * if the adapter is empty. Pull-to-refresh and drag-to-load go to the person or group loader,
 * which keeps a page counter for each list and type, posts a Volley request tagged with TAG, and
 * fills or extends the adapter when the reply arrives. Requests still queued under the tag are
 * cancelled when the view detaches.
 */
package com.zentevex.october.pages.main.loveRank;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.adapter.GroupRankAdapter;
import com.zentevex.october.adapter.PersonRankAdapter;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.group.GroupRanking;
import com.zentevex.october.request.volunteer.VolunteerRanking;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.october.view.SegmentSelectView;
import com.zentevex.october.view.ViewController;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 爱心榜2 中的tab内容采用一个tabhost控制
 * 
 * */
public class LoveRankViewController2 extends ViewController implements
		CustomNavView.ICustomNavBar, TabHost.OnTabChangeListener, SegmentSelectView.OnSegmentChangeListener {
	/**
	 * The fully qualified class name, set on every request so that onDetach can cancel only this
	 * controller's outstanding requests.
	 */
	private static String TAG = LoveRankViewController2.class.getName();

	/**
	 * Compared with equals against curPageType; the default is the person type, so the lists show
	 * person rankings until the segment changes.
	 */
	private final String PAGE_TYPE_PERSON = "\u4e2a\u4eba";
	private final String PAGE_TYPE_GROUP = "\u7ec4\u7ec7";
	private String curPageType = PAGE_TYPE_PERSON;

	/**
	 * These tab ids are also sent to the server as the request's type parameter, so changing them
	 * changes what the loaders ask for.
	 */
	private final String TAB_MONTH = "month";
	private final String TAB_YEAR = "year";

	/**
	 * Written only by onTabChanged and read each time a load starts.
	 */
	private String currentTab = TAB_MONTH;

	private TabHost tabHost;
	/**
	 * Only these two lists exist; the person and group adapters for the same period take turns on
	 * the same list.
	 */
	private RefreshableListView monthRefreshableListView;
	private RefreshableListView yearRefreshableListView;

	private PersonRankAdapter personMonthAdapter;
	private PersonRankAdapter personYearAdapter;
	private GroupRankAdapter groupMonthAdapter;
	private GroupRankAdapter groupYearAdapter;

	private ListView monthListView;
	private ListView yearListView;

	/**
	 * Each field receives the adapter's list after every successful load of its kind.
	 */
	private List<VolunteerRanking.DataItem> personMonthRankingData;
	private List<VolunteerRanking.DataItem> personYearRankingData;
	private List<GroupRanking.DataItem> groupMonthRankingData;
	private List<GroupRanking.DataItem> groupYearRankingData;

	/**
	 * Page numbers start at 1; a non-paged load resets the matching counter to 1, a paged load
	 * increments it before sending, and a failed paged load decrements it.
	 */
	int curPersonMonthLoadingPage = 1;
	int curPersonYearLoadingPage = 1;
	int curGroupMonthLoadingPage = 1;
	int curGroupYearLoadingPage = 1;
	boolean isLoading = false;

	public LoveRankViewController2(ViewGroup parent) {
		this(parent.getContext(), parent);
	}

	@SuppressWarnings("deprecation")
	public LoveRankViewController2(Context context, ViewGroup parent) {
		super(context, parent, R.layout.fragment_love_rank2);

		init();
	}

	private void init() {
		View rootView = getView();

		// Any exception while wiring the views is caught and logged, so construction completes
		// even if setup stops partway.
		try {
			tabHost = (TabHost) rootView.findViewById(R.id.love_rank_tabhost);
			// setup() must run before addTab when the TabHost is looked up by id rather than
			// hosted by a TabActivity.
			tabHost.setup();

			// The indicator is inflated against the tab widget for its layout params but not
			// attached, because addTab attaches it.
			TextView tvMonth = (TextView) LayoutInflater.from(rootView.getContext()).inflate(R.layout.textview_bottom_line, tabHost.getTabWidget(), false);
			tvMonth.setText("\u6708\u699c");
			// The content id points at the refreshable list in the layout, so the TabHost shows or
			// hides that list as the tab changes.
			TabHost.TabSpec monthTabSpec = tabHost.newTabSpec(TAB_MONTH).setContent(R.id.refreshable_view_month_rank).setIndicator(tvMonth);
			tabHost.addTab(monthTabSpec);

			TextView tvYear = (TextView) LayoutInflater.from(rootView.getContext()).inflate(R.layout.textview_bottom_line, tabHost.getTabWidget(), false);
			tvYear.setText("\u5e74\u699c");
			TabHost.TabSpec yearTabSpec = tabHost.newTabSpec(TAB_YEAR).setContent(R.id.refreshable_view_year_rank).setIndicator(tvYear);
			tabHost.addTab(yearTabSpec);

			personMonthAdapter = new PersonRankAdapter();
			personYearAdapter = new PersonRankAdapter();
			groupMonthAdapter = new GroupRankAdapter();
			groupYearAdapter = new GroupRankAdapter();

			monthRefreshableListView = (RefreshableListView) rootView.findViewById(R.id.refreshable_view_month_rank);
			// Both lists share the same two listeners, which pick the loader from curPageType and
			// the tab from currentTab, not from which list fired.
			monthRefreshableListView.setOnRefreshListener(personRankRefresher, "monthRefreshableView");
			monthRefreshableListView.setOnLoadListener(personRankLoader);
			yearRefreshableListView = (RefreshableListView) rootView.findViewById(R.id.refreshable_view_year_rank);
			yearRefreshableListView.setOnRefreshListener(personRankRefresher, "yearRankefreshableView");
			yearRefreshableListView.setOnLoadListener(personRankLoader);

			monthListView = monthRefreshableListView.getListView();
			// Person adapters are attached first to match the default curPageType.
			monthListView.setAdapter(personMonthAdapter);
			yearListView = yearRefreshableListView.getListView();
			yearListView.setAdapter(personYearAdapter);

			// The first tab is selected before the listener is registered, so no onTabChanged
			// fires during construction; the first data comes from onViewControllerBringtoFront.
			tabHost.setCurrentTab(0);
			tabHost.setOnTabChangedListener(this);
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.d("EXCEPTION", ex.getMessage());
		}
	}

	/**
	 * A pull reloads page 1 without a dialog, replacing the current list.
	 */
	RefreshableListView.PullToRefreshListener personRankRefresher = new RefreshableListView.PullToRefreshListener() {
		@Override
		public void onRefresh(RefreshableListView refreshableView) {
			if (PAGE_TYPE_PERSON.equals(curPageType)) {
				loadPersonRankingData(false, false);
			}
			else {
				loadGroupRankingData(false, false);
			}
		}
	};

	/**
	 * A drag asks for the next page and appends it to the current list.
	 */
	RefreshableListView.Drag2LoadListener personRankLoader = new RefreshableListView.Drag2LoadListener() {
		@Override
		public void load(RefreshableListView refreshableListView) {
			if (PAGE_TYPE_PERSON.equals(curPageType)) {
				loadPersonRankingData(false, true);
			}
			else {
				loadGroupRankingData(false, true);
			}
		}
	};

	@Override
	public void onSelectedChanged(int newSegIndex, int oldSegIndex) {
		if (newSegIndex == 0) {
			curPageType = PAGE_TYPE_PERSON;
		}
		else {
			curPageType = PAGE_TYPE_GROUP;
		}
		ajustAdapter();
	}

	@Override
	public void onTabChanged(String tabId) {
		currentTab = tabId;
		ajustAdapter();
	}

	/**
	 * Only the current tab's list gets a new adapter; the other list keeps its old adapter until
	 * its tab is selected and onTabChanged calls this again. Example: person month rows are
	 * loaded, the user picks the group segment, monthListView gets groupMonthAdapter, which is
	 * empty, so a page-1 group load runs with a dialog; switching back to person shows the cached
	 * person rows without any request.
	 */
	private void ajustAdapter() {
		if (curPageType.equals(PAGE_TYPE_PERSON)) {
			if (currentTab.equals(TAB_MONTH)) {
				monthListView.setAdapter(personMonthAdapter);

				if (personMonthAdapter.getDataList() == null || personMonthAdapter.getDataList().isEmpty()) {
					loadPersonRankingData(true, false);
				}
			}
			else {
				yearListView.setAdapter(personYearAdapter);

				if (personYearAdapter.getDataList() == null || personYearAdapter.getDataList().isEmpty()) {
					loadPersonRankingData(true, false);
				}
			}
		}
		else {
			if (currentTab.equals(TAB_MONTH)) {
				monthListView.setAdapter(groupMonthAdapter);

				if (groupMonthAdapter.getDataList() == null || groupMonthAdapter.getDataList().isEmpty()) {
					loadGroupRankingData(true, false);
				}
			}
			else {
				yearListView.setAdapter(groupYearAdapter);

				if (groupYearAdapter.getDataList() == null || groupYearAdapter.getDataList().isEmpty()) {
					loadGroupRankingData(true, false);
				}
			}
		}
	}

	/**
	 * Always requests page 1; a page type matching neither constant loads nothing.
	 */
	private void loadData(boolean showProgress) {
		if (curPageType.equals(PAGE_TYPE_PERSON)) {
			loadPersonRankingData(showProgress, false);
		}
		else if (curPageType.equals(PAGE_TYPE_GROUP)) {
			loadGroupRankingData(showProgress, false);
		}
	}

	/**
	 * 加载个人爱心榜
	 * */
	private void loadPersonRankingData(boolean showProgress, boolean paged) {
		VolunteerRanking.Params params = new VolunteerRanking.Params();
		// The tab is captured here and the callbacks read params.type, not currentTab, so a reply
		// lands in the adapter of the tab it was requested for even if the user has since switched
		// tabs.
		params.type = currentTab;

		if (paged) {
			if (params.type.equals(TAB_MONTH)) {
				// A paged load advances the counter before the request is sent; a failed request
				// steps it back so the same page is asked for again.
				params.page = ++curPersonMonthLoadingPage;
			}
			else {
				params.page = ++curPersonYearLoadingPage;
			}
		}
		else {
			if (params.type.equals(TAB_MONTH)) {
				// The chained assignment resets the counter and sets the requested page to 1 in
				// one step.
				params.page = curPersonMonthLoadingPage = 1;
			}
			else {
				params.page = curPersonYearLoadingPage = 1;
			}
		}

		// The TypeToken carries the generic response type to the listener for parsing the reply.
		Type type = new TypeToken<VolunteerRanking.ResponseModel>() {
		}.getType();

		if (showProgress) {
			DialogToast.showLoadingDialog(mContext);
		}

		ObjectResonseListener<VolunteerRanking.ResponseModel> listener = new ObjectResonseListener<VolunteerRanking.ResponseModel>(type) {
			@Override
			public void onReceiveResponseModel(VolunteerRanking.ResponseModel responseModel) {
				if (responseModel != null && responseModel.status) {
					if (params.type.equals(TAB_MONTH)) {
						// A non-paged reply replaces the list; a paged reply is appended as is,
						// even when it is empty.
						if (!paged) {
							personMonthAdapter.setDataList(responseModel.data);
						}
						else {
							personMonthAdapter.addAllToDataList(responseModel.data);
						}
						personMonthRankingData = personMonthAdapter.getDataList();
						personMonthAdapter.notifyDataSetChanged();
					}
					else {
						if (!paged) {
							personYearAdapter.setDataList(responseModel.data);
						}
						else {
							personYearAdapter.addAllToDataList(responseModel.data);
						}
						personYearRankingData = personYearAdapter.getDataList();
						personYearAdapter.notifyDataSetChanged();
					}
				}
				else if (responseModel != null) {
					// A reply with status false shows the server's message; a null model shows
					// nothing.
					Toast.makeText(getView().getContext(), responseModel.message, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onRequestFailed(VolleyError error) {
				error.printStackTrace();
				Toast.makeText(getView().getContext(), "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u6b63\u5e38", Toast.LENGTH_LONG).show();
				if (paged) {
					if (params.type.equals(TAB_MONTH)) {
						curPersonMonthLoadingPage--;
					}
					else {
						curPersonYearLoadingPage--;
					}
				}
			}

			@Override
			public void onRequestFinished() {
				super.onRequestFinished();

				// Both lists' refresh and load indicators are stopped whichever list started the
				// request, and the dialog is dismissed whether or not it was shown.
				monthRefreshableListView.finishRefreshing();
				monthRefreshableListView.finishLoading();
				yearRefreshableListView.finishRefreshing();
				yearRefreshableListView.finishLoading();
				isLoading = false;
				DialogToast.dialogdismiss();
			}
		};

		// RequestFactory builds a POST request from params; the tag ties it to onDetach's
		// cancelAll.
		Request<?> request = RequestFactory.instance().getPostRequest(VolunteerRanking.getUrl(), params, listener);
		request.setTag(TAG);
		App.me.mRequestQueue.add(request);
	}

	/**
	 * 加载组织爱心榜
	 * */
	private void loadGroupRankingData(boolean showProgress, boolean paged) {
		GroupRanking.Params params = new GroupRanking.Params();
		params.type = currentTab;

		if (paged) {
			if (params.type.equals(TAB_MONTH)) {
				// Example: with the counter at 1, two drags before any reply send pages 2 and 3;
				// if page 2 fails the counter drops to 2, so the next drag asks for page 3 again.
				params.page = ++curGroupMonthLoadingPage;
			}
			else {
				params.page = ++curGroupYearLoadingPage;
			}
		}
		else {
			if (params.type.equals(TAB_MONTH)) {
				params.page = curGroupMonthLoadingPage = 1;
			}
			else {
				params.page = curGroupYearLoadingPage = 1;
			}
		}

		if (showProgress) {
			DialogToast.showLoadingDialog(mContext);
		}

		Type type = new TypeToken<GroupRanking.ResponseModel>() {
		}.getType();

		ObjectResonseListener<GroupRanking.ResponseModel> listener = new ObjectResonseListener<GroupRanking.ResponseModel>(type) {
			@Override
			public void onReceiveResponseModel(GroupRanking.ResponseModel responseModel) {
				if (responseModel != null && responseModel.status) {
					if (params.type.equals(TAB_MONTH)) {
						if (!paged) {
							groupMonthAdapter.setDataList(responseModel.data);
						}
						else {
							// An empty or null paged reply shows a no-more message instead of
							// appending, and the counter stays advanced.
							if (responseModel.data != null && !responseModel.data.isEmpty()) {
								groupMonthAdapter.addAllToDataList(responseModel.data);
							}
							else {
								DialogToast.showNoMoreMsg(mContext);
							}
						}
						groupMonthRankingData = groupMonthAdapter.getDataList();
						groupMonthAdapter.notifyDataSetChanged();
					}
					else {
						if (!paged) {
							groupYearAdapter.setDataList(responseModel.data);
						}
						else {
							if (responseModel.data != null && !responseModel.data.isEmpty()) {
								groupYearAdapter.addAllToDataList(responseModel.data);
							}
							else {
								DialogToast.showNoMoreMsg(mContext);
							}
						}
						groupYearRankingData = groupYearAdapter.getDataList();
						groupYearAdapter.notifyDataSetChanged();
					}
				}
				else if (responseModel != null) {
					Toast.makeText(getView().getContext(), responseModel.message, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onRequestFailed(VolleyError error) {
				error.printStackTrace();
				Toast.makeText(getView().getContext(), "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u6b63\u5e38", Toast.LENGTH_LONG).show();
				if (paged) {
					if (params.type.equals(TAB_MONTH)) {
						curGroupMonthLoadingPage--;
					}
					else {
						curGroupYearLoadingPage--;
					}
				}
			}

			@Override
			public void onRequestFinished() {
				super.onRequestFinished();
				// Same cleanup as the person loader, except that isLoading is not touched.
				monthRefreshableListView.finishRefreshing();
				monthRefreshableListView.finishLoading();
				yearRefreshableListView.finishRefreshing();
				yearRefreshableListView.finishLoading();
				DialogToast.dialogdismiss();
			}
		};

		Request<?> request = RequestFactory.instance().getPostRequest(GroupRanking.getUrl(), params, listener);
		request.setTag(TAG);
		App.me.mRequestQueue.add(request);
	}

	@Override
	public void customNavBar(CustomNavView navView) {
		/* 重置导航 */
		navView.reset();
		// The navigation view is shared, so it is reset and its middle container cleared before
		// the segment control is added.
		navView.getMidContainer().removeAllViews();

		/* 设置背景色 */
		navView.setBackgroundColor(mContext.getResources().getColor(R.color.green));

		App.me.customNavBarSize(navView);

		/* 添加segment控件到导航 */
		SegmentSelectView segv = new SegmentSelectView(navView.getContext());
		segv.setSegments("\u4e2a\u4eba", "\u7ec4\u7ec7");
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Margins are in pixels: 20 above and 20 below, none at the sides.
		params.setMargins(0, 20, 0, 20);
		segv.setLayoutParams(params);
		// The listener is registered before setCurrent(0) selects the first segment.
		segv.addSelectionChangedListener(this);
		segv.setCurrent(0);
		navView.getMidContainer().addView(segv, params);
	}

	@Override
	public void onDetach(View v) {
		super.onDetach(v);
		// Cancelled Volley requests deliver no response, so no callback touches this controller's
		// views after it detaches.
		App.me.mRequestQueue.cancelAll(TAG);
	}

	@Override
	public void onAttach(View v) {
		super.onAttach(v);
	}

	@Override
	public void onViewControllerBringtoFront() {
		super.onViewControllerBringtoFront();
		// Each time the controller comes to the front, the current type and tab reload page 1 with
		// a dialog, replacing cached rows and resetting that counter.
		loadData(true);
	}
}
