/*
 * Gift-sending panel with a grid of the GiftManager catalogue, a coin balance line and a send
 * button. Tapping a cell marks that item alone as isSelected and enables sending. Sending compares
 * the price with the balance from updateRoomInfo, offers a charge dialog when the balance is
 * short, and otherwise sends a gift request through the host activity. setActivity and setZid must
 * be called before a send. The charge actions only post TypeMessage(4) on EventBus for some other
 * subscriber to handle.
 */
package cn.peldarel.chatroom.gift;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.baobao.dialog.DialogFactory;
import cn.peldarel.chatroom.R2;
import cn.peldarel.chatroom.eventbusmsg.TypeMessage;
import cn.peldarel.chatroom.network.ChatRoomRequests;
import cn.peldarel.chatroom.network.data.ChatRoomInfo;
import cn.peldarel.chatroom.network.data.GiftItemData;
import cn.peldarel.chatroom.network.data.GiftList;
import cn.peldarel.chatroom.util.CoinFormat;

import org.greenrobot.eventbus.EventBus;

public class GiftTabLayout extends LinearLayout implements View.OnClickListener {
    private BaseActivity activity;
    private ChatRoomInfo roomInfo;

    private GridView giftGrid;
    private GiftItemAdapter adapter;
    private TextView chargeText;
    private TextView sendText;
    /**
     * The GiftManager list as it was at construction; it is null if the catalogue had not loaded
     * yet, and later refreshes do not replace it.
     */
    private GiftList giftList = null;
    /**
     * Passed to createSendGift unchanged; it stays -1 unless setZid is called.
     */
    private long zid = -1;
    /**
     * -1 means no gift has been picked; otherwise it is a grid position into giftList.gift.
     */
    private int selectedIndex = -1;

    public GiftTabLayout(Context context) {
        super(context);
        initViews();
    }

    public GiftTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GiftTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setZid(long zid) {
        this.zid = zid;
    }

    private void initViews() {
        // Read once, before inflation; the adapter gets this same reference, so selection flags
        // written here show up in the cells.
        giftList = GiftManager.getInstance().getGiftList();
        View giftView = LayoutInflater.from(getContext()).inflate(R2.layout.view_gift_tab_layout, this);

        giftGrid = (GridView) giftView.findViewById(R2.id.gift_list);
        adapter = new GiftItemAdapter(getContext(), giftList);
        giftGrid.setAdapter(adapter);

        giftGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The send button stays disabled until a gift has been picked
                if (selectedIndex<0) {
                    sendText.setOnClickListener(GiftTabLayout.this);
                    sendText.setEnabled(true);
                }
                // Later picks only move the selection.
                selectedIndex = position;
                // Clearing every flag before setting one keeps a single cell selected; for
                // example, picking 2 after 0 leaves only item 2 tagged.
                for (GiftItemData giftItemData : giftList.gift) {
                    giftItemData.isSelected = false;
                }
                giftList.gift.get(position).isSelected = true;
                // Redraws the cells so that each GiftItemView updates its tag.
                adapter.notifyDataSetChanged();
            }
        });

        chargeText = (TextView) giftView.findViewById(R2.id.gift_goto_charge);
        chargeText.setOnClickListener(this);

        sendText = (TextView) giftView.findViewById(R2.id.gift_send);
        // The button starts disabled with no listener; onItemClick attaches both on the first
        // pick.
        sendText.setOnClickListener(null);
        sendText.setEnabled(false);
    }


    public void updateRoomInfo(ChatRoomInfo roomInfo) {
        if (roomInfo!=null) {
            this.roomInfo = roomInfo;
            // The resource is parsed as HTML, and the balance passes through formatCoin, so 1234
            // shows as 123.4.
            chargeText.setText(Html.fromHtml(getResources().getString(R2.string.chat_room_remain_money,
                    CoinFormat.formatCoin(roomInfo.user.userBase.coinNum))));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R2.id.gift_goto_charge) {
            TypeMessage typeMessage = new TypeMessage(4);
            EventBus.getDefault().post(typeMessage);
        } else if (v.getId() == R2.id.gift_send) {
            // Bounds check against the list's current size before the item is read.
            if (selectedIndex<0 || selectedIndex>=giftList.gift.size()) {
                Toast.makeText(getContext(), "请选择要送的礼物", Toast.LENGTH_LONG).show();
            } else {
                final GiftItemData item = giftList.gift.get(selectedIndex);

                // Price and balance are compared in the same raw units, so a price of 100 against
                // a balance of 50 opens the dialog; with no roomInfo the check is skipped and the
                // request is sent.
                if (roomInfo!=null && item.price>roomInfo.user.userBase.coinNum) {
                    // The confirm action posts the same TypeMessage(4) as the charge link.
                    DialogFactory.showCommonDialog(getContext(), true, "",
                            getResources().getString(R2.string.live_no_enough_coin), new Runnable() {
                                @Override
                                public void run() {
                                    TypeMessage typeMessage = new TypeMessage(4);
                                    EventBus.getDefault().post(typeMessage);
                                }
                            }, null, getResources().getString(R2.string.live_to_charge), getResources().getString(R2.string.cancel));

                } else {

                    // The trailing 1 and 0 are passed through as they are; the request goes out
                    // through the activity given to setActivity.
                    BBBaseHttpMessage msg = ChatRoomRequests.createSendGift(UserSettingsManager.getInstance().getNewUid(), zid,
                            item.giftId, 1, 0);
                    // The listener is registered on the activity before the request is sent, so it
                    // is in place when the reply arrives.
                    activity.registerListener(responseListener);
                    activity.sendMessage(msg);

                }
            }
        }
    }

    /**
     * Listens on 1041009; an error reply is shown as a toast with its error string.
     */
    private HttpMessageListener responseListener = new HttpMessageListener(1041009) {
        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleResponse((HttpResponsedMessage) responsedMessage);
        }

        public void handleResponse(HttpResponsedMessage responsedMessage) {
            // Replies that arrive after the activity is gone or finishing are dropped.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (responsedMessage.hasError()) {
                if (!activity.isFinishing()) {
                    activity.showToast(responsedMessage.getErrorString());
                }
            } else {
                if (responsedMessage.getOrginalMessage().getTag() == activity.getUniqueId()) {
                    if (!(responsedMessage instanceof JsonHttpResponsedMessage)) {

                    }
                }
            }
        }
    };
}
