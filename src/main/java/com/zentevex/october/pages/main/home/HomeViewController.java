/*
 * Drives the home screen: a pull-to-refresh list whose header holds a tab pager, an ad banner
 * pager, a picture grid and a group suggestion, with boutique activities as the list rows. Two
 * request paths feed it. refresh() loads the home data model for the current city and passes it to
 * update(), which fills the header and caches the model as JSON for reuse when a later request
 * fails. loadMoreJingpin() pages the boutique rows using curActListPage and hasMore. The city
 * lives in App.me fields and the "location_city2" preference, and changes through the startup
 * switch dialog or an OnCitySelectedEvent received between onAttach and onDetach.
 */
package com.zentevex.october.pages.main.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.R;
import com.zentevex.october.adapter.HomeBoutiqueListAdapter;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.pages.areafilter.AreaFilterActivity;
import com.zentevex.october.pages.areafilter.OnCitySelectedEvent;
import com.zentevex.october.pages.search.SearchHisActivity;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.request.article.ArticleList;
import com.zentevex.october.request.boutique.BoutiqueList;
import com.zentevex.october.request.home.HomeRequest;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.BannerIndicator;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.october.view.FlowLayout;
import com.zentevex.october.view.LoadingDialog;
import com.zentevex.october.view.ViewController;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HomeViewController extends ViewController implements CustomNavView.ICustomNavBar {
	
	/**
	 * Every request queued here is tagged with this value, so onDetach can cancel them all with
	 * one cancelAll call.
	 */
	private static String TAG = HomeViewController.class.getName();

	ViewPager bannerViewPager;//广告栏。
	BannerIndicator indicator;//广告栏的指示器。
	
	RefreshableListView refreshableListView;//精品活动，刷新控件
	ListView activitiesListView;//精品活动列表。
	HomeBoutiqueListAdapter activitiesAdapter;//放精品活动的Adapter

	private HomeRequest.HomeDataModel homeData = null;//数据模型。

	NetworkImageView suggestedGroupIcon;//圈子推荐
	TextView suggestedGroupName;//圈子推荐，圈子名称。

	private LinearLayout llAdvert;//文章广告布局。
	private ViewPager infoViewPager;
	private FrameLayout flTab;
	private BannerIndicator info_viewpager_indicator;
	/**
	 * Replaced by a new instance in updateTabBanner whenever the home data carries a non-empty nav
	 * list.
	 */
	private BannerTabAdapter bannerTabAdapter = new BannerTabAdapter(mContext);
	private FlowLayout flowLayout;
	private LinearLayout llNum;
	private TextView tvUnit;
	
	BannerAdapter bannerAdapter = new BannerAdapter(mContext);

	/**
	 * Preference key holding the JSON of the last model passed to update(); refresh reads it only
	 * when the request fails.
	 */
	private static String KEY_HOME_DATA_CACHE = "KEY_HOME_DATA_CACHE";	//首页的缓存数据。
	/**
	 * Its id is the city sent by both requests; it starts as App.me.Loc_City in init and is
	 * rebuilt from "location_city2" by refresh when it has no id.
	 */
	private Area.City curCity;

	private CustomNavView navView;
	private TextView cityLabel;
	private int position;
	int curActListPage = 1;	//精品活动从第一页开始请求服务器。
	/**
	 * Turned false once a page reports a total that the pages so far already cover; reset to true
	 * on every first-page load.
	 */
	boolean hasMore = true;
	private double earth_lat;
	private double earth_lng;

	/**
	 * Uses the container's own context, so that context is cast to Activity in init and later
	 * methods.
	 */
	public HomeViewController(ViewGroup v){
		this(v, v.getContext());
	}

	public HomeViewController(ViewGroup container, Context ctx){
		super(ctx, container, R.layout.fragment_home);
		// Runs after super so that getView() can find the views of the inflated layout.
		init();
	}

	private void init() {
		//下拉刷新
		refreshableListView = (RefreshableListView) getView().findViewById(R.id.refreshable_view);
		activitiesListView = refreshableListView.getListView();//精品活动列表
		activitiesAdapter = new HomeBoutiqueListAdapter((Activity) mContext);
		// Pull-down reloads both the header data and the first boutique page, without a loading
		// dialog.
		refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
			@Override
			public void onRefresh(RefreshableListView v) {
				refresh(false);
				loadMoreJingpin(false,false);
			}
		}, TAG);
		refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
			@Override
			public void load(RefreshableListView refreshableListView) {
				// Drag-up only asks for the next boutique page; the header is left as it is.
				loadMoreJingpin(false,true);
			}
		});

		//下拉刷新里，精品话动列表的头部。
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// The list is given as parent only so layout params fit it; the view is attached later as
		// a header, not as a child.
		View topView = inflater.inflate(R.layout.include_home_list_header, activitiesListView, false);
		
		llAdvert = (LinearLayout) topView.findViewById(R.id.llAdvert);
		
		flTab = (FrameLayout) topView.findViewById(R.id.flTab);
		infoViewPager = (ViewPager)topView.findViewById(R.id.infoViewPager);
		info_viewpager_indicator = (BannerIndicator)topView.findViewById(R.id.info_viewpager_indicator);
		infoViewPager.setAdapter(bannerTabAdapter); 
		// Set from the still-empty adapter; updateTabBanner sets the real count once data arrives.
		info_viewpager_indicator.setItemCount(bannerTabAdapter.getCount());
		
		//Advert 广告栏三个的搭建：
		infoViewPager.setAdapter(bannerTabAdapter);
		infoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Only scroll offsets are forwarded, so the indicator follows the finger during a
				// swipe.
				info_viewpager_indicator.onPageScrolled(position, positionOffset);
			}
			@Override
			public void onPageSelected(int position) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		infoViewPager.setCurrentItem(0);
		
		
		flowLayout = (FlowLayout) topView.findViewById(R.id.flowLayout);
		
		//圈子推荐
		suggestedGroupName = (TextView) topView.findViewById(R.id.suggestGroupTitle);
		suggestedGroupIcon = (NetworkImageView) topView.findViewById(R.id.suggestGroupIcon);

		//广告栏：
		bannerViewPager = (ViewPager)topView.findViewById(R.id.ad_banner_viewpager);
		indicator = (BannerIndicator)topView.findViewById(R.id.viewpager_indicator);
		
		//广告栏的搭建：
		bannerViewPager.setAdapter(bannerAdapter); 
		// Count comes from the empty adapter here; updateAdBanner resets it when banner data
		// arrives.
		indicator.setItemCount(bannerAdapter.getCount());
		bannerViewPager.setAdapter(bannerAdapter);
		bannerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						
				indicator.onPageScrolled(position, positionOffset);
			}
			@Override
			public void onPageSelected(int position) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		bannerViewPager.setCurrentItem(0);
		

		//将精品活动的列表的装饰线去掉。
		activitiesListView.setDividerHeight(0);
		//在精品活动的列表中将下拉刷新头部的view加入。（此处任务，下拉刷新的顶部）
		activitiesListView.addHeaderView(topView);
		//将activitiesAdapter添加进精品活动列表🈶。
		activitiesListView.setAdapter(activitiesAdapter);
		
		// Starts from the located city; the switch dialog or a city event may replace it before
		// the first request.
		curCity = App.me.Loc_City;
	}

	public int getCurrentPagerIdx() {
		return position;
	}
	
	@Override
	public void onViewControllerBringtoFront() {
		// Data is requested only while homeData is still null, so later returns to the front reuse
		// what is shown; update() sets homeData after a response or after loading from cache.
		if (homeData == null) {

			// Asks only when both a selected and a located city name exist and differ, ignoring
			// case.
			if (App.me.select_city != null&& !TextUtils.isEmpty(App.me.select_city.name) && App.me.Loc_City!=null&& !TextUtils.isEmpty(App.me.Loc_City.name) &&
					!App.me.select_city.name.equalsIgnoreCase(App.me.Loc_City.name)) {

				UiCommon.INSTANCE.showDialog3((Activity) mContext, "当前城市：" + App.me.Loc_City.name + " 是否切换？", new DialogListener() {
					@Override
					public void onCancl(Dialog dialog) {
						dialog.cancel();
						// Cancel keeps the selected city and copies it over the located one, so
						// both fields agree; nothing is written to preferences.
						curCity = App.me.select_city;
						App.me.Loc_City = App.me.select_city;
						refresh(true);
						loadMoreJingpin(false, false);
					}

					@Override
					public void onConfirm(Dialog dialog) {
						dialog.cancel();
						// Relies on customNavBar having already set cityLabel.
						cityLabel.setText(App.me.Loc_City.name);
						App.me.select_city = App.me.Loc_City;

						curCity = App.me.Loc_City;
						SharedPreferences.Editor editor = App.me.mSharedPreferences.edit();
						// Stored as JSON under the key refresh reads when curCity has no id.
						editor.putString("location_city2", new Gson().toJson(curCity));
						editor.commit();
						refresh(true);
						loadMoreJingpin(false, false);
					}
				}, R.string.cancl, R.string.confirm);

			}else {
				refresh(true);
				loadMoreJingpin(false, false);
			}
		}
	}
	
	@Override
	public void customNavBar(CustomNavView navView) {
		HomeViewController.this.navView = navView;
		navView.reset2();
		navView.getAll_container().removeAllViews();
		View view = LayoutInflater.from(mContext).inflate(R.layout.home_header, navView.getAll_container(),true);
		cityLabel = (TextView)view.findViewById(R.id.tvCity);

		llNum = (LinearLayout) view.findViewById(R.id.llNum);
		tvUnit = (TextView) view.findViewById(R.id.tvUnit);
		
		if (!TextUtils.isEmpty(App.me.select_city.name)) {
			cityLabel.setText(App.me.select_city.name);
		}else {
			cityLabel.setText(curCity.name);
		}
		//导航栏背景图片
		String bg=App.me.mSharedPreferences.getString("location_city_bg", "");
		if (!TextUtils.isEmpty(bg)) {
			new GetImageTask(mContext,bg).execute();
		}else {
			navView.setBackgroundResource(R.drawable.topbg);
		}
		
		// If data came before the bar was built, the digits and background are applied now, since
		// updateHead skips its work while llNum is null.
		if(homeData != null)
			updateHead(homeData.cityInfo);

		//搜索框：
		view.findViewById(R.id.search_box).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SearchHisActivity.class);
				mContext.startActivity(intent);
			}
		});

		//切换城市（点击）
		view.findViewById(R.id.llCity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//区域过滤内：
				Intent intent = new Intent(HomeViewController.this.mContext, AreaFilterActivity.class);
				mContext.startActivity(intent);
			}
		});
		App.me.customNavBarSize2(navView);
	}

	//去掉签到详情对话框的不再提示的勾选框
	public void clearSignPreference() {
		// Removing the flag lets the sign-in detail dialog show again.
		App.me.mSharedPreferences.edit().remove("CARD_ACTIVITY_DETAIL").commit();
	}

	@Subscribe
	public void onCitySelected(OnCitySelectedEvent event) {
		Area.City cit = event.city;
		// A city with the same name as curCity is ignored; any other city updates both App.me city
		// fields, the label and the stored preference, then reloads with a loading dialog.
		if (null != curCity && TextUtils.equals(curCity.name, cit.name)) {//当前选择与用户选择一致
			return;
		}else {
			this.cityLabel.setText(cit.name);
			App.me.select_city = cit;
			App.me.Loc_City = cit;
			curCity=cit;
			SharedPreferences.Editor editor=App.me.mSharedPreferences.edit();
			editor.putString("location_city2", new Gson().toJson(curCity));
			editor.commit();
			refresh(true);
			loadMoreJingpin(false,false);
		}
	}

	@Override
	public void onAttach(View v) {
		super.onAttach(v);
		// Registration lasts until onDetach, so city events only reach an attached controller.
		BusProvider.getInstance().register(this);
	}

	@Override
	public void onDetach(View v) {
		super.onDetach(v);
		BusProvider.getInstance().unregister(this);
		// Volley delivers no callbacks for cancelled requests, so late responses cannot touch a
		// detached view.
		App.me.mRequestQueue.cancelAll(TAG);
	}
	//获取最新的网络数据，根据网络请求的情况，来调用update方法进行更新。
	private void refresh(boolean showProgressBar) {
		Type type = new TypeToken<HomeRequest.HomeDataModel>() {}.getType();
		HomeRequest.Params params = new HomeRequest.Params();
		// The city id comes from curCity when it has one; otherwise curCity is rebuilt from the
		// stored JSON, where the "{}" default yields a City whose fields are all unset.
		if (curCity != null && !TextUtils.isEmpty(curCity.id)) {
			params.city=curCity.id;
		}else if(App.me.mSharedPreferences.getString("location_city2", "{}")!=null){
			curCity=new Gson().fromJson(App.me.mSharedPreferences.getString("location_city2", "{}"), Area.City.class);
			params.city=curCity.id;
		}
		params.earth_lat = App.me.earth_lat;
		params.earth_lng = App.me.earth_lnt;
		Log.i("home_debug","经度："+params.earth_lat);

		if (showProgressBar) {
			DialogToast.showLoading(mContext);
		}
		Request req = RequestFactory.instance().getObjectRequest(HomeRequest.getUrl(), params, new ObjectResonseListener<HomeRequest.HomeDataModel>(type) {
			@Override
			public void onReceiveResponseModel(HomeRequest.HomeDataModel homeDataModel) {
				// A null model shows the empty view and leaves the header as it was.
				if(homeDataModel == null) {
					//请求返回homedata为空。
					refreshableListView.enableEmptyView(true);

				} else {
					//请求homedata成功，调用update方法来进行更新。
					update(homeDataModel);
				}
			}

			@Override
			public void onRequestFailed(VolleyError error) {
				// On failure the empty view and a toast appear, then the cached model, if any, is
				// shown through update(), which writes it back to the cache.
				Log.w(TAG, ""+error.getMessage());
				//请求homedata返回失败。
				refreshableListView.enableEmptyView(true);
				Toast.makeText(getView().getContext(),"首页数据请求失败",Toast.LENGTH_SHORT).show();
				String cacheJson = App.me.mSharedPreferences.getString(KEY_HOME_DATA_CACHE, null);
				//就去找缓存的模型。
				if(!TextUtils.isEmpty(cacheJson)) {
					Gson g = new Gson();
					HomeRequest.HomeDataModel cachedHomeData = g.fromJson(cacheJson, HomeRequest.HomeDataModel.class);
					update(cachedHomeData);
				}
			}

			@Override
			public void onRequestFinished() {
				// Runs after either outcome, stopping the pull indicator and dismissing the
				// loading dialog even when none was shown.
				super.onRequestFinished();
				refreshableListView.finishRefreshing();
				DialogToast.dismiss();
			}
		});
		req.setTag(TAG);
		App.me.mRequestQueue.add(req);
	}
	//网络请求，下拉刷新数据。
	private void loadMoreJingpin(boolean showLoading, final boolean loadMore) {
		final BoutiqueList.Params params = new BoutiqueList.Params();

		// curCity must be non-null here, since its id is read before any check.
		System.out.println("curCity:"+curCity.id);
		if (curCity.id != null && !TextUtils.isEmpty(curCity.id)) {
			params.city = curCity.id;
		}else { // 默认为杭州市
			App.me.select_city.id="1476084112357362988eba11e682992c56dcba85b9";
			App.me.Loc_City.id=App.me.select_city.id;
			App.me.select_city.name="杭州市";
			App.me.Loc_City.name="杭州市";
			params.city = App.me.select_city.id;
				}
		if(loadMore){
			// With no more pages, the message is shown and the load indicator stops without a
			// request.
			if(!hasMore){
				DialogToast.showNoMoreMsg(mContext);
				refreshableListView.finishLoading();
				return;
			}
			// The next page is requested, and curActListPage advances only when that page arrives,
			// so a failed load-more asks for the same page again on the following pull.
			params.page = curActListPage + 1;
		}else{
			curActListPage = 1;
			hasMore = true;
			params.page = 1;
		}

		Type type = new TypeToken<BoutiqueList.ResponseModel>() {}.getType();
		if(showLoading)
			DialogToast.showLoading(mContext);
		Request req = RequestFactory.instance().getObjectRequest(BoutiqueList.getUrl(), params, new ObjectResonseListener<BoutiqueList.ResponseModel>(type) {
			@Override
			public void onReceiveResponseModel(BoutiqueList.ResponseModel model) {
				// A failed status shows the server message; only a first-page load clears the
				// list, so load-more keeps the rows already shown.
				if(model == null || !model.status) {
					String s = model == null ? "获取列表失败": model.message;
					DialogToast.showToastShort(mContext, s);
					if(!loadMore)
						activitiesAdapter.setList(new ArrayList());
					return;
				}
				// Assumes ten rows per page: with totoalcount 25, page 2 gives 25 <= 20, false, so
				// more remain; page 3 gives 25 <= 30, so hasMore turns false.
				if (model.data==null ||model.totoalcount<=params.page*10)
					hasMore=false;
				if(loadMore) {
					curActListPage = params.page;
					activitiesAdapter.addList(model.data);
				} else
					activitiesAdapter.setList(model.data);
			}

			@Override
			public void onRequestFailed(VolleyError error) {
				error.printStackTrace();
				Toast.makeText(App.me, "网络请求失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onRequestFinished() {
				super.onRequestFinished();
				// Both indicators are stopped because one method serves pull-down and drag-up.
				refreshableListView.finishRefreshing();
				refreshableListView.finishLoading();
			}
		});
		req.setTag(TAG);
		App.me.mRequestQueue.add(req);
	}

	// 首页数据更新，使用的是homedata。
	private void update(final HomeRequest.HomeDataModel homeDataModel) {
		this.homeData = homeDataModel;
		if(homeDataModel == null)
			return;


		// Both updateAdBanner and updatePictureBanner set this layout's visibility; the picture
		// call runs last, so its list alone decides whether the area shows.
		llAdvert.setVisibility(View.GONE);
		App.mAppIntroUrl = homeDataModel.appIntroducActionUrl;
		App.mRegisterInroUrl = homeDataModel.regIntroduceActionUrl;
		updateTabBanner(homeDataModel.navList);
		updateHead(homeDataModel.cityInfo);
		updateAdBanner(homeDataModel.adBanner);
		updatePictureBanner(homeDataModel.pictureBanner);
		App.me.mExecutor.submit(new Runnable() {
			@Override
			public void run() {
				Gson g = new Gson();
				String cacheData = g.toJson(homeDataModel);
				App.me.mSharedPreferences.edit().putString(KEY_HOME_DATA_CACHE, cacheData).commit();
			}
		});
	}

	private void updateHead(HomeRequest.HomeDataModel.CityInfo cityInfo) {
		// llNum is null until customNavBar has run; customNavBar then calls this again with the
		// stored data.
		if(null != cityInfo && null != llNum) {
			SharedPreferences.Editor editor=App.me.mSharedPreferences.edit();
			// Saving the picture URL lets the next customNavBar call set the background before any
			// new data arrives.
			editor.putString("location_city_bg", cityInfo.picture);
			editor.commit();
			new GetImageTask(mContext,cityInfo.picture).execute();
			llNum.removeAllViews();
			if (!TextUtils.isEmpty(cityInfo.zyz_amount)) {
				// One 18dp square box per character, with a 3dp right margin: "1203" gives four
				// boxes holding 1, 2, 0 and 3.
				for (int i = 0; i < cityInfo.zyz_amount.length(); i++) {
					TextView tvNum = new TextView(mContext);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UiCommon.INSTANCE.convertDip2Pixel(18), UiCommon.INSTANCE.convertDip2Pixel(18));
					params.setMargins(0, 0, UiCommon.INSTANCE.convertDip2Pixel(3), 0);
					tvNum.setLayoutParams(params);
					tvNum.setText(cityInfo.zyz_amount.substring(i, i + 1));
					tvNum.setTextAppearance(mContext, R.style.TextAppear_Theme_f_14);
					tvNum.setGravity(Gravity.CENTER);
					tvNum.setBackgroundResource(R.drawable.shape_line_green2);
					tvNum.setPadding(0, 0, 0, UiCommon.INSTANCE.convertDip2Pixel(1));
					llNum.addView(tvNum);
				}
			}

		}
	}

	private void updatePictureBanner(List<ArticleList.Data> dataList) {
		flowLayout.removeAllViews();
		if (null == dataList || dataList.size() <= 0) {
			llAdvert.setVisibility(View.GONE);
		}else {
			for (int i = 0; i < dataList.size(); i++) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.image_ad_item, null);
				NetworkImageView ivAd = (NetworkImageView) view.findViewById(R.id.ivAd);
				// When UiCommon.widthPixels equals 320 it is replaced by the display width read
				// from the activity window.
				if (UiCommon.widthPixels==320) {
					 DisplayMetrics dm = new DisplayMetrics(); 
					 ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm); 
					 UiCommon.widthPixels = dm.widthPixels;
				}
				// Each item is half the width minus one pixel: 1080 px gives 539 px, so two items
				// fit side by side.
				view.setLayoutParams(new ViewGroup.LayoutParams((int)(UiCommon.widthPixels/2.0-1), ViewGroup.LayoutParams.MATCH_PARENT));
				ivAd.setScaleType(ImageView.ScaleType.FIT_XY);
				ivAd.setImageUrl(dataList.get(i).thumb, SimpleImageLoader.getImageLoader());
				ivAd.setDefaultImageResId(R.mipmap.placehold_bg);
				ivAd.setErrorImageResId(R.mipmap.placehold_bg);
				// A final copy is needed for the click listener to capture this row's data.
				final ArticleList.Data model = dataList.get(i);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The click copies the article fields into a CustomBean and lets
						// UiCommon.doTurnActivity pick the destination.
						CustomBean customBean = new CustomBean();
						customBean.url = model.url;
						customBean.url_param = model.url_param;
						customBean.icon = model.thumb;
						customBean.title = model.title;
						
						UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
					}
				});
				flowLayout.addView(view);
			}
			llAdvert.setVisibility(View.VISIBLE);
		}
	}

	private void updateTabBanner(List<CustomBean> dataList) {
		// An empty or missing nav list hides the whole tab frame.
		if(null == dataList || dataList.size()<=0) {
			flTab.setVisibility(View.GONE);
		}else {
			// A new adapter is set on every update instead of refreshing the old one, and the
			// indicator count is reset to match.
			bannerTabAdapter = new BannerTabAdapter(mContext);
			infoViewPager.setAdapter(bannerTabAdapter);
			bannerTabAdapter.setDataList(dataList);
			info_viewpager_indicator.setItemCount(bannerTabAdapter.getCount());
			flTab.setVisibility(View.VISIBLE);
		}
	}

	private void updateAdBanner(List<ArticleList.Data> dataList) {
		if(null == dataList || dataList.size()<=0) {
			llAdvert.setVisibility(View.GONE);
		}else {
			// The banner adapter is reused and only its data list is replaced.
			bannerAdapter.setDataList(dataList);
			indicator.setItemCount(bannerAdapter.getCount());
			llAdvert.setVisibility(View.VISIBLE);
		}
	}

	private void updateSuggestGroup(List<HomeRequest.HomeDataModel.GroupSuggest> gs) {
		// Only the first suggestion is shown; a null or empty list leaves the previous title and
		// icon in place.
		if(gs != null && gs.size() > 0) {
			HomeRequest.HomeDataModel.GroupSuggest group = gs.get(0);
			suggestedGroupName.setText(group.title);
			suggestedGroupIcon.setImageUrl(group.thumb, SimpleImageLoader.getImageLoader());
		}
	}

	/**
	 * 更新背景图片
	 */
	class GetImageTask extends LoadingDialog<Void, Bitmap> {
		private String url="";
		public GetImageTask(Context activity,String url) {
			super(activity, false,true);
			this.url=url;
		}

		@Override
		public Bitmap doInBackground(Void... params) {
			// Fetches the bitmap off the main thread; doStuffWithResult then sets it as the nav
			// bar background, so navView must already be set by customNavBar.
			return  UiCommon.INSTANCE.getPic(HomeViewController.this.mContext, url);
		}

		@Override
		public void doStuffWithResult(Bitmap result) {
				navView.setBackground(new BitmapDrawable(HomeViewController.this.mContext.getResources(), result));
		}
	}
}
