/*
 * Builds the organization ranking pages, one fragment per title in mDataList, with month fragments
 * at even positions and year fragments at odd positions. Each fragment gets its title under the
 * "name" argument. The constructor creates all fragments up front, so getItem returns a prebuilt
 * one, while the title list gives the count and the tab labels.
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

public class RankViewAdapter extends FragmentPagerAdapter {

  private List<String> mDataList;
  private List<Fragment> fragments = new ArrayList<>();
  private Fragment vpFragment;

  public RankViewAdapter(FragmentManager childFragmentManager, List<String> mDataList) {
    super(childFragmentManager);
    this.mDataList = mDataList;
    // mDataList must not be null here. Example: four titles give month, year, month, year.
    for (int i = 0; i < mDataList.size(); i++) {
      if (i % 2 == 0) {
        vpFragment = new OrganMonthFragment();
      } else {
        vpFragment = new OrganYearFragment();
      }
      Bundle bundle = new Bundle();
      bundle.putString("name", mDataList.get(i).toString());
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
    // The count follows the title list, which matches the fragments because one was built per
    // title.
    if (mDataList == null) {
      return 0;
    }
    return mDataList.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return mDataList.get(position);
  }
}
