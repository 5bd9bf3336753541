/*
 * Shows a paged, pull-to-refresh list of activities for the city chosen in the app, narrowed by
 * area, service type and sort order. onCreate reads the area level of that city from a local file,
 * sets up the filter tabs and the list, then requests page 1. Three SecDialog popups post Otto
 * events with the user's choice. The event handlers store the choice in fields and reload page 1,
 * and loadData turns those fields into POST parameters. Each page-1 response also rebuilds the two
 * option lists that the service and sort dialogs offer, and the page counter and hasMore flag
 * decide what drag-to-load-more does.
 */
package com.zentevex.october.activity.home;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.squareup.otto.Subscribe;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.ActivityAdapter;
import com.zentevex.october.bean.ActivityListBean;
import com.zentevex.october.pages.activity.FilterCountySelectedEvent;
import com.zentevex.october.pages.activity.FilterOrderTypeEvent;
import com.zentevex.october.pages.activity.SecDialog;
import com.zentevex.october.pages.search.SearchHisActivity;
import com.zentevex.october.request.FilterBean;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.FileUtils;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ActivityListActivity extends ExActivity implements RefreshableListView.Drag2LoadListener, RefreshableListView.PullToRefreshListener
{
	/**
	 * Each instance gets its own tag string, so the cancels in onDestroy only drop requests
	 * started by this screen.
	 */
	private String TAG = toString();

	CustomNavView navView;

	RefreshableListView refreshableListView;

	ListView activitiesListView;

	ActivityAdapter activitiesAdapter;

	/**
	 * Number of the last page requested; loadData raises it before a load-more request and lowers
	 * it again when that request fails.
	 */
	int curPage = 1;
	/**
	 * Set after each successful response; false once a page comes back with fewer than 10 items,
	 * which makes the next drag-to-load stop without a request.
	 */
	boolean hasMore = true;

	private String servicetype = "";//服务类型筛选

	/**
	 * Options for the service-type dialog and the sort dialog; both start empty and are refilled
	 * from every page-1 response.
	 */
	private List<FilterBean> serviceFilters = new ArrayList<FilterBean>();
	private List<FilterBean> filterBeans = new ArrayList<FilterBean>();
	private RelativeLayout serviceBtn;
	private TextView tvFilter, tvLocation, tvService;
	private String ordertype;
	private LinearLayout locationBtn, filterBtn;
	private LinearLayout llTab;
	private ImageView ivLocation, ivService, ivFilter;
	private SecDialog filterDialog, locationDialog, serviceDialog;
	Area.City city;
	Area.Sub sub;
	/**
	 * Area level of the selected city as read from the area file; it stays null when no city in
	 * the file matches.
	 */
	private String relation; //判断当前选择的区域的等级

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_list);
		// getData must run before setupView, which picks the location label from relation, and
		// initData must run before loadData, which sends ordertype.
		getData();
		initData();
		setupView();
		loadData(true, false);
	}

	//从本地区域文件读取当前城市的区域等级
	private void getData()
	{
		// A missing or empty file is parsed as "{}", which yields a model with no areas, so
		// relation is left unset.
		String json = FileUtils.readFileData(App.me, "area-mobile.json");
		if (TextUtils.isEmpty(json))
		{
			json = "{}";
		}
		Gson gson = new Gson();
		Area.ResponseModel tempModel = gson.fromJson(json, Area.ResponseModel.class);
		if (tempModel != null && tempModel.area != null)
		{
			for (Area.Province province : tempModel.area)
			{
				if (province.city != null)
				{
					for (Area.City city : province.city)
					{
						// The loop does not stop at a match, so if several cities share the id the
						// last one wins.
						if (city.id.equals(App.me.select_city.id))
						{
							relation = city.relation_arealevel;
						}
					}
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		App.me.refreshWindowWidthAndHeight();
		// setupView looks up the views again and installs a new, empty adapter, so the list is
		// reloaded from page 1 below without the loading dialog.
		setupView();
		// setupView has just reset the location label to the level text, so a chosen county name
		// is put back here.
		if (sub != null && !TextUtils.isEmpty(sub.name))
		{
			tvLocation.setText(sub.name);
		}
		loadData(false, false);
	}

	private void initData()
	{
		city = App.me.select_city;
		sub = null;
		ordertype = "";
		// Location updates run while this screen exists; onDestroy turns them off again.
		App.me.startLocating(true);
	}

	private void setupView()
	{
		navView = (CustomNavView) findViewById(R.id.navigation_bar);
		App.me.customNavBarSize(navView);
		setUpCustomNavBar();
		tvLocation = (TextView) findViewById(R.id.tvLocation);
		tvService = (TextView) findViewById(R.id.tvService);
		tvFilter = (TextView) findViewById(R.id.tvFilter);
		ivLocation = (ImageView) findViewById(R.id.ivLocation);
		ivService = (ImageView) findViewById(R.id.ivService);
		ivFilter = (ImageView) findViewById(R.id.ivFilter);
		llTab = (LinearLayout) findViewById(R.id.llTab);
		locationBtn = (LinearLayout) findViewById(R.id.locationBtn);
		locationBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each tab closes the other two dialogs first so that at most one popup is open,
				// then toggles its own dialog, which is built on the first tap.
				if (serviceDialog != null && serviceDialog.isShowing())
				{
					serviceDialog.close();
				}
				if (filterDialog != null && filterDialog.isShowing())
				{
					filterDialog.close();
				}
				if (locationDialog == null)
				{
					// Type 1 is the area picker and gets no option list; types 2 and 3 get the
					// lists that page-1 responses fill.
					locationDialog = new SecDialog(ActivityListActivity.this, llTab, 1, null, tvLocation, ivLocation);
				}
				if (!locationDialog.isShowing())
				{
					locationDialog.show();
				}
				else
				{
					locationDialog.close();
				}
			}
		});
		serviceBtn = (RelativeLayout) findViewById(R.id.serviceBtn);
		serviceBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (filterDialog != null && filterDialog.isShowing())
				{
					filterDialog.close();
				}
				if (locationDialog != null && locationDialog.isShowing())
				{
					locationDialog.close();
				}
				if (serviceDialog == null)
				{
					serviceDialog = new SecDialog(ActivityListActivity.this, llTab, 2, serviceFilters, tvService, ivService);
				}
				if (!serviceDialog.isShowing())
				{
					serviceDialog.show();
				}
				else
				{
					serviceDialog.close();
				}
			}
		});
		filterBtn = (LinearLayout) findViewById(R.id.filterBtn);
		filterBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (serviceDialog != null && serviceDialog.isShowing())
				{
					serviceDialog.close();
				}
				if (locationDialog != null && locationDialog.isShowing())
				{
					locationDialog.close();
				}
				if (filterDialog == null)
				{
					filterDialog = new SecDialog(ActivityListActivity.this, llTab, 3, filterBeans, tvFilter, ivFilter);
				}
				if (!filterDialog.isShowing())
				{
					filterDialog.show();
				}
				else
				{
					filterDialog.close();
				}
			}
		});
		try
		{
			// When relation is null this call throws and the catch shows the same default label as
			// the county-level case.
			if (relation.equals("1"))
			{ // 如果 是选择的是省级别的
				tvLocation.setText("全省");
			}
			else if (relation.equals("2"))
			{// 如果选择的是市级别
				tvLocation.setText("全市");
			}
			else
			{
				tvLocation.setText("全部");// 如果选择的是县级别
			}
		}
		catch (Exception e)
		{
			tvLocation.setText("全部");// 如果选择的是县级别
		}
		refreshableListView = (RefreshableListView) findViewById(R.id.refreshable_view);
		refreshableListView.setEnablePull2Refresh(true);
		refreshableListView.setOnRefreshListener(this, TAG);
		refreshableListView.setEnalbleDrag2LoadMore(true);
		refreshableListView.setOnLoadListener(this);
		refreshableListView.setEmptyMessage("暂未找到相关活动");

		activitiesListView = refreshableListView.getListView();
		activitiesListView.setDividerHeight(0);
		activitiesAdapter = new ActivityAdapter(this);
		activitiesListView.setAdapter(activitiesAdapter);
		activitiesListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				ActivityListBean.DataBean activityDetail = (ActivityListBean.DataBean) parent.getItemAtPosition(position);
				// Rows are ActivityListBean.DataBean items set by loadData, and the detail page is
				// opened with the row's id.
				ActivityDetailActivity.go(ActivityListActivity.this, activityDetail.getId()); // 过去详情页面
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		App.me.startLocating(false);
		if (App.me.mRequestQueue != null)
		{
			App.me.mRequestQueue.cancelAll(TAG);
		}
		// Cancels this screen's pending OkGo list requests so their callbacks no longer run.
		OkGo.getInstance().cancelTag(TAG);
	}

	public void setUpCustomNavBar()
	{
		navView.reset();
		navView.getLeftItemImageView().setImageResource(R.drawable.return_icon);
		navView.getLeftItemImageView().setVisibility(View.VISIBLE);
		navView.getTitleView().setText("活动");
		navView.getLeftItem().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		navView.getRightItemImageView().setImageResource(R.mipmap.sousou);
		navView.getRightItemImageView().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(ActivityListActivity.this, SearchHisActivity.class);
				// Type 0 is passed to the search page as the search kind for this screen.
				intent.putExtra("type", 0);
				startActivity(intent);
			}
		});

	}

	@Subscribe
	public void onReceiveCountySelectedEvent(FilterCountySelectedEvent event)
	{ //县区选择结果
		sub = event.sub;
		// An event with no sub, or with a sub that has no name, clears the area choice and puts
		// the level label back.
		if (sub != null&&!TextUtils.isEmpty(sub.name))
		{
			tvLocation.setText(event.sub.name);
		}
		else
		{
			if ("1".equals(relation))
			{ // 如果 是选择的是省级别的
				tvLocation.setText("全省");
			}
			else if ("2".equals(relation))
			{// 如果选择的是市级别
				tvLocation.setText("全市");
			}
			else
			{
				tvLocation.setText("全部");// 如果选择的是县级别
			}
		}
		loadData(true, false);
	}

	@Subscribe
	public void onReceiveOrderTypeEvent(FilterOrderTypeEvent event)
	{ //筛选结果
		// Type 3 carries a sort order and type 2 a service category; any other type just reloads
		// with the current filters.
		if (event.type == 3)
		{
			ordertype = event.orderType;
			tvFilter.setText(event.name);
		}
		else if (event.type == 2)
		{
			servicetype = event.orderType;
			tvService.setText(event.name);
		}
		loadData(true, false);
	}

	private void addAreaParam(HashMap<String, String> params)
	{
		//如果有县区参数那么就传县区参数
		if (!TextUtils.isEmpty(App.me.relative_county))
		{
			params.put("county", App.me.relative_county);
			params.put("city", TextUtils.isEmpty(App.me.relative_city) ? "" : App.me.relative_city);
			params.put("province", TextUtils.isEmpty(App.me.relative_province) ? "" : App.me.relative_province);
		}
		//没有县区只有城市城市参数
		else if (!TextUtils.isEmpty(App.me.relative_city))
		{
			params.put("city", App.me.relative_city);
			if (sub != null)
			{
				params.put("county", sub.id);
			}
			else
			{
				params.put("county", "");
			}
			params.put("province", TextUtils.isEmpty(App.me.relative_province) ? "" : App.me.relative_province);
		}
		//只有省级别参数的时候
		else
		{
			// In this branch the province is sent as stored, without the empty-string fallback of
			// the other two branches.
			params.put("province", App.me.relative_province);
			if (sub != null)
			{
				params.put("city", sub.id);
			}
			else
			{
				params.put("city", "");
			}
			params.put("county", "");
		}
	}

	private void loadData(final boolean showLoading, final boolean loadMore)
	{
		//加载数据
		if (showLoading)
		{
			DialogToast.showLoadingDialog(this); //加载框
		}
		HashMap<String, String> params = new HashMap<String, String>();
		addAreaParam(params);
		params.put("ordertype", ordertype); //智能筛选
		params.put("category", servicetype); //服务类型
		params.put("earth_lat", App.me.earth_lat + "");
		params.put("earth_lng", App.me.earth_lnt + "");
		// The page size must match the 10 used later to decide hasMore.
		params.put("pagesize", "10");

		if (loadMore)
		{
			// With no more pages the call ends here: the footer animation is stopped and no
			// request is sent, so curPage is unchanged.
			if (!hasMore)
			{
				DialogToast.showNoMoreMsg(ActivityListActivity.this);
				refreshableListView.finishLoading();
				return;
			}
			else
			{
				// Example: with pages 1 and 2 loaded, this asks for page 3; if the request fails,
				// onError sets curPage back to 2.
				curPage ++;
			}
		}
		else
		{
			// Any load that is not a load-more starts again from page 1, so a filter change or
			// refresh replaces the list.
			curPage = 1;
		}
		params.put("page", curPage + "");
		params.put("status", "2"); //状态
		params.put("isUnNeedTotal", "true");
		((PostRequest) OkGo.post(App.VMS_URL.concat(App.me.getResources().getString(R.string.activity_list_new))).tag(TAG)
				.params(ZyhHttp.getPostRequest(params))).execute(new StringCallback()
		{
			@Override
			public void onSuccess(String body, Call call, Response response)
			{
				// The loading dialog is dismissed before parsing so it also closes when parsing
				// throws.
				DialogToast.dialogdismiss();
				Gson gson = new Gson();
				if (body != null)
				{
					ActivityListBean model = gson.fromJson(body, ActivityListBean.class);
					try
					{
						// 加载过滤content
						if (loadMore == false)
						{
							filterBeans.clear();
							FilterBean defaultFilterBeans = new FilterBean();
							defaultFilterBeans.setName("智能筛选");
							defaultFilterBeans.setValue("");
							filterBeans.add(defaultFilterBeans);
							for (ActivityListBean.OrdertypeBean ordertypeBean : model.getOrdertype())
							{
								FilterBean filterBean = new FilterBean();
								filterBean.setName(ordertypeBean.getName());
								filterBean.setValue(ordertypeBean.getValue());
								filterBeans.add(filterBean);
							}
							serviceFilters.clear();
							FilterBean defaultFilterBeans1 = new FilterBean();
							defaultFilterBeans1.setName("服务类型");
							defaultFilterBeans1.setValue("");
							defaultFilterBeans1.set_id("");
							serviceFilters.add(defaultFilterBeans1);
							for (ActivityListBean.CategoryBean categoryBean : model.getCategory())
							{
								FilterBean filterBean = new FilterBean();
								filterBean.setName(categoryBean.getName());
								filterBean.setValue(categoryBean.getValue());
								filterBean.set_id(categoryBean.get_id());
								serviceFilters.add(filterBean);
							}
						}
						if (model != null && model.getErrCode().equals("0000"))
						{ //成功了
							// Fewer than 10 items, or none, means this was the last page.
							if (model.getData() == null || model.getData().size() < Integer.parseInt("10"))
							{
								hasMore = false;
							}
							else
							{
								hasMore = true;
							}
							if (loadMore)
							{
								activitiesAdapter.addList(model.getData());
							}
							else
							{
								activitiesAdapter.setList(model.getData()); //设置进去
							}
						}
						else
						{
							// On an error code, a first-page load empties the list, while a
							// load-more keeps the items already shown and steps its page back.
							if (!loadMore) activitiesAdapter.setList(new ArrayList<ActivityListBean.DataBean>());
							else curPage--;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				// Both list animations are stopped whichever load ran, and even when the body was
				// null or parsing failed.
				refreshableListView.finishRefreshing(); //结束刷新动画
				refreshableListView.finishLoading(); //结束加载更多
				DialogToast.dialogdismiss();
			}

			@Override
			public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed)
			{

			}

			@Override
			public void onError(Call call, Response response, Exception e)
			{
				// A failed load-more steps the page back so the next drag asks for the same page
				// again; a failed page-1 load leaves the shown list in place.
				super.onError(call, response, e);
				if (loadMore)
				{
					curPage--;
				}
				refreshableListView.finishRefreshing(); //结束刷新动画
				refreshableListView.finishLoading(); //结束加载更多
				DialogToast.dialogdismiss();
				Toast.makeText(App.me, "网络请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void load(RefreshableListView v)
	{ //加载更多
		// Drag and pull loads use the list's own animations, so no loading dialog is shown.
		loadData(false, true);
	}

	@Override
	public void onRefresh(RefreshableListView v)
	{//刷新
		loadData(false, false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first closes any open filter popup and consumes the key, closing only one popup per
		// press in the order area, service, sort; with none open it behaves as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (locationDialog != null && locationDialog.isShowing())
			{
				locationDialog.close();
			}
			else if (serviceDialog != null && serviceDialog.isShowing())
			{
				serviceDialog.close();
			}
			else if (filterDialog != null && filterDialog.isShowing())
			{
				filterDialog.close();
			}
			else
			{
				return super.onKeyDown(keyCode, event);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
