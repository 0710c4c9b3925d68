/*
 * Lets the user pick a price with a SeekBar whose progress from 0 to 100 maps linearly onto
 * minPrice..maxPrice and is rounded to a multiple of twenty. The range starts from the cached init
 * config. When no config is cached, the defaults 50 and 200 are used and a sync is started. The
 * range is then replaced by the bounds in the 1043013 reply, which also fills the rule list and
 * the message and call-time totals. Every move updates the price label, and releasing the thumb
 * sends the chosen price as 1043004.
 */
package cn.peldarel.sweetcone.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.chatroom.util.FormatUtil;
import cn.peldarel.sweetcone.anchorlist.model.PrInfoData;
import cn.peldarel.sweetcone.anchorlist.model.PrInfoResponseMessage;
import cn.peldarel.sweetcone.sync.SyncService;
import cn.peldarel.sweetcone.sync.SysInitCache;

import com.hudongdianjing.liao.R;

/**
 * 主播设置价格的界面
 */
public class SetPriceActivity extends BaseActivity {

    /** 主播设置的价格 */
    private int price = 0;
    /** 动态调整的最大值，用于做相对定价时的照应 */
    private int maxPrice = 200;
    /** 动态调整的最小值，用于做相对定价时的照应  */
    private int minPrice = 50;
    /** SeekBar 用于选取价格 */
    private SeekBar seekBar;
    /** 显示调整的价格值 */
    private TextView priceText;

    /** 累计直播时长 */
    private TextView liveNumberText;

    /** 累计接听时长 */
    private TextView timeText;

