/*
 * The host builds its own layout in code: a horizontal row of indicators and a ViewPager showing
 * the specs' fragments, stacked vertically. The specs list is the shared state, and its order
 * gives both the positions captured by the indicators' click listeners and the adapter's pages.
 * setup must supply the FragmentManager before initTabs creates the adapter. Page changes, whether
 * from swipes or from setCurrentIndex, come back through the pager listener, which updates the
 * selected indicator and forwards them to the optional outside listener.
 */
package cn.peldarel.adk.core.tabHost_new.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.peldarel.adk.R;

import java.util.ArrayList;

/**
 * Pages of fragments that swipe, with a bar of tab views below them (above with tabBarTop).
 * Tabs are added in order, then built once with initTabs (or any of its other names); tapping a
 * tab shows its page, tapping the shown one again tells its fragment onReselect.
 */
public class FragmentTabHost extends LinearLayout {
    private final ArrayList<FragmentTabSpec> specs = new ArrayList<FragmentTabSpec>();
    private final LinearLayout tabWidget;
    private final ViewPager viewPager;
    private FragmentManager fragmentManager;
    private ViewPager.OnPageChangeListener scrollListener;

    public FragmentTabHost(Context context) {
        this(context, null);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        boolean tabBarTop = false;
        if (attrs != null) {
            // The tabBarTop attribute is read only when the host is inflated from XML; a host
            // built in code keeps the bar below the pages.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FragmentTabHost);
            tabBarTop = a.getBoolean(R.styleable.FragmentTabHost_tabBarTop, false);
            a.recycle();
        }
        tabWidget = new LinearLayout(context);
        tabWidget.setOrientation(HORIZONTAL);
        viewPager = new ViewPager(context);
        // FragmentPagerAdapter adds its fragments into the container by this id and names them
        // from it, so the pager needs a real id.
        viewPager.setId(View.generateViewId());
        LayoutParams pagerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (tabBarTop) {
            addView(tabWidget, barParams);
            addView(viewPager, pagerParams);
        } else {
            addView(viewPager, pagerParams);
            addView(tabWidget, barParams);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (scrollListener != null) {
                    scrollListener.onPageScrolled(position, offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
                if (scrollListener != null) {
                    scrollListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (scrollListener != null) {
                    scrollListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void setup(Context context, FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void addTab(FragmentTabSpec spec) {
        // The captured position equals the spec's index because specs only grows by appending.
        final int position = specs.size();
        specs.add(spec);
        if (spec.indicator != null) {
            // Zero width with weight 1 gives every indicator an equal share of the bar.
            tabWidget.addView(spec.indicator, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            spec.indicator.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is compared with the pager's current page, so tapping the shown tab
                    // goes to onReselect and never re-selects it.
                    if (position == viewPager.getCurrentItem()) {
                        specs.get(position).fragment.onReselect();
                    } else {
                        setCurrentIndex(position);
                    }
                }
            });
        }
    }

    public void addTabSpec(FragmentTabSpec spec) {
        addTab(spec);
    }

    /**
     * Builds the pages from the tabs added; the bar is hidden when no tab has a view.
     */
    public void initTabs() {
        // Every other page is kept alive: with 4 tabs the limit is 3, so no page is destroyed
        // while switching; with 0 or 1 tab it stays at the minimum of 1.
        viewPager.setOffscreenPageLimit(Math.max(1, specs.size() - 1));
        // The adapter needs the FragmentManager passed to setup, so setup must be called first;
        // getItem hands back the spec's own fragment instance rather than building a new one.
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return specs.get(position).fragment;
            }

            @Override
            public int getCount() {
                return specs.size();
            }
        });
        tabWidget.setVisibility(tabWidget.getChildCount() > 0 ? VISIBLE : GONE);
        // Marks the indicator of the page shown once the adapter is set, so the bar starts out
        // matching the pager.
        selectIndicator(viewPager.getCurrentItem());
    }

    public void initViews() {
        initTabs();
    }

    public void setupTabs() {
        initTabs();
    }

    public void commitTabs() {
        initTabs();
    }

    public void initViewPager() {
        initTabs();
    }

    private void selectIndicator(int position) {
        for (int i = 0; i < specs.size(); i++) {
            // Specs without an indicator are skipped, but i still counts them, so positions keep
            // matching pages.
            if (specs.get(i).indicator != null) {
                specs.get(i).indicator.setSelected(i == position);
            }
        }
    }

    public void setCurrentIndex(int index) {
        // There is no smooth scroll, so tapping a far tab jumps straight there instead of sliding
        // past the pages in between.
        viewPager.setCurrentItem(index, false);
    }

    /**
     * Shows the first tab of that type; nothing happens when there is none.
     */
    public void setCurrentTabByType(int type) {
        for (int i = 0; i < specs.size(); i++) {
            if (specs.get(i).type == type) {
                setCurrentIndex(i);
                return;
            }
        }
    }

    public int getCurrentTabIndex() {
        return viewPager.getCurrentItem();
    }

    public FragmentTabSpec getCurrentSpec() {
        int index = viewPager.getCurrentItem();
        // Returns null when the current item lies past the specs, for example before any tab is
        // added, when both are 0.
        return index < specs.size() ? specs.get(index) : null;
    }

    public View getTabWidget() {
        return tabWidget;
    }

    public void setOnScrollChangedListener(ViewPager.OnPageChangeListener listener) {
        this.scrollListener = listener;
    }
}
