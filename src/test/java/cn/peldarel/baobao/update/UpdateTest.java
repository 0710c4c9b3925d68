/*
 * Hands version data straight to UpdateChecker once the app has reached the login screen. It
 * checks that an older latest version is refused, that a newer one the server does not show is
 * refused, and that a shown newer one opens the dialog. Choosing the direct download ends in a
 * view intent that nothing in the test answers, so it is collected in host.unanswered. The file
 * behind that intent is checked as a zip by its first two bytes.
 */
package cn.peldarel.baobao.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import cn.peldarel.adk.R;
import cn.peldarel.sweetcone.login.LoginActivity;
import cn.peldarel.sweetcone.sync.data.VersionData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import apphost.Host;

/** On the app's screen, a newer version opens the update dialog; choosing the update downloads the package and hands it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void newerVersionShowsDialogAndDownloadLands() throws Exception {
        // External storage is reported as mounted before the app starts, so the download step
        // finds storage present.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        host.launch().reaches(LoginActivity.class);
        // the version sys/init tells, as SyncService hands it on
        VersionData version = new VersionData();
        version.hasUpdate = 1;
        version.showUpdate = 1;
        version.versionDesc = "新版本";
        version.versionAddr = "http://media.app.example/s/file/app.apk";
        version.latestVersion = "0.9";
        // 0.9 is refused with both flags set, while 1.0.1 is accepted below, so the app's own
        // version sits between the two.
        assertFalse(UpdateChecker.getInstance().checkUpdate(true, version));
        version.latestVersion = "1.0.1";
        version.showUpdate = 0;
        assertFalse("a version the server does not show is no update", UpdateChecker.getInstance().checkUpdate(true, version));
        version.showUpdate = 1;
        // true means an update was found and the dialog is being opened, which the next line waits
        // for.
        assertTrue(UpdateChecker.getInstance().checkUpdate(true, version));

        host.reaches(UpdateDialog.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("新版本", ((TextView) dialog.findViewById(R.id.update_content)).getText().toString());
        // down_direct is the button that starts the download without further steps.
        assertTrue(dialog.findViewById(R.id.down_direct).performClick());

        // UpdateService downloads the package and hands it to the installer
        assertTrue("the package downloads", host.runUntil(() -> !host.unanswered.isEmpty()
                && Intent.ACTION_VIEW.equals(host.unanswered.get(0).getAction())));
        // The intent's data URI holds the path of the downloaded file.
        File apk = new File(host.unanswered.get(0).getData().getPath());
        byte[] bytes = Files.readAllBytes(apk.toPath());
        // An APK is a zip archive, and zip files begin with 'P' 'K'.
        assertEquals('P', bytes[0]);
        assertEquals('K', bytes[1]);
    }
}
