/*
 * Binds special-area entries from the index data as a title and a rounded image per row. A tap
 * compares the entry's required Android version with the installed one and either shows an update
 * toast or builds a CustomBean from the entry, logs a "HomeSpecialArea" TCAgent event and opens it
 * through UiCommon.doTurnActivity. An entry whose url_islogin is "1" opens only for a signed-in
 * user, otherwise the tap starts login.
 */
package com.zentevex.october.activity.home.newhome.adapter;

import android.text.TextUtils;
import android.view.View;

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

import java.util.List;

public class HomeArrondiAdapter extends BaseQuickAdapter<NewIndexBean.DataEntity.SpecialareaListEntity, BaseViewHolder> {


    /**
     * Items arrive as a raw List and are read as NewIndexBean.DataEntity.SpecialareaListEntity.
     */
    public HomeArrondiAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final NewIndexBean.DataEntity.SpecialareaListEntity item) {
        helper.setText(R.id.title, item.getTitle());
        final RoundedImageView imageView = (RoundedImageView) helper.getView(R.id.imageView);
        // Loaded through the application context, so the request follows the application
        // lifecycle.
        Glide.with(App.me).load(item.getThumb()).into(imageView);
        // Rebinding a recycled row sets a new listener, so a tap always acts on the item shown.
        helper.setOnClickListener(R.id.item_all, new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                try {

                // An empty version or any exception while reading it sets the server version to
                // "".
                if(TextUtils.isEmpty(item.getAndroidversion())){
                    Serversion="";
                }else {
                    Serversion =item.getAndroidversion();
                }
            }catch (Exception e){

                    Serversion="";

                }
                // Numeric comparison, part by part: "3.2.0" ranks above "3.1.9" and
                // triggers the toast instead of opening.
                Andversion= App.me.currentVersion;

                // the entry needs a newer app version than the installed one
                if (UiCommon.INSTANCE.compareVersion(Serversion, Andversion)>0){

                    // The toast asks the user to download the latest version; this tap opens
                    // nothing.
                    DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
                }else {



                    CustomBean customBean = new CustomBean();
                    // Nothing opens unless url_islogin is non-empty: "1" requires login, and any
                    // other value opens directly.
                    if (!TextUtils.isEmpty(item.getUrl_islogin())) {
                        if (item.getUrl_islogin().equals("1")) {
                            if (!App.me.loginCenter2.isLoggedin()) {
                                // When the user is signed out, the tap only starts login; the user
                                // has to tap again afterwards.
                                App.me.loginCenter2.logIn(mContext);
                            } else {
                                if (item != null) {
                                    // Share data provides the title, description, icon and link;
                                    // without it, only the url and the item title go into the
                                    // bean.
                                    if (item.getApp_share() != null) {
                                        customBean.url = item.getUrl();
                                        customBean.describe = item.getApp_share().getDescribe();
                                        customBean.title = item.getApp_share().getTitle();
                                        customBean.icon = item.getApp_share().getThumb();
                                        customBean.linkurl = item.getApp_share().getLinkurl();
                                        try {
                                            // A null url_param ends in the catch block, leaving
                                            // url_paramid unassigned while the entry still opens.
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

                                    // The event is logged with the title before navigation.
                                    TCAgent.onEvent(mContext, BurialPoint.eventName("HomeSpecialArea"), item.getTitle());
                                    UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                                }
                            }
                        } else {
                            // Same bean building as above, used when the entry needs no login.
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
                                TCAgent.onEvent(mContext, BurialPoint.eventName("HomeSpecialArea"), item.getTitle());
                                UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                            }
                        }
                    }
                }
            }
        });


    }
    /**
     * Both fields are written on each tap right before they are compared, so they carry no state
     * between taps.
     */
    private String Serversion="";
    private String Andversion="";
}
