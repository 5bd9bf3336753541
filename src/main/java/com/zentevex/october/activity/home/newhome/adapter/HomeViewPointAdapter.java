/*
 * Binds each item of a home-page list through BaseQuickAdapter, showing its tag, author, title and
 * thumbnail, and attaches a tap handler to the item_all view. The tap follows the same order as
 * the navigation grid. It checks the item's required Android version against the running app, then
 * applies the login gate driven by url_islogin. Finally it builds a CustomBean from the share data
 * or from the item itself, logs an analytics event and navigates through UiCommon.
 */
package com.zentevex.october.activity.home.newhome.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tendcloud.tenddata.TCAgent;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;

import java.util.List;

public class HomeViewPointAdapter extends BaseQuickAdapter<NewIndexBean.DataEntity.ViewPointListEntity, BaseViewHolder> {

    /**
     * Scratch values for the version check, overwritten by whichever item is tapped last; they
     * carry no state between taps.
     */
    private String Serversion="";
    private String Andversion="";

    /**
     * layoutResId must name a row layout that contains every view id used in convert, including
     * item_all.
     */
    public HomeViewPointAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final NewIndexBean.DataEntity.ViewPointListEntity item) {
        helper.setText(R.id.tv_tip,item.getTag());
        helper.setText(R.id.name,item.getAuthor());
        helper.setText(R.id.title,item.getTitle());
        helper.setText(R.id.tv_tip,item.getTag());
        // 素材缩略图
        final ImageView imageView = (ImageView) helper.getView(R.id.imageView);
        // Glide is given the application object App.me rather than the adapter's context.
        Glide.with(App.me).load(item.getThumb()).into(imageView);

        helper.setOnClickListener(R.id.item_all, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //首先判断 后台版本控制
                try {
                    // An empty required version, or any exception while reading it, leaves
                    // Serversion empty, so the item is not blocked.
                    if(TextUtils.isEmpty(item.getAndroidversion())){
                        Serversion="";
                    }else{
                        Serversion=item.getAndroidversion();

                    }
                } catch (Exception ex) {
                    Serversion="";

                }
                // Unlike the navigation grid, there is no empty check on the app version here; it
                // goes straight into compareVersion.
                Andversion= App.me.currentVersion;
                // Versions are compared numerically, component by component. An empty server
                // version is never greater, so it never blocks.
                if (UiCommon.INSTANCE.compareVersion(Serversion, Andversion)>0){
                    DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
                    return;
                }
                // Only a non-empty url_islogin leads anywhere. With an empty flag the tap does
                // nothing.
                final CustomBean customBean = new CustomBean();
                if(!TextUtils.isEmpty(item.getUrl_islogin())){
                    // Flag "1" requires login. A user who is not logged in is sent to login with
                    // the adapter's inherited context, and must tap again to navigate.
                    if(item.getUrl_islogin().equals("1")){
                        if(!App.me.loginCenter2.isLoggedin()) {
                            App.me.loginCenter2.logIn(mContext);
                            return;
                        }else{
                            // Share data, when present, supplies the bean's title, description,
                            // icon and link in place of the item's own title.
                            if(item!=null && item.getApp_share()!=null ){
                                customBean.url=item.getUrl();
                                customBean.describe= item.getApp_share().getDescribe();
                                customBean.title= item.getApp_share().getTitle();
                                customBean.icon= item.getApp_share().getThumb();
                                customBean.linkurl= item.getApp_share().getLinkurl();
                                // url_param is optional. If reading its id fails, url_paramid
                                // keeps its default value and navigation continues.
                                try {
                                    customBean.url_paramid= item.getUrl_param().getId();

                                }catch (Exception e){
                                    e.printStackTrace();

                                }

                            }else{
                                customBean.url=item.getUrl();
                                customBean.title= item.getTitle();
                                try {
                                    customBean.url_paramid= item.getUrl_param().getId();

                                }catch (Exception e){
                                    e.printStackTrace();

                                }

                            }
                            // The event is logged under HomeStandPoint with the item title, only
                            // on the paths that navigate.
                            TCAgent.onEvent(mContext, BurialPoint.eventName("HomeStandPoint"), item.getTitle());
                            UiCommon.INSTANCE.doTurnActivity(mContext,customBean);
                            return;
                        }
                    }else{
                        // Any other non-empty flag skips the login check and first sets the
                        // app-wide App.islogin to "0".
                        App.islogin= "0";
                        if(item!=null && item.getApp_share()!=null ){
                            customBean.url=item.getUrl();
                            customBean.describe= item.getApp_share().getDescribe();
                            customBean.title= item.getApp_share().getTitle();
                            customBean.icon= item.getApp_share().getThumb();
                            customBean.linkurl= item.getApp_share().getLinkurl();
                            try {
                                customBean.url_paramid= item.getUrl_param().getId();

                            }catch (Exception e){
                                e.printStackTrace();

                            }

                        }else{
                            customBean.url=item.getUrl();
                            customBean.title= item.getTitle();
                            try {
                                customBean.url_paramid= item.getUrl_param().getId();

                            }catch (Exception e){
                                e.printStackTrace();

                            }

                        }
                        TCAgent.onEvent(mContext, BurialPoint.eventName("HomeStandPoint"), item.getTitle());

                        UiCommon.INSTANCE.doTurnActivity(mContext,customBean);

                    }

                }



            }
        });



    }
}
