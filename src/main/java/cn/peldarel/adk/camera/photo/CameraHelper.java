/*
 * Static helpers around android.hardware.Camera: open a camera by facing, query flash support, set
 * a focus mode, focus on a point, choose preview and picture sizes, and release the camera. Each
 * configuring method reads the Parameters, changes them and writes them back with setParameters,
 * so each change rests on the camera's current state. A camera from openCamera is the input to the
 * other methods, and releaseCamera ends its use.
 */
package cn.peldarel.adk.camera.photo;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;

import cn.peldarel.adp.lib.camera.CameraOpener;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class CameraHelper {


    /**
     * facing is matched against CameraInfo.facing, so it is a facing constant, not a camera
     * index. Returns null when no camera has that facing or opening throws. Below API 9 the facing
     * is ignored and the default camera is opened.
     */
    public static Camera openCamera(int facing) {
        Camera camera = null;
        try{
            if (Build.VERSION.SDK_INT >= 9) {
                int numberOfCameras = Camera.getNumberOfCameras();
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                // The first camera index whose facing matches is opened, and the rest are not
                // examined.
                for (int i = 0; i < numberOfCameras; i++) {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraInfo.facing == facing) {
                        camera = CameraOpener.open(i);
                        break;
                    }
                }
            } else {
                camera = Camera.open();
            }
        } catch (Exception e){
            e.printStackTrace();
            if(camera != null) {
                camera.release();
            }
            camera = null;
        }
        return camera;
    }


    /**
     * Returns true only when both FLASH_MODE_ON and FLASH_MODE_AUTO are listed. A null camera or a
     * null mode list yields false.
     */
    public static boolean supportsAutoFlash(Camera camera) {
        boolean bSupportAutoFlash = false;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashModes != null) {
                if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON)
                        && flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                    bSupportAutoFlash = true;
                }
            }
        }
        return bSupportAutoFlash;
    }


    /**
     * Prefers continuous-picture focus on API 14+, otherwise continuous-video on API 9+. If
     * neither applies, the focus mode is unchanged but the parameters are still written back.
     */
    public static void setContinuousFocus(Camera camera) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (Build.VERSION.SDK_INT >= 14 && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (Build.VERSION.SDK_INT >= 9 && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(parameters);
        }
    }


    /**
     * x and y are in the camera area space of -1000..1000. A 200-wide square around the point is
     * clamped to that range, so x=950, y=-980 gives the rect (850,-1000,1000,-880).
     */
    public static void focusAt(Camera camera, int x, int y, Camera.AutoFocusCallback autoFocusCallback) {
        if (camera != null) {
            try {
                // Cancels any running focus first so the new autoFocus starts from the new area.
                camera.cancelAutoFocus();
                if (Build.VERSION.SDK_INT >= 14) {
                    final int FOCUS_AREA_SIZE = 100;
                    final int MIN = -1000;
                    final int MAX = 1000;
                    List<Camera.Area> focusAreas = new LinkedList<>();
                    Rect rect = new Rect((x - FOCUS_AREA_SIZE > MIN) ? (x - FOCUS_AREA_SIZE) : MIN,
                            (y - FOCUS_AREA_SIZE > MIN) ? (y - FOCUS_AREA_SIZE) : MIN,
                            (x + FOCUS_AREA_SIZE < MAX) ? (x + FOCUS_AREA_SIZE) : (MAX),
                            (y + FOCUS_AREA_SIZE < MAX) ? (y + FOCUS_AREA_SIZE) : (MAX));
                    // Weight 1000 is the top of the Camera.Area weight range, and with a single
                    // area it gets all the weight.
                    focusAreas.add(new Camera.Area(rect, 1000));
                    Camera.Parameters params = camera.getParameters();
                    if (params.getMaxNumFocusAreas() > 0) {
                        params.setFocusAreas(focusAreas);
                    }
                    if (params.getMaxNumMeteringAreas() > 0) { // exposure can only be metered if there is at least one metering area
                        params.setMeteringAreas(focusAreas);
                    }
                    camera.setParameters(params);
                }
                // Below API 14 no area is set, and autoFocus runs with the existing mode. Every
                // exception here is only printed.
                camera.autoFocus(autoFocusCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each step has its own try, so a failing stopPreview or texture detach still reaches
     * release(). The order is: stop the preview, detach the texture, then release.
     */
    public static void releaseCamera(Camera camera) {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception e2) {
            }
            try {
                camera.setPreviewTexture(null);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } catch (RuntimeException re) {
                re.printStackTrace();
            }
            try {
                camera.release();
            } catch (Exception e) {
            }
        }
    }


    /**
     * Picks the preview size whose height/width best matches the window's x/y, and the picture
     * size that has at least the target area and the nearest width/height ratio to that preview.
     * Both sizes are set in one setParameters call, and the preview size is returned.
     */
    public static Camera.Size configureSizes(Point windowSize, Point targetSizes, Camera camera) {

        float minProportion = 10000;
        float ap = (float) windowSize.x / (float) windowSize.y;
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size sizeResultPreview = null;
        List<Camera.Size> listPreviewSize = parameters.getSupportedPreviewSizes();
        List<Camera.Size> listPictureSize = parameters.getSupportedPictureSizes();

        // 选取最接近View宽高比的PreviewSize
        for (Camera.Size size : listPreviewSize) {
            float sp = (float) windowSize.x / (float) windowSize.y;
            // Camera sizes are listed landscape, so height/width is compared against the window's
            // x/y. A 1080x1920 window (0.5625) matches 1920x1080 exactly.
            float sp2 = (float) size.height / (float) size.width;
            float p = Math.abs(sp - sp2);
            // A strict less-than keeps the first of equally close sizes.
            if (p < minProportion) {
                minProportion = p;
                sizeResultPreview = size;
            }
        }

        // 防止为空
        if (sizeResultPreview == null) {
            sizeResultPreview = listPreviewSize.get(0);
        }

        // 选取面积不小于targetSizes、最接近PreviewSize比例的PictureSize
        minProportion = 10000;
        Camera.Size sizeResultPicture = null;
        ap = (float) sizeResultPreview.width / (float) sizeResultPreview.height;
        parameters.setPreviewSize(sizeResultPreview.width, sizeResultPreview.height);

        for (Camera.Size size : listPictureSize) {
            int m = size.width * size.height;
            // For a 1280x720 target, only sizes with area ≥ 921600 are considered. With a
            // 1920x1080 preview (1.778), 3840x2160 (diff 0) beats 4000x3000 (diff 0.444).
            if (m >= targetSizes.x * targetSizes.y) {
                float as = (float) size.width / (float) size.height;
                float p = Math.abs(ap - as);
                // Here ≤ is used, so among equally close picture sizes the last one wins.
                if (p <= minProportion) {
                    minProportion = p;
                    sizeResultPicture = size;
                }
            }
        }

        if (sizeResultPicture == null) {
            // When no picture size reaches the target area, the first listed size is used.
            sizeResultPicture = listPictureSize.get(0);
        }
        parameters.setPictureSize(sizeResultPicture.width, sizeResultPicture.height);
        camera.setParameters(parameters);

        return sizeResultPreview;
    }
}
