/*
 * Registers for accelerometer events at game rate as soon as it is built, and compares each new x,
 * y, z reading with the last one it kept. Events less than 50 ms after the last accepted one are
 * dropped. A shake fires when the change per elapsed time reaches the threshold. stop unregisters
 * and start registers again; without the sensor service or an accelerometer, nothing is
 * registered.
 */
package com.zentevex.october.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇：创建即开始监听加速度传感器，摇动够快时回调 OnShakeListener；stop 停止监听。
 */
public class SensorManagerHelper implements SensorEventListener {
	// 速度阈值，越大越难触发
	private static final int SPEED_SHRESHOLD = 5000;
	// 两次检测的最短间隔（毫秒）
	private static final int UPTATE_INTERVAL_TIME = 50;

	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private float lastX;
	private float lastY;
	private float lastZ;
	private long lastUpdateTime;

	public interface OnShakeListener {
		void onShake();
	}

	public SensorManagerHelper(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		start();
	}

	public void start() {
		if (sensorManager != null) {
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentUpdateTime = System.currentTimeMillis();
		long timeInterval = currentUpdateTime - lastUpdateTime;
		// lastUpdateTime starts at 0, so the first event sees a huge interval and its speed stays
		// tiny, even though lastX, lastY and lastZ also start at 0.
		if (timeInterval < UPTATE_INTERVAL_TIME) {
			return;
		}
		lastUpdateTime = currentUpdateTime;
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		// Length of the change vector per millisecond, times 10000. A change of length 30 over 60
		// ms gives 30 / 60 × 10000 = 5000, just enough to trigger.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
		if (speed >= SPEED_SHRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
