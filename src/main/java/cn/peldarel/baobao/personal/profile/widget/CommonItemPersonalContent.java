/*
 * A reusable list row built on a vertical LinearLayout: it inflates common_item_content into
 * itself, looks up the key text, value text, value image and arrow, and exposes them. When created
 * from XML, the CommonTextItem attributes set the key and value text and the arrow visibility. The
 * setters switch the value slot between text and image, and showing one hides the other.
 */
package cn.peldarel.baobao.personal.profile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.core.widget.BBImageView;
import cn.peldarel.baobao.personal.R;

public class CommonItemPersonalContent extends LinearLayout {
    /**
     * These public view fields are null until initViews runs, and each constructor calls it first.
     */
    public TextView keyText = null;
    public TextView valueText = null;
    public BBImageView valueImage = null;
    public ImageView arrowImage;

    public CommonItemPersonalContent(Context context) {
        super(context);
        initViews();
    }

    public CommonItemPersonalContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();

        // Attributes are read only after initViews, because they are written into the views it has
        // just found.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CommonTextItem);

        String keyString = typedArray.getString(R.styleable.CommonTextItem_key_text);
        String valueString = typedArray.getString(R.styleable.CommonTextItem_value_text);

        // The arrow defaults to visible when the attribute is absent, and false uses GONE so it
        // takes no space. setArrowVisible uses INVISIBLE instead, which keeps the space.
        boolean visible = typedArray.getBoolean(R.styleable.CommonTextItem_arrow_visible, true);
        if (visible) {
            arrowImage.setVisibility(View.VISIBLE);
        } else {
            arrowImage.setVisibility(View.GONE);
        }

        keyText.setText(keyString);
        valueText.setText(valueString);

        typedArray.recycle();

    }

    private void initViews() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Passing this as the root attaches the inflated children to this view, so the
        // findViewById calls below search them.
        inflate(getContext(), R.layout.common_item_content, this);
        keyText = (TextView) findViewById(R.id.item_key);
        valueText = (TextView) findViewById(R.id.item_value);
        valueImage = (BBImageView) findViewById(R.id.item_image);
        arrowImage = (ImageView) findViewById(R.id.right_image);
    }

    public void setKeyTextSize(float size) {
        keyText.setTextSize(size);
    }

    public void setKeyTextColor(int color) {
        keyText.setTextColor(color);
    }

    public void setValueTextSize(float size) {
        valueText.setTextSize(size);
    }

    public void setValueTextColor(int color) {
        valueText.setTextColor(color);
    }

    /**
     * Shows the text from a string resource id and removes the image from layout.
     */
    public void setTextValue(int resid) {
        valueText.setVisibility(VISIBLE);
        valueText.setText(resid);
        valueImage.setVisibility(GONE);
    }

    public TextView getValueText() {
        return valueText;
    }

    public void setTextValue(CharSequence value) {
        valueText.setVisibility(VISIBLE);
        valueText.setText(value);
        valueImage.setVisibility(GONE);
    }

    /**
     * The reverse of setTextValue: the image replaces the text, and the text is removed from
     * layout.
     */
    public void setImageResource(int resid) {
        valueText.setVisibility(GONE);
        valueImage.setVisibility(VISIBLE);
        valueImage.setImageResource(resid);
    }

    public void setArrowVisible(boolean visible) {
        if (visible) {
            arrowImage.setVisibility(VISIBLE);
        } else {
            arrowImage.setVisibility(INVISIBLE);
        }
    }

    /**
     * res is a drawable resource id placed at the left of the value text; the zeros clear the top,
     * right and bottom drawables.
     */
    public void setDrawableLeft(int res) {
        valueText.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
    }

}
