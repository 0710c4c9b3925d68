package cn.peldarel.sweetcone.search;

import android.widget.EditText;
import android.widget.ListView;

import cn.peldarel.sweetcone.MainActivity;
import cn.peldarel.sweetcone.anchorlist.fragment.AnchorDetailsActivity;

import com.hudongdianjing.liao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apphost.Host;

/** J15: searching a cone id finds nobody or the anchor, whose details open. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void searchingAConeIdFindsTheAnchorWhoseProfileOpens() throws Exception {
        host.storedUser("30001").launch();
        host.reaches(MainActivity.class).findViewById(R.id.search).performClick();
        EditText input = host.reaches(SearchActivity.class).findViewById(R.id.search);
        input.setText("99999");
        host.shows("没有找到该用户");

        input.setText("20002");
        host.shows("阿青");
        ListView results = host.top().findViewById(R.id.list);
        results.performItemClick(results.getChildAt(0), 0, 0);
        host.reaches(AnchorDetailsActivity.class);
        host.shows("甜筒ID：20002");
    }
}
