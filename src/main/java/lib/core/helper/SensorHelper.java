/*
 * Detects shakes from the accelerometer. start registers at game rate, and each reading's vector
 * length is divided by standard gravity. A ratio above 2.5 fires the ShakeListener at most once
 * per second. The helper stays registered until stop is called, so the caller must pair the two.
 */
package lib.core.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：加速度超过重力的 2.5 倍算一次摇动，1 秒内只报一次
 */
public class SensorHelper implements SensorEventListener {
    private static final float SHAKE_G = 2.5f;
    private static final long SHAKE_INTERVAL = 1000;
    private final SensorManager sensorManager;
    private ShakeListener shakeListener;
    private long lastShake;

    public interface ShakeListener {
        void onShake();
    }

    public SensorHelper(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setShakeListener(ShakeListener shakeListener) {
        this.shakeListener = shakeListener;
    }

    public void start() {
        // With no sensor service or no accelerometer, start does nothing and no shake is ever
        // reported.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null)
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        if (sensorManager != null)
            sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // At rest the length is about 9.81, so g ≈ 1; a reading of (20, 15, 10) gives √725 ≈ 26.9
        // and g ≈ 2.74, which counts as a shake.
        double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        // lastShake starts at 0, so the first strong reading always fires. The timer resets only
        // when a shake is reported, so strong readings within 1000 ms of it are dropped.
        if (g > SHAKE_G && now - lastShake > SHAKE_INTERVAL) {
            lastShake = now;
            if (shakeListener != null)
                shakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
