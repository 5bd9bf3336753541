/*
 * Builds a tab pager with one EnteredGroupFragment per title in the given list, each told which
 * type to show through a "type" argument. All fragments are made in the constructor and handed
 * back by position. The tab count and titles come from the same title list.
 */
package com.zentevex.october.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zentevex.october.fragment.EnteredGroupFragment;

import java.util.ArrayList;
import java.util.List;

public class EnteredGroupAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    private Fragment vpFragment;
    private List<String> mDataList;

    /**
     * The title list must be non-null here, because its size is read to build the fragments.
     */
    public EnteredGroupAdapter(FragmentManager fm, List<String> mDataAry, String content) {
        super(fm);
        mDataList = mDataAry;
        for (int i = 0; i < mDataAry.size(); i++) {
            vpFragment = new EnteredGroupFragment();
            Bundle bundle = new Bundle();
            // The first tab gets an empty type and each later tab its index minus one, so titles
            // at positions 0, 1 and 2 get types "", "0" and "1".
            if (i == 0) {
                bundle.putString("type", "");
            } else {
                bundle.putString("type", (i - 1) + "");
            }
            vpFragment.setArguments(bundle);
            fragments.add(vpFragment);
        }
    }

    @Override
    public Fragment getItem(int position) {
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
