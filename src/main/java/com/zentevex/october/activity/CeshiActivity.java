/*
 * Shows a scroll view whose top spacer is sized so that the top content block ends where the first
 * screen ends; before Lollipop the status bar height is also taken off the spacer. Pull-to-refresh
 * and load-more are both switched off. When the finger lifts, a handler polls the scroll position
 * until it stops changing, then animates the view to horizontal 0 and vertical 500 pixels over one
 * second.
 */
package com.zentevex.october.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.activity.sign.SignScrollView;
import com.zentevex.october.request.boutique.BoutiqueDetail;
import com.zentevex.october.util.ShareUtil;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.pullableview.PullToRefreshLayout;

import java.text.SimpleDateFormat;

public class CeshiActivity extends ExActivity implements SignScrollView.OnScrollListener {
    public static String BUNDLE_KEY_ACTIVITY_ID = "BUNDLE_KEY_ACTIVITY_ID";

    private LinearLayout llTopSpace;

    private LinearLayout llTopContent;
    private LinearLayout llBottomContent;
    View xingaodu;
    SignScrollView myScrollView;

    private int headerHeight;
    private String activityId;

    private int screen_height;
    private BoutiqueDetail.Data mData;
    private ShareUtil shareUtil;
    private PullToRefreshLayout refresh_view;
    private SimpleDateFormat format;
    private SimpleDateFormat format2;
    private String TAG = this.toString();
    /**
     * Last measured height of llTopContent; it starts at 0, so the first pre-draw with a non-zero
     * height always sizes the spacer.
     */
    private int layoutHeight;
    private boolean isFirst = true;
    private RelativeLayout rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ceshi);
        initData();
        setupView();

    }

    private void initData() {
        //获取屏幕的高度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Full display height in pixels, used to size the top spacer.
        screen_height = dm.heightPixels;
    }

    private void setupView() {
        rl = (RelativeLayout) findViewById(R.id.rl);
        xingaodu = findViewById(R.id.xingaodu);
        LinearLayout.LayoutParams  linearParams = (LinearLayout.LayoutParams) xingaodu.getLayoutParams();
        // The params object is changed in place to App.height minus 174 dp in pixels; the new
        // height applies when the view is next laid out.
        linearParams.height =  App.height - App.me.getScreen().dp2px(174);

        myScrollView = (SignScrollView) findViewById(R.id.myScrollView);
        myScrollView.setOnScrollListener(this);

        myScrollView.setOnTouchListener(new View.OnTouchListener() {
            private int lastY = 0;
            // Message code that marks this listener's own scroll-check messages; other message
            // codes are ignored.
            private int touchEventId = -9983761;

            // Created without a Looper, so it runs on the thread that builds the listener, which
            // is the UI thread in setupView.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    View scroller = (View) msg.obj;
                    if (msg.what == touchEventId) {
                        // The view counts as stopped when two reads one message apart see the same
                        // scrollY; during a fling, reads of 300 then 340 repost, and 340 then 340
                        // stops. lastY starts at 0, so a view resting at 0 on the first check is
                        // treated as stopped at once.
                        if (lastY == scroller.getScrollY()) {
                            // 停止了
                            scrollToPosition(0,500);



                        } else {
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 1);
                            lastY = scroller.getScrollY();

                        }
                    }
                }
            };
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int eventAction = motionEvent.getAction();
                int y = (int) motionEvent.getRawY();
                switch (eventAction){
                    case MotionEvent.ACTION_UP:
                        // Only a lifted finger starts polling, after 5 ms; returning false leaves
                        // the scroll view to handle the touch as usual.
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId, view), 5);
                        break;
                }
                return false;
            }
        });
        //设置上啦下拉的监听事件
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            }
        });
        refresh_view.setCanPuLLUP(false);
        refresh_view.setCanRefresh(false);

        //头部占位布局
        llTopSpace = (LinearLayout) findViewById(R.id.llTopSpace);
        llTopContent = (LinearLayout) findViewById(R.id.llTopContent);
        llBottomContent = (LinearLayout) findViewById(R.id.llBottomContent);

        ViewTreeObserver observer = llTopContent.getViewTreeObserver();

        observer.addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Runs before every frame but acts only when the measured height changes.
                        // Spacer height is screen_height - layoutHeight - mult_height; e.g. 1920 -
                        // 600 - 0 = 1320 on Lollipop or later, so spacer plus content exactly fill
                        // the first screen.
                        if (layoutHeight != llTopContent.getMeasuredHeight()) {
                            layoutHeight = llTopContent.getMeasuredHeight();
                            int mult_height = 0;

                            if (!App.me.hasLollipop()) {
                                mult_height = App.me.getStatusBarHeight();
                            }

                            llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screen_height - layoutHeight - mult_height));
                            // Both content blocks are made visible only after the spacer has its
                            // height.
                            llTopContent.setVisibility(View.VISIBLE);
                            llBottomContent.setVisibility(View.VISIBLE);
                        }

                        // Returning true lets the current frame draw.
                        return true;
                    }
                });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }


    @Override
    public void onScroll(int scrollY) {
        if (scrollY >= llTopSpace.getBottom() - UiCommon.INSTANCE.convertDip2Pixel(44)) {
        }
        if (scrollY > UiCommon.INSTANCE.convertDip2Pixel(200)) {
            myScrollView.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    public void scrollToPosition(int xTranslate, int yTranslate) {
        // The property names map to setScrollX and setScrollY, so the animators move the view's
        // scroll offset from its current value to the targets; both run together over 1000 ms.
        ObjectAnimator ObjectAnimatorxTranslate = ObjectAnimator.ofInt(myScrollView, "scrollX", xTranslate);
        ObjectAnimator ObjectAnimatoryTranslate = ObjectAnimator.ofInt(myScrollView, "scrollY", yTranslate);

        AnimatorSet AnimatorSet = new AnimatorSet();
        AnimatorSet.setDuration(1000);
        AnimatorSet.playTogether(ObjectAnimatorxTranslate,ObjectAnimatoryTranslate);
        AnimatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {

            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {

            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });
        AnimatorSet.start();
    }



}
