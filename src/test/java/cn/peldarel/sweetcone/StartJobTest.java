package cn.peldarel.sweetcone;

import static org.junit.Assert.assertTrue;

import cn.peldarel.sweetcone.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    private SweetJobs app;

    @Before
    public void setUp() throws Exception {
        app = new SweetJobs();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void freshInstallLandsOnLogin() throws Exception {
        app.host.launch();
        assertTrue(app.reaches(LoginActivity.class));
        assertTrue(app.texts().toString(), app.shows("QQ登录"));
    }

    @Test
    public void storedUserLandsOnMainWithTheServersAnchors() throws Exception {
        app.storedUser("30001").host.launch();
        assertTrue(app.reaches(MainActivity.class));
        // the recommend tab lists the hosts the server has
        assertTrue(app.texts().toString(), app.shows("阿青"));
        assertTrue(app.texts().contains("小雨"));
    }
}
