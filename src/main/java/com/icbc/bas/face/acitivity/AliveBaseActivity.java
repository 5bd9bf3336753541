/*
 * Runs a camera-based liveness check driven by a sequence of randomly drawn head and face motions.
 * Launch extras set the motion count and weights, timeouts, recording, sound and language. Once
 * runtime permissions are granted, cloudwalkSDK and the camera preview start. Preview frames go
 * into the SDK, whose face-info and liveness callbacks land here and become MainHandler messages.
 * Those messages advance currentStep through execLiveList, run a per-motion countdown through
 * TimerRunnable and play voice prompts. When currentStep equals totalStep the best face is fetched
 * and verified, and a success or error result Intent is set before the subclass hooks finishCheck
 * or onMotionError run. Subclasses supply the layout and the UI hooks.
 */
package com.icbc.bas.face.acitivity;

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
import android.hardware.Camera;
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
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cloudwalk.CloudwalkSDK;
import cn.cloudwalk.callback.FaceInfoCallback;
import cn.cloudwalk.callback.LivessCallBack;
import cn.cloudwalk.callback.PermissionCallback;
import cn.cloudwalk.libface.camera.Delegate;
import cn.cloudwalk.libface.define.Builder;
import cn.cloudwalk.utils.DeviceUtils;
import cn.cloudwalk.utils.DisplayUtil;
import cn.cloudwalk.utils.FileUtil;
import cn.cloudwalk.utils.LogUtils;
import cn.cloudwalk.utils.SystemUtil;

import com.icbc.bas.face.R;
import com.icbc.bas.face.defines.ILiveCheckCallback;
import com.icbc.bas.face.defines.LiveCheckError;
import com.icbc.bas.face.utils.BASFaceHelper;
import com.icbc.bas.face.utils.I18NUtils;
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
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 业务逻辑基类，通过startup传递参数启动，将结果回调给Client
 */
public class AliveBaseActivity extends Activity implements LivessCallBack, FaceInfoCallback, BASPreviewView.CWPreviewCallback, Delegate {

    /**
     * What codes for MainHandler messages. handleMessage switches on them, so each must stay
     * distinct.
     */
    private static final int NEXT_STEP = 101;
    private static final int UPDATE_STEP_PROCRESS = 106;
    private static final int SET_RESULT = 122;
    private static final int DETECT_READY = 126;
    private static final int READYINFO = 127;
    /**
     * Request code for the app-settings screen opened from the permission dialog. onActivityResult
     * matches it to re-run the permission check.
     */
    private static final int OPEN_PERMISSIONS_MANUALLY = 1011;
    private static final int UPDATESTEPLAYOUT = 124;
    private static final int SOUND_AGAIN = 200;
    private static final int PLAY_GOOD = 202;
    private static final int FRAME_INFO = 201;
    public static final int DEFAULT_MOTION_TIMEOUT = 10; // 默认动作超时时间,单位:秒
    public static final int DEFAULT_ALIGN_TIMEOUT = 30;  // 默认对齐超时时间,单位:秒
    /**
     * Used when the motionCount extra is missing or outside 1..6, or when it exceeds the number of
     * positive weights supplied.
     */
    public static final int DEFAULT_MOTION_COUNT = 4;
    protected final boolean mDebugMode = false;
    /**
     * In seconds. initParameters adds 30 to whatever duration it reads from the extras.
     */
    protected static final int DEFAULT_RECORDING_DURATION = 10;
    protected static final boolean DEFAULT_RECORDING_SWITCH = true;
    /**
     * Maps a weight position to a motion number. Each value equals its index, which
     * setMotionSequences1 relies on when it reads mMotionWeight[drawnMotion].
     */
    protected static final int[] DEFAULT_MOTION_SEQUENCES = new int[]{    // 默认动作序列
            0, 1, 2, 3, 4, 5
    };
    /**
     * Equal weights, so every default motion is equally likely to be drawn.
     */
    protected static final int[] DEFAULT_MOTION_WEIGHT = new int[]{      // 默认动作权重
            1, 1, 1, 1, 1, 1
    };
    /**
     * Log labels indexed by motion number 0..5: blink, open mouth, turn left, turn right, nod,
     * shake.
     */
    protected static final String[] MOTION_NAME = new String[]{
            "眨眼", "张嘴", "左转", "右转", "点头", "摇头"
    };
    /**
     * Returned by getVersion and logged in onCreate.
     */
    protected static final String VERSION = "6.0.0.8-bas20201201";
    private final String TAG = LogUtils.makeLogTag("AliveBaseActivity");
    /**
     * privateIsGranted needs every one of these to be granted before detection starts without
     * asking.
     */
    private final String[] PERMISSIONS = {
            android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.VIBRATE
    };
    /**
     * Matched in onRequestPermissionsResult to pick out this activity's own permission request.
     */
    private final int PERMISSION_REQUEST_CODE = 0x88;
    /**
     * Static, so it is shared by every instance. It gates the posting of mDetectSoundRunnable in
     * setSoundEnable and startLivessDetect.
     */
    private static boolean isFirst = true;
    /**
     * 输入(启动)参数列表
     */
    protected boolean mIsRecoding;
    protected int mMotionCount;
    protected int[] mMotionWeight;
    private int[] mMotionSequences;
    protected int mMotionTimeOut;    // 动作超时,单位:s
    protected int mRecordingDuration;  // 视频时长,单位:s
    protected String mRecordingDirectorPath;
    protected String mImagePath;
    /**
     * 交易码, 用于获取检测结果回调
     */
    protected String mTranCode;
    /**
     * 根据 mTranCode 从 BASFaceHelper 获取
     */
    protected ILiveCheckCallback mLiveCheckCallback;
    protected Intent mResultIntent;       // 返回的结果值(Intent)
    protected int mCurrentMotion = -1;         // 当前活体动作
    protected int mScreenWidth = 0;       // 屏幕宽度
    protected int mScreenHeight = 0;      // 屏幕高度
    protected int mPreviewWidth = 0;      // 预览宽度
    protected int mPreviewHeight = 0;     // 预览高度
    /**
     * Value 0..3 from the "orientation" extra. checkIfMiMix maps it to a requested screen
     * orientation.
     */
    protected int mOrientation = 0;
    protected boolean mIsSoundEnable;
    /**
     * Stays -1 until setupCameraFacing reads the extra or applies the front-camera default.
     */
    protected int mCameraFacing = -1;
    protected int orientation;
    /**
     * detectFaceInfo sets it to 1 once a face is seen. onResume moves 1 to 2 so that the 1001
     * error is raised only once.
     */
    protected int mSuccess = 0;              // 是否成功,0:初始状态, 1: 下一步, 2:结束(释放资源，抛出结果)
    /**
     * Set true by doRealease so that finish and onDestroy release resources only once.
     * privateResetVariables clears it for a retry.
     */
    protected boolean mIsRelease = false;
    protected boolean mAlignCountDownEnable = true;
    protected int mLiveLanguage;
    /**
     * True only when checkIfMiMix took the sensor-portrait branch. Only then does the rotation
     * listener run and the 180-degree rotate hint show.
     */
    protected boolean mIsMiMix1or2 = false;
    protected PermissionCallback mPermissionCallback;
    /**
     * Set by stopDetect so the orientation listener does not call retry. privateResetVariables
     * clears it again.
     */
    protected boolean mIsStopDetect = false;
    /**
     * Set by the permission callback. onResume restarts detection only when it is true.
     */
    protected boolean mIsHasPermission = false;
    protected String mRootPath;
    /**
     * Captured from getIntent at the start of onCreate. changeCameraFacing writes into it so a
     * later retry reads the new facing.
     */
    private Intent mStartupIntent;        // 启动参数
    protected String mLibFilesDirPath;          // Lib cache目录
    /**
     * 按权重随机抽取的活体动作序列
     */
    public List<Integer> execLiveList;
    /**
     * resetLive sets it to 0. detectReady moves it to 1, and each recognised motion result adds
     * one. Every change is made under the class lock.
     */
    protected int currentStep;
    protected String mAlignImagePath;
    private byte[] mAlignImageData;
    protected Vibrator mVibrator;
    private MainHandler mMainHandler;
    /**
     * The action code now being detected. DetectSoundRunnable passes it to cwStartLivess once the
     * prompt has been scheduled.
     */
    private int currentLivessType;
    /**
     * Compared with currentStep in doNextStep and NEXT_STEP: equality means the last motion is
     * done and the best face is checked.
     */
    protected int totalStep;
    public CloudwalkSDK cloudwalkSDK;
    protected int mCurrentRotation;
    /**
     * Set true on the last step and by best-image verification. onActionNotStandard ignores errors
     * once it is true.
     */
    boolean isLivePass;
    /**
     * Return code of cwStart. 0 means the SDK started; any other value is turned into an error
     * code through TransferUtils.
     */
    public int initRet;
    /**
     * Volatile because SDK face callbacks write it while main-thread code reads it. It records
     * whether the last throttled face report found a face.
     */
    volatile boolean isStartDetectFace;
    /**
     * 布局
     */
    private LinearLayout mContainer;
    private OrientationEventListener mOrientationListener;
    protected View mActionLayout;
    protected TextView mTitle;
    protected ImageView mLeftBtn;
    DetectSoundRunnable mDetectSoundRunnable;
    /**
     * Set in onStop and cleared in onResume. While it is true, detectLivess drops motion results.
     */
    boolean isStop;
    /**
     * 预览View
     */
    protected BASPreviewView mCwDetectPreview;
    private TimerRunnable mFaceTimerRunnable;
    /**
     * detectLivess ignores results while it is true. resetLive and onResume clear it.
     */
    boolean isSetResult = false;
    /**
     * Throttles detectInfo to one READYINFO message per second, more than 1000 ms apart.
     */
    long mLastPrepareInfoTime = 0;
    /**
     * Names a working folder after the current second, so launches in the same second share a
     * folder.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");

    /**
     * Static so the version can be logged without an instance.
     */
    public static final String getVersion() {
        return VERSION;
    }

