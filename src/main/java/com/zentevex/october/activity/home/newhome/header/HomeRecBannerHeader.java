/*
 * Shows an image carousel header above a RecyclerView and routes page taps through the same
 * version and login checks as the notice header. getHeaderView inflates the layout, caches the
 * banner in static fields and sets its height in proportion to the screen width. setHeaderView
 * must follow it: it shows or hides the banner, enables looping only for two or more pages, and
 * installs a click listener keyed by page index. It then hands the list to the banner with a
 * BannerViewHolder creator whose holders load each page's thumbnail with Glide. mList remembers
 * the last list given to the banner.
 */
package com.zentevex.october.activity.home.newhome.header;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tendcloud.tenddata.TCAgent;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.activity.home.newhome.HomeRecBannerView;
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.bean.NewIndexBean.DataEntity.ScrollListEntity;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.BannerView.MZHolderCreator;
import com.zentevex.october.view.BannerView.MZViewHolder;

import java.util.List;

public class HomeRecBannerHeader {


    /**
     * Scratch values overwritten on every page click.
     */
    private static String Serversion = "";
    private static String Andversion = "";
    private static View banner;
    private static HomeRecBannerView mMZBanner;
    private static Context mContext;
    /**
     * Stays null until the first non-empty setHeaderView call.
     */
    private static List<NewIndexBean.DataEntity.ScrollListEntity> mList = null;

    public static View getHeaderView(final Context context, final List<ScrollListEntity> list, RecyclerView mRecyclerView) {
        banner = LayoutInflater.from(context).inflate(R.layout.homeheader1, (ViewGroup) mRecyclerView.getParent(), false);
        mContext = context;
        mMZBanner = (HomeRecBannerView) banner.findViewById(R.id.banner);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMZBanner.getLayoutParams();
        // Keeps a 375:140 width-to-height ratio; multiplying before dividing keeps precision, e.g.
        // width 1080 gives 151200 / 375 = 403 px after integer division.
        params.height = App.width * 140 / 375;
        mMZBanner.setLayoutParams(params);
        return banner;
    }

