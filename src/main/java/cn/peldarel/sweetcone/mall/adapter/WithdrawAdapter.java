/*
 * Backs a ListView of withdrawal records, read from the withdrawalList.withdrawal list of a
 * WithdrawList. setWithdrawList swaps the data and refreshes the view. With no WithdrawList or no
 * withdrawalList, the count is zero. getView creates a WithdrawalItemView when nothing is recycled
 * and passes it the record through setData.
 */
package cn.peldarel.sweetcone.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.peldarel.adk.data.WithdrawList;
import cn.peldarel.adk.data.WithdrawalData;
import cn.peldarel.sweetcone.mall.view2.WithdrawalItemView;

public class WithdrawAdapter extends BaseAdapter {

    private Context context;
    private WithdrawList withdrawList;

    public WithdrawAdapter(Context context) {
        this.context = context;

    }

    public void setWithdrawList(WithdrawList withdrawList) {
        this.withdrawList = withdrawList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return withdrawList != null && withdrawList.withdrawalList != null ? withdrawList.withdrawalList.withdrawal.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return withdrawList != null && withdrawList.withdrawalList != null ? withdrawList.withdrawalList.withdrawal.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WithdrawalData data = (WithdrawalData) getItem(position);
        WithdrawalItemView itemView = null;

        if (convertView == null) {
            itemView = new WithdrawalItemView(context);
            // The WithdrawalItemView itself serves as the row, with no separate inflation.
            convertView = itemView;

        } else {
            itemView = (WithdrawalItemView) convertView.getTag();
        }

        itemView.setData(data);
        return convertView;
    }
}
