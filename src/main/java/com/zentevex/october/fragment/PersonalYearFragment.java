/*
 * Shows a ranking whose request asks for the "personal" and "personal_year" categories. The top
 * three entries go into a list header, each with an avatar, a name and a value suffixed with "时",
 * and the first entry's thumbnail is blurred into the header background. Later entries go into a
 * RankAdapter list. initView inflates the layout once and reuses it; init then wires the header,
 * the adapter and the pull-to-refresh and drag-to-load listeners, and starts the first load.
 * loadRankCategoryData posts the city and page number. A reload fills the header and the list, a
 * load-more appends to the list, and a failed load-more steps the page counter back. onDestroyView
 * cancels any request still tagged with this fragment.
 */
package com.zentevex.october.fragment;

import android.content.SharedPreferences;
import android.content.res.Resources;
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

public class PersonalYearFragment extends BaseFragment {
    /**
     * Re-parsed from the "location_city2" preference on every load; when the parsed object is
     * non-null, its id is sent as both city and app_city.
     */
    private Area.City curCity;
    private ListView listView;
    private RankAdapter adapter;
    private View view;
    private RefreshableListView refreshableListView;
    /**
     * Passed to setOnRefreshListener as the key that goes with the refresh listener.
     */
    private static String TAG = PersonalYearFragment.class.getName();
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
    private int ordertype = 1;
    private LinearLayout lin_no1;
    private LinearLayout lin_no2;
    private LinearLayout lin_no3;
    private int curPage = 1;
    boolean hasMore = true;
    //二级联动
    Area.City city;
    Area.Sub sub;
    /**
     * Set by initView so that init runs only for a freshly inflated view.
     */
    private Boolean newlyInflated = false;
    /**
     * The page last requested: 1 after a reload, and one more for each successful load-more.
     */
    private int page = 1;
    List<GongYiShowBean.DataBean> list = new ArrayList<>();
    @Override
    public View initView() {
        // The inflated view is cached, so newlyInflated is true only on the first inflation and false
        // whenever the cached view is reused.
        if (view == null) {
            view = View.inflate(mContext, R.layout.fragments_ranking, null);
            newlyInflated = true;
        }else {
            newlyInflated = false ;
        }
        // A view can have only one parent, so the cached view is detached from its previous
        // container. Adding it again while it is still attached would throw an
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) view.getParent();
        if(parent != null){
            parent.removeView(view);
        }
        // A reused view already has its header, adapter and listeners, so running init again would
        // add a second header and start another load.
        if (newlyInflated) {
            init(view);
        }
        return view;
    }


    /**
     * Binds the header slots, attaches the header and adapter to the inner ListView, registers the
     * refresh and load callbacks, and triggers the first reload. It must run once per inflated
     * view.
     */
    private void init(View view) {
        refreshableListView = (RefreshableListView) view.findViewById(R.id.refreshable_view);
        listView = refreshableListView.getListView();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with the ListView as parent only to get its layout params, and not attached,
        // because addHeaderView does the attaching.
        View layout = inflater.inflate(R.layout.organ_rank_header, listView, false);
        avatar_bg = layout.findViewById(R.id.avatar_bg);
        avatar_no1 = layout.findViewById(R.id.avatar_no1);
        avatar_no2 = layout.findViewById(R.id.avatar_no2);
        avatar_no3 = layout.findViewById(R.id.avatar_no3);
        name_no1 = layout.findViewById(R.id.name_no1);
        name_no2 = layout.findViewById(R.id.name_no2);
        name_no3 = layout.findViewById(R.id.name_no3);
        hours_no1 = layout.findViewById(R.id.hours_no1);
        hours_no2 = layout.findViewById(R.id.hours_no2);
        hours_no3 = layout.findViewById(R.id.hours_no3);
        lin_no1 = layout.findViewById(R.id.lin_no1);
        lin_no2 = layout.findViewById(R.id.lin_no2);
        lin_no3 = layout.findViewById(R.id.lin_no3);
        listView.setDividerHeight(0);
        // Added before setAdapter, which older ListView versions require. The header takes
        // position 0, so adapter rows begin at list position 1.
        listView.addHeaderView(layout);
        adapter = new RankAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }
        });
        //获取存储的城市信息
        city = App.me.select_city;
        // Pull-to-refresh reloads from page 1 with the loading dialog; dragging at the bottom
        // requests the next page without a dialog.
        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView refreshableListView) {
                loadRankCategoryData(false);
            }
        }, TAG);

        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView refreshableListView) {
                loadRankCategoryData(true);
            }
        });
        // The first load runs as a reload, so it resets page to 1 and fills the header.
        loadRankCategoryData(false);
        refreshableListView.setEmptyMessage("暂未找到爱心排名");

    }

    /**
     * Builds the form parameters and posts them. The response updates the header, the adapter and
     * the refresh state. loadMore selects between appending the next page and replacing everything
     * from page 1.
     */
    private void loadRankCategoryData(final boolean loadMore) {
        if (!loadMore) {
            DialogToast.showLoadingDialog(getActivity());
        }
        HashMap<String, String> postData = new HashMap<>();
        SharedPreferences sharedPreferences = App.me.mSharedPreferences;
        // Falls back to "{}" when nothing is stored, so parsing yields an object whose id fields
        // are absent.
        String city_obj = sharedPreferences.getString("location_city2", "{}");
        Gson gson = new Gson();
        curCity = gson.fromJson(city_obj, Area.City.class);
        if (curCity != null) {
            postData.put("city", curCity.id);
            postData.put("app_city", curCity.id);
        }
        postData.put("category_one", "personal");
        postData.put("category_two", "personal_year");
        // Each page asks for 10 entries. On a reload, the first three of those fill the header
        // rather than list rows.
        postData.put("pagesize", "10");
        if (loadMore) {
            // Pre-increment: after a reload page is 1, so the first load-more sends 2 and the next
            // sends 3. page is stepped back if the request fails.
            postData.put("page", "" + ++page);
        } else {
            page = 1;
            postData.put("page", "" + page);
        }
       final  App app = App.me;

      final   Resources resources= app.getResources();
        // The URL is the base URL plus the ranking_click string resource. tag(this) lets
        // onDestroyView cancel the call, and the body comes from ZyhHttp.getPostRequest applied to
        // postData.
        OkGo.post(App.BASE_WEB_URL + resources.getString(R.string.ranking_click)).tag(this).params(ZyhHttp.getPostRequest(postData)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Dismissed on every success, including load-more, which showed no dialog.
                DialogToast.dialogdismiss();
                Gson gson = new Gson();
                if(s!=null){
                    final RankingBean model = gson.fromJson(s, RankingBean.class);
                    if (model != null && model.isStatus()) {

                        // Load-more leaves the header untouched and appends the whole page. For
                        // example, a second page with 10 entries adds 10 rows after the existing
                        // ones.
                        if (loadMore) {
                            adapter.addAllToDataList(model.getData());
                        }else {

                            // Fewer than three entries fill only the header slots. The list is
                            // emptied, and with zero entries all header slots are hidden.
                            if (model.getData().size() < 3) {
                                adapter.setDataList(new ArrayList<RankingBean.DataBean>());
                                lin_no1.setVisibility(View.GONE);
                                lin_no2.setVisibility(View.GONE);
                                lin_no3.setVisibility(View.GONE);
                                if (model.getData().size() == 1) {
                                    lin_no1.setVisibility(View.VISIBLE);
                                    lin_no2.setVisibility(View.GONE);
                                    lin_no3.setVisibility(View.GONE);
                                    RequestOptions option = new RequestOptions().placeholder(R.drawable.asv).error(R.drawable.default_error);
                                    Glide.with(App.me).load(model.getData().get(0).getThumb()).apply(option).into(avatar_no1);
                                    name_no1.setText(model.getData().get(0).getTitle());
                                    hours_no1.setText(model.getData().get(0).getValue() + "时");
                                    option = new RequestOptions().placeholder(R.drawable.asv);
                                    RequestOptions requestOptions = RequestOptions.bitmapTransform(new GlideBlurformation(getActivity())
                                    ).error(R.drawable.default_error);
                                    Glide.with(App.me).load(model.getData().get(0).getThumb()).apply(requestOptions).into(avatar_bg);
                                    lin_no1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            MyNameCardActivity.go(mContext, model.getData().get(0).getId());
                                        }
                                    });
                                } else if (model.getData().size() == 2) {
                                    lin_no1.setVisibility(View.VISIBLE);
                                    lin_no2.setVisibility(View.VISIBLE);
                                    lin_no3.setVisibility(View.GONE);
                                    RequestOptions option = new RequestOptions().placeholder(R.drawable.asv).error(R.drawable.default_error);
                                    Glide.with(App.me).load(model.getData().get(0).getThumb()).apply(option).into(avatar_no1);
                                    Glide.with(App.me).load(model.getData().get(1).getThumb()).apply(option).into(avatar_no2);
                                    name_no1.setText(model.getData().get(0).getTitle());
                                    name_no2.setText(model.getData().get(1).getTitle());
                                    hours_no1.setText(model.getData().get(0).getValue() + "时");
                                    hours_no2.setText(model.getData().get(1).getValue() + "时");
                                    option = new RequestOptions().placeholder(R.drawable.asv);
                                    RequestOptions requestOptions = RequestOptions.bitmapTransform(new GlideBlurformation(getActivity())
                                    ).error(R.drawable.default_error);
                                    Glide.with(App.me).load(model.getData().get(0).getThumb()).apply(requestOptions).into(avatar_bg);
                                    lin_no1.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {
                                            MyNameCardActivity.go(mContext, model.getData().get(0).getId());
                                        }
                                    });
                                    lin_no2.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {
                                            MyNameCardActivity.go(mContext, model.getData().get(1).getId());
                                        }
                                    });
                                }
                            } else {
                                // With exactly three entries, all of them sit in the header and
                                // the list stays empty. The empty view is turned off so its
                                // message does not show under a filled header.
                                if(model.getData().size()==3){
                                    refreshableListView.enableEmptyView(false);
                                }

                                // All three slots are shown again, because an earlier reload with
                                // fewer entries may have hidden them.
                                lin_no1.setVisibility(View.VISIBLE);
                                lin_no2.setVisibility(View.VISIBLE);
                                lin_no3.setVisibility(View.VISIBLE);
                                RequestOptions option = new RequestOptions().placeholder(R.drawable.asv).error(R.drawable.default_error);
                                Glide.with(App.me).load(model.getData().get(0).getThumb()).apply(option).into(avatar_no1);
                                Glide.with(App.me).load(model.getData().get(1).getThumb()).apply(option).into(avatar_no2);
                                Glide.with(App.me).load(model.getData().get(2).getThumb()).apply(option).into(avatar_no3);
                                name_no1.setText(model.getData().get(0).getTitle());
                                name_no2.setText(model.getData().get(1).getTitle());
                                name_no3.setText(model.getData().get(2).getTitle());
                                hours_no1.setText(model.getData().get(0).getValue() + "时");
                                hours_no2.setText(model.getData().get(1).getValue() + "时");
                                hours_no3.setText(model.getData().get(2).getValue() + "时");
                                option = new RequestOptions().placeholder(R.drawable.asv);
                                RequestOptions requestOptions = RequestOptions.bitmapTransform(new GlideBlurformation(getActivity())
                                ).error(R.drawable.default_error);
                                // The background uses the first entry's thumbnail, run through
                                // GlideBlurformation. A failed load shows default_error.
                                Glide.with(App.me).load(model.getData().get(0).getThumb()).apply(requestOptions).into(avatar_bg);
                                // Each slot opens MyNameCardActivity with the id of its entry. The
                                // listeners read from the final model captured here, so a later
                                // reload replaces them with new ones.
                                lin_no1.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        MyNameCardActivity.go(mContext, model.getData().get(0).getId());
                                    }
                                });
                                lin_no2.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        MyNameCardActivity.go(mContext, model.getData().get(1).getId());
                                    }
                                });
                                lin_no3.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        MyNameCardActivity.go(mContext, model.getData().get(2).getId());
                                    }
                                });
                                // Entries from index 3 onward become list rows. For example, 10
                                // entries give 3 header slots and 7 rows, which are ranks 4 to 10.
                                List<RankingBean.DataBean> lists = new ArrayList<>();
                                for (int i = 3; i < model.getData().size(); i++) {
                                    lists.add(model.getData().get(i));
                                }

                                // setDataList replaces the rows, so rows from earlier load-more
                                // calls are dropped on a reload.
                                adapter.setDataList(lists);
                            }
                        }
                        // The refresh and load indicators are finished here, and also when the
                        // status is false or the request fails.
                        adapter.notifyDataSetChanged();
                        refreshableListView.finishRefreshing();
                        refreshableListView.finishLoading();
                    } else if (model != null) {
                        Toast.makeText(App.me, model.getMessage(), Toast.LENGTH_SHORT).show();
                        refreshableListView.finishRefreshing();
                        if (loadMore) {
                            // Undoes the pre-increment. If page 2 fails, page goes back to 1, so
                            // the next drag requests page 2 again.
                            page--;
                            refreshableListView.finishLoading();
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Network or parse failures end up here. The dialog and the refresh indicator are
                // closed so the list can be pulled again.
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
                refreshableListView.finishRefreshing();
                if (loadMore) {
                    // Same rollback as for a false status: the failed page number is requested
                    // again on the next load-more.
                    page--;
                    refreshableListView.finishLoading();
                }
            }

        });
    }

    @Override
    public void onDestroyView() {
        // Cancelled before the view is torn down, so that callbacks tagged with this fragment do
        // not reach views that are being destroyed.
        OkGo.getInstance().cancelTag(this);
        super.onDestroyView();
    }
}
