/*
 * Runs the camera screen under Robolectric with a shadow camera whose shot is a generated JPEG,
 * then checks the save, the media scan and the filter round trip. The test drives the preview
 * surface callbacks by hand and takes a picture. It finds the saved file from the last scan
 * broadcast and opens the filter screen with that file. It then applies the second filter and
 * checks that the sent file holds greyed pixels.
 */
package cn.peldarel.adk.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldarel.adk.R;
import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.camera.filter.CameraFilterActivity;
import cn.peldarel.adk.camera.view.PreviewSurfaceView;
import cn.peldarel.adk.core.tabHost_new.app.FragmentTabHost;
import cn.peldarel.sweetcone.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apphost.Host;

/**
 * The camera takes a picture into a file and moves on to the submit page; the filter screen
 * offers the filters, applies the one picked and sends the filtered picture back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraTest.CameraWithPicture.class)
public class CameraTest {
    @Rule
    public final Host host = new Host();

    /** The device's camera: its shot is a small blue JPEG. */
    @Implements(Camera.class)
    public static class CameraWithPicture extends ShadowCamera {
        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The shot is a 64 by 48 bitmap of one opaque colour, compressed as JPEG at quality
            // 90.
            Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            shot.eraseColor(0xff3366cc);
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // The parent runs without the JPEG callback, which is then called here with these
            // bytes.
            super.takePicture(shutter, raw, null);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    private static Bitmap shown(ImageView image) {
        // Fails with a cast error if the image shows anything other than a bitmap drawable.
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static List<String> filterNames(ViewGroup filters) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < filters.getChildCount(); i++) {
            // Labels are read in child order, so the list matches the order in which the filters
            // are shown.
            names.add(((TextView) filters.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return names;
    }

    @Test
    public void takesAPictureAndSendsItFiltered() throws Exception {
        // One back-facing camera at id 0 gives the screen a camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // With storage mounted, the picture can be written out.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = host.storedUser("30001").launch().reaches(MainActivity.class);
        // as the chat tool bar's photo button asks for it
        BaseActivity.startActivityForResult(main, CameraActivity.class, null, 3);
        CameraActivity camera = host.reaches(CameraActivity.class);
        PreviewSurfaceView preview = camera.findViewById(R.id.main_view);
        SurfaceHolder holder = preview.getHolder();
        // Robolectric makes no real surface, so each registered callback is told by hand that the
        // surface was created, which lets the preview open the camera.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertTrue("the camera opens", host.runUntil(() -> preview.getCurrentCamera() != null));

        // The click reaches takePicture on the shadow above.
        assertTrue(camera.findViewById(R.id.take_pic).performClick());
        FragmentTabHost tabs = camera.findViewById(R.id.tab_host);
        // Moving to the second tab marks the end of the save.
        assertTrue("the picture is saved", host.runUntil(() -> tabs.getCurrentTabIndex() == 1));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast is the media scan of the saved file, and its data URI gives the
        // file's path.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        File file = new File(scan.getData().getPath());
        assertTrue(file.getName().endsWith(".jpg"));
        assertTrue(file.length() > 0);

        // nothing in the app opens the filter screen: it is asked for with the picture
        camera.startActivityForResult(new Intent(camera, CameraFilterActivity.class).setData(scan.getData()), 5);
        CameraFilterActivity filter = host.reaches(CameraFilterActivity.class);
        ViewGroup filters = filter.findViewById(R.id.filter_container);
        // The filter list fills in later, so the test waits for all four entries.
        assertTrue("the filters show", host.runUntil(() -> filters.getChildCount() == 4));
        assertEquals(Arrays.asList("原图", "黑白", "复古", "暖色"), filterNames(filters));
        ImageView image = filter.findViewById(R.id.main_view);
        // Kept for comparison: a new bitmap object shows that the filter ran.
        Bitmap taken = shown(image);
        assertTrue(filters.getChildAt(1).performClick());
        assertTrue("the filter is applied", host.runUntil(() -> shown(image) != taken));
        // black and white: the blue picture turns grey
        assertTrue(Color.blue(taken.getPixel(10, 10)) - Color.red(taken.getPixel(10, 10)) > 100);
        int grey = shown(image).getPixel(10, 10);
        // Equal red, green and blue means grey.
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.green(grey), Color.blue(grey));

        assertTrue(filter.findViewById(R.id.send).performClick());
        assertTrue(filter.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        File sent = new File(shadowOf(filter).getResultIntent().getData().getPath());
        // The filtered picture goes to a new file rather than over the taken one.
        assertNotEquals(file, sent);
        int sentPixel = BitmapFactory.decodeFile(sent.getPath()).getPixel(10, 10);
        // JPEG encoding shifts the channels slightly, so grey is judged within 10.
        assertTrue("the grey picture is sent", Math.abs(Color.blue(sentPixel) - Color.red(sentPixel)) < 10);
    }
}
