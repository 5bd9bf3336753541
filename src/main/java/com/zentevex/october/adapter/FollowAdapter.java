/*
 * Builds the follow pager, where each title position maps to its own fragment class: group,
 * volunteer, yishi, recruit, then sign. Each fragment receives the tab title and the search text
 * as arguments. All fragments are made in the constructor and returned by position. Count and
 * titles come from the title list.
 */
package com.zentevex.october.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zentevex.october.fragment.FollowGroupFragment;
import com.zentevex.october.fragment.FollowRecruitFragment;
import com.zentevex.october.fragment.FollowSignFragment;
import com.zentevex.october.fragment.FollowVolunteerFragment;
import com.zentevex.october.fragment.FollowYishiFragment;

import java.util.ArrayList;
import java.util.List;

public class FollowAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    private Fragment vpFragment;
    private List<String> mDataList;

    public FollowAdapter(FragmentManager fm, List<String> mDataAry, String content) {
        super(fm);
        mDataList = mDataAry;
        for (int i = 0; i < mDataAry.size(); i++) {
            // The fragment class is chosen by position, not by title text, so reordering the
            // titles changes which title labels which page.
            if(i == 0){
                vpFragment = new FollowGroupFragment();
            }else if(i == 1){
                vpFragment = new FollowVolunteerFragment();
            }else if(i == 2){
                vpFragment = new FollowYishiFragment();
            }else if(i == 3){
                vpFragment = new FollowRecruitFragment();
            }else if(i == 4){
                vpFragment = new FollowSignFragment();
            }

            Bundle bundle = new Bundle();
            // The keys are "name" for the title and "seach" for the search text, and the fragments
            // must read these exact spellings.
            bundle.putString("name", mDataAry.get(i).toString());
            bundle.putString("seach", content);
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
