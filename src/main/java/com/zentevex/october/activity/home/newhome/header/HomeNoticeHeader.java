/*
 * Shows a strip of notice titles above a RecyclerView and turns a tap on it into navigation.
 * getHeaderView must run first: it inflates the layout and keeps its views in static fields, which
 * setHeaderView then uses without a null check. setHeaderView feeds the titles to the marquee and
 * starts a Handler ticker that advances the shared position index every Time milliseconds. A click
 * stops the ticker and reads the entry at that index. It then compares the entry's minimum Android
 * version with App.currentVersion, and either opens the entry's target, asks the user to log in,
 * or shows an update toast.
 */
package com.zentevex.october.activity.home.newhome.header;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bx.marqueeviewlibrary.MarqueeView;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.tendcloud.tenddata.TCAgent;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知的header
 */
public class HomeNoticeHeader {


    /**
     * All state is static, so only one notice header exists at a time; a second getHeaderView call
     * replaces every cached view reference.
     */
    private static View view;
    private static MarqueeView marqueeView;
    private static Context mContext;
    private static ImageView img1, img2;
    private static RelativeLayout notice_rev;
    /**
     * Holds the list from the last setHeaderView call; the click listener indexes it with
     * position.
     */
    public static List<NewIndexBean.DataEntity.NotifyListEntity> resultList;
    private static String Serversion = "";
    private static String Andversion = "";
    /**
     * Index into resultList, kept in 0..size-1 by the ticker and reset to 0 on each setHeaderView.
     */
    public static int position;
    public static Handler handler;
    /**
     * Ticker period in milliseconds.
     */
    public static final int Time = 4000;
    public static Runnable runnable;

    public static View getHeaderView(final Context context, final List<NewIndexBean.DataEntity.NotifyListEntity> list, RecyclerView mRecyclerView) {
        mContext = context;
        // The RecyclerView's parent only supplies layout params for the root; because attachToRoot
        // is false, the caller must add the returned view itself.
        view = LayoutInflater.from(context).inflate(R.layout.home_notice_header, (ViewGroup) mRecyclerView.getParent(), false);
        notice_rev = (RelativeLayout) view.findViewById(R.id.notice_rev);
        img1 = (ImageView) view.findViewById(R.id.img1);
        img2 = (ImageView) view.findViewById(R.id.img1);
        marqueeView = (MarqueeView) view.findViewById(R.id.marqueeview);

        return view;
    }

    /**
     * Must follow getHeaderView, because notice_rev is dereferenced below even when view is null;
     * list must be non-null.
     */
    public static void setHeaderView(final Context context, final List<NewIndexBean.DataEntity.NotifyListEntity> list) {
        mContext = context;
        resultList = list;
        // Cancels the previous ticker before position is reset; without this, repeated calls would
        // leave several runnables each advancing position.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        position = 0;
        if (view != null) {
            // An empty list hides the header, and no marquee or ticker is started, so position
            // stays 0.
            if (list.size() > 0) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
        if (view != null) {
            List<String> notices = new ArrayList<>();
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    notices.add(list.get(i).getTitle());
                }
                marqueeView.startMarquee(notices);
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one, such as the main thread.
                handler = new Handler();
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // handler自带方法实现定时器
                        handler.postDelayed(this, Time);
                        // The runnable has already rescheduled itself, so it repeats every 4000
                        // ms; with three notices, position goes 0, 1, 2, 0.
                        position = position + 1;
                        if (position >= list.size()) {
                            position = 0;
                        }
                    }
                };
                // The first tick comes after 4000 ms, so position stays 0 for the first notice's
                // initial period.
                handler.postDelayed(runnable, Time);
            }

        }

        notice_rev.setBackgroundColor(Color.parseColor("#FFFFF5DD"));

        notice_rev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomBean customBean;
                // The ticker is not restarted here, so position stays frozen on the tapped entry
                // until setHeaderView runs again; the index is also copied to App.pos.
                handler.removeCallbacks(runnable);
                App.pos = position;
                // Any exception while reading the entry, for example an out-of-range position, is
                // treated as no required version.
                try {
                    if (!TextUtils.isEmpty(resultList.get(position).getAndroidversion()))
                        Serversion = resultList.get(position).getAndroidversion();
                    else
                        Serversion = "";
                } catch (Exception e) {
                    Serversion = "";
                }

                Andversion = App.currentVersion;

                // Versions compare part by part as numbers: "" sorts before any version, so
                // entries without androidversion always pass. An empty current version lets
                // every entry through.
                if (StringUtil.isEmpty(Andversion) || UiCommon.INSTANCE.compareVersion(Serversion, Andversion) <= 0) {
                    customBean = new CustomBean();
                    // An empty url_islogin leads to no navigation and no toast; "1" requires
                    // login, and any other value opens the target directly.
                    if (!TextUtils.isEmpty(resultList.get(position).getUrl_islogin())) {
                        if (resultList.get(position).getUrl_islogin().equals("1")) {
                            // A logged-out user is only sent to login; the target is not opened,
                            // so a second tap is needed after logging in.
                            if (!App.me.loginCenter2.isLoggedin()) {
                                App.me.loginCenter2.logIn(context);
                            } else {

                                // With share data, the bean carries the share title, description,
                                // thumbnail and link; otherwise only url and the notice title. A
                                // missing url_param leaves url_paramid unset because the exception
                                // is caught.
                                if (resultList.get(position) != null && resultList.get(position).getApp_share() != null) {
                                    customBean.url = resultList.get(position).getUrl();
                                    customBean.describe = resultList.get(position).getApp_share().getDescribe();
                                    customBean.title = resultList.get(position).getApp_share().getTitle();
                                    customBean.icon = resultList.get(position).getApp_share().getThumb();
                                    customBean.linkurl = resultList.get(position).getApp_share().getLinkurl();
                                    try {
                                        customBean.url_paramid = resultList.get(position).getUrl_param().getId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    customBean.url = resultList.get(position).getUrl();
                                    customBean.title = resultList.get(position).getTitle();
                                    try {
                                        customBean.url_paramid = resultList.get(position).getUrl_param().getId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Logs the HomeNotice analytics event with the notice title before
                                // navigating.
                                TCAgent.onEvent(context, BurialPoint.eventName("HomeNotice"), resultList.get(position).getTitle());
                                UiCommon.INSTANCE.doTurnActivity(context, customBean);
                            }
                        } else {
                            // Sets App.islogin to "0" on the path that needs no login.
                            App.islogin = "0";
                            if (resultList.get(position) != null && resultList.get(position).getApp_share() != null) {
                                customBean.url = resultList.get(position).getUrl();
                                customBean.describe = resultList.get(position).getApp_share().getDescribe();
                                customBean.title = resultList.get(position).getApp_share().getTitle();
                                customBean.icon = resultList.get(position).getApp_share().getThumb();
                                customBean.linkurl = resultList.get(position).getApp_share().getLinkurl();
                                try {
                                    customBean.url_paramid = resultList.get(position).getUrl_param().getId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                customBean.url = resultList.get(position).getUrl();
                                customBean.title = resultList.get(position).getTitle();
                                try {
                                    customBean.url_paramid = resultList.get(position).getUrl_param().getId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            TCAgent.onEvent(context,  BurialPoint.eventName("HomeNotice"), resultList.get(position).getTitle());
                            UiCommon.INSTANCE.doTurnActivity(context, customBean);
                        }
                    }
                } else {
                    // Reached when the entry's androidversion is newer than the running version.
                    DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
                }
            }
        });

    }


}
