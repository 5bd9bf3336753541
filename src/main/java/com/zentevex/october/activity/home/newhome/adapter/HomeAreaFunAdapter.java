/*
 * Binds function entries into image tiles whose height follows the screen width, with rounded
 * corners, a placeholder and an error image. A tap compares the entry's required Android version
 * with the installed one: a newer requirement shows an update toast, otherwise a CustomBean is
 * filled from the entry and opened through UiCommon.doTurnActivity after a TCAgent event. Entries
 * whose url_islogin is "1" need a signed-in user, and when the user is signed out the tap only
 * starts login. The version strings are held in two adapter fields that each tap overwrites.
 */
package com.zentevex.october.activity.home.newhome.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tendcloud.tenddata.TCAgent;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.bean.HomeSpecialBeam;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.GlideRoundTransform;
import com.zentevex.october.util.SystemUtils;
import com.zentevex.october.util.UiCommon;

import java.util.List;

public class HomeAreaFunAdapter extends BaseQuickAdapter<HomeSpecialBeam.DataEntity.FunListEntity, BaseViewHolder> {


    /**
     * Items arrive as a raw List and are read as HomeSpecialBeam.DataEntity.FunListEntity; each
     * tile uses layoutResId.
     */
    public HomeAreaFunAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final HomeSpecialBeam.DataEntity.FunListEntity item) {
        ImageView imageView = (ImageView) helper.getView(R.id.imageView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // Height is 72/375 of App.width: at 1080 px that is 1080*72/375 = 207 after integer
        // truncation of 207.36. Multiplying first matters, because 72/375 on its own is 0 in
        // integer arithmetic.
        layoutParams.height = App.width * 72 / 375;
        imageView.setLayoutParams(layoutParams);

        // Corners are rounded by 4 dp, converted to pixels, on all four corners.
        GlideRoundTransform glideRoundTransform = new GlideRoundTransform(App.me, SystemUtils.dip2px(4), GlideRoundTransform.CornerType.ALL);
        RequestOptions requestOptions = new RequestOptions();
        // asv is shown while the image loads and default_error if loading fails.
        requestOptions.placeholder(R.drawable.asv)
                .transform(glideRoundTransform)
                .error(R.drawable.default_error);

        Glide.with(App.me).load(item.getThumb()).apply(requestOptions).into(imageView);

        // A new listener is set on every bind, so a recycled tile acts on the item it currently
        // shows.
        helper.setOnClickListener(R.id.item_all, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // A missing version or an exception while reading it leads to an empty server
                    // version.
                    if(TextUtils.isEmpty(item.getAndroidversion())){
                        Serversion="";
                    }else {
                        Serversion =item.getAndroidversion();
                    }
                }catch (Exception e){

                    Serversion="";

                }
                // Compared part by part as numbers: "3.10.0" ranks above "3.9.9".
                Andversion= App.me.currentVersion;

                // the entry needs a newer app version than the installed one
                if (UiCommon.INSTANCE.compareVersion(Serversion, Andversion)>0){

                    // The toast asks the user to update to the latest version; the entry is not
                    // opened on this tap.
                    DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
                }else {


                    CustomBean customBean = new CustomBean();
                    // Navigation runs only for a non-empty url_islogin: "1" requires login, and
                    // any other value opens directly.
                    if (!TextUtils.isEmpty(item.getUrl_islogin())) {
                        if (item.getUrl_islogin().equals("1")) {
                            if (!App.me.loginCenter2.isLoggedin()) {
                                // When the user is signed out, the tap starts login and nothing
                                // more.
                                App.me.loginCenter2.logIn(mContext);
                            } else {
                                if (item != null) {
                                    // Share data supplies the title, description, icon and link;
                                    // without it, only the url and the item title are set.
                                    if (item.getApp_share() != null) {
                                        customBean.url = item.getUrl();
                                        customBean.describe = item.getApp_share().getDescribe();
                                        customBean.title = item.getApp_share().getTitle();
                                        customBean.icon = item.getApp_share().getThumb();
                                        customBean.linkurl = item.getApp_share().getLinkurl();
                                        try {
                                            // If getUrl_param() is null, the exception is caught,
                                            // url_paramid is left unassigned, and navigation still
                                            // happens.
                                            customBean.url_paramid = item.getUrl_param().getId();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        customBean.url = item.getUrl();
                                        customBean.title = item.getTitle();
                                        try {
                                            customBean.url_paramid = item.getUrl_param().getId();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Logged under "SpecialAreaFunction" with the item title, then
                                    // opened.
                                    TCAgent.onEvent(mContext, BurialPoint.eventName("SpecialAreaFunction"), item.getTitle());
                                    UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                                }
                            }
                        } else {
                            // Same bean building as the signed-in branch, used when no login is
                            // required.
                            if (item != null) {
                                if (item.getApp_share() != null) {
                                    customBean.url = item.getUrl();
                                    customBean.describe = item.getApp_share().getDescribe();
                                    customBean.title = item.getApp_share().getTitle();
                                    customBean.icon = item.getApp_share().getThumb();
                                    customBean.linkurl = item.getApp_share().getLinkurl();
                                    try {
                                        customBean.url_paramid = item.getUrl_param().getId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    customBean.url = item.getUrl();
                                    customBean.title = item.getTitle();
                                    try {
                                        customBean.url_paramid = item.getUrl_param().getId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                TCAgent.onEvent(mContext, BurialPoint.eventName("SpecialAreaFunction"), item.getTitle());
                                UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                            }
                        }
                    }


                }

            }
        });


    }
    /**
     * Each tap writes both fields before comparing, so values never carry over between taps or
     * rows.
     */
    private String Serversion="";
    private String Andversion="";
}
