package com.icbc.bas.face.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.cloudwalk.CloudwalkSDK;
import cn.cloudwalk.callback.FaceInfoCallback;
import cn.cloudwalk.callback.LivessCallBack;
import cn.cloudwalk.libface.camera.Delegate;
import cn.cloudwalk.libface.define.Builder;
import cn.cloudwalk.utils.DeviceUtils;
import cn.cloudwalk.utils.FileUtil;
import cn.cloudwalk.utils.LogUtils;
import cn.cloudwalk.utils.SystemUtil;

import com.icbc.bas.face.R;
import com.icbc.bas.face.defines.ILiveCheckCallback;
import com.icbc.bas.face.defines.LiveCheckError;
import com.icbc.bas.face.utils.BASFaceHelper;
import com.icbc.bas.face.utils.MediaController;
import com.icbc.bas.face.utils.TransferUtils;
import com.icbc.bas.face.utils.WeightRandom;
import com.icbc.bas.face.view.BASPreviewView;
import com.libface.bh.library.FaceInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 活体检测基类
 *
 */
public class BASFaceBaseActivity extends Activity implements LivessCallBack, FaceInfoCallback, BASPreviewView.CWPreviewCallback, Delegate {
    /**
     * 日志标签
     */
    private static final String TAG = LogUtils.makeLogTag("BASFaceBaseActivity");

    /**
     * 默认随机动作个数
     */
    public static final int DEFAULT_MOTION_COUNT = 4;

    /**
     * 对齐的时间
     */
    public static final int DEFAULT_ALIGN_TIMEOUT = 30;

    /**
     * 默认动作类型
     */
    protected static final int[] DEFAULT_MOTION_SEQUENCES = {0, 1, 2, 3, 4, 5};

    /**
     * 默认动作权重
     */
    protected static final int[] DEFAULT_MOTION_WEIGHT = {1, 1, 1, 1, 1, 1};

    /**
     * 动作名称
     */
    protected static final String[] MOTION_NAME = {"眨眼", "张嘴", "左转", "右转", "点头", "摇头"};

    /**
     * 默认动作超时时间，单位秒
     */
    public static final int DEFAULT_MOTION_TIMEOUT = 10;

    /**
     * 默认录制时长，单位秒
     */
    protected static final int DEFAULT_RECORDING_DURATION = 10;

    /**
     * 默认是否开启录像
     */
    protected static final boolean DEFAULT_RECORDING_SWITCH = false;

