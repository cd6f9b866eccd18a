/*
 * Turns the step sensor's running total since boot into per-event step increments for one shared
 * listener. Callers get the single instance, set a listener and call open; each sensor event is
 * then compared with the previous reading and only positive differences are passed on. close
 * unregisters and drops the listener, while reset makes the next reading a fresh baseline.
 */
package com.soldelor.lmscp.pedometer.steps;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.soldelor.lmscp.etc.AppLog;

/**
 * 걸음수 센서(TYPE_STEP_COUNTER) 연결.
 * 센서는 부팅 후 누적 걸음수를 주므로, 직전 값과의 차이를 새 걸음으로 리스너에 넘긴다.
 */
public class StepCounter implements SensorEventListener {
    private static final String TAG = "StepCounter";
    /**
     * One instance per process, so open, close and reset all act on the same sensor registration
     * and baseline.
     */
    private static StepCounter instance;

    private Context context;
    private SensorManager sensorManager;
    private StepListener stepListener;
    /** 직전 센서 누적값. -1 이면 다음 값이 기준점이 된다. */
    private float lastCount = -1;

    public static synchronized StepCounter getInstance(Context context) {
        if (instance == null) instance = new StepCounter();
        // Replaced on every call, and always with the application context, so the singleton does
        // not keep a screen alive.
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void setStepListener(StepListener listener) {
        stepListener = listener;
    }

    public void open() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (sensor == null) {
            AppLog.e(TAG, "no step counter sensor");
            return;
        }
        // Re-baselines on every open so that steps taken while unregistered are never counted.
        lastCount = -1;
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void close() {
        if (sensorManager != null) sensorManager.unregisterListener(this);
        sensorManager = null;
        stepListener = null;
    }

    /** 오늘 걸음 초기화: 다음 센서 값부터 다시 센다. */
    public void reset() {
        lastCount = -1;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float count = event.values[0];
        // The first reading after open or reset yields 0 and only sets the baseline; after that, a
        // baseline of 1200 and a reading of 1205 give 5.
        int step = lastCount < 0 ? 0 : (int) (count - lastCount);
        lastCount = count;
        // A zero or negative difference, such as when the total restarts at a lower value, is not
        // delivered, but that value still becomes the new baseline.
        if (step > 0 && stepListener != null) stepListener.onStep(step);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
