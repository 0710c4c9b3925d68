/*
 * Camera preview surface whose opening follows the surface lifecycle. openCamera records the wish
 * to open in wantOpen, and the camera opens only once surfaceCreated has set surfaceReady.
 * surfaceDestroyed releases the camera but leaves wantOpen set, so the camera reopens when the
 * surface returns. closeCamera clears the wish, the sensor listener and the camera. The caller
 * registers the accelerometer through registerSensor, and each reading that differs enough from
 * the one before asks CameraHelper to focus.
 */
package cn.peldarel.adk.camera.view;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.peldarel.adk.camera.photo.CameraHelper;

/**
 * Shows the live picture of the back or front camera. The camera is opened once the surface
 * exists, and focuses again after the device was moved (while the accelerometer is registered).
 */
public class PreviewSurfaceView extends SurfaceView implements SurfaceHolder.Callback, SensorEventListener {

    public interface OnCameraReadyListener {
        void onCameraReady(Camera camera);
    }

    /** Moves larger than this, in m/s^2 on any axis, count as the device being moved. */
    private static final float MOVE_THRESHOLD = 1.5f;

    public final Sensor accelerometer;
    private final SensorManager sensorManager;
    /**
     * Last reading on x, y and z; it only holds real values once hasAccel is true.
     */
    private final float[] lastAccel = new float[3];
    private boolean hasAccel;

    private Camera camera;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean surfaceReady;
    /**
     * Set by openCamera and cleared by closeCamera; surfaceCreated uses it to open a camera that
     * was requested before the surface existed.
     */
    private boolean wantOpen;
    private OnCameraReadyListener readyListener;

    public PreviewSurfaceView(Context context) {
        this(context, null);
    }

    public PreviewSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public void setONCameraReadyListener(OnCameraReadyListener listener) {
        this.readyListener = listener;
    }

    public Camera getCurrentCamera() {
        return camera;
    }

    public int getFaceing() {
        return facing;
    }

    /**
     * Opens the camera now, or as soon as the surface exists.
     */
    public void openCamera() {
        wantOpen = true;
        // If the camera is already open or no surface exists yet, this returns early;
        // surfaceCreated calls back here while wantOpen is set.
        if (camera != null || !surfaceReady) {
            return;
        }
        camera = CameraHelper.openCamera(facing);
        if (camera == null) {
            return;
        }
        try {
            // Rotates the preview by 90 degrees for a portrait screen.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(getHolder());
            // The preview is shown portrait, so the view's height matches the sizes' width.
            CameraHelper.configureSizes(new Point(getWidth(), getHeight()), new Point(getHeight(), getWidth()), camera);
            CameraHelper.setContinuousFocus(camera);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is also reached when a setup step threw, so the listener may get a camera whose
        // preview did not start.
        if (readyListener != null) {
            readyListener.onCameraReady(camera);
        }
    }

    public void closeCamera() {
        wantOpen = false;
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        // Cleared so that the first reading after a new registerSensor call is only stored, not
        // compared against an old one.
        hasAccel = false;
        if (camera != null) {
            CameraHelper.releaseCamera(camera);
            camera = null;
        }
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * Goes over to the other camera (back or front).
     */
    public void switchCamera() {
        facing = facing == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        if (camera != null) {
            CameraHelper.releaseCamera(camera);
            camera = null;
            // Only an open camera is reopened with the new facing; a closed camera uses the new
            // facing at the next openCamera.
            openCamera();
        }
    }

    public void registerSensor(Sensor sensor) {
        if (sensorManager != null && sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] v = event.values;
        // Example: if x goes from 0.2 to 1.9, the change is 1.7, which is over 1.5, so focus is
        // requested; the first event after registration only stores its values.
        if (hasAccel && (Math.abs(v[0] - lastAccel[0]) > MOVE_THRESHOLD
                || Math.abs(v[1] - lastAccel[1]) > MOVE_THRESHOLD
                || Math.abs(v[2] - lastAccel[2]) > MOVE_THRESHOLD)) {
            CameraHelper.focusAt(camera, 0, 0, null);
        }
        System.arraycopy(v, 0, lastAccel, 0, 3);
        hasAccel = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (wantOpen) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // The camera is freed while no surface can show it; wantOpen is kept so that
        // surfaceCreated opens the camera again.
        if (camera != null) {
            CameraHelper.releaseCamera(camera);
            camera = null;
        }
    }
}
