/*
 * Shows the user's articles in two tabs, published and submitted, as pages of a ViewPager backed
 * by MyArticleAdapter, with a MagicIndicator tab strip bound to the pager. onCreate sets a
 * translucent status bar on KitKat and later, and configures the header. It then reads an optional
 * "search" extra, gives it with the tab list to the adapter, and builds the indicator. The
 * indicator's title count comes from the same mDataList the adapter receives, so tab titles and
 * pages match by index. The header's right icon opens SubmissionActivity for logged-in users and
 * starts login otherwise.
 */
package com.zentevex.october.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zentevex.october.App;
import com.zentevex.october.BaseAppCompatActivity;
import com.zentevex.october.R;
import com.zentevex.october.activity.SubmissionActivity;
import com.zentevex.october.adapter.MyArticleAdapter;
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

public class MyArticleActivity extends BaseAppCompatActivity {
    DialogPublicHeader publicHeader;
    /**
     * Optional "search" extra; null when there are no extras or no such key, and passed to the
     * adapter as is.
     */
    String content;
    /**
     * Array order fixes tab indexes: 0 is published and 1 is submitted, for both the titles and
     * the adapter's pages.
     */
    private static final String[] CHANNELS = new String[] {"已发布", "已投稿"};
    /**
     * Arrays.asList gives a fixed-size list backed by CHANNELS, so tabs cannot be added or removed
     * through it at runtime.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private MyArticleAdapter mExamplePagerAdapter;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide public_header, view_pager and magic_indicator4, which are looked
        // up below.
        setContentView(R.layout.activity_follow);
        // The translucent status flag only exists from API 19, so older devices keep the normal
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        setUpCustomNavBar();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle != null) {
            content = bundle.getString("search");
        }
        mExamplePagerAdapter = new MyArticleAdapter(getSupportFragmentManager(), mDataList,content);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(mExamplePagerAdapter);
        initMagicIndicator4();
    }

    public void setUpCustomNavBar() {
        // Clears the header's previous state before this screen sets its own icons and title.
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("我的文章");
        publicHeader.getRightItemImageView().setImageResource(R.drawable.submission_icon);

        publicHeader.getRightItemImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is checked at tap time, so logging in elsewhere takes effect without
                // recreating the screen.
                if(!App.me.loginCenter2.isLoggedin()) {
                    App.me.loginCenter2.logIn(MyArticleActivity.this);
                }else{
                    Intent intent = new Intent(MyArticleActivity.this, SubmissionActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Both the text and the icon back controls finish the activity.
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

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
                // Each title is wrapped in a BadgePagerTitleView, which can hold a badge, though
                // none is attached here.
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Screen width is read each time a title is built; each tab gets half of it, e.g.
                // 1080 px gives two 540 px tabs that fill the strip.
                int screenWidth = dm.widthPixels;

                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setWidth(screenWidth/2);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.colorTextNor));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.colorTextSel));
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured as final, so each title switches the pager to its own
                        // page.
                        mViewPager.setCurrentItem(index);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);

                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_WRAP_CONTENT sizes the underline to the title's content, not to the full
                // 540 px tab cell.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(getResources().getColor(R.color.main_colors));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // dip2px(0) is 0, so the middle divider takes no space and the two half-width tabs fill
        // the width.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(MyArticleActivity.this, 0d);
            }
        });

        // Binding makes the indicator follow pager swipes and selections.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    /**
     * Starts the screen with no extras, so content stays null and the adapter gets no search text.
     */
    public static void go(Context context) {
        Intent intent = new Intent(context, MyArticleActivity.class);
        context.startActivity(intent);
    }
}
