/*
 * Shows a monthly organization ranking as a pull-to-refresh list: the first three entries fill a
 * header with avatars, names and hour totals, and the remaining entries become list rows. initView
 * inflates the layout once, and init wires the header, the adapter and the refresh and load-more
 * listeners, then starts the first load. loadRankCategoryData posts a paged request of 10 entries,
 * using the city stored in shared preferences. On success it either rebuilds the header and rows
 * (refresh) or appends rows (load more). The shared page counter resets to 1 on refresh, advances
 * before each load-more and steps back when that load fails, and onDestroyView cancels requests
 * tagged with this fragment.
 */
package com.zentevex.october.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.home.GroupDetailActivity;
import com.zentevex.october.adapter.RankOrgAdapter;
import com.zentevex.october.bean.GongYiShowBean;
import com.zentevex.october.bean.RankingBean;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.GlideBlurformation;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * //我的--组织排行榜 月
 */
public class OrganMonthFragment extends BaseFragment {
    /**
     * Passed to setOnRefreshListener in init together with the refresh listener.
     */
    private static String TAG = OrganMonthFragment.class.getName();
    private int ordertype = 1;
    private int curPage = 1;
    boolean hasMore = true;
    private Boolean newlyInflated = false;
    /**
     * Page number of the latest request. It is 1 after a refresh, incremented before each
     * load-more request, and decremented again when that request fails or returns a false status,
     * so the next load-more asks for the same page again.
     */
    private int page = 1;
    private RankOrgAdapter adapter;
    private ListView listView;
    private RefreshableListView refreshableListView;
    /**
     * Cached root view, kept across view rebuilds so the header and listeners are set up only once
     * (see initView).
     */
    private View view;

    private ImageView avatar_bg;
    private RoundedImageView avatar_no1;
    private RoundedImageView avatar_no2;
    private RoundedImageView avatar_no3;
    private TextView name_no1;
    private TextView name_no2;
    private TextView name_no3;
    private TextView hours_no1;
    private TextView hours_no2;
    private TextView hours_no3;
    /**
     * Containers of the three header slots. Each refresh resets their visibility and click targets
     * to match the number of entries returned.
     */
    private LinearLayout lin_no1, lin_no2, lin_no3;

    List<GongYiShowBean.DataBean> list = new ArrayList<>();

    @Override
    public View initView() {
        // The root view is inflated once and reused when the fragment's view is rebuilt; newlyInflated is
        // true only on the call that inflated it.
        if (view == null) {
            view = View.inflate(mContext, R.layout.fragments_ranking, null);
            newlyInflated = true;
        } else {
            newlyInflated = false;
        }
        // A View can have only one parent, and the cached view may still be attached to the
        // container of an earlier creation. Adding it again while attached would make the
        // framework throw IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        // init runs only for a fresh inflate, so a reused view does not get a second header or a
        // second set of listeners on the same ListView.
        if (newlyInflated) {
            init(view);
        }
        return view;
    }

