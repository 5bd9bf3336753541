/*
 * Builds a home-screen header that stacks one full-width image per business entry and sends taps
 * to a screen chosen from that entry's data. getHeaderView inflates the layout and stores the root
 * and its image container in static fields. setHeaderView reads those fields, so getHeaderView
 * must run first. Each setHeaderView call rebuilds the container, or hides the header when the
 * list is empty or building fails. A tap checks the entry's required Android version against the
 * running app's version and, for login-gated entries, starts login for a signed-out user.
 * Otherwise it fills a CustomBean, logs an analytics event and hands the bean to UiCommon for
 * navigation.
 */
package com.zentevex.october.activity.home.newhome.header;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tendcloud.tenddata.TCAgent;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.listviewdemo.DensityUtil;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;

import java.util.List;

public class HomeGuanggaoHeader {


    /**
     * Shared by both static methods; a later getHeaderView call replaces view and guanggao, so
     * only the most recently inflated header is updated.
     */
    static View view;
    static LinearLayout guanggao;
    /**
     * Serversion and Andversion are overwritten on every tap before they are read, so their values
     * only matter within a single click.
     */
    private static String Serversion = "";
    private static String Andversion = "";

    public static View getHeaderView(Context context, List<NewIndexBean.DataEntity.BusinessListEntity> mList, RecyclerView mRecyclerView) {
        // The RecyclerView's parent is passed only so layout params resolve against it;
        // attachToRoot false leaves adding the view to the caller.
        view = LayoutInflater.from(context).inflate(R.layout.home_guanggao_header, (ViewGroup) mRecyclerView.getParent(), false);
        guanggao = (LinearLayout) view.findViewById(R.id.guanggao);
        // Starts hidden so nothing shows until setHeaderView has images to display.
        view.setVisibility(View.GONE);
        return view;
    }

    public static void setHeaderView(final Context context, List<NewIndexBean.DataEntity.BusinessListEntity> mList) {
        // mList must be non-null; this check sits outside the try, so null would throw to the
        // caller.
        if (mList.size() > 0) {
            view.setVisibility(View.VISIBLE);
            try {
                RequestOptions options = new RequestOptions().placeholder(R.color.white).error(R.drawable.default_error);
                // Clears images from any previous call so repeated refreshes do not stack
                // duplicate banners.
                guanggao.removeAllViews();
                for (final NewIndexBean.DataEntity.BusinessListEntity businessListEntity: mList) {
                    ImageView img = new ImageView(context);//创建一个ImageView对象
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    linearParams.bottomMargin = DensityUtil.dip2px(context, 5);
                    // Keeps the server's aspect ratio at screen width: App.width 1080, height
                    // "300", width "750" gives 1080*300/750 = 432 px, truncated by integer
                    // division. A non-numeric or zero width throws, which reaches the outer catch
                    // and hides the whole header.
                    linearParams.height = (App.width * Integer.parseInt(businessListEntity.getHeight()) / Integer.parseInt(businessListEntity.getWidth()));
                    img.setLayoutParams(linearParams); //使设置好的布局参数应用到控件imageView
                    img.setVisibility(View.VISIBLE);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Loads through the application-level App.me rather than the passed context,
                    // showing a white placeholder while loading and default_error on failure.
                    Glide.with(App.me)
                            .load(businessListEntity.getThumb())
                            .apply(options)
                            .into(img);
                    img.setOnClickListener(new View.OnClickListener() {//添加于item的点击事件
                        @Override
                        public void onClick(View v) {
                            // Any exception while reading the entry's version is treated like an
                            // empty value, so no version is required.
                            try {
                                if (TextUtils.isEmpty(businessListEntity.getAndroidversion())) {
                                    Serversion = "";
                                } else {
                                    Serversion = businessListEntity.getAndroidversion();
                                }
                            } catch (Exception e) {
                                Serversion = "";
                            }
                            // Compared against the version of the app that is currently running.
                            Andversion = App.me.currentVersion;
                            // Numeric comparison of dotted version components; a greater server value blocks
                            // the click and shows an update toast.
                            if (UiCommon.INSTANCE.compareVersion(Serversion, Andversion) > 0) {
                                DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
                            } else {
                                CustomBean customBean = new CustomBean();
                                // When url_islogin is empty or missing, neither branch runs and
                                // the tap does nothing past the version check.
                                if (!TextUtils.isEmpty(businessListEntity.getUrl_islogin())) {
                                    if (businessListEntity.getUrl_islogin().equals("1")) {
                                        // A signed-out tap on a login-gated entry only starts
                                        // login; the user must tap again afterwards to navigate.
                                        if (!App.me.loginCenter2.isLoggedin()) {
                                            App.me.loginCenter2.logIn(context);
                                        } else {
                                            // With share data, the bean carries the share title,
                                            // description, icon and link; without it, only the
                                            // entry's own url and title.
                                            if (businessListEntity != null && businessListEntity.getApp_share() != null) {
                                                customBean.url = businessListEntity.getUrl();
                                                customBean.describe = businessListEntity.getApp_share().getDescribe();
                                                customBean.title = businessListEntity.getApp_share().getTitle();
                                                customBean.icon = businessListEntity.getApp_share().getThumb();
                                                customBean.linkurl = businessListEntity.getApp_share().getLinkurl();
                                                try {
                                                    // url_param may be absent; the exception is caught
                                                    // so navigation still proceeds with url_paramid
                                                    // unset.
                                                    customBean.url_paramid = businessListEntity.getUrl_param().getId();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                customBean.url = businessListEntity.getUrl();
                                                customBean.title = businessListEntity.getTitle();
                                                try {
                                                    customBean.url_paramid = businessListEntity.getUrl_param().getId();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // Logged only when navigation actually happens,
                                            // labelled with the entry's own title even when the
                                            // bean uses the share title.
                                            TCAgent.onEvent(context, BurialPoint.eventName("HomeTopBanner"), businessListEntity.getTitle());
                                            UiCommon.INSTANCE.doTurnActivity(context, customBean);
                                        }
                                    } else {
                                        // Any url_islogin value other than "1" navigates without
                                        // checking login state.
                                        if (businessListEntity != null && businessListEntity.getApp_share() != null) {
                                            customBean.url = businessListEntity.getUrl();
                                            customBean.describe = businessListEntity.getApp_share().getDescribe();
                                            customBean.title = businessListEntity.getApp_share().getTitle();
                                            customBean.icon = businessListEntity.getApp_share().getThumb();
                                            customBean.linkurl = businessListEntity.getApp_share().getLinkurl();
                                            try {
                                                customBean.url_paramid = businessListEntity.getUrl_param().getId();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            customBean.url = businessListEntity.getUrl();
                                            customBean.title = businessListEntity.getTitle();
                                            try {
                                                customBean.url_paramid = businessListEntity.getUrl_param().getId();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        TCAgent.onEvent(context, BurialPoint.eventName("HomeTopBanner"), businessListEntity.getTitle());
                                        UiCommon.INSTANCE.doTurnActivity(context, customBean);
                                    }
                                }
                            }
                        }
                    });
                    // Images are added in list order, so the server's order becomes top-to-bottom
                    // order.
                    guanggao.addView(img);
                }
            } catch (Exception e) {
                // A failure partway through leaves the images added so far in the container but
                // hides the whole header.
                e.printStackTrace();
                view.setVisibility(View.GONE);
            }
        } else {
            // An empty list only hides the header; old images stay in the container until the next
            // non-empty call clears them.
            view.setVisibility(View.GONE);
        }
    }
}
