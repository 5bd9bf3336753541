/*
 * Runs the face liveness check screen on top of an inherited base activity. It reads display
 * options from the launching Intent, sizes the camera preview, mask and bottom panel for portrait,
 * and builds a pager with one start page plus one page per queued action in execLiveList. That
 * list must already be filled when initializeView runs. Each motion update turns the pager to that
 * step's page, shows an animated hint and refills a countdown ring that ticks then lower.
 * finishCheck sends the result back through setResult at most once.
 */
package com.pridelia.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cloudwalk.utils.LogUtils;
import cn.cloudwalk.utils.UIUtils;

import com.icbc.bas.face.R;
import com.icbc.bas.face.acitivity.AliveBaseActivity;
import com.icbc.bas.face.defines.LiveCheckError;
import com.icbc.bas.face.utils.ImageViewUtil;
import com.icbc.bas.face.view.CustomViewPager;
import com.icbc.bas.face.view.RoundProgressBar;
import com.icbc.bas.face.view.RoundProgressBarWidthNumber;

import java.util.ArrayList;
import java.util.List;

public class AliveActivity extends AliveBaseActivity {

    private static final String TAG = LogUtils.makeLogTag("AliveActivity");
    protected RelativeLayout mBottomRelativeLayout;
    private RelativeLayout mResultRelativeLayout;
    private RoundProgressBar mCircleRoundProgressBar;

