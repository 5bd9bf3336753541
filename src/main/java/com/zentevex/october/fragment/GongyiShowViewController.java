/*
 * Hosts a two-tab pager whose pages come from CHANNELS, with a MagicIndicator tab strip kept in
 * step with the ViewPager. initView builds everything in one pass. The adapter creates one
 * GongyiShowAreaFragment per title: the first is tagged "all" and the rest "city". A
 * CommonNavigator then supplies a title view and an indicator for each title. Pager and indicator
 * are linked both ways: tapping a title selects its page, and the pager's change listener forwards
 * scroll and selection to the indicator.
 */
package com.zentevex.october.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.squareup.otto.Subscribe;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.activity.home.ActivityListActivity;
import com.zentevex.october.activity.home.HomePagerIndicator;
import com.zentevex.october.activity.home.HomePagerTitleView;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.pages.login.events.LoginFailureEvent;
import com.zentevex.october.pages.login.events.LoginSuccessEvent;
import com.zentevex.october.view.CustomNavView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

public class GongyiShowViewController extends BaseFragment implements CustomNavView.ICustomNavBar {
    private static String TAG = GongyiShowViewController.class.getName();


    private int ordertype = 1;

    private int curPage = 1;//列表的当前滚动到的页
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private GongyiFragmentAdapter gongyiFragmentAdapter;
    private List<String> titles;
    /**
     * Order matters: index 0 becomes the page with type "all" and index 1 the page with type
     * "city", and the same strings label the tabs in that order.
     */
    private final static String[] CHANNELS = new String[]{"全国", "同城"};

    private String city_color = "#454545";//城市字段颜色
    private String magicColor = "#24CBA9";

    /*
     * 点击事件
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View src) {
            Button btn = (Button) src;
            Intent intent = null;
            if (loginAction.equals(btn.getText())) {//去登录
                intent = new Intent(mContext, LoginActivity.class);

            } else if (otherAction.equals(btn.getText())) {//跳转到“查看”活动
                intent = new Intent(mContext, ActivityListActivity.class);

            }
            if (intent != null) {
                mContext.startActivity(intent);

            }
        }
    };
    private String loginAction = "登录";
    private String otherAction = "查看活动";

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.activity_gongyishow_home, null);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        magicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator);
        // Arrays.asList wraps CHANNELS in a fixed-size list. Both the pager adapter and the
        // navigator take their counts from this one list, so the number of tabs always equals the
        // number of pages.
        titles = Arrays.asList(CHANNELS);
        // getChildFragmentManager nests the page fragments under this fragment, so their lifecycle
        // follows this fragment rather than the activity.
        gongyiFragmentAdapter = new GongyiFragmentAdapter(getChildFragmentManager(), titles);
        viewPager.setAdapter(gongyiFragmentAdapter);
        final CommonNavigator commonNavigator = new CommonNavigator(App.me);

        commonNavigator.setRight(1);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                if (index == 0) {
                    badgePagerTitleView.setPadding(UIUtil.dip2px(App.me, 5), 0, UIUtil.dip2px(App.me, 5), 0);
                } else {
                    badgePagerTitleView.setPadding(UIUtil.dip2px(App.me, 5), 0, UIUtil.dip2px(App.me, 5), 0);
                }
                final HomePagerTitleView simplePagerTitleView = new HomePagerTitleView(context);
                // Normal and selected colors are given the same value, city_color.
                simplePagerTitleView.setNormalColor(Color.parseColor(city_color));
                simplePagerTitleView.setSelectedColor(Color.parseColor(city_color));
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The indicator drawn under the titles is given magicColor for both of its color
                // settings.
                HomePagerIndicator indicator = new HomePagerIndicator(context);
                indicator.setColors(Color.parseColor(magicColor), Color.parseColor(magicColor));
                indicator.setColors(magicColor);
                return indicator;
            }

        });
        magicIndicator.setNavigator(commonNavigator);
        // Titles sit in a LinearLayout. Dividers are switched on between them, but the drawable
        // reports a 0dp intrinsic width, so they add no spacing.
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(App.me, 0);
            }
        });

        // MagicIndicator is not otherwise bound to this ViewPager, so each page callback is
        // forwarded by hand. Without this, swipes would change the page but leave the indicator
        // and the selected title behind.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                magicIndicator.onPageScrolled(i, v, i1);
            }

            @Override
            public void onPageSelected(int i) {
                magicIndicator.onPageSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                magicIndicator.onPageScrollStateChanged(i);

            }
        });

        return view;
    }

    @Override
    public void initData() {

    }

    @Override
    public void customNavBar(CustomNavView navView) {
    }

    @Subscribe
    public void onLoginSucess(LoginSuccessEvent event) {
        // Login success calls loadData(true, false), whose body is empty, so nothing is fetched
        // here.
        loadData(true, false);
    }

    private void loadData(final boolean isFirst, boolean refresh) {

    }

    @Subscribe
    public void onLoginFailed(LoginFailureEvent event) {

    }

    /**
     * Builds every page fragment up front in the constructor and keeps them in fragments, so
     * getItem returns the same instance for a position instead of creating one.
     * FragmentPagerAdapter asks for an item only when the child fragment manager has no fragment
     * saved for that position.
     */
    private class GongyiFragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();
        private List<String> titles;

        public GongyiFragmentAdapter(FragmentManager fm, List<String> titles) {
            super(fm);
            this.titles = titles;
            for (int i = 0; i < titles.size(); i++) {
                vpFragment = new GongyiShowAreaFragment();
                Bundle bundle = new Bundle();
                // With two titles this gives type "all" for i=0 and "city" for i=1; any further
                // title would also get "city".
                bundle.putString("type", i == 0 ? "all" : "city");
                vpFragment.setArguments(bundle);
                fragments.add(vpFragment);
            }
        }

        /**
         * 得到每个页面
         */
        @Override
        public Fragment getItem(int position) {
            return (fragments.get(position));
        }

        /**
         * 每个页面的title
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * 页面的总个数
         */
        @Override
        public int getCount() {
            // A null titles list gives zero pages instead of throwing.
            return titles == null ? 0 : titles.size();
        }

        /**
         * Holds only the fragment created last in the constructor loop; the fragments list keeps
         * all of them.
         */
        private Fragment vpFragment;
    }
}
