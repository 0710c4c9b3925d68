package cn.peldarel.sweetcone.calllist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import cn.peldarel.sweetcone.mine.AccountJobs;
import cn.peldarel.sweetcone.mine.UserFansActivity;

import com.hudongdianjing.liao.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Call records list and delete; the fans list shows who follows the user. */
@RunWith(RobolectricTestRunner.class)
public class CallRecordsJobTest {
    private AccountJobs jobs;

    @After
    public void tearDown() {
        jobs.close();
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void listsAndDeletesCallRecordsAndListsFans() throws Exception {
        jobs = new AccountJobs();
        jobs.data("z/ready", "30001", "yUId", "20001", "type", "0");
        jobs.signIn("20001");
        CallListFragment records = AccountJobs.show(new CallListFragment());
        records.setUserVisibleHint(true);
        ListView list = records.getView().findViewById(R.id.list);
        assertTrue("the record shows", AccountJobs.waitFor(() -> rows(list) == 1));

        assertTrue(list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performLongClick());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(0, rows(list));
        assertTrue("the server drops it", AccountJobs.waitFor(() ->
                jobs.data("u/record", "20001").getAsJsonObject("userList").get("userNum").getAsInt() == 0));

        UserFansActivity fans = Robolectric.buildActivity(UserFansActivity.class).setup().get();
        ListView fansList = fans.findViewById(R.id.list);
        assertTrue("the fans show", AccountJobs.waitFor(() -> rows(fansList) == 2));
    }
}
