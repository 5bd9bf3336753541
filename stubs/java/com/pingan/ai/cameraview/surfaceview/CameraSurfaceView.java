// Stand-in for the Pingan face SDK's camera view: there is no camera here. The "camera" is an image file named by the
// system property face.camera.image (a setting for tests and the start run); while the preview runs, its bytes go to the
// PreviewCallback as one frame (camera mode MODE_IMAGE: the frame is an encoded image, not NV21). Without the setting no
// frame arrives, as with a covered camera.
package com.pingan.ai.cameraview.surfaceview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.pingan.ai.cameraview.impl.PreviewCallback;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class CameraSurfaceView extends SurfaceView {

	/** Camera mode of a frame that holds an encoded image file. */
	public static final int MODE_IMAGE = 2;

	private final Handler main = new Handler(Looper.getMainLooper());
	private PreviewCallback callback;
	private boolean open;
	private boolean previewing;
	private int width;
	private int height;

	public CameraSurfaceView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
	}

	public void initPreview(ViewGroup container) {
		container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setPreviewCallback(PreviewCallback callback) {
		this.callback = callback;
	}

	public void openCamera() {
		open = true;
		if (previewing) {
			sendFrame();
		}
	}

	public void startPreview() {
		previewing = true;
		if (open) {
			sendFrame();
		}
	}

	public void stopPreview() {
		previewing = false;
		main.removeCallbacksAndMessages(null);
	}

	public int getCameraMode() {
		return MODE_IMAGE;
	}

	public int getCameraOri() {
		return 0;
	}

	public int getCameraWidth() {
		return width;
	}

	public int getCameraHeight() {
		return height;
	}

	private void sendFrame() {
		String path = System.getProperty("face.camera.image");
		if (path == null || callback == null) {
			return;
		}
		final byte[] data;
		try {
			data = Files.readAllBytes(new File(path).toPath());
		} catch (IOException e) {
			return;
		}
		android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length, o);
		width = o.outWidth;
		height = o.outHeight;
		main.post(new Runnable() {
			@Override
			public void run() {
				if (previewing && open && callback != null) {
					callback.onPreviewFrame(data);
				}
			}
		});
	}
}
