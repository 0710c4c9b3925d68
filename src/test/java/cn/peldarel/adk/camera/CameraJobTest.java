package cn.peldarel.adk.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;

import cn.peldarel.adk.R;
import cn.peldarel.adk.camera.view.PreviewSurfaceView;
import cn.peldarel.adk.core.tabHost_new.app.FragmentTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import apphost.Host;

/** J30: the camera screen takes a picture, saves it into a file and moves on to the submit page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraJobTest.CameraWithPicture.class)
public class CameraJobTest {

    /** The device's camera: its shot is a small JPEG. */
    @Implements(Camera.class)
    public static class CameraWithPicture extends ShadowCamera {
        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            super.takePicture(shutter, raw, null);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    @Test
    public void takesAPictureIntoAFile() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        PreviewSurfaceView preview = activity.findViewById(R.id.main_view);
        SurfaceHolder holder = preview.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertTrue("the camera opens", Host.waitFor(() -> preview.getCurrentCamera() != null));

        assertTrue(activity.findViewById(R.id.take_pic).performClick());
        FragmentTabHost tabs = activity.findViewById(R.id.tab_host);
        assertTrue("the picture is saved", Host.waitFor(() -> tabs.getCurrentTabIndex() == 1));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        File file = new File(scan.getData().getPath());
        assertTrue(file.getName().endsWith(".jpg"));
        assertTrue(file.length() > 0);
    }
}
