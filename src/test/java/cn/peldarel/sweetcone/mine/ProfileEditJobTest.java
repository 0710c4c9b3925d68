package cn.peldarel.sweetcone.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.baobao.personal.EditPortraitActivity;
import cn.peldarel.sweetcone.mine.widget.CommonItemContent;

import com.google.gson.JsonObject;
import com.hudongdianjing.liao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import apphost.Host;

/**
 * J11: editing nickname, sex, portrait (picked, cropped, uploaded), photo wall and signature
 * changes the user on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditJobTest {
    @Rule
    public final Host host = new Host();

    private JsonObject user() {
        return host.data("p/info", "uId", "20001", "yUId", "30001").getAsJsonObject("user");
    }

    private String base(String field) {
        return user().getAsJsonObject("userBase").get(field).getAsString();
    }

    /** Opens the screen that caller started for a result. */
    private static <T extends Activity> T open(Activity caller, Class<T> type, ShadowActivity.IntentForResult[] started) {
        started[0] = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(type.getName(), started[0].intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0].intent).setup().get();
    }

    /** Hands the answer of a finished screen back to its caller. */
    private static void answer(Activity caller, ShadowActivity.IntentForResult started, Activity done) {
        assertTrue(done.isFinishing());
        shadowOf(caller).receiveResult(started.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    @Test
    public void editsReachTheServer() throws Exception {
        host.signIn("30001");
        Intent intent = new Intent().putExtra("data", AccountManager.getInstance().getUser2());
        PersonalEditActivity edit = Robolectric.buildActivity(PersonalEditActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];

        edit.findViewById(R.id.nickName).performClick();
        ProfileNicknamePortraitActivity nick = open(edit, ProfileNicknamePortraitActivity.class, started);
        ((EditText) nick.findViewById(R.id.edit_nickname)).setText("新名字");
        ((TitleBar) nick.findViewById(R.id.title_bar)).getRightView().performClick();
        assertTrue("the nickname is saved", Host.waitFor(nick::isFinishing));
        answer(edit, started[0], nick);
        assertEquals("新名字", base("nickName"));

        edit.findViewById(R.id.sex).performClick();
        ProfileSexActivity sex = open(edit, ProfileSexActivity.class, started);
        ListView choices = sex.findViewById(R.id.list);
        choices.performItemClick(null, 1, 1);
        answer(edit, started[0], sex);
        assertEquals("女", ((CommonItemContent) edit.findViewById(R.id.sex)).getValueText().getText().toString());
        assertTrue("the sex is saved", Host.waitFor(() -> !"1".equals(base("sex"))));

        edit.findViewById(R.id.portrait).performClick();
        ProfileNicknamePortraitActivity portrait = open(edit, ProfileNicknamePortraitActivity.class, started);
        portrait.findViewById(R.id.select_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(portrait).getNextStartedActivityForResult();
        shadowOf(portrait).receiveResult(pick.intent, Activity.RESULT_OK, Host.picked("portrait"));
        ShadowActivity.IntentForResult[] crop = new ShadowActivity.IntentForResult[1];
        EditPortraitActivity editor = open(portrait, EditPortraitActivity.class, crop);
        ImageView photo = editor.findViewById(R.id.photo_editor);
        assertTrue("the picture loads", Host.waitFor(() -> photo.getDrawable() != null));
        assertTrue(((TitleBar) editor.findViewById(R.id.title_bar)).getRightView().performClick());
        answer(portrait, crop[0], editor);
        String before = base("portraitUrl");
        ((TitleBar) portrait.findViewById(R.id.title_bar)).getRightView().performClick();
        assertTrue("the portrait is uploaded and saved", Host.waitFor(portrait::isFinishing));
        assertNotEquals(before, base("portraitUrl"));
        assertTrue(base("portraitUrl").contains("/s/file/u"));

        edit.onActivityResult(33, Activity.RESULT_OK, Host.picked("photo"));
        assertTrue("the photo is on the wall", Host.waitFor(() ->
                user().getAsJsonObject("userPhoto").get("photoNum").getAsInt() == 1));

        PersonalSignActivity sign = Robolectric.buildActivity(PersonalSignActivity.class).setup().get();
        ((EditText) sign.findViewById(R.id.input)).setText("喜欢旅行");
        sign.findViewById(R.id.right_text).performClick();
        assertTrue("the signature is saved", Host.waitFor(sign::isFinishing));
        assertEquals("喜欢旅行", base("pSign"));
    }
}
