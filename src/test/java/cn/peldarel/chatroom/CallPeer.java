package cn.peldarel.chatroom;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.peldarel.chatroom.panel.ChatRoomPanel;
import cn.peldarel.sweetcone.MainActivity;
import cn.peldarel.sweetcone.mall.MallActivity;
import cn.peldarel.sweetcone.mall.MyPocketActivity;

import com.alipay.sdk.app.PayTask;
import com.hudongdianjing.liao.R;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apphost.Host;

/**
 * The calls' other party, played through the server and a call engine of its own, with the
 * app started by its user; a test holds it as a rule.
 */
class CallPeer extends ExternalResource {
    final Host host = new Host();
    private final String uId;
    private RtcEngine peer;

    CallPeer(String uId) {
        this.uId = uId;
    }

    @Override
    protected void before() throws InterruptedException {
        host.storedUser(uId).launch().reaches(MainActivity.class);
    }

    @Override
    protected void after() {
        host.close();
        if (peer != null) {
            peer.leaveChannel();
        }
    }

    /** Taps the view that shows text on the top screen or an open dialog, or the list row holding it. */
    void tap(String text) throws InterruptedException {
        assertTrue(text + " is not in " + host.texts(), host.runUntil(() -> find(text) != null));
        for (View v = find(text); ; v = (View) v.getParent()) {
            if (v.isClickable()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    private View find(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.isShowing() ? Host.shown(d.getWindow().getDecorView(), text) : null;
            if (v != null) {
                return v;
            }
        }
        return Host.shown(host.top().getWindow().getDecorView(), text);
    }


    /** In the open mall, Alipay (answering paid) buys 60 coins; back to the screen before it. */
    void buysSixtyCoins() throws InterruptedException {
        MallActivity mall = host.reaches(MallActivity.class);
        PayTask.answerWith("9000");
        tap("60金币");
        assertTrue("paid", host.runUntil(() -> host.data("sync/status", "uId", uId).getAsJsonObject("user")
                .getAsJsonObject("userBase").get("coinNum").getAsInt() == 600));
        mall.onBackPressed();
    }

    /** The user buys coins from the wallet (me tab), and is back on the main screen. */
    void buysCoinsFromTheWallet() throws InterruptedException {
        tap("我的");
        tap("我的钱包");
        MyPocketActivity pocket = host.reaches(MyPocketActivity.class);
        tap("充值");
        buysSixtyCoins();
        TextView money = host.reaches(MyPocketActivity.class).findViewById(R.id.money);
        assertTrue("the wallet shows them", host.runUntil(() -> "60".contentEquals(money.getText())));
        pocket.onBackPressed();
        host.reaches(MainActivity.class);
    }

    /** The other party calls the app's user; status polling brings the call in. */
    long ring(String caller, String callee) {
        return host.data("z/ready", "uId", caller, "yUId", callee, "type", "0").get("zId").getAsLong();
    }

    /** Answers once the caller shows, and lets the caller's engine join: the call connects. */
    ChatRoomPanel answer(String callerName, String caller, long zId) throws InterruptedException {
        AnswerCallActivity answer = host.reaches(AnswerCallActivity.class);
        host.shows(callerName);
        click(answer.getWindow().getDecorView(), R.id.accept);
        ChatRoomActivity room = host.reaches(ChatRoomActivity.class);
        peerJoins(zId, Integer.parseInt(caller));
        return connected(room);
    }

    void peerJoins(long zId, int uid) {
        peer = RtcEngine.create(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getString(R.string.agora_app_id), new IRtcEngineEventHandler() {
        });
        peer.enableVideo();
        peer.joinChannel(null, String.valueOf(zId), "", uid);
    }

    ChatRoomPanel connected(ChatRoomActivity room) throws InterruptedException {
        ViewGroup operation = room.findViewById(R.id.operation_layout);
        assertTrue("the call connects", host.runUntil(() -> operation.getChildCount() > 0));
        return (ChatRoomPanel) operation.getChildAt(0);
    }

    static void click(View parent, int id) {
        assertTrue(parent.findViewById(id).performClick());
    }

    int roomStatus(String uId, long zId) {
        return host.data("z/msg", "uId", uId, "zId", String.valueOf(zId)).getAsJsonObject("room").get("status").getAsInt();
    }
}
