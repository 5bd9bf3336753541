/*
 * Shows a screen with a header and a ViewPager of four tabs, with the labels taken from CHANNELS
 * and shown in a MagicIndicator strip. onCreate sets the layout, stores itself in a static field,
 * makes the status bar translucent on KitKat and later, and sets up the header's return controls.
 * It then attaches EnteredGroupAdapter to the pager. Last, initMagicIndicator4 builds the tab
 * strip over the same mDataList and binds it to that pager. Tapping a title moves the pager, and
 * page changes move the strip's underline and title colours.
 */
package com.zentevex.october.activity.personal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentevex.october.BaseAppCompatActivity;
import com.zentevex.october.R;
import com.zentevex.october.adapter.EnteredGroupAdapter;
import com.zentevex.october.view.DialogPublicHeader;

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

public class EnteredGroupActivity extends BaseAppCompatActivity {

    /**
     * Tab labels in display order, read as a status list (all, under review, passed, not passed).
     * The list built from them goes both to the pager adapter and to the navigator, so both see
     * the same count and order.
     */
    private static final String[] CHANNELS = new String[]{"全部", "审核中", "已通过", "未通过"};
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private EnteredGroupAdapter mExamplePagerAdapter;
    private ViewPager mViewPager;
    /**
     * Static handle assigned in onCreate. It is null until an instance is created and then points
     * at the most recently created instance.
     */
    public static Activity mEnteredGroupActivity = null;
    DialogPublicHeader publicHeader;
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
    TextView search;
    /**
     * Handed to the adapter unchanged; nothing in this class assigns it again, so the adapter
     * receives an empty string.
     */
    String content = "";
    ImageView iv_return;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);
        mEnteredGroupActivity = this;
        // FLAG_TRANSLUCENT_STATUS is only applied from API 19 (KITKAT); older devices keep the
        // default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Must be looked up before setUpCustomNavBar, which dereferences publicHeader straight
        // away.
        publicHeader = findViewById(R.id.public_header);
        setUpCustomNavBar();
        mExamplePagerAdapter = new EnteredGroupAdapter(getSupportFragmentManager(), mDataList,content);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(mExamplePagerAdapter);
        initMagicIndicator4();
    }

    /**
     * Resets the header, then sets the return icon and title. Both the text and the image return
     * controls call finish().
     */
    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("已加入的组织");
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Builds the tab strip from mDataList and binds it to mViewPager. This relies on mViewPager
     * already being set in onCreate.
     */
    private void initMagicIndicator4() {
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator4);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                // Padding depends on position: the first tab gets 30dp on the left only, the last
                // gets 15dp left and 30dp right, and the others get 15dp on both sides. With four
                // tabs, index 0 gives (30,0,0,0), index 3 gives (15,0,30,0), and indexes 1 and 2
                // give (15,0,15,0). With a single tab, the first branch wins.
                if (index == 0) {
                    badgePagerTitleView.setPadding(UIUtil.dip2px(EnteredGroupActivity.this, 30), 0, 0, 0);
                } else if (index == mDataList.size() - 1) {
                    badgePagerTitleView.setPadding(UIUtil.dip2px(EnteredGroupActivity.this, 15), 0,
                            UIUtil.dip2px(EnteredGroupActivity.this, 30), 0);
                } else {
                    badgePagerTitleView.setPadding(UIUtil.dip2px(EnteredGroupActivity.this, 15), 0,
                            UIUtil.dip2px(EnteredGroupActivity.this, 15), 0);
                }
                // The colour-transition title fades between gray (unselected) and black
                // (selected). It is placed inside the badge view, and the badge view is what the
                // navigator gets back.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.GRAY);
                simplePagerTitleView.setSelectedColor(Color.BLACK);
                simplePagerTitleView.setText(mDataList.get(index));
                // index is final so each listener captures its own tab position; tapping tab 2,
                // for example, moves the pager to page 2.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // The underline width follows the title text rather than the whole tab cell, drawn
                // in the colorCommon resource colour.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setColors(getResources().getColor(R.color.colorCommon));
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // A divider goes between titles, but its intrinsic width is dip2px(0), which is 0 px, so
        // it adds no spacing.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(EnteredGroupActivity.this, 0);
            }
        });
        // Links the pager's page-change events to the indicator so swiping updates the selected
        // title and the underline.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }
}
