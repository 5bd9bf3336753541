/*
 * Runs a liveness face check on the camera preview, then compares the captured head image with a
 * reference face from the server and acts on the outcome. baseInit builds the result handler,
 * reads the detect mode and timeout flag from the intent, binds the views, and connects the camera
 * preview to the detector, whose detecting, detectSuccess and detectFailed callbacks drive the
 * progress ring. On success the frame is JPEG-compressed, Base64-encoded and sent with the server
 * face and a threshold to FaceComparisonService; if no server face is cached yet, getFace fetches
 * it first. Results come back as messages 0 to 3 on FHandler, which either finish the screen, call
 * the activation endpoint, or offer dialogs that restart detection, preview and the optional
 * countdown.
 */
package com.zentevex.october.activity.sign;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.pingan.ai.cameraview.impl.PreviewCallback;
import com.pingan.ai.cameraview.surfaceview.CameraSurfaceView;
import com.pingan.ai.face.entity.PaFaceDetectFrame;
import com.pingan.ai.face.impl.OnFaceDetectListener;
import com.pingan.ai.face.manager.PaFaceDetectorManager;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.FaceServerBean;
import com.zentevex.october.face.BaseFaceActivity;
import com.zentevex.october.face.FaceDetectRoundView;
import com.zentevex.october.face.FaceWebActivity;
import com.zentevex.october.face.Tips;
import com.zentevex.october.face.pingan.FaceComparisonService;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Acts as both the camera's frame sink and the detector's listener, so each preview frame goes
 * straight into the detector and its verdicts come back to this activity.
 */
public class SignDetectorActivity extends BaseFaceActivity implements PreviewCallback, OnFaceDetectListener {

    private static final int REQUEST_CAMERA_PERMISSION = 1000;

    private int mDetectMode;//活体动作组合
    /**
     * When true, a 20-second countdown runs alongside detection and shows a timeout dialog on
     * expiry; read from the SelectedDetectTime extra, false when absent.
     */
    private boolean mIsOpenTime;
    private FrameLayout mCameraView;
    private CameraSurfaceView mCameraSurfaceView;
    private PaFaceDetectorManager mDetector;
    private TextView warn_tv;
    private LinearLayout lin_success;
    private TextView face_again;
    private TextView tv_success;
    private ImageView btn_return;
    private FaceDetectRoundView faceRoundView;
    private Handler mHandler = new Handler();
    /**
     * Countdown length in milliseconds; 20000 with 1000 ms ticks gives a 20-second window.
     */
    private int mTime = 20000;
    /**
     * Value currently drawn on the ring; progressNum() moves it toward the target in steps of 2.
     */
    private double progress = 0;
    /**
     * Target value the ring animation is heading for.
     */
    private int progressNum = 0;
    /**
     * Base64 JPEG of the live head image, rebuilt on every successful detection.
     */
    private String FaceImage = "";
    /**
     * Background looper that paces the ring animation; started in initView and quit in onDestroy.
     */
    HandlerThread thread = new HandlerThread("draw-thread");
    /**
     * Counts mismatches while faceStatus is not 1: counts 0 and 1 get a plain retry dialog, the
     * third mismatch onward gets the recollect dialog.
     */
    private int biduiNum = 0;
    /**
     * Status from the server face info; 1 makes a match finish at once and a mismatch always offer
     * a plain retry, and it also picks which threshold goes into ruleNum.
     */
    private int faceStatus = 0;
    /**
     * Match threshold passed to the comparison; set from the server response in getFace.
     */
    private double ruleNum = 0.0;
    /**
     * Cached reference face; null until getFace succeeds, so the first success fetches it and
     * later successes reuse it.
     */
    private String FaceServerImage = null;
    private String requestId;

    private static final String FRAGMENT_DIALOG = "dialog";
    /**
     * Last successful frame; source of the head bitmap and handed to App when tv_success is
     * clicked.
     */
    private PaFaceDetectFrame FacePhoto;

