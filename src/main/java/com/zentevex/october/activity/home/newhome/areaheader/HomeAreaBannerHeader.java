/*
 * Builds the carousel header at the top of the home special area. getHeaderView inflates the
 * layout and sizes the banner. setHeaderView later fills the banner with scroll entries and wires
 * page clicks. The views and the last list are static fields, so one such header exists at a time,
 * and getHeaderView must run before setHeaderView. A click checks the entry's required Android
 * version against the running app, may require login, then packs the entry's link and share data
 * into a CustomBean that UiCommon opens. BannerViewHolder draws each page as a rounded image
 * loaded with Glide.
 */
package com.zentevex.october.activity.home.newhome.areaheader;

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
import com.zentevex.october.bean.HomeSpecialBeam;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.BannerView.MZHolderCreator;
import com.zentevex.october.view.BannerView.MZViewHolder;

import java.util.List;

public class HomeAreaBannerHeader {
    /**
     * banner and mMZBanner are assigned only by getHeaderView; setHeaderView dereferences both, so
     * calling it first throws NullPointerException.
     */
    private static HomeRecBannerView mMZBanner;
    private static Context mContext;
    private static View banner;
    /**
     * Scratch values rewritten on every click; Serversion falls back to "" when the entry has no
     * version or reading it throws.
     */
    private static String Serversion = "";
    private static String Andversion = "";
    /**
     * The list most recently given to setHeaderView; null until the first non-empty list arrives.
     */
    private static List<HomeSpecialBeam.DataEntity.ScrollListEntity> mList = null;

    public static View getHeaderView(final Context context, final List<HomeSpecialBeam.DataEntity.ScrollListEntity> list, RecyclerView mRecyclerView) {
        // Inflating against the RecyclerView's parent with attachToRoot false gives the root
        // layout params from that parent without adding it; the caller attaches the returned view.
        banner = LayoutInflater.from(context).inflate(R.layout.homeheader1, (ViewGroup) mRecyclerView.getParent(), false);
        mContext = context;
        mMZBanner = (HomeRecBannerView) banner.findViewById(R.id.banner);
        // If the banner's layout params are not RelativeLayout params, the cast throws, the
        // exception is swallowed and the height from the layout file is kept.
        try {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mMZBanner.getLayoutParams();
            // Keeps a 375:140 width-to-height ratio using integer math, e.g. App.width 1080 gives
            // 1080*140/375 = 403 px.
            lp.height = App.width * 140 / 375;
            mMZBanner.setLayoutParams(lp);
        } catch (Exception e) {
        }
        return banner;

    }

    public static void setHeaderView(final List<HomeSpecialBeam.DataEntity.ScrollListEntity> list) {

        // A null list throws here; an empty one hides the whole header instead of showing an empty
        // carousel.
        if (list.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            //设置点击监听器
            mMZBanner.setBannerPageClickListener(new HomeRecBannerView.BannerPageClickListener() {
                // i is the clicked page's index, read from the list passed to this call of
                // setHeaderView.
                @Override
                public void onPageClick(View view, int i) {
                    try {
                        // An empty or missing androidversion, or any exception while reading it,
                        // leaves Serversion as "".
                        if (TextUtils.isEmpty(list.get(i).getAndroidversion()))
                            Serversion = "";
                        else
                            Serversion = list.get(i).getAndroidversion();
                    } catch (Exception e) {
                        Serversion = "";
                    }
                    // The entry's required version is compared with the running app's
                    // currentVersion; a positive result means a newer app is needed, so only a
                    // toast is shown.
                    Andversion = App.me.currentVersion;
                    // A part-by-part numeric comparison; "" (a missing server version) never blocks,
                    // and "1.10" counts as higher than "1.9".
                    if (UiCommon.INSTANCE.compareVersion(Serversion, Andversion) > 0) {
                        DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
                    } else {
                        CustomBean customBean = new CustomBean();
                        // An entry with an empty url_islogin matches no branch, so clicking it
                        // does nothing.
                        if (!TextUtils.isEmpty(list.get(i).getUrl_islogin())) {
                            // "1" marks a login-only entry: a logged-out user is sent to log in
                            // and this click ends there without opening anything.
                            if (list.get(i).getUrl_islogin().equals("1")) {
                                if (!App.me.loginCenter2.isLoggedin()) {
                                    App.me.loginCenter2.logIn(mContext);
                                } else {
                                    // With share data the bean carries the share title,
                                    // description, thumbnail and link for the opened page; without
                                    // it only url and the entry's own title are set.
                                    if (list.get(i) != null && list.get(i).getApp_share() != null) {
                                        customBean.url = list.get(i).getUrl();
                                        customBean.describe = list.get(i).getApp_share().getDescribe();
                                        customBean.title = list.get(i).getApp_share().getTitle();
                                        customBean.icon = list.get(i).getApp_share().getThumb();
                                        customBean.linkurl = list.get(i).getApp_share().getLinkurl();
                                        try {
                                            // url_param may be absent; the exception is printed
                                            // and url_paramid keeps its default.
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
                                    // Reports an analytics event named SpecialAreaScrAdv with the
                                    // entry title, then opens the target described by customBean.
                                    TCAgent.onEvent(mContext, BurialPoint.eventName("SpecialAreaScrAdv"), list.get(i).getTitle());
                                    UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                                }
                            } else {
                                // Any other non-empty url_islogin value opens the entry with no
                                // login check, building the bean the same way.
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
                                TCAgent.onEvent(mContext, BurialPoint.eventName("SpecialAreaScrAdv"), list.get(i).getTitle());
                                UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                            }
                        }
                    }
                }
            });

            if (list.size() > 0) {
                // Every branch below stores the new list in mList, replaces the banner pages and
                // restarts it, so the banner shows the latest list whatever its size.
                if (mList == null) {
                    mList = list;
                    //设置数据
                    mMZBanner.setPages(list, new MZHolderCreator<BannerViewHolder>() {
                        @Override
                        public BannerViewHolder createViewHolder() {
                            return new BannerViewHolder();
                        }
                    });
                    mMZBanner.start();
                } else {
                    if (mList.size() == list.size()) {
                        mList = list;
                        //设置数据
                        mMZBanner.setPages(list, new MZHolderCreator<BannerViewHolder>() {
                            @Override
                            public BannerViewHolder createViewHolder() {
                                return new BannerViewHolder();
                            }
                        });
                        mMZBanner.start();
                    } else {
                        mList = list;
                        //设置数据
                        mMZBanner.setPages(list, new MZHolderCreator<BannerViewHolder>() {
                            @Override
                            public BannerViewHolder createViewHolder() {
                                return new BannerViewHolder();
                            }
                        });
                        mMZBanner.start();
                    }
                }
            }
        } else {
            banner.setVisibility(View.GONE);
        }
    }


    /**
     * Renders one carousel page; createView must run before onBind because onBind draws into the
     * image view it stores.
     */
    public static class BannerViewHolder implements MZViewHolder<HomeSpecialBeam.DataEntity.ScrollListEntity> {
        private RoundedImageView mImageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = (RoundedImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        /**
         * Loads the entry's thumb with Glide through the application object App.me rather than the
         * page context.
         */
        @Override
        public void onBind(Context context, int position, HomeSpecialBeam.DataEntity.ScrollListEntity data) {
            // 数据绑定
            Glide.with(App.me).load(data.getThumb()).into(mImageView);
        }
    }
}