    /**
     * Android动态权限申请
     */
    private final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.VIBRATE
    };

    /**
     * Android动态权限执行回调
     *
     */
    protected interface PermissionCallback {

        /**
         * 是否回调
         *
         * @param isGranted
         */
        void onCall(boolean isGranted);

    }

    /**
     * 动态申请权限的requestCode
     */
    private final int PERMISSION_REQUEST_CODE = 136;

    /**
     * SDK初始化结果
     */
    public int initRet = -1;
    protected final boolean mDebugMode = false;
    protected final boolean mSaveManyImage = false;

    /**
     * Workspace paths filled by initWorkspacePath and initParameters: mRootPath is the disk cache
     * path plus /cloudwalk, mLibFilesDirPath adds /bas-face, and result images and the recording
     * live in its result subdirectory. privateResetVariables nulls them before each setup pass.
     */
    protected String mRootPath;
    protected String mLibFilesDirPath;
    protected String mRecordingDirectorPath;
    protected String mImagePath;
    protected String mAlignImagePath;
    private byte[] mAlignImageData;
    protected String mRecordingFilePath;
    /**
     * mMotionWeight is indexed by motion code 0..5, in the same order as DEFAULT_MOTION_SEQUENCES
     * and MOTION_NAME, and a zero weight excludes that motion. initParameters forces mMotionCount
     * into 1..6, and mMotionSequences holds the drawn motion codes in execution order.
     */
    protected int[] mMotionWeight;
    protected int mMotionCount;
    private int[] mMotionSequences;
    /**
     * Per-motion timeout in seconds handed to TimerRunnable; the recording duration is the
     * recordDuration extra plus 30 seconds, set only when recording is on.
     */
    protected int mMotionTimeOut;
    protected int mRecordingDuration;
    /**
     * 是否开启录屏
     */
    protected boolean mIsRecoding;

    /**
     * Fetched from the system service on first use by vibrate() and cached.
     */
    protected Vibrator mVibrator;
    /**
     * 交易码
     */
    protected String mTranCode;

    /**
     * 结果Intent
     */
    protected Intent mResultIntent;

    /**
     * 启动活体检测流程的Intent
     */
    private Intent mStartupIntent;

    /**
     * 手机屏幕宽度
     */
    protected int mScreenWidth = 0;
    /**
     * 手机屏幕高度
     */
    protected int mScreenHeight = 0;

    /**
     * Filled by calculateScreenSize: the shorter screen side always becomes the width and the
     * longer side the height, whatever the display rotation.
     */
    protected int mPreviewWidth = 0;
    protected int mPreviewHeight = 0;
    /**
     * 手机屏幕方向
     */
    protected int mOrientation = 0;
    /**
     * 前置或后置摄像头
     */
    protected int mCameraFacing = -1;

    /**
     * 人脸检测状态，1-已检测到人脸
     */
    protected int mSuccess = 0;

    /**
     * 是否已经释放
     */
    protected boolean mIsRelease = false;

    /**
     * 动作语言
     */
    protected int mLiveLanguage;

    /**
     * 是否开启播音
     */
    protected boolean mIsSoundEnable;

    /**
     * 是否完成对齐的倒计时
     */
    protected boolean mAlignCountDownEnable = true;

    /**
     * 对齐的时间
     */
    protected int mAlignCountDuration = DEFAULT_ALIGN_TIMEOUT;

    /**
     * 主线程Handler
     */
    private MainHandler mMainHandler;

    /**
     * Created only on the 'mix' model path in checkIfMiMix, where it restarts detection when the
     * display rotation changes; finish and onDestroy disable it.
     */
    private OrientationEventListener mOrientationListener;

    /**
     * 是否有相机权限
     */
    protected boolean mIsHasPermission;
    /**
     * 是否是小米mix1,mix2，只对这两款设备做旋转屏幕的处理，其他都按照正常的重新检测处理
     */
    protected boolean mIsMiMix1or2 = false;
    /**
     * Set by stopDetect so the orientation listener does not restart a check that was stopped on
     * purpose; privateResetVariables clears it on every setup pass.
     */
    protected boolean mIsStopDetect = false;
    /**
     * One action code per drawn motion, in mMotionSequences order, converted by
     * TransferUtils.transferActionCode. MainHandler reads entry currentStep - 1 to show and start
     * the current motion, and each draw replaces the whole list.
     */
    public List<Integer> execLiveList;
    private boolean mReadyFlag;
    /**
     * Last display rotation seen; the orientation listener compares against it so only a real
     * rotation change triggers a restart.
     */
    protected int mCurrentRotation;
    protected BASPreviewView mCameraPreviewView;
    /**
     * Stored by privateCheckPermissions so that onRequestPermissionsResult can resume the flow
     * after the system permission dialog.
     */
    protected PermissionCallback mPermissionCallback;


    /**
     * sdk的版本号
     */
    protected static final String VERSION = "6.0.0.8-bas20201201";

    /**
     * 获取当前版本号
     *
     * @return
     */
    public static final String getVersion() {
        return VERSION;
    }

    /**
     * currentStep counts finished stages: 0 while aligning, 1 after detectReady, then one more per
     * passed motion. totalStep is mMotionCount + 1, so with 4 motions the check ends when
     * currentStep reaches 5. Increments and resets lock on the class object because SDK callbacks
     * and the main thread both write it.
     */
    protected int currentStep;
    protected int totalStep;
    /**
     * Null until initLiveDetect runs, which is why most users check it before calling into the
     * SDK.
     */
    public CloudwalkSDK cloudwalkSDK;

    /**
     * 第三方回调接口
     */
    protected ILiveCheckCallback mLiveCheckCallback;

    /**
     * Built once by showPermissionDialog and reused; onStop drops the reference so the next show
     * builds a fresh dialog.
     */
    private AlertDialog permissionDialog = null;
    /**
     * 非录制模式下禁止截屏，并初始化检测参数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The startup intent is read before super.onCreate because isRecording decides the window
        // flags; without recording the window gets FLAG_SECURE, which keeps its content out of
        // screenshots and non-secure displays.
        setupStartupIntent();
        mIsRecoding = mStartupIntent.getBooleanExtra("isRecording", DEFAULT_RECORDING_SWITCH);
        super.onCreate(savedInstanceState);
        if (!mIsRecoding) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        Log.i("BASFace Version: %s.", BASFaceBaseActivity.VERSION);
        // Must exist before preSet, because the permission path can reach startDetectThread, which
        // posts the align countdown on this handler without a null check.
        mMainHandler = new MainHandler(this);
        // preSet runs only when init succeeded; on failure onMotionError has already ended the
        // check.
        if (privateInit()) {
            preSet();
        }
        // One shared instance that starts the motion timer and SDK liveness after each prompt;
        // startLivessDetect and setSoundEnable both post this same runnable.
        mDetectSoundRunnable = new DetectSoundRunnable(this);
    }

    /**
     * Order matters: fields are reset first; screen size must be known before calculatePreviewSize
     * and initializeView use the preview size; the workspace must exist before initParameters
     * builds result paths under it; setRootLayout lets the subclass set its content view before
     * checkPermissions can reach initializeView; setupCallback needs mTranCode from
     * initParameters.
     */
    private void preSet() {
        privateResetVariables();
        setMaxBrightness();
        setFullScreen();
        calculateScreenSize();
        initWorkspacePath();
        initParameters();

        setRootLayout();
        setupCallback();
        calculatePreviewSize();
        checkPermissions();
    }

    /**
     * 启动Activity的Intent设值
     */
    protected void setupStartupIntent() {
        // Subclasses may override this to supply a different intent; privateInit treats a null
        // result as a startup failure with error 1000.
        mStartupIntent = getIntent();
    }

    /**
     * Restarts the whole setup from privateInit on the main thread, since it touches the window
     * and views; from any other thread it goes through runOnUiThread. resetLive then clears step
     * state and restarts detection and the camera.
     */
    protected void retry() {
        LogUtils.LOGI(TAG, "Retry liveness detect.");
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (privateInit()) {
                preSet();
                resetLive();
            }
        } else {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (privateInit()) {
                        preSet();
                        resetLive();
                    }
                }
            });
        }
    }

    /**
     * mStartupIntent, mCameraFacing, mOrientation and mAlignCountDuration are deliberately left
     * untouched. A retry re-reads the same intent extras, but keeps the camera facing already chosen.
     */
    private void privateResetVariables() {
        mMotionWeight = null;
        mMotionCount = 0;
        mMotionSequences = null;
        mMotionTimeOut = 0;
        mRecordingDuration = 0;
        mRecordingDirectorPath = null;
        mImagePath = null;
        mAlignImagePath = null;
        mAlignImageData = null;
        mRecordingFilePath = null;
        mTranCode = null;
        mResultIntent = null;
        mScreenWidth = 0;
        mScreenHeight = 0;
        mPreviewWidth = 0;
        mPreviewHeight = 0;
        mLibFilesDirPath = null;
        mRootPath = null;
        mPermissionCallback = null;
        mLiveCheckCallback = null;
        mSuccess = 0;
        mIsRelease = false;
        mIsStopDetect = false;
        // Subclass hook for clearing its own state; it runs last, after the base fields are
        // cleared.
        resetVariables();
    }

    protected void resetVariables() {
    }

    /**
     * 初始化
     *
     * @return 是否初始化成功
     */
    private boolean privateInit() {
        boolean result = false;
        LiveCheckError.init(this);
        boolean hasStartupIntet = true;
        if (mStartupIntent == null) {
            hasStartupIntet = false;
            LogUtils.LOGI(TAG, "启动Intent为null，可能为系统异常.");
            // Error 1000 with no intent makes onMotionError call finish directly rather than
            // finishCheck.
            onMotionError(1000);
        }
        if (hasStartupIntet) {
            // Orientation is read before checkIfMiMix because that method branches on
            // mOrientation.
            setupScreenRotation();

            //检测是否是小米mix1,mix2
            checkIfMiMix();

            // 检查cpu库文件是否支持
            if (!DeviceUtils.isCPULibSupport()) {
                //本设备不支持活体
                onMotionError(1014);
            } else {
                // The camera facing is chosen only when the CPU libraries are supported; with code
                // 1014 onMotionError finishes the activity instead.
                setupCameraFacing();
                result = true;
            }
        }
        return result;
    }

    /**
     * 设置旋转角度
     */
    protected void setupScreenRotation() {
        if (mStartupIntent != null) {
            // Values 0 to 3 become portrait, landscape, reverse portrait and reverse landscape in
            // checkIfMiMix; other values fall back to portrait.
            mOrientation = mStartupIntent.getIntExtra("orientation", 0);
        }
    }

    /**
     * 启动Activity的Intent
     */
    protected void setupCameraFacing() {
        // -1 means no facing chosen yet. Only the first pass reads the cameraFacing extra,
        // defaulting to 1, which the log below calls the front camera; on a retry the earlier
        // value, including one flipped by changeCameraFacing, is kept.
        if (mCameraFacing == -1 && mStartupIntent != null) {
            mCameraFacing = mStartupIntent.getIntExtra("cameraFacing", 1);
        } else if (mCameraFacing == -1) {
            mCameraFacing = 1;
        }

        // 特定机型强制使用后置摄像头
        String phoneModel = SystemUtil.getSystemModel();
        LogUtils.LOGE(TAG, "phone = " + phoneModel);
        // Two specific device models are always switched to facing 0, overriding both the extra
        // and any earlier toggle.
        if ("ATH-AL00".equals(phoneModel) || "ATH-TL00H".equals(phoneModel)) {
            mCameraFacing = 0;
        }

        LogUtils.LOGI("本次检测, 使用<%s>摄像头.", mCameraFacing == 1 ? "前置" : "后置");
    }

    @SuppressLint("SourceLockedOrientationActivity")
    protected void checkIfMiMix() {
        // Matches model names containing 'mix' in any case but no '3', and only in default
        // orientation 0. Those devices get sensor portrait, which lets the display flip 180
        // degrees, plus an orientation listener that restarts detection on each flip; every other
        // case locks the requested orientation.
        String phoneModel = Build.MODEL;
        if (phoneModel != null && phoneModel.toLowerCase().contains("mix")
                && !phoneModel.contains("3") && mOrientation == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            setUpOrientationListener();
            mIsMiMix1or2 = true;
            LogUtils.LOGI(TAG, "Device: MI Mix or MI Mix 2.");
        } else {
            int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            // An unmatched mOrientation keeps the portrait default assigned above.
            switch (mOrientation) {
                case 0:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case 1:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case 2:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case 3:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
            }
            setRequestedOrientation(screenOrientation);
            LogUtils.LOGI("屏幕方向: %d.", "" + screenOrientation * 90);
        }
        // Baseline rotation the orientation listener compares against.
        mCurrentRotation = getScreenRotation();
    }

    protected int getScreenRotation() {
        return getWindowManager().getDefaultDisplay().getRotation();
    }

    private void setUpOrientationListener() {
        // Any earlier listener is disabled first, since each retry runs checkIfMiMix again and
        // would otherwise leave two listeners restarting detection.
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        mOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Sensor events arrive continually; only a change in the display's rotation, not
                // each tilt reading, triggers a restart.
                if (mCurrentRotation == getScreenRotation()) {
                    return;
                } else {
                    mCurrentRotation = getScreenRotation();
                    LogUtils.LOGI(TAG, "Orientation changed.");
                    // Preview and SDK are released before retry rebuilds them; a check stopped
                    // through stopDetect is not restarted.
                    hidePreview();
                    doRealease();
                    if (!mIsStopDetect) {
                        retry();
                    }
                }
            }
        };

        // Without an orientation sensor the listener stays disabled, so rotation is never handled
        // on such devices.
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        } else {
            mOrientationListener.disable();
        }
    }

    /**
     * 小米mix1,mix2转屏了，跳转触发重新操作UI
     */
    protected void showRotateView() {

    }

    /**
     * 最亮
     */
    protected void setMaxBrightness() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Sets full brightness for this window only.
        layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        window.setAttributes(layoutParams);
    }

    /**
     * 保持屏幕常亮
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setFullScreen() {
        Window window = getWindow();
        if (null != window) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Display metrics can be reported in either orientation, so the rotation decides which side is
     * the width. For example 1080 x 2340 pixels at ROTATION_90 gives a screen of 2340 x 1080, and
     * the swap below then gives a preview of 1080 x 2340, so the preview stays portrait-shaped.
     */
    protected void calculateScreenSize() {
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int height = metric.heightPixels;
        int rotation = getScreenRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                mScreenWidth = Math.min(width, height);
                mScreenHeight = Math.max(width, height);
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                mScreenWidth = Math.max(width, height);
                mScreenHeight = Math.min(width, height);
                break;
        }

        if (mScreenWidth > mScreenHeight) {
            mPreviewWidth = mScreenHeight;
            mPreviewHeight = mScreenWidth;
        } else {
            mPreviewWidth = mScreenWidth;
            mPreviewHeight = mScreenHeight;
        }
    }

    /**
     * 计算预览尺寸的大小，用于确定预览View的宽高
     */
    protected void calculatePreviewSize() {
        LogUtils.LOGI(TAG, "calculatePreviewSize");
    }

    private void setupCallback() {
        // privateResetVariables nulls the callback earlier in preSet, so each setup pass looks it
        // up by transaction code again unless a subclass set one in between.
        if (null == mLiveCheckCallback) {
            setLiveCheckCallback(BASFaceHelper.getInstance().getCallback(mTranCode));
        }
    }

    /**
     * 设置活体检测的回调
     *
     * @param callback
     */
    public void setLiveCheckCallback(ILiveCheckCallback callback) {
        mLiveCheckCallback = callback;
    }

    /**
     * 初始化工作路径
     *
     * @return
     */
    protected boolean initWorkspacePath() {
        // Result files go under the disk cache path plus /cloudwalk/bas-face; the method returns
        // true whatever mkdirs does.
        mRootPath = getWorkingRootPath();
        if (mRootPath != null) {
            mLibFilesDirPath = String.format("%s/%s", mRootPath, "bas-face");
            File libFilesDir = new File(mLibFilesDirPath);
            if (!libFilesDir.exists()) {
                libFilesDir.mkdirs();
            }
        }
        return true;
    }

    /**
     * 初始化参数
     */
    protected void initParameters() {
        if (mStartupIntent != null) {
            // 设置动作个数
            mMotionCount = mStartupIntent.getIntExtra("motionCount", DEFAULT_MOTION_COUNT);
            LogUtils.LOGI(TAG, "动作个数 = " + mMotionCount + "原来值 = motionCount");
            // 设置动作权重
            mMotionWeight = mStartupIntent.getIntArrayExtra("motionWeight");
            // 权重和动作个数验证
            // 权重的合法性校验
            if (mMotionWeight != null && mMotionWeight.length > 0) {
                int validWeightCount = 0;
                for (int weight : mMotionWeight) {
                    if (weight > 0) {
                        ++validWeightCount;
                    }
                }
                // 如果有效权重个数小于动作个数，动作个数设置为4
                if (mMotionCount > validWeightCount) {
                    mMotionCount = 4;
                    mMotionWeight = new int[mMotionCount];
                }
            } else {
                // Without weights the count is forced to 4 whatever was requested, and
                // setMotionSequences1 then uses four default weights over motions 0 to 3.
                mMotionCount = 4;
            }

            // 动作个数验证
            if (mMotionCount < 1 || mMotionCount > 6) {
                mMotionCount = 4;
                mMotionWeight = new int[mMotionCount];
            }

            setMotionSequences1();

            // 设置超时时间
            mMotionTimeOut = mStartupIntent.getIntExtra("motionTimeout", DEFAULT_MOTION_TIMEOUT);
            // 设置图片保存地址
            mImagePath = String.format("%s/result/face_%s.jpg", mLibFilesDirPath, System.currentTimeMillis());
            createParentFile(mImagePath);
            //设置对齐图片地址
            mAlignImagePath = mImagePath.replace("face_", "align_");
            createParentFile(mAlignImagePath);

            // 是否录制视频
            if (mIsRecoding) {
                // 设置视频保存地址
                mRecordingDirectorPath = String.format("%s/result/", mLibFilesDirPath);
                mRecordingFilePath = String.format("%salive.mp4", mRecordingDirectorPath);
                mRecordingDuration = mStartupIntent.getIntExtra("recordDuration", DEFAULT_RECORDING_DURATION) + 30;
            }
            mIsSoundEnable = mStartupIntent.getBooleanExtra("soundEnable", true);
            mAlignCountDownEnable = mStartupIntent.getBooleanExtra("alignCountDownEnable", true);
            mTranCode = mStartupIntent.getStringExtra("tranCode");
            // One extra step covers alignment: 4 motions give totalStep 5.
            totalStep = mMotionCount + 1;
        }
    }

    /**
     * 随机动作算法
     *
     * @see WeightRandom
     */
    protected void setMotionSequences1() {
        // Draws mMotionCount distinct motions by weight without replacement: each draw builds a
        // WeightRandom over the remaining (motion, weight) pairs and removes the chosen pair. For
        // example weights {2,1,0,3,0,0} with a count of 3 leave the pairs (0,2), (1,1) and (3,3),
        // and three draws return all three motions in a weight-biased order.
        execLiveList = new CopyOnWriteArrayList<>();
        // 默认权重
        boolean isAllZero = true;  //权重是否全为0
        if (mMotionWeight != null) {
            for (int weight : mMotionWeight)
                if (weight != 0) {
                    isAllZero = false;
                    break;
                }

            // All-zero weights count as equal weights, so the all-zero int[4] built by
            // initParameters becomes {1,1,1,1}.
            if (isAllZero) {      //权重全是0时
                Arrays.fill(mMotionWeight, 1);  //全部填充成1
            }
        } else {
            // Without weights, four default weights are used, or mMotionCount of them if that is
            // larger; with a count of 5, motions 0 to 4 are eligible.
            int length = mMotionCount <= 4 ? 4 : mMotionCount;
            mMotionWeight = new int[length];
            System.arraycopy(DEFAULT_MOTION_WEIGHT, 0, mMotionWeight, 0, length);
        }
        // 所有动作和其对应的权重 [(valuekey,weight), ...]
        ArrayList<Pair<Integer, Integer>> pendingMotionList = new ArrayList<>();
        for (int i = 0; i < mMotionWeight.length; i++) {
            int pendingWeight = mMotionWeight[i];
            // 保存动作和对应的权重，pendingWeight为0时，不选出
            if (pendingWeight != 0) {
                // A motion's code equals its index in mMotionWeight because
                // DEFAULT_MOTION_SEQUENCES[i] is i, and the lookup below relies on that.
                pendingMotionList.add(new Pair<>(DEFAULT_MOTION_SEQUENCES[i], pendingWeight));
            }
        }
        // 动作个数
        this.mMotionSequences = new int[mMotionCount];
        for (int j = 0; j < mMotionCount; j++) {
            // 根据权重算法选出一个动作
            WeightRandom<Integer, Integer> weightRandom = new WeightRandom<>(pendingMotionList);
            // The drawn value serves both as a motion code and as an index into mMotionWeight to
            // rebuild the pair; android.util.Pair equality compares both members, so indexOf finds
            // the matching remaining entry.
            int indexNum = weightRandom.random();
            Pair<Integer, Integer> indexPair = new Pair<>(indexNum, mMotionWeight[indexNum]);
            int motionIndex = pendingMotionList.indexOf(indexPair);
            mMotionSequences[j] = pendingMotionList.get(motionIndex).first;
            //同时从集合中移除，避免重复
            pendingMotionList.remove(motionIndex);
        }
        StringBuilder motionNames = new StringBuilder();
        motionNames.append("[");
        for (int indexNum : mMotionSequences) {
            execLiveList.add(TransferUtils.transferActionCode(indexNum));
            motionNames.append(String.format("%s, ", MOTION_NAME[indexNum]));
        }
        // Strips the trailing ", " before closing the bracket; this needs at least one motion,
        // which the 1..6 range forced in initParameters provides.
        motionNames.delete(motionNames.length() - 2, motionNames.length());
        motionNames.append("]");
        LogUtils.LOGI(TAG, "动作序列=" + motionNames.toString());
    }

    /**
     * 随机动作算法
     *
     * @see WeightRandom
     * @deprecated 废弃，注意随机算法&动作权重参数异常
     */
    @Deprecated
    protected void setMotionSequences() {
        // Older draw: it pads the weights to six entries, counts the positive ones, caps
        // mMotionCount at that number, and picks each motion with a cumulative-range draw over the
        // remaining weights.
        execLiveList = new CopyOnWriteArrayList<>();
        // 默认权重
        int availableMotionCount;
        if (mMotionWeight == null) {
            mMotionWeight = DEFAULT_MOTION_WEIGHT;
            availableMotionCount = 4;
        } else {
            int[] pendingMotionWeight = new int[]{0, 0, 0, 0, 0, 0};
            availableMotionCount = 0;
            int count = mMotionWeight.length;
            // 把动作权重初始化，都为0，然后在下面用初始化后的数组和配置的数组比较，
            // 配置的数组数量比初始化的多，至多为初始化的数组给全部权重，
            // 配置的数组数量比初始化的少，就不够造成的无权重，为0，是要被跳过掉的
            for (int i = 0; i < 6; ++i) {
                if (i < count) {
                    pendingMotionWeight[i] = mMotionWeight[i];
                    // 可用动作，
                    // 可用：动作权重不为0，排除不给权重的无效值以及为0的，数组是已经初始化的了，没出现的数组值按照0来处理，
                    if (pendingMotionWeight[i] > 0) {
                        ++availableMotionCount;
                    }
                }
            }
            mMotionWeight = pendingMotionWeight;
        }

        // 动作个数超出范围，全部动作
        if (mMotionCount < 1 || mMotionCount > availableMotionCount) {
            mMotionCount = availableMotionCount;
        }
        // 所有动作
        ArrayList<Integer> pendingMotionsArray = new ArrayList<>();
        // 所有动作对应权重值
        ArrayList<Integer> pendingMotionWeight = new ArrayList<>();
        // 可用动作加入动作队列
        for (int i = 0; i < mMotionWeight.length; i++) {
            if (mMotionWeight[i] > 0) {
                pendingMotionsArray.add(DEFAULT_MOTION_SEQUENCES[i]);
                pendingMotionWeight.add(mMotionWeight[i]);
            }
        }
        // 动作个数
        this.mMotionSequences = new int[mMotionCount];
        // 根据权重随机出对应的动作
        for (int j = 0; j < mMotionCount; j++) {
            Integer max = 0;
            //总的权值
            int weightSum = 0;
            for (int weight : pendingMotionWeight) {
                weightSum += weight;
            }
            //产生一个0到weightSum的随机数
            int rand = (int) (Math.random() * ((weightSum) + 1));
            if (rand > weightSum) {
                rand = weightSum;
            }
            //循环动作权重队列
            for (int z = 0; z < pendingMotionWeight.size(); z++) {
                Integer min = max;
                max += pendingMotionWeight.get(z);
                //判断权重取属于哪个动作
                if (rand >= min && rand <= max) {
                    this.mMotionSequences[j] = pendingMotionsArray.get(z);
                    //同时从集合中移除，避免重复
                    pendingMotionsArray.remove(z);
                    pendingMotionWeight.remove(z);
                    break;
                }
            }
        }

        StringBuffer motionNames = new StringBuffer();
        motionNames.append("[");
        for (int indexNum : mMotionSequences) {
            execLiveList.add(TransferUtils.transferActionCode(indexNum));
            motionNames.append(String.format("%s, ", MOTION_NAME[indexNum]));
        }
        motionNames.delete(motionNames.length() - 2, motionNames.length());
        motionNames.append("]");
        LogUtils.LOGI(TAG, "动作序列=" + motionNames.toString());
    }

    /**
     * Hook where a subclass sets its content view; it runs before checkPermissions, which can
     * reach initializeView on the same pass.
     */
    protected void setRootLayout() {
    }

    /**
     * 初始化预览视图，需要在子类中setContentView之后调用
     */
    protected void initializeView() {
        // Needs a view with id bas_live_camera_preview in the subclass layout; it also captures
        // the configuration orientation that initializePreview later passes to the view.
        mCameraPreviewView = (BASPreviewView) findViewById(R.id.bas_live_camera_preview);
        orientation = getResources().getConfiguration().orientation;
        ViewGroup.LayoutParams layoutParams = mCameraPreviewView.getLayoutParams();
        layoutParams.width = mPreviewWidth;
        layoutParams.height = mPreviewHeight;
        mCameraPreviewView.setLayoutParams(layoutParams);
        setVisibility(mCameraPreviewView, View.GONE);
        setVisibility(mCameraPreviewView, View.VISIBLE);
    }

    private void privateShowRotateView() {
        // Shows the subclass's rotate prompt only on the 'mix' path and only when the display is
        // upside down.
        int tRotation = getScreenRotation();
        if (mIsMiMix1or2
                && tRotation == Surface.ROTATION_180) {
            showRotateView();
        }
    }

    /**
     * 检测权限
     */
    protected void checkPermissions() {
        // On a grant, initialize sets up the SDK, view, preview, timers and callbacks, and
        // detection starts only if the SDK started with 0. The false branch only logs, because
        // denials lead to the settings dialog rather than a false callback.
        privateCheckPermissions(new PermissionCallback() {

            @Override
            public void onCall(boolean isGranted) {
                mIsHasPermission = isGranted;
                if (isGranted) {
                    LogUtils.LOGI(TAG, getString(R.string.bas_msg_has_permission));
                    initialize();
                    if (initRet == 0) {
                        startDetectThread();
                    }
                } else {
                    LogUtils.LOGI(TAG, "checkPermissionscheckPermissions");
                }
            }

        });
    }

    @Override
    protected void onResume() {
        LogUtils.LOGI(TAG, "onResume...");
        super.onResume();
        // Coming back after detection began and a face was seen ends the check with error 1001;
        // mSuccess 2 marks that this was handled.
        if (currentStep > 0) {
            switch (mSuccess) {
                case 1:
                    mSuccess = 2;
                    LogUtils.LOGI(TAG, "onResume => finishCheck.");
                    onMotionError(1001);
                    break;
            }
        }
        // isStop was set in onStop; clearing it lets detectLivess accept results again.
        isStop = false;
        isSetResult = false;
        if (mIsHasPermission) {
            resetLive();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.LOGI(TAG, "base onPause.");
        // Once steps have started, leaving the screen stops the preview, releases the SDK and sets
        // mIsStopDetect so rotation does not restart the check.
        if (currentStep > 0) {
            stopDetect();
        }
    }

    /**
     * 初始化活体检测
     */
    private void initialize() {
        // 初始化SDK
        if (!initLiveDetect()) {
            return;
        }
        // 初始化视图
        initializeView();
        privateShowRotateView();
        initializePreview();
        initializeTimer();
        initCallBack();
    }

    /**
     * 初始化SDK，
     *
     * @return
     */
    protected boolean initLiveDetect() {
        // SDK初始化
        cloudwalkSDK = CloudwalkSDK.getInstance();
        // cwStart returns 0 on success; any other value is converted by TransferUtils into a check
        // error code.
        initRet = cloudwalkSDK.cwStart(this);
        LogUtils.LOGI(TAG, "initRet = " + initRet);
        if (initRet != 0) {
            onMotionError(TransferUtils.transferSDKInitErrorCode(initRet));
            return false;
        } else {
            LogUtils.LOGI("sdk init", "initRet = " + initRet);
            if (0 == initRet) {
                String version = cloudwalkSDK.cwGetVersionInfo();
                LogUtils.LOGI("sdk init", "version = " + version);
            }
            return true;
        }
    }

    protected void initializePreview() {
        if (mCameraPreviewView != null) {
            mCameraPreviewView.setVisibility(View.VISIBLE);
        }

        // Passes the configuration orientation captured in initializeView and the chosen camera
        // facing to the preview view.
        mCameraPreviewView.setScreenOrientation(orientation);
        mCameraPreviewView.setCaremaId(mCameraFacing);
    }

    /**
     * 初始化动作倒计时定时器
     */
    protected void initializeTimer() {
    }

    /**
     * 开启活体检测
     */
    private void startDetectThread() {
        // Prepares the SDK for a fresh run: it clears the stored best face, selects liveness
        // detection, resets the target, sets stage 1 and turns frame pushing on; NEXT_STEP turns
        // frame pushing off before the final check.
        if (initRet == 0 && cloudwalkSDK != null) {
            cloudwalkSDK.cwClearBestFace();
            //检测类型
            cloudwalkSDK.setWorkType(CloudwalkSDK.DetectType.LIVE_DETECT);
            //重置
            cloudwalkSDK.cwResetLivenessTarget();
            //检测类型标记
            cloudwalkSDK.setStageflag(1);
            cloudwalkSDK.setPushFrame(true);
        } else {
            onMotionError(TransferUtils.transferSDKInitErrorCode(initRet));
        }
        // Without this countdown there is no alignment time limit in the shown flow.
        if (mAlignCountDownEnable) {
            startAlignCountTimerRunnable(mAlignCountDuration);
        }
    }

    /**
     * 隐藏摄像头预览
     */
    private void hidePreview() {
        if (mCameraPreviewView != null) {
            mCameraPreviewView.stopCameraPreview();
        }
    }

    /**
     * 停止检测
     */
    protected void stopDetect() {
        // The flag comes first so the orientation listener will not retry; then the preview stops
        // and the SDK is released.
        mIsStopDetect = true;
        hidePreview();
        doRealease();
    }

    DetectSoundRunnable mDetectSoundRunnable;

    /**
     * 动作执行完毕的回调。
     * <p>
     * 振动提示并执行回调
     *
     * @param data
     * @param recordingFilePath
     */
    protected void onMotionCompleted(byte[] data, final String recordingFilePath) {
        // Ends a passed check with a 50 ms vibration, an audio stop and SDK release. It then hands
        // the callback a Result holding a weak reference to this activity and the align image and
        // recording paths taken from the fields. A callback returning true takes over finishing;
        // otherwise finishCheck(true) runs.
        vibrate(50);
        if (mIsSoundEnable) {
            MediaController.getInstance().stop();
        }
        doRealease();
        boolean finishedByCallback = false;
        if (mLiveCheckCallback != null) {
            finishedByCallback = mLiveCheckCallback.onCaptureSuccess(this, new Result(new WeakReference<BASFaceBaseActivity>(this),mAlignImagePath,mRecordingFilePath));
        }
        if (!finishedByCallback) {
            LogUtils.LOGI(TAG, "callback return false => finishCheck.");
            finishCheck(true);
        }
    }

    /**
     * 对齐回调
     */
    protected void onMotionAlign(FaceInfo.FaceState state, FaceInfo.FaceDistance distance) {

    }

    /**
     * 动作更新回调
     *
     * @param index
     * @param motion
     */
    protected void onMotionUpdate(int index, int motion) {
        // Default feedback on a motion change is a 50 ms vibration; subclasses override it to
        // update their UI.
        vibrate(50);
    }

    protected void onMotionUpdate(int index, int motion, String motionText) {
        LogUtils.LOGI(TAG, "onMotionUpdate with three args");
        // The three-argument form, called from updateStepLayout with the motion label, falls back
        // to the two-argument form unless overridden.
        onMotionUpdate(index, motion);
    }


    /**
     * 动作错误回调
     *
     * @param errorCode
     * @see LiveCheckError
     */
    protected void onMotionError(int errorCode) {
        // Each call sets an error result Intent, releases the camera and SDK, and deletes the
        // align image and recording. Code 1014, for an unsupported CPU, and code 1000 without a
        // startup intent finish at once, because setup never ran. All other codes go to
        // finishCheck(false) for the subclass.
        LogUtils.LOGI(TAG, "onMotionError: %s." + LiveCheckError.getErrorDesc(errorCode));
        doReleaseWithError(errorCode);
        deleteResultFiles();
        LogUtils.LOGI(TAG, "onMotionError => finishCheck.");
        if (1014 == errorCode || (1000 == errorCode && mStartupIntent == null)) {
            finish();
        } else {
            finishCheck(false);
        }
    }

    /**
     * 动作状态回调
     *
     * @param state
     * @param distance
     * @param faceRect
     */
    protected void onMotionState(FaceInfo.FaceState state, FaceInfo.FaceDistance distance, Rect faceRect) {
    }

    protected void onMotionCountDownEnd() {
        LogUtils.LOGI(TAG, " bas base onMotionCountDownEnd ...");
    }

    /**
     * 倒计时
     *
     * @param count
     */
    protected void onMotionCountDownTick(float count) {
        LogUtils.LOGI(TAG, " onMotionCount111 = " + count);
    }

    /**
     * 对齐倒计时
     *
     * @param count
     */
    protected void onAlignCountDownTick(float count) {
        LogUtils.LOGI(TAG, " onAlignCountDownTick = " + count);
    }

    /**
     * 开启或关闭摄像头预览
     *
     * @param isShowPreview
     */
    protected void showPreview(boolean isShowPreview) {
        int visibility = isShowPreview ? View.VISIBLE : View.GONE;
        setVisibility(mCameraPreviewView, visibility);
    }

    /**
     * 删除之前保存的图片
     */
    protected void deleteResultFiles() {
        // Deletes the files at the current align image and recording paths.
        String[] filesPath = new String[]{mAlignImagePath, mRecordingFilePath};
        for (String filePathName : filesPath) {
            FileUtil.delete(filePathName);
        }
    }

    /**
     * Detaches the preview callback so frames stop reaching this activity, and clears every queued
     * message and runnable on the main handler, which cancels the align, motion and prompt timers.
     * It then destroys the SDK session.
     */
    protected void releaseResource() {
        if (mCameraPreviewView != null) {
            mCameraPreviewView.setCWPreviewCallback(null);
        }
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
        }
        if (cloudwalkSDK != null) {
            cloudwalkSDK.cwDestory();
        }
    }

    /**
     * 获取工作根路径
     *
     * @return
     */
    protected String getWorkingRootPath() {
        // The root is the app's disk cache path plus /cloudwalk, created if missing.
        String pathRoot = new StringBuilder(FileUtil.getDiskCachePath(this)).append(File.separator)
                .append("cloudwalk")
                .toString();
        FileUtil.mkDir(pathRoot);
        return pathRoot;
    }

    /**
     * 检验权限
     *
     * @param callback
     */
    protected void privateCheckPermissions(PermissionCallback callback) {
        // On API 23 and later with any of the four permissions missing, it shows the settings
        // dialog when the system says a rationale is due, and otherwise requests them. Below API
        // 23, or when all are held, it calls back with true synchronously.
        mPermissionCallback = callback;
        // 在android6.0之前会默认返回true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !privateIsGranted(PERMISSIONS)) {
            if (privateShouldShowRequestPermissionRationale(PERMISSIONS)) {
                showPermissionDialog();
            } else {
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_REQUEST_CODE);
                // Forgets any earlier face-detected state while the system permission dialog is
                // up.
                mSuccess = 0;
            }
        } else {
            // 如果是Android6.0以下的机器，默认在安装时获得了所有权限，可以直接调用SDK
            mPermissionCallback.onCall(true);
        }
    }

    private void showPermissionDialog() {
        // The dialog cannot be cancelled, so the user must pick. Settings opens this app's details
        // page with OPEN_PERMISSIONS_MANUALLY, and onActivityResult checks again on return; cancel
        // ends the check with error 1002.
        if (permissionDialog == null) {
            permissionDialog = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.request_permission)).setMessage(getResources().getString(R.string.request_permission_msg))
                    .setCancelable(false).setPositiveButton(getResources().getString(R.string.request_permission_setting), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivityForResult(intent, OPEN_PERMISSIONS_MANUALLY);
                        }
                    }).setNegativeButton(getResources().getString(R.string.request_permission_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            onMotionError(1002);
                        }
                    }).create();
        }
        if (permissionDialog != null) {
            permissionDialog.show();
        }
    }

    /**
     * 是否已获得权限
     *
     * @param permissions
     * @return
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean privateIsGranted(String[] permissions) {
        // A null or empty list counts as granted; otherwise every permission must be held.
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        for (String permssion : permissions) {
            if (checkSelfPermission(permssion) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否需要向用户说明权限用途
     *
     * @param permissions
     * @return
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean privateShouldShowRequestPermissionRationale(String[] permissions) {
        // True if the system suggests a rationale for any one of the permissions.
        if (permissions != null && permissions.length != 0) {
            for (String permission : permissions) {
                if (shouldShowRequestPermissionRationale(permission)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获得请求权限执行之后的结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            boolean isGranted = false;
            int result = 0;
            for (int r : grantResults) {
                result += r;
            }
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when every
            // entry is granted. For example {0, -1, 0, 0} sums to -1 and shows the dialog. An
            // empty grantResults array, which the platform delivers when the request is
            // interrupted, is not treated as granted.
            if (grantResults.length > 0 && result == PackageManager.PERMISSION_GRANTED) {
                isGranted = true;
            }

            // Only a full grant resumes the flow; a partial or empty result shows the settings
            // dialog.
            if (mPermissionCallback != null && isGranted) {
                mPermissionCallback.onCall(isGranted);
            } else {
                showPermissionDialog();
            }
        }
    }

    /**
     * 创建记录结果的文件目录
     *
     * @param imgPath
     * @return
     */
    private boolean createParentFile(String imgPath) {
        // Creates the parent directory if missing and returns the mkdirs result. If the directory
        // exists, every plain file in it is deleted; a non-empty subdirectory stays, since
        // File.delete fails on it.
        File file = new File(imgPath);
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            return parentFile.mkdirs();
        } else {

            File[] files = parentFile.listFiles();
            if (files != null && files.length != 0) {
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            }
        }
        return true;
    }

    /**
     * Shortcut with no extra data; the base two-argument form is empty, so nothing closes unless a
     * subclass overrides it.
     */
    protected void finishCheck(boolean isSuccess) {
        finishCheck(isSuccess, null);
    }

    /**
     * 结束本次检测，由子类实现
     */
    public void finishCheck(boolean success, Bundle data) {
    }

    @Override
    public void onBackPressed() {
        // Back sets an error result with code 1001 and finishes directly, without finishCheck or
        // the ILiveCheckCallback.
        doReleaseWithError(1001);
        finish();
    }

    /**
     * 出现错误时关闭相机及其他占用资源
     */
    private void doReleaseWithError(int code) {
        doRealease();
        createErrorIntent(code);
    }

    /**
     * 释放相机及其他占用资源
     */
    private void doRealease() {
        // finish and onDestroy check mIsRelease to skip a second release; onMotionCompleted,
        // stopDetect and the orientation listener call this directly.
        releaseResource();
        mIsRelease = true;
    }

    private void vibrate(long millisecond) {
        if (mVibrator == null) {
            mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        }
        mVibrator.vibrate(millisecond);
    }

    /**
     * Toggles prompts during a check. Once a face is tracked and a motion is current, enabling
     * replays that motion's notice, and the detect runnable is posted only while isFirst is still
     * set. Before a face is tracked, it plays or stops the notice with code 4097, the same one
     * resetLive plays.
     */
    public void setSoundEnable(boolean isEnable) {
        mIsSoundEnable = isEnable;
        if (isStartDetectFace) {
            if (isEnable && currentLivessType != -1) {
                MediaController.getInstance().playNotice(this, currentLivessType, mLiveLanguage);
                if (mMainHandler != null && isFirst) {
                    isFirst = false;
                    mMainHandler.postDelayed(mDetectSoundRunnable, 100);
                }
            } else {
                MediaController.getInstance().stop();
            }
        } else {
            if (isEnable) {
                MediaController.getInstance().playNotice(this, 4097, mLiveLanguage);
            } else {
                MediaController.getInstance().stop();
            }
        }
    }

    public boolean isSoundEnable() {
        return mIsSoundEnable;
    }

    /**
     * Request code for the app settings screen opened from the permission dialog.
     */
    private static final int OPEN_PERMISSIONS_MANUALLY = 1011;

    /**
     * Message codes for MainHandler: UPDATE_STEP_PROCRESS carries the remaining seconds,
     * SET_RESULT an SDK error code and READYINFO a prepare status, while UPDATESTEPLAYOUT,
     * PLAY_GOOD and NEXT_STEP carry nothing.
     */
    static final int UPDATE_STEP_PROCRESS = 106;
    static final int UPDATESTEPLAYOUT = 124;
    static final int SET_RESULT = 122;
    static final int PLAY_GOOD = 202;
    static final int SOUND_AGAIN = 200;
    static final int FRAME_INFO = 201;
    static final int NEXT_STEP = 101;
    static final int READYINFO = 127;

    /**
     * Error results still use RESULT_OK; the caller tells failure by the bas_result_success extra,
     * which only this Intent sets, to false, together with the error code and message.
     */
    private Intent createErrorIntent(int errorCode) {
        mResultIntent = new Intent();
        mResultIntent.putExtra("bas_result_success", false);
        mResultIntent.putExtra("bas_result_error_code", errorCode);
        mResultIntent.putExtra("bas_result_error_message", LiveCheckError.getErrorMessage(errorCode));
        setResult(RESULT_OK, mResultIntent);
        return mResultIntent;
    }

    /**
     * The success result carries the recording path and the align image path, and is also kept in
     * mResultIntent.
     */
    private Intent createSuccessIntent(byte[] data, String recordingFilePath, String alignImagePath) {
        mResultIntent = new Intent();
        mResultIntent.putExtra("result_video_data", recordingFilePath);
        mResultIntent.putExtra("result_image_path", alignImagePath);
        setResult(RESULT_OK, mResultIntent);
        return mResultIntent;
    }


    public void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public void finish() {
        // 停止相机预览
        showPreview(false);
        // Hides the preview, releases once, stops the rotation listener and removes this check's
        // callback registration by mTranCode before the activity goes.
        if (!mIsRelease) {
            doRealease();
        }
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        BASFaceHelper.getInstance().removeCallback(mTranCode);
        super.finish();
    }

    /**
     * 切换摄像头
     */
    protected void changeCameraFacing() {
        // Flips the facing between 1 and 0. stopDetect sets mIsStopDetect and retry's reset clears
        // it again, so detection restarts with the new facing, which setupCameraFacing keeps
        // because it is no longer -1.
        mCameraFacing = mCameraFacing == 1 ? 0 : 1;
        stopDetect();
        retry();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the settings screen: the old dialog is closed and the permissions are checked
        // again, which either continues the check or shows the dialog once more.
        if (requestCode == OPEN_PERMISSIONS_MANUALLY) {
            if (permissionDialog != null) {
                permissionDialog.dismiss();
            }
            checkPermissions();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    private void initCallBack() {
        // Registers this activity for the SDK's face-info and liveness callbacks, and as the
        // preview view's frame callback and delegate; releaseResource detaches only the frame
        // callback.
        if (null == mLiveCheckCallback) {
            setLiveCheckCallback(BASFaceHelper.getInstance().getCallback(mTranCode));
        }
        if (cloudwalkSDK != null) {
            //设置获取人脸detect结果回调接口
            cloudwalkSDK.cwFaceInfoCallback(this);
            //监听回调接口
            cloudwalkSDK.cwLivessInfoCallback(this);
        }
        if (mCameraPreviewView != null) {
            mCameraPreviewView.setCWPreviewCallback(this);
            mCameraPreviewView.setDelegate(this);
        }

    }

    private void getBestFace() {
        // Copies the SDK's best and next face images and info into static Builder fields, which
        // outlive this activity; resetLive clears only the two best-face images.
        Builder.clipedBestFaceData = cloudwalkSDK.cwGetClipedBestFace();
        Builder.bestFaceData = cloudwalkSDK.cwGetOriBestFace();
        Builder.nextFaceData = cloudwalkSDK.cwGetNextFace();
        Builder.bestInfo = cloudwalkSDK.cwGetBestInfo();
        Builder.nextInfo = cloudwalkSDK.cwGetNextInfo();
    }

    private void clearBestFace() {
        cloudwalkSDK.cwClearBestFace();
    }

    /**
     * Set true by doNextStep when the last motion passes and then overwritten by the final
     * verification; while true, onActionNotStandard ignores reports. resetLive clears it.
     */
    boolean isLivePass;

    private void doFrontFaceLivess() {
        if (cloudwalkSDK != null) {
            // A return of 0 from cwVerifyBestImg counts as a pass. With antiHackMethod 1, a pass
            // sets the success result, writes the best face bytes to the align image path and
            // calls onMotionCompleted, while a failure becomes error code 75003902 passed through
            // TransferUtils.
            if (cloudwalkSDK.cwVerifyBestImg() == 0) {
                LogUtils.LOGI(TAG, "活体分 = " + cloudwalkSDK.getLivenessConfidence());
                isLivePass = true;
            } else {
                isLivePass = false;
            }
        } else {
            isLivePass = false;
        }
        if (Builder.antiHackMethod == 1) {
            if (isLivePass) {
                LogUtils.LOGI(TAG, "Call LiveCheckCallback.");
                createSuccessIntent(Builder.bestFaceData, mRecordingFilePath, mAlignImagePath);
                if (null != Builder.bestFaceData) {
                    FileUtil.writeByteArrayToFile(Builder.bestFaceData, mAlignImagePath);
                }
                onMotionCompleted(Builder.bestFaceData, mRecordingFilePath);
            } else {
                onMotionError(TransferUtils.transferErrorCode(75003902));
            }
        } else {
            mMainHandler.obtainMessage(SET_RESULT, 618).sendToTarget();
        }
    }

    public boolean isDetectAttack(int errorCode) {
        // True for codes 700 to 704 and for 75003901.
        return errorCode == 700 || errorCode == 701 || errorCode == 702 || errorCode == 703 || errorCode == 704 || errorCode == 75003901;
    }

    /**
     * Created on the main thread in onCreate, so its messages and posted timers run there, and SDK
     * callbacks use it to move work off their own thread. It holds the activity weakly and drops
     * messages once the activity is gone.
     */
    private static class MainHandler extends Handler {

        private final WeakReference<BASFaceBaseActivity> mActivity;

        public MainHandler(BASFaceBaseActivity activity) {
            mActivity = new WeakReference<BASFaceBaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BASFaceBaseActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case SET_RESULT:
                        Integer code = (Integer) msg.obj;
                        LogUtils.LOGI(TAG, "errorCode = " + code);
                        activity.onMotionError(TransferUtils.transferErrorCode(code));
                        break;
                    case UPDATE_STEP_PROCRESS:
                        Integer count = (Integer) msg.obj;
                        activity.updateCount(count);
                        break;
                    case UPDATESTEPLAYOUT:
                        if (activity.execLiveList != null
                                && activity.execLiveList.size() > 0) {
                            // Index currentStep - 1: step 1 shows the first motion, step 2 the
                            // second, and so on.
                            activity.updateStepLayout(activity.execLiveList.get(activity.currentStep - 1));
                        }
                        break;
                    case PLAY_GOOD:
                        // After the first step, which is alignment, no "good" sound plays and
                        // NEXT_STEP follows at once; with sound on, later steps play it and wait 1
                        // s before NEXT_STEP.
                        if (activity.mIsSoundEnable) {  //第一步不播放提示音
                            if (activity.currentStep != 1) {
                                MediaController.getInstance().playGood(activity, activity.mLiveLanguage);
                                sendEmptyMessageDelayed(NEXT_STEP, 1000);
                            } else {
                                sendEmptyMessage(NEXT_STEP);
                            }
                        } else {
                            sendEmptyMessage(NEXT_STEP);
                        }
                        break;
                    case NEXT_STEP:
                        // At totalStep frame pushing stops, the best faces are collected and
                        // verified; otherwise the motion at index currentStep - 1 starts. With 4
                        // motions, steps 1 to 4 start motions 0 to 3 and step 5 verifies.
                        if (activity.totalStep == activity.currentStep) {
                            if (activity.cloudwalkSDK != null) {
                                activity.cloudwalkSDK.setPushFrame(false);
                            }
                            activity.getBestFace();
                            if (Builder.antiHackMethod == 1) {
                                activity.doFrontFaceLivess();
                            }
                        } else {
                            activity.startLivessDetect(activity.execLiveList.get(activity.currentStep - 1));
                        }
                        break;
                    case READYINFO:
                        Integer info = (Integer) msg.obj;
                        activity.showReadyInfo(info);
                        break;
                    case DETECT_READY:
                        // Drops duplicate queued checks, then continues only once a face is
                        // tracked and motions exist; otherwise it polls again every 400 ms.
                        removeMessages(DETECT_READY);
                        if (activity.isStartDetectFace && activity.mMotionCount > 0) {
                            activity.doNextStep();
                        } else {
                            sendEmptyMessageDelayed(DETECT_READY, 400);
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }

    static class AlignCountRunnable implements Runnable {
        /**
         * Alignment countdown: each run reports the remaining seconds, decrements its own count
         * and the activity's mAlignCountDuration, and reposts after 1 s. Since mAlignCountDuration
         * is not reset between passes, a retry starts from what was left, for example 30 - 12 = 18
         * after twelve ticks. Below zero it ends the check with error 1016; setFlag(false) stops
         * the chain at the next run.
         */
        int djsCount;
        private final int oriCount;
        boolean flag = true;
        private final WeakReference<BASFaceBaseActivity> mActivity;

        public AlignCountRunnable(int count, BASFaceBaseActivity activity) {
            this.djsCount = count;
            this.oriCount = count;
            mActivity = new WeakReference<BASFaceBaseActivity>(activity);
        }

        public boolean isFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        @Override
        public void run() {
            BASFaceBaseActivity act = mActivity.get();
            if (flag && act != null) {
                if (djsCount >= 0) {
                    act.onAlignCountDownTick(djsCount);
                }
                djsCount--;
                act.mAlignCountDuration--;
                LogUtils.LOGI(TAG, " djsCount = " + djsCount);
                if (djsCount >= 0) {
                    // Reposts whatever runnable the activity field holds, which is this one unless
                    // a newer countdown replaced it.
                    act.mMainHandler.postDelayed(act.mAlignCountRunnable, 1000);
                } else {
                    act.onMotionError(1016);
                }
            }
        }
    }

    /**
     * 动作计时器
     */
    static class TimerRunnable implements Runnable {
        /**
         * Per-motion countdown: with timeout 10 it sends UPDATE_STEP_PROCRESS for 10, 9, ... 0 one
         * second apart. In the run that sends 0 the count falls to -1, so SDK liveness stops,
         * onMotionCountDownEnd runs and SET_RESULT 703 ends the check about 10 s after start.
         * detectLivess stops it early through setFlag(false).
         */
        int djsCount;
        boolean flag = true;
        private final int oriCount;
        private final WeakReference<BASFaceBaseActivity> mActivity;

        public TimerRunnable(int count, BASFaceBaseActivity activity) {
            this.djsCount = count;
            this.oriCount = count;
            mActivity = new WeakReference<BASFaceBaseActivity>(activity);
        }

        public boolean isFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        @Override
        public void run() {
            BASFaceBaseActivity act = mActivity.get();
            if (flag && act != null) {
                act.mMainHandler.obtainMessage(UPDATE_STEP_PROCRESS, djsCount).sendToTarget();
                djsCount--;
                if (djsCount >= 0) {
                    act.mMainHandler.postDelayed(act.mFaceTimerRunnable, 1000);
                } else {
                    if (act.cloudwalkSDK != null) {
                        act.cloudwalkSDK.cwStopLivess();
                    }
                    act.onMotionCountDownEnd();
                    act.mMainHandler.obtainMessage(SET_RESULT, 703).sendToTarget();
                }
            }
        }
    }

    /**
     * True between onStop and onResume; detectLivess ignores results while it is set.
     */
    boolean isStop;

    boolean isSetResult = false;

    SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");

    /**
     * Written by detectFaceInfo on the SDK thread and read on the main thread, hence volatile;
     * true while a face was present at the last throttled report.
     */
    volatile boolean isStartDetectFace;
    /**
     * 动作倒计时时间
     */
    private TimerRunnable mFaceTimerRunnable;
    private AlignCountRunnable mAlignCountRunnable;

    /**
     * The field is replaced before posting because each tick reposts whatever the field holds; a
     * delay of 0 runs the first tick on the next loop pass.
     */
    private void startTimerRunnable(int timeout) {
        mFaceTimerRunnable = new TimerRunnable(timeout, this);
        mMainHandler.postDelayed(mFaceTimerRunnable, 0);
    }

    private void startAlignCountTimerRunnable(int timeout) {
        mAlignCountRunnable = new AlignCountRunnable(timeout, this);
        mMainHandler.postDelayed(mAlignCountRunnable, 0);
    }


    /**
     * 结束统计时间
     */
    void stopAlignCountTimerRunnable() {
        // Only clears the flag; an already queued run then does nothing and does not repost.
        if (mAlignCountRunnable != null) {
            LogUtils.LOGI(TAG, " stopAlignCountTime ...");
            mAlignCountRunnable.setFlag(false);
        }
    }

    /**
     * 结束动作的时间
     */
    void stopTimerRunnable() {
        if (mFaceTimerRunnable != null) {
            mFaceTimerRunnable.setFlag(false);
        }
    }

    /**
     * 停止动作检测的启动任务
     */
    void stopDetectSoundRunable() {
        if (mDetectSoundRunnable != null) {
            mDetectSoundRunnable.setFlag(false);
        }
    }

    /**
     * 提示音后启动动作计时和动作检测
     */
    public static class DetectSoundRunnable implements Runnable {
        private boolean flag = true;
        private final WeakReference<BASFaceBaseActivity> mActivity;

        public DetectSoundRunnable(BASFaceBaseActivity activity) {
            mActivity = new WeakReference<BASFaceBaseActivity>(activity);
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        @Override
        public void run() {
            // Runs 100 ms after a motion's notice: it starts the motion countdown with
            // mMotionTimeOut and asks the SDK to detect currentLivessType.
            if (flag) {
                BASFaceBaseActivity baseActivity = mActivity.get();
                baseActivity.startTimerRunnable(baseActivity.mMotionTimeOut);  //重新启动定时器
                if (baseActivity.cloudwalkSDK != null) {
                    baseActivity.cloudwalkSDK.cwStartLivess(baseActivity.currentLivessType);
                }

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtils.LOGI(TAG, "现在是竖屏");
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtils.LOGI(TAG, "现在是横屏");
        }
    }

    /**
     * 应用是否处于前台
     *
     * @return
     */
    public boolean isAppOnForeground() {
        // Foreground means a running process named after this package with IMPORTANCE_FOREGROUND;
        // a null process list counts as background.
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Configuration orientation captured in initializeView and passed on by initializePreview.
     */
    protected int orientation;   //当前屏幕状态的标记

    /**
     * Time of the last throttled face report in detectFaceInfo.
     */
    private long lastTime = 0;


    @Override
    public void onCWPreviewFrame(byte[] data, int w, int h, int format, int cameraFacing, int orientation) {
        if (cloudwalkSDK != null) {
            // Each frame is forwarded with the view's own size, format, facing and orientation;
            // the orientation parameter shadows the field of the same name.
            cloudwalkSDK.cwPushFrame(data, w, h, format, cameraFacing, orientation);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases only if nothing else has, then stops the rotation listener.
        if (!mIsRelease) {
            doRealease();
        }
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
    }

    @Override
    protected void onStop() {
        LogUtils.LOGI(TAG, "onStop...");
        super.onStop();
        // Stops the camera and timers, with motion timers only once steps began. It forgets the
        // dialog so it is rebuilt later, sets isStop so late SDK results are ignored, clears the
        // handler queue and silences audio.
        if (mCameraPreviewView != null) {
            mCameraPreviewView.cwStopCamera();
        }
        if (mAlignCountDownEnable) {
            stopAlignCountTimerRunnable();
        }
        if (currentStep > 0) {
            stopTimerRunnable();
            stopDetectSoundRunable();
        }
        if (permissionDialog != null) {
            permissionDialog = null;
        }
        isStop = true;
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
        }
        MediaController.getInstance().stop();
    }

    /**
     * -1 until the first motion starts, then the current motion's action code, read by
     * DetectSoundRunnable and setSoundEnable.
     */
    private int currentLivessType = -1;

    /**
     * Static, so shared across instances; startLivessDetect sets it and clears it again around its
     * own post.
     */
    private static boolean isFirst = true;

    //播放动作提示音，并延迟启动动作检测
    private void startLivessDetect(int execLive) {
        // Plays the motion's notice when sound is on, then posts DetectSoundRunnable 100 ms later
        // to start the timer and SDK detection.
        this.currentLivessType = execLive;
        isFirst = true;
        if (mIsSoundEnable && currentLivessType != -1) {
            MediaController.getInstance().playNotice(this, currentLivessType, mLiveLanguage);
        }
        if (mMainHandler != null && isFirst) {
            isFirst = false;
            mMainHandler.postDelayed(mDetectSoundRunnable, 100);
        }

    }

    private void updateStepLayout(int execLive) {
        //界面更新当前完成步骤
        String actionText = "";
        // Maps the action code to its label text; a code with no case gives empty text, which is
        // still passed to onMotionUpdate.
        switch (execLive) {
            case 0:  // 眨眼
                actionText = getResources().getString(R.string.cloudwalk_motion_text_eye);
                break;
            case 1:  // 张嘴
                actionText = getResources().getString(R.string.cloudwalk_motion_text_mouth);
                break;
            case 2:  // 左转
                actionText = getResources().getString(R.string.cloudwalk_motion_text_headleft);
                break;
            case 3:  // 右转
                actionText = getResources().getString(R.string.cloudwalk_motion_text_headright);
                break;
            case 5:  //点头
                actionText = getResources().getString(R.string.cloudwalk_motion_text_nod);
                break;
            case 6:  //摇头
                actionText = getResources().getString(R.string.cloudwalk_motion_text_shake);
                break;
            default:
                break;
        }
        onMotionUpdate(currentStep, execLive, actionText);

    }

    private void updateCount(int count) {
        // Negative counts are not forwarded to the subclass.
        if (count >= 0) {
            onMotionCountDownTick(count);
        }
    }

    /**
     * 人脸检测信息回调
     * 主要用于对齐界面的实时处理
     * 注意：回调不是在主线程
     */
    @Override
    public void detectFaceInfo(FaceInfo[] faceInfo, int imageStatus) {
        // Reports are throttled to one per second: a change within 1000 ms of the last report only
        // sets mSuccess, so a face found 400 ms after a MISSED report leaves isStartDetectFace
        // false until the next report. onMotionState runs on this SDK thread, onMotionAlign on the
        // UI thread, and faceInfo[0] is read only when imageStatus is positive.
        long currentTime = System.currentTimeMillis();
        LogUtils.setLogI(true);
        if (imageStatus > 0) {
            LogUtils.LOGI(TAG, "faceInfo = " + faceInfo[0].toString());
            mSuccess = 1;
            if (currentTime - lastTime > 1000) {
                onMotionState(FaceInfo.FaceState.NORMAL, null, null);
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onMotionAlign(FaceInfo.FaceState.NORMAL, FaceInfo.FaceDistance.NORMAL);
                    }
                });
                lastTime = currentTime;
                isStartDetectFace = true;
            }
        } else {//人脸未检测到
            if (currentTime - lastTime > 1000) {
                onMotionState(FaceInfo.FaceState.MISSED, null, null);
                this.runOnUiThread(new Runnable() {
                    public void run() {
                        onMotionAlign(FaceInfo.FaceState.MISSED, FaceInfo.FaceDistance.UNKNOWN);
                    }
                });
                lastTime = currentTime;
                isStartDetectFace = false;
            }
        }
    }

    @Override
    public void detectLivess(int livessType, byte[] bestImg) {

        // Any liveness result first stops SDK liveness and the motion countdown. Only codes 600 to
        // 605, and only while not stopped, count as a pass: the step advances under the class lock
        // and doNextStep schedules the next motion or the final check.
        if (cloudwalkSDK != null) {
            cloudwalkSDK.cwStopLivess();
        }
        stopTimerRunnable();
        if (!isSetResult && !isStop) {
            switch (livessType) {
                //活体检测成功状态
                case 600:
                case 601:
                case 602:
                case 603:
                case 604:
                case 605:
                    synchronized (BASFaceBaseActivity.class) {
                        currentStep++;
                    }
                    doNextStep();
                    break;
            }
        }
    }

    @Override
    public void onActionNotStandard(int notStandardType) {
        // Ignored during alignment, at step 0, and after the last motion passed; otherwise
        // liveness stops and the SDK's code goes through SET_RESULT into onMotionError.
        if (currentStep != 0 && !isLivePass) {
            if (cloudwalkSDK != null) {
                cloudwalkSDK.cwStopLivess();
            }
            mMainHandler.obtainMessage(SET_RESULT, notStandardType).sendToTarget();
        }
    }

    long mLastPrepareInfoTime = 0;

    /**
     * 准备阶段的提示信息，每秒至多处理一次
     *
     * @param status
     */
    @Override
    public void detectInfo(int status) {
        // At most one READYINFO per second; statuses arriving within 1000 ms of the last one are
        // dropped.
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - mLastPrepareInfoTime > 1000) {
            mLastPrepareInfoTime = currentTimeMillis;
            mMainHandler.obtainMessage(READYINFO, status).sendToTarget();
        }
    }

    /**
     * 显示准备提示
     */
    private void showReadyInfo(int status) {
        if (status != 0 || mLastPrepareInfoTime != 0) {
            onMotionAlignError(status);
        }
    }

    @Override
    public void detectReady() {
        // Alignment finished: the step advances under the class lock, reaching 1 after a reset,
        // and SDK liveness stops. With a face already tracked the motions start; otherwise
        // DETECT_READY checks again after 2 s and then every 400 ms.
        synchronized (BASFaceBaseActivity.class) {
            currentStep++;
        }
        if (cloudwalkSDK != null) {
            cloudwalkSDK.cwStopLivess();
        }
        if (isStartDetectFace) {  //已检测到人脸则进入下一步，否则延迟重试
            doNextStep();
        } else {
            mMainHandler.sendEmptyMessageDelayed(DETECT_READY, 2000);
        }
    }

    /**
     * Must stay distinct from the other message codes handled by MainHandler.
     */
    static final int DETECT_READY = 0x7e;


    @Override
    public void detectFinished() {

    }

    private void doNextStep() {
        // Step 1 stops the align countdown and shows the first motion after 250 ms. The last step
        // only sets isLivePass, with no layout update, and other steps show the next motion after
        // 500 ms. PLAY_GOOD then follows after 250 ms and leads to NEXT_STEP.
        if (currentStep == 1 && mAlignCountDownEnable) {
            stopAlignCountTimerRunnable();
        }
        MediaController.getInstance().stop();
        if (currentStep == 1) {    //对齐完成，更新界面
            mMainHandler.sendEmptyMessageDelayed(UPDATESTEPLAYOUT, 250);
        } else if (totalStep == currentStep) {  //最后一步动作完成
            isLivePass = true;
        } else {   //动作切换
            mMainHandler.sendEmptyMessageDelayed(UPDATESTEPLAYOUT, 500);
        }
        //播报好的声音则马上播放
        mMainHandler.sendEmptyMessageDelayed(PLAY_GOOD, 250);
    }

    private void resetLive() {
        // Starts a check from scratch: it drops queued messages and timers, clears the static
        // best-face images and isLivePass, and plays the notice with code 4097 when sound is on.
        // It then resets step 0 under the class lock, re-arms the SDK through startDetectThread,
        // and starts the camera, restarting the preview if it was already running.
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
        }
        Builder.bestFaceData = null;
        Builder.clipedBestFaceData = null;
        isLivePass = false;
        if (mIsSoundEnable) {
            MediaController.getInstance().playNotice(this, 4097, mLiveLanguage);
        }

        isSetResult = false;
        synchronized (BASFaceBaseActivity.class) {
            currentStep = 0;
        }
        isStartDetectFace = false;
        startDetectThread();
        if (mCameraPreviewView != null) {
            mCameraPreviewView.cwStartCamera();
            if (mCameraPreviewView.getPreviewing()) {
                mCameraPreviewView.stopCameraPreview();
                mCameraPreviewView.showCameraPreview();
            }
        }
    }

    /**
     * @param info
     */
    protected void onMotionAlignError(int info) {
        LogUtils.LOGI(TAG, " bas onMotionAlignError ..." + info);
    }

    /**
     * 打开摄像头失败
     */
    @Override
    public void onOpenCameraError() {
        // A camera open failure ends the check with error 1013.
        onMotionError(1013);
    }
}
