/*
 * Face-check screen built on the library base activity; it supplies the layout, the prompts and a
 * countdown ring. Alignment hints come from onMotionAlign. Each new motion resets the ring in
 * onMotionUpdate, and each tick lowers it. finishCheck writes the outcome into the result Intent
 * exactly once.
 */
package com.zentevex.october.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.icbc.bas.face.base.BASFaceBaseActivity;
import com.icbc.bas.face.base.Result;
import com.icbc.bas.face.view.RoundProgressBarWidthNumber;
import com.libface.bh.library.FaceInfo;
import com.zentevex.october.R;

/**
 * 人脸活体检测界面：网页通过BASFaceHelper.startLiveCheckService调起。
 * 先对齐人脸，再按提示依次完成随机动作；采集成功后由网页的回调决定成功或失败，
 * 结果(bas_result_success、result_image_path等)通过setResult返回网页。
 */
public class MyBASFaceActivity extends BASFaceBaseActivity {

	private TextView mTipView;
	private RoundProgressBarWidthNumber mCountDownView;
	/**
	 * Set by the first finishCheck call; any later call returns at once, so the result is set only
	 * once.
	 */
	private boolean mFinished;

	@Override
	protected void setRootLayout() {
		setContentView(R.layout.cloudwalk_activity_facedect);
	}

	@Override
	protected void initializeView() {
		super.initializeView();
		mTipView = (TextView) findViewById(R.id.cloudwalk_face_step_tv);
		mCountDownView = (RoundProgressBarWidthNumber) findViewById(R.id.cloudwalk_face_step_procress);
		// Hidden during alignment and first shown when a motion starts.
		mCountDownView.setVisibility(View.GONE);
		mTipView.setText("请正对屏幕");
		findViewById(R.id.actionbar_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * 对齐阶段提示是否检测到人脸，进入动作阶段后不再改动提示
	 */
	@Override
	protected void onMotionAlign(FaceInfo.FaceState facePos, FaceInfo.FaceDistance iDir) {
		if (currentStep == 0 && mTipView != null) {
			mTipView.setText(facePos == FaceInfo.FaceState.NORMAL ? "请保持正脸，不要晃动" : "未检测到人脸，请正对屏幕");
		}
	}

	@Override
	protected void onMotionUpdate(int index, int motion, String motionText) {
		super.onMotionUpdate(index, motion, motionText);
		mTipView.setText(motionText);
		// Max and progress are both set to the motion timeout, so the ring starts full for every
		// new motion.
		mCountDownView.setMax(mMotionTimeOut);
		mCountDownView.setProgress(mMotionTimeOut);
		mCountDownView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onMotionCountDownTick(float count) {
		super.onMotionCountDownTick(count);
		// The cast truncates, so a count of 2.7 shows as 2.
		mCountDownView.setProgress((int) count);
	}

	/**
	 * 只结束一次：在已有结果(采集成功或错误的Intent)上标明是否成功，返回调用的网页
	 */
	@Override
	public void finishCheck(boolean success, Bundle data) {
		if (mFinished) {
			return;
		}
		mFinished = true;
		// If the base class has not built a result Intent, a new one is used so the flag still
		// reaches the caller.
		if (mResultIntent == null) {
			mResultIntent = new Intent();
		}
		mResultIntent.putExtra(Result.BAS_RESULT_SUCCESS, success);
		if (data != null) {
			mResultIntent.putExtra(Result.USER_RESULT_DATA, data);
		}
		// RESULT_OK is returned for both outcomes; the caller reads the success flag to tell them
		// apart.
		setResult(RESULT_OK, mResultIntent);
		finish();
	}
}
