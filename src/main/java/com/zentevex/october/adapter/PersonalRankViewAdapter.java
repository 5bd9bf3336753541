/*
 * Builds one page fragment per title in mDataList, with a month fragment at even positions and a
 * year fragment at odd positions. Each fragment receives its title under the "name" argument key.
 * The constructor creates every fragment up front, so getItem returns a prebuilt one by index,
 * while the title list supplies the page count and the tab titles.
 */
package com.zentevex.october.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zentevex.october.fragment.PersonalMonthFragment;
import com.zentevex.october.fragment.PersonalYearFragment;

import java.util.ArrayList;
import java.util.List;

public class PersonalRankViewAdapter extends FragmentPagerAdapter {

  private List<String> mDataList;
  private List<Fragment> fragments = new ArrayList<>();
  private Fragment vpFragment;

  public PersonalRankViewAdapter(FragmentManager childFragmentManager, List<String> mDataList) {
    super(childFragmentManager);
    this.mDataList = mDataList;
    // mDataList must not be null here because size() is called on it. Example: titles A, B, C give
    // month, year, month.
    for (int i = 0; i < mDataList.size(); i++) {
      if (i % 2 == 0) {
        vpFragment = new PersonalMonthFragment();
      } else {
        vpFragment = new PersonalYearFragment();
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
    // The count follows the title list, which matches the fragment list because one fragment was
    // built per title.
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