    /** 累计收到私信条数 */
    private TextView messageCountText;
    /** 显示所有的提成规则*/
    private ListView ruleList;
    private PriceRuleAdapter ruleAdapter;
    /** 提成规则描述取自服务器，用于动态调整 */
    private PrInfoData prInfo;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SetPriceActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setprice);

        registerListener(priceListener);
        registerListener(prInfoListener);
        if (SysInitCache.getInstance().getData() != null
                && SysInitCache.getInstance().getData().appConfig != null) {
            maxPrice = SysInitCache.getInstance().getData().appConfig.zroomMaxPrice;
            minPrice = SysInitCache.getInstance().getData().appConfig.zroomMinPrice;
        }else {
            SyncService.startSync(getApplicationContext());
        }

        // The starting price comes from the logged-in user's record. In this class it changes only
        // when a server maximum lower than it clamps it.
        price = AccountManager.getInstance().getUser().userZhibo.price;
        priceText = (TextView)findViewById(R.id.content);
        liveNumberText = (TextView)findViewById(R.id.livenumber);
        timeText = (TextView)findViewById(R.id.time);
        messageCountText = (TextView)findViewById(R.id.sixin);

        seekBar = (SeekBar)findViewById(R.id.price);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                getSelectedPrice();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The price is sent only when the thumb is released, not on every progress change.
                sendPrice(getSelectedPrice());
            }
        });

        ruleList = (ListView)findViewById(R.id.pricerule);
        ruleAdapter = new PriceRuleAdapter();
        ruleList.setAdapter(ruleAdapter);
        int liveNum =  AccountManager.getInstance().getUser().userZhibo.liveNum;
        // formatDuration treats liveNum as a number of seconds.
        liveNumberText.setText(getString(R.string.set_price_live_numb, formatDuration(liveNum)));

        // The SeekBar is first placed from the local range. The 1043013 reply places it again once
        // the server range is known.
        requestPrInfo();
        updateSeekBar();
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds and drops the leading units that
     * are zero. For example, 3725 gives 1 hour 2 minutes 5 seconds, and 59 gives only 59 seconds.
     * Unlike formatTotalTime, hours are not capped at 24.
     */
    private String formatDuration(int liveNum) {
        int ss = liveNum % 60;
        int mi = (liveNum / 60) % 60;
        int hh = (liveNum / 60) / 60;

        StringBuilder sb = new StringBuilder();
        if(hh > 0){
            sb.append(hh).append("小时");
            sb.append(mi).append("分");
            sb.append(ss).append("秒");
        }else if(mi > 0){
            sb.append(mi).append("分");
            sb.append(ss).append("秒");
        }else{
            sb.append(ss).append("秒");
        }

        return sb.toString();
    }

    private void updateSeekBar() {
        // Reverses the mapping in getSelectedPrice, with integer truncation. For example, price
        // 120 in the range 50..200 gives (70*100)/150 = 46.
        int seekValue = (price-minPrice)*100/(maxPrice-minPrice);
        seekBar.setProgress(seekValue);
    }


    private int getSelectedPrice() {
        // Maps progress back to a price, then rounds odd tens up. Progress 70 in 50..200 gives
        // 70*150/100+50 = 155, then 155/10 = 15, which is odd so it becomes 16, then 16*10 = 160.
        // Progress 50 gives 125, then 12, which is even, so 120.
        int selectedPrice = (seekBar.getProgress()*(maxPrice-minPrice)/100) + minPrice;
        selectedPrice = selectedPrice / 10;
        if (selectedPrice%2 == 1) {
            selectedPrice += 1;
        }

        selectedPrice =  selectedPrice*10;
        // Also refreshes the price label, which keeps the text current as onProgressChanged calls
        // this method.
        priceText.setText(Html.fromHtml(getResources().
                getString(R.string.profile_set_price_prompt,
                        FormatUtil.formatNumber(selectedPrice))));

        return  selectedPrice;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void sendPrice(int newPrice){

        // Sends the price without waiting and sets no tag. priceListener only shows an error
        // toast.
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1043004);
        msg.addParam("price",newPrice);
        sendMessage(msg);

    }

    private void requestPrInfo() {
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1043013);
        sendMessage(msg);
    }

    private HttpMessageListener priceListener = new HttpMessageListener(1043004) {
        @Override
        public void onMessage(ResponsedMessage msg) {
            handleResponse((HttpResponsedMessage)msg);
        }

        public void handleResponse(final HttpResponsedMessage msg) {
            if(isFinishing())return;


            if (msg.hasError()) {
                if (isFinishing()) {
                    return;
                }

                showToast(msg.getErrorString());
            } else {
                if(msg.getOrginalMessage().getTag() != getUniqueId()){
                    return;
                }
            }
        }
    };

    private HttpMessageListener prInfoListener = new HttpMessageListener(1043013) {
        @Override
        public void onMessage(ResponsedMessage msg) {
            handleResponse((HttpResponsedMessage)msg);
        }

        public void handleResponse(final HttpResponsedMessage msg) {
            if(isFinishing())return;


            if (msg.hasError()) {
                if (isFinishing()) {
                    return;
                }

                showToast(msg.getErrorString());
            } else {
                // Only PrInfoResponseMessage replies tagged with this activity's id are used.
                if(msg instanceof PrInfoResponseMessage ){
                    if (msg.getOrginalMessage().getTag() != getUniqueId()){
                        return;
                    }
                    PrInfoResponseMessage prInfoMsg = (PrInfoResponseMessage)msg;
                    prInfo = prInfoMsg.getPrInfoData();
                    if (prInfo != null) {
                        // The server bounds replace the local ones and are written back into the
                        // cached app config. A stored price above the new maximum is lowered to it
                        // and sent again.
                        maxPrice =  prInfo.maxPrice;
                        minPrice =  prInfo.minPrice;

                        if (price > maxPrice) {
                            price = maxPrice;
                            sendPrice(price);
                        }
                        SysInitCache.getInstance().getData().appConfig.zroomMaxPrice = maxPrice;
                        SysInitCache.getInstance().getData().appConfig.zroomMinPrice = minPrice;
                    }

                    // Runs even when prInfo is null. It places the SeekBar again with the current
                    // range and refreshes the rule list, which then shows no rows.
                    updateSeekBar();
                    ruleAdapter.notifyDataSetChanged();
                    if (prInfo != null) {
                        // msgTtNum is shown as a message count, and liveTtNum as a number of
                        // seconds formatted by formatTotalTime.
                        messageCountText.setText("累计收私信条数："+prInfo.msgTtNum+"条");
                        timeText.setText("累计接听时长： "+formatTotalTime(prInfo.liveTtNum));
                    }
                }
            }
        }
    };

    private class PriceRuleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count reads prInfo each time it is called, so the rules appear only after
            // notifyDataSetChanged runs in the 1043013 reply. Before that the list is empty.
            if (prInfo != null && prInfo.prRuleDesc != null) {
                return prInfo.prRuleDesc.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return prInfo.prRuleDesc.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View oldView, ViewGroup parent) {
            // A row view is inflated only when no recycled view is passed in, and its two
            // TextViews are kept in a holder stored as the view's tag for reuse.
            if (oldView == null) {
                oldView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_prinfo_item, null);
                PriceRuleViewHolder holder = new PriceRuleViewHolder();
                holder.keyText = (TextView)oldView.findViewById(R.id.prkey);
                holder.valueText = (TextView)oldView.findViewById(R.id.prvalue);
                oldView.setTag(holder);
            }
            PriceRuleViewHolder holder = (PriceRuleViewHolder)oldView.getTag();
            holder.keyText.setText(prInfo.prRuleDesc.get(position).prRuleKey);
            holder.valueText.setText(prInfo.prRuleDesc.get(position).prRuleValue);
            return oldView;
        }
    }
    /**
     * Like formatDuration, but adds a day unit and wraps hours at 24. For example, 90061 seconds
     * gives 1 day 1 hour 1 minute 1 second, and 3600 gives 1 hour 0 minutes 0 seconds.
     */
    private String formatTotalTime(int liveTtNum)
    {
        int ss = liveTtNum % 60;
        int mi = (liveTtNum / 60) % 60;
        int hh = (liveTtNum / 60) / 60 % 24;
        int dd = (liveTtNum / 60) / 60 / 24;
        return dd > 0 ? dd + "天" + hh + "小时" + mi + "分" + ss + "秒": hh > 0 ? hh + "小时" + mi + "分" + ss + "秒" : mi > 0 ? mi + "分" + ss + "秒"
                : ss + "秒";
    }

    private static class PriceRuleViewHolder {
        public TextView keyText;
        public TextView valueText;
    }
}
