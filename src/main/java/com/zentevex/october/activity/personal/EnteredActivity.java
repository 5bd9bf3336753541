/*
 * Shows a title bar and a five-tab strip over a ViewPager of the user's registered activities:
 * all, under review, passed, not passed and ended. The pages come from EnteredAdapter, built from
 * the same tab list. A MagicIndicator strip is bound to the pager, so tapping a title and swiping
 * stay in step. The instance is also published in a static field for other code to reach.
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentevex.october.BaseAppCompatActivity;
import com.zentevex.october.R;
import com.zentevex.october.adapter.EnteredAdapter;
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

/**
 * 已报名活动
 */
public class EnteredActivity extends BaseAppCompatActivity {

    DialogPublicHeader publicHeader;

    /**
     * Order matters: the adapter gets pages and the strip gets titles from mDataList built on this
     * array, so index i means the same tab in both.
     */
    private final static String[] CHANNELS = new String[]{"全部", "审核中", "已通过", "未通过", "已结束"};

    private List<String> mDataList = Arrays.asList(CHANNELS);

    ImageView iv_return;
    private EnteredAdapter mExamplePagerAdapter;

    private ViewPager mViewPager;

    /**
     * Set in onCreate and never cleared here, so it holds the most recently created instance.
     */
    public static Activity mEnteredActivity = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);
        mEnteredActivity = this;
        // The translucent status flag exists from KitKat (API 19) on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        setUpCustomNavBar();


        // content is a field initialised to "" when the object is constructed, so the adapter
        // always gets "" here even though the field is declared further down.
        mExamplePagerAdapter = new EnteredAdapter(getSupportFragmentManager(), mDataList, content);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(mExamplePagerAdapter);
        initMagicIndicator4();
    }

    String content = "";

    /**
     * The return icon and the return text both finish the activity, so either one closes the
     * screen.
     */
    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("已报名活动");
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
     * Builds the tab strip: titles switch from gray to black when selected, the underline wraps
     * each title's width in colorCommon, and tapping a title moves the pager to that index.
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
                // The edge tabs get wider outer padding. With five tabs, index 0 gets 30dp on the
                // left only, index 4 gets 15dp left and 30dp right, and indices 1 to 3 get 15dp on
                // each side.
                if (index == 0) {
                    badgePagerTitleView.setPadding(UIUtil.dip2px(EnteredActivity.this, 30), 0, 0, 0);
                } else if (index == mDataList.size() - 1) {
                    badgePagerTitleView.setPadding(UIUtil.dip2px(EnteredActivity.this, 15), 0, UIUtil
                            .dip2px(EnteredActivity.this, 30), 0);
                } else {
                    badgePagerTitleView.setPadding(UIUtil.dip2px(EnteredActivity.this, 15), 0, UIUtil
                            .dip2px
                                    (EnteredActivity.this, 15), 0);
                }
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView
                        (context);
                simplePagerTitleView.setNormalColor(Color.GRAY);
                simplePagerTitleView.setSelectedColor(Color.BLACK);
                simplePagerTitleView.setText(mDataList.get(index));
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
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(getResources().getColor(R.color.colorCommon));
                return indicator;
            }


        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // Dividers are shown between titles but report a width of 0dp, so they add no space.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(EnteredActivity.this, 0);
            }
        });
        // Binding runs after setNavigator, so the strip follows pager scrolls and page changes.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    TextView search;

}
