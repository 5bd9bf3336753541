/*
 * Search results in three tabs. onCreate reads the query and the starting tab from the Intent and
 * builds a pager with one page per title. It keeps type in step with the visible page, so the
 * history screen reopens on the same tab.
 */
package com.zentevex.october.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zentevex.october.ExFragmentActivity;
import com.zentevex.october.R;
import com.zentevex.october.adapter.SearchAdapter;
import com.zentevex.october.pages.search.SearchHisActivity;
import com.zentevex.october.view.PublicHeader;

import java.util.Arrays;
import java.util.List;

/**
 * 搜索结果：活动、文章、组织三页，打开 SearchHisActivity 选定的类型页；点搜索框回到搜索历史页重新搜索
 */
public class SearchActivity extends ExFragmentActivity {

	/** 当前打开的搜索结果页，SearchHisActivity 再次搜索时先关闭它 */
	public static SearchActivity mSearchActivity;

	/**
	 * Tab order matches the type values: 0 activities, 1 articles, 2 organizations.
	 */
	private static final List<String> TITLES = Arrays.asList("活动", "文章", "组织");

	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSearchActivity = this;
		setContentView(R.layout.screens_activity_tabs);
		final String search = getIntent().getStringExtra("search");
		// Defaults to 0, the activities tab.
		type = getIntent().getIntExtra("type", 0);

		PublicHeader publicHeader = (PublicHeader) findViewById(R.id.public_header);
		publicHeader.getTitleView().setText("搜索");
		publicHeader.getTitleView().setTextColor(Color.parseColor("#333333"));
		publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
		publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView tvSearch = (TextView) findViewById(R.id.tvSearch);
		tvSearch.setVisibility(View.VISIBLE);
		tvSearch.setText(search);
		tvSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchActivity.this, SearchHisActivity.class);
				intent.putExtra("type", type);
				startActivity(intent);
			}
		});

		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		// A limit of 3 keeps all three pages alive, so switching tabs does not rebuild them.
		viewPager.setOffscreenPageLimit(TITLES.size());
		// A null query is passed on as an empty string.
		viewPager.setAdapter(new SearchAdapter(getSupportFragmentManager(), TITLES, search == null ? "" : search));
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps type equal to the tab on screen, for the search-box click handler.
				type = position;
			}
		});
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		tabLayout.setupWithViewPager(viewPager);
		// An out-of-range type leaves the pager on its first page.
		if (type >= 0 && type < TITLES.size()) {
			viewPager.setCurrentItem(type);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if it still points here, because a newer search page may already have
		// replaced it.
		if (mSearchActivity == this) {
			mSearchActivity = null;
		}
	}
}
