/*
 * Row view that shows a key label and either a text value or an image, with an optional right
 * arrow. Both constructors inflate the shared layout first via initViews, so the child fields are
 * set before the XML constructor reads styled attributes or any setter runs. The text setters show
 * the text and hide the image. The image setters hide the text and, given an image, show it.
 */
package cn.peldarel.sweetcone.mine.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.core.cache.ImageSuffix;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.core.widget.BBImageView;
import cn.peldarel.adp.lib.util.BdNetUtil;
import cn.peldarel.sweetcone.AppResources;

import com.hudongdianjing.liao.R;

/**
 * 通用动态item 可以显示文字和图片
 */
public class CommonItemContent extends LinearLayout {

    public ImageView arrowImage;
    public TextView keyText = null;
    public TextView valueText = null;
    public BBImageView imageValue = null;

    public CommonItemContent(Context context) {
        super(context);
        initViews();
    }

    public CommonItemContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        // Indices are positions in the CommonTextItem styleable array: 0 is the key, 1 the value
        // and 3 the arrow flag, which defaults to true so the arrow shows unless turned off.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, AppResources.Styleable.CommonTextItem);
        String keyString = ta.getString(0);
        String valueString = ta.getString(1);
        boolean hasArrow = ta.getBoolean(3, true);

        if (hasArrow) {
            arrowImage.setVisibility(View.VISIBLE);
        } else {
            arrowImage.setVisibility(View.GONE);
        }

        keyText.setText(keyString);
        valueText.setText(valueString);
        // The TypedArray goes back to the framework after its last read; it must not be read
        // afterwards.
        ta.recycle();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Inflating with this view as root attaches the layout as its children, so the lookups
        // that follow search within it.
        inflate(getContext(), R.layout.common_item_content, this);
        keyText = (TextView) findViewById(R.id.item_key);
        valueText = (TextView) findViewById(R.id.item_value);
        imageValue = (BBImageView) findViewById(R.id.item_image);
        arrowImage = (ImageView) findViewById(R.id.right_image);
    }

    public void setKeyTextSize(float i) {
        keyText.setTextSize(i);
    }

    public void setKeyTextColor(int i) {
        keyText.setTextColor(i);
    }

    public void setValueTextSize(float i) {
        valueText.setTextSize(i);
    }

    public void setValueTextColor(int i) {
        valueText.setTextColor(i);
    }

    /**
     * Takes a string resource id; the CharSequence overload below does the same with literal text.
     */
    public void setTextValue(int stringId) {
        valueText.setVisibility(View.VISIBLE);
        valueText.setText(stringId);
        imageValue.setVisibility(View.GONE);
    }

    public TextView getValueText() {
        return valueText;
    }

    public void setTextValue(CharSequence value) {
        valueText.setVisibility(View.VISIBLE);
        valueText.setText(value);
        imageValue.setVisibility(View.GONE);
    }

    public void setImage(String imageId, ImageSuffix imageSuffix) {
        valueText.setVisibility(View.GONE);
        // With an empty id the image view keeps its current visibility and gets a null id before
        // loading, so an image that was visible is not hidden here.
        if (StringUtils.isNotEmpty(imageId)) {
            imageValue.setVisibility(View.VISIBLE);
            imageValue.setImageID(imageId);
        } else {
            imageValue.setImageID(null);
        }
        imageValue.setSuffix(imageSuffix);
        imageValue.setNet(BdNetUtil.getNetType());
        imageValue.loadImage();
    }

    public void setImageResource(int imageId) {
        valueText.setVisibility(View.GONE);
        imageValue.setVisibility(View.VISIBLE);
        imageValue.setImageResource(imageId);
    }

    /**
     * Hiding uses INVISIBLE, which keeps the arrow's space in the row, whereas a false XML flag
     * uses GONE and removes it.
     */
    public void setArrowVisible(boolean visible) {
        if (visible) {
            arrowImage.setVisibility(View.VISIBLE);
        } else {
            arrowImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Puts the drawable left of the value text at its own size; passing 0 clears it.
     */
    public void setDrawableLeft(int resId) {
        valueText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }
}
