package cn.peldarel.adk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import cn.peldarel.adk.data.WebViewData;
import cn.peldarel.adk.eventbus.EventBusOptions;
import cn.peldarel.sweetcone.data.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The web page opens its URL, and a sweetcone:// link in it posts the app event it names. */
@RunWith(RobolectricTestRunner.class)
public class WebPageJobTest {
    private final List<EventBusOptions> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EventBusOptions options) {
        events.add(options);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void pageLoadsAndProfileLinkPostsItsEvent() {
        WebViewData data = new WebViewData();
        data.url = "http://www.webapp.example/rank";
        data.title = "Rank";
        CommonWebActivity.start(org.robolectric.RuntimeEnvironment.getApplication(), data, null);
        CommonWebActivity activity = Robolectric.buildActivity(CommonWebActivity.class,
                shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        WebView webView = activity.findViewById(cn.peldarel.adk.R.id.webview);
        assertEquals(data.url, shadowOf(webView).getLastLoadedUrl());

        boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "sweetcone://profile#{\"nickName\":\"Ann\",\"yUId\":\"20001\"}");
        assertTrue(handled);
        assertEquals(1, events.size());
        assertEquals(2002, events.get(0).cmd);
        User user = (User) events.get(0).payload;
        assertNotNull(user.userBase);
        assertEquals("20001", user.userBase.uId);
        assertEquals("Ann", user.userBase.nickName);
    }
}
