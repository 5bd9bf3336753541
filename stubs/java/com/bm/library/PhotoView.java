// Stand-in for PhotoView (com.bm.library): an image view that, once enabled, zooms with two fingers and pans with one.
package com.bm.library;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Zoom and pan here have no bounds and there is no double-tap zoom, whereas the library's
 * PhotoView caps the scale and keeps the picture within the view.
 */
public class PhotoView extends ImageView {

	private final Matrix zoom = new Matrix();
	private ScaleGestureDetector scaleDetector;
	private boolean enabled;
	private float lastX, lastY;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Turns zooming and panning on. */
	public void enable() {
		enabled = true;
		scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				applyZoom();
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!enabled || getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
					zoom.postTranslate(event.getX() - lastX, event.getY() - lastY);
					applyZoom();
				}
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				performClick();
				break;
		}
		return true;
	}

	private void applyZoom() {
		// the fitted picture (centred inside the view), then the user's zoom and pan
		float dw = getDrawable().getIntrinsicWidth();
		float dh = getDrawable().getIntrinsicHeight();
		float vw = getWidth() - getPaddingLeft() - getPaddingRight();
		float vh = getHeight() - getPaddingTop() - getPaddingBottom();
		Matrix m = new Matrix();
		if (dw > 0 && dh > 0) {
			float s = Math.min(vw / dw, vh / dh);
			m.setScale(s, s);
			m.postTranslate((vw - dw * s) / 2, (vh - dh * s) / 2);
		}
		m.postConcat(zoom);
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(m);
	}
}
