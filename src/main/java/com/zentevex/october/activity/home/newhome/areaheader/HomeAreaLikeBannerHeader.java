/*
 * Builds and runs a carousel header for a RecyclerView screen. getHeaderView inflates the layout,
 * scales each part to the screen width and keeps the views in static fields. setHeaderView then
 * fills the carousel, wires page clicks and rebuilds the pages only when the incoming list differs
 * from the stored one. setOvalLayout redraws the page dots and the blurred backdrop. All state is
 * static, so getHeaderView must run before the other methods, and a later getHeaderView call
 * replaces the views they act on.
 */
package com.zentevex.october.activity.home.newhome.areaheader;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.coorchice.library.SuperTextView;
import com.tendcloud.tenddata.TCAgent;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.bean.HomeSpecialBeam;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.GlideBlurformation;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.BannerView.MZHolderCreator;
import com.zentevex.october.view.BannerView.MZViewHolder;

import java.util.List;

public class HomeAreaLikeBannerHeader {
    private static View banner;
    private static List<HomeSpecialBeam.DataEntity.LikeListEntity> mList = null;
    private static Context mContext;
    private static LayoutInflater inflater;
    private static HomeAreaLikeView mMZBanner;
    private static LinearLayout mLlDot,topname;
    private static int pageCount;
    private static ImageView background_img;
    private static View mengceng;
    /**
     * The version required by the last clicked entry and the app's own version, overwritten on
     * every click.
     */
    private static String Serversion="";
    private static String Andversion="";
    /**
     * Index of the dot currently drawn as selected; reset to 0 whenever the dots are rebuilt.
     */
    private static int curIndex = 0;

    /**
     * Set when sizing the header layout failed; while it is true, setHeaderView keeps the header
     * hidden even for a non-empty list.
     */
    private static Boolean flag = false;

    /**
     * Inflates with the RecyclerView's parent so layout params resolve, but does not attach the
     * view. Clearing mList makes the next setHeaderView call build the pages from scratch.
     */
    public static View getHeaderView(Context context, final List<HomeSpecialBeam.DataEntity.LikeListEntity> list, RecyclerView mRecyclerView) {
        banner = LayoutInflater.from(context).inflate(R.layout.home_arelike_header, (ViewGroup) mRecyclerView.getParent(), false);
        mContext = context;
        topname = (LinearLayout) banner.findViewById(R.id.topname);
        mMZBanner = (HomeAreaLikeView) banner.findViewById(R.id.banner);
        mLlDot = (LinearLayout) banner.findViewById(R.id.ll_dot);
        background_img=(ImageView)banner.findViewById(R.id.background_img);
        mengceng = banner.findViewById(R.id.mengceng);
        mList = null;
        try {
            RelativeLayout.LayoutParams params6 = (RelativeLayout.LayoutParams) topname.getLayoutParams();
            // Heights scale from a 375-unit design width with integer division: with App.width
            // 750, the title strip gets 750*64/375 = 128 and the carousel 750*207/375 = 414.
            params6.height = App.width * 64 / 375;
            topname.setLayoutParams(params6);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMZBanner.getLayoutParams();
            params.height = App.width * 207 / 375;
            // The top margin equals the title strip's height, so the carousel starts right below
            // it.
            params.setMargins(0,App.width * 64 / 375,0,0);
            mMZBanner.setLayoutParams(params);

            RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) mLlDot.getLayoutParams();
            params5.height = App.width * 22 / 375;
            mLlDot.setLayoutParams(params5);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) background_img.getLayoutParams();
            // 293 units is 64 + 207 + 22, so the backdrop and overlay span the title strip,
            // carousel and dot row together.
            params1.height = App.width * 293 / 375;
            background_img.setLayoutParams(params1);


            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mengceng.getLayoutParams();
            params2.height = App.width * 293 / 375;
            mengceng.setLayoutParams(params2);

