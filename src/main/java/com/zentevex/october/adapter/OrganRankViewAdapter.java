/*
 * Pages ranking fragments in a ViewPager, one per title. All the fragments are built once in the
 * constructor, and getItem returns them unchanged. Each fragment gets its title under the "name"
 * argument.
 */
package com.zentevex.october.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zentevex.october.fragment.OrganMonthFragment;
import com.zentevex.october.fragment.OrganYearFragment;

import java.util.ArrayList;
import java.util.List;

public class OrganRankViewAdapter extends FragmentPagerAdapter {
    private List<String> mDataList;
    private Fragment viewpager;
    private List<Fragment> viewpagers = new ArrayList<>();

    public OrganRankViewAdapter(FragmentManager fm, List<String> mDataList) {
        super(fm);
        this.mDataList = mDataList;
        for (int i = 0; i < mDataList.size(); i++) {
            // Even indexes get a month fragment and odd ones a year fragment: titles A, B and C
            // give month, year and month.
            if (i%2==0){
                viewpager = new OrganMonthFragment();
            }else {
                viewpager = new OrganYearFragment();
            }
            Bundle bundle = new Bundle();
            bundle.putString("name", mDataList.get(i).toString());//传递tab值
            viewpager.setArguments(bundle);
            viewpagers.add(viewpager);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return viewpagers.get(position);
    }

    @Override
    public int getCount() {
        // Matches the number of fragments built, since both come from the same list.
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * 此方法用来显示tab上的名字
     */
    @Override
    public CharSequence getPageTitle(int position) {

        return mDataList.get(position);
    }
}