    /**
     * Order matters: the startup intent is read before super.onCreate so the recording flag can
     * decide FLAG_SECURE. The handler and sound runnable exist before privateInit, whose failure
     * path may release resources.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setupStartupIntent();
        this.mIsRecoding = this.mStartupIntent.getBooleanExtra("isRecording", DEFAULT_RECORDING_SWITCH);
        super.onCreate(savedInstanceState);
        // When not recording, FLAG_SECURE keeps the window out of screenshots and screen captures.
        if (!this.mIsRecoding) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        Log.i("BASFace Version: %s.", getVersion());
        // Root container: the action bar sits on top and the subclass layout is added below it by
        // the overridden setContentView.
        mContainer = new LinearLayout(this);
        mContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContainer.setOrientation(LinearLayout.VERTICAL);

        mActionLayout = getLayoutInflater().inflate(R.layout.cloudwalk_actionbar_layout, null);
        mTitle = mActionLayout.findViewById(R.id.actionbar_title);
        mLeftBtn = mActionLayout.findViewById(R.id.actionbar_left_btn);
        mTitle.setOnClickListener(listener);
        mLeftBtn.setOnClickListener(listener);
        // The action bar is fixed at 45 dp high and spans the full width.
        mContainer.addView(mActionLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 45)));

        this.mMainHandler = new MainHandler(this);
        mDetectSoundRunnable = new DetectSoundRunnable(this);
        // preSet runs only when init succeeded. On failure privateInit has already reported
        // through onMotionError.
        if (this.privateInit()) {
            this.preSet();
        }
    }

    /**
     * Order matters: state is cleared before the extras are read again. The workspace path comes
     * before initParameters because the image paths are built from mLibFilesDirPath. The callback
     * lookup needs mTranCode from initParameters. The permission check runs last because a grant
     * starts the SDK.
     */
    private void preSet() {
        this.privateResetVariables();
        this.setMaxBrightness();
        this.setFullScreen();
        this.initWorkspacePath();
        this.initParameters();
        this.setRootLayout();
        this.setupCallback();
        this.calculatePreviewSize();
        this.checkPermissions();
    }

    /**
     * Actionbar 左按钮点击事件
     *
     * @param v 左按钮
     */
    public void onLeftClick(View v) {
        finish();
    }

    /**
     * Actionbar 标题点击事件
     *
     * @param v 标题
     */
    public void onClickTitle(View v) {

    }

    public void onRightClick(View v) {

    }

    /**
     * Routes clicks from both action-bar views by view id to the overridable click hooks.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.actionbar_left_btn) {
                onLeftClick(v);
            } else if (id == R.id.actionbar_title) {
                onClickTitle(v);
            }

        }
    };

    /**
     * Writes into the custom action-bar title rather than the window title. It needs mTitle, so it
     * only works after onCreate has inflated the bar.
     */
    @Override
    public void setTitle(CharSequence title) {

        mTitle.setText(title);
        mTitle.setBackgroundDrawable(null);
    }

