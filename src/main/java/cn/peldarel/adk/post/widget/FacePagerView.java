/*
 * Shows one set of face items as swipeable pages with a dot indicator and turns taps into
 * selections. setData hands the items to a FacePagerAdapter, which does the paging. Each tapped
 * item is recorded in FaceHistory. Emoji are then reported as a string to the state listener, and
 * expression items go through the post handler with code 3.
 */
package cn.peldarel.adk.post.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.R2;
import cn.peldarel.adk.data.ExpressItemData;
import cn.peldarel.adk.emoji.data.BaseFaceItemData;
import cn.peldarel.adk.emoji.data.EmojiItemData;
import cn.peldarel.adk.post.Callback;
import cn.peldarel.adk.post.FaceHistory;
import cn.peldarel.adk.core.util.AnimUtil;
import cn.peldarel.adp.widget.IndicatorView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class FacePagerView extends LinearLayout {

    /**
     * Holds the ViewPager itself; the paging adapter is the next field.
     */
    private ViewPager pagerAdapter = null;
    private FacePagerAdapter adapter = null;
    private OnStateChangedListener stateListener = null;
    private IndicatorView indicator = null;
    private Callback postHandler = null;
    private int mode = 0;
    private int selectedIndex = 0;

    public FacePagerView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        AnimUtil.inflate(getContext(), R2.layout.post_face_tab_layout,this);
        pagerAdapter = (ViewPager) findViewById(R2.id.view_pager);
        indicator = (IndicatorView) findViewById(R2.id.face_tab_indicator);
        adapter = new FacePagerAdapter();
        pagerAdapter.setAdapter(adapter);
        pagerAdapter.setOnPageChangeListener(pageChangeListener);
        adapter.setOnItemClickListener(itemClickListener);

    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        // Keeps the indicator dot in step with the page the user swipes to.
        @Override
        public void onPageSelected(int arg0) {
            if (indicator != null) {
                indicator.setPosition(arg0);
            }

        }
    };
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is read from the tapped cell's tag. A cell whose tag is neither item type
            // but which is an ImageView sends the fixed string back_emoji.
            Object object = view.getTag();
            if (object instanceof EmojiItemData) {
                EmojiItemData item = (EmojiItemData) object;
                // For emoji, the history stores just the character.
                FaceHistory.getInstance().addFace(String.valueOf(item.mChar));
                if (stateListener != null) {
                    stateListener.onEmojiSelected(item.getString());
                }
            } else if (object instanceof ExpressItemData) {
                ExpressItemData item = (ExpressItemData) object;
                // The history key is descript,express, with ,path added when a path exists; for
                // example, descript a, express b and no path give a,b.
                StringBuffer sb = new StringBuffer(20);
                sb.append(item.mDescript);
                sb.append(",");
                sb.append(item.mExpress);
                if (item.mPath != null) {
                    sb.append(",");
                    sb.append(item.mPath);
                }
                FaceHistory.getInstance().addFace(sb.toString());
                if (postHandler != null) {
                    // Sends code 3 with the description as the text and the item itself as the
                    // payload; this step is skipped when no handler is set.
                    postHandler.onResult(3, item.mDescript, object);
                }
                // Logs an express analytics event tagged with the item's express value.
                MobclickAgent.onEvent(BaseApplication.getContext(), "express",item.mExpress);
            } else if (view instanceof ImageView) {
                if (stateListener != null) {
                    stateListener.onEmojiSelected("back_emoji");
                }
            }

        }

    };

    public void setPostHandler(Callback postHandler) {
        this.postHandler = postHandler;
    }


    /**
     * Fewer than two pages hides the indicator; otherwise the indicator is sized to the page count
     * and reset to the first position.
     */
    public void setData(List<BaseFaceItemData> data) {
        adapter.setFaceItems(data);
        if (adapter.getCount() < 2) {
            indicator.setVisibility(GONE);
        } else {
            indicator.setCount(adapter.getCount());
            indicator.setPosition(0.0F);
        }

    }

    /**
     * The mode is kept here and also passed to the adapter.
     */
    public void setMode(int mode) {
        this.mode = mode;
        adapter.setMode(mode);
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

    }


    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.stateListener = listener;
    }
}
