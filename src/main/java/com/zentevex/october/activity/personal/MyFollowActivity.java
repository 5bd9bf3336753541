/*
 * Shows the user's followed items as five swipeable pages, with a scrolling title strip kept in
 * step with a ViewPager. onCreate sets the layout and, on KitKat and later, a translucent status
 * bar. It then configures the header and reads an optional "search" string from the intent extras.
 * That string goes with the channel titles to FollowAdapter, which supplies the pages.
 * initMagicIndicator4 then builds the title strip from the same mDataList and binds it to
 * mViewPager; it runs after mViewPager is assigned, which its click handlers and
 * ViewPagerHelper.bind depend on.
 */
package com.zentevex.october.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zentevex.october.BaseAppCompatActivity;
import com.zentevex.october.R;
import com.zentevex.october.adapter.FollowAdapter;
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

public class MyFollowActivity extends BaseAppCompatActivity {

    DialogPublicHeader publicHeader;

    /**
     * Tab titles; their order sets both the page order and the index each title passes to
     * setCurrentItem, so five entries give five tabs.
     */
    private static final String[] CHANNELS = new String[]{"公益组织", "志愿者","益视角","招募活动","签到活动"};
    /**
     * Fixed-size view over CHANNELS, shared by the page adapter and the title navigator so titles
     * and pages line up by index.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);

    private FollowAdapter mExamplePagerAdapter;
    private ViewPager mViewPager;
    /**
     * Null when the intent has no extras or no "search" key; passed to FollowAdapter as is.
     */
    String content;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//设置状态栏透明
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        setUpCustomNavBar();

        Intent intent = getIntent();
        // go() adds no extras, so screens opened through it leave content null.
        Bundle bundle=intent.getExtras();
        if (bundle!=null){
            content = bundle.getString("search");
        }

        mExamplePagerAdapter = new FollowAdapter(getSupportFragmentManager(),mDataList,content);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(mExamplePagerAdapter);

        initMagicIndicator4();

    }

    /**
     * Both the return text and the return icon finish the activity.
     */
    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("我的关注");

        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    public static void go(Context context) {
        Intent intent = new Intent(context, MyFollowActivity.class);
        context.startActivity(intent);
    }

    private void initMagicIndicator4() {
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator4);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards against a null list, in which case no titles are built.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                // Each title is wrapped in a badge container with 16dp of horizontal padding on
                // both sides.
                badgePagerTitleView.setPadding(UIUtil.dip2px(MyFollowActivity.this, 16), 0, UIUtil.dip2px(MyFollowActivity.this, 16), 0);
                // The title colour moves between gray and black as the selected page changes.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.GRAY);
                simplePagerTitleView.setSelectedColor(Color.BLACK);
                simplePagerTitleView.setText(mDataList.get(index));

                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured as final, so tapping a title jumps the pager to that
                        // title's page.
                        mViewPager.setCurrentItem(index);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The underline's width follows the title text rather than the full tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(getResources().getColor(R.color.main_colors));//设置指示器背景色
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // Dividers are drawn between titles, but their intrinsic width is dip2px of 0, so they add
        // no space.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(MyFollowActivity.this, 0);
            }
        });
        // Links pager scrolling and page selection to the title strip so the underline tracks
        // swipes.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }
}