    /**
     * Static handler for comparison results. 0 means match, 1 means mismatch, 2 means comparison
     * error, 3 means request failure. It is recreated by each new instance in baseInit, so it
     * always points at the latest activity, and cleared when that activity is destroyed.
     */
    public static Handler FHandler;
    private Handler mFHandler;
    /**
     * Built from baseInit on the main thread, so the handler runs on the main looper; publishing
     * it in FHandler lets code outside this activity post comparison results here.
     */
    public void getHandler() {
        FHandler = mFHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        faceRoundView.setString("比对成功");
                        // On a match, SignActivity is told with message 1 when its handler exists.
                        if (SignActivity.mHandler != null) {
                            SignActivity.mHandler.sendEmptyMessage(1);
                        }
                        // Status 1 closes the screen directly; any other status calls the
                        // activation endpoint, which closes the screen when it answers.
                        if(faceStatus == 1){
                            finish();
                        }else {
                            faceActivation();
                        }
                        break;
                    case 1:
                        // With status 1 the retry dialog shows on every mismatch and biduiNum is
                        // left unchanged.
                        if(faceStatus == 1){
                            UiCommon.INSTANCE.showDialogbidui(SignDetectorActivity.this, "比对失败", "人脸信息对比失败，请确保您的脸部整体不被遮挡并且确保您为该账号本人。", retryCompareListener, "退出", "重新比对");
                        } else if (biduiNum < 2) {
                            UiCommon.INSTANCE.showDialogbidui(SignDetectorActivity.this, "比对失败", "人脸信息对比失败，请确保您的脸部整体不被遮挡并且确保您为该账号本人。", retryCompareListener, "退出", "重新比对");
                            biduiNum++;
                        } else {
                            // From here on, confirming re-collects the photo through recollectListener,
                            // and cancelling continues comparing.
                            UiCommon.INSTANCE.showDialogbidui(SignDetectorActivity.this, "比对失败", "多次人脸对比失败，可能与采集照片质量有关，是否重新采集?", recollectListener, "继续比对", "重新采集");
                            biduiNum++;
                        }
                        break;
                    case 2:
                        // Both error cases close the screen after telling the user.
                        DialogToast.showFailureToastShort("比对异常，请稍后再试");
                        finish();
                        break;
                    case 3:
                        Toast.makeText(App.me,"请求失败",Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                }
            }

        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detector;
    }

    @Override
    protected void baseInit(Bundle savedInstanceState) {
        // Must run first, because detectSuccess and getFace post to mFHandler on failure.
        getHandler();
        //初始化数据
        initData();
        //初始化View
        initView();
        //初始化事件
        initEvent();
    }

    private void initData() {

        Intent intent = getIntent();
        // Mode 1 is used when the caller passes no SelectedDetectMode extra.
        mDetectMode = intent.getIntExtra("SelectedDetectMode", 1);
        mIsOpenTime = intent.getBooleanExtra("SelectedDetectTime", false);

    }

    private void initView() {

        btn_return = (ImageView) findViewById(R.id.btn_return);
        btn_return.setImageResource(R.drawable.return_icon);
        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mCameraView = (FrameLayout) findViewById(R.id.camera_view);
        warn_tv = (TextView) findViewById(R.id.tv_warn);

        //进度条
        lin_success = (LinearLayout) findViewById(R.id.lin_success);
        face_again = findViewById(R.id.face_again);
        tv_success = (TextView) findViewById(R.id.tv_success);
        faceRoundView = findViewById(R.id.faceRoundView);
        faceRoundView.setCircleRingStyle(true);
        faceRoundView.setValue(0);

        // The thread has to be running before the first progressNum call, which builds a handler
        // on its looper; detecting can call it once detection starts in onResume.
        thread.start();

        // Manual restart: ring back to 10, detection and preview resumed, countdown restarted when
        // enabled, success panel hidden.
        face_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                progressNum(10);
                faceRoundView.setString("");

                mDetector.startFaceDetect(mDetectMode);
                mCameraSurfaceView.startPreview();

                if (mIsOpenTime) {
                    mTime = 20000;
                    timer.start();
                }
                lin_success.setVisibility(View.GONE);
            }
        });

        tv_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last frame is stored in App before closing so the caller can read it after
                // this screen is gone.
                App.setFaceDetectFrame(FacePhoto);
                finish();
            }
        });
    }

    private void initEvent() {
        // Runs after initView because initPreview attaches the surface into mCameraView.
        mCameraSurfaceView = new CameraSurfaceView(this);
        mCameraSurfaceView.initPreview(mCameraView);

        mCameraSurfaceView.setPreviewCallback(this);

        // The detector comes from getInstance, so init and the listener call rebind that shared
        // instance to this activity.
        mDetector = PaFaceDetectorManager.getInstance();
        mDetector.init(this);
        mDetector.setOnFaceDetectListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //1、检查相机权限
        int permCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        // The camera opens only when permission is already held; the system permission dialog
        // pauses the activity, so after a grant the next onResume reaches this branch.
        if (permCheck == PackageManager.PERMISSION_GRANTED) {
            mCameraSurfaceView.openCamera();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ConfirmationDialogFragment
                    .newInstance(R.string.camera_permission_confirmation,
                            new String[]{Manifest.permission.CAMERA},
                            REQUEST_CAMERA_PERMISSION,
                            R.string.camera_permission_not_granted)
                    .show(getSupportFragmentManager(), FRAGMENT_DIALOG);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA_PERMISSION);
        }
        //2、开启预览
        mCameraSurfaceView.startPreview();

        //3、打开计数器
        if (mIsOpenTime) {
            timer.start();
        }

        //4、设置活体动作组合
        mDetector.startFaceDetect(mDetectMode);
    }

    /**
     * 检查相机权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults array means the request was interrupted, and it is ignored here.
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0) {
            // Exactly one permission, the camera, is expected; any other shape throws.
            if (permissions.length != 1 || grantResults.length != 1) {
                throw new RuntimeException("Error on requesting camera permission.");
            }
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.camera_permission_not_granted, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPreviewFrame(byte[] data) {
        // Forwards each raw frame with the current camera mode, orientation and size; the detector
        // answers through detecting, detectSuccess or detectFailed.
        mDetector.detectPreviewFrame(data, mCameraSurfaceView.getCameraMode(), mCameraSurfaceView.getCameraOri(), mCameraSurfaceView.getCameraWidth(), mCameraSurfaceView.getCameraHeight());
    }

    @Override
    public void detecting(int tip) {
        String tiptext = Tips.getDescription(tip);
        warn_tv.setText(tiptext);
        // The two action prompts (open mouth slowly, shake head slowly) move the ring to 50, every
        // other tip to 10, and the centre label is cleared either way.
        if (tiptext.equals("请缓慢张嘴") || tiptext.equals("请缓慢摇头")) {
            progressNum(50);
            faceRoundView.setString("");
        } else {
            progressNum(10);
            faceRoundView.setString("");
        }

    }

    /**
     * Each call creates a handler on the draw thread whose messages step progress by 2 on the UI
     * thread and reschedule every 10 ms. Example: going from 10 to 50 takes 20 steps, about 200
     * ms.
     */
    private void progressNum(int progressNum1) {

        progressNum = progressNum1;
        //设置进度条
        final Handler mHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progress > progressNum) {
                            progress = progress - 2;
                            faceRoundView.setValue(progress);
                        } else if (progress < progressNum) {
                            progress = progress + 2;
                            faceRoundView.setValue(progress);
                        }
                    }
                });
                // Rescheduling stops once the value matches the target; targets 10, 50 and 100 are
                // even and the steps are 2 from 0, so the value lands exactly on them.
                if (progress != progressNum) {
                    sendEmptyMessageDelayed(10, 10);
                }
            }
        };
        mHandler.sendEmptyMessage(0);

    }


    @Override
    public void detectSuccess(PaFaceDetectFrame paFaceDetectFrame) {
        // Timer, detection and preview are stopped first so no more frames or timeouts arrive
        // while the comparison runs.
        if (mIsOpenTime) {
            timer.cancel();
        }
        mDetector.stopFaceDetect();
        mCameraSurfaceView.stopPreview();

        progressNum(100);
        faceRoundView.setString("正在比对，请稍等...");

        FacePhoto = paFaceDetectFrame;

        // A cached server face is reused; the literal string "null" counts as missing as well as
        // empty.
        if(!TextUtils.isEmpty(FaceServerImage) && !FaceServerImage.equals("null")){
            //图片转String
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG quality 80, then Base64 with DEFAULT flags, which inserts line breaks into the
            // text.
            FacePhoto.getLivnessHeadBitmap().compress(Bitmap.CompressFormat.JPEG, 80, baos);
            FaceImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            // A missing or "null" login id is sent as an empty string.
            String loginId = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
            if (TextUtils.isEmpty(loginId) || loginId.equals("null")) {
                loginId = "";
            }
            try {
                // If starting the comparison throws, a comparison error result is delivered.
                FaceComparisonService.comparison(getRequestId(), loginId, FaceImage, FaceServerImage, ruleNum);
            } catch (Exception e) {
                mFHandler.sendEmptyMessage(2);
            }
        }else {
            // Without a server face the comparison starts later, from getFace's success callback.
            getFace();
        }

    }

    /**
     * 获取服务器人脸图片
     */
    private void getFace() {

        HashMap<String, String> params = new HashMap();
        // The userid value is null when the login preference is absent.
        params.put("userid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));

        // Tagging with this lets onDestroy's cancelTag drop the request if the screen closes
        // first.
        PostRequest postRequest = OkGo.post(App.VMS_URL + App.me.getResources().getString(R.string.face_getfaceinfo)).tag(this);
        postRequest.params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {

            @Override
            public void onSuccess(String result, Call call, Response response) {
                // A null body only shows a toast; no comparison starts and no result message is
                // sent.
                if (result == null) {
                    Toast.makeText(App.me,"请求失败",Toast.LENGTH_SHORT).show();
                }else {

                    Gson gson = new Gson();
                    FaceServerBean faceServerBean = gson.fromJson(result, FaceServerBean.class);
                    FaceServerImage = faceServerBean.getFace();

                    // Status 1 selects the normal threshold, any other status selects the
                    // first-value threshold.
                    faceStatus = faceServerBean.getStatus();
                    if(faceServerBean.getStatus() == 1){
                        ruleNum = faceServerBean.getNormalValue();
                    }else {
                        ruleNum = faceServerBean.getFirstValue();
                    }

                    // Same encoding as in detectSuccess, done here because that path skipped it
                    // when no server face was cached.
                    ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
                    FacePhoto.getLivnessHeadBitmap().compress(Bitmap.CompressFormat.JPEG, 80, baos);// 压缩位图
                    byte[] byteArray = baos.toByteArray();// 创建分配字节数组
                    FaceImage = Base64.encodeToString(byteArray, Base64.DEFAULT);

                    try {
                        // Same login id rule as detectSuccess: missing or "null" is sent as an
                        // empty string.
                        if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) || App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
                            FaceComparisonService.comparison(getRequestId(), "", FaceImage, FaceServerImage, ruleNum);
                        } else {
                            FaceComparisonService.comparison(getRequestId(), App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null), FaceImage, FaceServerImage, ruleNum);
                        }
                    } catch (Exception e) {
                        mFHandler.sendEmptyMessage(2);
                    }
                }
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A transport error posts message 3, which toasts and closes the screen.
                mFHandler.sendEmptyMessage(3);
            }
        });
    }

    /**
     * 激活
     */
    private void faceActivation()
    {

        HashMap<String, String> params = new HashMap();
        params.put("userid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));

        // The response body is ignored; the screen closes on success and on error alike.
        PostRequest postRequest = OkGo.post(App.VMS_URL + App.me.getResources().getString(R.string.face_activation));
        postRequest.params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {

            @Override
            public void onSuccess(String result, Call call, Response response) {
                finish();
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                finish();
            }
        });
    }


    @Override
    public void detectFailed(int tip) {
        // Detection restarts after one second; preview keeps running, so frames flow again once
        // the detector is restarted.
        restartFaceDetect();
    }

    private void restartFaceDetect() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDetector.startFaceDetect(mDetectMode);
            }
        }, 1000);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item closes the screen, yet true is returned for every item, marking it
        // handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return true;
    }

    /**
     * Ticks are ignored; only onFinish acts. Its retry button restarts detection, preview and the
     * timer, and its exit button closes the screen.
     */
    private CountDownTimer timer = new CountDownTimer(mTime, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {


        }

        @Override
        public void onFinish() {

            mDetector.stopFaceDetect();
            mCameraSurfaceView.stopPreview();
            timer.cancel();

            UiCommon.showDeleteConfirmDialog(SignDetectorActivity.this,"检测超时","请参照例图，确保脸部不被遮挡，再试一下吧","重新识别", "退出", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDetector.startFaceDetect(mDetectMode);
                    mCameraSurfaceView.startPreview();
                    lin_success.setVisibility(View.GONE);
                    mTime = 20000;
                    timer.start();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

        }

    };


    @Override
    protected void onPause() {
        super.onPause();
        // onResume starts the timer again, so returning to this screen restarts the countdown from
        // full.
        timer.cancel();
        mDetector.stopFaceDetect();
        mCameraSurfaceView.stopPreview();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the shared detector obtained in initEvent.
        mDetector.relase();

        // Pending delayed restarts are removed before the field is nulled, so none can run against
        // a destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        OkGo.getInstance().cancelTag(this);
        // Quitting the looper ends any ring animation still stepping.
        thread.quit();
        mFHandler.removeCallbacksAndMessages(null);
        // The static is cleared only while it still points at this instance, so a newer activity's
        // handler is kept.
        if (FHandler == mFHandler) {
            FHandler = null;
        }
    }

    /**
     * Arguments live in the Bundle so the dialog can be rebuilt after the fragment is recreated.
     */
    public static class ConfirmationDialogFragment extends DialogFragment {

        private static final String ARG_MESSAGE = "message";
        private static final String ARG_PERMISSIONS = "permissions";
        private static final String ARG_REQUEST_CODE = "request_code";
        private static final String ARG_NOT_GRANTED_MESSAGE = "not_granted_message";

        public static ConfirmationDialogFragment newInstance(@StringRes int message,
                                                             String[] permissions, int requestCode, @StringRes int notGrantedMessage) {
            ConfirmationDialogFragment fragment = new ConfirmationDialogFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_MESSAGE, message);
            args.putStringArray(ARG_PERMISSIONS, permissions);
            args.putInt(ARG_REQUEST_CODE, requestCode);
            args.putInt(ARG_NOT_GRANTED_MESSAGE, notGrantedMessage);
            fragment.setArguments(args);
            return fragment;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Bundle args = getArguments();
            return new AlertDialog.Builder(getActivity())
                    .setMessage(args.getInt(ARG_MESSAGE))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String[] permissions = args.getStringArray(ARG_PERMISSIONS);
                            if (permissions == null) {
                                // A dialog created without a permissions array throws when OK is
                                // pressed.
                                throw new IllegalArgumentException();
                            }
                            ActivityCompat.requestPermissions(getActivity(),
                                    permissions, args.getInt(ARG_REQUEST_CODE));
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling only shows the not-granted message; no request is made.
                            Toast.makeText(getActivity(),
                                    args.getInt(ARG_NOT_GRANTED_MESSAGE),
                                    Toast.LENGTH_SHORT).show();
                        }
                    })
                    .create();
        }

    }

    /**
     * Current epoch milliseconds as a decimal string, new on each call; two calls in the same
     * millisecond return the same id.
     */
    public String getRequestId() {
        return new Date().getTime() + "";
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    //人脸对比失败
    DialogListener retryCompareListener = new DialogListener() {
        @Override
        public void onConfirm(Dialog dialog) {

            // Retry after a mismatch: resumes detection, preview and, when it is on, the
            // countdown, then dismisses the dialog.
            mDetector.startFaceDetect(mDetectMode);
            mCameraSurfaceView.startPreview();
            lin_success.setVisibility(View.GONE);
            mTime = 20000;
            if (mIsOpenTime) {
                timer.start();
            }

            // The dialog is cancelled after the restart calls, once the screen is running again.
            dialog.cancel();
        }

        @Override
        public void onCancl(Dialog dialog) {
            // Exit path: the activity is finished, then the dialog is cancelled.
            finish();
            dialog.cancel();
        }
    };
    //重新采集
    DialogListener recollectListener = new DialogListener() {
        @Override
        public void onConfirm(Dialog dialog) {

            // Confirming opens FaceWebActivity to re-collect the reference photo and closes this
            // screen.
            Intent intent = new Intent(SignDetectorActivity.this,FaceWebActivity.class);
            startActivity(intent);
            finish();

            dialog.cancel();
        }

        @Override
        public void onCancl(Dialog dialog) {
            // Cancelling means continue comparing and restarts like a retry; biduiNum is not
            // reset, so later mismatches keep showing this dialog.
            mDetector.startFaceDetect(mDetectMode);
            mCameraSurfaceView.startPreview();
            lin_success.setVisibility(View.GONE);
            mTime = 20000;
            if (mIsOpenTime) {
                timer.start();
            }
            dialog.cancel();
        }
    };
}
