/*
 * Shows a GainLogList in a ListView, with one GainLogView per GainLog entry. setGainLogList swaps
 * the list and refreshes the view. With no list, or a null entry list, the adapter reports zero
 * rows. getView builds a GainLogView when none is recycled and passes it the entry through
 * setData.
 */
package cn.peldarel.sweetcone.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.peldarel.sweetcone.data.GainLog;
import cn.peldarel.sweetcone.data.GainLogList;
import cn.peldarel.sweetcone.mall.view2.GainLogView;

public class GainLogAdapter extends BaseAdapter {

    private Context context;
    private GainLogList gainLogList;

    public GainLogAdapter(Context context) {
        this.context = context;
    }

    public void setGainLogList(GainLogList gainLogList){
        this.gainLogList = gainLogList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gainLogList != null && gainLogList.gainLog != null ? gainLogList.gainLog.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return gainLogList != null && gainLogList.gainLog != null ? gainLogList.gainLog.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids change when entries shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GainLog data = (GainLog) getItem(position);
        GainLogView gainLogView = null;

        if (convertView == null) {
            gainLogView = new GainLogView(context);
            // The GainLogView itself serves as the row view; no layout is inflated.
            convertView = gainLogView;

        } else {
            gainLogView = (GainLogView) convertView.getTag();
        }

        gainLogView.setData(data);

        return convertView;
    }
}
