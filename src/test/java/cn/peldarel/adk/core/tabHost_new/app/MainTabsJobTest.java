package cn.peldarel.adk.core.tabHost_new.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The tab host as MainActivity builds it: tab specs with indicators, chosen by type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainTabsJobTest {

    public static class Page extends BaseFragment<Object> {
        int reselected;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(inflater.getContext());
        }

        @Override
        public void onReselect() {
            reselected++;
        }
    }

    @Test
    public void tabsShowTheirPagesByTypeAndTapAndReselect() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentTabHost host = new FragmentTabHost(activity);
        activity.setContentView(host);
        host.setup(activity, activity.getSupportFragmentManager());
        Page[] pages = new Page[3];
        FragmentTabSpec[] specs = new FragmentTabSpec[3];
        for (int i = 0; i < 3; i++) {
            pages[i] = new Page();
            specs[i] = new FragmentTabSpec();
            specs[i].fragment = pages[i];
            specs[i].type = 10 + i;
            CommonFragmentTabIndicator indicator = new CommonFragmentTabIndicator(activity);
            indicator.setTabView(new TextView(activity));
            specs[i].indicator = indicator;
            host.addTab(specs[i]);
        }
        host.initViews();

        host.setCurrentTabByType(12);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, host.getCurrentTabIndex());
        assertTrue(pages[2].isAdded());
        assertNotNull(pages[2].getView());
        assertTrue(specs[2].indicator.isSelected());
        assertFalse(specs[0].indicator.isSelected());

        specs[0].indicator.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, host.getCurrentTabIndex());
        assertEquals(0, pages[0].reselected);
        specs[0].indicator.performClick();
        assertEquals(1, pages[0].reselected);
        assertEquals(0, host.getCurrentTabIndex());
    }
}
