/*
 * Runs the coin purchase screen. It loads the mall catalogue, lets the user choose Alipay or
 * WeChat, asks the server for a payment order for the tapped item and hands that order to the
 * matching pay helper. Three HTTP listeners registered in onCreate drive the flow:
 * itemListListener fills mallData and the adapters, payOrderListener starts the payment, and
 * payResultListener reacts to the outcome. mallData and payType are shared by every click handler.
 * The group-buy item, the first entry of itemListTg, has its own panel and dialog, and
 * grouponPurchasePending ties a purchase from that dialog to its later result so the share button
 * can appear.
 */
package cn.peldarel.sweetcone.mall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.data.OrderData;
import cn.peldarel.adk.core.data.PayResultData;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.core.widget.BBListView;
import cn.peldarel.adk.pay.alipay.AliPayHelper;
import cn.peldarel.adk.pay.weixin.WeixinPayHelper;
import cn.peldarel.adk.pay.message.PayResponsedMessage;
import cn.peldarel.adk.pay.message.PayResultResMessage;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpMessage;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.LogUtil;
import cn.peldarel.baobao.wxpay.PayOrderManager;
import cn.peldarel.baobao.wxpay.WxCallbackRegistry;
import cn.peldarel.baobaoplayer.utils.GlobalConfig;
import cn.peldarel.sweetcone.data.MallData;
import cn.peldarel.sweetcone.data.MallItem;
import cn.peldarel.sweetcone.data.MallItemTitle;
import cn.peldarel.sweetcone.mall.adapter.CoinAdapter;
import cn.peldarel.sweetcone.mall.adapter.SpreadCoinAdapter;
import cn.peldarel.sweetcone.mall.message.MallItemListResponseMsg;

import com.hudongdianjing.liao.R;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Besides the screen itself, this class receives WeChat SDK responses through
 * WxCallbackRegistry.ResultCallback.onResult.
 */
public class MallActivity extends BaseActivity implements WxCallbackRegistry.ResultCallback {

    private TextView aliPayView;
    private TextView wxPayView;
    private BBListView listView;
    private CoinAdapter itemAdapter;
    /**
     * Stays null until the item list reply arrives. Item clicks read it safely only because
     * listView gets an adapter in that same reply, so no row can be tapped before then.
     */
    private MallData mallData ;
    /**
     * Sent as pType with each order request. It starts as Alipay (2), so initViews marks the
     * Alipay view selected on a fresh screen.
     */
    private int payType = PAY_TYPE_ALIPAY;
    private OrderData orderData;
    private TextView chargeDescView;
    private TextView ruleView;
    private SpreadCoinAdapter timeLimitAdapter;
    private TextView grouponCoinView;
    private TextView grouponPriceView;
    private View grouponView;

    private TextView grouponShareView;

    //标志是否正在购买团购
    private boolean grouponPurchasePending = false;