    private ImageView mMaskImageView;
    private ImageView mResultImageView;
    private RoundProgressBarWidthNumber mStepRoundProgressBarWidthNumber;
    private ImageView mStepImageView;
    private TextView mStepTextView;
    private CustomViewPager mViewPager;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Pager pages in display order: index 0 is the start page and each later index is one action
     * step.
     */
    private ArrayList<View> liveViewList;
    /**
     * Page of the step now shown; the step image and text are looked up inside it on every motion
     * update.
     */
    private View mCurrentLiveView;
    private AnimationDrawable animationDrawable;
    protected boolean mIsTipsEnable;
    protected boolean mIsFaceTipsEnable;
    /**
     * Set after the first finishCheck, so a later call cannot set the result or call finish a
     * second time.
     */
    boolean finishFlag = false;
    private ImageView mCloseImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.cloudwalk_live_title);

    }

    private boolean privateInit() {
        LiveCheckError.init(this);
        return true;
    }

    private void preSet() {
    }

    @Override
    protected void setRootLayout() {
        setContentView(R.layout.cloudwalk_activity_facedect);
    }

    @Override
    protected void initParameters() {
        super.initParameters();
        // Both flags default to true when the extra is missing; the invoker's parameter string is
        // only logged.
        Intent it = getIntent();
        if (null != it) {
            mIsTipsEnable = it.getBooleanExtra("tipsEnable", true);
            mIsFaceTipsEnable = it.getBooleanExtra("faceTipsEnable", true);
            LogUtils.LOGI("[参数] >> 动作的提示图标: %s.", mIsTipsEnable ? "显示" : "隐藏");
            String paramsStr = it.getStringExtra("paramsFromInvoker");
            if (null != paramsStr) {
                LogUtils.LOGI("[参数] >> 全部配置参数为: %s.", paramsStr);
            }
        }
    }

    @Override
    public void finishCheck(boolean success, Bundle userData) {
        if (!success) {
            // Result files are deleted on every failed call, even when the result was already
            // sent.
            deleteResultFiles();
        }
        if (!finishFlag) {
            // An intent already set is reused, so extras put on it elsewhere are kept beside the
            // success flag.
            if (mResultIntent == null) {
                mResultIntent = new Intent();
            }
            mResultIntent.putExtra("bas_result_success", success);
            if (userData != null) {
                mResultIntent.putExtra("user_result_data", userData);
            }
            setResult(RESULT_OK, mResultIntent);
            finish();
            finishFlag = true;
        }
    }

    @Override
    protected void initializeView() {
        super.initializeView();
        mBottomRelativeLayout = (RelativeLayout) findViewById(R.id.bottom_rl);
        mResultRelativeLayout = (RelativeLayout) findViewById(R.id.rl_result);
        mCircleRoundProgressBar = (RoundProgressBar) findViewById(R.id.pb_circle);
        mMaskImageView = (ImageView) findViewById(R.id.top_iv);
        mResultImageView = (ImageView) findViewById(R.id.iv_result);
        mViewPager = (CustomViewPager) findViewById(R.id.viewpager);
        mStepRoundProgressBarWidthNumber = (RoundProgressBarWidthNumber) findViewById(R.id.cloudwalk_face_step_procress);
        initStepViews();
        //动态设置height、width
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = 0;
        // Only portrait is resized here; any other orientation keeps the sizes from the layout
        // file.
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                width = dm.widthPixels;
                // Preview height follows a 640:480 ratio of the screen width, e.g. width 1080
                // gives 1080 * 640 / 480 = 1440 px.
                height = (int) (width * 1.0 * 640.0 / 480.0);
                // The mask is a square as wide as the screen.
                int maskHeight = width;
                int maskWidth = width;
                RelativeLayout.LayoutParams previewLayoutParams = new RelativeLayout.LayoutParams(width, height);

                mCwDetectPreview.setLayoutParams(previewLayoutParams);

                RelativeLayout.LayoutParams imageviewParams = new RelativeLayout.LayoutParams(maskWidth, maskHeight);

                imageviewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                float bottomHeight = UIUtils.getBottomHeight(getWindowManager());
                // The mask is anchored above the bottom panel only when the bottom height is over
                // 5.
                if (bottomHeight > 5) {
                    imageviewParams.addRule(RelativeLayout.ABOVE, R.id.bottom_rl);
                }
                mMaskImageView.setLayoutParams(imageviewParams);
                mMaskImageView.setImageResource(R.drawable.cloudwalk_face_main_camera_mask);
                ImageViewUtil.matchAll(AliveActivity.this, mMaskImageView);


                // Height 0 is a placeholder: with both BELOW the mask and ALIGN_PARENT_BOTTOM,
                // RelativeLayout stretches the panel over the space left under the mask.
                height = 0;
                RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(width, height);
                bottomLayoutParams.addRule(RelativeLayout.BELOW, R.id.top_iv);
                bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mBottomRelativeLayout.setLayoutParams(bottomLayoutParams);
                break;
        }

        mLeftBtn = (ImageView) findViewById(R.id.actionbar_left_btn);
        mLeftBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void addView(View view) {
        liveViewList.add(view);
        // totalStep grows once per page, the start page included, so it ends as its prior value
        // plus execLiveList.size() + 1.
        totalStep++;
    }

    private void initStepViews() {
        getLayoutInflater();
        LayoutInflater lf = LayoutInflater.from(this);
        liveViewList = new ArrayList<View>();
        // The start page always comes first, so page indexes run one past the action list indexes.
        View view = lf.inflate(R.layout.cloudwalk_layout_facedect_step_start, null);
        addView(view);

        int size = execLiveList.size();
        for (int i = 0; i < size; i++) {
            view = lf.inflate(R.layout.cloudwalk_layout_facedect_step, null);
            addView(view);
        }
        viewPagerAdapter = new ViewPagerAdapter(liveViewList);
        mViewPager.setAdapter(viewPagerAdapter);
    }

    /**
     * Serves the fixed, prebuilt page views; no view is created or recycled here.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        private List<View> mListViews;

        //构造方法，参数是我们的页卡，这样比较方便。
        public ViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        //页面移出ViewPager时调用，将其从容器中移除
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page must leave its container here, because each view exists once and adding it
            // again while it still has a parent throws IllegalStateException.
            container.removeView(mListViews.get(position));
        }

        /**
         * 将指定位置的页面加入容器并返回
         **/
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // Inserted at child index 0, and the view itself is returned as the page key that
            // isViewFromObject checks.
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }


        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check works because instantiateItem returns the view itself as the key.
            return view == object;
        }
    }

    /**
     * Motion codes 0, 1, 2, 3, 5 and 6 pick the eye, mouth, head left, head right, nod and shake
     * hints; code 4 or any other value leaves the page's image and text as inflated. Each chosen
     * drawable is cast to AnimationDrawable and started, so those resources must be frame
     * animations or the cast throws ClassCastException.
     */
    private void setMotionView(int index) {
        switch (index) {
            case 0: {
                mStepImageView.setImageResource(R.drawable.cloudwalk_eye_anim);
                mStepTextView.setText(R.string.cloudwalk_live_eye);
                animationDrawable = (AnimationDrawable) mStepImageView.getDrawable();
                animationDrawable.start();
            }
            break;
            case 1: {
                mStepImageView.setImageResource(R.drawable.cloudwalk_mouth_anim);
                mStepTextView.setText(R.string.cloudwalk_live_mouth);
                animationDrawable = (AnimationDrawable) mStepImageView.getDrawable();
                animationDrawable.start();
            }
            break;
            case 2: {
                mStepImageView.setImageResource(R.drawable.cloudwalk_left_anim);
                mStepTextView.setText(R.string.cloudwalk_live_headleft);
                animationDrawable = (AnimationDrawable) mStepImageView.getDrawable();
                animationDrawable.start();
            }
            break;
            case 3: {
                mStepImageView.setImageResource(R.drawable.cloudwalk_right_anim);
                mStepTextView.setText(R.string.cloudwalk_live_headright);
                animationDrawable = (AnimationDrawable) mStepImageView.getDrawable();
                animationDrawable.start();
            }
            break;
            case 5: {
                mStepImageView.setImageResource(R.drawable.cloudwalk_down_anim);
                mStepTextView.setText(R.string.cloudwalk_live_nod_head);
                animationDrawable = (AnimationDrawable) mStepImageView.getDrawable();
                animationDrawable.start();
            }
            break;
            case 6: {
                mStepImageView.setImageResource(R.drawable.cloudwalk_shake_anim);
                mStepTextView.setText(R.string.cloudwalk_live_shake_head);
                animationDrawable = (AnimationDrawable) mStepImageView.getDrawable();
                animationDrawable.start();
            }
            break;
            default:
                break;
        }
    }

    /////////////////////////活体动作验证回调///////////////////////////////////////

    @Override
    public void onMotionError(int errorCode) {
        super.onMotionError(errorCode);
        LogUtils.LOGI(TAG, "errorCode " + errorCode);
        // The screen is locked to portrait only when the current rotation is ROTATION_0; other
        // rotations are left alone.
        switch (mCurrentRotation) {
            case Surface.ROTATION_0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onMotionCountDownTick(float progress) {
        super.onMotionCountDownTick(progress);
        LogUtils.LOGI(TAG, " progress111 " + progress);
        // The float is truncated for the ring, e.g. 3.7 shows as 3.
        mStepRoundProgressBarWidthNumber.setProgress((int) progress);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ring stays hidden until the next motion update shows it; the null check covers a
        // resume before initializeView has set it.
        if(mStepRoundProgressBarWidthNumber != null){
            mStepRoundProgressBarWidthNumber.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onMotionUpdate(int index, int motion) {
        super.onMotionUpdate(index, motion);
        // index is used straight as the pager page index and must lie within liveViewList, or get
        // throws IndexOutOfBoundsException.
        currentStep = index;
        mCurrentLiveView = liveViewList.get(currentStep);
        mStepRoundProgressBarWidthNumber.setVisibility(View.VISIBLE);
        // Max and progress both start at the motion timeout, so the ring starts full and countdown
        // ticks lower it.
        mStepRoundProgressBarWidthNumber.setMax(mMotionTimeOut);
        mStepRoundProgressBarWidthNumber.setProgress(mMotionTimeOut);
        // The step views are looked up in the new page before setMotionView, so the hint is drawn
        // on the page being shown.
        mStepImageView = (ImageView) mCurrentLiveView.findViewById(R.id.cloudwalk_face_step_img);
        mStepTextView = (TextView) mCurrentLiveView.findViewById(R.id.cloudwalk_face_step_tv);
        LogUtils.LOGI(TAG, " index face = " + index + " motion22 = " + motion);
        setMotionView(motion);
        mViewPager.setCurrentItem(currentStep, true);
    }
}
