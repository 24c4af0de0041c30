package de.syravo.otp.generation;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class is used for the generation of a password list with the {@link OtpwPasswordGenerator}. It searches all sensors available and
 * registers a {@link SensorEventListener} on it. All values of the sensors are collected for randomizing the seed for the password generation.
 */
public class RandomSensorData implements SensorEventListener {

	private SensorManager manager;
	private List<Sensor> sensors;
	/**
	 * Filled by sensor callbacks on another thread, so it is synchronized, and repeated collect
	 * calls append without clearing.
	 */
	public List<Float> values = Collections.synchronizedList(new ArrayList<Float>());

	public RandomSensorData(SensorManager manager) {
		this.manager = manager;
	}

	public RandomSensorData(SensorManager manager, List<Sensor> sensors) {
		this(manager);
		this.sensors = sensors;
	}

	/**
	 * Registers sensors to read their values. Then the current Thread is put to sleep for the given time. After this the sensors are stopped.
	 * The collected values are available in {@link #values}.
	 * 
	 * @param timeSpanInMs
	 *            how long the sensors read the data
	 */
	public void collect(long timeSpanInMs) {
		// Without given sensors, all device sensors are used and kept for later calls.
		if (sensors == null || sensors.isEmpty()) {
			sensors = manager.getSensorList(Sensor.TYPE_ALL);
		}
		for (Sensor sensor : sensors) {
			manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
		}
		// Only readings delivered during this window are kept.
		SystemClock.sleep(timeSpanInMs);
		// Unregisters this listener from every sensor at once.
		manager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Every component of each event is appended, so the count depends on sensor rate and axes.
		for (float value : event.values) {
			values.add(value);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
}
