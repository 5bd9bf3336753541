/*
 * Creates one fragment per tab title up front: a HomeRecommendFragment at position 0 and
 * HomeSpecialAreaFragment for every later position, each with a "type" argument. getItem returns
 * these prebuilt instances, and the page count and titles come from the same title list.
 */
package com.zentevex.october.activity.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zentevex.october.activity.home.newhome.HomeRecommendFragment;
import com.zentevex.october.activity.home.newhome.HomeSpecialAreaFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentAdapter extends FragmentPagerAdapter {
    private List<String> mDataList;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Only a loop temporary; after construction it holds the last fragment created.
     */
    private Fragment vpFragment;

    public HomeFragmentAdapter(FragmentManager fm, List<String> mDataList) {
        super(fm);
        this.mDataList = mDataList;
        for (int i = 0; i < mDataList.size(); i++) {
            if (i == 0) {
                vpFragment = new HomeRecommendFragment();
            } else {
                vpFragment = new HomeSpecialAreaFragment();
            }
            Bundle bundle = new Bundle();
            // The first tab gets an empty type and later tabs get their index minus one, so three
            // titles give "", "0" and "1".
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
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount()
    {
        return this.mDataList == null ? 0 : this.mDataList.size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return this.mDataList.get(position);
    }

    public void reDraw() {
    }
}