    /**
     * Opens the mall for a result, so requestCode comes back to the caller's onActivityResult;
     * MyPocketActivity passes 0.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MallActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_activity);
        // The listeners are registered before initViews because initViews already sends the first
        // item list request.
        registerListener(itemListListener);
        registerListener(payOrderListener);
        registerListener(payResultListener);
        initViews();
    }

    private void initViews() {
        grouponCoinView = (TextView) findViewById(R.id.grouponcoin);
        grouponPriceView = (TextView) findViewById(R.id.grouponprice);
        grouponView = findViewById(R.id.groupon);
        grouponShareView = (TextView) findViewById(R.id.grouponshare);
        ruleView = (TextView) findViewById(R.id.rule);
        chargeDescView = (TextView) findViewById(R.id.charge_des);
        listView = (BBListView) findViewById(R.id.itemlist);
        aliPayView = (TextView) findViewById(R.id.ali_pay);
        wxPayView = (TextView) findViewById(R.id.wx_pay);
        // The selection mirrors the starting payType; after this, onClick keeps exactly one of the
        // two views selected.
        if (payType == PAY_TYPE_ALIPAY) {
            aliPayView.setSelected(true);
        } else {
            wxPayView.setSelected(true);
        }
        aliPayView.setOnClickListener(this);
        wxPayView.setOnClickListener(this);
        listView.setOnItemClickListener(this);

        // Both adapters are created here but attached to listView only when the item list reply
        // arrives.
        itemAdapter = new CoinAdapter(this);
        timeLimitAdapter = new SpreadCoinAdapter(this);
        loadItemList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        //用户点击了
        grouponPurchasePending = false;
        // grouponPurchasePending was cleared first so a normal item purchase never shows the
        // group-buy share button. The checks then run in order: banned users are refused, title
        // rows are ignored, and high-price items are refused under WeChat. For example, an item
        // with isHighPrice 1 while payType is 3 shows pay_only_ali and sends nothing.
        MallItem item = (MallItem) parent.getItemAtPosition(position);
        if (mallData.isBan == 1) {
            showToast(getResources().getString(R.string.ban_user_buy));
            return;
        }
        if (item instanceof MallItemTitle) {
            return;
        }
        if (payType == PAY_TYPE_WEIXIN && item.isHighPrice == 1) {
            showToast(getResources().getString(R.string.pay_only_ali));
            return;
        }
        purchaseItem(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 49 returning RESULT_OK marks the cached mallData as WeChat-bound, so
        // mallData must already be loaded when that result comes back.
        if (requestCode == 49
                && resultCode == Activity.RESULT_OK) {
            mallData.bolBindWx = 1;
        }
    }

    @Override
    public void onClick(View v) {
        // ruleView and grouponView reach this method only after the item list reply has set this
        // activity as their click listener.
        if (v == aliPayView) {
            payType = PAY_TYPE_ALIPAY;
            wxPayView.setSelected(false);
            aliPayView.setSelected(true);
        } else if (v == wxPayView) {
            payType = PAY_TYPE_WEIXIN;
            wxPayView.setSelected(true);
            aliPayView.setSelected(false);
        } else if (v == ruleView) {
            showRuleDialog();
        } else if (v != grouponShareView && v == grouponView) {
            // 分享按钮的点击在这里不做处理
            showGrouponDialog();
        }
    }

    private void loadItemList() {
        // 1044001 is the mall/itemlist task that MallStatic registers with MallItemListResponseMsg
        // as its response class; itemListListener handles the reply.
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1044001);
        sendMessage(msg);
    }

    /**
     * 购买物品
     *
     * @param item
     */
    private void purchaseItem(MallItem item) {
        if (item == null) {
            return;
        }
        // The progress bar stays until payOrderListener gets the 1033000 reply, which hides it on
        // both success and error.
        showProgressBar();
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1033000);
        // pType carries 2 for Alipay or 3 for WeChat, taken from the selection at the moment of
        // the tap.
        msg.addParam("pType", payType);
        msg.addParam("itemId", item.itemId);
        sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(handler);
        super.onDestroy();
    }

    private Handler handler = new Handler();

    private HttpMessageListener payResultListener = new HttpMessageListener(
            1033001) {
        @Override
        public void onMessage(ResponsedMessage responsedMsg) {
            HttpResponsedMessage msg = (HttpResponsedMessage) responsedMsg;
            // pResult is read back from the request that produced this reply, not from the reply
            // body.
            int pResult = Integer.parseInt(String.valueOf(((HttpMessage) msg.getOrginalMessage()).getParams()
                    .get("pResult")));
            PayResultData data = ((PayResultResMessage) msg).getData();
            // Only pResult 1 with non-null data changes anything; every other outcome leaves the
            // screen as it was.
            if (pResult == 1 && data != null) {
                // A non-empty share URL from the server replaces the one cached from the item
                // list.
                if (mallData != null && StringUtils.isNotEmpty(data.tgShareUrl)) {
                    //服务器下发了分享的链接
                    mallData.tgShareUrl = data.tgShareUrl;
                }
                if (mallData != null && mallData.itemListTg != null && mallData.itemListTg.item != null && mallData.itemListTg.item.size() > 0) {
                    // A group-buy purchase is recognised by its item name matching the first
                    // itemListTg entry, not by id. The share button and the analytics event follow
                    // only when the purchase started from the group-buy dialog.
                    if (data.itemName != null && data.itemName.equals(mallData.itemListTg.item.get(0).name)) {
                        //购买了团购项目
                        if (grouponPurchasePending) {
                            grouponShareView.setVisibility(View.VISIBLE);
                            grouponShareView.setOnClickListener(MallActivity.this);
                            MobclickAgent.onEvent(BaseApplication.getContext(), "groupon_2_100_payresult");
                        }
                    }
                }

            }
        }

    };

    private HttpMessageListener payOrderListener = new HttpMessageListener(
            1033000) {
        @Override
        public void onMessage(ResponsedMessage responsedMsg) {
            HttpResponsedMessage msg = (HttpResponsedMessage) responsedMsg;
            // The progress bar is hidden before any check, so it also clears when the reply is an
            // error or belongs to another screen.
            hideProgressBar();
            if (msg.hasError()) {
                showToast(msg.getErrorString());
            } else {
                // Replies whose original request tag differs from this activity's unique id are
                // dropped, so an order requested elsewhere does not start a payment here.
                if (msg.getOrginalMessage().getTag() != MallActivity.this.getUniqueId()) {
                    return;
                }

                PayResponsedMessage resMsg = (PayResponsedMessage) msg;
                OrderData data = resMsg.mData;
                orderData = resMsg.mData;
                // The WeChat payload takes priority, and Alipay is used only when weixin is null.
                // With neither payload present, only a log line is written.
                if (data.weixin != null) {
                    if (!WeixinPayHelper.isInstalled(MallActivity.this)) {
                        showToast("微信未安装！");
                    } else {
                        WeixinPayHelper.pay(MallActivity.this, data.weixin);
                        // The order is registered with PayOrderManager only after the WeChat
                        // payment is launched. When WeChat is missing, nothing is recorded.
                        PayOrderManager.setPendingOrder(data);
                    }
                } else if (data.ali != null) {
                    AliPayHelper.pay(MallActivity.this, data);
                } else {
                    LogUtil.d("pay new no valid rsp");
                }
            }
        }
    };

    private HttpMessageListener itemListListener = new HttpMessageListener(
            1044001) {
        @Override
        public void onMessage(ResponsedMessage responsedMsg) {
            HttpResponsedMessage msg = (HttpResponsedMessage) responsedMsg;
            if (msg.hasError()) {
                showToast(msg.getErrorString());
            } else {
                // Both the message type and the request tag must match before mallData is
                // replaced, so an unrelated reply cannot overwrite the catalogue.
                if (!(msg instanceof MallItemListResponseMsg)) {
                    return;
                }
                if (msg.getOrginalMessage().getTag() != MallActivity.this.getUniqueId()) {
                    return;
                }
                mallData = ((MallItemListResponseMsg) msg).getData();
                if (mallData != null) {
                    // timeLimitFlag 1 shows the rule link and the time-limit adapter.
                    if (mallData.timeLimitFlag == 1) {
                        ruleView.setVisibility(View.VISIBLE);
                        ruleView.setOnClickListener(MallActivity.this);
                        // itemAdapter is also given the data even though timeLimitAdapter is the
                        // one shown in this branch.
                        timeLimitAdapter.setData(mallData);
                        itemAdapter
                                .setData(mallData);
                        listView.setAdapter(timeLimitAdapter);
                    } else {
                        ruleView.setVisibility(View.GONE);
                        ruleView.setOnClickListener(null);
                        itemAdapter
                                .setData(mallData);
                        listView.setAdapter(itemAdapter);
                    }
                    // chargeDesc is set in both branches, after the adapter choice.
                    chargeDescView.setText(mallData.chargeDesc);
                    //需要显示分享时显示分享
                    if (mallData.tgShareFlag == 1) {
                        grouponShareView.setVisibility(View.VISIBLE);
                        grouponShareView.setOnClickListener(MallActivity.this);
                    } else {
                        grouponShareView.setVisibility(View.GONE);
                        grouponShareView.setOnClickListener(null);
                    }
                    if (mallData.itemListTg != null && mallData.itemListTg.item != null && mallData.itemListTg.item.size() > 0) {
                        //团购
                        grouponView.setVisibility(View.VISIBLE);
                        grouponView.setOnClickListener(MallActivity.this);
                        // Only the first group-buy item is displayed. Its name and desc fill the
                        // HTML format string, which fromHtml then renders.
                        MallItem item = mallData.itemListTg.item.get(0);
                        grouponCoinView.setText(Html.fromHtml(getString(R.string.mall_groupon_charge_item, item.name, item.desc)));
                        grouponPriceView.setText(item.priceStr);
                    } else {
                        grouponView.setVisibility(View.GONE);
                        grouponView.setOnClickListener(null);
                    }
                }
            }
        }
    };

    /**
     * Non-null only while the rule dialog is showing; both the gotit button and the dismiss
     * listener set it back to null.
     */
    private Dialog ruleDialog = null;
    /**
     * Non-null only while the group-buy dialog is showing. showGrouponDialog builds a dialog only
     * when this is null, so tapping the panel again while the dialog is open does nothing.
     */
    private Dialog grouponDialog = null;
    private Dialog extraDialog = null;
    private static final int PAY_TYPE_ALIPAY = 2;
    private static final int PAY_TYPE_WEIXIN = 3;

    /**
     * 显示充值规则
     */
    private void showRuleDialog() {
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_show_rule, null);
        TextView mTvContent = (TextView) layout.findViewById(R.id.content);
        // The raw rule text is read line by line as UTF-8, with "\n" added after each line, so the
        // text ends with a newline. If reading fails, the stack trace is printed and whatever was
        // read before the failure is still shown.
        StringBuilder txt = new StringBuilder(1024);
        BufferedReader reader = null;
        try {
            InputStream is = getResources()
                    .openRawResource(R.raw.bb_activity_rule);
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                txt.append(line).append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        mTvContent.setText(txt.toString());
        View goItView = layout.findViewById(R.id.gotit);
        goItView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ruleDialog != null) {
                    ruleDialog.dismiss();
                    ruleDialog = null;
                }
            }
        });

        // Each call builds a new dialog; the field keeps only the latest one and is cleared on
        // dismiss.
        ruleDialog = new AlertDialog.Builder(this).create();
        ruleDialog.setCanceledOnTouchOutside(true);
        ruleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                ruleDialog = null;
            }
        });
        Window win = ruleDialog.getWindow();
        // show() runs before win.setContentView because AlertDialog installs its own content when
        // shown, and setting the layout afterwards replaces that content. Without a window, no
        // dialog appears at all.
        if (win != null) {
            ruleDialog.show();
            win.setWindowAnimations(R.style.share_dialog_center_style);
            win.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = win.getAttributes();
            // The width is fixed to the default_gap_600 dimension, resolved through
            // GlobalConfig.context rather than this activity.
            params.width = GlobalConfig.context.getResources().getDimensionPixelOffset(R.dimen.default_gap_600);
            win.setAttributes(params);
            win.setContentView(layout);
        }
    }


    /**
     * 显示团购弹框
     */
    private void showGrouponDialog() {
        if (grouponDialog == null) {
            View layout = LayoutInflater.from(this).inflate(R.layout.dialog_groupon_prompt, null);
            TextView mTvContent = (TextView) layout.findViewById(R.id.content);
            // Newlines become <br/> because Html.fromHtml treats plain newlines as ordinary
            // whitespace.
            mTvContent.setText(Html.fromHtml(getString(R.string.mall_groupon_prompt).replace("\n", "<br/>")));
            View close = layout.findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (grouponDialog != null) {
                        grouponDialog.dismiss();
                        grouponDialog = null;
                    }
                }
            });
            View gotocharge = layout.findViewById(R.id.goto_charge);
            gotocharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before purchaseItem so payResultListener knows this purchase came from
                    // the dialog; the next list tap in onItemClick clears it again.
                    grouponPurchasePending = true;
                    MobclickAgent.onEvent(BaseApplication.getContext(), "groupon_2_100_paynew");
                    if (grouponDialog != null) {
                        grouponDialog.dismiss();
                        grouponDialog = null;
                    }
                    if (mallData != null && mallData.itemListTg != null && mallData.itemListTg.item != null && mallData.itemListTg.item.size() > 0) {
                        //购买团购项目
                        MallItem item = mallData.itemListTg.item.get(0);
                        // The ban check is repeated here because this path bypasses onItemClick.
                        if (mallData.isBan == 1) {
                            showToast(getResources().getString(R.string.ban_user_buy));
                            return;
                        } else {
                            purchaseItem(item);
                        }
                    }
                }
            });

            grouponDialog = new AlertDialog.Builder(this).create();
            grouponDialog.setCanceledOnTouchOutside(true);
            grouponDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    grouponDialog = null;
                }
            });
            Window win = grouponDialog.getWindow();
            if (win != null) {
                grouponDialog.show();
                win.setWindowAnimations(R.style.share_dialog_center_style);
                win.setGravity(Gravity.CENTER);
                WindowManager.LayoutParams params = win.getAttributes();
                params.width = GlobalConfig.context.getResources().getDimensionPixelOffset(R.dimen.default_gap_600);
                win.setAttributes(params);
                win.setContentView(layout);
            }
        }

    }

    private boolean shareFlag = false;


    /**
     * Shows a toast for each outcome of a share through this Tencent listener: failure, success or
     * cancel.
     */
    private IUiListener shareListener = new IUiListener() {
        @Override
        public void onError(UiError error) {
            showToast(R.string.share_fail);
        }

        @Override
        public void onComplete(Object obj) {
            showToast(R.string.share_success);

        }


        @Override
        public void onCancel() {
            showToast(R.string.share_cancel);
        }


    };

    @Override
    public void onResult(BaseResp resp) {
        // Only SendMessageToWX responses are handled. Other response types, and error codes other
        // than OK, user cancel and ERR_COMM, produce no toast. Only success also logs the
        // analytics event.
        if (resp instanceof SendMessageToWX.Resp) {
            SendMessageToWX.Resp sendResp = (SendMessageToWX.Resp) resp;
            if (sendResp.errCode == BaseResp.ErrCode.ERR_OK) {
                MobclickAgent.onEvent(BaseApplication.getContext(), "groupon_2_100_share_suncess");
                showToast(R.string.share_success);
            } else if (sendResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                showToast(R.string.share_cancel);
            } else if (sendResp.errCode == BaseResp.ErrCode.ERR_COMM) {
                showToast(R.string.share_fail);
            }
        }
    }
}
