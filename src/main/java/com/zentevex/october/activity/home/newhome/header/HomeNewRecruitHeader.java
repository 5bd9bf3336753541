/*
 * Builds and fills a home-screen header that holds a paged banner of recruiting activities, a row
 * of page dots and a link to the full activity list. All state lives in static fields, so
 * getHeaderView must run first: it inflates the header and captures the banner, dot row and
 * context. setHeaderView then fills the header from a list, and it replaces the banner pages only
 * when the data changed. BannerViewHolder renders one page with its countdown, and setOvalLayout
 * rebuilds the dots and, once per inflated header, hooks the banner's page changes to move the
 * highlighted dot.
 */
package com.zentevex.october.activity.home.newhome.header;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tendcloud.tenddata.TCAgent;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.activity.home.ActivityListActivity;
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.GlideBlurformation;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.BannerView.MZHolderCreator;
import com.zentevex.october.view.BannerView.MZViewHolder;

import java.util.Date;
import java.util.List;

public class HomeNewRecruitHeader {
    /**
     * Context from the most recent getHeaderView call; setHeaderView's inflater and the page click
     * handler use this one, not the context passed to setHeaderView.
     */
    private static Context mContext;
    private static HomeNewRecruitView mMZBanner;
    private static LayoutInflater inflater;
    private static LinearLayout mLlDot;
    private static int pageCount;
    private static View view;
    /**
     * List whose pages the banner currently shows, compared with each incoming list to decide
     * whether setPages must run again; null until the first non-empty list arrives.
     */
    private static List<NewIndexBean.DataEntity.RecommendActivityListEntity> mList = null;
    private static LinearLayout more_activity;
    private static String Serversion = "";
    private static String Andversion = "";
    /**
     * Index of the dot drawn as selected; setOvalLayout resets it to 0 to match the first dot,
     * which it lights by default.
     */
    private static int curIndex = 0;
    /**
     * Ensures the page-change listener is added at most once per inflated banner; getHeaderView
     * clears it because each call inflates a new banner that has no listener yet.
     */
    private static boolean dotListenerAdded = false;

