/*
 * Runs a two-tab capture flow, with a CameraFragment at tab 0 and a SubmitImageFragment at tab 1.
 * A shutter press in the camera tab delivers JPEG bytes to pictureCallback, which stops the
 * preview and hands the bytes to SavePictureTask. That task writes a file in the background,
 * rotated by the OrientationListener's latest reading, then registers it with the media scanner,
 * passes its URI to the submit tab and switches to it. Gallery picks arrive through
 * onActivityResult and reach the submit tab the same way. The back key steps back one tab before
 * it falls through to the default handling.
 */
package cn.peldarel.adk.camera;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.R2;
import cn.peldarel.adk.core.ActivityLauncher;
import cn.peldarel.adk.core.config.ConfigManager;
import cn.peldarel.adk.core.tabHost_new.app.FragmentTabHost;
import cn.peldarel.adk.core.tabHost_new.app.TabHostInfo;
import cn.peldarel.adk.imageviewer.SubmitImageFragment;
import cn.peldarel.adk.camera.photo.PhotoSaver;
import cn.peldarel.adp.lib.asyncTask.BdAsyncTask;
import cn.peldarel.adp.lib.util.FileUtil;
import cn.peldarel.adp.lib.util.ImageSelectUtils;
import cn.peldarel.baobao.ndkadapter.NDKAdapterInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class CameraActivity extends ActivityLauncher {

    private CameraFragment cameraFragment = null;
    /**
     * Receives the JPEG bytes, since it is passed as the third callback of takePicture; the
     * preview is stopped before saving begins, and the save itself runs in a background task.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            cameraFragment.releaseCamera();
            new SavePictureTask(data).execute();
        }
    };

    private OrientationListener orientationListener = null;
    private FragmentTabHost tabHost = null;
    private SubmitImageFragment submitFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so that onResume can start it; its latest orientation is read when each
        // photo is saved.
        orientationListener = new OrientationListener();

        setContentView(R2.layout.bb_camera_activity);
        tabHost = (FragmentTabHost) findViewById(R2.id.tab_host);
        // setup must come before addTab; the tabs are added in order, so the camera is index 0 and
        // the submit fragment index 1, and initTabs runs only after both exist.
        tabHost.setup(this, getSupportFragmentManager());
        if(!ImageLoader.getInstance().isInited()){
            BaseApplication.initImageLoader(BaseApplication.getContext());
        }

        cameraFragment = new CameraFragment();
        TabHostInfo tabInfo = new TabHostInfo();
        tabInfo.fragment = cameraFragment;
        tabInfo.type = 1;
        tabHost.addTab(tabInfo);

        submitFragment = new SubmitImageFragment();
        tabInfo = new TabHostInfo();
        tabInfo.fragment = submitFragment;
        tabInfo.type = 2;
        tabHost.addTab(tabInfo);
        tabHost.initTabs();

        // Must be set before any capture, because the fragment hands this callback to takePicture.
        cameraFragment.setPictureCallback(pictureCallback);

        // finish() only schedules closing, so the rest of onCreate still runs after the toast.
        if (!FileUtil.hasSdCard()) {
            ImageSelectUtils.showToast(this, "请插入SD卡！");
            finish();
        }

        tabHost.setOnScrollChangedListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Returning to the camera page registers the preview's accelerometer listener
                // again; any other page refreshes the submit fragment.
                if (arg0 == 0) {
                    cameraFragment.enableOrientation();
                } else {
                    submitFragment.refresh(false);
                }
            }
        });

        // Catching Throwable keeps Errors as well as Exceptions from this native setup out of
        // onCreate; the setup runs only when the stored switch equals 1.
        try {
            int serverSwitch = ConfigManager.getInt("connect_server_key", 0);
            if (serverSwitch == 1) {
                NDKAdapterInterface.sharedInstance();
                NDKAdapterInterface.init();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Takes the captured bytes at construction; execute() is called with no arguments, so params
     * is empty and the save does not use it.
     */
    private class SavePictureTask extends BdAsyncTask<String, Void, File> {

        private byte[] imageData = null;

        public SavePictureTask(byte[] data) {
            imageData = data;
        }

        @Override
        protected File doInBackground(String... params) {
            return saveImage(params);
        }

        @Override
        protected void onPostExecute(File result) {
            handleResult(result);
        }

        protected File saveImage(String... params) {
            // Sample size and orientation are read when the save runs, not when the shutter fired.
            float sampleSize = submitFragment.getSampleSize();
            int orientation = orientationListener.getOrientation();
            // The file name is the current time in milliseconds plus .jpg; if writing under the
            // save directory returns null, a second try uses the default directory with a fresh
            // timestamp, and null from both reaches handleResult as a failure.
            File result = PhotoSaver.saveImage(PhotoSaver.getSaveDir()
                            + System.currentTimeMillis() + ".jpg",
                    imageData, cameraFragment.getFacing(), sampleSize, orientation);
            if (result == null) {
                result = PhotoSaver.saveImage(PhotoSaver.getDefaultDir()
                                + System.currentTimeMillis() + ".jpg",
                        imageData, cameraFragment.getFacing(), sampleSize, orientation);
            }
            return result;
        }

        /**
         * Hides the loading indicator in both outcomes; on success the scan broadcast lets the
         * gallery index the new file before the submit tab is shown with its URI.
         */
        protected void handleResult(File result) {
            hideLoading();
            if (result == null) {
                showToast("图片保存失败");
                MobclickAgent.onEvent(BaseApplication.getContext(), "camera_1_take_fail");
            } else {
                Uri uri = Uri.fromFile(result);
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanIntent.setData(uri);
                BaseApplication.getContext().sendBroadcast(scanIntent);

                submitFragment.setImageUri(uri);
                tabHost.setCurrentIndex(1);
                MobclickAgent.onEvent(BaseApplication.getContext(), "camera_1_take_succ");
            }
        }
    }

    public void showImage(Uri uri) {
        tabHost.setCurrentIndex(1);
        submitFragment.setImageUri(uri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, and so are request codes other than 12.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 12 is the request code CameraFragment passes to ImageSelectUtils.pickImage from
                // the thumbnail, so the picked image goes to the submit tab.
                case 12:
                    showImage(data.getData());
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && goBackTab()) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Returns true only when a tab was stepped back, for example from index 1 to 0; on index 0 it
     * returns false, and onKeyDown then uses the default back handling.
     */
    public boolean goBackTab() {
        boolean goresult = false;
        if (tabHost.getCurrentTabIndex() > 0) {
            goresult = true;
            tabHost.setCurrentIndex(tabHost.getCurrentTabIndex() - 1);
        }
        return goresult;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with start in onResume, so accelerometer updates are taken only while the
        // activity is in the foreground.
        orientationListener.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        orientationListener.start();
    }
}
