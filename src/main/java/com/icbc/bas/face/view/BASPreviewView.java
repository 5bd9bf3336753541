/*
 * Opens the front or back camera, sets an NV21 preview close to 640×480 and forwards each frame
 * with its size, facing and sensor orientation. cwStartCamera opens and configures the camera. The
 * surface callbacks attach the preview display whenever the surface exists, so the camera can
 * start before or after the surface is created. cwStopCamera releases the camera, and a failed
 * open is reported through the delegate.
 */
package com.icbc.bas.face.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.cloudwalk.libface.camera.Delegate;
import cn.cloudwalk.utils.LogUtils;

import java.io.IOException;
import java.util.List;

/**
 * 相机预览视图：打开前置或后置摄像头，以NV21格式预览，每一帧交给CWPreviewCallback（由检测界面推给SDK）。
 * 打开摄像头失败时通知Delegate。
 */
public class BASPreviewView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String TAG = LogUtils.makeLogTag("BASPreviewView");

	/**
	 * 期望的预览尺寸
	 */
	private static final int PREFERRED_WIDTH = 640;
	private static final int PREFERRED_HEIGHT = 480;

	/**
	 * 预览帧回调
	 */
	public interface CWPreviewCallback {

		void onCWPreviewFrame(byte[] data, int width, int height, int format, int cameraFacing, int orientation);
	}

	private CWPreviewCallback mPreviewCallback;
	private Delegate mDelegate;
	/**
	 * 1-前置摄像头，0-后置摄像头
	 */
	private int mCameraFacing = 1;
	/**
	 * Display rotation is applied only in portrait.
	 */
	private int mScreenOrientation = Configuration.ORIENTATION_PORTRAIT;
	private Camera mCamera;
	/**
	 * Sensor orientation of the opened camera, passed along with every frame.
	 */
	private int mFrameOrientation;
	private int mPreviewWidth;
	private int mPreviewHeight;
	private boolean mPreviewing;
	/**
	 * Tracks whether the holder's surface exists, so the preview display is attached only when it
	 * can be.
	 */
	private boolean mSurfaceReady;

	public BASPreviewView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public BASPreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setCWPreviewCallback(CWPreviewCallback callback) {
		mPreviewCallback = callback;
	}

	public void setDelegate(Delegate delegate) {
		mDelegate = delegate;
	}

	public void setCaremaId(int cameraFacing) {
		mCameraFacing = cameraFacing;
	}

	public void setScreenOrientation(int orientation) {
		mScreenOrientation = orientation;
	}

	public boolean getPreviewing() {
		return mPreviewing;
	}

	/**
	 * 打开摄像头并开始预览；没有所选方向的摄像头时使用默认摄像头
	 */
	public void cwStartCamera() {
		// Calling this again while a camera is open does nothing.
		if (mCamera != null) {
			return;
		}
		// A value of 1 means front, and any other value means back.
		int wanted = mCameraFacing == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
		int cameraId = -1;
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == wanted) {
				cameraId = i;
				break;
			}
		}
		try {
			// Camera.open() with no id opens the first back-facing camera and returns null if
			// there is none.
			mCamera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
		} catch (RuntimeException e) {
			LogUtils.LOGE(TAG, "open camera failed: " + e);
			mCamera = null;
		}
		if (mCamera == null) {
			if (mDelegate != null) {
				mDelegate.onOpenCameraError();
			}
			return;
		}
		// When no camera of the wanted facing was found, 90 is assumed instead of a real sensor
		// orientation.
		mFrameOrientation = cameraId >= 0 ? info.orientation : 90;
		Camera.Parameters parameters = mCamera.getParameters();
		parameters.setPreviewFormat(ImageFormat.NV21);
		Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
		if (size != null) {
			parameters.setPreviewSize(size.width, size.height);
		}
		mCamera.setParameters(parameters);
		// The size is read back because the camera may not keep the requested value.
		Camera.Size previewSize = mCamera.getParameters().getPreviewSize();
		mPreviewWidth = previewSize != null ? previewSize.width : PREFERRED_WIDTH;
		mPreviewHeight = previewSize != null ? previewSize.height : PREFERRED_HEIGHT;
		if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
			// The front camera is mirrored, so its rotation is inverted: a sensor orientation of
			// 270 gives (360 − 270) % 360 = 90. A back camera with sensor orientation 90 is
			// rotated by 90.
			mCamera.setDisplayOrientation(mCameraFacing == 1 ? (360 - mFrameOrientation) % 360 : mFrameOrientation);
		}
		mCamera.setPreviewCallback(this);
		showCameraPreview();
	}

	public void showCameraPreview() {
		if (mCamera == null) {
			return;
		}
		try {
			// Without a surface, the preview starts with no display, and surfaceCreated attaches
			// it later.
			if (mSurfaceReady) {
				mCamera.setPreviewDisplay(getHolder());
			}
			mCamera.startPreview();
			mPreviewing = true;
		} catch (IOException e) {
			LogUtils.LOGE(TAG, "start preview failed: " + e);
		}
	}

	public void stopCameraPreview() {
		if (mCamera != null) {
			mCamera.stopPreview();
		}
		mPreviewing = false;
	}

	public void cwStopCamera() {
		if (mCamera != null) {
			stopCameraPreview();
			// The frame callback is cleared before release so that no frame arrives for a released
			// camera.
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (mPreviewCallback != null) {
			// Width and height are the camera's preview size, not the view's size.
			mPreviewCallback.onCWPreviewFrame(data, mPreviewWidth, mPreviewHeight, ImageFormat.NV21, mCameraFacing, mFrameOrientation);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceReady = true;
		// Restarting the preview attaches the new surface to a camera that was already previewing
		// without one.
		if (mCamera != null && mPreviewing) {
			mCamera.stopPreview();
			showCameraPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceReady = false;
	}

	/**
	 * 选出与640x480最接近的预览尺寸
	 */
	private static Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
		Camera.Size best = null;
		if (sizes != null) {
			for (Camera.Size s : sizes) {
				// Sizes are compared by how far their area is from 307200 (640×480). For example,
				// 720×480 (diff 38400) beats 800×600 (diff 172800). On a tie the earlier size
				// stays, and a null or empty list yields null.
				if (best == null || Math.abs(s.width * s.height - PREFERRED_WIDTH * PREFERRED_HEIGHT)
						< Math.abs(best.width * best.height - PREFERRED_WIDTH * PREFERRED_HEIGHT)) {
					best = s;
				}
			}
		}
		return best;
	}
}
