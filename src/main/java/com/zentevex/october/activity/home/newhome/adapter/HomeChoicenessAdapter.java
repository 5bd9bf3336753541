/*
 * Binds each featured-choice entry of the home index to a list row: a rounded thumbnail sized from
 * the screen width, plus a click handler that routes the tap. On click, the entry's minimum
 * Android version is checked against the running app's version first. Entries that pass go on to a
 * login check, which applies only when url_islogin is "1". Entries cleared for navigation are
 * copied into a CustomBean, recorded as an analytics event and handed to UiCommon to open the
 * target.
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
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.GlideRoundTransform;
import com.zentevex.october.util.SystemUtils;
import com.zentevex.october.util.UiCommon;

import java.util.List;

public class HomeChoicenessAdapter extends BaseQuickAdapter<NewIndexBean.DataEntity.ChoiceListEntity, BaseViewHolder> {
    /**
     * Scratch values for the latest click: the version the entry requires and the version that is
     * running. Every row of this adapter shares them and each tap overwrites them, so they hold no
     * per-row state.
     */
    private String Serversion="";
    private String Andversion="";

    public HomeChoicenessAdapter(int layoutResId, List<NewIndexBean.DataEntity.ChoiceListEntity> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, final NewIndexBean.DataEntity.ChoiceListEntity item) {

        final ImageView imageView= (ImageView) helper.getView(R.id.imageView);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // Keeps a 375:123 aspect ratio against the screen width, and integer division truncates: a
        // 1080-pixel width gives 1080*123/375 = 354 pixels.
        layoutParams.height=App.width*123/375;
        imageView.setLayoutParams(layoutParams);

        // Rounds all four corners by 4dp. The placeholder shows while the image loads, and
        // default_error replaces it if the load fails.
        final GlideRoundTransform chat=new GlideRoundTransform(App.me, SystemUtils.dip2px(4), GlideRoundTransform.CornerType.ALL);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.asv)
                .transform(chat)
                .error(R.drawable.default_error);
        Glide.with(App.me).load(item.getThumb()).apply(options).into(imageView);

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

                // Versions are compared number by number, so "2.10" counts as greater than "2.9".
                // A positive result means the entry needs a newer app, and nothing else happens.
                if (UiCommon.INSTANCE.compareVersion(Serversion, Andversion) > 0) {
                    DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
                } else {
                    CustomBean bean=new CustomBean();
                    // When url_islogin is empty the tap does nothing after the version check. Any
                    // value other than "1" opens the target without asking for a login.
                    if(!TextUtils.isEmpty(item.getUrl_islogin())) {
                        if (item.getUrl_islogin().equals("1")) {

                            // When the user is logged out, the login flow starts and the tap ends
                            // there, so the user must tap again after logging in to navigate.
                            if (!App.me.loginCenter2.isLoggedin()) {
                                App.me.loginCenter2.logIn(mContext);
                            } else {
                                // With share data, the bean carries the share title, description,
                                // icon and link for the opened page. Without it, only the URL and
                                // the entry's own title are set.
                                if(item!=null&&item.getApp_share()!=null){
                                    bean.url=item.getUrl();
                                    bean.describe=item.getApp_share().getDescribe();
                                    bean.title=item.getApp_share().getTitle();
                                    bean.icon=item.getApp_share().getThumb();
                                    bean.linkurl=item.getApp_share().getLinkurl();
                                    // A missing url_param throws here and is caught, so
                                    // url_paramid keeps the bean's default value and navigation
                                    // still goes ahead.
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

                                // The analytics event is recorded before navigating, under the
                                // HomeChoiceness event name with the entry title as its label.
                                TCAgent.onEvent(mContext, BurialPoint.eventName("HomeChoiceness"), item.getTitle());
                                UiCommon.INSTANCE.doTurnActivity(mContext, bean);
                            }
                        } else{

                            // Builds the bean the same way as the logged-in branch above, for
                            // entries that need no login.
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

                            TCAgent.onEvent(mContext, BurialPoint.eventName("HomeChoiceness"), item.getTitle());
                            UiCommon.INSTANCE.doTurnActivity(mContext, bean);
                        }
                    }
                }
            }
        });

    }
}
