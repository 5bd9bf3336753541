/*
 * A pager adapter that builds one fragment per title in the constructor and holds them in a list.
 * Index 0 gets the release fragment and index 1 gets the submission fragment. Each fragment
 * receives its title under "name" and the shared content under "seach". getItem returns the
 * prebuilt fragment, while the page count and titles come from the title list.
 */
package com.zentevex.october.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zentevex.october.fragment.MyArticleReleaseFragment;
import com.zentevex.october.fragment.MyArticleSubmissionFragment;

import java.util.ArrayList;
import java.util.List;

public class MyArticleAdapter extends FragmentPagerAdapter {

    private List<String> mDataList;

    private List<Fragment> fragments = new ArrayList<Fragment>();

    private Fragment vpFragment;

    /**
     * The order of dataList fixes the order of the tabs, and a fragment is created for each entry
     * here, up front.
     */
    public MyArticleAdapter(FragmentManager fm, List<String> dataList, String content) {
        super(fm);
        mDataList = dataList;
        for (int i = 0; i < dataList.size(); i++) {
            if (i == 0) {
                vpFragment = new MyArticleReleaseFragment();
            } else if (i == 1) {
                vpFragment = new MyArticleSubmissionFragment();
            }
            /**
             *
             * 传递参数 *
             */
            Bundle bundle = new Bundle();
            bundle.putString("name", dataList.get(i).toString());
            bundle.putString("seach", content);

            // Arguments are attached before the fragment is added to the list, so it already has
            // them when the pager first attaches it.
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
