/*
 * Tabbed news page. onCreate finds the pager and the tab strip, then getCategory fetches the
 * categories for the selected city. On success it builds one pager page per category and links the
 * tabs to them.
 */
package com.zentevex.october.activity.home;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.ExFragmentActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.CommonwealHorizonsAdapter;
import com.zentevex.october.bean.NewsCategoryBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.PublicHeader;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 公益视界（益视角）：按文章分类分页显示公益资讯
 */
public class CommonwealHorizonsActivity extends ExFragmentActivity {

	/**
	 * Kept as fields because the asynchronous callback fills them after onCreate has returned.
	 */
	private ViewPager viewPager;
	private TabLayout tabLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_activity_tabs);
		PublicHeader publicHeader = (PublicHeader) findViewById(R.id.public_header);
		publicHeader.getTitleView().setText("公益视界");
		publicHeader.getTitleView().setTextColor(Color.parseColor("#333333"));
		publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
		publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		// Called after the views are found, because its callback uses them.
		getCategory();
	}

	/**
	 * 取文章分类，每个分类一页
	 */
	private void getCategory() {
		DialogToast.showLoadingDialog(this);
		HashMap<String, String> params = new HashMap<>();
		// When no city is selected, an empty city id is sent.
		params.put("city", App.me.select_city == null ? "" : App.me.select_city.id);
		OkGo.<String>post(App.BASE_WEB_URL.concat(getResources().getString(R.string.benefit_news_category)))
				.tag(this)
				.params(ZyhHttp.getPostRequest(params))
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						DialogToast.dialogdismiss();
						NewsCategoryBean bean = new Gson().fromJson(s, NewsCategoryBean.class);
						// Needs both a true status and non-null data. Otherwise the server message
						// is shown and the pager gets no adapter, so no tabs appear.
						if (bean.isStatus() && bean.getData() != null) {
							viewPager.setAdapter(new CommonwealHorizonsAdapter(getSupportFragmentManager(), bean.getData()));
							// Must follow setAdapter, because setupWithViewPager builds the tabs
							// from the adapter's current pages.
							tabLayout.setupWithViewPager(viewPager);
						} else {
							DialogToast.showFailureToastShort(bean.getMessage());
						}
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						// On a network error only the dialog is closed, and the page stays empty.
						DialogToast.dialogdismiss();
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Cancels the tagged category request so its callback cannot reach the views of a
		// destroyed page.
		OkGo.getInstance().cancelTag(this);
		super.onDestroy();
	}
}
