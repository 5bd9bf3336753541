/*
 * Pages a list of CustomBean entries through a ViewPager four at a time, each page inflated from
 * home_tab_item with four image slots. setDataList replaces the list without caching it, and
 * getItemPosition always answers POSITION_NONE, so every notify rebuilds all attached pages. Slot
 * i of page p shows item p * 4 + i; slots past the end get a cleared image and no listener. A tap
 * on a filled slot checks url_islogin and login state, then passes that CustomBean unchanged to
 * UiCommon.INSTANCE.doTurnActivity or opens LoginActivity.
 */
package com.zentevex.october.pages.main.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;

import java.util.List;

public class BannerTabAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Null until setDataList runs; getCount then reports zero pages.
     */
    List<CustomBean> dataList;
    public BannerTabAdapter(Context context) {
        mContext = context;
    }

    public void setDataList(List<CustomBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    // 每页显示4个
    @Override
    public int getCount() {
        // Rounds up: 9 items give 9 / 4 + 1 = 3 pages, 8 items give exactly 2, and an empty list
        // gives 0.
        return dataList == null ? 0 : dataList.size() % 4 == 0 ? dataList.size() / 4 : dataList.size() / 4 + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Even pages whose four items did not change are re-inflated on each notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt whenever the data list is replaced.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Stays null when the position is past the page count, so nothing is added and null is
        // returned.
        View view = null;
        if (position < getCount()) {
            // Inflated with a null parent, so layout_* attributes on the layout's root are
            // ignored; container.addView attaches it later.
            view = LayoutInflater.from(mContext).inflate(R.layout.home_tab_item, null);
            NetworkImageView imv1 = (NetworkImageView) view.findViewById(R.id.imv1);
            NetworkImageView imv2 = (NetworkImageView) view.findViewById(R.id.imv2);
            NetworkImageView imv3 = (NetworkImageView) view.findViewById(R.id.imv3);
            NetworkImageView imv4 = (NetworkImageView) view.findViewById(R.id.imv4);
            // The first slot holds item position * 4; for example, page 2 starts at item 8.
            if (position * 4 + 0 < dataList.size()) {
                if (!TextUtils.isEmpty(dataList.get(position * 4).icon)) {
                    imv1.setImageUrl(dataList.get(position * 4).icon, SimpleImageLoader.getImageLoader());
                } else {
                    // An item without an icon clears the slot instead of loading an image.
                    imv1.setImageResource(0);
                }
                // The listener goes on the llPic1 container, not the image, and only when an item
                // fills the slot; each page is freshly inflated, so no listener is left over.
                view.findViewById(R.id.llPic1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads dataList at click time through the captured position; "1" means
                        // login is required, and logged-out users only reach LoginActivity.
                        if(dataList.get(position * 4).url_islogin.equals("1")){
                            if(!App.me.loginCenter2.isLoggedin()){
                                Intent intent=new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                            }else{
                                UiCommon.INSTANCE.doTurnActivity(mContext,dataList.get(position * 4));
                            }
                        }else{
                            // The item's own CustomBean is passed as is, unlike BannerAdapter,
                            // which assembles a new bean.
                            UiCommon.INSTANCE.doTurnActivity(mContext,dataList.get(position * 4));
                        }
                    }
                });
            } else {
                // A slot past the end of the list shows no image and has no click handler.
                imv1.setImageResource(0);
            }
            // Second slot, offset 1; with 9 items, page 2 holds only item 8, so this slot and the
            // remaining slots stay empty.
            if (position * 4 + 1 < dataList.size()) {
                if (!TextUtils.isEmpty(dataList.get(position * 4 + 1).icon)) {
                    imv2.setImageUrl(dataList.get(position * 4 + 1).icon, SimpleImageLoader.getImageLoader());
                } else {
                    imv2.setImageResource(0);
                }
                view.findViewById(R.id.llPic2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same login gate as the first slot, applied to item position * 4 + 1.
                        if(dataList.get(position * 4 + 1).url_islogin.equals("1")){
                            if(!App.me.loginCenter2.isLoggedin()){
                                Intent intent=new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                            }else{
                                UiCommon.INSTANCE.doTurnActivity(mContext,dataList.get(position * 4 + 1));
                            }
                        }else{
                            UiCommon.INSTANCE.doTurnActivity(mContext,dataList.get(position * 4 + 1));
                        }
                    }
                });
            } else {
                imv2.setImageResource(0);
            }
            // Third slot, offset 2, following the same icon, listener and login rules.
            if (position * 4 + 2 < dataList.size()) {
                if (!TextUtils.isEmpty(dataList.get(position * 4 + 2).icon)) {
                    imv3.setImageUrl(dataList.get(position * 4 + 2).icon, SimpleImageLoader.getImageLoader());
                } else {
                    imv3.setImageResource(0);
                }
                view.findViewById(R.id.llPic3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(dataList.get(position * 4 + 2).url_islogin.equals("1")){
                            if(!App.me.loginCenter2.isLoggedin()){
                                Intent intent=new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                            }else{
                                UiCommon.INSTANCE.doTurnActivity(mContext,dataList.get(position * 4 + 2));
                            }
                        }else{
                            UiCommon.INSTANCE.doTurnActivity(mContext,dataList.get(position * 4 + 2));
                        }
                    }
                });
            } else {
                imv3.setImageResource(0);
            }
            // Fourth slot, offset 3; on page 1 of a 9-item list this is item 7, the last one
            // before the partial page.
            if (position * 4 + 3 < dataList.size()) {
                if (!TextUtils.isEmpty(dataList.get(position * 4 + 3).icon)) {
                    imv4.setImageUrl(dataList.get(position * 4 + 3).icon, SimpleImageLoader.getImageLoader());
                } else {
                    imv4.setImageResource(0);
                }
                view.findViewById(R.id.llPic4).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(dataList.get(position * 4 + 3).url_islogin.equals("1")){
                            if(!App.me.loginCenter2.isLoggedin()){
                                Intent intent=new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                            }else{
                                UiCommon.INSTANCE.doTurnActivity(mContext,dataList.get(position * 4 + 3));
                            }
                        }else{
                            UiCommon.INSTANCE.doTurnActivity(mContext,dataList.get(position * 4 + 3));
                        }
                    }
                });
            } else {
                imv4.setImageResource(0);
            }
            // Only filled pages are attached; the view is also the key that isViewFromObject
            // compares.
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned as the page key.
        container.removeView((View) object);
    }
}
