/*
 * Follows one path from the me tab to the web screen and back through its links, feeding URLs
 * straight to the page's client because Robolectric loads no real page. It checks the URL loaded
 * for the stored user, then a profile link and a nested jump link, each of which opens that user's
 * details.
 */
package cn.peldarel.adk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.peldarel.adk.core.dbcache.DbCacheManager;
import cn.peldarel.adk.core.tabHost_new.app.FragmentTabHost;
import cn.peldarel.sweetcone.MainActivity;
import cn.peldarel.sweetcone.anchorlist.fragment.AnchorDetailsActivity;

import com.hudongdianjing.liao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apphost.Host;

/**
 * The me tab's escort row (or app event 6012) opens the web page at its URL; the page's profile
 * link and its jump to a profile open that user's details.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void escortPageOpensAndItsProfileLinksOpenTheDetails() throws Exception {
        FragmentTabHost tabs = host.storedUser("20002").launch().reaches(MainActivity.class).findViewById(R.id.tab_host);
        // the address the server placed the user at is kept for the next start
        assertTrue("the address is cached", host.runUntil(() ->
                DbCacheManager.getInstance().getStore().get("lbs_address_cache_v1") != null));
        ((ViewGroup) tabs.getTabWidget()).getChildAt(3).performClick();
        host.shows("阿青");
        // The escort row sits in the fragment of the tab that is now selected.
        tabs.getCurrentSpec().fragment.getView().findViewById(R.id.escort).performClick();
        CommonWebActivity web = host.reaches(CommonWebActivity.class);
        WebView page = web.findViewById(cn.peldarel.adk.R.id.webview);
        // The page URL carries the stored user's id as yUId.
        assertEquals("http://m.app.example/donate?yUId=20002", shadowOf(page).getLastLoadedUrl());
        WebViewClient client = shadowOf(page).getWebViewClient();

        // true means the app handled the link instead of loading it; the JSON after # names the
        // user.
        assertTrue(client.shouldOverrideUrlLoading(page, "sweetcone://profile#{\"nickName\":\"小雨\",\"yUId\":\"20001\"}"));
        host.reaches(AnchorDetailsActivity.class);
        host.shows("甜筒ID：20001");
        // Going back from the details returns to the web screen.
        host.top().onBackPressed();
        host.reaches(CommonWebActivity.class);

        // The jump link nests the profile JSON as a string inside info, so it is escaped twice.
        assertTrue(client.shouldOverrideUrlLoading(page,
                "sweetcone://jump#{\"type\":\"profile\",\"info\":\"{\\\"yUId\\\":\\\"20004\\\"}\"}"));
        host.reaches(AnchorDetailsActivity.class);
        host.shows("甜筒ID：20004");
        host.shows("晨曦");
    }
}
