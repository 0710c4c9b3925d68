package cn.peldarel.sweetcone.anchorlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.sweetcone.MainActivity;
import cn.peldarel.sweetcone.SweetJobs;
import cn.peldarel.sweetcone.anchorlist.fragment.AnchorDetailsActivity;

import com.google.gson.JsonObject;
import com.hudongdianjing.liao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnchorDetailsJobTest {
    private SweetJobs app;

    @Before
    public void setUp() throws Exception {
        app = new SweetJobs().storedUser("30001");
        app.host.launch();
        assertTrue(app.reaches(MainActivity.class));
        AnchorDetailsActivity.startWithUid(app.host.top(), "20002");
        assertTrue(app.reaches(AnchorDetailsActivity.class));
        assertTrue(app.shows("甜筒ID：20002"));
    }

    @After
    public void tearDown() {
        app.close();
    }

    private JsonObject seenBy30001() {
        return app.server.call("p/info", "uId", "30001", "yUId", "20002").getAsJsonObject("data").getAsJsonObject("user");
    }

    private void opsItem(int id, String confirm) throws InterruptedException {
        app.host.top().findViewById(R.id.right_text).performClick();
        PopupWindow ops = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ops.getContentView().findViewById(id).performClick();
        app.dialogWith(confirm).findViewById(R.id.ok).performClick();
    }

    @Test
    public void detailsShowTheAnchorAndFollowBlockAndReportReachTheServer() throws Exception {
        assertTrue(app.texts().contains("阿青"));
        View follow = app.host.top().findViewById(R.id.follow_status);
        follow.performClick();
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(app.host.runUntil(() -> seenBy30001().getAsJsonObject("userFollow").get("isFollow").getAsInt() == 1, 5000));
        follow.performClick();
        assertTrue(app.host.runUntil(() -> seenBy30001().getAsJsonObject("userFollow").get("isFollow").getAsInt() == 0, 5000));

        final List<HttpResponsedMessage> reports = new ArrayList<>();
        MessageManager.getInstance().registerListener(new HttpMessageListener(1041012) {
            @Override
            public void onMessage(ResponsedMessage<?> message) {
                reports.add((HttpResponsedMessage) message);
            }
        });
        opsItem(R.id.item1, "确定举报该用户吗？");
        assertTrue(app.host.runUntil(() -> !reports.isEmpty(), 5000));
        assertTrue(!reports.get(0).hasError());

        opsItem(R.id.item0, "拉黑后将不再看到对方，确定拉黑吗？");
        // blocked: 20002 is no longer found by 30001
        assertTrue(app.host.runUntil(() -> app.server.call("f/search", "uId", "30001", "coneId", "20002")
                .getAsJsonObject("data").get("userNum").getAsInt() == 0, 5000));
    }
}
