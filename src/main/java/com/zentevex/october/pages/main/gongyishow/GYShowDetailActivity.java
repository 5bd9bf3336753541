/*
 * Shows a single post identified by a "topicid" intent extra, with its author, text, images,
 * location, like state and two tabs for comments and likers. onCreate reads the id, wires the
 * views, opens the comment tab and posts the detail request; its JSON reply fills the shared data
 * field, which bindData renders and which later actions (like, comment, delete, share, report,
 * block) read and change. The likers grid is filled by a separate request added to the app's
 * request queue, while the tab lists live in CommentFragment and ZanFragment, which the
 * pull-to-refresh layout drives. Each local change to data is posted on the bus as an
 * UpdateGongyiEvent.
 */
package com.zentevex.october.pages.main.gongyishow;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.ExFragmentActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.ReportShowActivity;
import com.zentevex.october.activity.show.ActivityGYShowActivity;
import com.zentevex.october.activity.show.LocationMapActivity;
import com.zentevex.october.adapter.MyLikeGridAdapter;
import com.zentevex.october.bean.BaseBeanWTF;
import com.zentevex.october.bean.GYShowDetailBean;
import com.zentevex.october.fragments.CommentFragment;
import com.zentevex.october.fragments.ZanFragment;
import com.zentevex.october.listener.CommentListener;
import com.zentevex.october.listener.CommentListener2;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.listener.LoadDataListener;
import com.zentevex.october.pages.main.gongyishow.event.UpdateGongyiEvent;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.request.AppShare;
import com.zentevex.october.request.DeleteCommentRequest;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.ZanRequest;
import com.zentevex.october.util.CommentUtil;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.RelativeDateFormat;
import com.zentevex.october.util.ShareUtil;
import com.zentevex.october.util.SharedPreferencesUtils;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.RoundNetworkImageView;
import com.zentevex.october.view.ShootingStarView;
import com.zentevex.october.view.pullableview.PullToRefreshLayout;
import com.zentevex.october.view.pullableview.PullableScrollView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Handles its own clicks through onClick, and implements SwipeRefreshLayout's listener so
 * onRefresh reloads the likers and comments.
 */