    /**
     * Finds the list inside the refresh container, builds the ranking header, attaches the adapter
     * and the two pull listeners, and then issues the first request. It must run only once per
     * inflated root view.
     */
    private void init(View rootView) {
        refreshableListView = (RefreshableListView) rootView.findViewById(R.id.refreshable_view);

        listView = refreshableListView.getListView();

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated against listView with attachToRoot false, so its layout params resolve for the
        // ListView without the view being added; addHeaderView below adds it.
        View topView = inflater.inflate(R.layout.organ_rank_header, listView, false);

        avatar_bg = (ImageView) topView.findViewById(R.id.avatar_bg);
        avatar_no1 = topView.findViewById(R.id.avatar_no1);
        avatar_no2 = topView.findViewById(R.id.avatar_no2);
        avatar_no3 = topView.findViewById(R.id.avatar_no3);
        name_no1 = topView.findViewById(R.id.name_no1);
        name_no2 = topView.findViewById(R.id.name_no2);
        name_no3 = topView.findViewById(R.id.name_no3);
        hours_no1 = topView.findViewById(R.id.hours_no1);
        hours_no2 = topView.findViewById(R.id.hours_no2);
        hours_no3 = topView.findViewById(R.id.hours_no3);
        lin_no1 = topView.findViewById(R.id.lin_no1);
        lin_no2 = topView.findViewById(R.id.lin_no2);
        lin_no3 = topView.findViewById(R.id.lin_no3);

        listView.setDividerHeight(0);
        // The header is added before setAdapter, as older platform versions require, and it takes
        // list position 0, so row positions are shifted by one.
        listView.addHeaderView(topView);
        adapter = new RankOrgAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        city = App.me.select_city;

        // set the OnRefreshListener,if you don't need refresh action,you can ignore this.
        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView v) {

                // Pull-to-refresh reloads page 1 and rebuilds both the header and the rows.
                loadRankCategoryData(false);

            }
        }, TAG);

        // set the Drag2LoadListener if you want to implement the drag 2 load
        // more action.
        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView refreshableListView) {
                // Dragging to the bottom requests the next page and appends its entries as rows.
                loadRankCategoryData(true);
            }
        });
        // The first load runs as a refresh, so it shows the loading dialog and fills the header.
        loadRankCategoryData(false);

        refreshableListView.setEmptyMessage("暂未找到爱心排名");
    }

    Area.City city;
    Area.Sub sub;
    private Area.City curCity;

    /**
     * loadMore false resets page to 1, shows the loading dialog and replaces the header and rows;
     * loadMore true sends the next page and appends. Example: after a refresh page is 1, the first
     * load-more sends "2", and if it fails page returns to 1 so the next attempt sends "2" again.
     */
    private void loadRankCategoryData(final boolean loadMore) {
        //获取数据***************************
        if (!loadMore) {
            // The blocking dialog appears only for a refresh; onSuccess and onError both dismiss
            // it.
            DialogToast.showLoadingDialog(getActivity());
        }
        HashMap<String, String> params = new HashMap<>();
        // Gson turns the default "{}" into a City with unset fields rather than null, so the city
        // parameters are still put in that case.
        String location_city = App.me.mSharedPreferences.getString("location_city2", "{}");
        curCity = new Gson().fromJson(location_city, Area.City.class);
        if (curCity != null) {
            params.put("city", curCity.id);
            params.put("app_city", curCity.id);
        }
        // The two category values and the page size are the same on every call; only the page
        // varies.
        params.put("category_one", "department");
        params.put("category_two", "department_month");
        params.put("pagesize", "10");
        if (loadMore) {
            // Pre-increment, so the advanced value is both stored and sent: page 1 becomes 2 and
            // "2" is requested.
            params.put("page", "" + (++page));
        } else {
            page = 1;
            params.put("page", "" + page);
        }

        // The endpoint is the base URL followed by a string resource. The request is tagged with
        // this fragment so onDestroyView can cancel it, and the params go through
        // ZyhHttp.getPostRequest before sending.
        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.ranking_click)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Dismissed in both modes, including load-more, which showed no dialog.
                        DialogToast.dialogdismiss();
                        Gson gson = new Gson();

                        if (s != null) {

                            final RankingBean model = gson.fromJson(s, RankingBean.class);

                            if (model != null && model.isStatus()) {

                                if (loadMore) {

                                    // Load-more appends the whole page to the rows and leaves the
                                    // header unchanged.
                                    adapter.addAllToDataList(model.getData());

                                } else {

                                    // Only as many header slots as there are entries are shown.
                                    // With fewer than 3 entries the list has no rows, and with 0
                                    // entries all header slots are hidden.
                                    if (model.getData().size() < 3) {
                                        // With fewer than three entries every entry goes to the
                                        // header, so the rows are replaced by an empty list.
                                        adapter.setDataList(new ArrayList<RankingBean.DataBean>());
                                        if (model.getData().size() == 0) {
                                            lin_no1.setVisibility(View.GONE);
                                            lin_no2.setVisibility(View.GONE);
                                            lin_no3.setVisibility(View.GONE);
                                        }
                                        if (model.getData().size() == 1) {
                                            lin_no1.setVisibility(View.VISIBLE);
                                            lin_no2.setVisibility(View.GONE);
                                            lin_no3.setVisibility(View.GONE);
                                            // Avatars show the placeholder drawable until the
                                            // thumbnail loads and the error drawable if loading
                                            // fails.
                                            RequestOptions options = new RequestOptions()
                                                    .placeholder(R.drawable.asv)//图片资源加载出来前，显示的图片
                                                    .error(R.drawable.default_error);//报错的时候显示的图片


                                            Glide.with(App.me)
                                                    .load(model.getData().get(0).getThumb())
                                                    .apply(options)
                                                    .into(avatar_no1);

                                            name_no1.setText(model.getData().get(0).getTitle());
                                            hours_no1.setText(model.getData().get(0).getValue() + "时");

                                            RequestOptions blurOptions = new RequestOptions()
                                                    .placeholder(R.drawable.asv);//图片资源加载出来前，显示的图片
                                            blurOptions = new RequestOptions()
                                                    .bitmapTransform(new GlideBlurformation(getActivity()))
                                                    .error(R.drawable.default_error);

                                            // The header background is the top entry's thumbnail
                                            // passed through GlideBlurformation.
                                            Glide.with(App.me)
                                                    .load(model.getData().get(0).getThumb())
                                                    .apply(blurOptions)
                                                    .into(avatar_bg);
                                            // model is final so the listener can capture it; a
                                            // click opens the group detail page for the id of the
                                            // entry in this response.
                                            lin_no1.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    GroupDetailActivity.go(mContext, model.getData().get(0).getId());
                                                }
                                            });
                                        } else if (model.getData().size() == 2) {
                                            // Two entries fill slots 1 and 2, and slot 3 is
                                            // hidden.
                                            lin_no1.setVisibility(View.VISIBLE);
                                            lin_no2.setVisibility(View.VISIBLE);
                                            lin_no3.setVisibility(View.GONE);
                                            RequestOptions options = new RequestOptions()
                                                    .placeholder(R.drawable.asv)//图片资源加载出来前，显示的图片
                                                    .error(R.drawable.default_error);//报错的时候显示的图片


                                            Glide.with(App.me)
                                                    .load(model.getData().get(0).getThumb())
                                                    .apply(options)
                                                    .into(avatar_no1);

                                            Glide.with(App.me)
                                                    .load(model.getData().get(1).getThumb())
                                                    .apply(options)
                                                    .into(avatar_no2);

                                            name_no1.setText(model.getData().get(0).getTitle());
                                            name_no2.setText(model.getData().get(1).getTitle());
                                            hours_no1.setText(model.getData().get(0).getValue() + "时");
                                            hours_no2.setText(model.getData().get(1).getValue() + "时");

                                            RequestOptions blurOptions = new RequestOptions()
                                                    .placeholder(R.drawable.asv);//图片资源加载出来前，显示的图片
                                            blurOptions = new RequestOptions()
                                                    .bitmapTransform(new GlideBlurformation(getActivity()))
                                                    .error(R.drawable.default_error);

                                            Glide.with(App.me)
                                                    .load(model.getData().get(0).getThumb())
                                                    .apply(blurOptions)
                                                    .into(avatar_bg);
                                            lin_no1.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    GroupDetailActivity.go(mContext, model.getData().get(0).getId());
                                                }
                                            });

                                            lin_no2.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    GroupDetailActivity.go(mContext, model.getData().get(1).getId());
                                                }
                                            });
                                        }
                                    } else {
                                        // Exactly three entries fill the header and leave the rows
                                        // empty, the only case in this branch with no rows.
                                        if (model.getData().size() == 3) {
                                            refreshableListView.enableEmptyView(false);
                                        }
                                        // All three slots are made visible again, since an earlier
                                        // refresh with fewer entries may have hidden some.
                                        lin_no1.setVisibility(View.VISIBLE);
                                        lin_no2.setVisibility(View.VISIBLE);
                                        lin_no3.setVisibility(View.VISIBLE);

                                        RequestOptions options = new RequestOptions()
                                                .placeholder(R.drawable.asv)//图片资源加载出来前，显示的图片
                                                .error(R.drawable.default_error);//报错的时候显示的图片


                                        // The same options object is reused for the three avatar
                                        // loads in the header.
                                        Glide.with(App.me)
                                                .load(model.getData().get(0).getThumb())
                                                .apply(options)
                                                .into(avatar_no1);

                                        Glide.with(App.me)
                                                .load(model.getData().get(1).getThumb())
                                                .apply(options)
                                                .into(avatar_no2);

                                        Glide.with(App.me)
                                                .load(model.getData().get(2).getThumb())
                                                .apply(options)
                                                .into(avatar_no3);

                                        name_no1.setText(model.getData().get(0).getTitle());
                                        name_no2.setText(model.getData().get(1).getTitle());
                                        name_no3.setText(model.getData().get(2).getTitle());
                                        hours_no1.setText(model.getData().get(0).getValue() + "时");
                                        hours_no2.setText(model.getData().get(1).getValue() + "时");
                                        hours_no3.setText(model.getData().get(2).getValue() + "时");
                                        RequestOptions blurOptions = new RequestOptions()
                                                .placeholder(R.drawable.asv);//图片资源加载出来前，显示的图片
                                        blurOptions = new RequestOptions()
                                                .bitmapTransform(new GlideBlurformation(getActivity()))
                                                .error(R.drawable.default_error);

                                        Glide.with(App.me)
                                                .load(model.getData().get(0).getThumb())
                                                .apply(blurOptions)
                                                .into(avatar_bg);

                                        // Each slot opens the detail page for its own entry. The
                                        // listeners are set again on every refresh, so they always
                                        // point at the latest response.
                                        lin_no1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                GroupDetailActivity.go(mContext, model.getData().get(0).getId());
                                            }
                                        });

                                        lin_no2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                GroupDetailActivity.go(mContext, model.getData().get(1).getId());
                                            }
                                        });

                                        lin_no3.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                GroupDetailActivity.go(mContext, model.getData().get(2).getId());
                                            }
                                        });
                                        // Entries from index 3 on become rows. Example: 10 entries
                                        // put indexes 0–2 in the header and 3–9, seven rows, in
                                        // the list; a later load-more appends all 10 entries of
                                        // page 2 as rows.
                                        List<RankingBean.DataBean> sublist = new ArrayList<>();
                                        for (int i = 3; i < model.getData().size(); i++) {
                                            sublist.add(model.getData().get(i));
                                        }
                                        // Replaces the rows instead of appending, since this
                                        // branch handles a refresh.
                                        adapter.setDataList(sublist);
                                    }
                                }
                                // Refresh and load indicators are finished here. On a false status
                                // the message toast is shown, the refresh is finished, and a
                                // load-more steps the page back and finishes loading.
                                adapter.notifyDataSetChanged();
                                refreshableListView.finishRefreshing();
                                refreshableListView.finishLoading();
                            } else if (model != null) {
                                // Uses the application context, so it does not need the
                                // fragment's view to still exist when the response arrives.
                                Toast.makeText(App.me, model.getMessage(), Toast.LENGTH_SHORT).show();
                                refreshableListView.finishRefreshing();
                                if (loadMore) {
                                    page--;
                                    refreshableListView.finishLoading();
                                }
                            }

                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On a network or parse failure the dialog is dismissed and the refresh
                        // indicator is stopped in both modes.
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                        refreshableListView.finishRefreshing();
                        if (loadMore) {
                            // A failed load-more steps the page back so the next load retries it.
                            // Example: page 3 fails, page returns to 2, and the next load sends 3.
                            page--;
                            refreshableListView.finishLoading();
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Cancels any in-flight ranking request tagged with this fragment before the base class
        // tears the view down.
        OkGo.getInstance().cancelTag(this);
        super.onDestroyView();
    }

}
