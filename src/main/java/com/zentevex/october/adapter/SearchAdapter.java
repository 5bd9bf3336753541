/*
 * Builds one search result page per tab title, cycling through activity, article and group
 * fragments by position modulo 3. Each fragment receives the tab title under "name" and the search
 * text under "seach". The constructor creates all fragments up front, so getItem returns them by
 * index, and the title list supplies the count and the tab labels.
 */
package com.zentevex.october.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zentevex.october.fragment.ActivityFragment;
import com.zentevex.october.fragment.ArticleFragment;
import com.zentevex.october.fragment.GroupFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends FragmentPagerAdapter {

  private List<String> mDataList;
  private List<Fragment> fragments = new ArrayList<>();
  private Fragment vpFragment;

  public SearchAdapter(FragmentManager childFragmentManager, List<String> mDataList,
      String content) {
    super(childFragmentManager);
    this.mDataList = mDataList;
    // mDataList must not be null here. Example: five titles give activity, article, group,
    // activity, article.
    for (int i = 0; i < mDataList.size(); i++) {
      if (i % 3 == 0) {
        vpFragment = new ActivityFragment();
      } else if (i % 3 == 1) {
        vpFragment = new ArticleFragment();
      } else if (i % 3 == 2) {
        vpFragment = new GroupFragment();
      }
      Bundle bundle = new Bundle();
      bundle.putString("name", mDataList.get(i).toString());
      // The fragments read the query back under this exact key.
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