public class GYShowDetailActivity extends ExFragmentActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Built from Object.toString, so it holds the class name plus this instance's hash code.
     */
    public final String TAG = toString();
    private GridView likeGrid;//点赞的用户
    private
    RelativeLayout rl;// 状态栏以下
    private
    LinearLayout rlayout;
    private
    PullableScrollView myScrollView;
    private
    PullToRefreshLayout refresh_view;
    private
    SwipeRefreshLayout swipeRefreshLayout;
    private
    ShootingStarView shootingStarView;// 小对话条上五角星
    private
    ImageView locationInShow;
    private
    TextView tv_collection;
    private
    RoundNetworkImageView ivHead;
    private
    TextView tvName;
    private
    TextView tvTime;
    private
    TextView tvType;
    private
    TextView tvContent;
    private
    NineGridView grid;
    private
    TextView tvTabLeft;
    private
    ImageView ivTabLeft;
    private
    TextView tvTabRight;
    private
    ImageView ivTabRight;
    private
    ImageView ivZan;
    private
    LinearLayout llCommentBar;
    private
    LinearLayout llCommentBarContainer1, llCommentBarContainer2;
    private
    LinearLayout llBottomSpace;
    private
    ImageView imgLike;
    private
    ImageView btnRight;
    /**
     * Holds what customNavBarSize3 returns for rl in setupView.
     */
    private
    int statusBarHeight;// 状态栏高度
    private
    String topicid;
    private
    SimpleDateFormat format;//默认 时间显示
    private
    SimpleDateFormat format2;//默认 时间显示
    /**
     * Full display height in pixels, read once in initData and used by setBottomSpaceHeight.
     */
    private
    int screen_height;// 屏幕高度
    private
    int headerHeight;
    /**
     * Set only once the window has focus, because getBottom is 0 until layout has run.
     */
    private
    int searchLayoutTop;
    private
    MyLikeGridAdapter myLikeGridAdapeter;
    /**
     * Stays null until the detail reply is parsed, so handlers that read it either check for null
     * first or can only run after bindData.
     */
    private GYShowDetailBean.DataBean data;
    /**
     * Assigned after initData has already queued the likers request; that reply's callback reads
     * this view and myLikeGridAdapeter, so both must be set before it is handled.
     */
    View noPraiseView;
    private CommentFragment commentFragment;
    private ZanFragment zanFragment;
    /**
     * 0 means the comment tab is showing and 1 the likers tab; onLoadMore uses it to pick which
     * fragment pages forward.
     */
    private int currentTab = 0;
    /**
     * A single instance is given to both fragments, so either one can end the pull-up indicator on
     * refresh_view.
     */
    LoadDataListener listener = new LoadDataListener() {

        @Override
        public void refreshOver() {

        }

        @Override
        public void loadOver() {

        }

        @Override
        public void over(boolean isLoadMore) {
            // CommentFragment and ZanFragment pass their first-load flag here, so every
            // completion after the first load, a load-more among them, ends the pull-up
            // indicator, and it is reported as success (0).
            if (!isLoadMore) {
                refresh_view.loadmoreFinish(0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gy_showdetail);

        // setImageLoader is a static setter, so every NineGridView in the process loads through
        // Glide from this point on.
        NineGridView.setImageLoader(new GYShowDetailActivity.GlideImageLoader());

        // Only the share, more-actions and location views are registered here; setupView registers
        // the rest.
        findViewById(R.id.do_share).setOnClickListener(this);
        findViewById(R.id.do_show_other_function).setOnClickListener(this);

        findViewById(R.id.tv_location).setOnClickListener(this);

        likeGrid = (GridView) findViewById(R.id.like_grid);
        // Order matters: initData supplies topicid and queues the likers request, setupView must
        // create refresh_view and the tab views before changeTab and any reply use them, and
        // loadData sends the topicid read first.
        initData();
        setupView();
        changeTab(0);
        loadData();
        noPraiseView = findViewById(R.id.ll_no_praise);

        // The adapter starts empty; the likers reply calls setDataList and notifyDataSetChanged on
        // it.
        myLikeGridAdapeter = new MyLikeGridAdapter();
        myLikeGridAdapeter.setContext(this);
        likeGrid.setAdapter(myLikeGridAdapeter);
        likeGrid.setClickable(false);
        likeGrid.setLongClickable(false);
    }

    @Override
    protected void onDestroy() {
        // Cancels every OkGo request tagged with this activity (the detail load and comment
        // deletion), so their callbacks are dropped instead of touching views after destroy.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    /**
     * 刷新下面动态
     */
    @Override
    public void onRefresh() {
        // Same work as the pull-down handler in setupView: reload the likers and the first page of
        // comments.
        initLikeData();
        if (commentFragment != null)
            commentFragment.refreshData();
    }

    /**
     * 初始化
     */
    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // With no extras, or no "topicid" key, topicid stays null and is sent as null in every
        // later request.
        if (bundle != null && bundle.containsKey("topicid")) {
            topicid = bundle.getString("topicid");
        }

        format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format2 = new SimpleDateFormat("MM-dd HH:mm");

        // Display size is read before initLikeData, and this method is also called again from
        // doShowLike after a like toggles.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screen_height = dm.heightPixels;
        initLikeData();
    }


    /**
     * 加载点赞用户
     */
    private void initLikeData() {
        ZanRequest.Params params = new ZanRequest.Params();
        // Stored login id; null when nobody is logged in, and sent as it is.
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        // Before the detail loads, getUid falls back to the intent's topicid, so this request can
        // go out during onCreate.
        params.type_id = getUid();
        params.type = "card_show";

        Type modetype = new TypeToken<ZanRequest.ResponseModel>() {
        }.getType();
        Request req = RequestFactory.instance().getPostRequest(ZanRequest.getUrl(), params,
                new ObjectResonseListener<ZanRequest.ResponseModel>(modetype) {
                    @Override
                    public void onReceiveResponseModel(ZanRequest.ResponseModel model) {
                        // An empty or null list shows the "no likes" placeholder in place of the
                        // grid.
                        noPraiseView.setVisibility(model.data != null && model.data.size() > 0 ? View.GONE : View.VISIBLE);
                        myLikeGridAdapeter.setDataList(model.data);
                        myLikeGridAdapeter.notifyDataSetChanged();

                        // Ends the pull-down indicator as a success (0); the failure path below
                        // ends it with 1, so the indicator never stays open after this request.
                        refresh_view.refreshFinish(0);
                    }

                    @Override
                    public void onRequestFailed(VolleyError error) {
                        DialogToast.showFailureToastShort(error.toString());
                        refresh_view.refreshFinish(1);
                    }

                    @Override
                    public void onRequestFinished() {
                        super.onRequestFinished();
                    }
                });
        App.me.mRequestQueue.add(req);
    }

    /**
     * 初始化控件
     */
    private void setupView() {
        rl = (RelativeLayout) findViewById(R.id.rl);
        // Keeps the value that customNavBarSize3 returns for rl.
        statusBarHeight = App.me.customNavBarSize3(rl);
        ImageView btnLeft = (ImageView) findViewById(R.id.btnLeft);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnRight = (ImageView) findViewById(R.id.btnRight);

        tvTitle.setText("公益秀正文");
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The delete icon is shown only to the poster; bindData sets its visibility once data
        // arrives.
        btnRight.setImageResource(R.drawable.btn_del_40);
        tv_collection = (TextView) findViewById(R.id.tv_collection);
        tv_collection.setText("评论");

        ivHead = (RoundNetworkImageView) findViewById(R.id.ivHead);
        tvName = (TextView) findViewById(R.id.tvName);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvType = (TextView) findViewById(R.id.tvType);
        tvContent = (TextView) findViewById(R.id.tvContent);
        grid = (NineGridView) findViewById(R.id.grid);
        grid.setVisibility(View.VISIBLE);
        tvTabLeft = (TextView) findViewById(R.id.tvTabLeft);
        ivTabLeft = (ImageView) findViewById(R.id.ivTabLeft);
        tvTabRight = (TextView) findViewById(R.id.tvTabRight);
        ivTabRight = (ImageView) findViewById(R.id.ivTabRight);

        ivZan = (ImageView) findViewById(R.id.ivZan);
        locationInShow = (ImageView) findViewById(R.id.location_in_show);

        llCommentBar = (LinearLayout) findViewById(R.id.llCommentBar);
        myScrollView = (PullableScrollView) findViewById(R.id.myScrollView);
        llCommentBarContainer1 = (LinearLayout) findViewById(R.id.llCommentBarContainer1);
        llCommentBarContainer2 = (LinearLayout) findViewById(R.id.llCommentBarContainer2);
        llBottomSpace = (LinearLayout) findViewById(R.id.llBottomSpace);
        rlayout = (LinearLayout) findViewById(R.id.rlayout);

        findViewById(R.id.do_show_like).setOnClickListener(this);
        // imgLike is the same view just given the click listener; bindData and doShowLike swap its
        // image to show the like state.
        imgLike = (ImageView) findViewById(R.id.do_show_like);

        findViewById(R.id.do_comment).setOnClickListener(this);

        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing before the detail has loaded or when the poster id is missing.
                if(data!= null&& data.getZyzid() != null){
                    MyNameCardActivity.go(GYShowDetailActivity.this, data.getZyzid());
                }
            }
        });

        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                //下拉刷新
                initLikeData();
                if (commentFragment != null)
                    commentFragment.refreshData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // commentFragment exists from onCreate's changeTab(0), and currentTab is only 1
                // after changeTab(1) has created zanFragment, so whichever fragment is called here
                // is non-null.
                if (currentTab == 0) {
                    commentFragment.loadData(true);
                } else if (currentTab == 1) {
                    zanFragment.loadData(true);
                }
            }
        });
        // Enables both gestures: pulling down reloads the likers and comments, pulling up pages
        // the current tab.
        refresh_view.setCanPuLLUP(true);
        refresh_view.setCanRefresh(true);

        shootingStarView = (ShootingStarView) findViewById(R.id.ll_shooting_star);
        findViewById(R.id.llLeft).setOnClickListener(this);
        findViewById(R.id.llRight).setOnClickListener(this);
        findViewById(R.id.llComment).setOnClickListener(this);
        findViewById(R.id.llZan).setOnClickListener(this);
        btnRight.setOnClickListener(this);
    }

    /**
     * 获取数据
     */
    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        // Sends an empty zyzid when the stored login id is missing, empty or the literal text
        // "null"; otherwise sends the id.
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))
                && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            params.put("zyzid", "");
        }
        params.put("topicid", topicid);

        // Tagged with this activity so onDestroy can cancel it.
        PostRequest request = OkGo.post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.weibo_detail))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params));
        request.execute(new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Replaces data with the parsed reply and renders it; a failed request falls to
                // onError, which only calls super, so data keeps its previous value.
                if (s != null) {
                    Gson gson = new Gson();
                    GYShowDetailBean model = gson.fromJson(s, GYShowDetailBean.class);
                    data = model.getData();
                    bindData();
                }
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    /**
     * 删除秀 自己的
     */
    public void delectComment() {
        // Deletes the whole post identified by topicid, not a single comment.
        DialogToast.showLoadingDialog(this, "正在删除公益秀..");
        DeleteCommentRequest.Params params = new DeleteCommentRequest.Params();

        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        params.topicid = topicid;
        Type type2 = new TypeToken<DeleteCommentRequest.ResponseModel>() {
        }.getType();
        Request req = RequestFactory.instance().getPostRequest(DeleteCommentRequest.getGongyiDeleteUrl(), params,
                new ObjectResonseListener<DeleteCommentRequest.ResponseModel>(type2) {
                    @Override
                    public void onReceiveResponseModel(DeleteCommentRequest.ResponseModel model) {
                        // Only a reply with status true posts an event of type 1 and closes the
                        // screen; a false status just leaves the screen open once the dialog is
                        // dismissed.
                        if (model != null && model.status) {
                            UpdateGongyiEvent updateGongyiEvent = new UpdateGongyiEvent();
                            updateGongyiEvent.data = data;
                            updateGongyiEvent.type = 1;
                            BusProvider.getInstance().post(updateGongyiEvent);
                            finish();
                        }
                    }

                    @Override
                    public void onRequestFailed(VolleyError error) {
                        DialogToast.showToastShort(GYShowDetailActivity.this, error.getMessage());
                    }

                    @Override
                    public void onRequestFinished() {
                        // Runs after both success and failure, so the loading dialog is always
                        // dismissed.
                        super.onRequestFinished();
                        DialogToast.dialogdismiss();
                    }
                });
        App.me.mRequestQueue.add(req);
    }

    private void bindData() {

        if (data != null) {
            // The poster id must be non-null here. The comparison ignores case; INVISIBLE keeps
            // the button's space so the title bar layout does not shift.
            if (data.getZyzid().equalsIgnoreCase(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))) {
                btnRight.setVisibility(View.VISIBLE);
            } else {
                btnRight.setVisibility(View.INVISIBLE);
            }

            // A gray pin when the post has no address, a colored one otherwise.
            locationInShow.setImageResource(TextUtils.isEmpty(data.getAddress()) ? R.mipmap.location_in_show_gray : R.mipmap.location_in_show);
            if (!TextUtils.isEmpty(data.getZyz_star())) {
                // Expects a whole-number string; a non-numeric star value would throw during
                // parsing.
                int starNum = Integer.parseInt(data.getZyz_star());
                shootingStarView.setStarNum(starNum);
            }

            if (!TextUtils.isEmpty(data.getAddress_area())) {
                // address_area must split on "|" into exactly three parts. For "A|B|C" with
                // address "X" the label reads "B·X", without an address "A·B·C"; any other count
                // leaves the label as it was.
                String[] areas = data.getAddress_area().split("\\|");
                if (areas != null && areas.length == 3) {
                    if (!TextUtils.isEmpty(data.getAddress())) {
                        ((TextView) findViewById(R.id.tv_location)).setText(areas[1] + "·" + data.getAddress());
                    } else {
                        ((TextView) findViewById(R.id.tv_location)).setText(areas[0] + "·" + areas[1] + "·" + areas[2]);
                    }
                }
            } else {
                ((TextView) findViewById(R.id.tv_location)).setText(App.me.Loc_City.getName());
            }

            // The comment badge is set only when the count parses above zero; a zero count leaves
            // the badge in its layout state.
            if (!TextUtils.isEmpty(data.getComments())) {
                if (Integer.parseInt(data.getComments()) > 0) {
                    if (!TextUtils.isEmpty(data.getComments()) && !data.getComments().equals("0")) {
                        tvTabLeft.setVisibility(View.VISIBLE);
                        tvTabLeft.setText(data.getComments());
                    } else {
                        tvTabLeft.setVisibility(View.GONE);
                    }
                }
            }

            // Same rule as the comment badge, applied to the like total.
            if (!TextUtils.isEmpty(data.getClick_total())) {
                if (Integer.parseInt(data.getClick_total()) > 0) {
                    if (!TextUtils.isEmpty(data.getClick_total()) && !data.getClick_total().equals("0")) {
                        tvTabRight.setVisibility(View.VISIBLE);
                        tvTabRight.setText(data.getClick_total());
                    } else {
                        tvTabRight.setVisibility(View.GONE);
                    }
                }
            }

            // Only "1" counts as liked; anything else, including empty, shows the not-liked icons.
            if (!TextUtils.isEmpty(data.getIs_click()) && "1".equalsIgnoreCase(data.getIs_click())) {
                ivZan.setImageResource(R.drawable.already_thumbs_up_icon);
                imgLike.setImageResource(R.mipmap.show_like_red);
            } else {
                ivZan.setImageResource(R.drawable.thumbs_up_icon);
                imgLike.setImageResource(R.mipmap.show_likes);
            }

            // Default and error images are set so a slow or failed avatar load still shows the
            // placeholder.
            if (!TextUtils.isEmpty(data.getZyz_avatar())) {
                ivHead.setImageUrl(data.getZyz_avatar(), SimpleImageLoader.getImageLoader());
                ivHead.setDefaultImageResId(R.mipmap.placehold_bg);
                ivHead.setErrorImageResId(R.mipmap.placehold_bg);
            } else {
                ivHead.setImageResource(R.mipmap.placehold_bg);
            }

            if (!TextUtils.isEmpty(data.getZyz_name())) {
                tvName.setText(data.getZyz_name());
            } else {
                tvName.setText("");
            }

            if (!TextUtils.isEmpty(data.getCreate_time())) {
                // create_time is in seconds and is scaled to milliseconds, e.g. "60" becomes
                // 60000, before RelativeDateFormat turns it into text.
                tvTime.setText(RelativeDateFormat.format(Long.parseLong(data.getCreate_time()) * 1000));
            } else {
                tvTime.setText("");
            }

            if (!TextUtils.isEmpty(data.getCard_name())) {
                tvType.setText(data.getCard_name());
            } else {
                tvType.setText("");
            }

            // Opens the list for this post's type, passing its type_id and name.
            findViewById(R.id.ll_type).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GYShowDetailActivity.this, ActivityGYShowActivity.class);
                    intent.putExtra("type_id", data.getType_id());
                    intent.putExtra("typeName", data.getCard_name());
                    startActivity(intent);
                }
            });

            if (!TextUtils.isEmpty(data.getContent())) {
                tvContent.setText(data.getContent());
            } else {
                tvContent.setText("");
            }


            // The grid is shown only when attach is non-empty. Thumbnails come from small_attach
            // and full images from attach at the same index, so attach must be at least as long as
            // small_attach; a null small_attach gives an empty grid.
            if (data.getAttach() != null && data.getAttach().size() > 0) {
                grid.setVisibility(View.VISIBLE);

                ArrayList<ImageInfo> imageInfo = new ArrayList<>();
                List<String> imageDetails = data.getSmall_attach();
                List<String> imageDetails2 = data.getAttach();
                if (imageDetails != null) {
                    for (int i = 0; i < imageDetails.size(); i++) {
                        ImageInfo info = new ImageInfo();
                        info.setThumbnailUrl(imageDetails.get(i));
                        info.setBigImageUrl(imageDetails2.get(i));
                        imageInfo.add(info);
                    }
                }
                grid.setAdapter(new NineGridViewClickAdapter(this, imageInfo));
            } else {
                grid.setVisibility(View.GONE);
            }

        }
    }


    /**
     * 获取评论列表等的数据id
     *
     * @return
     */
    public String getUid() {
        // Prefers the loaded post's id and falls back to the intent's topicid before the detail
        // arrives.
        return data != null ? data.getTopicid() : topicid;
    }

    /**
     * 取消动画
     *
     * @param index
     * @return
     */
    private FragmentTransaction obtainFragmentTransaction(int index) {
        // index is not used; animations are set to 0 so switching tabs happens at once.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(0, 0);
        return ft;
    }


    /**
     * 切换列表
     *
     * @param tab
     */
    private void changeTab(int tab) {
        // Any tab other than 0 is treated as tab 1; currentTab is stored only after the fragment
        // switch has been queued.
        if (tab == 0) {
            ivTabLeft.setImageResource(R.color.green);
            ivTabRight.setImageResource(R.color.darker_gray);
            setTabSelection(0);
        } else {
            ivTabLeft.setImageResource(R.color.darker_gray);
            ivTabRight.setImageResource(R.color.green);
            setTabSelection(1);
        }
        currentTab = tab;
    }

    @SuppressLint("NewApi")
    private void setTabSelection(int index) {
        // Hides every existing fragment first so only the selected one is visible after commit.
        FragmentTransaction transaction = obtainFragmentTransaction(index);
        hideFragments(transaction);
        switch (index) {
            case 0:
                // Each fragment is created and added once, tagged with its class name, then only
                // shown on later switches.
                if (commentFragment == null) {
                    commentFragment = new CommentFragment();
                    commentFragment.setListener(listener);
                    transaction.add(R.id.tab_content, commentFragment,
                            CommentFragment.class.getName());
                } else {
                    transaction.show(commentFragment);
                }
                break;
            case 1:
                if (zanFragment == null) {
                    zanFragment = new ZanFragment();
                    zanFragment.setListener(listener);
                    transaction.add(R.id.tab_content, zanFragment, ZanFragment.class.getName());
                } else {
                    transaction.show(zanFragment);
                }
                break;
        }
        transaction.commit();
    }

    @SuppressLint("NewApi")
    private void hideFragments(FragmentTransaction transaction) {
        if (commentFragment != null) {
            transaction.hide(commentFragment);
        }
        if (zanFragment != null) {
            transaction.hide(zanFragment);
        }
    }

    /**
     * 发布对某个评价的评论
     *
     * @param pid
     * @param hintText
     */
    public void comment(final String pid, String hintText) {
        // Logged-out users are sent to log in and no dialog opens.
        if (!App.me.loginCenter2.isLoggedin()) {
            App.me.loginCenter2.logIn(this);
        } else {
            UiCommon.INSTANCE.showShowCommentDialog(this, hintText, new CommentListener() {
                @Override
                public void onCancl(Dialog dialog) {
                    dialog.cancel();
                }

                @Override
                public void onConfirm(final Dialog dialog, String content) {
                    // pid is empty for a comment on the post itself, as onClick passes; the
                    // comment is sent against the intent's topicid.
                    CommentUtil.comment(GYShowDetailActivity.this, "card_show", topicid, content, pid,
                            new CommentListener2() {
                                @Override
                                public void onSuccess() {
                                    dialog.cancel();
                                    //评论成功
                                    data.setComments(String.valueOf(Integer.parseInt(data.getComments()) + 1));//评论数量加1
                                    if (!TextUtils.isEmpty(data.getComments()) && !data.getComments().equals("0")) {
                                        tvTabLeft.setVisibility(View.VISIBLE);
                                        tvTabLeft.setText(data.getComments());
                                    } else {
                                        tvTabLeft.setVisibility(View.GONE);
                                    }

                                    if (commentFragment != null) {
                                        // Reloads the first page so the new comment appears in the
                                        // list.
                                        commentFragment.loadData(false);
                                        //布局内容加载
                                    }

                                    // Posted without setting type, unlike the deletion event,
                                    // which sets type 1.
                                    UpdateGongyiEvent updateGongyiEvent = new UpdateGongyiEvent();
                                    updateGongyiEvent.data = data;
                                    BusProvider.getInstance().post(updateGongyiEvent);
                                }

                                @Override
                                public void onFail() {
                                }

                                @Override
                                public void onOver() {
                                }
                            });
                }
            });
        }
    }


    /**
     * 删除评价
     */
    public void deleteComment(String zyzId, String depId, String messageId) {
        // Removes one comment whose author, department and message ids come from the caller.
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("zyzid", zyzId);
        params.put("depid", depId);
        params.put("messageid", messageId);

        PostRequest request = OkGo.post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.message_delete))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s != null) {
                    Gson gson = new Gson();
                    BaseBeanWTF baseBean = gson.fromJson(s, BaseBeanWTF.class);
                    // The count is decremented only when errCode is "0000" and status is "true";
                    // any other errCode shows the server message.
                    if (baseBean.getErrCode().equals("0000")) {
                        if (baseBean.getStatus().equals("true")) {
                            // E.g. "3" becomes "2" and the badge shows 2; "1" becomes "0" and the
                            // badge is hidden by the check below.
                            data.setComments(String.valueOf(Integer.parseInt(data.getComments()) - 1));//评论数量减1
                            if (!TextUtils.isEmpty(data.getComments()) && !data.getComments().equals("0")) {
                                tvTabLeft.setVisibility(View.VISIBLE);
                                tvTabLeft.setText(data.getComments());
                            } else {
                                tvTabLeft.setVisibility(View.GONE);
                            }

                            if (commentFragment != null) {
                                commentFragment.loadData(false);
                                //布局内容加载
                            }

                            UpdateGongyiEvent updateGongyiEvent = new UpdateGongyiEvent();
                            updateGongyiEvent.data = data;
                            BusProvider.getInstance().post(updateGongyiEvent);
                        }
                    } else {
                        DialogToast.showFailureToastShort(baseBean.getMessage());
                    }
                }
                // Dismissed after any non-null reply, whatever its status; onError dismisses it
                // too.
                DialogToast.dialogdismiss();
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // rlayout's bottom is only known after layout, which has run by the time the window
            // gains focus.
            searchLayoutTop = rlayout.getBottom();
        }
    }

    /**
     * Gives llBottomSpace whatever height is left below the comment bar container after the
     * content, a 45dp bar and, before Lollipop, the status bar.
     */
    public void setBottomSpaceHeight(int content_height) {
        int mult_height = 0;
        if (!App.hasLollipop()) {
            mult_height = App.me.getStatusBarHeight();
        }

        // E.g. a 1920px screen, bar bottom 600, content 800 and 45dp as 135px at 3x density gives
        // 1920-600-800-135 = 385px; a negative result is clamped to 0.
        int height = screen_height - llCommentBarContainer1.getBottom() - content_height
                - UiCommon.INSTANCE.convertDip2Pixel(45) - mult_height;
        if (height < 0) {
            height = 0;
        }
        llBottomSpace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height));
    }


    /**
     * 底部栏点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llLeft:
                changeTab(0);
                break;
            case R.id.llRight:
                changeTab(1);
                break;

            case R.id.llComment:
                // Both comment buttons post a top-level comment: empty pid and empty hint.
                comment("", "");
                break;

            case R.id.do_comment:
                comment("", "");
                break;

            case R.id.llZan:
                doShowLike();
                break;
            case R.id.do_show_like:
                doShowLike();
                break;

            case R.id.do_share:
                // Sharing is ignored until the detail has loaded; the share fields come from the
                // post's app_share.
                if (data == null) break;
                AppShare appShare = data.getApp_share();
                ShareUtil shareUtil = new ShareUtil(this);
                shareUtil.open(appShare.title, appShare.linkurl, appShare.thumb, appShare.describe);
                break;

            case R.id.do_show_other_function:
                // titles, ids and listeners are matched by index: entry 0 reports, entry 1 blocks.
                String[] titles = new String[]{"举报", "屏蔽"};
                int[] ids = new int[]{R.mipmap.report_black, R.mipmap.pingbi_black};
                List<View.OnClickListener> listeners = new ArrayList<>();
                listeners.add(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GYShowDetailActivity.this, ReportShowActivity.class);
                        intent.putExtra("type", "card_show");
                        // Reads data directly, so this path needs the detail to have loaded.
                        intent.putExtra("type_id", data.getTopicid());
                        startActivity(intent);
                    }
                });
                listeners.add(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UiCommon.showDeleteConfirmDialog(GYShowDetailActivity.this, "",
                                "确定要屏蔽该条公益秀吗？ 屏蔽后该条公益秀将不再显示。", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The blocked ids are kept as one comma-separated string
                                        // in shared preferences, e.g. "a" plus "b" becomes "a,b";
                                        // the screen closes once the id is saved.
                                        String pingbiListString =
                                                SharedPreferencesUtils.getShareData("pingbiListString");
                                        if (!TextUtils.isEmpty(pingbiListString)) {
                                            pingbiListString = pingbiListString + "," + data.getTopicid();
                                        } else {
                                            pingbiListString = data.getTopicid();
                                        }
                                        SharedPreferencesUtils.putShareData("pingbiListString", pingbiListString);
                                        finish();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                    }
                });
                UiCommon.showOtherFunctionDialog(this, titles, ids, listeners);
                break;

            case R.id.tv_location:
                // Opens the map only when both coordinates are present; each must parse as a
                // double.
                if (data != null && !TextUtils.isEmpty(data.getEarth_lat()) && !TextUtils.isEmpty(data.getEarth_lng())) {
                    Intent intent = new Intent(this, LocationMapActivity.class);
                    intent.putExtra("lat", Double.parseDouble(data.getEarth_lat()));
                    intent.putExtra("lng", Double.parseDouble(data.getEarth_lng()));
                    intent.putExtra("address", data.getAddress());
                    intent.putExtra("address_detail", data.getAddress_detail());
                    intent.putExtra("address_area", data.getAddress_area());
                    startActivity(intent);
                }

                break;

            case R.id.btnRight:
                // The post is deleted only after the user confirms.
                UiCommon.INSTANCE.showDialog3(this, "确认删除这条公益秀吗？",
                        new DialogListener() {
                            @Override
                            public void onCancl(Dialog dialog) {
                                dialog.cancel();
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.cancel();
                                delectComment();
                            }
                        }, R.string.cancl, R.string.confirm);
                break;
        }
    }

    /**
     * Holds the operation chosen when the tap was made, so the success callback knows which way
     * the count moved.
     */
    String oper;

    private void doShowLike() {
        if (data == null) return;
        // Only "0" means not liked yet and sends "click"; any other value, including empty, sends
        // "cancel_click".
        if (!TextUtils.isEmpty(data.getIs_click()) && data.getIs_click().equalsIgnoreCase("0")) {
            oper = "click";
        } else {
            oper = "cancel_click";
        }
        CommentUtil.dianzan(this, "card_show", topicid, oper, new CommentListener2() {
            @Override
            public void onSuccess() {
                if ("click".equalsIgnoreCase(oper)) {
                    //成功点赞
                    data.setIs_click("1");
                    // Expects click_total to be numeric; e.g. "2" becomes "3" on a like and "1" on
                    // an unlike.
                    data.setClick_total(String.valueOf(Integer.parseInt(data.getClick_total()) + 1));
                    imgLike.setImageResource(R.mipmap.show_like_red);
                } else {
                    //成功取消点赞
                    data.setIs_click("0");
                    data.setClick_total(String.valueOf(Integer.parseInt(data.getClick_total()) - 1));
                    imgLike.setImageResource(R.mipmap.show_likes);
                }

                // The badge is hidden once the total reaches 0.
                if (Integer.parseInt(data.getClick_total()) > 0) {
                    tvTabRight.setText(data.getClick_total());
                    tvTabRight.setVisibility(View.VISIBLE);
                } else {
                    tvTabRight.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(data.getIs_click()) && "1".equalsIgnoreCase(data.getIs_click())) {
                    ivZan.setImageResource(R.mipmap.already_thumbs_up_icon);
                } else {
                    ivZan.setImageResource(R.mipmap.not_thumbs_up_icon);
                }

                // Reloads the likers tab from its first page if it has been opened.
                if (zanFragment != null) {
                    zanFragment.loadData(false);
                    //布局内容加载
                }

                UpdateGongyiEvent updateGongyiEvent = new UpdateGongyiEvent();
                updateGongyiEvent.data = data;
                BusProvider.getInstance().post(updateGongyiEvent);

                // initData re-reads the intent extras and reloads the likers grid so it shows the
                // toggled like.
                initData();
            }

            @Override
            public void onFail() {
            }

            @Override
            public void onOver() {
            }
        });
    }


    /**
     * 外部启动方式
     *
     * @param context
     * @param topicid
     */
    public static void go(Context context, String topicid) {
        // The "topicid" key must match the one initData reads.
        Intent intent = new Intent(context, GYShowDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("topicid", topicid);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 首页公益秀入口：from 标明来源，详情页只用 topicid
     */
    public static void go(Context context, String topicid, String from) {
        // from is not used; the screen is opened with topicid only.
        go(context, topicid);
    }

    /**
     * Feeds NineGridView thumbnails through Glide, with one placeholder used both while loading
     * and on error.
     */
    private static class GlideImageLoader implements NineGridView.ImageLoader {

        @Override
        public void onDisplayImage(Context context, ImageView imageView, String url) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_default_color)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.ic_default_color);

            // Loads through the application context, so requests follow the app's lifecycle, not
            // the activity's.
            Glide.with(App.me).load(url).apply(options).into(imageView);
        }

        @Override
        public Bitmap getCacheImage(String url) {
            // Always returns null, so no cached bitmap is ever offered to the grid.
            return null;
        }
    }
}
