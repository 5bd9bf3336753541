/*
 * Binds area entries into list rows: title, description, department name, a row of tag labels and
 * three Glide images (avatar, circle-cropped department logo, sign image). On tap, the entry's
 * required Android version is compared with the installed one, and the tap either shows an update
 * toast or fills a CustomBean and passes it to UiCommon.doTurnActivity after logging a TCAgent
 * event. Entries whose url_islogin is "1" need a signed-in user first. The two version strings
 * live in adapter fields that each tap overwrites before it reads them.
 */
package com.zentevex.october.activity.home.newhome.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tendcloud.tenddata.TCAgent;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.bean.HomeAreaItem;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;

import java.util.Arrays;
import java.util.List;

public class HomeAreaAdapter extends BaseQuickAdapter<HomeAreaItem.DataEntity, BaseViewHolder> {

    /**
     * These three fields hold only the row being bound; each convert call overwrites them, so
     * nothing carries over from one row to the next.
     */
    LinearLayout mFlowLayout;
    LayoutInflater mInflater;
    List<String > list;
    /**
     * Items arrive as a raw List and are read back as HomeAreaItem.DataEntity; each row is
     * inflated from layoutResId.
     */
    public HomeAreaAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final HomeAreaItem.DataEntity item) {
        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.context_tv,item.getDescription());
        helper.setText(R.id.de_name,item.getDept_name());
        mInflater = LayoutInflater.from(mContext);
        mFlowLayout= (LinearLayout) helper.getView(R.id.ll_dot);
        String str=item.getTag();
        // Rows are recycled, so labels from the entry bound earlier are cleared first; without
        // this, tags from different entries would pile up in one row.
        mFlowLayout.removeAllViews();
        // The literal string "null" counts as no tag, the same as an empty or null value, and
        // hides the tag row.
        if (!TextUtils.isEmpty(str)&&!str.equals("null")){
            mFlowLayout.setVisibility(View.VISIBLE);
            // Tags are comma separated: "A,B" gives two labels; String.split drops trailing empty
            // pieces, so "A,B," also gives two, while "A,,B" gives three with an empty middle
            // label.
            list = Arrays.asList(str.split(","));
            for(int i = 0;i <list.size();i++){
                // Inflating against mFlowLayout with attachToRoot false gives the label layout
                // params for that parent without attaching it; addView below attaches it once.
                TextView tv = (TextView) mInflater.inflate(R.layout.tag_area_item, mFlowLayout, false);
                tv.setText(list.get(i).toString());
                mFlowLayout.addView(tv);
            }
        }else{
            mFlowLayout.setVisibility(View.GONE);
        }

        RoundedImageView imageView= (RoundedImageView) helper.getView(R.id.imv_avatar);
        // Glide is bound to the application context App.me, so these loads follow the application
        // lifecycle rather than that of the hosting screen.
        Glide.with(App.me).load(item.getThumb()).into(imageView);
        ImageView imv_de=(ImageView) helper.getView(R.id.imv_de);
        RequestOptions requestOptions = RequestOptions.circleCropTransform();
        Glide.with(App.me).load(item.getDept_thumb()).apply(requestOptions).into(imv_de);
        ImageView tip_iv=(ImageView) helper.getView(R.id.tip_iv);
        Glide.with(App.me).load(item.getSign_thumb()).into(tip_iv);



        // The listener captures this row's item, and rebinding a recycled row sets a new listener,
        // so a tap acts on the entry that is shown.
        helper.setOnClickListener(R.id.item_all, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // A missing version and any exception while reading it both lead to an empty
                    // server version.
                    if(TextUtils.isEmpty(item.getAndroidversion())){
                        // An empty or failing version lookup becomes "", which compareVersion
                        // never ranks above the installed version, so the entry opens.
                        Serversion="";
                    }else {
                        Serversion =item.getAndroidversion();
                    }
                }catch (Exception e){

                    Serversion="";

                }
                // Versions are compared dot-separated part by part, numeric parts as numbers;
                // "3.10.0" ranks above "3.9.0".
                Andversion= App.me.currentVersion;

                // the entry needs a newer app version than the installed one
                if (UiCommon.INSTANCE.compareVersion(Serversion, Andversion)>0){

                    // The toast asks the user to download the latest version to use the entry;
                    // this tap does nothing else.
                    DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
                }else {

                    CustomBean customBean = new CustomBean();
                    // Navigation runs only when url_islogin is non-empty: "1" requires a signed-in
                    // user, and any other value opens the entry directly.
                    if (!TextUtils.isEmpty(item.getUrl_islogin())) {
                        if (item.getUrl_islogin().equals("1")) {
                            if (!App.me.loginCenter2.isLoggedin()) {
                                // When the user is signed out, this tap only starts login and does
                                // not open the entry.
                                App.me.loginCenter2.logIn(mContext);
                            } else {
                                if (item != null) {
                                    // With share data present, the title, description, icon and
                                    // link come from app_share, so the share title replaces the
                                    // item title.
                                    if (item.getApp_share() != null) {
                                        customBean.url = item.getUrl();
                                        customBean.describe = item.getApp_share().getDescribe();
                                        customBean.title = item.getApp_share().getTitle();
                                        customBean.icon = item.getApp_share().getThumb();
                                        customBean.linkurl = item.getApp_share().getLinkurl();
                                        try {
                                            // If getUrl_param() returns null, the resulting
                                            // exception is caught, url_paramid stays unassigned,
                                            // and the entry still opens.
                                            customBean.url_paramid = item.getUrl_param().getId();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // Without share data, only the url and the item's own
                                        // title are passed on.
                                        customBean.url = item.getUrl();
                                        customBean.title = item.getTitle();
                                        try {
                                            customBean.url_paramid = item.getUrl_param().getId();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // The tap is logged under "SpecialAreaList" with the entry
                                    // title before the page is opened.
                                    TCAgent.onEvent(mContext, BurialPoint.eventName("SpecialAreaList"), item.getTitle());
                                    UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                                }
                            }
                        } else {
                            // Same bean building as the signed-in branch, for entries that need no
                            // login.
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
                                TCAgent.onEvent(mContext, BurialPoint.eventName("SpecialAreaList"), item.getTitle());
                                UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                            }
                        }
                    }
                }
            }
        });


    }
    /**
     * Shared by all rows, but each tap writes both fields before comparing them, so no value from
     * an earlier tap is used.
     */
    private String Serversion="";
    private String Andversion="";
}
