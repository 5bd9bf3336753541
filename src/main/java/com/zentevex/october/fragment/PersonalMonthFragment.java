/*
 * Shows a personal monthly ranking as a podium header for the top three entries above a
 * pull-to-refresh list for the rest. initView inflates the layout once and runs init, which builds
 * the header and adapter, wires the refresh and load-more listeners and starts the first load.
 * Each load posts the current city, the two category keys and the page to the ranking endpoint. A
 * refresh (page 1) fills the podium from entries 0 to 2 and gives the adapter the rest, while a
 * load-more appends a whole page to the adapter. Requests carry this fragment as their tag, and
 * onDestroyView cancels them by that tag.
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
import com.zentevex.october.adapter.RankAdapter;
import com.zentevex.october.bean.GongYiShowBean;
import com.zentevex.october.bean.RankingBean;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.GlideBlurformation;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class PersonalMonthFragment extends BaseFragment {
    private View view;
    private static String TAG = PersonalMonthFragment.class.getName();
    private int ordertype = 1;
    private ListView listView;
    boolean hasMore = true;
    private Boolean newlyInflated = false;
    /**
     * Page number of the most recent request, counting from 1; only loadRankCategoryData reads or
     * changes it.
     */
    private int page = 1;
    List<GongYiShowBean.DataBean> list = new ArrayList<GongYiShowBean.DataBean>();
    private RefreshableListView refreshableListView;
    private Area.City curCity;
    private RankAdapter adapter;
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
    private LinearLayout lin_no1;
    private LinearLayout lin_no2;
    private LinearLayout lin_no3;

    @Override
    public View initView() {
        // The inflated view is kept across calls, so newlyInflated is true only on the first inflation and
        // false when the cached view is reused.
        if (view == null) {

            view = View.inflate(mContext, R.layout.fragments_ranking, null);
            newlyInflated = true;
        } else {
            newlyInflated = false;
        }
        ViewGroup p = (ViewGroup) view.getParent();
        if (p != null) {
            p.removeView(view);
        }
        // init runs only for a newly inflated view, so a reused view keeps its header, adapter and
        // list data.
        if (newlyInflated) {
            init(view);
        }
        return view;
    }

    private int curPage = 1;

    /**
     * Runs once per inflated view. Order matters here: the header is added before the adapter is
     * set, and listeners are attached before the first loadRankCategoryData(false) starts the
     * request.
     */
    private void init(View view) {

        refreshableListView = (RefreshableListView) view.findViewById(R.id.refreshable_view);
        listView = refreshableListView.getListView();


        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // Inflating with listView as parent but attachToRoot false gives the header ListView
        // layout params without attaching it, so it can then be added with addHeaderView.
        View header = layoutInflater.inflate(R.layout.organ_rank_header, listView, false);
        avatar_bg = (ImageView) header.findViewById(R.id.avatar_bg);
        avatar_no1 = (RoundedImageView) header.findViewById(R.id.avatar_no1);
        avatar_no2 = (RoundedImageView) header.findViewById(R.id.avatar_no2);
        avatar_no3 = (RoundedImageView) header.findViewById(R.id.avatar_no3);
        name_no1 = (TextView) header.findViewById(R.id.name_no1);
        name_no2 = (TextView) header.findViewById(R.id.name_no2);
        name_no3 = (TextView) header.findViewById(R.id.name_no3);
        hours_no1 = (TextView) header.findViewById(R.id.hours_no1);
        hours_no2 = (TextView) header.findViewById(R.id.hours_no2);
        hours_no3 = (TextView) header.findViewById(R.id.hours_no3);
        lin_no1 = (LinearLayout) header.findViewById(R.id.lin_no1);
        lin_no2 = (LinearLayout) header.findViewById(R.id.lin_no2);
        lin_no3 = (LinearLayout) header.findViewById(R.id.lin_no3);

        listView.setDividerHeight(0);
        listView.addHeaderView(header);


        adapter = new RankAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });


        city = App.me.select_city;


        // A pull-down reloads from page 1 and redraws the podium; a drag at the bottom asks for
        // the next page and appends it.
        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView view) {
                loadRankCategoryData(false);
            }
        }, TAG);
        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView view) {
                loadRankCategoryData(true);
            }
        });
        loadRankCategoryData(false);
        // The request started on the previous line completes asynchronously, so this message is
        // set before any response is handled.
        refreshableListView.setEmptyMessage("暂未找到爱心排名");

    }

    Area.City city;
    Area.Sub sub;

    /**
     * loadMore false means a refresh: it shows the loading dialog, resets page to 1 and replaces
     * the podium and list. loadMore true requests page + 1 and appends the result to the adapter
     * without touching the podium. Both paths end in finishRefreshing and finishLoading on
     * success. On a false status or a network error, page is stepped back.
     */
    private void loadRankCategoryData(final boolean loadMore) {

        if (!loadMore) {
            // Only a refresh shows the blocking dialog; dialogdismiss is still called in both
            // callbacks for load-more, when no dialog was shown.
            DialogToast.showLoadingDialog(getActivity());

        }

        final HashMap<String, String> params = new HashMap<String, String>();


        // The city is read again from shared preferences on every load, so a change of city
        // applies from the next refresh or page. With the default "{}", Gson yields a City whose
        // fields are unset.
        curCity = new Gson().fromJson(App.me.mSharedPreferences.getString("location_city2", "{}"), Area.City.class);
        if (curCity != null) {
            params.put("city", curCity.id);
        }
        params.put("app_city", curCity.id);
        params.put("category_one", "personal");
        params.put("category_two", "personal_month");
        // With 10 entries per page, page 1 fills the three podium slots and the first 7 list rows;
        // page 2 appends entries 11 to 20 directly to the list.
        params.put("pagesize", "10");
        // page is incremented before the request is sent and stepped back if the load-more fails:
        // after pages 1 and 2, a failed request for page 3 puts page back at 2 and the next attempt
        // asks for 3 again.
        if (loadMore) {
            params.put("page", "" + (++page));
        } else {
            page = 1;
            params.put("page", "" + page);
        }

        // Tagging the request with this fragment lets onDestroyView cancel it.
        // ZyhHttp.getPostRequest turns the map into the request parameters.
        OkGo.post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.ranking_click)).tag(this).params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        Gson gson = new Gson();
                        if (s != null) {
                            // The model is final so that the click listeners created below can
                            // read the entries of this response after the callback returns.
                            final RankingBean model = gson.fromJson(s, RankingBean.class);
                            if (model != null && model.isStatus()) {

                                if (loadMore) {
                                    // Load-more results go entirely to the list, because the
                                    // podium belongs to page 1 only.
                                    adapter.addAllToDataList(model.getData());
                                } else {
                                    // With fewer than three entries, the list is emptied and the
                                    // unused podium slots are hidden.
                                    if (model.getData().size() < 3) {
                                        adapter.setDataList(new ArrayList<RankingBean.DataBean>());
                                        lin_no1.setVisibility(View.GONE);
                                        lin_no2.setVisibility(View.GONE);
                                        lin_no3.setVisibility(View.GONE);
                                        // With zero entries, none of the size branches match, so
                                        // all three podium slots stay hidden and the list stays
                                        // empty.
                                        if (model.getData().size() == 1) {
                                            lin_no1.setVisibility(View.VISIBLE);
                                            lin_no2.setVisibility(View.GONE);
                                            lin_no3.setVisibility(View.GONE);
                                            RequestOptions requestOptions = new RequestOptions()
                                                    .placeholder(R.drawable.asv)
                                                    .error(R.drawable.default_error);
                                            // Podium avatars use a placeholder while loading and
                                            // default_error if the thumbnail fails.
                                            Glide.with(App.me).load(model.getData().get(0).getThumb()).apply(requestOptions).into(avatar_no1);
                                            name_no1.setText(model.getData().get(0).getTitle());
                                            // The entry's value is shown with the hours suffix
                                            // appended as text.
                                            hours_no1.setText(model.getData().get(0).getValue() + "时");
                                            RequestOptions requestOptions01 = new RequestOptions()
                                                    .placeholder(R.drawable.asv);
                                            RequestOptions requestOptions1 = RequestOptions
                                                    .bitmapTransform(new GlideBlurformation(getActivity()))
                                                    .error(R.drawable.default_error);
                                            // The header background is the first entry's
                                            // thumbnail, run through GlideBlurformation as a
                                            // bitmap transform.
                                            Glide
                                                    .with(App.me)
                                                    .load(model.getData().get(0).getThumb())
                                                    .apply(requestOptions1)
                                                    .into(avatar_bg);

                                            lin_no1.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Tapping a podium slot opens MyNameCardActivity for
                                                    // that entry's id. The listener is replaced on each
                                                    // refresh, so it always points at the latest
                                                    // response.
                                                    MyNameCardActivity.go(mContext, model.getData().get(0).getId());

                                                }
                                            });
                                        } else if (model.getData().size() == 2) {
                                            lin_no1.setVisibility(View.VISIBLE);
                                            lin_no2.setVisibility(View.VISIBLE);
                                            lin_no3.setVisibility(View.GONE);
                                            RequestOptions requestOptions = new RequestOptions()
                                                    .placeholder(R.drawable.asv)
                                                    .error(R.drawable.default_error);
                                            Glide.with(App.me).load(model.getData().get(0).getThumb()).apply(requestOptions).into(avatar_no1);
                                            Glide.with(App.me).load(model.getData().get(1).getThumb()).apply(requestOptions).into(avatar_no2);
                                            name_no1.setText(model.getData().get(0).getTitle());
                                            name_no2.setText(model.getData().get(1).getTitle());
                                            hours_no1.setText(model.getData().get(0).getValue() + "时");
                                            hours_no2.setText(model.getData().get(1).getValue() + "时");
                                            RequestOptions requestOptions01 = new RequestOptions()
                                                    .placeholder(R.drawable.asv);
                                            RequestOptions requestOptions1 = RequestOptions
                                                    .bitmapTransform(new GlideBlurformation(getActivity()))
                                                    .error(R.drawable.default_error);
                                            Glide
                                                    .with(App.me)
                                                    .load(model.getData().get(0).getThumb())
                                                    .apply(requestOptions1)
                                                    .into(avatar_bg);

                                            lin_no1.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    MyNameCardActivity.go(mContext, model.getData().get(0).getId());
                                                }
                                            });
                                            lin_no2.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    MyNameCardActivity.go(mContext, model.getData().get(1).getId());
                                                }
                                            });
                                        }

                                    } else {

                                        // With exactly three entries, everything is on the podium
                                        // and the list below has no rows.
                                        if (model.getData().size() == 3) {
                                            refreshableListView.enableEmptyView(false);
                                        }
                                        // This branch covers three or more entries. The three
                                        // slots are made visible again, since a previous refresh
                                        // with fewer entries may have hidden them.
                                        lin_no1.setVisibility(View.VISIBLE);
                                        lin_no2.setVisibility(View.VISIBLE);
                                        lin_no3.setVisibility(View.VISIBLE);
                                        RequestOptions requestOptions = new RequestOptions()
                                                .placeholder(R.drawable.asv)
                                                .error(R.drawable.default_error);
                                        Glide.with(App.me).load(model.getData().get(0).getThumb()).apply(requestOptions).into(avatar_no1);
                                        Glide.with(App.me).load(model.getData().get(1).getThumb()).apply(requestOptions).into(avatar_no2);
                                        Glide.with(App.me).load(model.getData().get(2).getThumb()).apply(requestOptions).into(avatar_no3);
                                        name_no1.setText(model.getData().get(0).getTitle());
                                        name_no2.setText(model.getData().get(1).getTitle());
                                        name_no3.setText(model.getData().get(2).getTitle());
                                        hours_no1.setText(model.getData().get(0).getValue() + "时");
                                        hours_no2.setText(model.getData().get(1).getValue() + "时");
                                        hours_no3.setText(model.getData().get(2).getValue() + "时");
                                        RequestOptions requestOptions01 = new RequestOptions()
                                                .placeholder(R.drawable.asv);
                                        RequestOptions requestOptions1 = RequestOptions
                                                .bitmapTransform(new GlideBlurformation(getActivity()))
                                                .error(R.drawable.default_error);
                                        Glide
                                                .with(App.me)
                                                .load(model.getData().get(0).getThumb())
                                                .apply(requestOptions1)
                                                .into(avatar_bg);

                                        lin_no1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MyNameCardActivity.go(mContext, model.getData().get(0).getId());

                                            }
                                        });
                                        lin_no2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MyNameCardActivity.go(mContext, model.getData().get(1).getId());
                                            }
                                        });
                                        lin_no3.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MyNameCardActivity.go(mContext, model.getData().get(2).getId());

                                            }
                                        });

                                        // entries after the top three go into the list
                                        List<RankingBean.DataBean> list = new ArrayList<>();
                                        // Index 3 onward: for a first page of 10 entries, indexes
                                        // 3 to 9 become the 7 list rows.
                                        for (int i = 3; i < model.getData().size(); i++) {
                                            list.add(model.getData().get(i));
                                        }
                                        // setDataList replaces the adapter's rows, so earlier
                                        // load-more pages are dropped on refresh.
                                        adapter.setDataList(list);
                                    }
                                }

                                // The finish calls run here and, for a failed status, in the
                                // branch below.
                                adapter.notifyDataSetChanged();

                                // Both finish calls run whatever triggered the load, so the header
                                // and the footer indicators are both reset.
                                refreshableListView.finishRefreshing();
                                refreshableListView.finishLoading();
                            } else {
                                // Reached when model is null as well as when its status is false;
                                // the message comes from model when there is one.
                                if (model != null) {
                                    Toast.makeText(App.me, model.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                                refreshableListView.finishRefreshing();
                                if (loadMore) {
                                    page--;
                                    refreshableListView.finishLoading();
                                }
                            }
                        }
                    }

                    // Network or HTTP failure: the dialog is closed and the indicators are reset.
                    // For load-more, page is rolled back just as it is for a false status.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                        refreshableListView.finishRefreshing();
                        if (loadMore) {
                            page--;
                            refreshableListView.finishLoading();
                        }
                    }
                });

    }

    @Override
    public void onDestroyView() {
        // Cancels every request posted with this fragment as its tag before the view is torn down.
        OkGo.getInstance().cancelTag(this);
        super.onDestroyView();
    }
}
