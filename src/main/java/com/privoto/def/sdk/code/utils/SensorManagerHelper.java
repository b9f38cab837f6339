/*
 * Detects shakes from the accelerometer. The constructor registers at once; each event that comes
 * at least 50 ms after the last accepted one is compared with the previous reading, and a fast
 * enough change calls the shake listener. Only stop unregisters the listener.
 */
package com.privoto.def.sdk.code.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：监听加速度传感器，摇晃速度超过阈值时回调
 */
public class SensorManagerHelper implements SensorEventListener {

	// 速度阈值，摇晃速度达到该值时触发
	private static final int SPEED_THRESHOLD = 3000;
	// 两次检测的最小时间间隔(毫秒)
	private static final int UPDATE_INTERVAL_TIME = 50;
	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private float lastX, lastY, lastZ;
	/**
	 * Timestamps are in milliseconds; the first event is measured from 0.
	 */
	private long lastUpdateTime;

	public interface OnShakeListener {
		void onShake();
	}

	public SensorManagerHelper(Context context) {
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(this, sensor,
				SensorManager.SENSOR_DELAY_GAME);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long time = event.timestamp / 1000000;// 纳秒转毫秒
		long interval = time - lastUpdateTime;
		if (interval < UPDATE_INTERVAL_TIME) {
			return;
		}
		// Only accepted events move lastUpdateTime, so skipped events do not shorten the next
		// interval.
		lastUpdateTime = time;
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float dx = x - lastX;
		float dy = y - lastY;
		float dz = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		// Speed is the length of the change vector divided by the milliseconds elapsed, times
		// 10000. For example, a change of (3,4,0) over 50 ms gives 5/50*10000 = 1000, which is
		// below 3000; over 50 ms the change must have length 15 to reach the threshold.
		double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
		if (speed >= SPEED_THRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
