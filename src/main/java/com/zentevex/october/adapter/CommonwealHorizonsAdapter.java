/*
 * A pager adapter that creates one ArticleFragment for each news category when it is constructed.
 * Each fragment receives the category id, as a string, under the "name" argument key. getItem
 * returns these fragments by position, and each page title is the category's name.
 */
package com.zentevex.october.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zentevex.october.bean.NewsCategoryBean;
import com.zentevex.october.fragment.ArticleFragment;

import java.util.ArrayList;
import java.util.List;

public class CommonwealHorizonsAdapter extends FragmentPagerAdapter {
    private List<NewsCategoryBean.DataBean> mDataList;
    private List<Fragment> fragments = new ArrayList<>();
    private Fragment vpFragment;

    /**
     * @param fm
     * @param dataList 分类列表，每项对应一个页面
     */
    public CommonwealHorizonsAdapter(FragmentManager fm, List<NewsCategoryBean.DataBean> dataList) {
        super(fm);
        mDataList = dataList;
        // dataList must not be null here, and each item must have a non-null id, because size()
        // and getId().toString() are called during construction.
        for (int i = 0; i < mDataList.size(); i++) {
            vpFragment = new ArticleFragment();
            Bundle bundle = new Bundle();
            bundle.putString("name",  mDataList.get(i).getId().toString());
            vpFragment.setArguments(bundle);
            fragments.add(vpFragment);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // All fragments exist from construction onward, so getItem returns the same instance for a
        // position each time it is asked.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // The tab title comes from the category's name at the same index as its fragment.
        return mDataList.get(position).getName();
    }
}
