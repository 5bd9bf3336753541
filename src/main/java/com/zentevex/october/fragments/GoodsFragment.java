/*
 * Shows a pull-to-refresh, drag-to-load-more list of goods for one category supplied in the
 * fragment arguments under "data". onCreateView reads that category, wires the list and adapter in
 * setupView, reads the stored city and starts the first load. loadData posts the category id and
 * page, then replaces or appends the adapter's list. When a request finishes, both list indicators
 * stop and the loading dialog is dismissed. Requests are tagged with the fragment and cancelled in
 * onDestroyView.
 */
package com.zentevex.october.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.adapter.MallAdapter;
import com.zentevex.october.pages.market.GoodsDetailActivity;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RankCategoryRequest;
import com.zentevex.october.request.RankingRequest;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.request.mall.GoodsList;
import com.zentevex.october.util.DialogToast;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsFragment extends Fragment {

	/**
	 * Also passed as the key when registering the refresh listener.
	 */
	private static String TAG = GoodsFragment.class.getName();

	private RefreshableListView refreshable_list;
	private ListView listView;
	private  Activity activity;
	private String[] tabNames;
	private MallAdapter adapter;
	private String[] tabIds;
	/**
	 * Parsed from the stored "location_city2" JSON; with nothing stored the default "{}" gives a
	 * City with default field values.
	 */
	private Area.City curCity;
	/**
	 * Category from the arguments; loadData reads its id, so the arguments must contain "data".
	 */
	private RankCategoryRequest.Data data;
	/**
	 * Page of the last request; a load-more pre-increments it and a refresh resets it to 1.
	 */
	public int curPage = 1;

	private Map<String, List<RankingRequest.DataItem>> rankData = new HashMap<String, List<RankingRequest.DataItem>>();
	private Map<String, Integer> pageIndexs = new HashMap<String, Integer>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Bundle mBundle = getArguments();
		if (mBundle != null) {
			data = (RankCategoryRequest.Data) mBundle.getSerializable("data");
		}

		View contextView = inflater.inflate(R.layout.fragment_goods, container, false);
		setupView(contextView);
		Gson gson = new Gson();
		curCity = gson.fromJson(App.me.mSharedPreferences.getString("location_city2", "{}"), Area.City.class);
		// The first load runs without a loading dialog.
		loadData(false, false);
		return contextView;
	}

	private void setupView(View v) {
		// Any exception during setup is printed and logged, and the list may then be left partly
		// configured.
		try {
			adapter = new MallAdapter(activity);
			refreshable_list = (RefreshableListView) v.findViewById(R.id.refreshable_list1);
			refreshable_list.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
				@Override
				public void onRefresh(RefreshableListView v) {
					// Pulling reloads page 1 and replaces the list.
					loadData(false, false);
                }
            }, TAG);

			refreshable_list.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {

				@Override
				public void load(RefreshableListView refreshableListView) {
					// Dragging past the end requests the next page and appends it.
					loadData(false, true);
                }
            });

			listView = refreshable_list.getListView();
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Items are read back from the adapter by position and skipped when null.
					GoodsList.Item dataItem = (GoodsList.Item) parent.getItemAtPosition(position);
					if (dataItem != null) {
						GoodsDetailActivity.go(activity, dataItem.goodsid);
					}
				}
			});

			refreshable_list.setEmptyMessage("暂时没有数据");
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.d("EXCEPTION", ex.getMessage());
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		App.me.mRequestQueue.cancelAll(this);
		super.onDestroyView();
	}

	private void loadData(boolean showLoading, final boolean loadMore) {
		GoodsList.Params params = new GoodsList.Params();
		params.categoryid = data.id;
		// Example: curPage 3 and loadMore send page 4; a refresh sends page 1 and resets curPage.
		if (loadMore) {
			params.page = ++curPage;
		} else {
			params.page = 1;
			curPage = 1;
		}
		if (showLoading) {
			DialogToast.showLoadingDialog(activity);
		}
		Request req = RequestFactory.instance().getPostRequest(GoodsList.getUrl(), params,
				new ObjectResonseListener<GoodsList.ResponseModel>(GoodsList.ResponseModel.class) {
					@Override
					public void onReceiveResponseModel(GoodsList.ResponseModel model) {
						// A null model only shows a toast; a false status shows the server message
						// on refresh.
						if (model == null) {
							String message = "获取列表失败";
							DialogToast.showToastShort(activity, message);
						} else if (!model.status) {
							if (!loadMore) {
								if (model != null) {
									DialogToast.showToastShort(activity, model.message);
								}
							} else {
								// Rolls the page back after a failed load-more so the next drag
								// asks for the same page again, as onRequestFailed does.
								curPage--;
							}
						} else {
							// Successful pages are appended on load-more and replace the list on
							// refresh.
							if (loadMore) {
                                adapter.addList(model.data);
                            } else {
                                adapter.setList(model.data);
                            }
						}
					}

					@Override
					public void onRequestFailed(VolleyError error) {
						if (loadMore) {
							curPage--;
						}
						DialogToast.showToastShort(activity, "网络请求失败");
					}

					@Override
					public void onRequestFinished() {
						super.onRequestFinished();
						// Both indicators are stopped and the dialog dismissed whichever of them
						// was active.
						refreshable_list.finishLoading();
						refreshable_list.finishRefreshing();
						DialogToast.dialogdismiss();
					}
				});
		// The tag lets onDestroyView cancel every pending request for this fragment.
		req.setTag(this);
		App.me.mRequestQueue.add(req);
	}
}
