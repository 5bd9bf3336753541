// Stand-in for the Baidu map SDK: the map's state (camera, overlays, device position) kept in memory; camera changes are reported to the listener on the main thread; markers are drawn where they lie on the view, and a tap there reaches the marker listener.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapStatusChangeListener {

		void onMapStatusChangeStart(MapStatus status);

		default void onMapStatusChangeStart(MapStatus status, int reason) {
		}

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapLoadedCallback {

		void onMapLoaded();
	}

	public interface OnMapClickListener {

		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {

		boolean onMarkerClick(Marker marker);
	}

	/** Reason given to onMapStatusChangeStart for a change made by the code. */
	public static final int REASON_DEVELOPER_ANIMATION = 3;

	private final MapView view;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<Overlay> overlays = new ArrayList<>();
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private MyLocationConfiguration myLocationConfiguration;
	private InfoWindow infoWindow;
	private OnMapStatusChangeListener statusListener;
	private OnMapClickListener clickListener;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		changeStatus(update.applyTo(status));
	}

	public void animateMapStatus(MapStatusUpdate update) {
		changeStatus(update.applyTo(status));
	}

	/** The listener set at the time of the change hears of it, after the caller's current work (as a map animation would). */
	private void changeStatus(final MapStatus next) {
		status = next;
		final OnMapStatusChangeListener l = statusListener;
		if (l == null) {
			return;
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				l.onMapStatusChangeStart(next);
				l.onMapStatusChangeStart(next, REASON_DEVELOPER_ANIMATION);
				l.onMapStatusChange(next);
				l.onMapStatusChangeFinish(next);
			}
		});
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		if (myLocationEnabled && myLocationConfiguration != null
				&& myLocationConfiguration.locationMode == MyLocationConfiguration.LocationMode.FOLLOWING) {
			changeStatus(new MapStatus(new LatLng(data.latitude, data.longitude), status.zoom));
		}
	}

	public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	/** The older spelling of setMyLocationConfiguration. */
	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		setMyLocationConfiguration(configuration);
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callback.onMapLoaded();
			}
		});
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		clickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlays.add(overlay);
		return overlay;
	}

	public void clear() {
		overlays.clear();
		hideInfoWindow();
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		lp.bottomMargin = window.yOffset;
		view.addView(window.view, lp);
	}

	/** Pixels a degree: 256 x 2^zoom dp round the earth (no Mercator stretch); the camera's target lies in the middle of the view. */
	private double scale() {
		return 256 * Math.pow(2, status.zoom) / 360 * view.getResources().getDisplayMetrics().density;
	}

	private PointF toScreen(LatLng p) {
		return new PointF((float) (view.getWidth() / 2f + (p.longitude - status.target.longitude) * scale()),
				(float) (view.getHeight() / 2f - (p.latitude - status.target.latitude) * scale()));
	}

	/** The shown marker's icon, centred on its point (null for a hidden one or one without an icon). */
	private Drawable icon(Overlay o) {
		Drawable d = o.visible && o instanceof Marker && ((Marker) o).icon != null ? ((Marker) o).icon.drawable(view.getContext()) : null;
		if (d != null) {
			PointF p = toScreen(((Marker) o).getPosition());
			d.setBounds((int) p.x - d.getIntrinsicWidth() / 2, (int) p.y - d.getIntrinsicHeight() / 2, (int) p.x + (d.getIntrinsicWidth() + 1) / 2,
					(int) p.y + (d.getIntrinsicHeight() + 1) / 2);
		}
		return d;
	}

	void drawMarkers(Canvas canvas) {
		for (Overlay o : overlays) {
			Drawable d = icon(o);
			if (d != null) {
				d.draw(canvas);
			}
		}
	}

	/** A tap at (x, y) of the view: the listener hears of the topmost shown marker there, else the map's listener of the point. */
	void tap(float x, float y) {
		for (int i = overlays.size() - 1; i >= 0; i--) {
			Drawable d = icon(overlays.get(i));
			if (d != null && d.getBounds().contains((int) x, (int) y)) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick((Marker) overlays.get(i));
				}
				return;
			}
		}
		if (clickListener != null) {
			clickListener.onMapClick(new LatLng(status.target.latitude - (y - view.getHeight() / 2f) / scale(),
					status.target.longitude + (x - view.getWidth() / 2f) / scale()));
		}
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			view.removeView(infoWindow.view);
			infoWindow = null;
		}
	}
}
