/*
 * Shows the love ranking screen: a TabPageIndicator over a NoScrollViewPager whose tabs are
 * ranking categories fetched from the server. initView only inflates the layout. initData finds
 * the pager and indicator through getView() and starts loadRankCategoryData, so it must run after
 * the view is attached. When the category response succeeds, tabs is filled, and only then is
 * TabPageIndicatorAdapter created, giving one PersonRankFragment per category. customNavBar sets
 * the shared navigation bar's title and green background.
 */
package com.zentevex.october.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.viewpagerindicator.TabPageIndicator;
import com.zentevex.october.App;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.RankCategoryBean;
import com.zentevex.october.fragments.PersonRankFragment;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.october.view.NoScrollViewPager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class LoveRankViewController extends BaseFragment implements CustomNavView.ICustomNavBar{

	private static String TAG = LoveRankViewController.class.getName();
	/**
	 * Null until a successful category response. The adapter reads it for its count, its titles
	 * and its page arguments, so the adapter must not be created before tabs is set.
	 */
	private List<RankCategoryBean.DataBean> tabs;
    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_love_rank, null);

        return view;
    }

    
    
    
	@Override
	public void initData() {
		View v=getView();
		
		pager = (NoScrollViewPager) v.findViewById(R.id.pager);
		indicator = (TabPageIndicator) v.findViewById(R.id.indicator);
		
		
		
		 indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		   {
		 
		    @Override
		    public void onPageSelected(int position)
		    {
		     
		    }
		 
		    @Override
		    public void onPageScrolled(int position, float positionOffset,
		      int positionOffsetPixels)
		    {
		 
		    }
		 
		    @Override
		    public void onPageScrollStateChanged(int state)
		    {
		 
		    }
		   });

		loadRankCategoryData();
	
	}
	
	
	@Override
	public void customNavBar(CustomNavView navView) {
		App.me.customNavBarSize(navView);
		navView.reset();
		navView.getTitleView().setText("爱心榜");
	    navView.setBackgroundColor(mContext.getResources().getColor(R.color.green));
		
	}

	/**
	 * 获取爱心榜分类
	 */
	private void loadRankCategoryData() {
		Gson gson = new Gson();
	     // The stored city is JSON under "location_city2". The "{}" default parses to a City with
	     // no fields set, so its id is empty and the else branch runs.
	     curCity = gson.fromJson(App.me.mSharedPreferences.getString("location_city2", "{}"), Area.City.class);

	        HashMap<String, String> params = new HashMap<String, String>();
	        if(curCity != null && !TextUtils.isEmpty(curCity.id)){
	            params.put("city", curCity.id);
	        }else{
	        	// getString is given a non-null default, so this branch re-parses the same stored
	        	// JSON and puts its id into the city parameter, whatever that id holds.
	        	if(App.me.mSharedPreferences.getString("location_city2", "{}")!=null){
	        		
	        		
	        		curCity = gson.fromJson(App.me.mSharedPreferences.getString("location_city2", "{}"), Area.City.class);
	        		params.put("city", curCity.id);
	        		
	        	} 
	        }

		// The getView() checks below stop the callback from building tabs or showing a toast once
		// the view is gone.
		PostRequest request = OkGo.post(App.BASE_WEB_URL
				+ App.me.getResources().getString(R.string.ranking_category));
		request.params(ZyhHttp.getPostRequest(params)).execute(
				new StringCallback() {

					@Override
					public void onSuccess(String s, Call call, Response response) {
						Gson gson = new Gson();
						if (s != null) {
							RankCategoryBean model = gson.fromJson(
									s, RankCategoryBean.class);

							// Tabs exist only after a successful response that finds the view;
							// until then adapter is unset and the pager is empty.
							if (model != null && model.isStatus() && getView() != null) {
								
								tabs = model.getData();
								    // Tabs are built from this fragment's child fragment manager.
								    adapter = new TabPageIndicatorAdapter(getChildFragmentManager());
								    pager.setAdapter(adapter);
								    // Linking the indicator to the pager at position 0 makes it
								    // read the adapter's page titles and select the first
								    // category.
								    indicator.setViewPager(pager, 0);
								    
								
								
							}else if (model != null && getView() != null){
								// A response whose status is false shows the server's message; a
								// body that Gson maps to null shows nothing.
								Toast.makeText(getView().getContext(), model.getMessage(), Toast.LENGTH_SHORT).show();
							}

						}
					}

					@Override
					public void upProgress(long currentSize, long totalSize,
							float progress, long networkSpeed) {

					}

					@Override
					public void onError(Call call, Response response,
							Exception e) {
						super.onError(call, response, e);
						// A network failure only dismisses the progress dialog: no tabs are built
						// and no message is shown.
						DialogToast.dialogdismiss();


					}
				});

	}

	 private Area.City curCity;
	 FragmentPagerAdapter adapter;
	 TabPageIndicator indicator;
	    NoScrollViewPager pager;
	
	
	 /**
	  * getItem builds a new PersonRankFragment each time it is called and passes that category's
	  * DataBean as the Serializable "data" argument. FragmentPagerAdapter calls it only when the
	  * child fragment manager holds no fragment for that position.
	  */
	 class TabPageIndicatorAdapter extends FragmentPagerAdapter {

	        public TabPageIndicatorAdapter(FragmentManager fm) {
	            super(fm);

	        }

	        @Override
	        public Fragment getItem(int position) {
	            Fragment fragment = new PersonRankFragment();

	            Bundle args = new Bundle();

	            args.putSerializable("data", tabs.get(position));
	            fragment.setArguments(args);

	            return fragment;
	        }

	    

			@Override
			public CharSequence getPageTitle(int position) {
	        	// Tab labels are each category's name, in the order the server returned the
	        	// categories.
	        	return tabs.get(position).getName();
			}

			@Override
	        public int getCount() {
	            return tabs.size();
	        }
	    }
	


}
