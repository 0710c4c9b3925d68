/*
 * Opens the camera with the given id via android.hardware.Camera.
 */
package cn.peldarel.adp.lib.camera;

import android.hardware.Camera;

public class CameraOpener {

    public static Camera open(int cameraId) {
        return Camera.open(cameraId);
    }
}
