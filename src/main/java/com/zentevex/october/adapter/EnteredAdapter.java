/*
 * A pager adapter that creates one MyActivityFragment per title string when it is constructed, and
 * passes each fragment a "type" argument. The first page gets an empty type and each later page
 * gets its index minus one. getItem returns these fragments by position, and the title list
 * supplies the page titles.
 */
package com.zentevex.october.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zentevex.october.fragment.MyActivityFragment;

import java.util.ArrayList;
import java.util.List;

public class EnteredAdapter extends FragmentPagerAdapter {
    private List<String> mDataList;
    private List<Fragment> fragments = new ArrayList<>();
    private Fragment vpFragment;

    /**
     * @param fm
     * @param dataList 页面标题列表
     * @param zyzid
     */
    public EnteredAdapter(FragmentManager fm, List<String> dataList, String zyzid) {
        super(fm);
        mDataList = dataList;
        // The title list must not be null because size() is called here. Four titles, for example,
        // give the types "", "0", "1" and "2".
        for (int i = 0; i < mDataList.size(); i++) {
            vpFragment = new MyActivityFragment();
            Bundle bundle = new Bundle();
            // first page has no type filter, the rest use index - 1
            if (i == 0)
                bundle.putString("type", "");
            else
                bundle.putString("type", (i-1) + "");
            vpFragment.setArguments(bundle);
            fragments.add(vpFragment);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // The same prebuilt fragment is returned for a position on every call.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return mDataList.get(position);
    }
}
