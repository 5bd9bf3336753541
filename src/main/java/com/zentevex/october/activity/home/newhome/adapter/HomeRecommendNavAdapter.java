/*
 * Shows one page of a paged grid of home navigation entries. Each adapter instance holds the whole
 * shared list but exposes only the slice for its own page index, so one list can be split across
 * several pages of pageSize cells. Each cell shows a title, a tip of at most four characters and a
 * thumbnail. A tap first blocks entries whose required Android version is newer than the running
 * app. It then follows the entry's login flag to either ask for login, or build a CustomBean, log
 * an analytics event and hand the bean to UiCommon to navigate.
 */
package com.zentevex.october.activity.home.newhome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.tendcloud.tenddata.TCAgent;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;

import java.util.List;

public class HomeRecommendNavAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<NewIndexBean.DataEntity.NavListEntity> mDatas;
    private Context mContext;
    /**
     * Together with curIndex this fixes the slice: this page covers list indexes from
     * curIndex*pageSize up to, but not including, that value plus getCount().
     */
    private int/*每一个页面显示个数*/pageSize;
    private int/*当前页面索引*/curIndex;
    /**
     * Scratch values for the version check, shared by every row's listener and overwritten on each
     * tap, so nothing carries over between taps.
     */
    private String Serversion="";
    private String Andversion="";


    /**
     * The list is kept by reference, so later changes to it show up in the next getCount and
     * getView calls.
     */
    public HomeRecommendNavAdapter(Context c, List<NewIndexBean.DataEntity.NavListEntity> mDatas, int curIndex, int pageSize) {
        inflater = LayoutInflater.from(c);
        mContext = c;
        this.mDatas = mDatas;
        this.curIndex = curIndex;
        this.pageSize = pageSize;
    }

    @Override
    public int getCount() {
        // Full pages report pageSize and the last page reports the remainder. With 10 entries and
        // pageSize 8, page 0 gives 8 (10 > 8) and page 1 gives 10 - 8 = 2. With exactly 16
        // entries, page 1 gives 16 - 8 = 8.
        return mDatas.size() > (curIndex+1)*pageSize? pageSize : (mDatas.size()-curIndex*pageSize) ;
    }

    @Override
    public Object getItem(int position) {
        // position is local to this page and the offset maps it into the shared list. For example,
        // position 1 on page 2 with pageSize 8 reads element 17.
        return mDatas.get(curIndex*pageSize+position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the global list index, so ids stay unique across pages.
        return curIndex*pageSize+position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Inflate and look up the child views only for a new cell; recycled cells reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_home_nav, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv = (TextView) convertView.findViewById(R.id.textView);
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.imageView);
            viewHolder.ivTips = (TextView) convertView.findViewById(R.id.ivTips);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Global index of this cell, captured by the click listener below so the tap acts on the
        // same entry.
        final int pos = position + curIndex * pageSize;

        viewHolder.tv.setText(mDatas.get(pos).getTitle());
        // The tip is shown only for a non-empty description that is not the literal text "null".
        // Otherwise it is made INVISIBLE, which still keeps its space in the layout.
        if (!TextUtils.isEmpty(mDatas.get(pos).getDescription()) && !mDatas.get(pos).getDescription().equals("null")) {
            viewHolder.ivTips.setVisibility(View.VISIBLE);
            // Long descriptions are cut to their first four characters, so "ABCDEF" shows as
            // "ABCD".
            if (mDatas.get(pos).getDescription().length() > 4) {
                String aa = mDatas.get(pos).getDescription().substring(0, 4);
                viewHolder.ivTips.setText(aa);
            } else {
                viewHolder.ivTips.setText(mDatas.get(pos).getDescription());
            }

        } else {
            viewHolder.ivTips.setVisibility(View.INVISIBLE);
        }
        // Glide is given the application object App.me rather than this adapter's context.
        Glide.with(App.me).load(mDatas.get(pos).getThumb()).into(viewHolder.iv);
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //首先判断 后台版本控制
                try {
                    // An empty required version, or any exception while reading it, leaves
                    // Serversion empty, so the entry is not blocked.
                    if(TextUtils.isEmpty(mDatas.get(pos).getAndroidversion())){
                        Serversion="";
                    }else{
                        Serversion=mDatas.get(pos).getAndroidversion();

                    }
                } catch (Exception ex) {
                    Serversion="";

                }
                Andversion=App.me.currentVersion;
                // When the running app's version is empty, the version gate is skipped entirely.
                if (!StringUtil.isEmpty(Andversion)){
                    // Versions are compared part by part, with numeric parts compared as
                    // numbers. An empty server version is never greater.
                    if (UiCommon.INSTANCE.compareVersion(Serversion, Andversion)>0){
                        DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
                        return;
                    }
                }

                // Only a non-empty url_islogin leads anywhere. With an empty flag the tap does
                // nothing.
                final CustomBean customBean = new CustomBean();
                if(!TextUtils.isEmpty(mDatas.get(pos).getUrl_islogin())){
                    // Flag "1" requires a logged-in user. If the user is not logged in, login is
                    // started and the tap ends without navigating, so the user has to tap again
                    // afterwards.
                    if(mDatas.get(pos).getUrl_islogin().equals("1")){
                        if(!App.me.loginCenter2.isLoggedin()) {
                            App.me.loginCenter2.logIn(mContext);
                            return;
                        }else{
                            // When share data exists, the bean's title, description, icon and link
                            // come from it, and the entry's own title is not used.
                            if(mDatas.get(pos)!=null && mDatas.get(pos).getApp_share()!=null ){
                                customBean.url= mDatas.get(pos).getUrl();
                                customBean.describe= mDatas.get(pos).getApp_share().getDescribe();
                                customBean.title= mDatas.get(pos).getApp_share().getTitle();
                                customBean.icon= mDatas.get(pos).getApp_share().getThumb();
                                customBean.linkurl= mDatas.get(pos).getApp_share().getLinkurl();
                                // url_param is optional. If reading its id fails, url_paramid
                                // keeps its default value and navigation still goes ahead.
                                try {
                                    customBean.url_paramid= mDatas.get(pos).getUrl_param().getId();

                                }catch (Exception e){
                                    e.printStackTrace();

                                }

                            }else{
                                customBean.url= mDatas.get(pos).getUrl();
                                customBean.title= mDatas.get(pos).getTitle();
                                try {
                                    customBean.url_paramid= mDatas.get(pos).getUrl_param().getId();

                                }catch (Exception e){
                                    e.printStackTrace();

                                }

                            }
                            // The analytics event is logged only on the paths that actually
                            // navigate, just before doTurnActivity.
                            TCAgent.onEvent(mContext, BurialPoint.eventName("HomeNavigation"), mDatas.get(pos).getTitle());
                            UiCommon.INSTANCE.doTurnActivity(mContext,customBean);
                            return;
                        }
                    }else{
                        // Any other non-empty flag navigates without a login check and first sets
                        // the app-wide App.islogin to "0".
                        App.islogin= "0";
                        if(mDatas.get(pos)!=null && mDatas.get(pos).getApp_share()!=null ){
                            customBean.url=mDatas.get(pos).getUrl();
                            customBean.describe= mDatas.get(pos).getApp_share().getDescribe();
                            customBean.title= mDatas.get(pos).getApp_share().getTitle();
                            customBean.icon= mDatas.get(pos).getApp_share().getThumb();
                            customBean.linkurl= mDatas.get(pos).getApp_share().getLinkurl();
                            try {
                                customBean.url_paramid= mDatas.get(pos).getUrl_param().getId();

                            }catch (Exception e){
                                e.printStackTrace();

                            }

                        }else{
                            customBean.url= mDatas.get(pos).getUrl();
                            customBean.title= mDatas.get(pos).getTitle();
                            try {
                                customBean.url_paramid= mDatas.get(pos).getUrl_param().getId();

                            }catch (Exception e){
                                e.printStackTrace();

                            }

                        }
                        TCAgent.onEvent(mContext, BurialPoint.eventName("HomeNavigation"), mDatas.get(pos).getTitle());

                        UiCommon.INSTANCE.doTurnActivity(mContext,customBean);

                    }

                }
            }
        });

        return convertView;

    }


    /**
     * Caches a cell's three child views so recycled cells skip findViewById.
     */
    class ViewHolder {
        public TextView tv;
        public ImageView iv;
        public TextView ivTips;
    }
}
