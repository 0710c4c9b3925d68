package cn.peldarel.sweetcone;

import cn.peldarel.sweetcone.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apphost.Host;

/** J1: a fresh install starts into the login screen (a stored user's start: MainJobTest). */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void freshInstallLandsOnLogin() throws Exception {
        host.launch();
        host.reaches(LoginActivity.class);
        host.shows("QQ登录");
    }
}