    /**
     * Inflates the subclass layout below the action bar and always installs mContainer as the real
     * content view.
     */
    @Override
    public void setContentView(int layoutResID) {
        View root = getLayoutInflater().inflate(layoutResID, null);
        mContainer.addView(root, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.setContentView(mContainer);
    }

    /**
     * 重新检测（因Activity异常终止其它操作需要重新操作暂时也调用此方法）
     */
    protected void retry() {
        LogUtils.LOGI(TAG, "Retry liveness detect.");
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (this.privateInit()) {
                this.preSet();
                this.resetLive();
            }
        } else {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (AliveBaseActivity.this.privateInit()) {
                        AliveBaseActivity.this.preSet();
                        AliveBaseActivity.this.resetLive();
                    }
                }
            });
        }
    }

    /**
     * Returns launch-derived state to its initial values before preSet reads the extras again,
     * then lets subclasses clear their own state through resetVariables.
     */
    private void privateResetVariables() {
        mMotionWeight = null;
        mMotionCount = 0;
        mMotionSequences = null;
        mMotionTimeOut = 0;
        this.mIsRecoding = false;
        mRecordingDuration = 0;
        mRecordingDirectorPath = null;
        mImagePath = null;
        mAlignImagePath = null;
        mAlignImageData = null;
        mRecordingFilePath = null;
        mTranCode = null;
        mResultIntent = null;
        mCurrentMotion = -1;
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
        this.resetVariables();
    }

    /**
     * @attention for override
     * reset some variables thant cannot be reset normally
     */
    protected void resetVariables() {
    }

    /**
     * LiveCheckError.init runs first so error messages can be looked up. Returns false, after
     * reporting through onMotionError, when the startup intent is missing or DeviceUtils reports
     * the CPU library as unsupported.
     */
    private boolean privateInit() {
        boolean isInit = false;
        LiveCheckError.init(this);
        if (this.mStartupIntent == null) {
            LogUtils.LOGI(TAG, "启动Intent为null，可能为系统异常.");
            this.onMotionError(1000);
        } else {
            this.setupScreenRotation();
            // MI Mix1or2特殊处理
            this.checkIfMiMix();
            if (!DeviceUtils.isCPULibSupport()) {
                this.onMotionError(1014);
            } else {
                this.setupCameraFacing();
                isInit = true;
            }
        }
        return isInit;
    }

    private void setupStartupIntent() {
        this.mStartupIntent = super.getIntent();
    }

    /**
     * The orientation extra defaults to 0, which checkIfMiMix treats as portrait.
     */
    protected void setupScreenRotation() {
        if (this.mStartupIntent != null) {
            this.mOrientation = this.mStartupIntent.getIntExtra("orientation", 0);
        }
    }

    /**
     * 进入Activity前, 可用Extra设置摄像头FACE类型, 默认使用前置摄像头
     */
    protected void setupCameraFacing() {
        if (this.mStartupIntent != null) {
            this.mCameraFacing = this.mStartupIntent.getIntExtra("cameraFacing", Camera.CameraInfo.CAMERA_FACING_FRONT);
        } else {
            this.mCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }


        String modelType = SystemUtil.getSystemModel();
        LogUtils.LOGE(TAG, "phone = " + modelType);
        if ("ATH-AL00".equals(modelType) || "ATH-TL00H".equals(modelType)) {
            mCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        LogUtils.LOGI("本次检测, 使用<%s>摄像头.", this.mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "前置" : "后置");
    }

    @SuppressLint("SourceLockedOrientationActivity")
    protected void checkIfMiMix() {
        String model = android.os.Build.MODEL;
        if (null != model && model.toLowerCase().contains("mix") && !model.contains("3") && this.mOrientation == 0) {
            // MI or MI 2
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            this.setUpOrientationListener();
            mIsMiMix1or2 = true;
            LogUtils.LOGI(TAG, "Device: MI Mix or MI Mix 2.");
        } else {
            int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            switch (this.mOrientation) {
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
            this.setRequestedOrientation(screenOrientation);
            LogUtils.LOGI("屏幕方向: %d.", "" + (screenOrientation * 90));
        }
        // Baseline rotation that the orientation listener compares against to notice a real
        // change.
        this.mCurrentRotation = this.getScreenRotation();
    }

    protected int getScreenRotation() {
        return this.getWindowManager().getDefaultDisplay().getRotation();
    }

    /**
     * Any earlier listener is disabled first. On a real rotation change it stops the preview and
     * releases the SDK, then retries unless stopDetect has run. It is enabled only if the sensor
     * can report orientation.
     */
    private void setUpOrientationListener() {
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        mOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (mCurrentRotation != getScreenRotation()) {
                    mCurrentRotation = getScreenRotation();
                    LogUtils.LOGI(TAG, "Orientation changed.");
                    AliveBaseActivity.this.hidePreview();
                    AliveBaseActivity.this.doRealease();
                    if (!AliveBaseActivity.this.mIsStopDetect) {
                        AliveBaseActivity.this.retry();
                    }
                }
            }
        };
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        } else {
            mOrientationListener.disable();
        }
    }

    /**
     * 横屏时提示旋转方向
     */
    protected void showRotateView() {
    }

    /**
     * Overrides brightness for this window only; the system setting is not changed.
     */
    protected void setMaxBrightness() {
        // 设置屏幕亮度为 MAX
        Window window = this.getWindow();
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        windowLayoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        window.setAttributes(windowLayoutParams);
    }

    /**
     * 设置屏幕常亮
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setFullScreen() {
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Inside preSet the callback has just been cleared by privateResetVariables, so it is always
     * looked up again by mTranCode here.
     */
    private void setupCallback() {
        if (this.mLiveCheckCallback == null) {
            this.setLiveCheckCallback(BASFaceHelper.getInstance().getCallback(this.mTranCode));
        }
    }

    public void setLiveCheckCallback(final ILiveCheckCallback callback) {
        this.mLiveCheckCallback = callback;
    }

    /**
     * Always returns true. The "bas-face" folder is created only when a root path was obtained.
     */
    protected boolean initWorkspacePath() {
        this.mRootPath = this.getWorkingRootPath();
        if (this.mRootPath != null) {
            this.mLibFilesDirPath = String.format("%s/%s", this.mRootPath, "bas-face");
            File file = new File(this.mLibFilesDirPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return true;
    }


    /**
     * Example: motionWeight {2,0,1} with motionCount 3 gives 2 positive weights, fewer than 3. The
     * count falls back to 4 with a zero array of length 4, which setMotionSequences1 fills with
     * ones, giving a shuffle of motions 0..3. When no weights are given the count is always 4,
     * whatever motionCount says.
     */
    protected void initParameters() {
        if (this.mStartupIntent != null) {
            // 动作数目
            this.mMotionCount = this.mStartupIntent.getIntExtra("motionCount", DEFAULT_MOTION_COUNT);
            // 动作权重
            this.mMotionWeight = this.mStartupIntent.getIntArrayExtra("motionWeight");
            if (this.mMotionWeight != null && this.mMotionWeight.length > 0) {
                int validWeignCount = 0;
                for (int wei : mMotionWeight) {
                    if (wei > 0) {
                        validWeignCount++;
                    }
                }
                if (this.mMotionCount > validWeignCount) {
                    this.mMotionCount = DEFAULT_MOTION_COUNT;
                    this.mMotionWeight = new int[this.mMotionCount];
                }
            } else {
                this.mMotionCount = DEFAULT_MOTION_COUNT;
            }

            // A count outside 1..6 also resets the weights to zeros, which setMotionSequences1
            // later treats as all equal.
            if (this.mMotionCount < 1 || this.mMotionCount > 6) {
                this.mMotionCount = DEFAULT_MOTION_COUNT;
                this.mMotionWeight = new int[this.mMotionCount];
            }

            this.setMotionSequences1();

            // 动作超时时间
            this.mMotionTimeOut = this.mStartupIntent.getIntExtra("motionTimeout", DEFAULT_MOTION_TIMEOUT);

            // The file name carries a millisecond timestamp. createParentFile deletes any files
            // already in the result folder.
            this.mImagePath = String.format("%s/result/face_%s.jpg", this.mLibFilesDirPath, System.currentTimeMillis());
            createParentFile(this.mImagePath);
            // The align image sits in the same folder, so this second createParentFile call clears
            // that folder again.
            this.mAlignImagePath = this.mImagePath.replace("face_", "align_");
            createParentFile(this.mAlignImagePath);

            // 录像开关
            this.mIsRecoding = this.mStartupIntent.getBooleanExtra("isRecording", DEFAULT_RECORDING_SWITCH);
            this.mLiveLanguage = mStartupIntent.getIntExtra("language", 0);
            I18NUtils.changeLanguage(mLiveLanguage, this);
            if (this.mIsRecoding) {
                this.mRecordingDirectorPath = String.format("%s/result/", this.mLibFilesDirPath);
                this.mRecordingFilePath = String.format("%salive.mp4", this.mRecordingDirectorPath);
                // 录像时长
                this.mRecordingDuration = this.mStartupIntent.getIntExtra("recordDuration", DEFAULT_RECORDING_DURATION) + 30;
            }
            this.mIsSoundEnable = mStartupIntent.getBooleanExtra("soundEnable", true);
            this.mAlignCountDownEnable = mStartupIntent.getBooleanExtra("alignCountDownEnable", true);
            // Read last. setupCallback uses it right after initParameters to find the result
            // callback.
            this.mTranCode = this.mStartupIntent.getStringExtra("tranCode");
        }
    }

    /**
     * An all-zero weight array becomes all ones. A null array takes the first max(mMotionCount, 4)
     * default weights. Motions with nonzero weight become (motion, weight) pairs, and mMotionCount
     * of them are drawn without replacement. Each draw removes its pair, so later draws choose
     * among the rest. Example: weights {1,1,1,1} and count 4 give a random order of motions 0..3.
     */
    protected void setMotionSequences1() {

        execLiveList = new CopyOnWriteArrayList<Integer>();
        boolean isAllZero = true;
        if (this.mMotionWeight != null) {
            for (int weight : mMotionWeight) {
                if (weight != 0) {
                    isAllZero = false;
                    break;
                }
            }
            if (isAllZero) {
                Arrays.fill(mMotionWeight, 1);
            }
        } else {
            int length = mMotionCount > 4 ? mMotionCount : 4;
            this.mMotionWeight = new int[length];
            System.arraycopy(DEFAULT_MOTION_WEIGHT, 0, mMotionWeight, 0, length);
        }
        List<Pair<Integer, Integer>> pendingMotionsArray = new ArrayList<Pair<Integer, Integer>>();
        for (int i = 0; i < this.mMotionWeight.length; i++) {
            int weight = this.mMotionWeight[i];
            if (weight != 0) {
                pendingMotionsArray.add(new Pair<Integer, Integer>(DEFAULT_MOTION_SEQUENCES[i], weight));
            }
        }
        this.mMotionSequences = new int[this.mMotionCount];

        for (int i = 0; i < this.mMotionCount; i++) {
            WeightRandom<Integer, Integer> weightRandom = new WeightRandom<Integer, Integer>(pendingMotionsArray);
            Integer drawnMotion = weightRandom.random();
            // The lookup rebuilds the (motion, weight) pair and relies on Pair equality over both
            // members and on motion values equalling their index in DEFAULT_MOTION_SEQUENCES, so
            // mMotionWeight[drawnMotion] yields that motion's own weight.
            int index = pendingMotionsArray.indexOf(new Pair<Integer, Integer>(drawnMotion, mMotionWeight[drawnMotion]));
            int motion = pendingMotionsArray.get(index).first;
            this.mMotionSequences[i] = motion;
            pendingMotionsArray.remove(index);
        }

        StringBuilder str = new StringBuilder();
        str.append("[");
        for (int motionSequence : this.mMotionSequences) {
            // Stores the TransferUtils action code for each motion; the log line uses the
            // human-readable name.
            execLiveList.add(TransferUtils.transferActionCode(motionSequence));
            str.append(String.format("%s, ", MOTION_NAME[motionSequence]));
        }
        // Removes the trailing ", " left by the loop.
        str.delete(str.length() - 2, str.length());
        str.append("]");
        LogUtils.LOGI(TAG, "动作序列=" + str.toString());
    }

    /**
     * 设置活体动作序列
     */
    @Deprecated
    protected void setMotionSequences() {
        execLiveList = new CopyOnWriteArrayList<Integer>();
        if (this.mMotionCount != 0) {
            int count = 4;
            if (mMotionWeight == null) {
                mMotionWeight = DEFAULT_MOTION_WEIGHT;
            } else {
                int len = mMotionWeight.length;
                count = 0;
                int[] newMotionWei = new int[]{
                        0, 0, 0, 0, 0, 0
                };
                for (int i = 0; i < newMotionWei.length; i++) {
                    if (i < len) {
                        newMotionWei[i] = mMotionWeight[i];
                        if (newMotionWei[i] > 0) count++;
                    }
                }
                mMotionWeight = newMotionWei;
            }
            if (this.mMotionCount < 1 || this.mMotionCount > count) {
                this.mMotionCount = count;
            }
            ArrayList<Integer> pendingMotionsArray = new ArrayList<Integer>();
            ArrayList<Integer> pendingMotionsWeis = new ArrayList<Integer>();
            for (int i = 0; i < mMotionWeight.length; i++) {
                if (mMotionWeight[i] > 0) {
                    pendingMotionsArray.add(DEFAULT_MOTION_SEQUENCES[i]);
                    pendingMotionsWeis.add(mMotionWeight[i]);
                }
            }
            this.mMotionSequences = new int[this.mMotionCount];
            for (int i = 0; i < this.mMotionCount; i++) {     // 按权重随机选取指定数量的动作
                int sumWeight = 0;
                for (int wei : pendingMotionsWeis) {
                    sumWeight += wei;
                }
                int rand = (int) (Math.random() * (sumWeight + 1));
                if (rand > sumWeight) {
                    rand = sumWeight;
                }
                int preSelectedWei = 0;
                for (int j = 0; j < pendingMotionsWeis.size(); j++) {
                    int startsWei = preSelectedWei;
                    preSelectedWei += pendingMotionsWeis.get(j);
                    if (rand >= startsWei && rand <= preSelectedWei) {    // 选取的动作
                        this.mMotionSequences[i] = pendingMotionsArray.get(j);
                        pendingMotionsArray.remove(j);
                        pendingMotionsWeis.remove(j);
                        break;
                    }
                }
            }

            // 拼装LOG字符串
            StringBuffer str = new StringBuffer();
            str.append("[");
            for (int motionSequence : this.mMotionSequences) {
                execLiveList.add(TransferUtils.transferActionCode(motionSequence));
                str.append(String.format("%s, ", MOTION_NAME[motionSequence]));
            }
            str.delete(str.length() - 2, str.length());
            str.append("]");
            LogUtils.LOGI(TAG, "动作序列=" + str.toString());

        }
    }

    protected void setRootLayout() {
    }

    /**
     * onMotionState: 容器执行状态(动作, 对齐)回调
     */
    protected void onMotionState(FaceInfo.FaceState state, FaceInfo.FaceDistance distance, Rect faceRect) {
    }

    /**
     * onMotionUpdate: 更新当前阶段
     *
     * @param index  当前活体阶段
     * @param motion 当前活体动作
     */
    protected void onMotionUpdate(int index, int motion) {
        this.vibrate(50);
    }

    protected void onMotionAlignError(int error) {
        LogUtils.LOGI(TAG, " bas onMotionAlignError ..." + error);
    }

    /**
     * 倒计时背景数字
     */
    protected void onMotionCountDownTick(float progress) {
        LogUtils.LOGI(TAG, " onMotionCount111 = " + progress);
    }

    /**
     * 倒计时背景数字
     */
    protected void onAlignCountDownTick(float progress) {
        LogUtils.LOGI(TAG, " onAlignCountDownTick = " + progress);
    }

    /**
     * onMotionAlign: 更新对齐状态
     *
     * @param state    面部状态
     * @param distance 面部与摄像头距离
     */
    protected void onMotionAlign(FaceInfo.FaceState state, FaceInfo.FaceDistance distance) {
    }


    /**
     * TimerRunnable calls this after the countdown passes zero, just before it queues the 703
     * result.
     */
    protected void onMotionCountDownEnd() {
        LogUtils.LOGI(TAG, " bas base onMotionCountDownEnd ...");
    }

    /**
     * onMotionCompleted: 容器执行完成回调, 参数分别为 图片/视频 地址
     *
     * @param image      捕获的图片
     * @param videoPath  捕获的视频
     */
    protected void onMotionCompleted(byte[] image, String videoPath) {
        this.vibrate(50);
    }

    /**
     * onMotionError: 容器执行异常回调
     *
     * @param errorType 错误类型
     */
    protected void onMotionError(int errorType) {
        LogUtils.LOGI(TAG, "onMotionError: %s." + LiveCheckError.getErrorDesc(errorType));
        this.doReleaseWithError(errorType);
        LogUtils.LOGI(TAG, "onMotionError => finishCheck.");
        if (1014 != errorType && (1000 != errorType || this.mStartupIntent != null)) {
            this.finishCheck(false);
        } else {
            finish();
        }
    }

    /**
     * 默认清空所有缓存原始层图片
     */
    protected void deleteResultFiles() {
        String[] fileNames = {this.mAlignImagePath, this.mRecordingFilePath};
        for (String fileName : fileNames) {
            FileUtil.delete(fileName);
        }
    }

    /**
     * Detaching the preview callback stops frames reaching the SDK. Clearing the handler drops
     * queued step messages and runnables before the SDK is destroyed.
     */
    protected void releaseResource() {
        if (mCwDetectPreview != null) {
            mCwDetectPreview.setCWPreviewCallback(null);
        }
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
        }
        if (cloudwalkSDK != null) {
            cloudwalkSDK.cwDestory();
        }
    }

    /**
     * 获取工作根路径,放在磁盘缓存目录下
     */
    protected String getWorkingRootPath() {
        String publicFilePath = new StringBuilder(FileUtil.getDiskCachePath(this)).append(File.separator).append("cloudwalk").append(File.separator).append(sdf.format(new Date())).append("_live").toString();
        FileUtil.mkDir(publicFilePath);
        return publicFilePath;
    }

    /**
     * On a grant it starts the SDK and view, then configures detection only if cwStart returned 0.
     * A denial is only logged; the dialog flow in onRequestPermissionsResult handles it.
     */
    protected void checkPermissions() {
        this.privateCheckPermissions(new PermissionCallback() {
            @Override
            public void onCall(boolean isPermissionGranted) {
                mIsHasPermission = isPermissionGranted;
                if (isPermissionGranted) {
                    LogUtils.LOGI(TAG, getString(R.string.bas_msg_has_permission));
                    AliveBaseActivity.this.initialize();
                    if (initRet == 0) {
                        AliveBaseActivity.this.startDetectThread();
                    }
                } else {
                    LogUtils.LOGI(TAG, "checkPermissionscheckPermissions");
                }
            }
        });
    }

    /**
     * 检查权限
     *
     * @param callback 状态回调
     */
    protected void privateCheckPermissions(PermissionCallback callback) {
        this.mPermissionCallback = callback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !this.privateIsGranted(PERMISSIONS)) {
            if (this.privateShouldShowRequestPermissionRationale(PERMISSIONS)) {
                this.showPermissionDialog();
            } else {
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_REQUEST_CODE);
                this.mSuccess = 0;
            }
        } else {
            this.mPermissionCallback.onCall(true);
        }
    }

    /**
     * Built once and reused, so repeated denials show the same dialog again.
     */
    private AlertDialog permissionDialog = null;
    /**
     * Cannot be cancelled by tapping outside it. The settings button opens app details for a
     * result, which re-runs the check; the cancel button reports error 1002.
     */
    private void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new AlertDialog.Builder(this).setTitle(getResources()
                    .getString(R.string.request_permission))
                    .setMessage(getResources().getString(R.string.request_permission_msg))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.request_permission_setting),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri packageURI = Uri.parse("package:" + getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                    startActivityForResult(intent, OPEN_PERMISSIONS_MANUALLY);
                                }
                            })
                    .setNegativeButton(getResources().getString(R.string.request_permission_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    onMotionError(1002);
                                }
                            })
                    .create();
        }

        if (permissionDialog != null) {
            permissionDialog.show();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean privateIsGranted(String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        for (String permission : permissions) {
            if (this.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean privateShouldShowRequestPermissionRationale(String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return false;
        }
        for (String permission : permissions) {
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // PERMISSION_GRANTED is 0 and a denial is negative, so a zero sum means all granted.
            // An empty grantResults, from an interrupted request, is not treated as granted.
            int resultSum = 0;
            for (int res : grantResults) {
                resultSum += res;
            }
            boolean isGranted = grantResults.length > 0 && resultSum == 0;
            // A missing callback, or any denial, leads back to the dialog that points the user to
            // app settings.
            if (this.mPermissionCallback != null && isGranted) {
                this.mPermissionCallback.onCall(true);
            } else {
                //必要的权限被禁止，引导用户手动开启权限
                showPermissionDialog();
            }
        }
    }

    /**
     * Creates the parent folder if needed. If the folder already exists, it deletes every file
     * directly inside it. Returns false only when mkdirs fails.
     */
    private boolean createParentFile(String filePath) {
        boolean isCreated;
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (!parent.exists()) {
            isCreated = parent.mkdirs();
        } else {
            isCreated = true;
            File[] files = parent.listFiles();
            if (files != null && files.length != 0) {
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            }
        }
        return isCreated;
    }

    /**
     * finishCheck: 业务判断完成回调, 子类需重写该方法完成实现逻辑
     *
     * @param isSuccess 检测成功状态
     */
    protected void finishCheck(boolean isSuccess) {
        this.finishCheck(isSuccess, null);
    }

    public void finishCheck(boolean isSuccess, Bundle bundle) {
    }

    @Override
    public void onBackPressed() {
        this.doReleaseWithError(1001);
        finish();
    }

    /**
     * Does not set mIsRelease, so a later finish releases once more.
     */
    private void doReleaseWithError(int errorType) {
        this.releaseResource();
        createErrorIntent(errorType);
    }

    private void doRealease() {
        this.releaseResource();
        this.mIsRelease = true;
    }

    /**
     * 震动一次
     *
     * @param milliseconds 震动时长,单位:ms
     */
    private void vibrate(long milliseconds) {
        if (mVibrator == null) {
            mVibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        }
        mVibrator.vibrate(milliseconds);
    }

    public boolean isSoundEnable() {
        return mIsSoundEnable;
    }

    /**
     * While a face is being tracked, turning sound on replays the current motion prompt and, if
     * isFirst allows, schedules the sound runnable that starts the countdown. With no face tracked
     * it plays the same 4097 prompt that resetLive plays. Turning sound off stops playback.
     */
    public void setSoundEnable(boolean enable) {
        mIsSoundEnable = enable;
        if (isStartDetectFace) {
            if (enable && currentLivessType != -1) {
                MediaController.getInstance().playNotice(this, currentLivessType, mLiveLanguage);
                if (mMainHandler != null && isFirst) {
                    isFirst = false;
                    mMainHandler.postDelayed(mDetectSoundRunnable, 100);
                }
            } else {
                MediaController.getInstance().stop();
            }
        } else {
            if (enable) {
                MediaController.getInstance().playNotice(this, 4097, mLiveLanguage);
            } else {
                MediaController.getInstance().stop();
            }
        }
    }


    /**
     * Uses RESULT_OK even for failures; the caller must check the bas_result_success extra, the
     * error code and the message.
     */
    private Intent createErrorIntent(int errorType) {
        this.mResultIntent = new Intent();
        this.mResultIntent.putExtra("bas_result_success", false);
        this.mResultIntent.putExtra("bas_result_error_code", errorType);
        this.mResultIntent.putExtra("bas_result_error_message", LiveCheckError.getErrorMessage(errorType));
        this.setResult(Activity.RESULT_OK, this.mResultIntent);
        return this.mResultIntent;
    }

    /**
     * bestData is not put into the Intent. Only the video path and the align image path are
     * returned.
     */
    private Intent createSuccessIntent(byte[] bestData, String videoPath, String alignPath) {
        this.mResultIntent = new Intent();
        this.mResultIntent.putExtra("result_video_data", videoPath);
        this.mResultIntent.putExtra("result_image_path", alignPath);
        this.setResult(Activity.RESULT_OK, this.mResultIntent);
        return this.mResultIntent;
    }

    /**
     * Does nothing for a null view, so callers can pass views that are not in the layout.
     */
    public void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public void finish() {
        if (!this.mIsRelease) {
            this.doRealease();
        }
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        BASFaceHelper.getInstance().removeCallback(mTranCode);
        super.finish();
    }

    /**
     * The toggled facing is written into the startup intent because retry re-reads cameraFacing
     * from it. stopDetect sets mIsStopDetect, and the retry's reset clears it again.
     */
    protected void changeCameraFacing() {
        this.mCameraFacing = (this.mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (this.mStartupIntent != null) {
            this.mStartupIntent.putExtra("cameraFacing", this.mCameraFacing);
        }
        this.stopDetect();
        this.retry();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OPEN_PERMISSIONS_MANUALLY) {
            if (permissionDialog != null) {
                permissionDialog.dismiss();
            }
            this.checkPermissions();
        }
    }


    //  ############################################BAS-SDK################################
    private long lastTime = 0;

    /**
     * Set only when recording is enabled: alive.mp4 inside the result folder.
     */
    protected String mRecordingFilePath;

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!this.mIsRelease) {
            this.doRealease();
        }
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.LOGI(TAG, "base onPause.");
        if (this.currentStep > 0) this.stopDetect();
    }

    @Override

    protected void onStop() {
        LogUtils.LOGI(TAG, "onStop...");
        super.onStop();
        if (mCwDetectPreview != null) {
            mCwDetectPreview.cwStopCamera();
        }
        if (this.currentStep > 0) {
            stopTimerRunnable();
            stopDetectSoundRunable();
        }
        this.isStop = true;
        if (this.mMainHandler != null) {
            this.mMainHandler.removeCallbacksAndMessages(null);
        }

        MediaController.getInstance().stop();
    }

    /**
     * isFirst is set true and then cleared at once, so every call posts the sound runnable. 100 ms
     * later it starts the countdown and SDK detection for this motion.
     */
    private void startLivessDetect(int livessType) {
        this.currentLivessType = livessType;
        isFirst = true;
        if (mIsSoundEnable && currentLivessType != -1) {
            MediaController.getInstance().playNotice(this, currentLivessType, mLiveLanguage);
        }
        if (mMainHandler != null && isFirst) {
            isFirst = false;
            mMainHandler.postDelayed(mDetectSoundRunnable, 100);
        }
    }

    private void updateStepLayout(int livessType) {
        LogUtils.LOGI(TAG, "currentStep = " + currentStep);
        this.onMotionUpdate(this.currentStep, livessType);
    }

    /**
     * Negative counts are dropped. TimerRunnable sends counts from the timeout down to 0.
     */
    private void updateCount(int count) {
        if (count >= 0) {
            this.onMotionCountDownTick(count);
        }
    }

    /**
     * 人脸检测信息回调
     */
    @Override
    public void detectFaceInfo(FaceInfo[] faceInfo, int faceCount) {


        long currentTime = System.currentTimeMillis();
        if (faceCount > 0) {
            LogUtils.LOGI(TAG, "faceInfo = " + faceInfo[0].toString());
            mSuccess = 1;//首次人脸检测成功
            if (currentTime - lastTime > 1000) {
                this.onMotionState(FaceInfo.FaceState.NORMAL, null, null);
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AliveBaseActivity.this.onMotionAlign(FaceInfo.FaceState.NORMAL, FaceInfo.FaceDistance.NORMAL);
                    }
                });
                lastTime = currentTime;
                isStartDetectFace = true;
            }
        } else {
            if (currentTime - lastTime > 1000) {
                this.onMotionState(FaceInfo.FaceState.MISSED, null, null);
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AliveBaseActivity.this.onMotionAlign(FaceInfo.FaceState.MISSED, FaceInfo.FaceDistance.UNKNOWN);
                    }
                });
                lastTime = currentTime;
                isStartDetectFace = false;
            }
        }
    }

    /**
     * 活体动作检测结果回调
     *
     * @param livessType 完成的活体动作类型
     */
    @Override
    public void detectLivess(int livessType, byte[] bytes) {
        this.cloudwalkSDK.cwStopLivess();
        //停止进度条
        stopTimerRunnable();
        if (!isSetResult) {
            if (!this.isStop) {

                switch (livessType) {
                    case 600:
                    case 601:
                    case 602:
                    case 603:
                    case 604:
                    case 605:
                        synchronized (AliveBaseActivity.class) {
                            this.currentStep++;
                        }
                        this.doNextStep();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 动作不标准.
     */
    @Override
    public void onActionNotStandard(int errorCode) {
        if (currentStep != 0 && !isLivePass) {
            if (cloudwalkSDK != null) {
                cloudwalkSDK.cwStopLivess();
            }
            this.mMainHandler.obtainMessage(SET_RESULT, Integer.valueOf(errorCode)).sendToTarget();
        }
    }

    /**
     * 获取错误信息
     */
    @Override
    public void detectInfo(int errorCode) {
        long prepareInfoTime = System.currentTimeMillis();
        if (prepareInfoTime - mLastPrepareInfoTime > 1000) {
            mLastPrepareInfoTime = prepareInfoTime;
            this.mMainHandler.obtainMessage(READYINFO, Integer.valueOf(errorCode)).sendToTarget();
        }
    }

    /**
     * 检活准备完成
     */
    @Override
    public void detectReady() {
        synchronized (AliveBaseActivity.class) {
            this.currentStep++;
        }
        cloudwalkSDK.cwStopLivess();
        if (isStartDetectFace) {
            doNextStep();
        } else {
            mMainHandler.sendEmptyMessageDelayed(DETECT_READY, 400);
        }
    }

    @Override
    public void detectFinished() {

    }

    /**
     * A fresh countdown for each motion. The first tick is posted at once and the rest follow
     * every second.
     */
    private void startTimerRunnable(int count) {
        mFaceTimerRunnable = new TimerRunnable(count, this);
        mMainHandler.postDelayed(mFaceTimerRunnable, 0);
    }

    /**
     * Only clears the flag. A tick already posted runs, sees false and stops rescheduling itself.
     */
    void stopTimerRunnable() {
        if (mFaceTimerRunnable != null) {
            mFaceTimerRunnable.setFlag(false);
        }
    }

    void stopDetectSoundRunable() {
        if (mDetectSoundRunnable != null) {
            mDetectSoundRunnable.setFlag(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 检测屏幕的方向：纵向或横向
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtils.LOGI(TAG, "现在是竖屏");
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtils.LOGI(TAG, "现在是横屏");
        }
    }

    /**
     * 进入下一步
     */
    private void doNextStep() {
        MediaController.getInstance().stop();
        if (currentStep == 1) {
            this.mMainHandler.sendEmptyMessageDelayed(UPDATESTEPLAYOUT, 250);
        } else if (totalStep == currentStep) {
            isLivePass = true;//单动作也走这里
        } else {
            this.mMainHandler.sendEmptyMessageDelayed(UPDATESTEPLAYOUT, 1500);
        }
        this.mMainHandler.sendEmptyMessageDelayed(PLAY_GOOD, 250);
    }

    /**
     * Clears the earlier best face and liveness target, then enables frame pushing in live-detect
     * mode. Without a started SDK, initRet is turned into an error.
     */
    private void startDetectThread() {
        if (initRet == 0 && cloudwalkSDK != null) {
            cloudwalkSDK.cwClearBestFace();
            cloudwalkSDK.setWorkType(CloudwalkSDK.DetectType.LIVE_DETECT);
            cloudwalkSDK.cwResetLivenessTarget();
            cloudwalkSDK.setStageflag(1);
            cloudwalkSDK.setPushFrame(true);
        } else {
            onMotionError(TransferUtils.transferSDKInitErrorCode(initRet));
        }
    }

    /**
     * Holds the activity weakly, so messages that arrive after it has been collected are dropped.
     */
    private static class MainHandler extends Handler {

        private final WeakReference<AliveBaseActivity> mActivity;

        public MainHandler(AliveBaseActivity activity) {
            mActivity = new WeakReference<>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            AliveBaseActivity act = mActivity.get();
            if (act != null) {
                switch (msg.what) {
                    default:
                        break;
                    case PLAY_GOOD:
                        // At step 1 no praise sound plays and NEXT_STEP follows at once. Otherwise
                        // NEXT_STEP waits 1000 ms so the sound can play.
                        if (act.mIsSoundEnable && act.currentStep != 1) {
                            MediaController.getInstance().playGood(act, act.mLiveLanguage);
                            sendEmptyMessageDelayed(NEXT_STEP, 1000);
                        } else {
                            sendEmptyMessage(NEXT_STEP);
                        }
                        break;
                    case UPDATESTEPLAYOUT:
                        if (act.execLiveList != null && act.execLiveList.size() > 0) {
                            // Example: currentStep 2 shows execLiveList[1], the second drawn
                            // motion.
                            act.updateStepLayout(act.execLiveList.get(act.currentStep - 1));
                        }
                        break;
                    case NEXT_STEP:
                        // On the last step frame pushing stops and the best face is fetched; it is
                        // verified when antiHackMethod is 1. Otherwise the motion at currentStep -
                        // 1 starts.
                        if (act.totalStep == act.currentStep) {
                            act.cloudwalkSDK.setPushFrame(false);
                            act.getBestFace();
                            if (Builder.antiHackMethod == 1) {
                                act.doFrontFaceLivess();
                            }
                        } else {
                            act.startLivessDetect(act.execLiveList.get(act.currentStep - 1));
                        }
                        break;
                    case UPDATE_STEP_PROCRESS:
                        Integer progres = (Integer) msg.obj;
                        act.updateCount(progres);
                        break;
                    case SET_RESULT:
                        Integer errorCode = (Integer) msg.obj;
                        LogUtils.LOGI(act.TAG, "errorCode = " + errorCode);
                        act.onMotionError(TransferUtils.transferErrorCode(errorCode));
                        break;
                    case DETECT_READY:
                        // Removes queued duplicates before deciding, so only one poll stays
                        // pending. Moving on also needs at least one motion.
                        removeMessages(DETECT_READY);
                        if (act.isStartDetectFace && act.mMotionCount > 0) {
                            act.doNextStep();
                        } else {
                            sendEmptyMessageDelayed(DETECT_READY, 400);
                        }
                        break;
                    case READYINFO:
                        Integer info = (Integer) msg.obj;
                        act.showReadyInfo(info);
                        break;
                }
                super.handleMessage(msg);
            }

        }
    }

    /**
     * Registers with the SDK singleton. On a nonzero start code it reports the translated error
     * and returns false, so initialize stops there.
     */
    private boolean initLiveDetect() {
        this.cloudwalkSDK = CloudwalkSDK.getInstance();
        initRet = this.cloudwalkSDK.cwStart(this);
        LogUtils.LOGI(TAG, "initRet = " + initRet);
        if (initRet != 0) {
            this.onMotionError(TransferUtils.transferSDKInitErrorCode(initRet));
            return false;
        } else {
            LogUtils.LOGI("sdk init", "initRet = " + initRet);
        }
        return true;
    }

    /**
     * 停止相机预览
     */
    private void hidePreview() {
        if (mCwDetectPreview != null) mCwDetectPreview.stopCameraPreview();
    }

    /**
     * mIsStopDetect keeps the orientation listener from restarting detection after this release.
     */
    protected void stopDetect() {
        this.mIsStopDetect = true;
        this.hidePreview();
        this.doRealease();
    }

    /**
     * The subclass layout must hold a view with id bas_live_camera_preview, set through
     * setContentView before permissions are granted.
     */
    protected void initializeView() {
        mCwDetectPreview = findViewById(R.id.bas_live_camera_preview);
        mCwDetectPreview.setVisibility(View.VISIBLE);
        orientation = getResources().getConfiguration().orientation;
        mCwDetectPreview.setScreenOrientation(orientation);
        mCwDetectPreview.setCaremaId(this.mCameraFacing);
    }

    protected void initializeTimer() {
    }

    /**
     * View, hint, timer and callback setup are skipped when the SDK fails to start.
     */
    private void initialize() {
        if (!this.initLiveDetect()) {
            return;
        }
        this.initializeView();
        this.privateShowRotateView();
        this.initializeTimer();
        this.initCallBack();
    }

    /**
     * The rotate hint appears only on the sensor-portrait device path and only at 180-degree
     * rotation.
     */
    private void privateShowRotateView() {
        int rotation = this.getScreenRotation();
        if (this.mIsMiMix1or2) {
            // 横屏提示
            if (rotation == Surface.ROTATION_180) {
                this.showRotateView();
            }
        }
    }

    protected void calculatePreviewSize() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentStep > 0) {
            switch (this.mSuccess){
                case 1:
                    this.mSuccess = 2;
                    this.onMotionError(1001);
                    break;
                default:
                    break;
            }
        }
        isStop = false;
        isSetResult = false;
        if (mIsHasPermission){
            this.resetLive();
        }
    }

    /**
     * Registers this activity for SDK face and liveness callbacks and for preview frames and
     * camera errors.
     */
    private void initCallBack() {
        if (this.mLiveCheckCallback == null) {
            this.setLiveCheckCallback(BASFaceHelper.getInstance().getCallback(this.mTranCode));
        }
        if (this.cloudwalkSDK != null) {
            this.cloudwalkSDK.cwFaceInfoCallback(this);
            this.cloudwalkSDK.cwLivessInfoCallback(this);
        }
        if (mCwDetectPreview != null) {
            mCwDetectPreview.setCWPreviewCallback(this);
            mCwDetectPreview.setDelegate(this);
        }
    }

    /**
     * Copies the SDK's best and next face data into static Builder fields, which doFrontFaceLivess
     * and the success path read.
     */
    private void getBestFace() {
        Builder.clipedBestFaceData = cloudwalkSDK.cwGetClipedBestFace();
        Builder.bestFaceData = cloudwalkSDK.cwGetOriBestFace();
        Builder.nextFaceData = cloudwalkSDK.cwGetNextFace();

        Builder.bestInfo = cloudwalkSDK.cwGetBestInfo();
        Builder.nextInfo = cloudwalkSDK.cwGetNextInfo();
    }

    private void clearBestFace() {
        this.cloudwalkSDK.cwClearBestFace();
    }

    /**
     * A zero from cwVerifyBestImg counts as a pass. On a pass the success Intent is set, the
     * original best face is written to mAlignImagePath, and finishCheck(true) runs. A failure
     * reports the translated 75003902 code.
     */
    private void doFrontFaceLivess() {
        isLivePass = 0 == this.cloudwalkSDK.cwVerifyBestImg();//攻击验证
        if (Builder.antiHackMethod == 1) {
            if (isLivePass) {
                LogUtils.LOGI(TAG, "Call LiveCheckCallback.");
                createSuccessIntent(Builder.bestFaceData, this.mRecordingFilePath, this.mAlignImagePath);
                FileUtil.writeByteArrayToFile(Builder.bestFaceData, mAlignImagePath);
                finishCheck(true, null);
            } else {
                onMotionError(TransferUtils.transferErrorCode(75003902));
            }
        } else {
            this.mMainHandler.obtainMessage(SET_RESULT, Integer.valueOf(618)).sendToTarget();
        }
    }

    /**
     * True only for the six listed codes.
     */
    public boolean isDetectAttack(int errCode) {
        if (errCode == 700
                || errCode == 701
                || errCode == 702
                || errCode == 703
                || errCode == 704
                || errCode == 75003901) {
            return true;
        }
        return false;
    }

    /**
     * Clears queued messages, the best-face data, the pass flag and the step counter before it
     * reconfigures the SDK. The camera is restarted, and a preview that was already showing is
     * stopped and shown again.
     */
    private void resetLive() {
        if (this.mMainHandler != null) {
            this.mMainHandler.removeCallbacksAndMessages(null);
        }
        Builder.bestFaceData = null;
        Builder.clipedBestFaceData = null;
        isLivePass = false;
        if (this.mIsSoundEnable) {
            MediaController.getInstance().playNotice(this, 4097, mLiveLanguage);
        }
        isSetResult = false;
        synchronized (AliveBaseActivity.class) {
            currentStep = 0;
        }
        isStartDetectFace = false;
        this.startDetectThread();
        if (mCwDetectPreview != null) {
            mCwDetectPreview.cwStartCamera();
            if (mCwDetectPreview.getPreviewing()) {
                mCwDetectPreview.stopCameraPreview();
                mCwDetectPreview.showCameraPreview();
            }

        }
    }

    @Override
    public void onCWPreviewFrame(byte[] data, int width, int height, int format, int cameraFacing, int orientation) {
        this.cloudwalkSDK.cwPushFrame(data, width, height, format, cameraFacing, orientation);
    }


    /**
     * When reached through detectInfo, mLastPrepareInfoTime is already nonzero, so every code,
     * including 0, goes on to onMotionAlignError.
     */
    private void showReadyInfo(int code) {
        if (code != 0 || mLastPrepareInfoTime != 0) {
            this.onMotionAlignError(code);
        }
    }

    @Override
    public void onOpenCameraError() {
        this.onMotionError(1013);
    }

    /**
     * Example: a 10-second timeout sends ticks 10, 9, …, 0 one second apart. In the run that sends
     * 0 the count drops to -1, so detection stops, onMotionCountDownEnd runs and 703 is queued as
     * the result.
     */
    static class TimerRunnable implements Runnable {
        boolean flag = true;
        int djsCount;
        private final int oriCount;
        private final WeakReference<AliveBaseActivity> mActivity;

        public TimerRunnable(int djsCount, AliveBaseActivity act) {
            this.djsCount = djsCount;
            this.oriCount = djsCount;
            this.mActivity = new WeakReference<>(act);
        }

        public boolean isFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        @Override
        public void run() {
            AliveBaseActivity act = mActivity.get();
            if (flag && act != null) {
                act.mMainHandler.obtainMessage(UPDATE_STEP_PROCRESS, Integer.valueOf(djsCount)).sendToTarget();
                djsCount--;
                if (djsCount >= 0) {
                    act.mMainHandler.postDelayed(act.mFaceTimerRunnable, 1000);
                } else {
                    if (act.cloudwalkSDK != null) {
                        act.cloudwalkSDK.cwStopLivess();
                    }
                    act.onMotionCountDownEnd();
                    act.mMainHandler.obtainMessage(SET_RESULT, Integer.valueOf(703)).sendToTarget();
                }
            }
        }
    }

    /**
     * Posted 100 ms after a motion prompt. It starts the countdown with mMotionTimeOut seconds and
     * SDK detection of currentLivessType, unless stopDetectSoundRunable has cleared its flag.
     */
    public static class DetectSoundRunnable implements Runnable {

        private final WeakReference<AliveBaseActivity> mActivity;
        private boolean flag = true;

        public DetectSoundRunnable(AliveBaseActivity act) {
            this.mActivity = new WeakReference<>(act);
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        @Override
        public void run() {
            if (flag) {
                AliveBaseActivity act = mActivity.get();
                act.startTimerRunnable(act.mMotionTimeOut);
                act.cloudwalkSDK.cwStartLivess(act.currentLivessType);
            }
        }
    }

    /**
     * True only when a running process with this package name has foreground importance; a null
     * process list gives false.
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

}
