/*
 * Covers profile editing through the app's screens, each checked against the server's p/info. A
 * new phone account signs in with a server-issued code and picks its sex. User 20001 then edits
 * the nickname, portrait, photo wall, signature and WeChat. For each edit the test compares the
 * server value with the row's value text on the edit screen. The helpers read a user's own
 * profile, one userBase field as a string, and a CommonItemContent row's value. The gallery answer
 * is set before launch so that the portrait pick returns it.
 */
package cn.peldarel.sweetcone.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.adk.core.tabHost_new.app.FragmentTabHost;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.baobao.personal.EditPortraitActivity;
import cn.peldarel.baobao.personal.phonelogin.CuntdownButton;
import cn.peldarel.baobao.personal.phonelogin.PhoneLoginActivity;
import cn.peldarel.baobao.personal.phonelogin.PhoneLoginStatic;
import cn.peldarel.sweetcone.MainActivity;
import cn.peldarel.sweetcone.login.LoginActivity;
import cn.peldarel.sweetcone.mine.widget.CommonItemContent;

import com.google.gson.JsonObject;
import com.hudongdianjing.liao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apphost.Host;

/**
 * A new account fills in its profile; editing nickname, portrait (picked, cropped, uploaded),
 * photo wall, signature and WeChat changes the user on the server and on the edit screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {
    @Rule
    public final Host host = new Host();

    /**
     * Asking with uId and yUId equal reads the user's own profile as the server keeps it.
     */
    private JsonObject user(String uId) {
        return host.data("p/info", "uId", uId, "yUId", uId).getAsJsonObject("user");
    }

    /**
     * Every field is compared as a string, so a numeric sex comes back as "2".
     */
    private String base(String uId, String field) {
        return user(uId).getAsJsonObject("userBase").get(field).getAsString();
    }

    /**
     * Reads the value text of a CommonItemContent row, which is what the edit screens show for a
     * field.
     */
    private static String value(Activity screen, int row) {
        return ((CommonItemContent) screen.findViewById(row)).getValueText().getText().toString();
    }

    @Test
    public void aNewPhoneAccountFillsInTheSexFirst() throws Exception {
        host.launch().reaches(LoginActivity.class).findViewById(R.id.phone).performClick();
        PhoneLoginActivity login = host.reaches(PhoneLoginActivity.class);
        ((EditText) login.findViewById(R.id.phone_input)).setText("13800000011");
        CuntdownButton countDown = login.findViewById(R.id.count_down);
        countDown.performClick();
        // A counting button shows that the code request was accepted before a code is fetched.
        assertTrue("the code is sent", host.runUntil(countDown::isCounting));
        ((EditText) login.findViewById(R.id.phone_vcode)).setText(host.server.verifyCode(PhoneLoginStatic.CHINA_CODE, "13800000011"));
        login.findViewById(R.id.login).performClick();
        PersonalFillActivity fill = host.reaches(PersonalFillActivity.class);
        // The new account's uId is taken after login, for the server checks below.
        String uId = UserSettingsManager.getInstance().getNewUid();

        fill.findViewById(R.id.sex).performClick();
        ListView choices = host.reaches(ProfileSexActivity.class).findViewById(R.id.list);
        // Row 1 is the choice shown on the row and saved on the server as sex 2.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        host.reaches(PersonalFillActivity.class);
        assertEquals("女", value(fill, R.id.sex));
        // The save reaches the server asynchronously, so the test polls rather than reading once.
        assertTrue("the sex is saved", host.runUntil(() -> "2".equals(base(uId, "sex"))));
    }

    @Test
    public void editsReachTheServerAndTheScreen() throws Exception {
        host.gallery(Host.picked("portrait"));
        FragmentTabHost tabs = host.storedUser("20001").launch().reaches(MainActivity.class).findViewById(R.id.tab_host);
        ((ViewGroup) tabs.getTabWidget()).getChildAt(3).performClick();
        host.shows("小雨");
        tabs.getCurrentSpec().fragment.getView().findViewById(R.id.edit).performClick();
        PersonalEditActivity edit = host.reaches(PersonalEditActivity.class);

        edit.findViewById(R.id.nickName).performClick();
        ProfileNicknamePortraitActivity nick = host.reaches(ProfileNicknamePortraitActivity.class);
        ((EditText) nick.findViewById(R.id.edit_nickname)).setText("新名字");
        ((TitleBar) nick.findViewById(R.id.title_bar)).getRightView().performClick();
        host.reaches(PersonalEditActivity.class);
        // The nickname is checked right after returning, so the update must be on the server by
        // the time the edit screen is on top.
        assertEquals("新名字", base("20001", "nickName"));
        assertEquals("新名字", value(edit, R.id.nickName));

        edit.findViewById(R.id.portrait).performClick();
        ProfileNicknamePortraitActivity portrait = host.reaches(ProfileNicknamePortraitActivity.class);
        portrait.findViewById(R.id.select_image).performClick();
        EditPortraitActivity editor = host.reaches(EditPortraitActivity.class);
        ImageView photo = editor.findViewById(R.id.photo_editor);
        assertTrue("the picture loads", host.runUntil(() -> photo.getDrawable() != null));
        ((TitleBar) editor.findViewById(R.id.title_bar)).getRightView().performClick();
        host.reaches(ProfileNicknamePortraitActivity.class);
        // Read after cropping but before confirming, so only the confirm step can change the URL.
        String before = base("20001", "portraitUrl");
        ((TitleBar) portrait.findViewById(R.id.title_bar)).getRightView().performClick();
        host.reaches(PersonalEditActivity.class);
        assertTrue("the portrait is uploaded and saved", host.runUntil(() -> !before.equals(base("20001", "portraitUrl"))));
        // The new URL must point at an uploaded file path, not just be any different value.
        assertTrue(base("20001", "portraitUrl").contains("/s/file/u"));

        // a camera that saved nothing uploads nothing
        edit.onActivityResult(3, Activity.RESULT_OK, null);
        // the gallery's answer to the photo wall's pick
        edit.onActivityResult(33, Activity.RESULT_OK, Host.picked("photo"));
        // photoNum reaching 3 shows that the picked photo was added to the wall.
        assertTrue("the photo is on the wall", host.runUntil(() ->
                user("20001").getAsJsonObject("userPhoto").get("photoNum").getAsInt() == 3));

        edit.findViewById(R.id.personal_sign).performClick();
        PersonalSignActivity sign = host.reaches(PersonalSignActivity.class);
        ((EditText) sign.findViewById(R.id.input)).setText("喜欢旅行");
        sign.findViewById(R.id.right_text).performClick();
        host.reaches(PersonalEditActivity.class);
        assertEquals("喜欢旅行", base("20001", "pSign"));
        assertEquals("喜欢旅行", value(edit, R.id.personal_sign));

        edit.findViewById(R.id.personal_wx).performClick();
        PersonalWxActivity wx = host.reaches(PersonalWxActivity.class);
        ((EditText) wx.findViewById(R.id.wx_input)).setText("xiaoyu_new");
        GridView times = wx.findViewById(R.id.time_set);
        // The first time choice stores a timeLimit of 3000.
        times.performItemClick(times.getChildAt(0), 0, 0);
        wx.findViewById(R.id.right_text).performClick();
        host.reaches(PersonalEditActivity.class);
        JsonObject wxInfo = user("20001").getAsJsonObject("userWxInfo");
        assertEquals("xiaoyu_new", wxInfo.get("wxId").getAsString());
        assertEquals(3000, wxInfo.get("timeLimit").getAsInt());
        // The edit row shows the new WeChat id once the screen is back on top.
        assertEquals("xiaoyu_new", value(edit, R.id.personal_wx));
    }
}
