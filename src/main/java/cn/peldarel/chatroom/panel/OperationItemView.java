/*
 * Panel entry that combines an icon and a label inflated into this RelativeLayout. Its text and
 * icon come first from the panel_item XML attributes. setItem can replace them later, updating
 * both the stored values and the views.
 */
package cn.peldarel.chatroom.panel;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.chatroom.R2;

public class OperationItemView extends RelativeLayout {

    private ImageView iconView;
    private TextView textView;

    private int normalImg;

    private int selectedImg;

    private String operationText;

    public OperationItemView(Context context) {
        this(context, null, 0);
    }

    public OperationItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperationItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes are read before initViews because the views are filled from these fields.
        // recycle releases the TypedArray once the values are copied out.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R2.styleable.panel_item);

        operationText = typedArray.getString(R2.styleable.panel_item_operationtext);
        // A missing image attribute leaves -1 as the resource id.
        normalImg = typedArray.getResourceId(R2.styleable.panel_item_normalimg, -1);
        selectedImg = typedArray.getResourceId(R2.styleable.panel_item_selectedimg, -1);
        typedArray.recycle();

        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated layout to this view, so the lookups below
        // search the attached tree.
        View view = LayoutInflater.from(getContext()).inflate(R2.layout.view_panel_item, this);

        iconView = (ImageView)view.findViewById(R2.id.img);
        iconView.setImageResource(normalImg);

        textView = (TextView)view.findViewById(R2.id.text);
        textView.setText(operationText);
    }

    /**
     * Only the normal image is replaced; selectedImg keeps its XML value.
     */
    public void setItem(String text, int drawable) {
        this.normalImg = drawable;
        this.operationText = text;

        textView.setText(operationText);
        iconView.setImageResource(normalImg);
    }
}
