/*
 * Accumulates a paged user list. mergeList appends each new page and copies its paging fields,
 * clear resets everything, and a selected user is kept apart from the list.
 */
package cn.peldarel.sweetcone.data;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * livelist数据
 * 
 */
public class AnchorListData implements Serializable {

	public LinkedList<User> userList = new LinkedList<User>();

	public int hasMore = 0;

	public String pageKey = "";

	public String pageValue = "";

	public int userNum = 0;

	/**
	 * A null argument is ignored. Otherwise the users are appended and the oldest are dropped past
	 * 5000: for example, 4990 held plus 20 new gives 5010, so the first 10 are removed and userNum
	 * becomes 5000.
	 */
	public void mergeList(AnchorListData anthorListData) {
		if (anthorListData != null) {
			this.hasMore = anthorListData.hasMore;
			this.pageKey = anthorListData.pageKey;
			this.pageValue = anthorListData.pageValue;
			this.userList.addAll(anthorListData.userList);
			while (this.userList.size() > 5000) {
				this.userList.removeFirst();
			}
			this.userNum = this.userList.size();
		}
	}

	public void clear() {
		userList.clear();
		// This leaves pageKey and pageValue null, not the empty strings they start as.
		pageKey = null;
		pageValue = null;
		hasMore = 0;
		userNum = 0;
	}

	public int getUserNum() {
		return userList == null ? 0 : userList.size();
	}

	private User mSelectedItem;  // 当前选中的用户对象
	/**
	 * Only stores the item; no index is computed, and passing null clears the selection.
	 */
	public void calSelectedIndex(User item){
		mSelectedItem = item;
	}

	public User getSelectedItem() {
		return mSelectedItem;
	}
}
