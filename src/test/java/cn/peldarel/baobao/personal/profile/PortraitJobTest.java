package cn.peldarel.baobao.personal.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.baobao.JobSupport;
import cn.peldarel.baobao.personal.EditPortraitActivity;
import cn.peldarel.baobao.res.R;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** A picked picture is cropped, uploaded and saved as the user's portrait. */
@RunWith(RobolectricTestRunner.class)
public class PortraitJobTest {
    private JobSupport support;

    @After
    public void tearDown() {
        support.close();
    }

    @Test
    public void pickedPictureIsCroppedUploadedAndSet() throws Exception {
        support = new JobSupport().signIn("30001");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ProfileNicknamePortraitActivity.class)
                .putExtra("data", Integer.valueOf(1));
        ProfileNicknamePortraitActivity profile = Robolectric.buildActivity(ProfileNicknamePortraitActivity.class, open)
                .setup().get();
        ShadowActivity shadowProfile = shadowOf(profile);

        assertTrue(profile.findViewById(R.id.select_image).performClick());
        Intent pick = shadowProfile.getNextStartedActivityForResult().intent;
        shadowProfile.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent crop = shadowProfile.getNextStartedActivityForResult().intent;
        assertEquals(EditPortraitActivity.class.getName(), crop.getComponent().getClassName());
        EditPortraitActivity editor = Robolectric.buildActivity(EditPortraitActivity.class, crop).setup().get();
        ImageView photo = editor.findViewById(R.id.photo_editor);
        assertTrue("the picture loads", JobSupport.waitFor(() -> photo.getDrawable() != null));
        assertTrue(((TitleBar) editor.findViewById(R.id.title_bar)).getRightView().performClick());
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowProfile.receiveResult(crop, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        assertTrue(((TitleBar) profile.findViewById(R.id.title_bar)).getRightView().performClick());
        assertTrue("the portrait is uploaded and saved", JobSupport.waitFor(profile::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowProfile.getResultCode());
        JsonObject me = support.server.call("p/info", "uId", "30001", "yUId", "30001")
                .getAsJsonObject("data").getAsJsonObject("user").getAsJsonObject("userBase");
        assertTrue(me.get("portraitUrl").getAsString().contains("/s/file/u"));
    }
}
