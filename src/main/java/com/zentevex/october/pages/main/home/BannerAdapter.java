/*
 * Shows one full-size network image per ArticleList.Data item in a ViewPager and routes taps on
 * each image. The list is cached as JSON in App.me.mSharedPreferences, so the constructor restores
 * the last list until setDataList supplies and saves a new one. notifyDataSetChanged and
 * getItemPosition share mChildCount so that existing pages are rebuilt after a change. A tap uses
 * the item's url_islogin and url to open login, open registration, show a toast, or call
 * UiCommon.INSTANCE.doTurnActivity with a CustomBean built from the item.
 */
package com.zentevex.october.pages.main.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.pages.login.RegisterActivity;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.request.article.ArticleList.Data;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;

import java.util.List;

public class BannerAdapter extends PagerAdapter {
    /**
     * The key includes the class name, so every BannerAdapter instance reads and writes the same
     * cached entry.
     */
    private static String KEY_CACHE = "_cache_" + BannerAdapter.class.getName();
    private Context mContext;
    List<Data> dataList;
    public BannerAdapter(Context context) {
        mContext = context;
        // Gson returns null for an empty string, so with nothing cached dataList starts null and
        // getCount reports zero.
        String dataJson = App.me.mSharedPreferences.getString(KEY_CACHE,"");
        Gson g = new Gson();
        TypeToken<List<Data>> t = new TypeToken<List<Data>>(){};
        dataList = g.fromJson(dataJson,t.getType());
    }

    public void setDataList(List<Data> dataList) {
        this.dataList = dataList;
        // The new list is saved before notifying, so the next constructor call shows it at once;
        // apply writes to disk asynchronously.
        App.me.mSharedPreferences.edit().putString(KEY_CACHE, new Gson().toJson(dataList)).apply();
        notifyDataSetChanged();
    }

    public Data getModel(int index) {
        if (dataList != null && index <dataList.size()) {
            return dataList.get(index);
        }
        return null;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Number of getItemPosition calls still to answer with POSITION_NONE after the latest data
     * change.
     */
    int mChildCount;
    @Override
    public void notifyDataSetChanged() {
        // Set before super.notifyDataSetChanged, because that call makes the ViewPager query
        // getItemPosition for each page it holds.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    // 数据刷新后让现有页面重新创建
    @Override
    public int getItemPosition(Object object) {
        // Example: a new 3-item list sets the counter to 3, and each of the 3 attached pages is
        // answered POSITION_NONE and recreated; at zero, super answers POSITION_UNCHANGED.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Returns no page when the position is past the current list, such as after the list
        // shrank.
        if (position >= dataList.size()) {
            return null;
        }
        final Data model = dataList.get(position);
        NetworkImageView img = new NetworkImageView(App.me);
        img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setImageUrl(model.thumb, SimpleImageLoader.getImageLoader());
        img.setErrorImageResId(R.mipmap.placehold_bg);
        img.setDefaultImageResId(R.mipmap.placehold_bg);
        img.setTag(model);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the item up again by position, so the tap acts on the list current at
                // click time rather than on the model captured when the page was built.
                Data model = getModel(position);
                // Both url and url_islogin must be non-empty, otherwise the tap does nothing.
                if (TextUtils.isEmpty(model.url) || TextUtils.isEmpty(model.url_islogin)) {
                    return;
                }
                // "1" marks a link that needs login: logged-out users only get LoginActivity, and
                // the link is not opened afterwards.
                if (model.url_islogin.equals("1")) {
                    if (!App.me.loginCenter2.isLoggedin()) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        // The registration URL is matched case-insensitively; in this logged-in
                        // branch it ends in the already-registered toast.
                        if ("http://203.0.113.10/zyhweb/api/web/zyz/register".equalsIgnoreCase(model.url)) {
                            if (!App.me.loginCenter2.isLoggedin()) {
                                RegisterActivity.go(mContext);
                            } else {
                                DialogToast.showToastShort(mContext, "您已注册");
                            }
                        } else {
                            CustomBean customBean = new CustomBean();
                            // Without app_share only url, title and url_paramid are filled; the
                            // share fields of the CustomBean keep their defaults.
                            if (model == null || model.app_share == null) {
                                customBean.url = model.url;
                                customBean.title = model.title;
                                // A missing url_param throws here and is swallowed, leaving
                                // url_paramid at its default.
                                try {
                                    customBean.url_paramid = model.url_param.id;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                            } else {
                                // With share data the link must contain "http", otherwise the tap
                                // does nothing; the no-login path below has no such check.
                                if (model.url.contains("http")) {
                                    customBean.url = model.url;
                                    customBean.describe = model.app_share.describe;
                                    customBean.title = model.app_share.title;
                                    customBean.icon = model.app_share.thumb;
                                    customBean.linkurl = model.app_share.linkurl;
                                    try {
                                        customBean.url_paramid = model.url_param.id;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                                }
                            }
                        }
                    }
                } else {
                    // Any other url_islogin value needs no login; the registration URL opens
                    // RegisterActivity for logged-out users and shows a toast otherwise.
                    if ("http://203.0.113.10/zyhweb/api/web/zyz/register".equalsIgnoreCase(model.url)) {
                        if (!App.me.loginCenter2.isLoggedin()) {
                            RegisterActivity.go(mContext);
                        } else {
                            DialogToast.showToastShort(mContext, "您已注册");
                        }
                    } else {
                        CustomBean customBean = new CustomBean();
                        if (model == null || model.app_share == null) {
                            customBean.url = model.url;
                            customBean.title = model.title;
                            try {
                                customBean.url_paramid = model.url_param.id;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            customBean.url = model.url;
                            customBean.describe = model.app_share.describe;
                            customBean.title = model.app_share.title;
                            customBean.icon = model.app_share.thumb;
                            customBean.linkurl = model.app_share.linkurl;
                            try {
                                customBean.url_paramid = model.url_param.id;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                    }
                }
            }
        });
        // The image itself is the page key returned to the ViewPager, which is what
        // isViewFromObject compares against.
        container.addView(img);
        return img;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
