/*
 * Carries the outcome of a face check, either image and video paths or an error code, and hands it
 * back to its activity through a weak reference. success and fail both go through
 * invokeFinishCheck. That method calls finishCheck on the activity if it is still alive and
 * deletes the result files on failure. It then clears the reference, so any later call does
 * nothing. The error constructor initialises LiveCheckError with the activity so getErrorMessage
 * can map the code.
 */
package com.icbc.bas.face.base;

import android.os.Bundle;

import cn.cloudwalk.utils.LogUtils;

import com.icbc.bas.face.defines.LiveCheckError;

import java.lang.ref.WeakReference;

/**
 * 结果类 
 */
public class Result {
    /**
     * A weak reference, so a Result that is kept around does not keep a finished activity in
     * memory.
     */
    private WeakReference<BASFaceBaseActivity> mActivityReference;
    private String mImagePath;
    private String mVideoPath;
    /**
     * Stays 0 when the success constructor is used.
     */
    private int mErrorCode;
    private static final String TAG = LogUtils.makeLogTag("Result");

    public static final String BAS_RESULT_ERROR_CODE = "bas_result_error_code";
    public static final String BAS_RESULT_ERROR_MESSAGE = "bas_result_error_message";
    public static final String BAS_RESULT_SUCCESS = "bas_result_success";
    public static final String USER_RESULT_DATA = "user_result_data";
    public static final String BAS_RESULT_VIDEO_DATA = "result_video_data";
    public static final String BAS_RESULT_IMAGE_PATH = "result_image_path";

    public Result(WeakReference<BASFaceBaseActivity> activity, String imagePath, String resultVideo) {
        mActivityReference = activity;
        mImagePath = imagePath;
        mVideoPath = resultVideo;
    }

    public Result(WeakReference<BASFaceBaseActivity> activity, int errorCode) {
        mActivityReference = activity;
        mErrorCode = errorCode;
        if (!LiveCheckError.isInit()) {
            LiveCheckError.init(activity.get());
        }
    }

    public String getImagePath() {
        return mImagePath;
    }

    public String getVedioPath() {
        return mVideoPath;
    }

    /**
     * Looks up the message from the code each time it is called, using the mapping prepared in the
     * error constructor.
     */
    public String getErrorMessage() {
        return LiveCheckError.getErrorMessage(mErrorCode);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void success() {
        success(null);
    }

    public void success(Bundle userData) {
        invokeFinishCheck(true, userData);
    }

    public void fail() {
        fail(null);
    }

    public void fail(Bundle userData) {
        invokeFinishCheck(false, userData);
    }

    private void invokeFinishCheck(boolean success, Bundle userData) {
        if (mActivityReference != null) {
            BASFaceBaseActivity activity = mActivityReference.get();
            if (activity != null) {
                LogUtils.LOGI(TAG, "Result => finishCheck.");
                activity.finishCheck(success, userData);
                // Result files are deleted only on failure and after finishCheck, so finishCheck
                // still sees them.
                if (!success) {
                    activity.deleteResultFiles();
                }
            }
            // The reference is cleared even when the activity was already collected, so only the
            // first success or fail call can reach finishCheck.
            mActivityReference.clear();
        }
    }
}
