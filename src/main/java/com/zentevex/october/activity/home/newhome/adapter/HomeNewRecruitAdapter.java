/*
 * Binds each recommended recruiting activity to a list row showing its title, department name,
 * thumbnail, department avatar and a countdown to the end of recruiting. The countdown is computed
 * once, from the device clock, when the row is bound, so it does not tick while the row stays on
 * screen. Taps follow the same path as the featured-choice list: a minimum-version check, a login
 * gate when url_islogin is "1", then a CustomBean built from the entry. The bean is recorded under
 * the HomeNavigation event and passed to UiCommon for navigation.
 */
package com.zentevex.october.activity.home.newhome.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tendcloud.tenddata.TCAgent;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;

import java.util.Date;
import java.util.List;

public class HomeNewRecruitAdapter  extends BaseQuickAdapter<NewIndexBean.DataEntity.RecommendActivityListEntity, BaseViewHolder> {
    /**
     * Scratch values for the latest click, shared by all rows and overwritten on each tap.
     */
    private String Serversion="";
    private String Andversion="";

    public HomeNewRecruitAdapter(int layoutResId, List<NewIndexBean.DataEntity.RecommendActivityListEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final NewIndexBean.DataEntity.RecommendActivityListEntity item) {
        helper.setText(R.id.title,item.getTitle());
        helper.setText(R.id.name,item.getDepartment_name());
        RoundedImageView iv = (RoundedImageView) helper.getView(R.id.imageView);
        RoundedImageView imv_avatar= (RoundedImageView) helper.getView(R.id.imv_avatar);
        TextView time=(TextView)helper.getView(R.id.time);

        // The finish time is multiplied by 1000 before the Date is built, because Date takes
        // milliseconds and the entry's value is treated as seconds.
        Date date_big = new Date(item.getRecruit_finish_time()*1000);
        Date date_small = new Date();
        // Once the current time is past the end, the row shows the ended label. A time exactly
        // equal to the end falls through to the countdown with a zero difference.
        if (date_small.after(date_big)) {//当前时间if 大于结束时间
            time.setText("已结束");
        } else {//未结束
            long diff = (date_big.getTime() - date_small.getTime());//得到两者的毫秒数

            long nh = 1000 * 60 * 60;// 一小时的毫秒数
            long nd = 1000 * 60 * 60 * 24;// 一天的毫秒数
            // Hours are what is left after whole days are taken out. A 53-hour difference gives
            // day = 2 and hour = 53 % 24 = 5, which is shown as "2天5小时".
            long hour = diff / nh % 24;//获得小时
            long day = diff / nd;//获得天数


            StringBuilder sb = new StringBuilder();

            // More than 99 days collapses to "99+天" with no hours. With under one hour left, both
            // parts are zero and the label is empty.
            if(day>99){
                sb.append(String.valueOf(99)).append("+").append("天");
            } else {
                if (day>0){
                    sb.append(String.valueOf(day)).append("天");
                }
                if(hour>0){
                    sb.append(String.valueOf(hour)).append("小时");
                }
            }
            time.setText(sb.toString());
        }

        // No placeholder, error image or corner transform is set for these two loads, unlike the
        // featured-choice rows.
        Glide.with(App.me) .load(item.getThumb()) .into(iv);
        Glide.with(App.me) .load(item.getDepartment_avatar()) .into(imv_avatar);

        helper.setOnClickListener(R.id.item_all, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank version, or any exception while reading it, leaves Serversion as the
                // empty string before the comparison below.
                try {
                    if (TextUtils.isEmpty(item.getAndroidversion())) {
                        Serversion = "";
                    } else {
                        Serversion = item.getAndroidversion();
                    }
                } catch (Exception e) {
                    Serversion = "";
                }

                Andversion = App.me.currentVersion;

                // Versions are compared part by part as numbers. For example, "2.10" counts as
                // greater than "2.9". If the result is positive, only the update toast is shown.
                if (UiCommon.INSTANCE.compareVersion(Serversion, Andversion) > 0) {
                    DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
                } else {
                    CustomBean bean=new CustomBean();
                    // When url_islogin is empty the tap stops after the version check. Any value
                    // other than "1" skips the login gate.
                    if(!TextUtils.isEmpty(item.getUrl_islogin())) {
                        if (item.getUrl_islogin().equals("1")) {
                            // When the user is logged out, only the login flow starts. Navigation
                            // needs a second tap after logging in.
                            if (!App.me.loginCenter2.isLoggedin()) {
                                App.me.loginCenter2.logIn(mContext);
                            } else {
                                // With share data, the bean takes the share title, description,
                                // icon and link. Otherwise it gets only the URL and the entry's
                                // title.
                                if(item!=null&&item.getApp_share()!=null){
                                    bean.url=item.getUrl();
                                    bean.describe=item.getApp_share().getDescribe();
                                    bean.title=item.getApp_share().getTitle();
                                    bean.icon=item.getApp_share().getThumb();
                                    bean.linkurl=item.getApp_share().getLinkurl();
                                    // A missing url_param throws and is caught here, leaving
                                    // url_paramid at its default without blocking navigation.
                                    try {
                                        bean.url_paramid=item.getUrl_param().getId();
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }else {
                                    bean.url=item.getUrl();
                                    bean.title=item.getTitle();
                                    try {
                                        bean.url_paramid=item.getUrl_param().getId();
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                                // Recorded under the HomeNavigation event name, not
                                // HomeChoiceness, with the entry title as its label, before
                                // navigation starts.
                                TCAgent.onEvent(mContext, BurialPoint.eventName("HomeNavigation"), item.getTitle());
                                UiCommon.INSTANCE.doTurnActivity(mContext, bean);
                            }
                        } else {

                            // Builds the same bean as the logged-in branch, for entries that do
                            // not require a login.
                            if(item!=null&&item.getApp_share()!=null){
                                bean.url=item.getUrl();
                                bean.describe=item.getApp_share().getDescribe();
                                bean.title=item.getApp_share().getTitle();
                                bean.icon=item.getApp_share().getThumb();
                                bean.linkurl=item.getApp_share().getLinkurl();
                                try {
                                    bean.url_paramid=item.getUrl_param().getId();
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }else {
                                bean.url=item.getUrl();
                                bean.title=item.getTitle();
                                try {
                                    bean.url_paramid=item.getUrl_param().getId();
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            TCAgent.onEvent(mContext, BurialPoint.eventName("HomeNavigation"), item.getTitle());
                            UiCommon.INSTANCE.doTurnActivity(mContext, bean);
                        }
                    }
                }
            }
        });

    }
}
