/*
 * Drives the home screen. initData builds a header of banners, a navigation grid, a headline
 * ticker, weather labels and a counter, and places it above a paged SmoothListView.
 * onViewControllerBringtoFront settles the current city through App.me and saves it. It then
 * starts independent requests: weather, the main home payload (refresh), a pop-up notice
 * (IndexPop) and the first list page (loadMoreJingpin). refresh passes its parsed response to the
 * update methods, which install data and click handlers. Each click handler turns an item into a
 * CustomBean for UiCommon, and items flagged "1" require login first. Pull-to-refresh, load-more
 * and any message posted to the static Handler re-enter these same methods.
 */
package com.zentevex.october.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hitomi.cslibrary.CrazyShadow;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.CategoryNavigationAdapter;
import com.zentevex.october.adapter.FocusAdvertisingAdapter;
import com.zentevex.october.adapter.HomeBoutiqueListAdapter;
import com.zentevex.october.bean.GongYiShowBean;
import com.zentevex.october.bean.HomeBeam;
import com.zentevex.october.bean.IndexPopAdsBean;
import com.zentevex.october.bean.WeatherBean;
import com.zentevex.october.listviewdemo.SmoothListView;
import com.zentevex.october.pages.areafilter.AreaFilterActivity;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.request.boutique.BoutiqueList;
import com.zentevex.october.request.home.HomeRequest;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.BannerView.MZBannerView;
import com.zentevex.october.view.BannerView.MZHolderCreator;
import com.zentevex.october.view.BannerView.MZViewHolder;
import com.zentevex.october.view.CircleImageView;
import com.zentevex.october.view.CustomImageView;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.october.view.MyGridView;
import com.zentevex.october.view.TaobaoHeadline;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class HomeViewController1 extends BaseFragment implements
        SmoothListView.ISmoothListViewListener {

    /**
     * Serves as the Volley tag for every list request that loadMoreJingpin adds to
     * App.me.mRequestQueue, so the queue can pick out all of this screen's list requests by one
     * value.
     */
    private static String TAG = HomeViewController1.class.getName();
    private static String KEY_HOME_DATA_CACHE = "KEY_HOME_DATA_CACHE";

    /**
     * City whose id or name goes into each request. It starts as App.me.Loc_City. After
     * onViewControllerBringtoFront it is the same object as App.me.select_city, so writing its
     * fields also changes that shared city.
     */
    private Area.City curCity;
    private TextView cityLabel;
    private TextView tv_weather;
    private TextView tv_weather_num;

    /**
     * Holds one boxed TextView per character of the counter string. refresh clears it and rebuilds
     * it on each successful response.
     */
    private LinearLayout llNum;
    /**
     * Floating round icon filled by updateBottomList from the first bottom-list entry. It is
     * hidden when that list is null or empty.
     */
    CircleImageView advert_icon;
    private TextView volunteer;
    /**
     * Wide image taken from the first business-list entry. refresh scales its height to the screen
     * width and hides it if any step of that setup throws.
     */
    private ImageView guanggao;

    private RelativeLayout course_re;
    /**
     * Picture banner fed by updateScrollList. It is paused in onPause and restarted in onResume
     * and after each update.
     */
    private MZBannerView mMZBanner;
    /**
     * Course carousel fed by updateCourseList. Its page listener in initData rewrites the three
     * course labels whenever the page changes.
     */
    private MZBannerView mCourse;
    /**
     * Grid for the focus list. updateFocus gives it a new adapter on every refresh.
     */
    private MyGridView focus_advertising;
    /**
     * Main navigation grid. It holds at most eight tiles, as updatePictureBanner decides.
     */
    private MyGridView flowLayout;
    HomeBoutiqueListAdapter activitiesAdapter;
    FocusAdvertisingAdapter focusAdvertisingAdapter;
    /**
     * Gate for onViewControllerBringtoFront: the loads there run only while this is null.
     */
    private HomeRequest.HomeDataModel homeData = null;
    /**
     * True while the list sits in SCROLL_STATE_IDLE. It is written by the scroll listener
     * installed at the end of initData.
     */
    private boolean isScrollIdle = true;
    private TextView course_num;
    private TextView course_name;
    private TextView course_title;
    private double earth_lat;
    private double earth_lng;
    private CustomNavView navView;
    /**
     * Page number of the most recent list request. A fresh load resets it to 1, and each load-more
     * increments it before sending, so the value is the page being requested.
     */
    int curActListPage = 1;
    /**
     * Whether the server reported rows beyond the pages already loaded. A load-more while this is
     * false only shows a no-more message and stops the footer.
     */
    boolean hasMore = true;


    /**
     * Latest parsed home payload. The guanggao click handler reads its business list when tapped,
     * not when installed, so a later refresh changes what an earlier listener opens.
     */
    private HomeBeam homeBeam;
    /**
     * navListBean is the full navigation list from the server. navListBean2 holds the entries from
     * index 7 onward, and is filled only when there are more than eight.
     */
    private List<HomeBeam.NavListBean> navListBean,navListBean2;
    /**
     * Headline entries for the ticker. refresh replaces this list with the server's list on each
     * success.
     */
    List<HomeBeam.ZyTopListBean> topList = new ArrayList<HomeBeam.ZyTopListBean>();
    /**
     * Picture-banner entries. The banner click handler indexes the copy passed into
     * updateScrollList, not this field.
     */
    private List<HomeBeam.ScrollListBean> scrollListBeen;
    /**
     * Course entries. The page listener in initData reads this field directly, so it must hold the
     * same list the carousel was given.
     */
    private List<HomeBeam.CourseListBean> courseListBeen;
    private List<HomeBeam.FocusListBean> focusListBeen;

    /**
     * Vertical headline ticker. updateTopListr always makes it visible, passing null data when the
     * list is missing.
     */
    private TaobaoHeadline taobaoHeadline;

    /**
     * Shadow wrapper created around the headline ticker in initData. It uses a rounded 22dp
     * corner, where the course block's shadow has none.
     */
    private CrazyShadow titleCrazyShadow;
    private LinearLayout more_course;
    /**
     * Header container whose background refresh replaces with the city picture.
     */
    private RelativeLayout top_home_header;

    /**
     * Static, so other code can post to it without a reference to this fragment. It is created in
     * initView and cleared in onDestroyView, so it is null before the view exists and after it is
     * destroyed.
     */
    public static Handler mHandler;

    /**
     * Creates the static Handler on the Looper of the calling thread. Any message it then
     * receives, whatever its what value or payload, re-runs onViewControllerBringtoFront on that
     * thread.
     */
    public void getOrderHandler() {

        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The message content is ignored; only its arrival matters. A message sent after
                // onDestroyView cannot arrive, because the handler is nulled and its queue cleared
                // there.
                onViewControllerBringtoFront();
            }
        };
    }

    /**
     * Link opened by the more-courses button. It stays empty until a successful refresh copies
     * getCourseLinkurl into it.
     */
    private String moreUrl="";
    private MyGridView home_more;
    /**
     * Shared between the main grid and the More dialog. updatePictureBanner and MoreHome each
     * replace it with a new instance, so after the dialog opens this field points at the dialog's
     * adapter.
     */
    CategoryNavigationAdapter adapter;
    /**
     * Overflow navigation dialog, rebuilt from scratch on every call to MoreHome.
     */
    Dialog moreDialog;
    /**
     * Shows the overflow navigation entries (navListBean2) in a grid dialog. It depends on
     * updatePictureBanner having split the list, which happens only when the server sent more than
     * eight entries. Its caller is the main grid's tap on position 7 under that same condition.
     */
    private void MoreHome() {
        moreDialog = new Dialog(mContext, R.style.myDialogTheme);
        moreDialog.setContentView(R.layout.dialog_home_more);
        home_more=(MyGridView)moreDialog.findViewById(R.id.home_more);
        adapter = new CategoryNavigationAdapter((Activity) mContext);
        home_more.setAdapter(adapter);
        // The dialog grid's positions therefore run from 0 over navListBean2, which is offset by 7
        // from the full list.
        adapter.setList(navListBean2);
        home_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Builds the navigation target for the tapped entry. An empty url_islogin makes
                // the tap do nothing. A value of "1" requires login, so a logged-out user is sent
                // to login and must tap again; any other value navigates at once.
                CustomBean customBean = new CustomBean();
                if(!TextUtils.isEmpty(navListBean2.get(position).getUrl_islogin())){
                    if(navListBean2.get(position).getUrl_islogin().equals("1")){
                        if(!App.me.loginCenter2.isLoggedin()){
                            App.me.loginCenter2.logIn(getActivity());
                        }else {
                            // With share data present, the share title, description, thumbnail and
                            // link go into the bean so the opened page can offer sharing. Without
                            // it, only the URL and the entry's own title are set.
                            if(navListBean2.get(position)!=null&&navListBean2.get(position).getApp_share()!=null){
                                customBean.url = navListBean2.get(position).getUrl();
                                customBean.describe = navListBean2.get(position).getApp_share().getDescribe();
                                customBean.title = navListBean2.get(position).getApp_share().getTitle();
                                customBean.icon = navListBean2.get(position).getApp_share().getThumb();
                                customBean.linkurl = navListBean2.get(position).getApp_share().getLinkurl();
                                // url_param may be absent. The catch leaves url_paramid at its
                                // default instead of aborting the tap.
                                try {
                                    customBean.url_paramid = navListBean2.get(position).getUrl_param().getId();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }else {
                                customBean.url = navListBean2.get(position).getUrl();
                                customBean.title = navListBean2.get(position).getTitle();
                                try {
                                    customBean.url_paramid = navListBean2.get(position).getUrl_param().getId();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            // Dialog position p is entry p+7 of the full list, because
                            // navListBean2 was copied from index 7 on. For example, tapping the
                            // first dialog tile logs the title of navListBean index 7, which is
                            // that same entry.
                            TCAgent.onEvent(getActivity(), BurialPoint.eventName("HomeNavigation"),navListBean.get(position+7).getTitle()); //植入统计
                            // UiCommon decides from the bean's fields which screen to open; this
                            // handler only fills the bean.
                            UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                        }
                    }else {
                        if(navListBean2.get(position)!=null&&navListBean2.get(position).getApp_share()!=null){
                            customBean.url = navListBean2.get(position).getUrl();
                            customBean.describe = navListBean2.get(position).getApp_share().getDescribe();
                            customBean.title = navListBean2.get(position).getApp_share().getTitle();
                            customBean.icon = navListBean2.get(position).getApp_share().getThumb();
                            customBean.linkurl = navListBean2.get(position).getApp_share().getLinkurl();
                            try {
                                customBean.url_paramid = navListBean2.get(position).getUrl_param().getId();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else {
                            customBean.url = navListBean2.get(position).getUrl();
                            customBean.title = navListBean2.get(position).getTitle();
                            try {
                                customBean.url_paramid = navListBean2.get(position).getUrl_param().getId();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        TCAgent.onEvent(getActivity(), BurialPoint.eventName("HomeNavigation"),navListBean.get(position+7).getTitle());
                        UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                        // This no-login branch closes the dialog after navigating. The logged-in
                        // branch above navigates without dismissing it.
                        moreDialog.dismiss();
                    }
                }

            }
        });

        // After show, the window is offset through its layout params to x 0 and y 40. The final
        // setCanceledOnTouchOutside(true) overrides the false set just before it, so a tap outside
        // closes the dialog.
        moreDialog.show();
        moreDialog.setCanceledOnTouchOutside(false);
        Window w = moreDialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = 40;
        moreDialog.onWindowAttributesChanged(lp);
        moreDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public View initView() {
        // Only inflates the layout and creates the Handler. Widget lookup happens in initData
        // through getView(), so initData must run after this view has been returned and attached.
        View view = View.inflate(mContext, R.layout.fragment_home, null);
        getOrderHandler();
        return view;
    }

    SmoothListView activitiesListView;

    @Override
    public void initData() {
        // The floating icon belongs to the fragment layout, while the widgets below belong to the
        // list header inflated next.
        advert_icon = (CircleImageView) getView().findViewById(R.id.advert_icon);

        activitiesListView = (SmoothListView) getView().findViewById(
                R.id.refreshable_view);
        // Adapter for the paged list rows. loadMoreJingpin either replaces its contents or appends
        // to them.
        activitiesAdapter = new HomeBoutiqueListAdapter((Activity) mContext);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with the list as parent but not attached, so the header gets list-style layout
        // params; addHeaderView attaches it further down.
        View topView = inflater.inflate(
                R.layout.include_home_list_header, activitiesListView, false);

        volunteer = (TextView) topView.findViewById(R.id.volunteer);
        guanggao = (ImageView) topView.findViewById(R.id.guanggao);
        tv_weather = (TextView) topView.findViewById(R.id.tv_weather);
        tv_weather_num = (TextView) topView.findViewById(R.id.tv_weather_num);
        cityLabel = (TextView) topView.findViewById(R.id.tvCity);
        more_course = (LinearLayout) topView.findViewById(R.id.more_course);
        // Opens moreUrl in WebActivity with an empty title. Tapped before the first successful
        // refresh, the URL is the empty initial value.
        more_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.go(getActivity(),"",moreUrl);
            }
        });
        // Opens the city chooser without asking for a result, so nothing is passed back to this
        // screen directly.
        topView.findViewById(R.id.llCity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AreaFilterActivity.class);
                mContext.startActivity(intent);
            }
        });


        course_re=(RelativeLayout)topView.findViewById(R.id.course_re);
        course_title=(TextView)topView.findViewById(R.id.course_title);
        course_name=(TextView)topView.findViewById(R.id.course_name);
        course_num=(TextView)topView.findViewById(R.id.course_num);
        llNum = (LinearLayout) topView.findViewById(R.id.llNum);
        top_home_header=(RelativeLayout)topView.findViewById(R.id.top_home_header);

        // Adds a soft light-grey shadow of 5dp radius around the course block through the
        // library's wrapper implementation.
        new CrazyShadow.Builder()
                .setContext(mContext)
                .setDirection(4096)
                .setShadowRadius(dip2Px(5))
                .setBaseShadowColor(Color.parseColor("#EEEEEE"))
                .setImpl("wrapper")
                .action(course_re);


        mMZBanner = (MZBannerView) topView.findViewById(R.id.banner);
        mCourse = (MZBannerView) topView.findViewById(R.id.course);

        // Keeps the course labels in step with the carousel. The first page gets its labels from
        // refresh, because selecting a page is what triggers this listener.
        mCourse.addPageChangeLisnter(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reads the field courseListBeen. refresh replaces that field before
                // updateCourseList sets the carousel pages, so page positions index the current
                // list.
                course_title.setText(courseListBeen.get(position).getTitle());
                course_name.setText(courseListBeen.get(position).getAuthor());
                course_num.setText(courseListBeen.get(position).getVisits());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Main navigation grid, whose tile order comes from updatePictureBanner.
        flowLayout = (MyGridView) topView.findViewById(R.id.flowLayout);
        flowLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // With more than eight entries, the grid shows seven real entries plus a More tile
                // at index 7, so that tile opens the dialog. With eight or fewer entries, index 7
                // is a real entry and takes the normal path. For example, with 12 entries, tile 7
                // opens a dialog listing entries 7 to 11.
                if(position == 7&&navListBean.size()>8){
                    MoreHome();
                }else {
                    // Same rules as the dialog handler: an empty flag does nothing, "1" demands
                    // login first, and anything else navigates. Here the position indexes
                    // navListBean directly.
                    CustomBean customBean = new CustomBean();
                    if(!TextUtils.isEmpty(navListBean.get(position).getUrl_islogin())){
                        if(navListBean.get(position).getUrl_islogin().equals("1")){
                            if(!App.me.loginCenter2.isLoggedin()){
                                App.me.loginCenter2.logIn(getActivity());
                            }else {
                                if(navListBean.get(position)!=null&&navListBean.get(position).getApp_share()!=null){
                                    customBean.url = navListBean.get(position).getUrl();
                                    customBean.describe = navListBean.get(position).getApp_share().getDescribe();
                                    customBean.title = navListBean.get(position).getApp_share().getTitle();
                                    customBean.icon = navListBean.get(position).getApp_share().getThumb();
                                    customBean.linkurl = navListBean.get(position).getApp_share().getLinkurl();
                                    try {
                                        customBean.url_paramid = navListBean.get(position).getUrl_param().getId();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }else {
                                    customBean.url = navListBean.get(position).getUrl();
                                    customBean.title = navListBean.get(position).getTitle();
                                    try {
                                        customBean.url_paramid = navListBean.get(position).getUrl_param().getId();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                // Logs the tapped entry's title as a navigation event before
                                // navigating.
                                TCAgent.onEvent(getActivity(), BurialPoint.eventName("HomeNavigation"),navListBean.get(position).getTitle());
                                UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                            }
                        }else {
                            if(navListBean.get(position)!=null&&navListBean.get(position).getApp_share()!=null){
                                customBean.url = navListBean.get(position).getUrl();
                                customBean.describe = navListBean.get(position).getApp_share().getDescribe();
                                customBean.title = navListBean.get(position).getApp_share().getTitle();
                                customBean.icon = navListBean.get(position).getApp_share().getThumb();
                                customBean.linkurl = navListBean.get(position).getApp_share().getLinkurl();
                                try {
                                    customBean.url_paramid = navListBean.get(position).getUrl_param().getId();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }else {
                                customBean.url = navListBean.get(position).getUrl();
                                customBean.title = navListBean.get(position).getTitle();
                                try {
                                    customBean.url_paramid = navListBean.get(position).getUrl_param().getId();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            TCAgent.onEvent(getActivity(), BurialPoint.eventName("HomeNavigation"),navListBean.get(position).getTitle());
                            UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                        }
                    }

                }

            }
        });

        // Grid for the focus-list entries, filled by updateFocus.
        focus_advertising = (MyGridView) topView.findViewById(R.id.focus_advertising);

        taobaoHeadline = (TaobaoHeadline) topView.findViewById(R.id.fragment_taobao_headline_headline);
        // Wraps the headline ticker in a shadow with a 22dp corner radius, so it follows the
        // ticker's rounded outline.
        titleCrazyShadow = new CrazyShadow.Builder()
                .setContext(mContext)
                .setDirection(4096)
                .setShadowRadius(dip2Px(5))
                .setCorner(dip2Px(22))
                .setBaseShadowColor(Color.parseColor("#EEEEEE"))
                .setImpl("wrapper")
                .action(taobaoHeadline);

        // ListView requires headers to be added before setAdapter on older Android versions, so
        // this order must stay.
        activitiesListView.setDividerHeight(0);
        activitiesListView.addHeaderView(topView);
        activitiesListView.setAdapter(activitiesAdapter);

        // Starts from the located city; onViewControllerBringtoFront may replace it straight away
        // with the selected city.
        curCity = App.me.Loc_City;

        // Runs the first loads at once. It must follow the header lookups, because it writes
        // cityLabel and its callbacks write the other header views.
        onViewControllerBringtoFront();

        // Enables both pull-to-refresh and load-more. They arrive as onRefresh and onLoadMore on
        // this fragment through the listener set next.
        activitiesListView.setRefreshEnable(true);
        activitiesListView.setLoadMoreEnable(true);
        activitiesListView.setSmoothListViewListener(this);

        activitiesListView.setOnScrollListener(new SmoothListView.OnSmoothScrollListener() {
            @Override
            public void onSmoothScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any state other than idle, whether touch scrolling or flinging, sets the flag to
                // false.
                isScrollIdle = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Converts dp to pixels with the display density, adding 0.5 before truncating so the result
     * rounds to nearest. For example, 5dp at density 2.75 gives 13.75 + 0.5 = 14.25, so 14 pixels.
     */
    public int dip2Px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Settles the city and launches the loads, but only while homeData is null. It is called from
     * initData, from the static Handler, and by any outside caller of this public method.
     */
    public void onViewControllerBringtoFront() {
        if (homeData == null) {
            // Takes the first branch only when no selected city name exists and a located city
            // with a name does. In that case the located city becomes the selected one.
            if ((App.me.select_city == null || TextUtils.isEmpty(App.me.select_city.name)) && !(App.me.Loc_City == null)&&!TextUtils.isEmpty(App.me.Loc_City.name)) {
                App.me.select_city = App.me.Loc_City;
                curCity = App.me.Loc_City;
                cityLabel.setText(curCity.name);

                // Saves the city as JSON under location_city2. commit writes synchronously, so the
                // value is stored before the requests start.
                SharedPreferences.Editor editor = App.me.mSharedPreferences.edit();
                String cityJson = new Gson().toJson(curCity);
                editor.putString("location_city2", cityJson);
                editor.commit();

                // This branch starts the home, notice and list loads, but neither the weather
                // request nor the loading dialog.
                refresh(true);

                IndexPop(); //弹窗公告

                loadMoreJingpin(false, false);
            } else {
                // Reached when a selected city exists or no usable located city does. From here
                // curCity and App.me.select_city are the same object.
                curCity = App.me.select_city;
                // A non-empty selected name is shown, copied into Loc_City and saved under
                // location_city2, exactly as in the first branch.
                if(!TextUtils.isEmpty(App.me.select_city.name)){
                    cityLabel.setText(App.me.select_city.name);
                    App.me.select_city = curCity;
                    App.me.Loc_City = curCity;

                    SharedPreferences.Editor editor = App.me.mSharedPreferences.edit();
                    String cityJson = new Gson().toJson(curCity);
                    editor.putString("location_city2", cityJson);
                    editor.commit();
                }else {
                    // Without a selected name, a fixed default name goes into curCity and the
                    // label. Because curCity is App.me.select_city here, that shared city receives
                    // the name as well, but it is not saved.
                    curCity.name="杭州市";
                    cityLabel.setText("杭州市");
                }
                // Makes the located and selected city one object, so later edits through either
                // field affect both.
                App.me.Loc_City = App.me.select_city;
                // This loading dialog is dismissed only in refresh()'s callbacks. The other
                // parallel requests do not close it.
                DialogToast.showLoadingDialog(mContext);
                // Weather, home, notice and list requests run in parallel. Their callbacks can
                // finish in any order, and several of them stop the refresh indicator.
                getWeather();
                refresh(true);
                IndexPop(); //弹窗公告
                loadMoreJingpin(false, false);
            }
        }

    }
    /**
     * Posts the city name to the weather endpoint. An error code of "0000" fills the temperature
     * and weather text, any other code clears both, and a transport error clears them and shows a
     * failure toast.
     */
    private void getWeather() {   //天气
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cityname", curCity.name);

        PostRequest request = OkGo.<String>post(App.VMS_URL.concat(App.me.getResources().getString(R.string.comm_getweather))).params(ZyhHttp.getPostRequest(params));
        request.execute(new StringCallback() {
            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                Gson gson = new Gson();
                // A null body leaves the labels and the refresh indicator untouched.
                if (s != null) {
                    WeatherBean weatherBean = gson.fromJson(s, WeatherBean.class);
                    if (weatherBean.getErrCode().equals("0000")){
                        if(!TextUtils.isEmpty(weatherBean.getTemperature())){
                            // Appends the Celsius sign to the server value; for example, "26"
                            // becomes "26℃". An empty temperature clears the label and leaves the
                            // sign off.
                            tv_weather_num.setText(weatherBean.getTemperature()+"℃");
                        }else {
                            tv_weather_num.setText("");
                        }
                        tv_weather.setText(weatherBean.getWeather());
                    }else {
                        tv_weather_num.setText("");
                        tv_weather.setText("");
                    }
                    // Stops the pull-to-refresh animation. The home and list callbacks may stop it
                    // again; the extra calls just repeat the stop.
                    activitiesListView.stopRefresh();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                tv_weather_num.setText("");
                tv_weather.setText("");
                activitiesListView.stopRefresh();
                DialogToast.showFailureToastShort("连接失败");
            }

        });
    }

    /**
     * Asks for the city's pop-up notice. The notice is shown only when its id differs from the one
     * stored under KEY_NOTICE_ID, or when no usable id is stored.
     */
    private void IndexPop() {   //  首页弹窗公告

        HashMap<String, String> params = new HashMap<String, String>();
        // Sends the city id, unlike getWeather, which sends the name.
        params.put("city", curCity.id);

        PostRequest request = OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.other_index_pop_ads))).params(ZyhHttp.getPostRequest(params));
        request.execute(new StringCallback() {
            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                Gson gson = new Gson();
                if (s != null) {
                    IndexPopAdsBean popAdsBean = gson.fromJson(s, IndexPopAdsBean.class);
                    if (popAdsBean.isStatus()){
                        try{
                            // A stored value counts as usable when it is non-empty and is not the
                            // literal text null. Otherwise any notice returned is shown.
                            if(!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_NOTICE_ID", null))
                                    && !(App.me.mSharedPreferences.getString("KEY_NOTICE_ID", null).equals("null"))){
                                // Same id as stored means the user already closed or used this
                                // notice, so it is skipped.
                                if(!popAdsBean.getData().getId().equals(App.me.mSharedPreferences.getString("KEY_NOTICE_ID", null))){
                                    Notice(popAdsBean);
                                }
                            }else {
                                Notice(popAdsBean);
                            }

                        }catch (Exception e){
                            App.me.mSharedPreferences.edit().putString("KEY_NOTICE_ID",
                                    "").commit();
                            e.printStackTrace();
                        }


                    }
                    // Stops the refresh indicator only when a body arrived; a request error here
                    // stays silent.
                    activitiesListView.stopRefresh();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);

            }

        });
    }

    Dialog dia;
    /**
     * Builds and shows the notice dialog: a tappable image that navigates and a close button that
     * records the notice id.
     */
    private void Notice( final IndexPopAdsBean popAdsBean) {
        dia = new Dialog(mContext, R.style.myDialogTheme);
        dia.setContentView(R.layout.dialog_advertisement);
        CustomImageView imageView = (CustomImageView) dia.findViewById(R.id.start_img);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomBean customBean = new CustomBean();
                if(popAdsBean.getData()!=null){
                    // "1".equals is null-safe, so a missing login flag counts as no login needed.
                    // The list handlers elsewhere instead ignore taps with an empty flag.
                    if("1".equals(popAdsBean.getData().getUrl_islogin())){
                        if(!App.me.loginCenter2.isLoggedin()){
                            App.me.loginCenter2.logIn(getActivity());
                        }else {
                            // Same bean rules as the other handlers: share data fills the share
                            // fields, otherwise only the URL and title are set.
                            if(popAdsBean.getData()!=null&&popAdsBean.getData().getApp_share()!=null){
                                customBean.url = popAdsBean.getData().getUrl();
                                customBean.describe = popAdsBean.getData().getApp_share().getDescribe();
                                customBean.title = popAdsBean.getData().getApp_share().getTitle();
                                customBean.icon = popAdsBean.getData().getApp_share().getThumb();
                                customBean.linkurl = popAdsBean.getData().getApp_share().getLinkurl();
                                try {
                                    customBean.url_paramid = popAdsBean.getData().getUrl_param().getId();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }else {
                                customBean.url = popAdsBean.getData().getUrl();
                                customBean.title = popAdsBean.getData().getTitle();
                                try {
                                    customBean.url_paramid = popAdsBean.getData().getUrl_param().getId();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            // In the login-required branch the tap navigates, but the dialog stays
                            // open and no id is stored.
                            UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                        }
                    }else {
                        if(popAdsBean.getData()!=null&&popAdsBean.getData().getApp_share()!=null){
                            customBean.url = popAdsBean.getData().getUrl();
                            customBean.describe = popAdsBean.getData().getApp_share().getDescribe();
                            customBean.title = popAdsBean.getData().getApp_share().getTitle();
                            customBean.icon = popAdsBean.getData().getApp_share().getThumb();
                            customBean.linkurl = popAdsBean.getData().getApp_share().getLinkurl();
                            try {
                                customBean.url_paramid = popAdsBean.getData().getUrl_param().getId();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else {
                            customBean.url = popAdsBean.getData().getUrl();
                            customBean.title = popAdsBean.getData().getTitle();
                            try {
                                customBean.url_paramid = popAdsBean.getData().getUrl_param().getId();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                        // Recording the id makes IndexPop skip this notice on later loads; then
                        // the dialog closes.
                        App.me.mSharedPreferences.edit().putString("KEY_NOTICE_ID",
                                popAdsBean.getData().getId()).commit();
                        dia.dismiss();
                    }
                }

            }
        });
        // Glide shows a placeholder while loading and a default image if the thumbnail fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.dialog_zanwei)
                .error(R.drawable.default_error);
        // Loads through the application context, so the request is not tied to this fragment's
        // lifecycle.
        Glide.with(App.me).load(popAdsBean.getData().getThumb()).apply(options).into(imageView);
        dia.show();
        // The window is then moved to x 0 and y 40. A tap outside stays disabled, so only the
        // close button or a no-login image tap dismisses it.
        dia.setCanceledOnTouchOutside(false);
        Window w = dia.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = 40;
        dia.onWindowAttributesChanged(lp);
        // The close button also stores the notice id, so closing without tapping counts as seen.
        ImageView dialog_del = (ImageView) dia.findViewById(R.id.dialog_de);
        dialog_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.me.mSharedPreferences.edit().putString("KEY_NOTICE_ID",
                        popAdsBean.getData().getId()).commit();
                dia.dismiss();
            }
        });
    }

    /**
     * Loads the main home payload for the city and the stored coordinates, then drives every
     * header section through the update methods. Success or error both dismiss the loading dialog.
     */
    private void refresh(boolean showProgressBar) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("city", curCity.id);

        // Coordinates are sent as their string forms, taken from App.me rather than the earth_lat
        // and earth_lng fields of this class.
        params.put("earth_lng", ""+ App.me.earth_lnt);
        params.put("earth_lat", ""+  App.me.earth_lat);
        PostRequest request = OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.home))).params(ZyhHttp.getPostRequest(params));
        request.execute(new StringCallback() {
            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Dismissed first, so the dialog closes even if parsing or a later step throws.
                DialogToast.dialogdismiss();
                Gson gson = new Gson();
                if (s != null) {
                    homeBeam = gson.fromJson(s, HomeBeam.class);
                    // A false status shows a failure toast, and no header section is updated.
                    if (homeBeam != null
                            && homeBeam.isStatus()) {
                        // Replaces the description only when the server sends one; otherwise the
                        // previous text stays.
                        if(!TextUtils.isEmpty(homeBeam.getCityInfo().getDescription())){
                            volunteer.setText(homeBeam.getCityInfo().getDescription());
                        }
                        // Cleared before rebuilding, so repeated refreshes do not stack counter
                        // boxes.
                        llNum.removeAllViews();
                        if (!TextUtils.isEmpty(homeBeam.getCityInfo()
                                .getZyz_amount())) {
                            // Creates one 22dp square box per character, each with a 3dp right
                            // margin. For example, "1234" yields four boxes showing 1, 2, 3 and 4.
                            for (int i = 0; i < homeBeam.getCityInfo()
                                    .getZyz_amount().length(); i++) {
                                TextView tvNum = new TextView(mContext);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        UiCommon.INSTANCE
                                                .convertDip2Pixel(22),
                                        UiCommon.INSTANCE
                                                .convertDip2Pixel(22));
                                params.setMargins(0, 0, UiCommon.INSTANCE
                                        .convertDip2Pixel(3), 0);
                                tvNum.setLayoutParams(params);

                                // substring(i, i + 1) takes one UTF-16 char, so each box shows a
                                // single character.
                                tvNum.setText(homeBeam.getCityInfo()
                                        .getZyz_amount().substring(i, i + 1));
                                tvNum.setTextAppearance(mContext,
                                        R.style.TextAppear_Theme_f_16);
                                tvNum.setGravity(Gravity.CENTER);
                                tvNum.setBackgroundResource(R.drawable.nubicon);
                                tvNum.setPadding(
                                        0,
                                        0,
                                        0,
                                        UiCommon.INSTANCE
                                                .convertDip2Pixel(1));
                                llNum.addView(tvNum);
                            }

                        }

                        //设置高宽
                        try{
                            // Everything in this try is optional. An empty business list, an
                            // unparsable or zero size, or any other exception hides the image
                            // instead of failing the whole refresh.
                            DisplayMetrics dm = getResources().getDisplayMetrics();
                            //宽度
                            int width = dm.widthPixels;
                            //高度
                            int heightPixels = dm.heightPixels;

                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) guanggao.getLayoutParams();
                            // Scales the height to keep the server's aspect ratio at full screen
                            // width, using integer division. For example, width 1080 with a server
                            // height of 300 and width of 750 gives 1080 × 300 / 750 = 432 pixels.
                            layoutParams.height = width * Integer.parseInt(homeBeam.getBusinessList().get(0).getHeight()) / Integer.parseInt(homeBeam.getBusinessList().get(0).getWidth());
                            guanggao.setLayoutParams(layoutParams);
                            guanggao.setVisibility(View.VISIBLE);

                            RequestOptions options = new RequestOptions()
                                    .placeholder(R.color.white)
                                    .error(R.drawable.default_error);
                            Glide.with(App.me).load(homeBeam.getBusinessList().get(0).getThumb()).apply(options).into(guanggao);
                            // The listener reads homeBeam when tapped, so it always uses the
                            // latest payload's first business entry.
                            guanggao.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CustomBean customBean = new CustomBean();
                                    // Same rules as the grid: an empty flag ignores the tap, "1"
                                    // requires login, and anything else navigates, each navigation
                                    // logged as a top-banner event.
                                    if(!TextUtils.isEmpty(homeBeam.getBusinessList().get(0).getUrl_islogin())){
                                        if(homeBeam.getBusinessList().get(0).getUrl_islogin().equals("1")){
                                            if(!App.me.loginCenter2.isLoggedin()){
                                                App.me.loginCenter2.logIn(getActivity());
                                            }else {
                                                if(homeBeam.getBusinessList().get(0)!=null&&homeBeam.getBusinessList().get(0).getApp_share()!=null){
                                                    customBean.url = homeBeam.getBusinessList().get(0).getUrl();
                                                    customBean.describe = homeBeam.getBusinessList().get(0).getApp_share().getDescribe();
                                                    customBean.title = homeBeam.getBusinessList().get(0).getApp_share().getTitle();
                                                    customBean.icon = homeBeam.getBusinessList().get(0).getApp_share().getThumb();
                                                    customBean.linkurl = homeBeam.getBusinessList().get(0).getApp_share().getLinkurl();
                                                    try {
                                                        customBean.url_paramid = homeBeam.getBusinessList().get(0).getUrl_param().getId();
                                                    }catch (Exception e){
                                                        e.printStackTrace();
                                                    }
                                                }else {
                                                    customBean.url = homeBeam.getBusinessList().get(0).getUrl();
                                                    customBean.title = homeBeam.getBusinessList().get(0).getTitle();
                                                    try {
                                                        customBean.url_paramid = homeBeam.getBusinessList().get(0).getUrl_param().getId();
                                                    }catch (Exception e){
                                                        e.printStackTrace();
                                                    }
                                                }
                                                TCAgent.onEvent(mContext, BurialPoint.eventName("HomeTopBanner"), homeBeam.getBusinessList().get(0).getTitle());//植入统计
                                                UiCommon.INSTANCE
                                                        .doTurnActivity(mContext, customBean);
                                            }
                                        }else {
                                            if(homeBeam.getBusinessList().get(0)!=null&&homeBeam.getBusinessList().get(0).getApp_share()!=null){
                                                customBean.url = homeBeam.getBusinessList().get(0).getUrl();
                                                customBean.describe = homeBeam.getBusinessList().get(0).getApp_share().getDescribe();
                                                customBean.title = homeBeam.getBusinessList().get(0).getApp_share().getTitle();
                                                customBean.icon = homeBeam.getBusinessList().get(0).getApp_share().getThumb();
                                                customBean.linkurl = homeBeam.getBusinessList().get(0).getApp_share().getLinkurl();
                                                try {
                                                    customBean.url_paramid = homeBeam.getBusinessList().get(0).getUrl_param().getId();
                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                            }else {
                                                customBean.url = homeBeam.getBusinessList().get(0).getUrl();
                                                customBean.title = homeBeam.getBusinessList().get(0).getTitle();
                                                try {
                                                    customBean.url_paramid = homeBeam.getBusinessList().get(0).getUrl_param().getId();
                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                            }
                                            TCAgent.onEvent(mContext, BurialPoint.eventName("HomeTopBanner"), homeBeam.getBusinessList().get(0).getTitle());//植入统计
                                            UiCommon.INSTANCE
                                                    .doTurnActivity(mContext, customBean);
                                        }
                                    }

                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                            guanggao.setVisibility(View.GONE);
                        }

                        // Must be set before updatePictureBanner below, because the More tile
                        // takes its image and title from these two fields.
                        imageMoreUrl = homeBeam.getNavListMore().getThumb();
                        imageMoreName = homeBeam.getNavListMore().getTitle();

                        // Saves the server's URLs under fixed keys, one commit each. Android
                        // treats a null value passed to putString like a remove, so an absent URL
                        // deletes any earlier one.
                        App.me.mSharedPreferences.edit().putString("EVALUEZZB", homeBeam.getCommentUrl()).commit();
                        App.me.mSharedPreferences.edit().putString("EVALUEDETAIL", homeBeam.getCommentDetailUrl()).commit();
                        App.me.mSharedPreferences.edit().putString("RegIntroduceActionUrl", homeBeam.getRegIntroduceActionUrl()).commit();
                        App.me.mSharedPreferences.edit().putString("AppIntroducActionUrl", homeBeam.getAppIntroducActionUrl()).commit();
                        App.me.mSharedPreferences.edit().putString("StealthIntroducActionUrl", homeBeam.getStealthIntroducActionUrl()).commit();
                        App.me.mSharedPreferences.edit().putString("ZyzHelpUrl", homeBeam.getZyzHelpUrl()).commit();
                        App.me.mSharedPreferences.edit().putString("DoubtHelpUrl", homeBeam.getDoubtHelpUrl()).commit();
                        App.me.mSharedPreferences.edit().putString("FaceCollectUrl", homeBeam.getFaceCollectUrl()).commit();


                        // The fields are replaced before the update calls because the listeners in
                        // initData read these fields, not the method arguments.
                        navListBean = homeBeam.getNavList();
                        topList = homeBeam.getZyTopList();
                        scrollListBeen = homeBeam.getScrollList();
                        courseListBeen = homeBeam.getCourseList();
                        focusListBeen = homeBeam.getFocusList();
                        moreUrl=homeBeam.getCourseLinkurl();

                        // Despite its name, this fills the navigation grid, including the More
                        // split.
                        updatePictureBanner(navListBean);
                        updateFocus(focusListBeen);
                        updateTopListr(topList);
                        updateScrollList(scrollListBeen);
                        updateCourseList(courseListBeen);
                        updateBottomList(homeBeam.getBottomList());

                        // Fills the course labels with the first course because no page-selected
                        // event fires for the starting page. An empty course list leaves them as
                        // they were.
                        if (!courseListBeen.isEmpty()) {
                            course_title.setText(courseListBeen.get(0).getTitle());
                            course_name.setText(courseListBeen.get(0).getAuthor());
                            course_num.setText(courseListBeen.get(0).getVisits());
                        }

                        RequestOptions options = new RequestOptions()
                                .placeholder(R.color.white)
                                .error(R.drawable.default_error);
                        // A SimpleTarget is used because the image becomes a background drawable,
                        // which into(ImageView) cannot set.
                        SimpleTarget<Drawable> simpleTarget = new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                               top_home_header.setBackground(resource);
                            }
                        };
                        RequestOptions requestOptions = new RequestOptions()
                                .placeholder(R.color.white)
                                .error(R.drawable.default_error);
                        // The placeholder and error images go to the same target, so the header
                        // background can briefly become plain white or the error image.
                        Glide.with(App.me).load(homeBeam.getCityInfo().getPicture()).apply(requestOptions).into(simpleTarget);

                        // On success the indicator stops here. On a false status this branch does
                        // not stop it, but the weather and list callbacks usually do.
                        activitiesListView.stopRefresh();
                    } else {
                        Toast.makeText(getActivity(), "获取组织信息失败",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // A transport error closes the loading dialog, stops the indicator and shows a toast;
            // the header keeps its previous data.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
                activitiesListView.stopRefresh();
                DialogToast.showFailureToastShort("连接失败");
            }

        });
    }

    List<GongYiShowBean.DataBean> list = new ArrayList<GongYiShowBean.DataBean>();
    /**
     * Shared universal image loader instance, used here only for the floating icon.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Shows the floating icon for the first bottom-list entry and installs its click target; a
     * null or empty list hides the icon.
     */
    private void updateBottomList(List<HomeBeam.BottomListBean> list) {
                if (list != null && list.size() > 0) {
                    advert_icon.setVisibility(View.VISIBLE);
                    // The entry is captured as final so the click listener keeps this refresh's
                    // item even after later refreshes.
                    final HomeBeam.BottomListBean model = list.get(0);
                    // Falls back to the bundled default avatar when the entry has no thumbnail.
                    if (!TextUtils.isEmpty(model.getThumb())) {
                        imageLoader.displayImage(model.getThumb(), advert_icon,
                                App.me.options);
                    } else {
                        advert_icon.setImageResource(R.mipmap.default_avatar);
                    }

                    advert_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomBean customBean = new CustomBean();
                            if (model != null) {
                                // Null-safe comparison: a missing flag navigates at once, while
                                // "1" needs login. Each navigation logs a HomeBuoy event with the
                                // entry title.
                                if ("1".equals(model.getUrl_islogin())) {
                                    if (!App.me.loginCenter2.isLoggedin()) {
                                        App.me.loginCenter2.logIn(getActivity());
                                    } else {
                                        if (model != null && model.getApp_share() != null) {
                                            customBean.url = model.getUrl();
                                            customBean.describe = model.getApp_share()
                                                    .getDescribe();
                                            customBean.title = model.getApp_share().getTitle();
                                            customBean.icon = model.getApp_share().getThumb();
                                            customBean.linkurl = model.getApp_share()
                                                    .getLinkurl();
                                            try {
                                                customBean.url_paramid = model.getUrl_param()
                                                        .getId();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            customBean.url = model.getUrl();
                                            customBean.title = model.getTitle();
                                            try {
                                                customBean.url_paramid = model.getUrl_param()
                                                        .getId();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        TCAgent.onEvent(mContext,
                                                BurialPoint.eventName("HomeBuoy"),
                                                model.getTitle());
                                        UiCommon.INSTANCE.doTurnActivity(mContext,
                                                customBean);
                                    }
                                } else {
                                    if (model != null && model.getApp_share() != null) {
                                        customBean.url = model.getUrl();
                                        customBean.describe = model.getApp_share().getDescribe();
                                        customBean.title = model.getApp_share().getTitle();
                                        customBean.icon = model.getApp_share().getThumb();
                                        customBean.linkurl = model.getApp_share().getLinkurl();
                                        try {
                                            customBean.url_paramid = model.getUrl_param().getId();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        customBean.url = model.getUrl();
                                        customBean.title = model.getTitle();
                                        try {
                                            customBean.url_paramid = model.getUrl_param().getId();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    TCAgent.onEvent(mContext,
                                            BurialPoint.eventName("HomeBuoy"), model.getTitle());
                                    UiCommon.INSTANCE.doTurnActivity(mContext, customBean);

                                }
                            }
                        }
                    });

                } else {
                    advert_icon.setVisibility(View.GONE);
                }


    }

    /**
     * Loads one page of the list for curCity. showLoading adds a blocking dialog, and loadMore
     * chooses between appending the next page and replacing the list with page 1.
     */
    private void loadMoreJingpin(final boolean showLoading,
                                 final boolean loadMore) {
        final BoutiqueList.Params params = new BoutiqueList.Params();
        // Without a city id, a fixed id and name are written into both App.me cities. They are the
        // same object when onViewControllerBringtoFront ran, so later requests use them too.
        if (curCity.id != null && !TextUtils.isEmpty(curCity.id)) {
            params.city = curCity.id;
        } else {
            App.me.select_city.id = "1476084112357362988eba11e682992c56dcba85b9";
            App.me.Loc_City.id = App.me.select_city.id;
            App.me.select_city.name="杭州市";
            App.me.Loc_City.name="杭州市";
            params.city =  App.me.select_city.id;
        }
        // Load-more when the last response reported no more rows ends here, without a network
        // call.
        if (loadMore) {
            if (!hasMore) {
                DialogToast.showNoMoreMsg(mContext);
                activitiesListView.stopLoadMore();
                return;
            }
            // Pre-increments, so after page 1 the first load-more asks for page 2. The counter
            // advances before the response arrives.
            params.page = ++curActListPage;
        } else {
            // A fresh load resets the counter, so after a refresh load-more continues from page 2.
            params.page = curActListPage = 1;
        }
        // The anonymous TypeToken subclass captures the response type so the listener can parse
        // the JSON into BoutiqueList.ResponseModel.
        Type type = new TypeToken<BoutiqueList.ResponseModel>() {
        }.getType();

        if (showLoading) {
            DialogToast.showLoadingDialog(mContext);
        }
        // A Volley request, unlike the OkGo requests elsewhere in this class; it is sent only when
        // added to the queue below.
        Request req = RequestFactory
                .instance()
                .getPostRequest(
                        BoutiqueList.getUrl(),
                        params,
                        new ObjectResonseListener<BoutiqueList.ResponseModel>(
                                type) {
                            @Override
                            public void onReceiveResponseModel(
                                    BoutiqueList.ResponseModel model) {
                                // Both indicators stop whichever action started the request.
                                activitiesListView.stopRefresh();
                                activitiesListView.stopLoadMore();
                                if (model != null && model.status) {
                                    // More pages exist while the total count exceeds ten rows per
                                    // page so far. For example, a total of 25 gives true on page 2
                                    // (25 > 20) and false on page 3 (25 > 30).
                                    if (model.data != null
                                            && model.totoalcount > (params.page * 10)) {
                                        hasMore = true;
                                    } else {
                                        hasMore = false;
                                    }
                                    // Appending keeps earlier pages, while a fresh load replaces
                                    // them all.
                                    if (loadMore) {
                                        activitiesAdapter.addList(model.data);
                                    } else {
                                        activitiesAdapter.setList(model.data);
                                    }
                                } else {
                                    // A failed status shows the server's message, or a fixed text
                                    // when there is no model, and empties the list.
                                    String msg = model == null ? "获取列表失败"
                                            : model.message;
                                    DialogToast.showToastShort(
                                            mContext,
                                            msg);
                                    activitiesAdapter.setList(new ArrayList<>());
                                }

                            }

                            @Override
                            public void onRequestFailed(VolleyError error) {
                                // Network failure leaves the current rows in place and only stops
                                // the indicators and shows a toast.
                                error.printStackTrace();
                                activitiesListView.stopRefresh();
                                activitiesListView.stopLoadMore();
                                Toast.makeText(App.me, "网络请求失败", Toast.LENGTH_SHORT).show();
                            }

                            // Runs after either outcome, so the indicators stop even when neither
                            // callback above does.
                            @Override
                            public void onRequestFinished() {
                                super.onRequestFinished();
                                activitiesListView.stopRefresh();
                                activitiesListView.stopLoadMore();
                            }
                        });

        // With this tag, the queue's cancelAll can drop all of this screen's pending list requests
        // at once.
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }

    /**
     * Image and title of the More tile. refresh sets them before updatePictureBanner reads them.
     */
    private String imageMoreUrl="";
    private String imageMoreName="";
    /**
     * Static holder for one banner page, so it keeps no reference to the fragment. The banner
     * calls createView once per page and onBind with that page's entry.
     */
    public static class BannerViewHolder implements MZViewHolder<HomeBeam.ScrollListBean> {
        private ImageView mImageView;
        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            // The ImageView found here is reused by onBind, so each holder serves one page view.
            mImageView = (ImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, HomeBeam.ScrollListBean data) {
            // 数据绑定
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.asv)
                    .error(R.drawable.default_error);
            // Loads the thumbnail with a placeholder and a default error image, tied to the
            // application context.
            Glide.with(App.me).load(data.getThumb()).apply(options).into(mImageView);
        }
    }
    /**
     * Same pattern as BannerViewHolder, using the course layout and the course entry's thumbnail.
     */
    public static class CourseViewHolder implements MZViewHolder<HomeBeam.CourseListBean> {
        private ImageView mImageView;
        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.course_item, null);
            mImageView = (ImageView) view.findViewById(R.id.courser_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, HomeBeam.CourseListBean data) {
            // 数据绑定

            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.asv)
                    .error(R.drawable.default_error);

            Glide.with(App.me).load(data.getThumb()).apply(options).into(mImageView);
        }
    }
    /**
     * Feeds the headline ticker and installs a click handler that navigates to the tapped
     * headline. The ticker stays visible even when the list is null.
     */
    private void updateTopListr(final List<HomeBeam.ZyTopListBean> list) {
        final List<HomeBeam.ZyTopListBean> navListBean = list;

        if (navListBean == null) {
            taobaoHeadline.setVisibility(View.VISIBLE);
            taobaoHeadline.setData(null);
        } else {
            taobaoHeadline.setVisibility(View.VISIBLE);
            taobaoHeadline.setData(navListBean);
        }
        taobaoHeadline
                .setHeadlineClickListener(new TaobaoHeadline.HeadlineClickListener() {

                    @Override
                    public void onMoreClick() {

                    }

                    @Override
                    public void onHeadlineClick(HomeBeam.ZyTopListBean bean) {
                        CustomBean customBean = new CustomBean();
                        // An empty login flag ignores the tap, as in the grid. A value of "1"
                        // requires login, and any other value navigates.
                        if (!TextUtils.isEmpty(bean.getUrl_islogin())) {
                            if (bean.getUrl_islogin().equals("1")) {
                                if (!App.me.loginCenter2.isLoggedin()) {
                                    App.me.loginCenter2.logIn(getActivity());
                                } else {
                                    if (bean != null && bean.getApp_share() != null) {
                                        customBean.url = bean.getUrl();
                                        customBean.describe = bean.getApp_share().getDescribe();
                                        customBean.title = bean.getApp_share().getTitle();
                                        customBean.icon = bean.getApp_share().getThumb();
                                        customBean.linkurl = bean.getApp_share().getLinkurl();
                                        try {
                                            customBean.url_paramid = bean.getUrl_param().getId();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        customBean.url = bean.getUrl();
                                        customBean.title = bean.getTitle();
                                        try {
                                            customBean.url_paramid = bean.getUrl_param().getId();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Looks up the tapped entry by id to log its title. Any
                                    // exception in this lookup is swallowed, so navigation below
                                    // always proceeds.
                                    try {
                                        for (int i = 0; i < navListBean.size(); i++) {
                                            if (navListBean.get(i).getId().equals(bean.getId())) {
                                                TCAgent.onEvent(getActivity(),
                                                        BurialPoint.eventName("HomeHeadLine"), navListBean.get(i).getTitle());
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                    UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                                }
                            } else {
                                if (bean != null && bean.getApp_share() != null) {
                                    customBean.url = bean.getUrl();
                                    customBean.describe = bean.getApp_share().getDescribe();
                                    customBean.title = bean.getApp_share().getTitle();
                                    customBean.icon = bean.getApp_share().getThumb();
                                    customBean.linkurl = bean.getApp_share().getLinkurl();
                                    try {
                                        customBean.url_paramid = bean.getUrl_param().getId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    customBean.url = bean.getUrl();
                                    customBean.title = bean.getTitle();
                                    try {
                                        customBean.url_paramid = bean.getUrl_param().getId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                try {
                                    for (int i = 0; i < navListBean.size(); i++) {
                                        if (navListBean.get(i).getId().equals(bean.getId())) {
                                            TCAgent.onEvent(getActivity(),
                                                    BurialPoint.eventName("HomeHeadLine"), navListBean.get(i).getTitle());
                                        }
                                    }
                                } catch (Exception e) {
                                }
                                UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                            }
                        }
                    }
                });
    }

    /**
     * Installs the course click handler, then hands the list to the carousel, which builds one
     * CourseViewHolder per page.
     */
    private void updateCourseList(final List<HomeBeam.CourseListBean> courseListBeen){
        mCourse.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int positions) {
                CustomBean customBean = new CustomBean();
                // positions indexes the list passed into this method, the same list refresh stored
                // in courseListBeen.
                if(!TextUtils.isEmpty(courseListBeen.get(positions).getUrl_islogin())){
                    if(courseListBeen.get(positions).getUrl_islogin().equals("1")){
                        if(!App.me.loginCenter2.isLoggedin()){
                            App.me.loginCenter2.logIn(getActivity());
                        }else {
                            if(courseListBeen.get(positions)!=null&&courseListBeen.get(positions).getApp_share()!=null){
                                customBean.url = courseListBeen.get(positions).getUrl();
                                customBean.describe = courseListBeen.get(positions).getApp_share().getDescribe();
                                customBean.title = courseListBeen.get(positions).getApp_share().getTitle();
                                customBean.icon = courseListBeen.get(positions).getApp_share().getThumb();
                                customBean.linkurl = courseListBeen.get(positions).getApp_share().getLinkurl();
                                try {
                                    customBean.url_paramid = courseListBeen.get(positions).getUrl_param().getId();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }else {
                                customBean.url = courseListBeen.get(positions).getUrl();
                                customBean.title = courseListBeen.get(positions).getTitle();
                                try {
                                    customBean.url_paramid = courseListBeen.get(positions).getUrl_param().getId();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            // Course taps are logged as a separate event from navigation taps,
                            // labelled with the course title.
                            TCAgent.onEvent(getActivity(), BurialPoint.eventName("SrcClass"),courseListBeen.get(positions).getTitle());
                            UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                        }
                    }else {
                        if(courseListBeen.get(positions)!=null&&courseListBeen.get(positions).getApp_share()!=null){
                            customBean.url = courseListBeen.get(positions).getUrl();
                            customBean.describe = courseListBeen.get(positions).getApp_share().getDescribe();
                            customBean.title = courseListBeen.get(positions).getApp_share().getTitle();
                            customBean.icon = courseListBeen.get(positions).getApp_share().getThumb();
                            customBean.linkurl = courseListBeen.get(positions).getApp_share().getLinkurl();
                            try {
                                customBean.url_paramid = courseListBeen.get(positions).getUrl_param().getId();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else {
                            customBean.url = courseListBeen.get(positions).getUrl();
                            customBean.title = courseListBeen.get(positions).getTitle();
                            try {
                                customBean.url_paramid = courseListBeen.get(positions).getUrl_param().getId();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        TCAgent.onEvent(getActivity(), BurialPoint.eventName("SrcClass"),courseListBeen.get(positions).getTitle());
                        UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                    }
                }
            }
        });
        mCourse.setPages(courseListBeen, new MZHolderCreator<CourseViewHolder>() {
            @Override
            public CourseViewHolder createViewHolder() {
                return new CourseViewHolder();
            }
        });
    }
    /**
     * Sets the picture banner's pages and click handler, then starts it. Looping is on only for
     * two or more pages; for example, a single picture stays still.
     */
    private void updateScrollList(final List<HomeBeam.ScrollListBean> scrollListBeen) {
        List<String> scrollListBeen1 = new ArrayList<String>();
        List<HomeBeam.ScrollListBean> list = scrollListBeen;
        if(list.size()<2){
            mMZBanner.setIsCanLoop(false);
        }else {
            mMZBanner.setIsCanLoop(true);
        }
        mMZBanner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                CustomBean customBean = new CustomBean();
                // Same rules as the other handlers, logging an ScrAdv event with the banner title.
                if(!TextUtils.isEmpty(scrollListBeen.get(position).getUrl_islogin())){
                    if(scrollListBeen.get(position).getUrl_islogin().equals("1")){
                        if(!App.me.loginCenter2.isLoggedin()){
                            App.me.loginCenter2.logIn(getActivity());
                        }else {
                            if(scrollListBeen.get(position)!=null&&scrollListBeen.get(position).getApp_share()!=null){
                                customBean.url = scrollListBeen.get(position).getUrl();
                                customBean.describe = scrollListBeen.get(position).getApp_share().getDescribe();
                                customBean.title = scrollListBeen.get(position).getApp_share().getTitle();
                                customBean.icon = scrollListBeen.get(position).getApp_share().getThumb();
                                customBean.linkurl = scrollListBeen.get(position).getApp_share().getLinkurl();
                                try {
                                    customBean.url_paramid = scrollListBeen.get(position).getUrl_param().getId();

                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }else {
                                customBean.url = scrollListBeen.get(position).getUrl();
                                customBean.title = scrollListBeen.get(position).getTitle();
                                try {
                                    customBean.url_paramid = scrollListBeen.get(position).getUrl_param().getId();

                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            TCAgent.onEvent(getActivity(), BurialPoint.eventName("ScrAdv"),scrollListBeen.get(position).getTitle());
                            UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                        }
                    }else {
                        if(scrollListBeen.get(position)!=null&&scrollListBeen.get(position).getApp_share()!=null){
                            customBean.url = scrollListBeen.get(position).getUrl();
                            customBean.describe = scrollListBeen.get(position).getApp_share().getDescribe();
                            customBean.title = scrollListBeen.get(position).getApp_share().getTitle();
                            customBean.icon = scrollListBeen.get(position).getApp_share().getThumb();
                            customBean.linkurl = scrollListBeen.get(position).getApp_share().getLinkurl();
                            try {
                                customBean.url_paramid = scrollListBeen.get(position).getUrl_param().getId();

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else {
                            customBean.url = scrollListBeen.get(position).getUrl();
                            customBean.title = scrollListBeen.get(position).getTitle();
                            try {
                                customBean.url_paramid = scrollListBeen.get(position).getUrl_param().getId();

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        TCAgent.onEvent(getActivity(), BurialPoint.eventName("ScrAdv"),scrollListBeen.get(position).getTitle());
                        UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                    }
                }
            }
        });
        // Pages are set after the click listener, so the first rendered page already responds to
        // taps.
        mMZBanner.setPages(list, new MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        });
        // Starts auto-scrolling. onResume starts it too, and onPause pauses it.
        mMZBanner.start();
    }

    /**
     * Builds a new adapter on every call and gives it the whole focus list, with no filtering.
     */
    private void updateFocus(final List<HomeBeam.FocusListBean> focusListBeen) {
        focusAdvertisingAdapter = new FocusAdvertisingAdapter((Activity) mContext);
        focus_advertising.setAdapter(focusAdvertisingAdapter);
        focusAdvertisingAdapter.setList(focusListBeen);
    }


    /**
     * Fills the main grid. Up to eight entries are shown as they are. More than eight become seven
     * entries plus a More tile, and the remainder goes to navListBean2 for the dialog. For
     * example, 12 entries give eight tiles and a five-entry dialog.
     */
    private void updatePictureBanner(final List<HomeBeam.NavListBean> navListBean) {
        adapter = new CategoryNavigationAdapter((Activity) mContext);
        flowLayout.setAdapter(adapter);
        if(navListBean.size()>8){
            List<HomeBeam.NavListBean> newNavListBean = new ArrayList<HomeBeam.NavListBean>();
            navListBean2 = new ArrayList<HomeBeam.NavListBean>();
            for(int i=0;i<7;i++){
                newNavListBean.add(navListBean.get(i));
            }
            for(int i=7;i<navListBean.size();i++){
                navListBean2.add(navListBean.get(i));
            }
            // The More tile carries the id "all" and the More image and title stored by refresh.
            // Taps on it are recognised by position 7, not by this id.
            HomeBeam.NavListBean navListBean1=new HomeBeam.NavListBean();
                navListBean1.setId("all");
                navListBean1.setThumb(imageMoreUrl);
                navListBean1.setTitle(imageMoreName);
                newNavListBean.add(navListBean1);
            adapter.setList(newNavListBean);
        }else {
            adapter.setList(navListBean);
        }

    }

    /**
     * Drops pending messages and nulls the static Handler, so later posts cannot reload this
     * destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops banner auto-scrolling while the fragment is off screen.
        mMZBanner.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts banner auto-scrolling; updateScrollList also starts it after new pages.
        mMZBanner.start();
    }
    /**
     * Pull-to-refresh runs the same four loads as onViewControllerBringtoFront, without the
     * loading dialog and without re-checking the city.
     */
    @Override
    public void onRefresh() {
        getWeather();  //天气
        refresh(false);

        IndexPop(); //弹窗公告
        loadMoreJingpin(false, false);
    }

    /**
     * Requests the next list page; loadMoreJingpin refuses when hasMore is false.
     */
    @Override
    public void onLoadMore() {
        loadMoreJingpin(false, true);
    }

}
