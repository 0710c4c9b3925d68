/*
 * Drives the camera tab: a PreviewSurfaceView owns the camera, and this fragment wires the
 * shutter, camera-switch, back, flash and gallery-thumbnail controls to it. The shutter passes
 * whatever callback setPictureCallback supplied to the camera, so captured data leaves through the
 * host. The flash mode cycles through a fixed list, is persisted in ConfigManager, and is restored
 * each time the preview reports a ready camera. The camera is opened in onResume only while the
 * fragment is visible, and it is closed in onPause and onDestroy.
 */
package cn.peldarel.adk.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.peldarel.adk.R2;
import cn.peldarel.adk.camera.photo.CameraHelper;
import cn.peldarel.adk.camera.photo.RecentPhotoLoader;
import cn.peldarel.adk.camera.view.PreviewSurfaceView;
import cn.peldarel.adk.base.BaseFragment;
import cn.peldarel.adk.core.config.ConfigManager;
import cn.peldarel.adk.core.util.TaskRunner;
import cn.peldarel.adp.lib.util.ImageSelectUtils;

import java.util.LinkedList;

public class CameraFragment extends BaseFragment {

    /**
     * Cycle order for the flash button: on, off, auto, then back to on.
     */
    private static final LinkedList<String> flashModes = new LinkedList<String>();

    static {
        flashModes.add(Camera.Parameters.FLASH_MODE_ON);
        flashModes.add(Camera.Parameters.FLASH_MODE_OFF);
        flashModes.add(Camera.Parameters.FLASH_MODE_AUTO);
    }

    private View takePicButton;
    private View switchCameraButton;

