/*
 * Builds a home page with a city label, a search entry and a tab pager whose titles come from
 * App.tabList. Two static handlers link it to other screens. cityHandler re-reads the selected
 * city, saves it and forwards a message to the recommend and special-area fragments' own handlers.
 * toareaHandler moves the pager to its second page. Both handlers are replaced each time initView
 * runs, so they act on the latest view.
 */
package com.zentevex.october.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.activity.home.HomeFragmentAdapter;
import com.zentevex.october.activity.home.newhome.HomeRecommendFragment;
import com.zentevex.october.activity.home.newhome.HomeSpecialAreaFragment;
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.pages.areafilter.AreaFilterActivity;
import com.zentevex.october.pages.search.SearchHisActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页（index4_index 的 newAppStartup 不为 "1" 时使用）：城市、搜索框和推荐/专区分页，不带 HomeViewController 的城市头图与弹窗广告
 */
public class HomeViewController2 extends BaseFragment {

	/** 城市变化时刷新标题并通知各页；“去专区”时切到第一个专区页 */
	public static Handler cityHandler, toareaHandler;

	private TextView tvCity;
	private ViewPager viewPager;

	@Override
	public View initView() {
		View view = View.inflate(mContext, R.layout.screens_fragment_home2, null);
		tvCity = (TextView) view.findViewById(R.id.tvCity);
		tvCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, AreaFilterActivity.class));
			}
		});
		view.findViewById(R.id.tvSearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, SearchHisActivity.class));
			}
		});

		// 第一页为首页推荐，其后每个服务端 Tab 一个专区页
		List<String> titles = new ArrayList<>();
		for (NewIndexBean.DataEntity.TabListEntity tab : App.tabList) {
			titles.add(tab.getTitle());
		}
		// If App.tabList is empty, the pager still gets one title, so the adapter is never handed
		// an empty list.
		if (titles.isEmpty()) {
			titles.add("首页推荐");
		}
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		viewPager.setAdapter(new HomeFragmentAdapter(getChildFragmentManager(), titles));
		TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
		tabLayout.setupWithViewPager(viewPager);
		// The tab strip shows only with two or more pages; a single page needs no switcher.
		tabLayout.setVisibility(titles.size() > 1 ? View.VISIBLE : View.GONE);

		cityHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				getCity();
			}
		};
		toareaHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The guard skips the switch when the pager has one page, so index 1 is selected
				// only when it exists.
				if (viewPager.getAdapter().getCount() > 1) {
					viewPager.setCurrentItem(1);
				}
			}
		};
		showCity();
		return view;
	}

	private void showCity() {
		// Falls back only when no city name is selected and the located city has a name. The
		// choice is saved under location_city2, so it survives a restart.
		if ((App.me.select_city == null || TextUtils.isEmpty(App.me.select_city.name)) && App.me.Loc_City != null && !TextUtils.isEmpty(App.me.Loc_City.name)) {
			// 没选过城市时用定位城市
			App.me.select_city = App.me.Loc_City;
			SharedPreferences.Editor editor = App.me.mSharedPreferences.edit();
			editor.putString("location_city2", new Gson().toJson(App.me.select_city));
			// commit() writes synchronously on the calling thread, which here is the main thread.
			editor.commit();
		}
		// Shows the fixed default label when neither a selected nor a located city has a name.
		tvCity.setText(App.me.select_city == null || TextUtils.isEmpty(App.me.select_city.name) ? "杭州市" : App.me.select_city.name);
	}

	/**
	 * 选定新城市后刷新标题，推荐页和专区页各自重新加载
	 */
	private void getCity() {
		showCity();
		if (App.me.select_city != null && !TextUtils.isEmpty(App.me.select_city.name)) {
			// Copies the selection into Loc_City too, so both fields name the same city
			// afterwards, and saves it under the same key showCity uses.
			App.me.Loc_City = App.me.select_city;
			SharedPreferences.Editor editor = App.me.mSharedPreferences.edit();
			editor.putString("location_city2", new Gson().toJson(App.me.select_city));
			editor.commit();
		}
		// Each fragment handler is static and stays null until that fragment sets it, hence the
		// checks; message 1 goes to whichever handlers exist.
		if (HomeRecommendFragment.cityHandler != null) {
			HomeRecommendFragment.cityHandler.sendEmptyMessage(1);
		}
		if (HomeSpecialAreaFragment.cityHandler != null) {
			HomeSpecialAreaFragment.cityHandler.sendEmptyMessage(1);
		}
	}
}
