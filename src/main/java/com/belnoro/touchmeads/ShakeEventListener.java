package com.belnoro.touchmeads;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Turns accelerometer events into shakes: a change of acceleration between two readings larger
 * than SHAKE_THRESHOLD (m/s^2) counts as one. A phone lying still or moved gently makes none.
 */
public class ShakeEventListener implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	/**
	 * A change whose length is above this counts as a shake. For example, a change of (10, 6, 5)
	 * has length √161 ≈ 12.7, so it fires.
	 */
	private static final float SHAKE_THRESHOLD = 12f;

	private OnShakeListener onShakeListener;
	private float[] last;

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] v = event.values;
		// The first reading only gives the starting point.
		if (last != null) {
			float dx = v[0] - last[0];
			float dy = v[1] - last[1];
			float dz = v[2] - last[2];
			// There is no gap enforced between shakes, so every reading that is more than 12 away
			// from the one before fires again.
			if (Math.sqrt(dx * dx + dy * dy + dz * dz) > SHAKE_THRESHOLD && onShakeListener != null) {
				onShakeListener.onShake();
			}
		}
		// The values are copied rather than keeping event.values, so a later change to that array
		// cannot alter the stored reading.
		last = new float[] { v[0], v[1], v[2] };
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