    public Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        public void onShutter() {
        }
    };

    private Camera.PictureCallback pictureCallback;

    /**
     * ConfigManager key that keeps the last applied flash mode across sessions.
     */
    private String lastFlashModeKey = "last_flash_mode";
    private PreviewSurfaceView previewView = null;

    private ImageButton flashButton = null;
    private ImageView thumbView = null;
    private View backButton = null;

    /**
     * One listener serves four buttons and tells them apart by view identity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == takePicButton) {
                if (previewView.getCurrentCamera() != null) {
                    try {
                        // The shutter callback does nothing, the raw callback is null, and the
                        // JPEG data goes to pictureCallback; the loading indicator appears only if
                        // takePicture does not throw.
                        previewView.getCurrentCamera().takePicture(
                                shutterCallback, null, pictureCallback);
                        showLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else if (v == switchCameraButton) {
                previewView.switchCamera();
            } else if (v == backButton) {
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            } else if (v == flashButton) {
                String currentMode = ConfigManager.getString(lastFlashModeKey, Camera.Parameters.FLASH_MODE_AUTO);
                // Advances to the next mode and wraps around: a stored auto is index 2, so (2+1)%3
                // = 0 gives on; an unrecognised stored value has index -1 and also gives 0, which
                // is on.
                int index = (flashModes.indexOf(currentMode) + 1) % flashModes.size();
                String mode = flashModes.get(index);
                applyFlashMode(mode, previewView.getCurrentCamera());
            }
        }
    };

    /**
     * Runs once the preview has a camera; a camera without auto flash gets an empty mode, and
     * applyFlashMode hides the button for it.
     */
    private PreviewSurfaceView.OnCameraReadyListener cameraReadyListener = new PreviewSurfaceView.OnCameraReadyListener() {
        @Override
        public void onCameraReady(Camera camera) {
            if (CameraHelper.supportsAutoFlash(camera)) {
                restoreFlashMode(camera);
            } else {
                applyFlashMode("", camera);
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        previewView.closeCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The visibility check keeps a hidden fragment from opening the camera; the sensor
        // registration matches the one enableOrientation makes when the tab is selected again.
        if (isVisible()) {
            previewView.openCamera();
            previewView.registerSensor(previewView.accelerometer);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null parent, the root layout parameters in the layout file are not applied from a
        // container.
        View view = inflater.inflate(R2.layout.camera_fragment, null);
        takePicButton = view.findViewById(R2.id.take_pic);
        switchCameraButton = view.findViewById(R2.id.switch_camera);
        backButton = view.findViewById(R2.id.back);
        previewView = (PreviewSurfaceView) view.findViewById(R2.id.main_view);
        flashButton = (ImageButton) view.findViewById(R2.id.flash_mode);
        thumbView = (ImageView) view.findViewById(R2.id.thum);

        takePicButton.setOnClickListener(clickListener);
        switchCameraButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        flashButton.setOnClickListener(clickListener);
        previewView.setONCameraReadyListener(cameraReadyListener);
        thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CameraActivity.onActivityResult matches request code 12 to show the picked
                // image.
                ImageSelectUtils.pickImage(getActivity(), 12);
            }
        });
        // Loads the gallery thumbnail in the background each time the view is created.
        loadThumbnail();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        previewView.closeCamera();
    }

    public void setPictureCallback(Camera.PictureCallback pictureCallback) {
        this.pictureCallback = pictureCallback;
    }

    public int getFacing() {
        return previewView.getFaceing();
    }

    /**
     * Does nothing for a null camera. Only the three known modes set the flash parameter, update
     * the icon and are persisted; any other string, including the empty one, hides the button, and
     * setParameters then runs with the flash setting unchanged. Exceptions from the camera are
     * swallowed.
     */
    private void applyFlashMode(String mode, Camera camera) {

        if (camera != null) {
            try {
                flashButton.setVisibility(View.VISIBLE);
                Camera.Parameters params = camera.getParameters();
                if (Camera.Parameters.FLASH_MODE_AUTO.equals(mode)) {
                    flashButton.setImageResource(R2.drawable.icon_blpz_photo_sgd_auto);
                    params.setFlashMode(mode);
                    ConfigManager.putString(lastFlashModeKey, mode);
                } else if (Camera.Parameters.FLASH_MODE_ON.equals(mode)) {
                    flashButton.setImageResource(R2.drawable.icon_blpz_photo_sgd_on);
                    params.setFlashMode(mode);
                    ConfigManager.putString(lastFlashModeKey, mode);
                } else if (Camera.Parameters.FLASH_MODE_OFF.equals(mode)) {
                    flashButton.setImageResource(R2.drawable.icon_blpz_photo_sgd_off);
                    params.setFlashMode(mode);
                    ConfigManager.putString(lastFlashModeKey, mode);
                } else {
                    flashButton.setVisibility(View.GONE);
                }
                camera.setParameters(params);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Falls back to auto when nothing is stored or the stored value is not in flashModes, so
     * applyFlashMode always receives a known mode from this path.
     */
    public void restoreFlashMode(Camera camera) {
        String lastMode = ConfigManager.getString(lastFlashModeKey, Camera.Parameters.FLASH_MODE_AUTO);
        if (!flashModes.contains(lastMode)) {
            lastMode = Camera.Parameters.FLASH_MODE_AUTO;
        }
        applyFlashMode(lastMode, camera);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void loadThumbnail() {
        // The task result is untyped, so onPostExecute casts it back to Bitmap; a null result
        // clears the thumbnail.
        TaskRunner.execute(new TaskRunner.TaskCallback() {

            @Override
            public Object doInBackground() {
                return loadLatestPhoto();

            }

            @Override
            public void onPostExecute(Object obj) {
                showThumbnail((Bitmap) obj);
            }

            public Bitmap loadLatestPhoto() {
                return RecentPhotoLoader.getLatestPhoto();
            }

            public void showThumbnail(Bitmap bitmap) {
                thumbView.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Only stops the preview; the camera itself is closed by closeCamera in onPause and onDestroy.
     */
    public void releaseCamera() {
        previewView.stopPreview();
    }

    /**
     * Called by CameraActivity when the camera page is selected again.
     */
    public void enableOrientation() {
        previewView.registerSensor(previewView.accelerometer);
    }
}
