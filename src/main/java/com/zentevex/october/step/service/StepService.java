/*
 * A bound service that counts steps. Clients bind, call getService on the StepBinder, then
 * registerCallback. The sensor listener is registered in onCreate and removed in onDestroy. The
 * first reading becomes the baseline for all later counts.
 */
package com.zentevex.october.step.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;

import com.zentevex.october.step.UpdateUiCallBack;

/**
 * 计步服务：用系统计步传感器统计本次服务启动以来的步数，每有新步数就回调 UpdateUiCallBack。
 * 没有计步传感器的设备不计步。
 */
public class StepService extends Service implements SensorEventListener {
	private final StepBinder stepBinder = new StepBinder();
	private SensorManager sensorManager;
	private UpdateUiCallBack mCallback;
	private int stepCount = 0;
	/**
	 * -1 means no reading has arrived yet.
	 */
	private int firstCount = -1;

	public class StepBinder extends Binder {
		public StepService getService() {
			return StepService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			Sensor counter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
			if (counter != null) {
				sensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return stepBinder;
	}

	public void registerCallback(UpdateUiCallBack callback) {
		// There is one slot, so a new callback replaces the old one.
		this.mCallback = callback;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// 计步传感器给出开机以来的累计步数，减去首次读数即为本次的步数
		int total = (int) event.values[0];
		// The first event sets the baseline: readings of 5000 then 5012 give counts of 0 then 12.
		if (firstCount < 0) {
			firstCount = total;
		}
		stepCount = total - firstCount;
		if (mCallback != null) {
			mCallback.updateUi(stepCount);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}
}
