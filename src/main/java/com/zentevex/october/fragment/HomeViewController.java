package com.zentevex.october.fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.tendcloud.tenddata.TCAgent;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.home.HomeFragmentAdapter;
import com.zentevex.october.activity.home.HomePagerIndicator;
import com.zentevex.october.activity.home.HomePagerTitleView;
import com.zentevex.october.activity.home.HomePopWindow;
import com.zentevex.october.activity.home.ScreenUtil;
import com.zentevex.october.activity.home.newhome.HomeRecommendFragment;
import com.zentevex.october.activity.home.newhome.HomeSpecialAreaFragment;
import com.zentevex.october.bean.IndexPopAdsBean;
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.pages.areafilter.AreaFilterActivity;
import com.zentevex.october.pages.search.SearchHisActivity;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Home fragment built through BaseFragment's initView, which returns the inflated root;
 * onDestroyView cancels its network request.
 */
public class HomeViewController extends BaseFragment {
    /**
     * Root of the inflated layout; initMagicIndicator4 checks it so a static redraw before
     * initView does nothing.
     */
    private View view;
    private ViewPager mViewPager;
    private HomeFragmentAdapter mExamplePagerAdapter;
    /**
     * Header icons and images that setTopCity swaps between a dark set on white backgrounds and a
     * white set on colored or image backgrounds.
     */
    private ImageView search_top,search_header,beijing,city_imageview,xiafang;
    private TextView city_textview,zhiyuanze,city_top;
    private LinearLayout lin_city,llNum,lin_city_top;
    /**
     * Compact bar that the app bar offset listener shows when the header is fully collapsed and
     * hides when it is fully expanded.
     */
    View toolbar2;
    /**
     * Two tab strips over the same pager; each gets its own navigator, and both receive every page
     * event from the listener that drawMagicIndicator4 adds.
     */
    private MagicIndicator magicIndicator,magicIndicator1;
    /**
     * Indicator of the first strip only, kept so setTopCity can recolor it; the second strip's
     * indicator is a local and keeps the color it was built with.
     */
    private HomePagerIndicator indicator;
    private View searchIncome;
    private ImageView ivSearchIncome;
    private TextView tvSearchIncome;
    private Toolbar homeToolbar;



    /**
     * Tab titles; their index is the page index, and index 1 gets the first-visit message and
     * hides the ad icon.
     */
    private static final String[] CHANNELS = new String[]{"推荐","专区"};
    /**
     * Fixed-size list view of CHANNELS whose size gives both navigators their tab count.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);

    /**
     * Static so other components can post to them; each getXHandler call replaces the field with a
     * new Handler bound to the calling thread's looper, and they stay null until initView runs.
     */
    public static Handler mHandler,adsHandler,cityHandler,toareaHandler,guangHandler;
    /** 当前选中的页：0 推荐，1 专区。推荐页只在 0 时刷新公益秀头部 */
    public static int pageindex = 0;
    /** 城市配置里的底部栏颜色，推荐页取到首页配置后写入 */
    public static String tabBarUnSelectedColor,tabBarSelectedColor;
    /** 当前显示的首页，推荐页刷新后经它重画指示器 */
    private static HomeViewController current;
    private List<String> list = new ArrayList<String>();
    /**
     * Digits from the city config; setTopCity replaces it with the comma-grouped form before
     * building one cell per character.
     */
    private String city_zyz_amount = "";
    private String city_zyz_desciption = "";
    private String city_thumb = "";
    /**
     * Default title color used until a city config supplies one; it goes through Color.parseColor
     * and must be a valid color string.
     */
    private String city_color = "#454545";
    /**
     * Indicator color, set by setTopCity to "#24cba9" on a white background and to "#FFFFFF"
     * otherwise, and read whenever a navigator builds an indicator.
     */
    private String magicColor = "#24CBA9";
    private String background_color = "";
    private String people_color = "";
    private String background_thumb = "";
    /**
     * Width and height are kept as strings and parsed in setTopCity; a missing, non-numeric or
     * zero width sends it into its catch block.
     */
    private String background_thumb_width = "";
    private String background_thumb_height = "";
    /**
     * Cleared on the first selection of page 1, so the area fragment receives its what=1 message
     * at most once per instance.
     */
    private Boolean FirstSpecial=true;
    /**
     * Serversion holds the ad's required version and Andversion the running app version; they are
     * compared when the pop-up image is tapped.
     */
    private String Serversion = "";
    private String Andversion = "";
    /**
     * Starts as "0", but initView overwrites it from preferences, so it is null when "YFPAY" was
     * never stored; it is passed to HomePopWindow.
     */
    private String yfpay = "0";
    CoordinatorLayout mActivityMain;
    AppBarLayout mAppBarLayout;
    /**
     * Set by hasSoftKeys; getNavigationBarHeight subtracts the navigation bar height only when
     * this is true.
     */
    Boolean isNavigation = false;
    /**
     * The value is written to the "POPTIMES" preference only when the pop-up is closed or its
     * image is used.
     */
    int POPTIMES = 1;//广告弹出层第几次弹出

    /**
     * Set by getCity; IndexPop sends its id, so getCity must run before the delayed pop-up request
     * fires.
     */
    private Area.City curCity;
    private ImageView zhuanqu_tips;
    //底部广告
    ImageView advert_icon;
    /**
     * 1 while a bottom ad is loaded and 0 otherwise; page selection uses it to decide whether page
     * 0 shows the icon again.
     */
    private int advertFlag = 0;

