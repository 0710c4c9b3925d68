/*
 * Builds the body of a pick-one dialog. setData shows or hides the title and adds one button per
 * item, tagging each with its index. The hosting Dialog is passed in afterwards through setDialog.
 * A button click dismisses it and reports the index to the listener given at construction.
 */
package cn.peldarel.baobao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.R;
import cn.peldarel.adk.base.BaseFragment;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.baobao.b.text.TextHolder;

public class ChoiceDialogView extends BaseFragment<TextHolder> {
	private TextView titleView = null;
	private LinearLayout itemLayout = null;
	/**
	 * Next index to tag a button with; reset to 0 in setData so that indices match positions in
	 * data.items.
	 */
	private int itemCount = 0;
    private DialogInterface.OnClickListener clickListener=null;
    private Dialog dialog=null;

	public ChoiceDialogView(Context context, DialogInterface.OnClickListener clickListener) {
		super(context,R.layout.dialog_item_layout);
		titleView = (TextView) rootView.findViewById(R.id.title);
		itemLayout = (LinearLayout) rootView.findViewById(R.id.item_layout);
        this.clickListener=clickListener;
	}

	@Override
	public void setData(TextHolder data) {
		super.setData(data);
		titleView.setText(data.title);
		// Hidden when the title is empty, so it takes no space.
		if(!StringUtils.isNotEmpty(data.title))
			titleView.setVisibility(View.GONE);
		else
			titleView.setVisibility(View.VISIBLE);
		// Old buttons are cleared first so setData can be called again without duplicating items.
		itemLayout.removeAllViews();
		itemCount = 0;
		for(CharSequence i:data.items)
			addItemButton(i);
	}

    public void setDialog(Dialog dialog){
        this.dialog=dialog;
    }

	/**
	 * Needs setDialog to have run before any click, since both the dismiss call and the listener
	 * use dialog.
	 */
	private OnClickListener itemClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
            dialog.dismiss();
            int i=(int)v.getTag(R.id.item_key);
            clickListener.onClick(dialog,i);
		}
	};
	
	private void addItemButton(CharSequence tv) {

		Button buttonView = (Button) LayoutInflater.from(context).inflate(R.layout.dialog_item_button, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin=context.getResources().getDimensionPixelSize(R.dimen.default_gap_50);
		itemLayout.addView(buttonView, layoutParams);
		buttonView.setOnClickListener(itemClickListener);
		// Example: three items get tags 0, 1 and 2, which the click listener passes as the which
		// argument.
		buttonView.setTag(R.id.item_key, itemCount++);
		buttonView.setTag(R.id.tag_data,tv);
		buttonView.setText(tv);
	}
}
