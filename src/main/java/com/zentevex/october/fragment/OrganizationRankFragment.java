/*
 * Hosts a two-tab organization ranking: a ViewPager whose pages come from OrganRankViewAdapter,
 * and a MagicIndicator tab strip above it. Both read their count and titles from the same channel
 * list, so tabs and pages stay in step. Each tab is half the screen wide, and tapping a tab moves
 * the pager to that page. ViewPagerHelper then keeps the indicator line and title colors following
 * the pager as it scrolls.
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
import com.zentevex.october.adapter.OrganRankViewAdapter;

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

/**
 * 机构排行
 */
public class OrganizationRankFragment extends Fragment {
    private OrganRankViewAdapter mExamplePagerAdapter;
    /**
     * Monthly and yearly titles; their count sets both the number of pages and the number of tabs.
     */
    private static final String[] CHANNELS = new String[]{"月榜", "年榜"};
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private ViewPager mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the framework attaches the returned view.
        View view = View.inflate(getActivity(), R.layout.fragment_love_ranking, null);
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        mExamplePagerAdapter = new OrganRankViewAdapter(getChildFragmentManager(), mDataList);
        mViewPager = view.findViewById(R.id.view_pager);
        mViewPager.setAdapter(mExamplePagerAdapter);
        // Runs after the pager has its adapter, because the indicator is bound to this pager at
        // the end.
        initMagicIndicator4(view);
        return view;
    }

    private void initMagicIndicator4(View v) {
        MagicIndicator magicIndicator = v.findViewById(R.id.magic_indicator4);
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
                // Screen metrics are read for every title, so each tab can take half of the
                // current display width.
                DisplayMetrics dm =  new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                int width = dm.widthPixels;
                // The title color changes gradually between the normal and selected colors as the
                // pager scrolls.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setWidth(width/2);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.colorTextNor));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.colorTextSel));
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap only moves the pager; the indicator and title colors follow
                        // through the binding set below.
                        mViewPager.setCurrentItem(index);
                    }
                });
                // The title sits inside a badge container that can later hold a badge view.
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // In wrap-content mode the underline is as wide as the title text, not the whole
                // half-width tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(getResources().getColor(R.color.colorCommon));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // A divider goes only between titles, and its width of 0 dp leaves no gap between the two
        // halves.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(getActivity(), 0);
            }
        });
        // Binding after setNavigator connects pager scroll and selection events to this indicator.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
