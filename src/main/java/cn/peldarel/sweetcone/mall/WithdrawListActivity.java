/*
 * Shows the user's withdraw history. onCreate registers the 1044004 listener, sets an empty
 * adapter on the list, then sends the request. When a response tagged with this activity's id
 * arrives with non-null list data, showList hands it to the adapter and fills a header that shows
 * the total, with the amount styled.
 */
package cn.peldarel.sweetcone.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.widget.BBListView;
import cn.peldarel.adk.data.WithdrawList;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.sweetcone.mall.adapter.WithdrawAdapter;
import cn.peldarel.sweetcone.mall.message.WithdrawListResponseMsg;

import com.hudongdianjing.liao.R;

public class WithdrawListActivity extends BaseActivity {
    private WithdrawAdapter adapter;
    private WithdrawList withdrawList;
    private TextView totalWithdrawView;
    private BBListView listView;
    private View headerView;
    private TextView emptyTipView;

    public static void start(Activity activity){
        Intent intent =  new Intent(activity, WithdrawListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_list_layout);
        registerListener(listListener);
        initViews();
        requestList();
    }

    private void initViews() {
        // The header is inflated without a parent and only attached to the list in showList, after
        // data arrives.
        headerView = LayoutInflater.from(this).inflate(R.layout.withdraw_header_layout, null);
        totalWithdrawView = (TextView) headerView.findViewById(R.id.total_withdraw);
        emptyTipView = (TextView) headerView.findViewById(R.id.empty_tip);
        listView = (BBListView) findViewById(R.id.list);
        adapter = new WithdrawAdapter(this);
        listView.setAdapter(adapter);
    }

    /**
     * The empty tip is made visible when the withdrawal list is null or empty, and nothing here
     * hides it again. The gray colour and the bold style both run from the end of the label to the
     * end of the text, so only the amount is styled. For example, a 4-character label and a total
     * of "12.5" style indices 4 to 8.
     */
    private void showList(){
        if(withdrawList.withdrawalList.withdrawal==null||withdrawList.withdrawalList.withdrawal.size()==0){
            emptyTipView.setVisibility(View.VISIBLE);
        }

        adapter.setWithdrawList(withdrawList);
        String money = getResources().getString(R.string.withdraw_title);

        SpannableString spannableString = new SpannableString(money + withdrawList.totalWithdrawal);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.reply_text_gray)), money.length(), spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), money.length(), spannableString.length(),
                0);
        totalWithdrawView.setText(spannableString);
        listView.addHeaderView(headerView);
    }


    HttpMessageListener listListener = new HttpMessageListener(1044004) {
        @Override
        public void onMessage(ResponsedMessage resMsg) {
            handleResponse((HttpResponsedMessage)resMsg);
        }

        // Errors are dropped silently. A response is used only if it is a WithdrawListResponseMsg
        // whose original tag equals getUniqueId(), and only when both its data and the inner
        // withdrawalList are non-null, which showList needs.
        public void handleResponse(HttpResponsedMessage resMsg){
            if(!resMsg.hasError()) {
                if (resMsg instanceof WithdrawListResponseMsg) {
                    if(resMsg.getOrginalMessage().getTag()==getUniqueId()){
                        withdrawList = ((WithdrawListResponseMsg) resMsg).getData();
                        if(withdrawList!=null&&withdrawList.withdrawalList!=null){
                            showList();
                        }
                    }
                }
            }
        }
    };

    private  void requestList(){
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1044004);
        sendMessage(msg);
    }
}
