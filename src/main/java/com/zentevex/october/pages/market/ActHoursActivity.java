/*
 * Shows a paged, pull-to-refresh list for the logged-in user under a header whose number comes
 * from App.me.mPersonInfoCenter.getHours_system(). onCreate moves the layout's header into the
 * list and routes pull-to-refresh and drag-to-load to loadData. loadData posts an Hours request
 * with the stored login id and the page held in curPage. A refresh or the first load replaces the
 * adapter's rows with the reply, and a load-more appends to them. onRequestFinished then stops
 * both list indicators and closes the loading dialog, and go opens the screen only for a logged-in
 * user.
 */
package com.zentevex.october.pages.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.adapter.personal.ActHoursListAdapter;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.personal.Hours;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

public class ActHoursActivity extends Activity {

    /**
     * Set as the tag on each request this screen queues, and also handed to setOnRefreshListener.
     */
    private static final String TAG = ActHoursActivity.class.getSimpleName();

    /**
     * Page number of the last request: 1 after a refresh, raised by one for each load-more, and
     * lowered again when that load-more gets a false status or fails. Example: after pages 1 and 2
     * are loaded, the next load-more asks for 3, and a "no more" reply puts curPage back to 2.
     */
    int curPage = 1;
    RefreshableListView refreshableListView;
    ActHoursListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_hours);
        CustomNavView customNav = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(customNav);
        customNavBar(customNav);

        refreshableListView = (RefreshableListView) findViewById(R.id.refreshable_view);

        // The header is declared in the activity layout, and a view can have only one parent, so
        // it is detached before the list takes it as a header.
        View header = findViewById(R.id.header);
        ((ViewGroup) header.getParent()).removeView(header);
        // A list header needs AbsListView.LayoutParams; building them from the old params keeps
        // the header's width and height.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(header.getLayoutParams());
        header.setLayoutParams(lp);
        refreshableListView.getListView().addHeaderView(header);
        TextView totalNumber = (TextView) header.findViewById(R.id.total_number);
        // The total is read from the cached personal info when onCreate runs, not from the list
        // reply, so a refresh does not update it.
        totalNumber.setText(String.valueOf(App.me.mPersonInfoCenter.getHours_system()));
        TextView tvTile = (TextView) header.findViewById(R.id.total_title);
        tvTile.setText("总时数");


        // Pull-to-refresh reloads page 1 without the modal dialog and replaces the rows.
        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView view) {
                loadData(false, false);
            }
        }, TAG);

        // Dragging past the end asks for the next page and appends it.
        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView view) {
                loadData(false, true);
            }
        });

        adapter = new ActHoursListAdapter();
        refreshableListView.getListView().setAdapter(adapter);
        // Only this first load shows the blocking dialog; refresh and load-more rely on the list's
        // own indicators.
        loadData(true, false);
    }

    /**
     * Builds and queues one Hours request. showLoading only controls the modal dialog, and
     * loadMore chooses between asking for curPage + 1 and appending, or resetting to page 1 and
     * replacing. The listener runs after the reply arrives and may move curPage back.
     */
    private void loadData(boolean showLoading, final boolean loadMore) {
        Hours.Params params = new Hours.Params();
        // The user id is read from shared preferences under KEY_LOGIN_INFO2, and is null when
        // nothing is stored.
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        if (loadMore) {
            // The page counter is advanced before the response arrives; a "no more" reply or a
            // network failure moves it back, so the next load-more asks for the same page again.
            params.page = ++curPage;
        } else {
            // A refresh restarts paging, so the next load-more asks for page 2.
            params.page = curPage = 1;
        }

        if (showLoading) {
            DialogToast.showLoadingDialog(this);
        }
        Request req = RequestFactory.instance().getPostRequest(Hours.getUrl(), params,
                new ObjectResonseListener<Hours.ResponseModel>(Hours.ResponseModel.class) {
                    @Override
                    public void onReceiveResponseModel(Hours.ResponseModel responseModel) {
                        // A null model means no usable reply; only a toast is shown and the rows
                        // are left as they are.
                        if (responseModel == null) {
                            String message = "获取列表失败";
                            DialogToast.showToastShort(ActHoursActivity.this, message);
                        } else {
                            if (!responseModel.status) {
                                // On a refresh, a false status shows the server's message and
                                // empties the adapter, so rows from an earlier load do not stay on
                                // screen.
                                if (!loadMore) {
                                    String msg = (responseModel == null) ? "获取列表失败" : responseModel.message;
                                    DialogToast.showToastShort(ActHoursActivity.this, msg);
                                    // 清除adapter里的数据
                                    adapter.clear();
                                } else {
                                    // On a load-more, a false status is taken as the end of the
                                    // data, and the page counter steps back.
                                    DialogToast.showToastShort(ActHoursActivity.this, "没有更多了");
                                    curPage--;
                                }
                            } else {
                                if (loadMore) {
                                    adapter.addDataList(responseModel.data);
                                } else {
                                    adapter.setDataList(responseModel.data);
                                }
                            }
                        }
                    }

                    @Override
                    public void onRequestFailed(VolleyError error) {
                        // No reply from the server: a toast is shown, and a load-more undoes its
                        // page increment so a retry asks for the same page.
                        DialogToast.showToastShort(ActHoursActivity.this, "网络请求失败");
                        if (loadMore) {
                            curPage--;
                        }
                    }

                    @Override
                    public void onRequestFinished() {
                        // Both indicators are stopped because this listener does not record
                        // whether a refresh or a load-more started the request.
                        super.onRequestFinished();
                        refreshableListView.finishLoading();
                        refreshableListView.finishRefreshing();
                        DialogToast.dialogdismiss();
                    }
                });
        // The tag lets Volley find this screen's requests in App.me.mRequestQueue, for example
        // with cancelAll(TAG).
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }

    /**
     * Resets the shared navigation bar, gives it a back icon whose click finishes this activity,
     * and sets this screen's title.
     */
    private void customNavBar(CustomNavView customNav) {
        customNav.reset();
        customNav.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        customNav.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActHoursActivity.this.finish();
            }
        });
        customNav.getTitleView().setText("公益时数");
    }

    /**
     * Entry point for other screens. A logged-out user is sent to login instead, and this method
     * does not open the list afterwards.
     */
    public static void go(Context context) {
        Intent intent = new Intent(context, ActHoursActivity.class);
        if (!App.me.loginCenter2.isLoggedin()) {
            App.me.loginCenter2.logIn(context);
        } else {
            context.startActivity(intent);
        }

    }
}
