/*
 * A camera-scanning view that leaves decoding to subclasses through processData and
 * processBitmapData. Three flags drive it. cameraOpen is set only after the preview starts.
 * spotting gates whether frames are decoded and is cleared after the first hit. showRect controls
 * the overlay drawn in dispatchDraw. Frames and bitmaps are both ignored unless the camera is open
 * and spotting is on, so decodeQRCode also needs a successful startCamera.
 */
package com.zentevex.october.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.io.IOException;

/**
 * 扫码控件。startCamera打开后置摄像头（打不开时回调Delegate.onScanQRCodeOpenCameraError），其预览帧（NV21）
 * 交给onPreviewFrame识别；交给decodeQRCode的图片也被识别；startSpot后识别到码时停止识别并回调
 * Delegate.onScanQRCodeSuccess，再次识别需再调startSpot。
 * 显示扫描框时，框外蒙一层半透明黑色，框的四角为绿色。
 */
public abstract class QRCodeView extends RelativeLayout {

	public interface Delegate {
		void onScanQRCodeSuccess(String result);

		void onScanQRCodeOpenCameraError();
	}

	private final Paint maskPaint = new Paint();
	private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path maskPath = new Path();
	/**
	 * 20dp converted to pixels; the length of each corner stroke.
	 */
	private final float cornerLength;
	private Delegate delegate;
	private Camera camera;
	private SurfaceTexture previewTexture;
	private boolean cameraOpen = false;
	private boolean spotting = false;
	private boolean showRect = false;

	public QRCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		float density = context.getResources().getDisplayMetrics().density;
		cornerLength = 20 * density;
		maskPaint.setColor(Color.parseColor("#99000000"));
		// EVEN_ODD makes the inner rectangle a hole in the outer one, so only the area outside the
		// frame is darkened.
		maskPath.setFillType(Path.FillType.EVEN_ODD);
		cornerPaint.setColor(Color.parseColor("#24CBA9"));
		cornerPaint.setStyle(Paint.Style.STROKE);
		cornerPaint.setStrokeWidth(4 * density);
	}

	public void setDelegate(Delegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * 打开后置摄像头并预览：此后交来的帧才会被识别。
	 */
	public void startCamera() {
		// Calling again while the camera is open does nothing.
		if (camera != null) {
			return;
		}
		try {
			// Camera.open() returns null when there is no back-facing camera and throws when the
			// camera is busy or not permitted; both cases end in the same error callback.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			if (delegate != null) {
				delegate.onScanQRCodeOpenCameraError();
			}
			return;
		}
		try {
			// The preview needs a target surface even though nothing displays it; frames reach
			// this view through the preview callback.
			previewTexture = new SurfaceTexture(0);
			camera.setPreviewTexture(previewTexture);
		} catch (IOException e) {
			// Both the camera and the texture are released, so a later startCamera begins from a
			// clean state.
			camera.release();
			camera = null;
			previewTexture.release();
			previewTexture = null;
			if (delegate != null) {
				delegate.onScanQRCodeOpenCameraError();
			}
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewFormat(ImageFormat.NV21);
		camera.setParameters(parameters);
		// Read back after setParameters and captured once, so every frame is decoded with this
		// size.
		final Camera.Size size = camera.getParameters().getPreviewSize();
		camera.setPreviewCallback(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera c) {
				QRCodeView.this.onPreviewFrame(data, size.width, size.height);
			}
		});
		camera.startPreview();
		cameraOpen = true;
	}

	/**
	 * 关闭预览并停止识别。
	 */
	public void stopCamera() {
		if (camera != null) {
			// Clearing the callback first stops frames arriving for a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		if (previewTexture != null) {
			previewTexture.release();
			previewTexture = null;
		}
		cameraOpen = false;
		// Closing also ends spotting, so startSpot must be called again after the next
		// startCamera.
		spotting = false;
	}

	/**
	 * 开始识别。
	 */
	public void startSpot() {
		spotting = true;
	}

	/**
	 * 开始识别并显示扫描框。
	 */
	public void startSpotAndShowRect() {
		startSpot();
		showRect = true;
		invalidate();
	}

	/**
	 * Also drops the delegate so no callback fires afterwards.
	 */
	public void onDestroy() {
		stopCamera();
		delegate = null;
	}

	/**
	 * 交来一帧NV21格式的预览数据。
	 */
	public void onPreviewFrame(byte[] data, int width, int height) {
		if (cameraOpen && spotting) {
			handleResult(processData(data, width, height));
		}
	}

	/**
	 * 交来一帧图片。
	 */
	public void decodeQRCode(Bitmap bitmap) {
		if (cameraOpen && spotting) {
			handleResult(processBitmapData(bitmap));
		}
	}

	private void handleResult(String result) {
		// spotting is checked again and cleared before the callback, so one startSpot yields at
		// most one onScanQRCodeSuccess.
		if (result == null || !spotting) {
			return;
		}
		spotting = false;
		if (delegate != null) {
			delegate.onScanQRCodeSuccess(result);
		}
	}

	/**
	 * 识别一帧预览数据，没有码时返回null。
	 */
	protected abstract String processData(byte[] data, int width, int height);

	/**
	 * 识别一张图片，没有码时返回null。
	 */
	protected abstract String processBitmapData(Bitmap bitmap);

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!showRect) {
			return;
		}
		int w = getWidth();
		int h = getHeight();
		// The frame is a centred square 65% of the shorter side: in a 1080x1920 view the side is
		// 702, left 189, top 609, right 891, bottom 1311.
		float side = Math.min(w, h) * 0.65f;
		float left = (w - side) / 2;
		float top = (h - side) / 2;
		float right = left + side;
		float bottom = top + side;
		maskPath.reset();
		maskPath.addRect(0, 0, w, h, Path.Direction.CW);
		maskPath.addRect(left, top, right, bottom, Path.Direction.CW);
		canvas.drawPath(maskPath, maskPaint);
		float c = cornerLength;
		// Eight lines, two per corner, each cornerLength long and running inward along the frame's
		// edges.
		canvas.drawLine(left, top, left + c, top, cornerPaint);
		canvas.drawLine(left, top, left, top + c, cornerPaint);
		canvas.drawLine(right, top, right - c, top, cornerPaint);
		canvas.drawLine(right, top, right, top + c, cornerPaint);
		canvas.drawLine(left, bottom, left + c, bottom, cornerPaint);
		canvas.drawLine(left, bottom, left, bottom - c, cornerPaint);
		canvas.drawLine(right, bottom, right - c, bottom, cornerPaint);
		canvas.drawLine(right, bottom, right, bottom - c, cornerPaint);
	}
}
