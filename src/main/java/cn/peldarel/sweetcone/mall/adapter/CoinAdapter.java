/*
 * Feeds a ListView of coin packs from a MallData. setData flattens the regular list and the
 * high-price list into one LinkedList, putting a MallItemTitle header before the high-price group,
 * then refreshes the list. getItemViewType separates header rows (type 1) from item rows (type 0),
 * so getView only recycles a view of the same kind. Headers are drawn through a CoinTitleView, and
 * items through an inflated row tagged with a CoinViewHolder. Until setData runs, the list shows
 * no rows.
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

public class CoinAdapter extends BaseAdapter {

    private Context context;
    private MallData data;
    /**
     * Rows in display order, mixing MallItem and MallItemTitle objects; the header can be stored
     * here only because MallItemTitle is assignable to MallItem.
     */
    private LinkedList<MallItem> items = null;

    public CoinAdapter(Context context) {
        this.context = context;
        items = new LinkedList<>();
    }

    /**
     * data must be non-null, because buildItems reads its fields without a check.
     */
    public void setData(MallData data){
        this.data = data;
        buildItems();
        notifyDataSetChanged();
    }

    /**
     * Regular items come first with no header; the high-price group follows after its own header.
     * Example: 3 regular and 2 high-price items give 6 rows: 3 items, one title, 2 items. A null
     * or empty group adds no rows, and a missing high-price group adds no header either.
     */
    private void buildItems() {
        items.clear();
        if (data.itemList != null && data.itemList.item != null && data.itemList.item.size() > 0) {
            items.addAll(data.itemList.item);
        }

        if (data.itemListHigh != null && data.itemListHigh.item != null && data.itemListHigh.item.size() > 0) {
            MallItemTitle title = new MallItemTitle();
            title.title = context.getResources().getString(R.string.live_coin_high);
            items.add(title);

            for (MallItem item : data.itemListHigh.item) {
                // This sets the flag on the MallItem objects that were passed in, so the change
                // stays on the caller's data.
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
                // The view-type check guarantees that a recycled view here came from a header row,
                // so its tag is a CoinTitleView.
                titleView = (CoinTitleView) convertView.getTag();
            }
            MallItemTitle titleItem = (MallItemTitle) getItem(position);
            titleView.setTitleText(titleItem.title);
        } else {
            CoinViewHolder holder = null;
            if (convertView == null) {
                holder = new CoinViewHolder();
                // The row is inflated with a null parent, so it gets no layout params from the
                // list.
                convertView = LayoutInflater.from(context).inflate(R.layout.coin_item_layout, null);
                holder.coinView = (TextView) convertView.findViewById(R.id.coin);
                holder.priceView = (TextView) convertView.findViewById(R.id.price);
                convertView.setTag(holder);
            } else {
                holder = (CoinViewHolder) convertView.getTag();
            }

            MallItem item = (MallItem) getItem(position);
            bindItem(holder, item);
        }
        return convertView;
    }

    private void bindItem(CoinViewHolder holder, MallItem item) {
        holder.coinView.setText(item.name);
        // Puts the gold coin icon to the left of the name; the zeros leave top, right and bottom
        // without a drawable.
        holder.coinView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_money_gold_18, 0, 0, 0);
        holder.priceView.setText(item.priceStr);
    }

    /**
     * Caches the two TextViews of an item row, so a recycled row skips findViewById.
     */
    public static class CoinViewHolder {
        public TextView coinView;
        public TextView priceView;
    }
}
