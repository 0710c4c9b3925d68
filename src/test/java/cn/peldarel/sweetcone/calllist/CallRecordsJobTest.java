package cn.peldarel.sweetcone.calllist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import cn.peldarel.sweetcone.mine.UserFansActivity;

import com.hudongdianjing.liao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import apphost.Host;

/** J19: call records list and delete; the fans list shows who follows the user. */
@RunWith(RobolectricTestRunner.class)
public class CallRecordsJobTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void listsAndDeletesCallRecordsAndListsFans() throws Exception {
        String zId = host.data("z/ready", "uId", "30001", "yUId", "20001", "type", "0").get("zId").getAsString();
        host.data("z/cancel", "uId", "30001", "zId", zId);
        host.signIn("20001");
        CallListFragment records = Host.show(new CallListFragment());
        records.setUserVisibleHint(true);
        ListView list = records.getView().findViewById(R.id.list);
        assertTrue("the record shows", Host.waitFor(() -> Host.rows(list) == 1));

        assertTrue(list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performLongClick());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(0, Host.rows(list));
        assertTrue("the server drops it", Host.waitFor(() ->
                host.data("u/record", "uId", "20001").getAsJsonObject("userList").get("userNum").getAsInt() == 0));

        UserFansActivity fans = Robolectric.buildActivity(UserFansActivity.class).setup().get();
        ListView fansList = fans.findViewById(R.id.list);
        assertTrue("the fans show", Host.waitFor(() -> Host.rows(fansList) == 2));
    }
}
