/*
 * Parses caller-supplied JSON into detection settings, applying defaults for missing keys.
 * setupConfig then copies each setting into an Intent under the same key names, together with the
 * raw JSON. A blank or null string behaves like "{}", so every default applies.
 */
package com.icbc.bas.face.main;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测控制参数
 */
public class BASFaceConfig {
    /**
     * Always true, so isRecoding and the isRecording extra are true whatever the JSON contains.
     */
    protected static final boolean mIsRecoding = true;

    /**
     * The parsed input, kept so it can be forwarded unchanged through PARAMS_FROM_INVOKER.
     */
    protected JSONObject mConfigObject;
    protected int mMotionCount;
    protected int mMotionTimeOut;
    protected int mRecordDuration;
    protected boolean mIsSoundEnable;
    protected boolean mAlignCountDownEnable;
    protected String mOtherParams;
    /**
     * Stays null when the JSON has no motionWeight array.
     */
    protected int[] mMotionWeight;
    protected int mCameraFacing;
    protected int mOrientation;

    public static final int DEFAULT_MOTION_COUNT = 4;
    public static final int DEFAULT_MOTION_TIMEOUT = 10;
    public static final int DEFAULT_RECORDING_SWITCH = 0; // 默认关闭录制功能
    public static final int DEFAULT_SOUND_TIPS_SWITCH = 1; //默认开启声音提示

    public static final String BAS_LIVE_MOTION_COUNT = "motionCount"; // 动作数量
    public static final String BAS_LIVE_MOTION_TIMEOUT = "motionTimeout"; // 动作超时时间
    public static final String BAS_LIVE_IS_RECORDING = "isRecording"; // 是否需要录制
    public static final String BAS_LIVE_RECORD_DURATION = "recordDuration"; // 需要录制的时长
    public static final String PARAMS_FROM_INVOKER = "paramsFromInvoker"; // 设置参数的 jsonobject
    public static final String BAS_LIVE_SOUND_ENABLE = "soundEnable"; // 声音提示开关
    public static final String BAS_LIVE_ALIGN_COUNT_DOWN_ENABLE = "alignCountDownEnable"; // 动作检测时，对齐检测的倒数
    public static final String BAS_LIVE_MOTION_WEIGHT = "motionWeight"; // 动作权重
    public static final String BAS_LIVE_CAMERA_FACING = "cameraFacing"; // 摄像头方向
    public static final String BAS_LIVE_ORIENTATION = "orientation";

    public BASFaceConfig() {
        this("{}");
    }

    public BASFaceConfig(String configValue) {
        if (configValue == null || "".equals(configValue.trim())) {
            configValue = "{}";
        }

        try {
            mConfigObject = new JSONObject(configValue);

            mMotionCount = mConfigObject.optInt(BAS_LIVE_MOTION_COUNT, DEFAULT_MOTION_COUNT);
            mMotionTimeOut = mConfigObject.optInt(BAS_LIVE_MOTION_TIMEOUT, DEFAULT_MOTION_TIMEOUT);
            // The default duration is derived from the two values just read: with defaults it is
            // 10 × 4 = 40, and with only motionCount set to 3 it is 10 × 3 = 30.
            mRecordDuration = mConfigObject.optInt(BAS_LIVE_RECORD_DURATION, mMotionTimeOut * mMotionCount);
            // The switches are read as ints, and any nonzero value counts as enabled.
            mIsSoundEnable = mConfigObject.optInt(BAS_LIVE_SOUND_ENABLE, DEFAULT_SOUND_TIPS_SWITCH) != 0;
            mAlignCountDownEnable = mConfigObject.optInt(BAS_LIVE_ALIGN_COUNT_DOWN_ENABLE, 0) != 0;
            // optJSONArray returns null both when the key is missing and when its value is not an
            // array.
            JSONArray weightArray = mConfigObject.optJSONArray(BAS_LIVE_MOTION_WEIGHT);
            if (weightArray != null) {
                mMotionWeight = new int[weightArray.length()];
                for (int i = 0; i < weightArray.length(); i ++) {
                    // A non-numeric element becomes 0.
                    mMotionWeight[i] = weightArray.optInt(i);
                }
            }
            mCameraFacing = mConfigObject.optInt(BAS_LIVE_CAMERA_FACING, 1);
            mOrientation = mConfigObject.optInt(BAS_LIVE_ORIENTATION, 0);
        } catch (JSONException e) {
            e.printStackTrace();
            mConfigObject = new JSONObject();
        }
    }

    /**
     * Copies every setting into the given intent and returns the same intent, so the call can be
     * chained.
     */
    public Intent setupConfig(Intent intent) {
        intent.putExtra(BAS_LIVE_MOTION_COUNT, getMotionCount());
        intent.putExtra(BAS_LIVE_MOTION_TIMEOUT, getMotionTimeOut());
        intent.putExtra(BAS_LIVE_IS_RECORDING, isRecoding()); // 是否打开录制 默认就给 需要
        intent.putExtra(BAS_LIVE_RECORD_DURATION, getRecordDuration()); // 录制时长
        intent.putExtra(BAS_LIVE_SOUND_ENABLE, isSoundEnable());
        intent.putExtra(BAS_LIVE_ALIGN_COUNT_DOWN_ENABLE, isAlignCountDownEnable());
        intent.putExtra(BAS_LIVE_CAMERA_FACING, getCameraFacing());
        intent.putExtra(BAS_LIVE_ORIENTATION, getOrientation());
        intent.putExtra(BAS_LIVE_ALIGN_COUNT_DOWN_ENABLE, isAlignCountDownEnable());
        // Forwarding the raw JSON lets the receiver read keys that are not modelled by fields
        // here.
        intent.putExtra(PARAMS_FROM_INVOKER, mConfigObject.toString()); // 配置参数原样传递
        if (mMotionWeight != null) {
            // Added only when weights were configured, so a missing extra means no weights.
            intent.putExtra(BAS_LIVE_MOTION_WEIGHT, getMotionWeight());
        }
        return intent;
    }

    public int getMotionCount() {
        return mMotionCount;
    }

    public int getMotionTimeOut() {
        return mMotionTimeOut;
    }

    public boolean isRecoding() {
        return mIsRecoding;
    }

    public int getRecordDuration() {
        return mRecordDuration;
    }

    public boolean isSoundEnable() {
        return mIsSoundEnable;
    }

    public boolean isAlignCountDownEnable() {
        return mAlignCountDownEnable;
    }

    /**
     * Returns the internal array itself, so changes made by a caller show through here.
     */
    public int[] getMotionWeight() {
        return mMotionWeight;
    }

    public int getCameraFacing() {
        return mCameraFacing;
    }

    public int getOrientation() {
        return mOrientation;
    }
}
