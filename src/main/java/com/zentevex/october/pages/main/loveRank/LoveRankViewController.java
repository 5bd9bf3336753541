/*
 * Builds a tabbed ranking screen whose tabs come from the server. Each time the controller is
 * brought to front it re-reads the stored city from shared preferences, requests the rank
 * categories for that city, and on success stores them in tabs. It then binds a fresh adapter that
 * creates one PersonRankFragment per category, titled with the category name. The tabs list is
 * shared between the response handler and the adapter, and the adapter is only created after tabs
 * is assigned. Requests carry TAG so that onDetach can cancel any still in flight.
 */
package com.zentevex.october.pages.main.loveRank;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.viewpagerindicator.TabPageIndicator;
import com.zentevex.october.App;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.fragments.PersonRankFragment;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RankCategoryRequest;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.october.view.NoScrollViewPager;
import com.zentevex.october.view.ViewController;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class LoveRankViewController extends ViewController implements CustomNavView.ICustomNavBar {
    private static String TAG = LoveRankViewController.class.getName();
    NoScrollViewPager pager;
    TabPageIndicator indicator;
    FragmentPagerAdapter adapter;
    private List<RankCategoryRequest.Data> tabs;
    private Area.City curCity;
    /**
     * Counts the adapters created so far. Each new TabPageIndicatorAdapter takes the next value,
     * and getItemId mixes it into every item id. FragmentPagerAdapter finds existing fragments by
     * a tag built from the item id, so fresh ids stop a new category list from reusing fragments
     * made for the old one.
     */
    private int adapterGeneration;

    public LoveRankViewController(ViewGroup parentView) {
        this(parentView.getContext(), parentView);
    }

    public LoveRankViewController(Context context, ViewGroup parentView) {
        super(context, parentView, R.layout.fragment_love_rank);
        init();
    }

    private void init() {
        View view = getView();
        pager = (NoScrollViewPager) view.findViewById(R.id.pager);
        indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        // All three callbacks are empty, so page changes trigger nothing in this controller.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void customNavBar(CustomNavView mCustomNavView) {
        App.me.customNavBarSize(mCustomNavView);
        mCustomNavView.reset();
        mCustomNavView.getTitleView().setText("爱心榜");
        mCustomNavView.setBackgroundColor(mContext.getResources().getColor(R.color.green));
    }

    @Override
    public void onDetach(View view) {
        super.onDetach(view);
        // Cancels every queued or running request tagged with TAG, so Volley delivers no category
        // response after the view is detached.
        App.me.mRequestQueue.cancelAll(TAG);
    }


    @Override
    public void onAttach(View view) {
        super.onAttach(view);
    }

    private void loadRankCategoryData() {
        RankCategoryRequest.Params params = new RankCategoryRequest.Params();
        // The city comes from curCity when it has a non-empty id. Otherwise it is parsed from the
        // stored JSON. When nothing is stored, the "{}" default parses to a City whose id is null,
        // so params.city is sent as null.
        if (curCity != null && !TextUtils.isEmpty(curCity.id)) {
            params.city = curCity.id;
        } else if (App.me.mSharedPreferences.getString("location_city2", "{}") != null) {
            curCity = new Gson().fromJson(App.me.mSharedPreferences.getString("location_city2", "{}"), Area.City.class);
            params.city = curCity.id;
        }
        Type modetype = new TypeToken<RankCategoryRequest.ResponseModel>() {
        }.getType();
        Request req = RequestFactory.instance().getObjectRequest(RankCategoryRequest.getUrl(), params, new ObjectResonseListener<RankCategoryRequest.ResponseModel>(modetype) {
            @Override
            public void onReceiveResponseModel(RankCategoryRequest.ResponseModel responseModel) {
                // A null model shows no message.
                if (responseModel != null && responseModel.status) {
                    tabs = ((RankCategoryRequest.ResponseModel) responseModel).data;
                    // A new adapter is built per successful response. mContext must be a
                    // MainActivity for the cast to succeed.
                    adapter = new TabPageIndicatorAdapter(((MainActivity) mContext).getSupportFragmentManager());
                    pager.setAdapter(adapter);
                    // Binds the indicator to the pager and selects the first tab, whatever was
                    // selected before the reload.
                    indicator.setViewPager(pager, 0);
                } else if (responseModel != null) {
                    // A response with status false shows the server's message instead of touching
                    // the pager.
                    Toast.makeText(getView().getContext(), responseModel.message, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onRequestFailed(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(getView().getContext(), "网络请求失败，请检查网络是否正常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
            }
        });
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }

    @Override
    public void onViewControllerBringtoFront() {
        super.onViewControllerBringtoFront();
        // The city is refreshed here on every bring-to-front, so a city changed elsewhere in
        // preferences is picked up before the categories are reloaded.
        curCity = new Gson().fromJson(App.me.mSharedPreferences.getString("location_city2", "{}"), Area.City.class);
        loadRankCategoryData();
    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        /**
         * Assigned once at construction from the outer counter, so the first adapter gets
         * generation 1 and the second gets 2.
         */
        private final long generation = ++adapterGeneration;

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public long getItemId(int position) {
            // The generation goes in the high 32 bits and the position in the low bits. For
            // example, generation 2 and position 3 give (2 << 32) | 3 = 8589934595. Positions are
            // non-negative, so the int widens without sign bits spilling into the generation.
            return (generation << 32) | position;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new PersonRankFragment();
            Bundle bundle = new Bundle();
            // The selected category travels to the fragment under the key "data". The cast
            // requires the Data object to be Serializable.
            bundle.putSerializable("data", (Serializable) tabs.get(position));
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).name;
        }

        @Override
        public int getCount() {
            // The page count follows tabs, which is replaced on each successful response together
            // with the adapter.
            return tabs.size();
        }

    }


}
