/*
 * Hosts a two-tab ranking screen: a ViewPager whose pages come from PersonalRankViewAdapter, with
 * a MagicIndicator tab strip above it. The two CHANNELS titles feed both the adapter and the
 * CommonNavigator, so the tab count and page count both come from mDataList. onCreateView sets the
 * pager adapter first and then builds the indicator, which ends by binding the indicator to that
 * pager.
 */
package com.zentevex.october.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zentevex.october.R;
import com.zentevex.october.adapter.PersonalRankViewAdapter;

import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

public class PersonalRankFragment extends Fragment {

    private PersonalRankViewAdapter mExamplePagerAdapter;
    private static final String[] CHANNELS = new String[]{"月榜", "年榜"};
    /**
     * A fixed-size list backed by CHANNELS; its size is the page count and the tab count.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private ViewPager mViewPager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_love_ranking, null);
        // The child fragment manager nests the page fragments inside this fragment, so they follow
        // its lifecycle.
        mExamplePagerAdapter = new PersonalRankViewAdapter(getChildFragmentManager(), mDataList);


        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mViewPager.setAdapter(mExamplePagerAdapter);


        initMagicIndicator4(view);

        return view;
    }

    /**
     * Must run after mViewPager has its adapter, because the tab click handlers and
     * ViewPagerHelper.bind both use that pager.
     */
    private void initMagicIndicator4(View v) {
        MagicIndicator magicIndicator = (MagicIndicator) v.findViewById(R.id.magic_indicator4);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // The screen width is measured again for each title; each title is half of it, so
                // two tabs fill the strip exactly. For example, 1080px gives 540px per title.
                int screenWidth = dm.widthPixels; // 屏幕宽（像素，如：480px）
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setWidth(screenWidth / 2);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.colorTextNor));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.colorTextSel));
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                // The coloured title is wrapped in a badge container, and the wrapper is what the
                // navigator lays out.
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                return badgePagerTitleView;
            }

            @Override

            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_MATCH_EDGE stretches the underline across the whole width of the selected
                // title.
                indicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
                indicator.setColors(getResources().getColor(R.color.colorCommon));
                return indicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // With a zero-width divider, SHOW_DIVIDER_MIDDLE adds no gap between the titles, so two
        // half-width titles still sum to the screen width.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(getActivity(), 0);
            }
        });
        // Forwards page scroll and selection from the pager to the indicator, so swipes move the
        // underline; tab taps go the other way through setCurrentItem.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
