package cn.peldarel.sweetcone.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.widget.ListView;

import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.sweetcone.MainActivity;
import cn.peldarel.sweetcone.SweetJobs;
import cn.peldarel.sweetcone.mine.PersonalEditActivity;
import cn.peldarel.sweetcone.survey.SurveyActivity;

import com.hudongdianjing.liao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    private SweetJobs app;

    @Before
    public void setUp() throws Exception {
        app = new SweetJobs();
        app.host.launch();
        assertTrue(app.reaches(LoginActivity.class));
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void qqSignInGoesToTheProfileThenTheSurveyThenTheMainScreen() throws Exception {
        app.host.top().findViewById(R.id.qq).performClick();
        // a new account: the server asks for the profile (needReg); it is filled in elsewhere
        app.starts(PersonalEditActivity.class);
        assertEquals(31, shadowOf(app.host.top()).getNextStartedActivityForResult().requestCode);
        String uId = UserSettingsManager.getInstance().getNewUid();
        app.server.call("u/update", "uId", uId, "nickName", "阿明");

        // the same QQ account again: profile done, the survey is still open
        app.host.top().findViewById(R.id.qq).performClick();
        assertTrue(app.reaches(SurveyActivity.class));
        assertTrue(app.shows("私信聊天"));
        ListView options = app.host.top().findViewById(R.id.list);
        options.performItemClick(options.getChildAt(1), 1, 1);
        assertTrue(app.reaches(MainActivity.class));
        assertEquals(uId, UserSettingsManager.getInstance().getNewUid());
        assertEquals(0, app.server.call("sys/resume", "uId", uId).getAsJsonObject("data").get("bolSurvey").getAsInt());
    }

    @Test
    public void weChatSignInOfANewAccountGoesToTheProfile() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        app.host.top().findViewById(R.id.wx).performClick();
        // the new account's profile screen opens before its first sync
        assertTrue(app.reaches(PersonalEditActivity.class));
        String uId = UserSettingsManager.getInstance().getNewUid();
        assertEquals(1, app.server.call("sys/init", "uId", uId).getAsJsonObject("data").get("needReg").getAsInt());
    }
}
