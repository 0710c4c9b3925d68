/*
 * Builds the emoji and expression panel: a row of tab buttons above a non-swipeable pager whose
 * pages are each a FacePagerView. The history and classic pages are created at construction.
 * Later, setPostType adds one tab and one page per downloaded expression set and restores the
 * last-used tab from ConfigManager. Each tab's tag_index tag holds the page index that the pager
 * adapter returned, and the shared click listener uses it to switch pages, save the choice and
 * scroll the tab into view. setPostHandler and setOnStateChangedListener pass their callbacks down
 * to the page views.
 */
package cn.peldarel.adk.post.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.peldarel.adk.R2;
import cn.peldarel.adk.core.ActivityLauncher;
import cn.peldarel.adk.core.ScrollControlViewPager;
import cn.peldarel.adk.core.util.AnimUtil;
import cn.peldarel.adk.core.config.ConfigManager;
import cn.peldarel.adk.core.cache.ImageConfig;
import cn.peldarel.adk.core.widget.DrawableCenterText;
import cn.peldarel.adk.data.ExpressData;
import cn.peldarel.adk.data.ExpressionAbsData;
import cn.peldarel.adk.data.ExpressionListData;
import cn.peldarel.adk.emoji.EmojiManager;
import cn.peldarel.adk.emoji.data.BaseFaceItemData;
import cn.peldarel.adk.expression.ExpressionListActivity;
import cn.peldarel.adk.expression.ExpressionListManager;
import cn.peldarel.adk.expression.ExpressionManager;
import cn.peldarel.adk.post.Callback;
import cn.peldarel.adk.post.FaceHistory;
import cn.peldarel.adk.post.convert.ExpressionLoader;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;

public class ExpressionPanelView extends LinearLayout {

    private Callback postHandler = null;
    private ScrollControlViewPager framePager = null;
    private PagerViewAdapter pagerAdapter = null;
    private LinearLayout tabContainer = null;
    private HorizontalScrollView tabScrollView;
    private View latestFaceButton = null;
    private View classicFaceButton = null;
    private FacePagerView latestPanel = null;
    private FacePagerView classicPanel = null;
    private OnStateChangedListener stateListener = null;
    private View sendButton = null;
    private DrawableCenterText addFaceButton = null;
    private View addFaceDivider = null;
    /**
     * Starts at 0, so setPostType(0) on a new view returns at the first check and adds no tabs.
     */
    private int postType = 0;
    /**
     * Each flag is set once its tabs are added, so repeated setPostType calls do not add them a
     * second time.
     */
    private boolean currentExpressionAdded = false;
    private boolean downloadedExpressionsAdded = false;

