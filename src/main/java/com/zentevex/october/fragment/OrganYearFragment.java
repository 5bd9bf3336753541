/*
 * Shows a yearly ranking of organizations: the three leading entries go into a header podium, and
 * every later entry becomes a row in a paged list. initView inflates the layout once, and init
 * runs only on that first inflation. init builds the header and the adapter, then wires
 * pull-to-refresh and drag-to-load to loadRankCategoryData. loadRankCategoryData posts a ranking
 * request for the city stored in preferences. A fresh load redraws the podium and replaces the
 * rows; a load-more appends the whole response to the rows. The page field is shared across calls:
 * it is raised before a load-more request and lowered again when that request fails.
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

import jp.wasabeef.glide.transformations.BlurTransformation;

import okhttp3.Call;
import okhttp3.Response;

public class OrganYearFragment extends BaseFragment {
    /**
     * Passed to setOnRefreshListener as the key for this list's refresh registration.
     */
    private static String TAG = OrganYearFragment.class.getName();
    private View view;
    private RefreshableListView refreshableListView;
    private ListView listView;
    private RankOrgAdapter adapter;
    private ImageView avatar_bg;// 图片背景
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
    private int ordertype = 1;
    private int curPage = 1;
    boolean hasMore = true;
    /**
     * Set by initView on every call, and read right after to decide whether init must run.
     */
    private Boolean newlyInflated = false;
    @Override
    public View initView() {
        // The view is built once and reused. Later calls return the same view, so newlyInflated is true
        // only on the call that inflated it.
        if (view == null) { // 判断是否是空的 ，如果不是不写这个判断会抛异常
            // Inflated with no parent; whoever receives the returned view attaches it.
            view = View.inflate(mContext, R.layout.fragments_ranking, null);
            newlyInflated = true;
        } else {
            newlyInflated = false;
        }
        // A reused view may still sit in the container from an earlier onCreateView, and a view
        // can have only one parent, so it is detached before being handed back.
        ViewGroup vp = (ViewGroup) view.getParent();
        if (vp != null) {
            vp.removeView(view);
        }
        if (newlyInflated) {
            // Running init only for a new view keeps the header from being added to the list a
            // second time.
            init(view);
        }
        return view;
    }
    /**
     * Set in init from App.me.select_city, but the request city comes from shared preferences
     * instead.
     */
    Area.City city;
    Area.Sub sub;
    /**
     * Looks up the list and header widgets, attaches the adapter and listeners, then starts the
     * first load; the steps must stay in this order because loading touches the header fields and
     * adapter.
     */
    private void init(View view1) {
        refreshableListView = view1.findViewById(R.id.refreshable_view);
        listView = refreshableListView.getListView();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Passing the list as parent with attach false gives the header list-appropriate layout
        // params without adding it twice.
        View headerView = inflater.inflate(R.layout.organ_rank_header, listView, false);
        avatar_bg = headerView.findViewById(R.id.avatar_bg);
        avatar_no1 = headerView.findViewById(R.id.avatar_no1);
        avatar_no2 = headerView.findViewById(R.id.avatar_no2);
        avatar_no3 = headerView.findViewById(R.id.avatar_no3);
        name_no1 = headerView.findViewById(R.id.name_no1);
        name_no2 = headerView.findViewById(R.id.name_no2);
        name_no3 = headerView.findViewById(R.id.name_no3);
        hours_no1 = headerView.findViewById(R.id.hours_no1);
        hours_no2 = headerView.findViewById(R.id.hours_no2);
        hours_no3 = headerView.findViewById(R.id.hours_no3);
        lin_no1 = headerView.findViewById(R.id.lin_no1);
        lin_no2 = headerView.findViewById(R.id.lin_no2);
        lin_no3 = headerView.findViewById(R.id.lin_no3);
        listView.setDividerHeight(0);
        // Added before setAdapter, which older Android versions require for header views.
        listView.addHeaderView(headerView);
        adapter = new RankOrgAdapter();
        listView.setAdapter(adapter);

        // Taps on ordinary rows get an empty handler; only the three header slots open a detail
        // screen.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        city = App.me.select_city;
        // A pull reloads page 1 and redraws the podium.
        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView v) {
                loadRankCategoryData(false);// false表示不是加载更多的数据
            }
        }, TAG);

        // A drag at the bottom asks for the next page, which is appended to the rows.
        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView refreshableListView) {
                loadRankCategoryData(true);// true表示是加载更多的数据
            }
        });
        // Initial load shows the blocking loading dialog, since loadMore is false.
        loadRankCategoryData(false);
        refreshableListView.setEmptyMessage("暂未找到爱心排名");
    }


    /**
     * Last page number requested. A refresh resets it to 1, a load-more pre-increments it, and a
     * failed load-more steps it back. Example: after pages 1 and 2 it is 2; a load-more sends 3,
     * and if that fails it returns to 2, so the next drag asks for 3 again.
     */
    private int page = 1;
    private Area.City curCity;
    List<GongYiShowBean.DataBean> list = new ArrayList<>();
    /**
     * loadMore false reloads page 1 and rebuilds header and rows; true fetches the next page and
     * only appends rows.
     */
    private void loadRankCategoryData(boolean loadMore) {
        if (!loadMore) {
            DialogToast.showLoadingDialog(getActivity());// 不是加载更多假如加载按钮
        }
        HashMap<String, String> paramMap = new HashMap<>();
        Gson gson = new Gson();
        // Re-read from preferences on each request, so a city change takes effect on the next
        // refresh; with the fallback text Gson returns a City whose fields are unset.
        curCity = gson.fromJson(App.me.mSharedPreferences.getString("location_city2", "{}"), Area.City.class);
        if (curCity != null) {
            paramMap.put("city", curCity.id);
        }
        // The same city id is also sent under app_city.
        paramMap.put("app_city", curCity.id);
        // These fixed category values pick the yearly department ranking, ten entries per page.
        paramMap.put("category_one", "department");
        paramMap.put("category_two", "department_year");
        paramMap.put("pagesize", "10");
        if (loadMore) {
            // Pre-increment means the sent value is the new page: page 1 becomes 2 and "2" is
            // sent.
            paramMap.put("page", ++page + "");
        } else {
            page = 1;
            paramMap.put("page", page + "");
        }
        // The URL is the base address plus a string resource; tagging with this fragment lets
        // onDestroyView cancel the call, and ZyhHttp.getPostRequest turns the map into the posted
        // parameters.
        OkGo.post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.ranking_click)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(paramMap))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String json, Call call, Response response) {
                        // Dismissed for every successful response, including load-more calls that
                        // never showed the dialog.
                        DialogToast.dialogdismiss();
                        Gson gson = new Gson();
                        if (json != null) {
                            final RankingBean model = gson.fromJson(json, RankingBean.class);
                            // Only a parsed model whose status is true fills the list; everything
                            // else goes to the toast branch.
                            if (model != null && model.isStatus()) {
                                if (loadMore) {
                                    // Load-more appends the whole page to the rows, and the header
                                    // podium is left as it was.
                                    adapter.addAllToDataList(model.getData());
                                } else {
                                    // With zero entries neither inner branch runs, so all three
                                    // slots stay hidden and the adapter is left empty.
                                    if (model.getData().size() < 3) {
                                        // The rows are emptied and every slot is hidden first, so
                                        // slots left over from an earlier, longer result do not
                                        // stay visible.
                                        adapter.setDataList(new ArrayList<RankingBean.DataBean>());
                                        lin_no1.setVisibility(View.GONE);
                                        lin_no2.setVisibility(View.GONE);
                                        lin_no3.setVisibility(View.GONE);
                                        // One entry: only the first slot is filled.
                                        if (model.getData().size() == 1) {
                                            lin_no1.setVisibility(View.VISIBLE);
                                            lin_no2.setVisibility(View.GONE);
                                            lin_no3.setVisibility(View.GONE);
                                            RequestOptions options = new RequestOptions()
                                                    .placeholder(R.drawable.asv)
                                                    .error(R.drawable.default_error);
                                            Glide.with(App.me)
                                                    .load(model.getData().get(0).getThumb())
                                                    .apply(options)
                                                    .into(avatar_no1);
                                            name_no1.setText(model.getData().get(0).getTitle());
                                            // The numeric value gets the "时" unit suffix, so a
                                            // value of 12 shows as "12时".
                                            hours_no1.setText(model.getData().get(0).getValue() + "时");

                                            RequestOptions options2 = new RequestOptions()
                                                    .placeholder(R.drawable.asv);
                                            // The header background is the first entry's
                                            // thumbnail, blurred with GlideBlurformation, with the
                                            // error drawable as fallback.
                                            RequestOptions bitmapTransform = RequestOptions.bitmapTransform(
                                                    new GlideBlurformation(getActivity()))
                                                    .error(R.drawable.default_error);
                                            Glide.with(App.me)
                                                    .load(model.getData().get(0).getThumb())
                                                    .apply(bitmapTransform)
                                                    .into(avatar_bg);
                                            // The listener captures this response's model, so a
                                            // tap opens the detail screen for the entry shown at
                                            // the time it was set.
                                            lin_no1.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    GroupDetailActivity.go(mContext,
                                                            model.getData().get(0).getId());
                                                }
                                            });
                                        } else if (model.getData().size() == 2) {
                                            lin_no1.setVisibility(View.VISIBLE);
                                            lin_no2.setVisibility(View.VISIBLE);
                                            lin_no3.setVisibility(View.GONE);
                                            RequestOptions options = new RequestOptions()
                                                    .placeholder(R.drawable.asv)
                                                    .error(R.drawable.default_error);
                                            Glide.with(App.me)
                                                    .load(model.getData().get(0).getThumb())
                                                    .apply(options)
                                                    .into(avatar_no1);
                                            Glide.with(App.me).load(model.getData().get(1).getThumb())
                                                    .apply(options)
                                                    .into(avatar_no2);
                                            name_no1.setText(model.getData().get(0).getTitle());
                                            name_no2.setText(model.getData().get(1).getTitle());
                                            hours_no1.setText(model.getData().get(0).getValue() + "时");
                                            hours_no2.setText(model.getData().get(1).getValue() + "时");

                                            RequestOptions options2 = new RequestOptions()
                                                    .placeholder(R.drawable.asv);
                                            // This branch blurs the background with the library
                                            // BlurTransformation and fixed arguments instead of
                                            // GlideBlurformation.
                                            RequestOptions bitmapTransform = RequestOptions.bitmapTransform(
                                                    new BlurTransformation(getActivity(), 40, 1))
                                                    .error(R.drawable.default_error);
                                            Glide.with(App.me)
                                                    .load(model.getData().get(0).getThumb())
                                                    .apply(bitmapTransform)
                                                    .into(avatar_bg);
                                            lin_no1.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    GroupDetailActivity.go(mContext,
                                                            model.getData().get(0).getId());
                                                }
                                            });
                                            lin_no2.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    GroupDetailActivity.go(mContext,
                                                            model.getData().get(1).getId());
                                                }
                                            });
                                        }
                                    } else {
                                        // With exactly three entries every one goes to the podium
                                        // and the rows stay empty, so enableEmptyView is called
                                        // with false here; with more, the rows are filled below.
                                        if (model.getData().size() == 3) {
                                            refreshableListView.enableEmptyView(false);
                                        }
                                        // Three or more entries: all three slots are shown and
                                        // filled from the first three entries.
                                        lin_no1.setVisibility(View.VISIBLE);
                                        lin_no2.setVisibility(View.VISIBLE);
                                        lin_no3.setVisibility(View.VISIBLE);
                                        RequestOptions options = new RequestOptions()
                                                .placeholder(R.drawable.asv)
                                                .error(R.drawable.default_error);
                                        Glide.with(App.me)
                                                .load(model.getData().get(0).getThumb())
                                                .apply(options)
                                                .into(avatar_no1);
                                        Glide.with(App.me).load(model.getData().get(1).getThumb())
                                                .apply(options)
                                                .into(avatar_no2);
                                        Glide.with(App.me).load(model.getData().get(2).getThumb())
                                                .apply(options)
                                                .into(avatar_no3);
                                        name_no1.setText(model.getData().get(0).getTitle());
                                        name_no2.setText(model.getData().get(1).getTitle());
                                        name_no3.setText(model.getData().get(2).getTitle());
                                        hours_no1.setText(model.getData().get(0).getValue() + "时");
                                        hours_no2.setText(model.getData().get(1).getValue() + "时");
                                        hours_no3.setText(model.getData().get(2).getValue() + "时");

                                        RequestOptions options2 = new RequestOptions()
                                                .placeholder(R.drawable.asv);
                                        RequestOptions bitmapTransform = RequestOptions.bitmapTransform(
                                                new GlideBlurformation(getActivity()))
                                                .error(R.drawable.default_error);
                                        Glide.with(App.me)
                                                .load(model.getData().get(0).getThumb())
                                                .apply(bitmapTransform)
                                                .into(avatar_bg);
                                        lin_no1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                GroupDetailActivity.go(mContext,
                                                        model.getData().get(0).getId());
                                            }
                                        });
                                        lin_no2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                GroupDetailActivity.go(mContext,
                                                        model.getData().get(1).getId());
                                            }
                                        });
                                        lin_no3.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                GroupDetailActivity.go(mContext,
                                                        model.getData().get(2).getId());
                                            }
                                        });
                                        // Rows start after the podium: a page of 10 entries gives
                                        // indexes 3 to 9, which is 7 rows.
                                        List<RankingBean.DataBean> listAll = new ArrayList<RankingBean.DataBean>();
                                        for (int index = 3; index < model.getData().size(); index++) {
                                            listAll.add(model.getData().get(index));
                                        }
                                        // setDataList replaces the earlier rows, so a refresh does
                                        // not keep entries from older pages.
                                        adapter.setDataList(listAll);
                                    }
                                }
                                // Refresh and load-more indicators are cleared here. Other
                                // outcomes go to the toast branch, which clears them too and
                                // steps a load-more's page back.
                                adapter.notifyDataSetChanged();
                                refreshableListView.finishRefreshing();
                                refreshableListView.finishLoading();
                            } else {
                                // The server message is shown only when a model was parsed and the
                                // fragment still has a view to take a Context from.
                                if (model != null && getView() != null) {
                                    Toast.makeText(OrganYearFragment.this.getView().getContext()
                                            , model.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                                // Undoes the load-more pre-increment so the same page is requested
                                // next time; a fresh load has nothing to undo.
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
                        // A network or HTTP failure gets the same cleanup as a failed status:
                        // dismiss the dialog, end the refresh, and roll back a load-more page.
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
        // Cancels pending requests tagged with this fragment before its views go away.
        OkGo.getInstance().cancelTag(this);
        super.onDestroyView();
    }
}