    /**
     * Must follow getHeaderView, since banner and mMZBanner are used without a null check; list
     * must be non-null.
     */
    public static void setHeaderView(final List<ScrollListEntity> list) {

        if (list.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            // With a single page, looping is turned off; with two or more, it is turned on.
            if (list.size() < 2) {
                mMZBanner.setIsCanLoop(false);
            } else {
                mMZBanner.setIsCanLoop(true);
            }
            // The listener captures this call's list, and i is the clicked page's index into it.
            mMZBanner.setBannerPageClickListener(new HomeRecBannerView.BannerPageClickListener() {
                @Override
                public void onPageClick(View view, int i) {
                    CustomBean customBean;

                    try {
                        // Any exception while reading the entry is treated as no required version,
                        // so the entry passes the check.
                        if (!TextUtils.isEmpty(list.get(i).getAndroidversion()))
                            Serversion = list.get(i).getAndroidversion();
                        else
                            Serversion = "";
                    } catch (Exception e) {
                        Serversion = "";
                    }

                    Andversion = App.currentVersion;
                    // App.currentVersion must be non-null, because the comparison throws on
                    // null. If it is "", any entry with a non-empty androidversion shows the
                    // update toast instead.
                    if (UiCommon.INSTANCE.compareVersion(Serversion, Andversion) <= 0) {
                        customBean = new CustomBean();
                        // An empty url_islogin leads to no navigation and no toast; "1" requires
                        // login, and any other value opens the target directly.
                        if (!TextUtils.isEmpty(list.get(i).getUrl_islogin())) {
                            if (list.get(i).getUrl_islogin().equals("1")) {
                                // A logged-out user is only sent to login; the target is not
                                // opened, so the page must be tapped again.
                                if (!App.me.loginCenter2.isLoggedin()) {
                                    App.me.loginCenter2.logIn(mContext);
                                } else {

                                    // With share data, the bean carries the share title,
                                    // description, thumbnail and link; otherwise only url and the
                                    // page title. url_paramid is left unset when url_param is
                                    // missing.
                                    if (list.get(i) != null && list.get(i).getApp_share() != null) {
                                        customBean.url = list.get(i).getUrl();
                                        customBean.describe = list.get(i).getApp_share().getDescribe();
                                        customBean.title = list.get(i).getApp_share().getTitle();
                                        customBean.icon = list.get(i).getApp_share().getThumb();
                                        customBean.linkurl = list.get(i).getApp_share().getLinkurl();
                                        try {
                                            customBean.url_paramid = list.get(i).getUrl_param().getId();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        customBean.url = list.get(i).getUrl();
                                        customBean.title = list.get(i).getTitle();
                                        try {
                                            customBean.url_paramid = list.get(i).getUrl_param().getId();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Logs the ScrAdv analytics event with the page title before
                                    // navigating.
                                    TCAgent.onEvent(mContext, BurialPoint.eventName("ScrAdv"), list.get(i).getTitle());
                                    UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                                }
                            } else {
                                // Sets App.islogin to "0" on the path that needs no login.
                                App.islogin = "0";

                                if (list.get(i) != null && list.get(i).getApp_share() != null) {
                                    customBean.url = list.get(i).getUrl();
                                    customBean.describe = list.get(i).getApp_share().getDescribe();
                                    customBean.title = list.get(i).getApp_share().getTitle();
                                    customBean.icon = list.get(i).getApp_share().getThumb();
                                    customBean.linkurl = list.get(i).getApp_share().getLinkurl();
                                    try {
                                        customBean.url_paramid = list.get(i).getUrl_param().getId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    customBean.url = list.get(i).getUrl();
                                    customBean.title = list.get(i).getTitle();
                                    try {
                                        customBean.url_paramid = list.get(i).getUrl_param().getId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                TCAgent.onEvent(mContext, BurialPoint.eventName("ScrAdv"), list.get(i).getTitle());
                                UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                            }
                        }
                    } else {
                        // Reached when the page's androidversion is newer than the running
                        // version.
                        DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
                    }
                }
            });
            // Each branch below does the same work: it stores list in mList, rebuilds the pages
            // with fresh BannerViewHolder instances and restarts the banner, whatever mList held
            // before.
            if (list.size() > 0) {
                if (mList == null) {
                    mList = list;
                    mMZBanner.setPages(list, new MZHolderCreator<HomeRecBannerHeader.BannerViewHolder>() {
                        @Override
                        public HomeRecBannerHeader.BannerViewHolder createViewHolder() {
                            return new HomeRecBannerHeader.BannerViewHolder();
                        }
                    });
                    mMZBanner.start();
                } else {
                    if (mList.size() == list.size()) {
                        mList = list;
                        mMZBanner.setPages(list, new MZHolderCreator<HomeRecBannerHeader.BannerViewHolder>() {
                            @Override
                            public HomeRecBannerHeader.BannerViewHolder createViewHolder() {
                                return new HomeRecBannerHeader.BannerViewHolder();
                            }
                        });
                        mMZBanner.start();
                    } else {
                        mList = list;
                        mMZBanner.setPages(list, new MZHolderCreator<HomeRecBannerHeader.BannerViewHolder>() {
                            @Override
                            public HomeRecBannerHeader.BannerViewHolder createViewHolder() {
                                return new HomeRecBannerHeader.BannerViewHolder();
                            }
                        });
                        mMZBanner.start();
                    }
                }

            }
        } else {
            // An empty list only hides the banner; earlier pages and the earlier click listener
            // stay attached.
            banner.setVisibility(View.GONE);
        }

    }

    /**
     * The creator makes one holder per page; createView must run before onBind, because onBind
     * draws into the image view that createView found.
     */
    public static class BannerViewHolder implements MZViewHolder<ScrollListEntity> {
        private RoundedImageView mImageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);

            mImageView = (RoundedImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, ScrollListEntity data) {
            // 数据绑定
            Glide.with(App.me).load(data.getThumb()).into(mImageView);
        }
    }
}