    public ExpressionPanelView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Forwards the handler to the two built-in panels and again to every page in the adapter;
     * every page added in this class is a FacePagerView, so the cast holds. Expression pages added
     * later take the handler stored in the field.
     */
    public void setPostHandler(Callback postHandler) {
        this.postHandler = postHandler;
        latestPanel.setPostHandler(postHandler);
        classicPanel.setPostHandler(postHandler);
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            ((FacePagerView) pagerAdapter.getPage(i)).setPostHandler(this.postHandler);
        }
    }

    private void initViews() {
        // A clickable root consumes touches that land on empty parts of the panel, so they do not
        // reach the views underneath.
        setClickable(true);
        AnimUtil.inflate(getContext(), R2.layout.post_face_layout,this);
        framePager = (ScrollControlViewPager) findViewById(R2.id.frame_view_pager);
        tabContainer = (LinearLayout) findViewById(R2.id.tab_widget);
        tabScrollView = (HorizontalScrollView) findViewById(R2.id.scroll_view);
        latestFaceButton = findViewById(R2.id.latest_face);
        classicFaceButton = findViewById(R2.id.classic_face);
        addFaceButton = (DrawableCenterText) findViewById(R2.id.add_face);
        addFaceDivider = findViewById(R2.id.add_face_divider);
        sendButton = findViewById(R2.id.send);
        // Swiping is turned off, so pages change only through the tab buttons.
        framePager.setScrollable(false);
        pagerAdapter = new PagerViewAdapter();
        framePager.setAdapter(pagerAdapter);
        latestFaceButton.setSelected(false);
        classicFaceButton.setSelected(true);
        latestFaceButton.setOnClickListener(clickListener);
        classicFaceButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        addFaceButton.setOnClickListener(clickListener);
        latestPanel = new FacePagerView(getContext());
        classicPanel = new FacePagerView(getContext());
        // The index returned by addPage is stored on each button so the click listener can jump to
        // that page.
        latestFaceButton.setTag(R2.id.tag_index, pagerAdapter.addPage(latestPanel));
        classicFaceButton.setTag(R2.id.tag_index, pagerAdapter.addPage(classicPanel));
        LinkedList<BaseFaceItemData> boardItems = EmojiManager.getEmojiItems();
        classicPanel.setData(boardItems);
        // Only the history panel, and later each expression panel, switches its adapter to mode 1;
        // the classic panel keeps mode 0.
        latestPanel.setMode(1);
        // Shows page 1 to match the classic button marked selected above; the history page gets
        // its items only when its tab is clicked.
        framePager.setCurrentItem(1);
        ExpressionListManager.getInstance().updateDownloadState();
    }

    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {

            // The send and add buttons carry no tab_index and return before the tab logic. Sending
            // is reported to the state listener as the fixed string post_emoji, so that listener
            // must be set by then.
            if (view == sendButton) {
                stateListener.onEmojiSelected("post_emoji");
                return;
            } else if (view == addFaceButton) {
                // Opens the expression list screen with request code 26.
                ActivityLauncher.launchForResult(getContext(), ExpressionListActivity.class, null, 26);
                return;
            }

            Integer v = (Integer) view.getTag(R2.id.tag_index);
            ExpressionAbsData object = (ExpressionAbsData) view.getTag(R2.id.tag_data);
            // A tab without tab_index skips the page switch, the selection and the saving, but it
            // is still scrolled into view below.
            if (v != null) {
                // Clears the selection on every tab first, so only the clicked tab ends up
                // selected. The page change is not animated, and the index is saved as
                // express_last_tab for setPostType to restore.
                AnimUtil.setViewSelected(tabContainer, false);
                framePager.setCurrentPage(v, false);
                view.setSelected(true);
                ConfigManager.putInt("express_last_tab", v.intValue());
            }

            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            int right = rect.left + view.getWidth();
            int left = rect.right - view.getWidth();
            if (left < 0) {
                tabScrollView.smoothScrollBy(left, 0);
            }
            if (right > tabScrollView.getWidth()) {
                tabScrollView.smoothScrollBy(right - tabScrollView.getWidth(), 0);
            }
            // The history tab reloads its items from FaceHistory for the current postType on each
            // click, so newly used faces appear.
            if (view == latestFaceButton) {
                LinkedList<BaseFaceItemData> latestItems = FaceHistory.getInstance().getFaceItems(postType);
                latestPanel.setData(latestItems);
            }
            scrollTabIntoView(view);
        }
    };

    /**
     * Works from the tab's visible rectangle and its full width. If the tab is cut off on the
     * left, rect.right minus the width goes negative and the strip scrolls left by that amount. If
     * the full right edge passes the scroll view's width, the strip scrolls right by the excess.
     * Example: width 140 and a visible rect of 0..60 give left -80, which scrolls by -80.
     */
    public void scrollTabIntoView(View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        int right = rect.left + view.getWidth();
        int left = rect.right - view.getWidth();
        if (left < 0) {
            tabScrollView.smoothScrollBy(left, 0);
        }
        if (right > tabScrollView.getWidth()) {
            tabScrollView.smoothScrollBy((int) (right - tabScrollView.getWidth()), 0);
        }
        // Also refreshes the history page, so restoring the history tab from setPostType loads its
        // items.
        if (view == latestFaceButton) {
            LinkedList<BaseFaceItemData> latestItems = FaceHistory.getInstance().getFaceItems(postType);
            latestPanel.setData(latestItems);
        }
    }

    /**
     * Adds one tab button and one pager page for an expression set; sets whose hasDownLoad is
     * false are skipped.
     */
    private void addExpressionTab(final ExpressionAbsData data) {
        if (!data.hasDownLoad)
            return;
        ImageView tab = (ImageView) LayoutInflater.from(getContext()).inflate(R2.layout.post_expression_button, null);
        int dp12 = getResources().getDimensionPixelSize(R2.dimen.default_gap_12);
        tab.setPadding(dp12, dp12, dp12, dp12);
        tab.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Each tab has the fixed default_gap_140 width and full row height, with its icon fitted
        // inside 12-gap padding.
        int w = getResources().getDimensionPixelSize(R2.dimen.default_gap_140);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        tabContainer.addView(tab, params);
        tab.setOnClickListener(clickListener);
        FacePagerView panel = new FacePagerView(getContext());
        // The new page takes the handler held at this moment; a later setPostHandler reaches it
        // through the adapter loop.
        panel.setPostHandler(postHandler);
        panel.setMode(1);
        int ind = pagerAdapter.addPage(panel);

        // When the loader returns null, the page is still added and the tab still gets its index,
        // but the page has no items.
        ExpressData expData = ExpressionLoader.loadExpression(data);
        if(expData != null){
            panel.setData(expData.mItems);
        }

        if (!data.hasDownLoad) {
            tab.setTag(R2.id.tag_data, data);
            ImageLoader.getInstance().displayImage(data.inactiveIcon, tab, ImageConfig.defaultOptions);
        } else {
            // Links the tab to its page, for the click listener and for the tab lookup in
            // setPostType.
            tab.setTag(R2.id.tag_index, ind);
            ImageLoader.getInstance().displayImage(data.activeIcon, tab, ImageConfig.defaultOptions);
        }
        // Every expression tab is followed by a 1-pixel divider in the post_face_div colour; the
        // dividers have no tab_index.
        addTabDivider();
    }

    private void addTabDivider() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
        View divider = new View(getContext());
        divider.setBackgroundColor(getResources().getColor(R2.color.post_face_div));
        tabContainer.addView(divider, params);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.stateListener = listener;
        classicPanel.setOnStateChangedListener(listener);
        latestPanel.setOnStateChangedListener(listener);
    }

    /**
     * Repeated calls with the same value do nothing. Type 4 hides the add button and its divider;
     * every other type shows them.
     */
    public void setPostType(int postType) {
        if (this.postType == postType)
            return;
        this.postType = postType;
        if(this.postType == 4) {
            addFaceButton.setVisibility(View.GONE);
            addFaceDivider.setVisibility(View.GONE);
        }else {
            addFaceButton.setVisibility(View.VISIBLE);
            addFaceDivider.setVisibility(View.VISIBLE);
        }
        // Type 0 only updates that visibility; no tabs are added and no tab is restored.
        if (postType == 0)
            return;
        if (!currentExpressionAdded) {
            addCurrentExpression();
        }
        // Downloaded sets are added only for types 1, 2 and 3. The local expression set is added
        // for any non-zero type, as soon as one exists.
        if ((this.postType == 3 || this.postType == 2 || this.postType == 1) && !downloadedExpressionsAdded) {
            addDownloadedExpressions();
        }

        try {
            // Restores the saved tab only if it is still a valid page index. For example, a saved
            // 3 with 5 pages shows page 3 and selects the tab whose tag_index is 3, while a saved
            // 7 is ignored. Dividers have no tag_index and are passed over.
            int lastTab = ConfigManager.getInt("express_last_tab", -1);
            if (lastTab >= 0 && lastTab < pagerAdapter.getCount()) {
                framePager.setCurrentItem(lastTab);
                for (int i = 0; i < tabContainer.getChildCount(); i++) {
                    View view = tabContainer.getChildAt(i);
                    Integer v = (Integer) view.getTag(R2.id.tag_index);

                    if (v != null && v == lastTab) {
                        AnimUtil.setViewSelected(tabContainer, false);
                        AnimUtil.setViewSelected(view, true);
                        scrollTabIntoView(view);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // A failure while restoring only prints the stack trace, and the panel keeps its
            // current page.
            e.printStackTrace();
        }
    }

    private void addCurrentExpression() {
        // Nothing is marked as added when there is no local expression, so a later setPostType can
        // try again.
        if (ExpressionManager.getInstance().getLocalExpression() == null)
            return;
        currentExpressionAdded = true;
        addExpressionTab(ExpressionManager.getInstance().getLocalExpression());
    }

    private void addDownloadedExpressions() {
        ExpressionListData expressions = ExpressionListManager.getInstance().getExpressionList();

        // A missing list leaves the flag false so that a later call retries. Once the flag is set,
        // each set in the list goes through addExpressionTab, which skips the ones not yet
        // downloaded.
        if (expressions == null || expressions.exprList == null)
            return;
        downloadedExpressionsAdded = true;

        for (ExpressionAbsData data : expressions.exprList) {
            addExpressionTab(data);
        }
    }
}
