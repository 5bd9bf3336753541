/*
 * Shows the same mall banner as the tabbed variant, above a pull-to-refresh grid of goods that
 * loads page by page. onCreate sets up the banner and the grid, then loads the banner and the
 * first page with a loading dialog. Pulling down reloads page 1 and replaces the grid. Dragging up
 * requests the next page and appends it. curPage tracks the last page requested, and failures roll
 * it back. Tapping a cell opens GoodsDetailActivity with that item's goods id. Every request is
 * tagged with TAG, and all of them are cancelled in onDestroy.
 */
package com.zentevex.october.pages.market;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.adapter.GoodsAdapter;
import com.zentevex.october.pages.main.home.BannerAdapter;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.article.ArticleList;
import com.zentevex.october.request.mall.GoodsList;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.BannerIndicator;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.pull2refreshlistcontainer.RefreshableGridView;

import java.util.List;

public class MallActivity2 extends Activity {
    private final static String TAG = ActHoursActivity.class.getSimpleName();

    ViewPager bannerViewPager;
    BannerIndicator indicator;

    GoodsAdapter adapter;
    RefreshableGridView refreshableGridView;
    BannerAdapter bannerAdapter = new BannerAdapter(this);
    /**
     * The page number last requested. loadData advances it before a load-more request and moves it
     * back when that page fails or returns status false, so the next drag asks for the same page
     * again.
     */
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
        // The count reflects only the adapter's initial contents. updateAdBanner sets it again
        // after the banner request succeeds.
        indicator.setItemCount(bannerAdapter.getCount());
        bannerViewPager.setAdapter(bannerAdapter);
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

        refreshableGridView = (RefreshableGridView) findViewById(R.id.refreshable_view);
        adapter = new GoodsAdapter();
        // The adapter is given the inner GridView and is also set as that grid's adapter, so both
        // refer to the same view.
        adapter.setGridView(refreshableGridView.getGridView());
        refreshableGridView.getGridView().setAdapter(adapter);
        refreshableGridView.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View x, int position, long l) {
                // The position comes from the inner GridView and is used to look up the tapped
                // item in the adapter.
                GoodsList.Item item = adapter.getItem(position);
                String goodid = item.goodsid;
                GoodsDetailActivity.go(MallActivity2.this, goodid);
            }
        });
        refreshableGridView.setOnRefreshListener(new RefreshableGridView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableGridView view) {
                // A pull-down reloads from page 1 without the loading dialog, because the grid
                // shows its own refresh indicator.
                loadData(false, false);
            }
        }, TAG);
        refreshableGridView.setOnLoadListener(new RefreshableGridView.Drag2LoadListener() {
            @Override
            public void load(RefreshableGridView view) {
                // A drag-up appends the next page, again relying on the grid's own indicator
                // instead of the dialog.
                loadData(false, true);
            }
        });

        loadBanner();

        // The initial load shows the loading dialog and resets paging to page 1.
        loadData(true, false);
    }

    @Override
    protected void onDestroy() {
        // Cancelling every request tagged TAG means Volley delivers no further callbacks from them
        // after this activity is destroyed.
        App.me.mRequestQueue.cancelAll(TAG);
        super.onDestroy();
    }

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
     * Posts an ArticleList request for category 2. Only a non-null model with status true updates
     * the banner. Failures are ignored.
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
     * Replaces the banner data and keeps the dot indicator's count equal to the banner's page
     * count.
     */
    private void updateAdBanner(List<ArticleList.Data> dataList) {
        bannerAdapter.setDataList(dataList);
        indicator.setItemCount(bannerAdapter.getCount());
    }

    // showLoading: show the loading dialog
    // loadMore: request the next page instead of the first one
    private void loadData(boolean showLoading, boolean loadMore) {
        GoodsList.Params params = new GoodsList.Params();

        // Example: after the first load curPage is 1. Two drags request pages 2 and 3. If page 3
        // comes back with status false, curPage returns to 2, and the next drag asks for page 3
        // again.
        if (loadMore) {
            // Pre-increment, so the request carries the new page and the field already holds it
            // when the callbacks run.
            params.page = ++curPage;
        } else {
            params.page = 1;
            // A refresh restarts paging, so the next load-more asks for page 2.
            curPage = 1;
        }
        if (showLoading)
            DialogToast.showLoadingDialog(this);

        Request req = RequestFactory.instance().getPostRequest(GoodsList.getUrl(), params,
                new ObjectResonseListener<GoodsList.ResponseModel>(GoodsList.ResponseModel.class) {
                    @Override
                    public void onReceiveResponseModel(GoodsList.ResponseModel model) {
                        // A null model only shows a toast. The grid keeps its current items.
                        if (model == null) {
                            String tip = "获取列表失败";
                            DialogToast.showToastShort(MallActivity2.this, tip);
                        } else {
                            // Status false is read in two ways. On a first load or refresh it is
                            // an error, so the server message is shown and the grid is emptied. On
                            // load-more it means no more pages.
                            if (!model.status) {
                                if (!loadMore) {
                                    String tip = model == null ? "获取列表失败" : model.message;
                                    DialogToast.showToastShort(MallActivity2.this, tip);
                                    adapter.clear();
                                } else {
                                    DialogToast.showToastShort(MallActivity2.this, "没有更多了");
                                    curPage--;
                                }
                            } else {
                                // A refresh replaces the grid; load-more appends its page.
                                if (!loadMore) {
                                    adapter.clear();
                                }
                                // On success with status true, a refresh has just cleared the
                                // grid, so this fills it. A load-more keeps the existing items and
                                // appends the new page.
                                adapter.addDataList(model.data);
                            }
                        }
                    }

                    @Override
                    public void onRequestFailed(VolleyError volleyError) {
                        // A network failure on load-more rolls the page counter back.
                        if (loadMore) {
                            curPage--;
                        }
                        DialogToast.showToastShort(MallActivity2.this, "网络请求失败");
                    }

                    @Override
                    public void onRequestFinished() {
                        // Stops both the refresh and the load-more indicators and dismisses the
                        // loading dialog, whichever gesture or call started this request.
                        super.onRequestFinished();
                        refreshableGridView.finishRefreshing();
                        refreshableGridView.finishLoading();
                        DialogToast.dialogdismiss();
                    }
                });
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }

}
