/*
 * Tab indicator built from one centered title TextView plus extra views kept in tabMap by key and
 * placed beside the title text. onMeasure limits each extra view to this layout's size, and
 * onLayout positions it from the measured width of the title text, toward its right or left end as
 * the item says. Title color and top drawable come from resource ids, where 0 means none.
 */
package cn.peldarel.adk.mainTab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.R2;
import cn.peldarel.adp.lib.util.ImageSelectUtils;
import cn.peldarel.adp.lib.util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FragmentTabIndicator extends LinearLayout {

    public int textColorRes;
    public int textDrawableRes;
    
    /**
     * Extra views by key; each entry needs a non-null view once measuring starts.
     */
    private HashMap<String, TabItem> tabMap = new HashMap<String, TabItem>();
    private TextView titleView;
    public FragmentTabIndicator(Context context) {
        super(context);
        initView();
    }
    
    public FragmentTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    /**
     * An id of 0 is ignored and the current color stays.
     */
    public void setTextColorRes(int res) {
        if(res!=0){
            textColorRes=res;
            ColorStateList colors = getContext().getResources().getColorStateList(res);
            titleView.setTextColor(colors);
        }
    }
    
    public void setTextDrawable(int res){
        if(res!=0){
            textDrawableRes=res;
            Drawable drawable= getContext().getResources().getDrawable(res);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; it is placed above the text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleView.setCompoundDrawables(null, drawable, null, null);
            titleView.setCompoundDrawablePadding(getContext().getResources().getDimensionPixelSize(R2.dimen.default_gap_3));
        }
    }
    
    private void initView(){
        titleView= new TextView(getContext());
        titleView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        // Both ids are still 0 here, so these calls do nothing until the setters are called with
        // real ids.
        setTextColorRes(textColorRes);
        setTextDrawable(textDrawableRes);
        // Lets the title follow this layout's pressed and selected states, so state-based colors
        // and drawables change with the tab.
        titleView.setDuplicateParentStateEnabled(true);
        titleView.setPadding(0, getResources().getDimensionPixelSize(R2.dimen.default_gap_15), 0, 0);
        addView(titleView);
    }
    
    
    /**
     * Placement for one extra view: toRight puts its left edge near the text's right end,
     * otherwise at the text's left end minus offsetX pixels.
     */
    public static class TabItem{
        public View view;
        public boolean toRight = true;
        public int offsetX;
    }
   
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (Map.Entry<String, TabItem> entry : tabMap.entrySet()) {
            // AT_MOST lets each extra view pick its own size up to this layout's size.
            entry.getValue().view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Iterator<Map.Entry<String, TabItem>> iterator = tabMap.entrySet().iterator();
        while (iterator.hasNext()&&titleView.getText()!=null) {
            TabItem item=iterator.next().getValue();
            int w = item.view.getMeasuredWidth();
            int h = item.view.getMeasuredHeight();
            int top, left;
            // Example: width 200, text width 60, offsetX 4 gives left 100 + 4 + 30 - 10 = 124 and
            // top 8; the other side gives left 100 - 4 - 30 = 66, centered in the height minus
            // 3dp.
            if (item.toRight) {
                int textWidth = (int) titleView.getPaint().measureText(titleView.getText().toString());
                left = getMeasuredWidth() / 2 + item.offsetX + (textWidth / 2) - 10;
                top = 8;
            } else {
                int textWidth = (int) titleView.getPaint().measureText(titleView.getText().toString());
                left = getMeasuredWidth() / 2 - item.offsetX - (textWidth / 2);
                top = (getMeasuredHeight() - ImageSelectUtils.dipToPx(getContext(), 3.0f)) / 2
                        - item.view.getMeasuredHeight() / 2;
            }
            item.view.layout(left, top, left + w, top + h);
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        LogUtil.debug("draw==========");
        super.onDraw(canvas);
       
    }
    
    public void setText(int id){
        titleView.setText(id);
    }
    
    public void setText(String text){
        titleView.setText(text);
    }
    
    public void setTextSize(float size){
        titleView.setTextSize(size);
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }
    
    public void setTextColor(ColorStateList color){
        titleView.setTextColor(color);
    }
}
