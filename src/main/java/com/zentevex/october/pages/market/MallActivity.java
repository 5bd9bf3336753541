/*
 * Shows the points mall screen, with an advert banner at the top and a tabbed pager of goods
 * fragments below it. onCreate wires the banner pager to its dot indicator, then starts two Volley
 * POST requests on the shared App.me.mRequestQueue, both tagged with TAG. One request fills the
 * banner with articles of category 2. The other fetches the goods categories into `tabs`. Only
 * after that second request succeeds is the tab adapter attached to the pager and bound to the tab
 * indicator, because the adapter reads `tabs` for its count, its titles and each fragment's
 * argument.
 */
package com.zentevex.october.pages.market;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.viewpagerindicator.TabPageIndicator;
import com.zentevex.october.App;
import com.zentevex.october.ExFragmentActivity;
import com.zentevex.october.R;
import com.zentevex.october.fragments.GoodsFragment;
import com.zentevex.october.pages.main.home.BannerAdapter;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RankCategoryRequest;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.article.ArticleList;
import com.zentevex.october.view.BannerIndicator;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.october.view.NoScrollViewPager;

import java.lang.reflect.Type;
import java.util.List;

public class MallActivity extends ExFragmentActivity {
    private final static String TAG = ActHoursActivity.class.getSimpleName();
    /**
     * Goods categories from the server. The list is null until loadRankCategoryData succeeds, so
     * TabPageIndicatorAdapter must not be attached to a pager before then.
     */
    private List<RankCategoryRequest.Data> tabs;

    ViewPager bannerViewPager;
    BannerIndicator indicator;
    TabPageIndicator tabIndicator;

    NoScrollViewPager pager;
    FragmentPagerAdapter adapter;

    /**
     * Created during field initialisation with this activity as its context. The banner pages come
     * from this adapter, which starts with whatever BannerAdapter holds before any data is set.
     */
    BannerAdapter bannerAdapter = new BannerAdapter(this);
    int curPage = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall);

        CustomNavView customNav = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(customNav);
        customNavBar(customNav);
        bannerViewPager = (ViewPager) findViewById(R.id.ad_banner_viewpager);
        indicator = (BannerIndicator) findViewById(R.id.viewpager_indicator);

        bannerViewPager.setAdapter(bannerAdapter);
        // This count only covers the adapter's initial contents. updateAdBanner sets it again once
        // the articles arrive.
        indicator.setItemCount(bannerAdapter.getCount());
        bannerViewPager.setAdapter(bannerAdapter);
        // Only the scroll position and offset are forwarded, so the dots follow the finger during
        // a swipe. Selection and scroll-state changes need no handling here.
        bannerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                indicator.onPageScrolled(i, v);
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        bannerViewPager.setCurrentItem(0);

        // Built now but not attached to any pager yet; see loadRankCategoryData for when it is
        // attached.
        adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());

        pager = (NoScrollViewPager) findViewById(R.id.pager);
        tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int index) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Both loads run independently and may finish in either order, because the banner and the
        // tabs update separate views.
        loadBanner();

        loadRankCategoryData();
    }

    /**
     * Clears the shared navigation bar, gives it a back icon that finishes this activity, and sets
     * the screen title.
     */
    private void customNavBar(CustomNavView customNav) {
        customNav.reset();
        customNav.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        customNav.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        customNav.getTitleView().setText("益币商城");
    }

    /**
     * Posts an ArticleList request for category 2. A non-null model with status true hands its
     * data list to updateAdBanner. A null model, status false or a network failure leaves the
     * banner unchanged.
     */
    private void loadBanner() {

        ArticleList.Params params = new ArticleList.Params();
        params.cid = 2;
        Request req = RequestFactory.instance().getPostRequest(ArticleList.getUrl(), params, new ObjectResonseListener<ArticleList.ResponseModel>(ArticleList.ResponseModel.class) {
            @Override
            public void onReceiveResponseModel(ArticleList.ResponseModel model) {
                if (model != null) {
                    if (model.status) {
                        updateAdBanner(model.data);
                    }
                }
            }

            @Override
            public void onRequestFailed(VolleyError volleyError) {
            }
        });
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }

    /**
     * Fetches the goods categories. A TypeToken supplies the response type as a Type instead of a
     * Class. On status true the categories become the tabs. On status false the server's message
     * is shown as a short toast. A network failure prints the stack trace and shows a long toast.
     * A null model does nothing.
     */
    private void loadRankCategoryData() {

        RankCategoryRequest.Params params = new RankCategoryRequest.Params();
        Type modelType = new TypeToken<RankCategoryRequest.ResponseModel>() {
        }.getType();
        Request req = RequestFactory.instance().getPostRequest(RankCategoryRequest.getGoodsCategory(), params, new ObjectResonseListener<RankCategoryRequest.ResponseModel>(modelType) {
            @Override
            public void onReceiveResponseModel(RankCategoryRequest.ResponseModel model) {
                if (model != null) {
                    if (model.status) {
                        tabs = model.data;
                        // The adapter must be set before this point, since the adapter's getCount
                        // reads tabs. TabPageIndicator.setViewPager needs the pager to already
                        // have an adapter, and it builds one tab per category from getPageTitle.
                        pager.setAdapter(adapter);
                        tabIndicator.setViewPager(pager);
                    } else {
                        Toast.makeText(MallActivity.this, model.message, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onRequestFailed(VolleyError volleyError) {
                volleyError.printStackTrace();
                Toast.makeText(MallActivity.this, "网络请求失败，请检查网络是否正常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
            }
        });
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }

    /**
     * Replaces the banner's data and resizes the dot indicator to match, so the dot count equals
     * the number of banner pages.
     */
    private void updateAdBanner(List<ArticleList.Data> dataList) {
        bannerAdapter.setDataList(dataList);
        indicator.setItemCount(bannerAdapter.getCount());
    }

    /**
     * Maps each pager position to tabs.get(position). FragmentPagerAdapter keeps the fragments it
     * creates in the FragmentManager, so getItem runs only when no fragment exists yet for a
     * position.
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new GoodsFragment();
            Bundle bundle = new Bundle();
            // Each GoodsFragment gets its whole category object under the key "data".
            // putSerializable requires RankCategoryRequest.Data to be Serializable.
            bundle.putSerializable("data", tabs.get(position));
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).name;
        }

        @Override
        public int getCount() {
            // The number of tabs equals the number of categories returned by the server.
            return tabs.size();
        }
    }

}
