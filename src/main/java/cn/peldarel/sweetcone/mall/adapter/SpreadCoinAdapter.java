/*
 * Lists coin packs from a MallData in titled sections. buildItems flattens the regular list under
 * an R.string.live_coin_charged header and the high-price list under an R.string.live_coin_high
 * header into one LinkedList. getItemViewType separates header rows (1) from item rows (0), so
 * getView recycles only views of the matching kind. Headers are bound through a CoinTitleView, and
 * items through a single-TextView row held in a SpreadCoinViewHolder.
 */
package cn.peldarel.sweetcone.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.peldarel.sweetcone.data.MallData;
import cn.peldarel.sweetcone.data.MallItem;
import cn.peldarel.sweetcone.data.MallItemTitle;
import cn.peldarel.sweetcone.mall.view2.CoinTitleView;

import com.hudongdianjing.liao.R;

import java.util.LinkedList;

public class SpreadCoinAdapter extends BaseAdapter {
    private Context context;
    private MallData data;
    private LinkedList<MallItem> items = null;

    public SpreadCoinAdapter(Context context) {
        this.context = context;
        items = new LinkedList<>();
    }

    /**
     * data must be non-null, because buildItems reads its fields directly.
     */
    public void setData(MallData data) {
        this.data = data;
        buildItems();
        notifyDataSetChanged();
    }

    /**
     * Each non-empty group adds its header and then its items. Example: 2 regular and 1 high-price
     * item give 5 rows: title, 2 items, title, 1 item. A null or empty group adds nothing, not
     * even its header.
     */
    private void buildItems() {
        items.clear();
        if (data.itemList != null && data.itemList.item != null && data.itemList.item.size() > 0) {
            MallItemTitle title = new MallItemTitle();
            title.title = context.getResources().getString(R.string.live_coin_charged);
            items.add(title);

            items.addAll(data.itemList.item);
        }

        if (data.itemListHigh != null && data.itemListHigh.item != null && data.itemListHigh.item.size() > 0) {
            MallItemTitle title = new MallItemTitle();
            title.title = context.getResources().getString(R.string.live_coin_high);
            items.add(title);

            for (MallItem item : data.itemListHigh.item) {
                // This marks the caller's own MallItem objects, so the flag stays on the data that
                // was passed in.
                item.isHighPrice = 1;
                items.add(item);
            }
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        Object obj = getItem(position);

        if (obj instanceof MallItemTitle) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public Object getItem(int position) {
        if (items != null && items.size() != 0) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == 1) {
            CoinTitleView titleView = null;

            if (convertView == null) {
                titleView = new CoinTitleView(context);
                convertView = titleView.getView();
                convertView.setTag(titleView);
            } else {
                // Because recycling is split by view type, a recycled view here always carries a
                // CoinTitleView tag.
                titleView = (CoinTitleView) convertView.getTag();
            }

            MallItemTitle titleItem = (MallItemTitle) getItem(position);
            titleView.setTitleText(titleItem.title);
        } else {
            SpreadCoinViewHolder holder = null;

            if (convertView == null) {
                holder = new SpreadCoinViewHolder();
                // The row is inflated without a parent, so the list applies no layout params from
                // it.
                convertView = LayoutInflater.from(context).inflate(R.layout.spread_coin_item_layout, null);
                holder.contentView = (TextView) convertView.findViewById(R.id.content);
                convertView.setTag(holder);
            } else {
                holder = (SpreadCoinViewHolder) convertView.getTag();
            }

            MallItem data = (MallItem) getItem(position);
            bindItem(holder, data);
        }

        return convertView;
    }

    /**
     * Only the name is shown; the price and the high-price flag are not bound in this row.
     */
    private void bindItem(SpreadCoinViewHolder holder, MallItem data) {
        holder.contentView.setText(data.name);
    }

    /**
     * Caches the row's single TextView, so a recycled row skips the lookup.
     */
    public static class SpreadCoinViewHolder {
        public TextView contentView;
    }
}
