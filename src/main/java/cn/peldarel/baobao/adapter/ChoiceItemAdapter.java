/*
 * Feeds a list view with ChoiceItemData rows, each showing its value and a selection mark.
 * setItems swaps in the whole list and triggers a redraw. getView reuses recycled row views
 * through an ItemViewHolder stored as the view's tag.
 */
package cn.peldarel.baobao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldarel.adk.data.ChoiceItemData;
import cn.peldarel.baobao.personal.item.ItemViewHolder;
import cn.peldarel.baobao.res.R;

import java.util.LinkedList;

public class ChoiceItemAdapter extends BaseAdapter{
	private LinkedList<ChoiceItemData> items;
	private LayoutInflater inflater;
	public ChoiceItemAdapter(Context context){
		inflater = LayoutInflater.from(context);
	}
	
	public void setItems(LinkedList<ChoiceItemData> items){
		this.items = items;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list counts as empty.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = null;
		// New rows are inflated once and their child views cached in the holder; recycled rows
		// read the holder back from the tag instead of searching again.
		if (convertView == null) {
			holder = new ItemViewHolder();
			convertView = inflater.inflate(R.layout.choice_item_layout, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.value);
			holder.rightImage=(ImageView)convertView.findViewById(R.id.select_state);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
			// LinkedList.get walks the list, so each lookup costs time proportional to position.
			ChoiceItemData item = items.get(position);		
			if (item != null) {
				holder.titleText.setText(item.itemValue+"");
				holder.titleText.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE keeps the mark's space, so titles stay aligned
				// whether or not a row is selected.
				if(item.isSelected)
					holder.rightImage.setVisibility(View.VISIBLE);
				else
					holder.rightImage.setVisibility(View.INVISIBLE);

			}			
		
		return convertView;
	}
}
