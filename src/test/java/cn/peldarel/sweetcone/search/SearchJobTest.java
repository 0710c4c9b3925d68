package cn.peldarel.sweetcone.search;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import cn.peldarel.sweetcone.MainActivity;
import cn.peldarel.sweetcone.SweetJobs;
import cn.peldarel.sweetcone.anchorlist.fragment.AnchorDetailsActivity;

import com.hudongdianjing.liao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {
    private SweetJobs app;

    @Before
    public void setUp() throws Exception {
        app = new SweetJobs().storedUser("30001");
        app.host.launch();
        assertTrue(app.reaches(MainActivity.class));
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void searchingAConeIdFindsTheAnchorWhoseProfileOpens() throws Exception {
        app.host.top().findViewById(R.id.search).performClick();
        assertTrue(app.reaches(SearchActivity.class));
        EditText input = app.host.top().findViewById(R.id.search);
        input.setText("20002");
        assertTrue(app.shows("阿青"));

        input.setText("99999");
        assertTrue(app.shows("没有找到该用户"));

        input.setText("20002");
        assertTrue(app.shows("阿青"));
        ListView results = app.host.top().findViewById(R.id.list);
        results.performItemClick(results.getChildAt(0), 0, 0);
        assertTrue(app.reaches(AnchorDetailsActivity.class));
        assertTrue(app.shows("甜筒ID：20002"));
    }
}
