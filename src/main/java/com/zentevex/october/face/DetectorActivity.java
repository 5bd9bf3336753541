/*
 * Runs a live face capture screen and submits the captured head image to a server. Setup reads the
 * launch intent, binds the views, then attaches a camera surface and the shared detector, with
 * this activity listening to both. Each preview frame goes to the detector. Its tips drive a
 * progress ring, and a success stops capture and shows the success panel. onResume starts preview,
 * detection and the optional timer, and onPause stops them. The user then retries or submits: the
 * frame is JPEG-encoded to Base64 and posted to one of two endpoints, chosen by the type and
 * status extras.
 */
package com.zentevex.october.face;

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
import com.pingan.ai.cameraview.impl.PreviewCallback;
import com.pingan.ai.cameraview.surfaceview.CameraSurfaceView;
import com.pingan.ai.face.entity.PaFaceDetectFrame;
import com.pingan.ai.face.impl.OnFaceDetectListener;
import com.pingan.ai.face.manager.PaFaceDetectorManager;
import com.tendcloud.tenddata.TCAgent;
import com.zentevex.october.App;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.personal.FaceActiveSuccessActivity;
import com.zentevex.october.activity.personal.FaceCheckSubmitSuccessActivity;
import com.zentevex.october.activity.personal.PersonalInfoActivity;
import com.zentevex.october.bean.PublicBean;
import com.zentevex.october.fragment.PersonalViewControler;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 人脸检测.
 */
public class DetectorActivity extends BaseFaceActivity implements PreviewCallback, OnFaceDetectListener {

	/**
	 * Tag under which the permission rationale dialog is added to the fragment manager.
	 */
	private static final String FRAGMENT_DIALOG = "dialog";
	/**
	 * Request code used by both the direct request and the rationale dialog, and matched in
	 * onRequestPermissionsResult.
	 */
	private static final int REQUEST_CAMERA_PERMISSION = 1000;

	private CameraSurfaceView mCameraSurfaceView;// 相机画面
	private PaFaceDetectorManager mDetector;// 人脸检测管理实例

	private FrameLayout mCameraView;
	private TextView warn_tv,tv_success;
	private LinearLayout lin_success;
	private TextView face_again;
	/**
	 * Ring whose value progressNum steps toward a target and whose centre text shows the success
	 * label.
	 */
	private FaceDetectRoundView faceRoundView;
	/**
	 * Launch intent, kept so both submit paths can read its extras and reuse it, extras included,
	 * to open the next screen.
	 */
	Intent intent;
	private ImageView btn_return;
	/**
	 * Main-thread handler used to delay detector restarts; onDestroy clears and nulls it.
	 */
	private Handler mHandler = new Handler();
	private int mTime = 20000;// 最大检测时间

	private int mDetectMode;// 检测模式
	private boolean mIsOpenTime;// 是否开启检测时间

	/**
	 * Current ring value, changed in steps of 2 on the UI thread and read by the draw thread to
	 * decide whether to keep animating.
	 */
	private double progress = 0;
	/**
	 * Target the ring animates toward; each progressNum call overwrites it.
	 */
	private int progressNum = 0;
	/**
	 * Looper thread that paces the ring animation; initView starts it and onDestroy quits it.
	 */
	HandlerThread thread = new HandlerThread("draw-thread");

