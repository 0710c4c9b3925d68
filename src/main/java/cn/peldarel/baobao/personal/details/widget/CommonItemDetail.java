/*
 * A vertical row widget that inflates its child layout into itself and shows a key label, a value
 * label and, optionally, a right arrow, a bottom line and a switch. The attribute constructor
 * reads the CommonTextItem styleable only after initViews has found the children, because every
 * attribute is applied straight to one of them. Callers then change the value text or its colour,
 * or reach the switch, through the methods at the end.
 */
package cn.peldarel.baobao.personal.details.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.R2;
import cn.peldarel.adp.widget.BdSwitchView.BdSwitchView;

public class CommonItemDetail extends LinearLayout {

    private TextView keyText;
    private TextView valueText;
    private BdSwitchView switchImage;
    private ImageView arrowImage;
    private View lineView;

    public CommonItemDetail(Context context) {
        super(context);
        keyText = null;
        valueText = null;
        initViews();
    }

    public CommonItemDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        keyText = null;
        valueText = null;
        initViews();

        // Defaults when an attribute is absent: enabled and hasLine are true and arrow_visible is
        // false. A missing key or value string leaves that label empty.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R2.styleable.CommonTextItem);
        String keyStr = ta.getString(R2.styleable.CommonTextItem_key_text);
        String valueStr = ta.getString(R2.styleable.CommonTextItem_value_text);
        boolean isEnabled = ta.getBoolean(R2.styleable.CommonTextItem_enabled, true);
        boolean isHasLine = ta.getBoolean(R2.styleable.CommonTextItem_hasLine, true);
        boolean isArrowVisible = ta.getBoolean(R2.styleable.CommonTextItem_arrow_visible, false);

        // setEnabled on this layout changes only its own state; the labels and the switch keep
        // theirs.
        if (!isEnabled) {
            setEnabled(false);
        }
        if (!isHasLine) {
            lineView.setVisibility(GONE);
        }
        if (isArrowVisible) {
            arrowImage.setVisibility(VISIBLE);
        } else {
            arrowImage.setVisibility(GONE);
        }
        keyText.setText(keyStr);
        valueText.setText(valueStr);
        // The TypedArray is recycled only after every attribute has been read from it.
        ta.recycle();

    }

    /**
     * Both constructors use this. The one-argument form uses nothing else, so there the arrow and
     * line keep whatever visibility the layout gives them.
     */
    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Passing this as the root attaches the inflated children directly, which is why the
        // lookups below search this view.
        inflate(getContext(), R2.layout.common_item_detail, this);

        keyText = (TextView) findViewById(R2.id.item_key);
        valueText = (TextView) findViewById(R2.id.item_value);
        arrowImage = (ImageView) findViewById(R2.id.normal_right_image);
        switchImage = (BdSwitchView) findViewById(R2.id.switch_right_image);
        lineView = findViewById(R2.id.line);
    }

    public void setTextValue(String value) {
        valueText.setText(value);
    }

    /**
     * Returns the same TextView as getValueText.
     */
    public TextView getTextValue() {
        return valueText;
    }

    public void setValueColor(int color) {
        valueText.setTextColor(color);
    }

    public TextView getValueText() {
        return valueText;
    }

    /**
     * Nothing here sets up the switch from attributes, so callers configure it through this
     * reference.
     */
    public BdSwitchView getSwitchImage() {
        return switchImage;
    }


}