            // The carousel's own indicator is hidden because mLlDot draws the dots.
            mMZBanner.setIndicatorVisible(false);
        }catch (Exception e){
            // Any failure here, such as a child whose params are not RelativeLayout params, hides
            // the whole header instead of showing it half sized.
            banner.setVisibility(View.GONE);
            flag = true;
        }
        return banner;
    }


    /**
     * Requires getHeaderView to have run, since it uses mContext, banner and the carousel views.
     * An empty list hides the header and leaves the pages untouched.
     */
    public static void setHeaderView(final List<HomeSpecialBeam.DataEntity.LikeListEntity> list) {
        inflater = LayoutInflater.from(mContext);

        if (list.size() > 0) {
            if(flag){
                banner.setVisibility(View.GONE);
            }else {
                banner.setVisibility(View.VISIBLE);
            }
            // Looping is turned off when there is only one entry.
            if(list.size()<2){
                mMZBanner.setIsCanLoop(false);
            }else {
                mMZBanner.setIsCanLoop(true);
            }
            // The listener captures this call's list, so position indexes that list rather than
            // mList.
            mMZBanner.setBannerPageClickListener(new HomeAreaLikeView.BannerPageClickListener() {
                @Override
                public void onPageClick(View view, int position) {
                    try {
                        // A missing or empty required version, or any failure reading it, leaves
                        // Serversion empty.
                        if (TextUtils.isEmpty(list.get(position).getAndroidversion())){
                            Serversion = "";
                        }else{
                            Serversion =list.get(position).getAndroidversion();
                        }
                    }catch (Exception e){
                        Serversion ="";
                    }
                    Andversion = App.currentVersion;
                    // Dot-separated numeric segments are compared by value, so "10" sorts after
                    // "9". An empty or failed server value never shows the update toast.
                    if (UiCommon.INSTANCE.compareVersion(Serversion, Andversion) > 0){
                        // A toast asks the user to update, and nothing is opened.
                        DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
                    }else {
                        CustomBean customBean = new CustomBean();

                        // An entry with no login flag does nothing when clicked.
                        if (TextUtils.isEmpty(list.get(position).getUrl_islogin()))
                            return;
                        // "1" means the target needs a signed-in user. A signed-out user is sent
                        // to log in, and the click is dropped, so they must tap again afterwards.
                        if ((list.get(position).getUrl_islogin()).equals("1")) {
                            if (!App.me.loginCenter2.isLoggedin()) {
                                App.me.loginCenter2.logIn(mContext);//跳登录
                                return;
                            } else {
                                // Entries with share data also pass a description, icon and share
                                // link. Entries without it pass only url and title. A missing
                                // url_param is caught and leaves url_paramid unset.
                                if (list.get(position) != null && list.get(position).getApp_share() != null) {
                                    customBean.url = list.get(position).getUrl();
                                    customBean.describe = list.get(position).getApp_share().getDescribe();
                                    customBean.title = list.get(position).getApp_share().getTitle();
                                    customBean.icon = list.get(position).getApp_share().getThumb();
                                    customBean.linkurl = list.get(position).getApp_share().getLinkurl();
                                    try {
                                        customBean.url_paramid = list.get(position).getUrl_param().getId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    customBean.url = list.get(position).getUrl();
                                    customBean.title = list.get(position).getTitle();
                                    try {
                                        customBean.url_paramid = list.get(position).getUrl_param().getId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The analytics event is recorded with the entry title before the
                                // screen changes.
                                TCAgent.onEvent(mContext, BurialPoint.eventName("SpecialAreaOptimization"), list.get(position).getTitle());
                                UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                            }
                        } else {
                            // Same destination building as the signed-in branch above, without the
                            // login check.
                            if (list.get(position) != null && list.get(position).getApp_share() != null) {
                                customBean.url = list.get(position).getUrl();
                                customBean.describe = list.get(position).getApp_share().getDescribe();
                                customBean.title = list.get(position).getApp_share().getTitle();
                                customBean.icon = list.get(position).getApp_share().getThumb();
                                customBean.linkurl = list.get(position).getApp_share().getLinkurl();
                                try {
                                    customBean.url_paramid = list.get(position).getUrl_param().getId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                customBean.url = list.get(position).getUrl();
                                customBean.title = list.get(position).getTitle();
                                try {
                                    customBean.url_paramid = list.get(position).getUrl_param().getId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            TCAgent.onEvent(mContext, BurialPoint.eventName("SpecialAreaOptimization"), list.get(position).getTitle());
                            UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                        }
                    }
                }
            });


            if (list.size() > 0){
                // On the first call after getHeaderView the list is stored, and later calls compare against it to
                // decide whether to rebuild the pages.
                if(mList == null){
                    mList = list;
                    // The holder creator makes a fresh BannerViewHolder for each page the carousel
                    // builds.
                    mMZBanner.setPages(list, new MZHolderCreator<BannerViewHolder>() {
                        @Override
                        public BannerViewHolder createViewHolder() {
                            return new BannerViewHolder();
                        }
                    });
                    // pageCount and mList must be set before setOvalLayout, which reads both.
                    pageCount = list.size();

                    setOvalLayout();
                    mMZBanner.start();
                }else{
                    // With equal sizes, thumbnails are compared in order, and the first mismatch
                    // triggers a full rebuild. For example, old [a, b] and new [a, c] rebuild at i
                    // = 1. If every thumbnail matches, nothing is rebuilt and mList keeps the
                    // earlier list.
                    if(mList.size() == list.size()){
                        for (int i = 0; i < mList.size(); i++) {
                            if(!mList.get(i).getThumb().equals(list.get(i).getThumb())){
                                mList = list;
                                mMZBanner.setPages(list, new MZHolderCreator<BannerViewHolder>() {
                                    @Override
                                    public BannerViewHolder createViewHolder() {
                                        return new BannerViewHolder();
                                    }
                                });
                                mMZBanner.start();
                                pageCount = list.size();

                                setOvalLayout();
                                return;
                            }
                        }
                    }else{
                        // A different size always rebuilds the pages, the dots and the backdrop.
                        mList = list;
                        mMZBanner.setPages(list, new MZHolderCreator<BannerViewHolder>() {
                            @Override
                            public BannerViewHolder createViewHolder() {
                                return new BannerViewHolder();
                            }
                        });
                        mMZBanner.start();
                        pageCount = list.size();

                        setOvalLayout();
                    }
                }
            }
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * Renders one carousel page: createView builds and sizes the page once, and onBind fills it
     * for the entry at a position.
     */
    public static class BannerViewHolder implements MZViewHolder<HomeSpecialBeam.DataEntity.LikeListEntity> {
        private ImageView mImageView;
        private SuperTextView title;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.home_arealike_item, null);
            mImageView = (ImageView) view.findViewById(R.id.banner_image);
            title = (SuperTextView)view.findViewById(R.id.title);
            // The image gets the carousel height (207 units), and the title strip gets 40 units,
            // e.g. 80 px at App.width 750.
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
            params1.height = App.width * 207 / 375;
            mImageView.setLayoutParams(params1);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title.getLayoutParams();
            params.height = App.width * 40 / 375;
            title.setLayoutParams(params);
            return view;
        }

        @Override
        public void onBind(Context context, int position, HomeSpecialBeam.DataEntity.LikeListEntity data) {
            // Loads the entry's thumbnail asynchronously into this page's image and shows its
            // title.
            Glide.with(App.me).load(data.getThumb()).into(mImageView);
            title.setText(data.getTitle());
        }
    }

    /**
     * Must run after pageCount and mList are set from a non-empty list, since it reads dot 0 and
     * mList.get(0).
     */
    public static void setOvalLayout() {
        mLlDot.removeAllViews();
        curIndex = 0;
        // A single page still gets one dot inflated; only the row is hidden.
        if (pageCount < 2) {
            mLlDot.setVisibility(View.GONE);
        } else {
            mLlDot.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < pageCount; i++) {
            // One dot per page, in page order, so dot i matches page i.
            mLlDot.addView(inflater.inflate(R.layout.home_nav_dot, null));
        }
        // The first dot starts selected, matching curIndex 0.
        mLlDot.getChildAt(0).findViewById(R.id.v_dot).setBackgroundResource(R.mipmap.nav_while_sel);
        /**
         * 设置ViewPager滑动监听
         */
        RequestOptions options;

        options = new RequestOptions();
        RequestOptions options1 = RequestOptions.bitmapTransform(new GlideBlurformation(mContext));
        // The backdrop shows a blurred copy of the first entry's thumbnail.
        Glide.with(App.me)
                .load(mList.get(0).getThumb())
                .apply(options1)
                .into(background_img);
        // On each page change the highlight moves from curIndex to the new position, and the
        // backdrop is reloaded from mList.
        mMZBanner.addPageChangeLisnter(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The null checks skip positions that have no dot.
                if (mLlDot.getChildAt(curIndex) != null && mLlDot.getChildAt(position) != null) {
                    mLlDot.getChildAt(curIndex).findViewById(R.id.v_dot).setBackgroundResource(R.mipmap.nav_dot_nor);
                    mLlDot.getChildAt(position).findViewById(R.id.v_dot).setBackgroundResource(R.mipmap.nav_while_sel);
                    curIndex = position;


                    RequestOptions options;
                    options = new RequestOptions();
                    RequestOptions options1 = RequestOptions.bitmapTransform(new GlideBlurformation(mContext));
                    // The backdrop follows the selected page's thumbnail, blurred the same way as
                    // the initial one.
                    Glide.with(App.me)
                            .load(mList.get(position).getThumb())
                            .apply(options1)
                            .into(background_img);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
