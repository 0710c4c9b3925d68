package cn.peldarel.adk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import cn.peldarel.adk.data.WebViewData;
import cn.peldarel.adk.eventbus.EventBusOptions;
import cn.peldarel.sweetcone.data.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * J33 (and J5's 6012): the web page event opens the page at its URL, and a sweetcone:// link in it
 * posts the app event it names.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageJobTest {
    private final List<EventBusOptions> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EventBusOptions options) {
        events.add(options);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void pageLoadsAndProfileLinkPostsItsEvent() {
        Application app = RuntimeEnvironment.getApplication();
        WebViewData data = new WebViewData();
        data.url = "http://www.webapp.example/rank";
        data.title = "Rank";
        EventBusOptions open = new EventBusOptions(6012, app);
        open.payload = data;
        EventBus.getDefault().post(open);
        CommonWebActivity activity = Robolectric.buildActivity(CommonWebActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        WebView webView = activity.findViewById(cn.peldarel.adk.R.id.webview);
        assertEquals(data.url, shadowOf(webView).getLastLoadedUrl());

        EventBus.getDefault().register(this);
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
