/*
 * Backs a list of anchors with an AnchorListData, showing one AnchorItemView for each entry of its
 * userList; setData replaces the whole data set and refreshes the list.
 */
package cn.peldarel.sweetcone.anchorlist.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.peldarel.sweetcone.anchorlist.view.AnchorItemView;
import cn.peldarel.sweetcone.data.AnchorListData;
import cn.peldarel.sweetcone.data.User;

public class AnchorListAdapter extends BaseAdapter {

	private Context context = null;
	private AnchorListData data;


	public AnchorListAdapter(Context context) {
		this.context = context;
	}
	
	public void setData(AnchorListData data){
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null data object or a null userList counts as an empty list.
		if(this.data == null || this.data.userList ==null){
			return 0;
		}
		return this.data.userList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for empty data. A non-empty list is indexed directly, relying on the list
		// view asking only for positions below getCount.
		if(data == null || data.userList == null || data.userList.size() == 0){
			return null;
		}
		return this.data.userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = convertView;
		AnchorItemView itemView = null;
		User user = (User) getItem(position);
		// New rows get a fresh AnchorItemView, while recycled rows take the item view from the
		// recycled view's tag; either way the row is then refilled with its user.
		if (convertView == null) {
			itemView = new AnchorItemView(context);
			view = itemView;
		} else {
			itemView = (AnchorItemView) view.getTag();
		}
		
		itemView.setData(user);
		
		return view;
	}
}