	/**
	 * Frame from the last successful detection. Both submit paths read its head bitmap, and only
	 * detectSuccess assigns it.
	 */
	private PaFaceDetectFrame FacePhoto;
	private String FaceImage = "";
	private String type = "";
	private String status = "";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_detector;
	}

	@Override
	protected void baseInit(Bundle savedInstanceState) {

		// initEvent needs the camera_view container that initView binds. Both must finish before
		// onResume uses the camera and the detector.
		initData();
		initView();
		initEvent();
	}

	private void initData() {
		intent = getIntent();
		// Missing extras fall back to detection mode 1 with the timer off.
		mDetectMode = intent.getIntExtra("SelectedDetectMode", 1);
		mIsOpenTime = intent.getBooleanExtra("SelectedDetectTime", false);
		type = intent.getStringExtra("type");
		status = intent.getStringExtra("status");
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
		lin_success = (LinearLayout) findViewById(R.id.lin_success);
		face_again = (TextView) findViewById(R.id.face_again);
		tv_success = (TextView) findViewById(R.id.tv_success);

		faceRoundView = (FaceDetectRoundView) findViewById(R.id.faceRoundView);
		faceRoundView.setCircleRingStyle(true);
		faceRoundView.setValue(0);
		// The thread must be running before progressNum asks for its looper, which first happens
		// on a tip or a retry click.
		thread.start();
		face_again.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Retry resets the ring toward 10, clears the label, and restarts detection and
				// preview. It also restarts the timer if enabled and hides the success panel.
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
				// Type "6" with status null or anything but "first" goes to the manual check
				// upload. Type "6" with status "first", or any other type, goes to face
				// registration.
				if(!TextUtils.isEmpty(type)  && type.equals("6") && !(!TextUtils.isEmpty(status) && status.equals("first"))){
					gotoManFaceCheck();
				}else{
					getFaceRegister();
				}
			}
		});
	}

	/**
	 * Sends the face with the name, phone and picture path from the launch intent, plus status
	 * "0". On error code "0000" it forwards the same intent to the submit-success screen and
	 * closes; otherwise it toasts the server message.
	 */
	private void gotoManFaceCheck() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG at quality 80, then Base64 with the DEFAULT flag, which inserts line breaks in the
		// output.
		FacePhoto.getLivnessHeadBitmap().compress(Bitmap.CompressFormat.JPEG, 80, baos);
		byte[] imageBytes = baos.toByteArray();
		FaceImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
		params.put("name", intent.getStringExtra("name"));
		params.put("mphone", intent.getStringExtra("phone"));
		params.put("picpath", intent.getStringExtra("image"));
		params.put("base64Image", FaceImage);
		params.put("type", type);
		params.put("status", "0");
		// Tagging the request with this activity lets onDestroy cancel it by tag.
		OkGo.post(App.VMS_URL + App.me.getResources().getString(R.string.volunteer_uploadIdPhoto)).tag(this)
				.params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
			@Override
			public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

			}

			@Override
			public void onSuccess(String result, okhttp3.Call call, Response response) {
				DialogToast.dialogdismiss();
				Gson gson = new Gson();
				// A null body is ignored; only a parsed error code of "0000" counts as success.
				if (null != result) {
					PublicBean publicBean = gson.fromJson(result, PublicBean.class);
					if (publicBean.getErrCode().equals("0000")) {
						intent.setClass(DetectorActivity.this,FaceCheckSubmitSuccessActivity.class);
						startActivity(intent);
						finish();
					} else {
						DialogToast.showToastShort(publicBean.getMessage());
					}
				}
			}

			@Override
			public void onError(okhttp3.Call call, Response response, Exception e) {
				super.onError(call, response, e);
				DialogToast.dialogdismiss();
			}
		});
	}

	/**
	 * Registers the captured face for the logged-in user as user type 1, with a loading dialog
	 * shown until a response or error arrives.
	 */
	private void getFaceRegister(){
		DialogToast.showLoadingDialog(DetectorActivity.this);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		FacePhoto.getLivnessHeadBitmap().compress(Bitmap.CompressFormat.JPEG, 80, baos);
		byte[] imageBytes = baos.toByteArray();
		FaceImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);

		HashMap<String, String> params = new HashMap<String, String>();
		// The stored user id is sent as an empty string when it is missing, empty or the literal
		// text "null".
		if(TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) || App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")){
			params.put("userid", "");
		}else{
			params.put("userid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
		}
		params.put("usertype", "1");
		params.put("face", FaceImage);
		params.put("imageFormat", "jpeg");

		OkGo.post(App.VMS_URL + App.me.getResources().getString(R.string.face_register)).tag(this)
				.params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
			@Override
			public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

			}

			@Override
			public void onSuccess(String result, Call call, Response response) {
				DialogToast.dialogdismiss();
				if (result == null) {
					Toast.makeText(DetectorActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
				}else{
					Gson gson = new Gson();
					PublicBean model= gson.fromJson(result,PublicBean.class);
					if(model.getErrCode().equals("0000")){
						// Success is saved as isFace = "1". Message 1 then goes to each of the
						// three screens whose static handler is currently set.
						App.me.mSharedPreferences.edit().putString("isFace","1").commit();
						if(MainActivity.faceHandler != null){
							MainActivity.faceHandler.sendEmptyMessage(1);
						}
						if(PersonalViewControler.faceHandler != null){
							PersonalViewControler.faceHandler.sendEmptyMessage(1);
						}
						if(PersonalInfoActivity.faceHandler != null){
							PersonalInfoActivity.faceHandler.sendEmptyMessage(1);
						}
						TCAgent.onEvent(DetectorActivity.this, BurialPoint.eventName("FaceCollectionSuccess"));
						// Only a first-time capture opens the activation success screen with the
						// launch intent's extras; every success then finishes this activity.
						if(!TextUtils.isEmpty(status) && status.equals("first")){
							Intent intent = getIntent();
							intent.setClass(DetectorActivity.this, FaceActiveSuccessActivity.class);
							startActivity(intent);
						}
						finish();
					}else{
						DialogToast.showFailureToastShort(model.getMessage());
					}
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				DialogToast.dialogdismiss();
				// Network failures dismiss the loading dialog and show a fixed failure toast.
				DialogToast.showFailureToastShort("网络连接失败");
			}
		});
	}

	/**
	 * Puts the camera preview into the camera_view container with this activity as frame callback.
	 * Then it initializes the shared detector instance and makes this activity its listener.
	 */
	private void initEvent() {
		// 初始化相机
		mCameraSurfaceView = new CameraSurfaceView(this);
		mCameraSurfaceView.initPreview(mCameraView);
		mCameraSurfaceView.setPreviewCallback(this);
		// 初始化检测器
		mDetector = PaFaceDetectorManager.getInstance();
		mDetector.init(this);
		mDetector.setOnFaceDetectListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// With permission granted the camera opens now; otherwise the rationale dialog or the
		// system request is shown. Preview, timer and detection below start in every case.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			mCameraSurfaceView.openCamera();
		} else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
			// 如果授权失败提示并请求授权
			ConfirmationDialogFragment
					.newInstance(R.string.camera_permission_confirmation, new String[] { Manifest.permission.CAMERA },
							REQUEST_CAMERA_PERMISSION, R.string.camera_permission_not_granted)
					.show(getSupportFragmentManager(), FRAGMENT_DIALOG);
		} else {
			// 直接请求授权
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA },
					REQUEST_CAMERA_PERMISSION);
		}

		// 开始预览
		mCameraSurfaceView.startPreview();

		// 开启计时器
		if (mIsOpenTime) {
			timer.start();
		}

		// 开始人脸检测
		mDetector.startFaceDetect(mDetectMode);
	}

	/**
	 * Handles the result of the request for camera permission.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		// Only the camera permission request code is handled here; an interrupted request, with
		// no results, is ignored.
		if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0) {
			// Exactly one permission is ever requested, so any other count of permissions or
			// results throws.
			if (permissions.length != 1 || grantResults.length != 1) {
				throw new RuntimeException("Error on requesting camera permission.");
			}
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this, R.string.camera_permission_not_granted, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 相机每一帧的回调.
	 */
	@Override
	public void onPreviewFrame(byte[] data) {
		// 进行人脸检测
		mDetector.detectPreviewFrame(data, mCameraSurfaceView.getCameraMode(), mCameraSurfaceView.getCameraOri(),
				mCameraSurfaceView.getCameraWidth(), mCameraSurfaceView.getCameraHeight());
	}

	/**
	 * 计时器. 结束时调用对应的处理函数
	 */
	private CountDownTimer timer = new CountDownTimer(mTime, 1000) {
		// Ticks every second, but nothing is done per tick; only expiry matters.
		@Override
		public void onTick(long millisUntilFinished) {
		}

		// The timer was built with 20000 ms, because mTime is initialized earlier in declaration
		// order. On expiry without a success, detection and preview stop and a dialog offers to
		// exit or recapture.
		@Override
		public void onFinish() {
			mDetector.stopFaceDetect();
			mCameraSurfaceView.stopPreview();
			timer.cancel();
			UiCommon.INSTANCE.showDialog5(DetectorActivity.this, "人脸信息对比失败，请确保您的脸部整体不被遮挡并且确保您为该账号本人。", listener2, "退出", "重新采集");
			
		}
	};

	/**
	 * onConfirm restarts detection, preview and the timer and hides the success panel; onCancl
	 * closes the screen. Both dismiss the dialog.
	 */
	DialogListener listener2 = new DialogListener() {
		public void onConfirm(final Dialog dialog) {
			mDetector.startFaceDetect(mDetectMode);
			mCameraSurfaceView.startPreview();
			lin_success.setVisibility(View.GONE);
			mTime = 20000;
			timer.start();
			dialog.cancel();
		}

		public void onCancl(Dialog dialog) {
			finish();
			dialog.cancel();
		}
	};

	/**
	 * 显示检测信息
	 */
	@Override
	public void detecting(int tip) {
		// Tips maps the code to text. The prompt to open the mouth slowly moves the ring to 50,
		// and every other tip moves it back to 10.
		String toast = Tips.getDescription(tip);
		warn_tv.setText(toast);
		if(toast.equals("请缓慢张嘴")){
			progressNum(50);
			faceRoundView.setString("");
		}else{
			progressNum(10);
			faceRoundView.setString("");
		}
	}

	/**
	 * A handler on the draw thread posts one step of 2 to the UI thread and re-sends itself every
	 * 10 ms until progress equals the target. Example: 0 to 50 takes 25 steps, about 250 ms, and
	 * 100 back to 10 takes 45 steps. The targets used (10, 50, 100) are even, so steps of 2 from 0
	 * land on them exactly.
	 */
	private void progressNum(int progressNum){
		this.progressNum = progressNum;
		new Handler(thread.getLooper()){
			public void handleMessage(Message msg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(progress > DetectorActivity.this.progressNum){
							progress -= 2;
							faceRoundView.setValue(progress);
						}else if(progress < DetectorActivity.this.progressNum){
							progress += 2;
							faceRoundView.setValue(progress);
						}
					}
				});
				if(progress != DetectorActivity.this.progressNum){
					sendEmptyMessageDelayed(10,10);
				}
			}
		}.sendEmptyMessage(0);
	}

	/**
	 * 检测成功时调用.
	 */
	@Override
	public void detectSuccess(PaFaceDetectFrame paFaceDetectFrame) {
		// The timer is cancelled only if it was started. Detection and preview then stop, so no
		// further frames are processed while the success panel shows.
		if (mIsOpenTime) {
			timer.cancel();
		}
		mDetector.stopFaceDetect();
		mCameraSurfaceView.stopPreview();
		progressNum(100);
		faceRoundView.setString("采集成功");
		lin_success.setVisibility(View.VISIBLE);
		// Kept for gotoManFaceCheck and getFaceRegister, which encode its head bitmap.
		FacePhoto = paFaceDetectFrame;
	}

	/**
	 * 检测失败时调用.
	 */
	@Override
	public void detectFailed(int tip) {
		// Failures are not shown to the user; detection simply restarts after one second.
		restartFaceDetect();
	}

	// 重新人脸检测
	private void restartFaceDetect() {
		// 延迟1000ms进行下次检测
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs on the main thread through mHandler. onDestroy clears that handler's queue,
				// so a pending restart does not reach a released detector.
				mDetector.startFaceDetect(mDetectMode);
			}
		}, 1000);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item is reported as handled; only the home button closes the screen.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stopping the timer, detection and preview here pairs with onResume starting them again.
		timer.cancel();
		mDetector.stopFaceDetect();
		mCameraSurfaceView.stopPreview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancels in-flight requests tagged with this activity, releases the detector, drops
		// pending restarts and stops the draw thread.
		OkGo.getInstance().cancelTag(this);
		mDetector.relase();
		mHandler.removeCallbacksAndMessages(null);
		thread.quit();
		mHandler = null;
	}

	/**
	 * Rationale dialog for a permission request. Its inputs travel in the arguments Bundle, so the
	 * framework can rebuild the fragment through its no-arg constructor.
	 */
	@SuppressWarnings("deprecation")
	public static class ConfirmationDialogFragment extends DialogFragment {

		private static final String ARG_MESSAGE = "message";
		private static final String ARG_PERMISSIONS = "permissions";
		private static final String ARG_REQUEST_CODE = "request_code";
		private static final String ARG_NOT_GRANTED_MESSAGE = "not_granted_message";

		public static ConfirmationDialogFragment newInstance(@StringRes int message, String[] permissions,
				int requestCode, @StringRes int notGrantedMessage) {
			ConfirmationDialogFragment fragment = new ConfirmationDialogFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_MESSAGE, message);
			args.putStringArray(ARG_PERMISSIONS, permissions);
			args.putInt(ARG_REQUEST_CODE, requestCode);
			args.putInt(ARG_NOT_GRANTED_MESSAGE, notGrantedMessage);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		@NonNull
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Bundle args = getArguments();
			// OK requests the stored permissions with the stored code, so the activity's
			// onRequestPermissionsResult gets the result. Cancel only shows the not-granted
			// message.
			return new AlertDialog.Builder(getActivity()).setMessage(args.getInt(ARG_MESSAGE))
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String[] permissions = args.getStringArray(ARG_PERMISSIONS);
							if (permissions == null) {
								throw new IllegalArgumentException();
							}
							ActivityCompat.requestPermissions(getActivity(), permissions, args.getInt(ARG_REQUEST_CODE));
						}
					}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Toast.makeText(getActivity(), args.getInt(ARG_NOT_GRANTED_MESSAGE), Toast.LENGTH_SHORT)
									.show();
						}
					}).create();
		}
	}

}