    public static View getHeaderView(final Context context, List<NewIndexBean.DataEntity.SpecialareaListEntity> list, RecyclerView mRecyclerView) {
        mContext = context;
        // Passing the parent with attach set to false lets the layout params resolve while leaving
        // placement to the RecyclerView.
        view = LayoutInflater.from(context).inflate(R.layout.home_newrecruit_header, (ViewGroup) mRecyclerView.getParent(), false);
        more_activity = (LinearLayout) view.findViewById(R.id.more_activity);
        more_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full activity list using the context captured when the header was
                // inflated.
                Intent intent = new Intent(context, ActivityListActivity.class);
                context.startActivity(intent);
            }
        });

        mMZBanner = (HomeNewRecruitView) view.findViewById(R.id.banner);
        dotListenerAdded = false;
        mLlDot = (LinearLayout) view.findViewById(R.id.ll_dot);

        mMZBanner.setIndicatorVisible(false);


        return view;
    }

    /**
     * Shows the items on the banner, or hides the banner and dots when the list is empty; it
     * relies on views stored by getHeaderView. The click listener is replaced on every call, so
     * clicks always read the list passed most recently.
     */
    public static void setHeaderView(Context context, final List<NewIndexBean.DataEntity.RecommendActivityListEntity> list) {

        // Set here because setOvalLayout uses it to inflate one dot view per page.
        inflater = LayoutInflater.from(mContext);
        if (list.size() > 0) {
            view.setVisibility(View.VISIBLE);
            mMZBanner.setVisibility(View.VISIBLE);
            mLlDot.setVisibility(View.VISIBLE);
            if (list.size() < 2) {
                mMZBanner.setIsCanLoop(false);
            } else {
                mMZBanner.setIsCanLoop(false);
            }
            mMZBanner.setBannerPageClickListener(new HomeNewRecruitView.BannerPageClickListener() {
                @Override
                public void onPageClick(View view, int position) {
                    try {
                        // A missing version and a lookup that throws both leave an empty string
                        // for the version comparison.
                        if (TextUtils.isEmpty(list.get(position).getAndroidversion())) {
                            Serversion = "";
                        } else {
                            Serversion = list.get(position).getAndroidversion();
                        }
                    } catch (Exception ex) {
                        Serversion = "";
                    }
                    Andversion = App.me.currentVersion;
                    // Compared part by part as numbers, so "1.10" is newer than "1.9". When the
                    // item's version is greater than the app's, only a toast is shown.
                    if (UiCommon.INSTANCE.compareVersion(Serversion, Andversion) > 0) {
                        DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
                    } else {
                        // Navigation happens only when url_islogin is non-empty, so an empty value
                        // makes the click do nothing. With "1" the user must be logged in; if not,
                        // the login flow starts and this click does not navigate.
                        CustomBean customBean = new CustomBean();
                        if (!TextUtils.isEmpty(list.get(position).getUrl_islogin())) {
                            if (list.get(position).getUrl_islogin().equals("1") == true) {
                                if (!App.me.loginCenter2.isLoggedin()) {
                                    App.me.loginCenter2.logIn(mContext);
                                } else {
                                    // With share data, the share title, description, thumb and
                                    // link go into the bean; without it, only the url and the
                                    // item's own title do. A url_param lookup that throws leaves
                                    // url_paramid unset.
                                    if (list.get(position) != null && list.get(position).getApp_share() != null) {
                                        customBean.url = list.get(position).getUrl();
                                        customBean.describe = list.get(position).getApp_share().getDescribe();
                                        customBean.title = list.get(position).getApp_share().getTitle();
                                        customBean.icon = list.get(position).getApp_share().getThumb();
                                        customBean.linkurl = list.get(position).getApp_share().getLinkurl();
                                        try {
                                            customBean.url_paramid = list.get(position).getUrl_param().getId();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    } else {
                                        customBean.url = list.get(position).getUrl();
                                        customBean.title = list.get(position).getTitle();
                                        try {
                                            customBean.url_paramid = list.get(position).getUrl_param().getId();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    // Records the click under the item title before opening the
                                    // target described by customBean.
                                    TCAgent.onEvent(mContext, BurialPoint.eventName("ScrAdv"), list.get(position).getTitle());
                                    UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                                }
                            } else { //不需要登录 直接跳转
                                if (list.get(position) != null && list.get(position).getApp_share() != null) {
                                    customBean.url = list.get(position).getUrl();
                                    customBean.describe = list.get(position).getApp_share().getDescribe();
                                    customBean.title = list.get(position).getApp_share().getTitle();
                                    customBean.icon = list.get(position).getApp_share().getThumb();
                                    customBean.linkurl = list.get(position).getApp_share().getLinkurl();
                                    try {
                                        customBean.url_paramid = list.get(position).getUrl_param().getId();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } else {
                                    customBean.url = list.get(position).getUrl();
                                    customBean.title = list.get(position).getTitle();
                                    try {
                                        customBean.url_paramid = list.get(position).getUrl_param().getId();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                TCAgent.onEvent(mContext, BurialPoint.eventName("ScrAdv"), list.get(position).getTitle());
                                UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                            }
                        }
                    }
                }
            });


            // Pages are reset when nothing was shown yet, when the size changed, or when any
            // thumbnail at the same index differs. Example: three old and three new items with
            // equal thumbs but new titles leave the banner pages as they are.
            if (list.size() > 0) {
                if (mList == null) {
                    mList = list;
                    mMZBanner.setPages(list, new MZHolderCreator<BannerViewHolder>() {
                        @Override
                        public BannerViewHolder createViewHolder() {
                            return new BannerViewHolder();
                        }
                    });

                    // pageCount must be set before setOvalLayout, which adds exactly that many
                    // dots.
                    pageCount = list.size();
                    setOvalLayout();
                } else if (mList.size() == list.size()) {
                    boolean canReset = false;
                    for (int i = 0; i < mList.size(); i++) {
                        if (!mList.get(i).getThumb().equals(list.get(i).getThumb())) {
                            canReset = true;
                            break;
                        }
                    }

                    if (canReset) {
                        mList = list;
                        mMZBanner.setPages(list, new MZHolderCreator<BannerViewHolder>() {
                            @Override
                            public BannerViewHolder createViewHolder() {
                                return new BannerViewHolder();
                            }
                        });

                        pageCount = list.size();
                        setOvalLayout();
                    }
                } else {
                    mList = list;
                    mMZBanner.setPages(list, new MZHolderCreator<BannerViewHolder>() {
                        @Override
                        public BannerViewHolder createViewHolder() {
                            return new BannerViewHolder();
                        }
                    });

                    pageCount = list.size();
                    setOvalLayout();
                }


            }
        } else {
            // An empty list keeps the header itself visible but removes the banner and dots from
            // the layout.
            view.setVisibility(View.VISIBLE);
            mMZBanner.setVisibility(View.GONE);
            mLlDot.setVisibility(View.GONE);
        }
    }

    /**
     * Renders one banner page: createView inflates the item layout and keeps its child views, and
     * onBind fills them for one item. setPages gets a fresh holder for each page through the
     * MZHolderCreator passed to it.
     */
    public static class BannerViewHolder implements MZViewHolder<NewIndexBean.DataEntity.RecommendActivityListEntity> {
        private RoundedImageView mImageView;
        private RoundedImageView mImageAva;
        private TextView title;
        private TextView name;
        private TextView time;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_newrecruit, null);
            mImageView = (RoundedImageView) view.findViewById(R.id.imageView);
            mImageAva = (RoundedImageView) view.findViewById(R.id.imv_avatar);
            title = (TextView) view.findViewById(R.id.title);
            name = (TextView) view.findViewById(R.id.name);
            time = (TextView) view.findViewById(R.id.time);
            return view;
        }

        @Override
        public void onBind(Context context, int position, NewIndexBean.DataEntity.RecommendActivityListEntity data) {
            // 数据绑定
            Date date = new Date(data.getRecruit_finish_time() * 1000);
            // The finish time is in seconds and is scaled to milliseconds above before comparing;
            // once it has passed, the ended label is shown instead of a countdown.
            Date now = new Date();
            if (now.after(date)) {
                time.setText("已结束");
            } else { //没有结束
                long diff = date.getTime() - now.getTime();
                // hour is the leftover whole hours after whole days. Example: 50 hours left gives
                // day 2 and hour 2, shown as 2天2小时; more than 99 days left shows 99+天.
                long hour = (diff / (1000 * 60 * 60) % 24);
                long day = diff / (24 * 60 * 60 * 1000);

                StringBuilder sb = new StringBuilder();
                if (day > 99) {
                    sb.append(String.valueOf(99)).append("+").append("天");
                } else {
                    if (day > 0) {
                        sb.append(String.valueOf(day)).append("天");
                    }
                    if (hour > 0) {
                        sb.append(String.valueOf(hour)).append("小时");
                    }
                    if (sb.length() == 0) {
                        sb.append("不足1").append("小时");
                    }
                }
                // Under one hour left, both parts are 0 and the text says less than one hour.
                time.setText(sb.toString());
            }
            name.setText(data.getDepartment_name());
            // Images load through the application-wide App.me rather than the page's context.
            Glide.with(App.me).load(data.getThumb()).into(mImageView);
            Glide.with(App.me).load(data.getDepartment_avatar()).into(mImageAva);
            title.setText(data.getTitle());
        }
    }

    /**
     * Rebuilds one dot per page, lights the first, and hides the row when there are fewer than two
     * pages. Callers set pageCount from a non-empty list first, so child 0 exists.
     */
    public static void setOvalLayout() {
        mLlDot.removeAllViews();
        curIndex = 0;
        if (pageCount < 2) {
            mLlDot.setVisibility(View.GONE);
        }else{
            mLlDot.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < pageCount; i++) {
            mLlDot.addView(inflater.inflate(R.layout.home_nav_dot, null));
        }
        /* 圆点颜色监听 默认第一张亮起 */
        mLlDot.getChildAt(0)
                .findViewById(R.id.v_dot)
                .setBackgroundResource(R.mipmap.nav_dot_sel);


        // 创建的模糊变换未被使用
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.bitmapTransform(new GlideBlurformation(mContext));

        /***
         * 为指示圆点添加监听
         * **/
        if (dotListenerAdded) {
            // The banner already has the listener from an earlier call, and a second one would
            // update the dots twice per page change.
            return;
        }
        dotListenerAdded = true;
        mMZBanner.addPageChangeLisnter(new ViewPager.OnPageChangeListener() {
            // Clears the dot at curIndex, lights the dot at the new position, then remembers that
            // position; position is used directly as a dot index, so it must stay below pageCount.
            @Override
            public void onPageSelected(int position) {
                // 更换点按钮
                mLlDot.getChildAt(curIndex).findViewById(R.id.v_dot)
                        .setBackgroundResource(R.mipmap.nav_dot_nor);
                mLlDot.getChildAt(position).findViewById(R.id.v_dot)
                        .setBackgroundResource(R.mipmap.nav_dot_sel);
                curIndex = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }


}
