package cn.peldarel.sweetcone.login;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.sweetcone.MainActivity;
import cn.peldarel.sweetcone.mine.PersonalEditActivity;
import cn.peldarel.sweetcone.survey.SurveyActivity;

import com.hudongdianjing.liao.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apphost.Host;

/** Signing in with QQ or WeChat, then the profile (needReg), the survey (bolSurvey) and main. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        host.launch();
        host.reaches(LoginActivity.class);
    }

    @Test
    public void qqSignInGoesToTheProfileThenTheSurveyThenTheMainScreen() throws Exception {
        host.top().findViewById(R.id.qq).performClick();
        // a new account: the server asks for the profile (needReg); it is filled in elsewhere
        host.reaches(PersonalEditActivity.class).onBackPressed();
        host.reaches(LoginActivity.class);
        String uId = UserSettingsManager.getInstance().getNewUid();
        host.data("u/update", "uId", uId, "nickName", "阿明");

        // the same QQ account again: profile done, the survey is still open
        host.top().findViewById(R.id.qq).performClick();
        host.reaches(SurveyActivity.class);
        host.shows("私信聊天");
        ListView options = host.top().findViewById(R.id.list);
        options.performItemClick(options.getChildAt(1), 1, 1);
        host.reaches(MainActivity.class);
        assertEquals(uId, UserSettingsManager.getInstance().getNewUid());
        assertEquals(0, host.data("sys/resume", "uId", uId).get("bolSurvey").getAsInt());
    }

    @Test
    public void weChatSignInOfANewAccountGoesToTheProfile() throws Exception {
        Host.install("com.tencent.mm");
        host.top().findViewById(R.id.wx).performClick();
        // the new account's profile screen opens once its first status answer has come
        host.reaches(PersonalEditActivity.class);
        String uId = UserSettingsManager.getInstance().getNewUid();
        assertEquals(1, host.data("sys/init", "uId", uId).get("needReg").getAsInt());
    }
}
