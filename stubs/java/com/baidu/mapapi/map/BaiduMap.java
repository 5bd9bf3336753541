// Stand-in for the Baidu map SDK: the map's state (camera, overlays, device position) kept in memory; camera changes are reported to the listener on the main thread.
package com.baidu.mapapi.map;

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

	public void hideInfoWindow() {
		if (infoWindow != null) {
			view.removeView(infoWindow.view);
			infoWindow = null;
		}
	}
}