    /*
     * 接收城市配置，刷新顶部
     */
    public void getHandler(){
        // what 1 carries the city config strings in the message Bundle, and what 2 asks the pager
        // adapter to redraw; any other what is ignored.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==1) {
                    // Bundle.getString gives null for an absent key, so each field may become null
                    // and later checks treat only empty or "null" text as missing.
                    city_zyz_amount = msg.getData().getString("city_zyz_amount");
                    city_zyz_desciption = msg.getData().getString("city_zyz_desciption");
                    city_thumb = msg.getData().getString("city_thumb");
                    city_color = msg.getData().getString("city_color");
                    background_color = msg.getData().getString("background_color");
                    people_color = msg.getData().getString("people_color");
                    background_thumb = msg.getData().getString("background_thumb");
                    background_thumb_width = msg.getData().getString("background_thumb_width");
                    background_thumb_height = msg.getData().getString("background_thumb_height");
                    yfpay = msg.getData().getString("yfpay");
                    // commit writes synchronously, so the next initView reads this value from
                    // preferences before any new config arrives.
                    App.me.mSharedPreferences.edit().putString("YFPAY",yfpay).commit();

                    // Every config message rebuilds the header from the fields copied above.
                    setTopCity();
                }else if(msg.what==2){
                    reDrawView();
                }
            }
        };
    }

    /*
     *广告加载
     */

    public void getGuangHandler(){
        // Expects msg.obj to be a Bundle holding a bottom-list entry under "guanggao"; a null
        // entry hides the ad icon.
        guangHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                NewIndexBean.DataEntity.BottomListEntity guanggao = (NewIndexBean.DataEntity.BottomListEntity) ((Bundle) msg.obj).get("guanggao");
                updateBottomList(guanggao);
            }
        };
    }

    public void getCityHandler(){
        // Any message, whatever its what, re-runs getCity and so also schedules another pop-up ad
        // request.
        cityHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                getCity();
            }
        };
    }

    //直接到专区
    public void getToAreaHandler(){
        // Jumping to page 1 fires the same page listeners as a swipe, including the first-visit
        // message and hiding the ad icon.
        toareaHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                mViewPager.setCurrentItem(1);

            }
        };
    }
    /**
     * Each call posts a fresh run two seconds out; runs posted earlier stay queued, so every
     * getCity call leads to one IndexPop request.
     */
    public void getAds(){

        adsHandler = new Handler();
        adsHandler.postDelayed(new Runnable() {//两秒后再弹第一个广告
            @Override
            public void run() {
                IndexPop();
            }
        },2000);

    }

    private void reDrawView(){
        mExamplePagerAdapter.reDraw();
    }


    /**
     * These recolor calls sit outside the try, so city_color must parse as a color, and the title
     * views must already exist from drawMagicIndicator4.
     */
    private void setTopCity(){
        simplePagerTitleView0.setNormalColor(Color.parseColor(city_color));
        simplePagerTitleView0.setSelectedColor(Color.parseColor(city_color));
        simplePagerTitleView1.setNormalColor(Color.parseColor(city_color));
        simplePagerTitleView1.setSelectedColor(Color.parseColor(city_color));
        zhiyuanze.setTextColor(Color.parseColor(city_color));

        try {
            // heightPixels is read here but only the width feeds the scaling below.
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int heightPixels = dm.heightPixels;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) beijing.getLayoutParams();
            //按背景图宽高比缩放到屏幕宽度
            params.height = Integer.parseInt(background_thumb_height) * width / Integer.parseInt(background_thumb_width);
            beijing.setLayoutParams(params);

            beijing.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.color.white)
                    .error(R.drawable.default_error);
            // The load starts before the empty check; when no image is set, the branch below
            // replaces the view's drawable with a plain color.
            Glide.with(App.me).load(background_thumb).apply(options).into(beijing);

            // An empty string or the literal text "null" both count as no image; the header then
            // becomes a 200 dp block filled with background_color.
            if (TextUtils.isEmpty(background_thumb) || background_thumb.equals("null")) {
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) beijing.getLayoutParams();
                params1.height = App.me.getScreen().dp2px(200);
                beijing.setLayoutParams(params1);

                beijing.setVisibility(View.VISIBLE);

                Drawable drawableColor = new ColorDrawable(Color.parseColor(background_color));
                beijing.setImageDrawable(drawableColor);

                // White in either case picks the dark icon set, indicator "#24cba9", gray search
                // text and an opaque search box; any other color picks the white set with the
                // search box at 0.3 alpha.
                if("#FFFFFF".equals(background_color) || "#ffffff".equals(background_color)){
                    magicColor = "#24cba9";
                    indicator.setColors(Color.parseColor(magicColor),Color.parseColor(magicColor));
                    indicator.setColors(magicColor);
                    search_top.setImageResource(R.mipmap.dialog_black_icon);
                    xiafang.setImageResource(R.mipmap.san_navlist);
                    searchIncome.setBackgroundResource(R.drawable.search_income);
                    searchIncome.setAlpha( (float)1);
                    tvSearchIncome.setTextColor(Color.parseColor("#ff9d9d9d"));
                    ivSearchIncome.setImageResource(R.mipmap.search_b);
                }else{
                    magicColor = "#FFFFFF";
                    indicator.setColors(Color.parseColor(magicColor),Color.parseColor(magicColor));
                    indicator.setColors(magicColor);
                    search_top.setImageResource(R.mipmap.dialog_white_icon);
                    xiafang.setImageResource(R.mipmap.xia_while);
                    searchIncome.setBackgroundResource(R.drawable.search_income_white);
                    searchIncome.setAlpha( (float)0.3);
                    tvSearchIncome.setTextColor(Color.parseColor("#ffffffff"));
                    ivSearchIncome.setImageResource(R.mipmap.search_w);
                }

            } else {
                // An image background always uses the white icon set and a translucent search box.
                magicColor = "#FFFFFF";
                indicator.setColors(Color.parseColor(magicColor),Color.parseColor(magicColor));
                indicator.setColors(magicColor);
                search_top.setImageResource(R.mipmap.dialog_white_icon);
                xiafang.setImageResource(R.mipmap.xia_while);
                tvSearchIncome.setTextColor(Color.parseColor("#ffffffff"));
                ivSearchIncome.setImageResource(R.mipmap.search_w);
                searchIncome.setAlpha( (float)0.3);
            }

        }catch (Exception e){
            // Reached when the image sizes fail to parse, the width is zero, or a color inside the
            // try fails to parse; it falls back to the same color-based choices.
            e.printStackTrace();

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) beijing.getLayoutParams();
            params.height = App.me.getScreen().dp2px(200);
            beijing.setVisibility(View.VISIBLE);

            Drawable drawableColor = new ColorDrawable(Color.parseColor(background_color));
            beijing.setImageDrawable(drawableColor);
            if (TextUtils.isEmpty(background_thumb) || background_thumb.equals("null")){
                if("#FFFFFF".equals(background_color) || "#ffffff".equals(background_color)){
                    magicColor = "#24cba9";
                    indicator.setColors(Color.parseColor(magicColor),Color.parseColor(magicColor));
                    indicator.setColors(magicColor);
                    search_top.setImageResource(R.mipmap.dialog_black_icon);
                    xiafang.setImageResource(R.mipmap.san_navlist);
                    searchIncome.setBackgroundResource(R.drawable.search_income);
                    searchIncome.setAlpha( (float)1);
                    tvSearchIncome.setTextColor(Color.parseColor("#ff9d9d9d"));
                    ivSearchIncome.setImageResource(R.mipmap.search_b);
                }else{
                    magicColor = "#FFFFFF";
                    indicator.setColors(Color.parseColor(magicColor),Color.parseColor(magicColor));
                    indicator.setColors(magicColor);
                    search_top.setImageResource(R.mipmap.dialog_white_icon);
                    xiafang.setImageResource(R.mipmap.xia_while);
                    searchIncome.setBackgroundResource(R.drawable.search_income_white);
                    searchIncome.setAlpha( (float)0.3);
                    tvSearchIncome.setTextColor(Color.parseColor("#ffffffff"));
                    ivSearchIncome.setImageResource(R.mipmap.search_w);
                }
            }else{
                magicColor = "#FFFFFF";
                indicator.setColors(Color.parseColor(magicColor),Color.parseColor(magicColor));
                indicator.setColors(magicColor);
                search_top.setImageResource(R.mipmap.dialog_white_icon);
                xiafang.setImageResource(R.mipmap.xia_while);
                searchIncome.setBackgroundResource(R.drawable.search_income_white);
                searchIncome.setAlpha( (float)0.3);
                tvSearchIncome.setTextColor(Color.parseColor("#ffffffff"));
                ivSearchIncome.setImageResource(R.mipmap.search_w);
            }

        }

        // The city icon is shown only when its URL is neither empty nor "null".
        if(!TextUtils.isEmpty(city_thumb)&&!city_thumb.equals("null")){
            city_imageview.setVisibility(View.VISIBLE);
            Glide.with(App.me).load(city_thumb).into(city_imageview);
        }else{
            city_imageview.setVisibility(View.GONE);
        }
        city_textview.setTextColor(Color.parseColor(city_color));

        // Cleared first so repeated configs replace the counter cells instead of appending to
        // them.
        llNum.removeAllViews();
        // Commas are inserted before the loop, so each character, digit or comma, becomes one
        // cell.
        city_zyz_amount = Number(city_zyz_amount);
        for(int i=0;i<city_zyz_amount.length();i++){

            TextView tvNum = new TextView(mContext);
            LinearLayout.LayoutParams params ;
            // A comma gets a narrow 6 by 24 dp transparent cell; a digit gets a 14 by 24 dp cell
            // with a tinted background.
            if(",".equals(city_zyz_amount.substring(i,i+1))){
                params = new LinearLayout.LayoutParams(UiCommon.INSTANCE.convertDip2Pixel(6),UiCommon.INSTANCE.convertDip2Pixel(24));
                tvNum.setBackgroundColor(Color.parseColor("#00000000"));
            }else{
                params = new LinearLayout.LayoutParams(UiCommon.INSTANCE.convertDip2Pixel(14),UiCommon.INSTANCE.convertDip2Pixel(24));

                // An image or non-white background gets the translucent "#33F7F9F8" tint; a white
                // background gets the opaque "#FFF7F9F8".
                if(!TextUtils.isEmpty(background_thumb)&&!background_thumb.equals("null")){
                    tvNum.setBackgroundColor(Color.parseColor("#33F7F9F8"));
                }else if(!"#FFFFFF".equals(background_color) && !"#ffffff".equals(background_color)){
                    tvNum.setBackgroundColor(Color.parseColor("#33F7F9F8"));
                }else{
                    tvNum.setBackgroundColor(Color.parseColor("#FFF7F9F8"));
                }
            }

            // A 3 dp right margin separates every cell, commas included.
            params.setMargins(0,0,UiCommon.INSTANCE.convertDip2Pixel(3),0);
            tvNum.setLayoutParams(params);
            tvNum.setText(city_zyz_amount.substring(i,i+1));
            tvNum.setTextSize(20);
            tvNum.setPadding(0, UiCommon.INSTANCE.convertDip2Pixel(-3), 0, UiCommon.INSTANCE.convertDip2Pixel(3));

            // Digits use people_color on image or colored backgrounds and "#24cba9" on white,
            // matching the indicator color chosen above.
            if(!TextUtils.isEmpty(background_thumb)&&!background_thumb.equals("null")){
                  tvNum.setTextColor(Color.parseColor(people_color));
            }else if(!"#FFFFFF".equals(background_color) && !"#ffffff".equals(background_color)){
                  tvNum.setTextColor(Color.parseColor(people_color));
            }else{
                  tvNum.setTextColor(Color.parseColor("#24cba9"));
            }

            tvNum.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            llNum.addView(tvNum);

        }
    }

    private void getCity(){
        // Taken when no city has been selected yet but location produced a named city; the located
        // city is then adopted as the selection.
        if((App.me.select_city==null || TextUtils.isEmpty(App.me.select_city.name)) && App.me.Loc_City!=null && !TextUtils.isEmpty(App.me.Loc_City.name)){
            //没选过城市，第一次安装软件
            App.me.select_city=App.me.Loc_City;
            curCity = App.me.Loc_City;
            city_textview.setText(curCity.name);
            city_top.setText(curCity.name);
            SharedPreferences.Editor editor = App.me.mSharedPreferences.edit();
            // The chosen city is stored as JSON under "location_city2"; commit writes
            // synchronously.
            editor.putString("location_city2", new Gson().toJson(curCity));
            editor.commit();
            // In this branch only the area fragment is told to reload; the recommend fragment is
            // messaged only in the else branch.
            if(HomeSpecialAreaFragment.cityHandler!=null){
                HomeSpecialAreaFragment.cityHandler.sendEmptyMessage(1);
            }
        }else{
            //选过城市
            curCity = App.me.select_city;
            if(!TextUtils.isEmpty(App.me.select_city.name)){
                city_textview.setText(App.me.select_city.name);
                city_top.setText(App.me.select_city.name);
                App.me.select_city=curCity;
                App.me.Loc_City = curCity;
                SharedPreferences.Editor editor = App.me.mSharedPreferences.edit();
                editor.putString("location_city2", new Gson().toJson(curCity));
                editor.commit();
            }else{
                //定位失败,使用默认城市
                curCity.name="杭州市";//默认值
                city_textview.setText(curCity.name);
                city_top.setText(curCity.name);
            }

            // Keeps the located city in step with the selection whichever way the branch went.
            App.me.Loc_City = App.me.select_city;

            // Both child pages reload for the city; null handlers mean that page has not created
            // one yet, and it is skipped.
            if(HomeRecommendFragment.cityHandler!=null){
                HomeRecommendFragment.cityHandler.sendEmptyMessage(1);
            }
            if(HomeSpecialAreaFragment.cityHandler!=null){
                HomeSpecialAreaFragment.cityHandler.sendEmptyMessage(1);
            }
        }
        // Runs last so curCity is set before the delayed request reads its id.
        getAds();
    }
    /**
     * getRealMetrics needs API 17, which the annotation marks for this method.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean hasSoftKeys(WindowManager windowManager){
        // Compares the full physical display with the area the app may use; a larger real size
        // means system bars take space.
        Display d = windowManager.getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        // For example a real height of 2340 px against a usable height of 2214 px gives true.
        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }
    /**
     * Besides returning the height, this resizes homeToolbar to 44 dp minus the navigation bar, so
     * it needs homeToolbar found first.
     */
    private int getNavigationBarHeight(Context context) {
        int navigationBarHeight = 0;
        Resources rs = context.getResources();
        // getIdentifier returns 0 when the platform has no such dimension, leaving the height at
        // 0.
        int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0 && isNavigation) {
            navigationBarHeight = rs.getDimensionPixelSize(id);
        }
        CollapsingToolbarLayout.LayoutParams params = (CollapsingToolbarLayout.LayoutParams) homeToolbar.getLayoutParams();
        // If 44 dp converts to 132 px and the bar is 126 px, the toolbar becomes 6 px; with no bar
        // it keeps the full 44 dp.
        params.height = (App.me.getScreen().dp2px(44) - navigationBarHeight);
        homeToolbar.setLayoutParams(params);
        return navigationBarHeight;
    }

    @Override
    public View initView() {
        view = View.inflate(mContext, R.layout.fragment_newhome, null);
        // Registers this instance for the static initMagicIndicator4 entry point; a later instance
        // replaces it.
        current = this;
        App.me.startLocating(true);
        // Read with a null default, so yfpay is null until a city config has stored "YFPAY".
        yfpay = App.me.mSharedPreferences.getString("YFPAY",null);
        advert_icon = (ImageView)view.findViewById(R.id.advert_icon);

        homeToolbar = (Toolbar)view.findViewById(R.id.homeToolbar);
        zhuanqu_tips = (ImageView)view.findViewById(R.id.zhuanqu_tips);
        // The area tip stays visible until the second tab is tapped, which stores "FirstZhuanqu".
        if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("FirstZhuanqu",null))){
           zhuanqu_tips.setVisibility(View.VISIBLE);
        }

        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The return value of getNavigationBarHeight is not used; it is called for its resizing of
        // homeToolbar.
        isNavigation = hasSoftKeys(manager);
        getNavigationBarHeight(mContext);
        // Handlers are created before getCity, since getCity schedules the ad request and other
        // components may post to them at any time after this point.
        getHandler();
        getCityHandler();
        getToAreaHandler();
        getGuangHandler();
        search_header = (ImageView) view.findViewById(R.id.search_header);
        // The header icon and the top icon open the same HomePopWindow, passing the current yfpay.
        search_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePopWindow popWindow = new HomePopWindow(HomeViewController.this.getActivity(),yfpay);
                popWindow.showAtBottom(search_header,HomeViewController.this.getActivity());
            }
        });
        search_top = (ImageView) view.findViewById(R.id.search_top);
        searchIncome = view.findViewById(R.id.search_income);
        ivSearchIncome = (ImageView) view.findViewById(R.id.iv_search);
        tvSearchIncome = (TextView) view.findViewById(R.id.tv_search);
        xiafang = (ImageView) view.findViewById(R.id.xiafang);
        search_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HomePopWindow popWindow = new HomePopWindow(HomeViewController.this.getActivity(),yfpay);
                popWindow.showAtBottom(search_top,HomeViewController.this.getActivity());

            }
        });
        searchIncome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Opens the search history screen with type 0.
                Intent intent = new Intent(HomeViewController.this.getActivity(),SearchHisActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
        beijing = (ImageView) view.findViewById(R.id.beijing);//顶部背景图片
        zhiyuanze = (TextView) view.findViewById(R.id.zhiyuanze);
        city_imageview = (ImageView)view.findViewById(R.id.city_imageview);
        city_textview = (TextView)view.findViewById(R.id.city_textview);
        lin_city = (LinearLayout) view.findViewById(R.id.lin_city);
        // The expanded-header city row and the collapsed-bar city row both open the area filter
        // screen.
        lin_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AreaFilterActivity.class);
                mContext.startActivity(intent);
            }
        });
        city_top = (TextView)view.findViewById(R.id.city_top);
        lin_city_top = (LinearLayout) view.findViewById(R.id.lin_city_top);
        lin_city_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AreaFilterActivity.class);
                mContext.startActivity(intent);
            }
        });
        toolbar2 = view.findViewById(R.id.toolbar2);
        llNum = (LinearLayout)view.findViewById(R.id.llNum);

        mAppBarLayout = (AppBarLayout)view.findViewById(R.id.appBarLayout);
        mActivityMain = (CoordinatorLayout)view.findViewById(R.id.activity_main);


        // Offset 0 means fully expanded and hides toolbar2; an offset equal to the total scroll
        // range means fully collapsed and shows it; in between its visibility is left as it was.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // For example with a 300 px range, -300 shows the bar, 0 hides it, and -150
                // changes nothing.
                if(verticalOffset==0){
                    toolbar2.setVisibility(View.GONE);
                }else if(Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()){
                    toolbar2.setVisibility(View.VISIBLE);
                }else{
                    if (toolbar2.getVisibility() == View.VISIBLE) {
                        if(Math.abs(verticalOffset)>0 && Math.abs(verticalOffset)<200) {
                            toolbar2.setVisibility(View.VISIBLE);
                        }
                        int alpha = (int)(255*(Math.abs(verticalOffset)/145.0f));
                    }
                }
            }
        });


        mExamplePagerAdapter = new HomeFragmentAdapter(getChildFragmentManager(), mDataList);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // This fills the pager's single listener slot, separate from the listener list that
        // drawMagicIndicator4 adds to, so both receive page events.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pageindex = position;
                // The flag is cleared even when the area handler is null, so no later selection
                // sends the message.
                if(position == 1 && FirstSpecial ){
                    FirstSpecial =false;
                    if(HomeSpecialAreaFragment.mHandler!=null){
                        Message message = new Message();
                        message.what = 1;
                        HomeSpecialAreaFragment.mHandler.sendMessage(message);

                    }
                }
                 // The ad icon is hidden on page 1; on page 0 it returns only when a bottom ad is
                 // loaded.
                 if(position == 1){
                    advert_icon.setVisibility(View.GONE);
                }else {
                    if(advertFlag ==1){
                        advert_icon.setVisibility(View.VISIBLE);//压中广告浮层
                    }else{
                        advert_icon.setVisibility(View.GONE);//压中广告浮层
                    }

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The adapter is set before drawMagicIndicator4 registers its forwarding listener on the
        // same pager.
        mViewPager.setAdapter(mExamplePagerAdapter);
        drawMagicIndicator4();

        // Runs last because it writes to city_textview and city_top, which are found above.
        getCity();

        return view;
    }
    private void dealWithViewPager(){
        // Pager height is screen height minus 105 dp plus 1 px; at 1920 px and 3 px per dp that is
        // 1920 - 315 + 1 = 1606 px.
        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
        params.height = ScreenUtil.getScreenHeightPx(getContext()) - App.me.getScreen().dp2px(105)+1;
        mViewPager.setLayoutParams(params);
    }
    /**
     * Filled by the first navigator's getTitleView for index 0 and every other index; setTopCity
     * recolors them.
     */
    HomePagerTitleView simplePagerTitleView0,simplePagerTitleView1;
    /**
     * Static entry point that rebuilds the tab strips of the latest instance, and does nothing
     * before that instance has inflated its view.
     */
    public static void initMagicIndicator4() {
        if (current != null && current.view != null) {
            current.drawMagicIndicator4();
        }
    }

    /**
     * Builds new navigators for both strips from the current city_color and magicColor; each call
     * also adds one more forwarding listener to the pager.
     */
    private void drawMagicIndicator4() {
        magicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator4);
        // Both strips get a fully transparent background so the header shows through.
        magicIndicator.setBackgroundColor(Color.parseColor("#00000000"));
        magicIndicator1 = (MagicIndicator) view.findViewById(R.id.magic_indicator);
        magicIndicator1.setBackgroundColor(Color.parseColor("#00000000"));

        CommonNavigator commonNavigator = new CommonNavigator(App.me);
        commonNavigator.setRight(1);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
               // With two channels, index 0 gets simplePagerTitleView0 and index 1 gets
               // simplePagerTitleView1, both wrapped in a badge title view.
               if(index==0){

                    badgePagerTitleView.setPadding(UIUtil.dip2px(App.me,5),0, UIUtil.dip2px(App.me,5),0);

                   simplePagerTitleView0 = new HomePagerTitleView(context);

                   simplePagerTitleView0.setNormalColor(Color.parseColor(city_color));
                   simplePagerTitleView0.setSelectedColor(Color.parseColor(city_color));
                   simplePagerTitleView0.setTextSize(18);

                   simplePagerTitleView0.setText(mDataList.get(index));
                   simplePagerTitleView0.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           mViewPager.setCurrentItem(index);

                       }
                   });
                   badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView0);
               } else{

                   badgePagerTitleView.setPadding(UIUtil.dip2px(App.me,5),0, UIUtil.dip2px(App.me,5),0);
                   simplePagerTitleView1 = new HomePagerTitleView(context);

                   simplePagerTitleView1.setNormalColor(Color.parseColor(city_color));
                   simplePagerTitleView1.setSelectedColor(Color.parseColor(city_color));
                   simplePagerTitleView1.setTextSize(18);

                   simplePagerTitleView1.setText(mDataList.get(index));
                   simplePagerTitleView1.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           mViewPager.setCurrentItem(index);
                           // Only tapping this tab dismisses the area tip for good; swiping to the
                           // page does not store "FirstZhuanqu".
                           if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("FirstZhuanqu",null))){
                               App.me.mSharedPreferences.edit().putString("FirstZhuanqu","1").commit();
                                 zhuanqu_tips.setVisibility(View.GONE);
                           }
                       }
                   });
                   badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView1);
               }

                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {

                // Replaces the indicator field each time the first navigator builds its indicator,
                // so setTopCity recolors the newest one.
                indicator = new HomePagerIndicator(context);
                indicator.setColors(Color.parseColor(magicColor),Color.parseColor(magicColor));
                indicator.setColors(magicColor);

                return indicator;
            }
        });

        CommonNavigator commonNavigator1 = new CommonNavigator(App.me);
        commonNavigator1.setRight(1);

        commonNavigator1.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                if(index==0){
                    badgePagerTitleView.setPadding(UIUtil.dip2px(App.me,5),0, UIUtil.dip2px(App.me,5),0);
                }else {
                    badgePagerTitleView.setPadding(UIUtil.dip2px(App.me,5),0, UIUtil.dip2px(App.me,5),0);
                }

                HomePagerTitleView simplePagerTitleView = new HomePagerTitleView(context);

                simplePagerTitleView.setNormalColor(Color.parseColor(city_color));
                simplePagerTitleView.setSelectedColor(Color.parseColor(city_color));
                simplePagerTitleView.setTextSize(18);

                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {

                // A local indicator, so later header color changes do not reach the second strip
                // until it is rebuilt.
                HomePagerIndicator indicator = new HomePagerIndicator(context);
                indicator.setColors(Color.parseColor(magicColor),Color.parseColor(magicColor));
                indicator.setColors(magicColor);
                return indicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        magicIndicator1.setNavigator(commonNavigator1);
        // The divider reports zero width, so dividers shown between the first strip's titles take
        // no space.
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(App.me, 0);
            }
        });
        // Forwards scroll, selection and state events to both strips so they move in step with the
        // pager.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                magicIndicator1.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
                magicIndicator1.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
                magicIndicator1.onPageScrollStateChanged(state);

            }
        });
    }

    /**
     * 对数字加,进行显示，如2000显示2,000
     */
    private String Number(String number) {
        StringBuilder str = new StringBuilder();
        str.append(number);
        int last = str.length();
        // "1234567" has length 7: a comma goes in at 4, giving "1234,567", then at 1, giving
        // "1,234,567"; "123" and "" stay unchanged.
        for (int i = last - 3; i > 0; i -= 3) {
            str.insert(i, ',');
        }
        return str.toString();
    }


    /**
     * Requests the pop-up ad for the current city; the tag lets onDestroyView cancel it.
     */
    private void IndexPop() {
        HashMap<String, String> params = new HashMap<>();
        params.put("city",curCity.id);
        OkGo.post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.other_index_pop_ads)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        if (s != null) {
                            IndexPopAdsBean popAds = gson.fromJson(s, IndexPopAdsBean.class);
                            // A failed status or a null body shows nothing; exceptions thrown
                            // inside the try are only printed.
                            if (popAds.isStatus()) {
                                try {
                                    // No stored ad id, empty or the text "null", shows the ad and
                                    // starts the count at 1.
                                    if(TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_NOTICE_ID", null)) || App.me.mSharedPreferences.getString("KEY_NOTICE_ID", null).equals("null")) {
                                        POPTIMES = 1;
                                        Notice(popAds);
                                    } else if (popAds.getData().getId().equals(App.me.mSharedPreferences.getString("KEY_NOTICE_ID", null))) {
                                        if(popAds.getData().getPoptimes()>App.me.mSharedPreferences.getInt("POPTIMES", 1)) {
                                            POPTIMES = App.me.mSharedPreferences.getInt("POPTIMES", 1) + 1;

                                            Notice(popAds);
                                        }
                                    }else{
                                        // A different ad id resets the count to 1 and shows it.
                                        POPTIMES = 1;
                                        Notice(popAds);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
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
     * Builds the pop-up dialog; only the image click and the close button save the ad id and
     * count, so closing it any other way leaves the stored values unchanged.
     */
    private void Notice(final IndexPopAdsBean popAdsBean){
        final Dialog dia = new Dialog(mContext, R.style.myDialogTheme);
        dia.setContentView(R.layout.dialog_advertisement);
        ImageView imageView = (ImageView) dia.findViewById(R.id.start_img);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // A missing or empty required version, or an exception reading it, becomes "",
                    // which the comparison below handles as the ad's version.
                    if (TextUtils.isEmpty(popAdsBean.getData().getAndroidversion())) {
                        Serversion = "";
                    } else {
                        Serversion = popAdsBean.getData().getAndroidversion();
                    }
                } catch (Exception e) {
                    Serversion = "";
                }
                Andversion = App.currentVersion;
                // Versions compare part by part as numbers. When the ad's version is above the
                // app's version, only a toast is shown and the dialog stays open.
                if (UiCommon.INSTANCE.compareVersion(Serversion, Andversion) > 0) {
                    DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
                    return;
                } else {
                    CustomBean customBean = new CustomBean();
                    if(popAdsBean.getData()!=null){
                        // An ad marked "1" needs login; when logged out, login starts and the
                        // handler returns, leaving the dialog open and nothing saved.
                        if("1".equals(popAdsBean.getData().getUrl_islogin())){
                            if(!App.me.loginCenter2.isLoggedin()){
                                App.me.loginCenter2.logIn(getActivity());
                                return;
                            }else{
                                // With share data, the target carries the URL plus share text,
                                // title, icon and link; without it, just the URL and title.
                                if(popAdsBean.getData()!=null && popAdsBean.getData().getApp_share()!=null){
                                    customBean.url = popAdsBean.getData().getUrl();
                                    customBean.describe = popAdsBean.getData().getApp_share().getDescribe();
                                    customBean.title  = popAdsBean.getData().getApp_share().getTitle();
                                    customBean.icon = popAdsBean.getData().getApp_share().getThumb();
                                    customBean.linkurl = popAdsBean.getData().getApp_share().getLinkurl();
                                    try{
                                        // The parameter id is optional; a missing url_param is
                                        // caught and the id is left unset.
                                        customBean.url_paramid = popAdsBean.getData().getUrl_param().getId();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }else{
                                    customBean.url = popAdsBean.getData().getUrl();
                                    customBean.title = popAdsBean.getData().getTitle();
                                    try{
                                        customBean.url_paramid = popAdsBean.getData().getUrl_param().getId();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                // Records a "HomeTopTanchu" analytics event with the ad title
                                // before navigating.
                                TCAgent.onEvent(mContext, BurialPoint.eventName("HomeTopTanchu"),popAdsBean.getData().getTitle());
                                UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                                // Saving the id and count after navigation lets the next IndexPop
                                // apply the repeat limit to this ad.
                                App.me.mSharedPreferences.edit().putString("KEY_NOTICE_ID", popAdsBean.getData().getId()).commit();
                                App.me.mSharedPreferences.edit().putInt("POPTIMES", POPTIMES).commit();
                                dia.dismiss();
                            }
                        }else{
                            if(popAdsBean.getData()!=null && popAdsBean.getData().getApp_share()!=null){
                                customBean.url = popAdsBean.getData().getUrl();
                                customBean.describe = popAdsBean.getData().getApp_share().getDescribe();
                                customBean.title  = popAdsBean.getData().getApp_share().getTitle();
                                customBean.icon = popAdsBean.getData().getApp_share().getThumb();
                                customBean.linkurl = popAdsBean.getData().getApp_share().getLinkurl();
                                try{
                                    customBean.url_paramid = popAdsBean.getData().getUrl_param().getId();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }else{
                                customBean.url = popAdsBean.getData().getUrl();
                                customBean.title = popAdsBean.getData().getTitle();
                                try{
                                    customBean.url_paramid = popAdsBean.getData().getUrl_param().getId();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            TCAgent.onEvent(mContext, BurialPoint.eventName("HomeTopTanchu"),popAdsBean.getData().getTitle());
                            UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                            App.me.mSharedPreferences.edit().putString("KEY_NOTICE_ID", popAdsBean.getData().getId()).commit();
                            App.me.mSharedPreferences.edit().putInt("POPTIMES", POPTIMES).commit();
                            dia.dismiss();
                        }
                    }
                }
            }
        });

        // The image loads asynchronously, so the dialog may show before the picture arrives.
        Glide.with(App.me).load(popAdsBean.getData().getThumb()).into(imageView);
        dia.show();
        // Outside taps do not close the dialog, but the back key can still cancel it, and that
        // path saves nothing.
        dia.setCanceledOnTouchOutside(false);
        Window w = dia.getWindow();
        w.setWindowAnimations(R.style.myDialogTheme);
        WindowManager.LayoutParams lp = w.getAttributes();
        // Offsets the window 40 px vertically; onWindowAttributesChanged pushes the changed
        // attributes to the already shown window.
        lp.x = 0;// 位置横坐标
        lp.y = 40; // 位置纵坐标
        dia.onWindowAttributesChanged(lp);
        ImageView dialog_del = (ImageView) dia.findViewById(R.id.dialog_de);
        dialog_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is saved only when the ad has a non-empty id; the dialog closes either
                // way.
                if(!TextUtils.isEmpty(popAdsBean.getData().getId())) {
                    App.me.mSharedPreferences.edit().putString("KEY_NOTICE_ID", popAdsBean.getData().getId()).commit();
                    App.me.mSharedPreferences.edit().putInt("POPTIMES", POPTIMES).commit();
                }
                dia.dismiss();
            }
        });


    }
    /**
     * A non-null entry shows and wires the floating ad icon and sets advertFlag to 1; null hides
     * it and clears the flag.
     */
    private void updateBottomList(NewIndexBean.DataEntity.BottomListEntity dataList) {
        if (dataList != null) {
            // The icon becomes visible whatever page is current; the page listener applies the
            // page 1 rule only on the next page change.
            advert_icon.setVisibility(View.VISIBLE);
            advertFlag = 1;
            // Final copy so the click listener can read the entry.
            final NewIndexBean.DataEntity.BottomListEntity model = dataList;
            Glide.with(App.me).load(model.getThumb()).into(advert_icon);
            advert_icon.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    CustomBean customBean = new CustomBean();
                    if(model!=null){
                        // Same login gate as the pop-up: "1" needs a logged-in user, and otherwise
                        // login starts and the click does nothing else.
                        if("1".equals(model.getUrl_islogin())){
                            if(!App.me.loginCenter2.isLoggedin()){
                                App.me.loginCenter2.logIn(HomeViewController.this.getActivity());
                                return;
                            }else{
                                if(model!=null && model.getApp_share()!=null){
                                    customBean.url = model.getUrl();
                                    customBean.describe = model.getApp_share().getDescribe();
                                    customBean.title  = model.getApp_share().getTitle();
                                    customBean.icon = model.getApp_share().getThumb();
                                    customBean.linkurl = model.getApp_share().getLinkurl();
                                    try{
                                        customBean.url_paramid = model.getUrl_param().getId();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }else{
                                    customBean.url = model.getUrl();
                                    customBean.title = model.getTitle();
                                    try{
                                        customBean.url_paramid = model.getUrl_param().getId();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                // Records a "HomeBuoy" analytics event with the ad title, then
                                // opens the target.
                                TCAgent.onEvent(mContext, BurialPoint.eventName("HomeBuoy"),model.getTitle());
                                UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                            }
                        }else{
                            if(model!=null && model.getApp_share()!=null){
                                customBean.url = model.getUrl();
                                customBean.describe = model.getApp_share().getDescribe();
                                customBean.title  = model.getApp_share().getTitle();
                                customBean.icon = model.getApp_share().getThumb();
                                customBean.linkurl = model.getApp_share().getLinkurl();
                                try{
                                    customBean.url_paramid = model.getUrl_param().getId();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }else{
                                customBean.url = model.getUrl();
                                customBean.title = model.getTitle();
                                try{
                                    customBean.url_paramid = model.getUrl_param().getId();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            TCAgent.onEvent(mContext, BurialPoint.eventName("HomeBuoy"),model.getTitle());
                            UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                        }
                    }
                }
            });
        } else {
            advert_icon.setVisibility(View.GONE);
            advertFlag = 0;
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels the pop-up ad request tagged in IndexPop so its callback does not build a dialog
        // after the view is gone.
        OkGo.getInstance().cancelTag(this);
        super.onDestroyView();
    }
}
