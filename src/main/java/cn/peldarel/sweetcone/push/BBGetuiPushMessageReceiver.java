/*
 * Handles broadcasts by their int "action" extra. For 10001 it sends a feedback receipt through
 * PushManager and passes the payload, as a String, to PushNotifier with pushMode 2. For 10002 it
 * stores a changed clientid as the token under key 3 and starts SyncService when the current push
 * type is also 3. Any other action is ignored.
 */
package cn.peldarel.sweetcone.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.peldarel.adk.base.mananger.TokenManager;
import cn.peldarel.adp.lib.util.LogUtil;
import cn.peldarel.sweetcone.sync.SyncService;

import com.igexin.sdk.PushManager;

public class BBGetuiPushMessageReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        LogUtil.debug("GetuiSdkDemo onReceive() action=" + bundle.getInt("action"));
        // A missing "action" key reads as 0, which falls to the default branch and does nothing.
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传（payload）数据
                byte[] payload = bundle.getByteArray("payload");

                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");
                // 第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

                if (payload != null) {
                    String data = new String(payload);
                    LogUtil.debug("GetuiSdkDemo onReceive() payload=" + data);
                    PushNotifier.getInstance().onPushJson(data, 2);
                }
                break;

            case 10002:
                // 获取clientid
                String clientid = bundle.getString("clientid");
                LogUtil.debug("GetuiSdkDemo clinetId=" + clientid);
                String old_token = TokenManager.getToken(3);
                // Only a non-null id that differs from the stored token is saved, so a repeated id
                // causes neither a write nor a sync.
                if (clientid != null && !clientid.equals(old_token)) {
                    TokenManager.setToken(3, clientid);
                    LogUtil.debug("mi push sdk token changed, old_token:" + old_token + ", new_token:" + clientid);
                    int type = TokenManager.getPushType();
                    if (type == 3) {
                        SyncService.startSync(context);
                    }
                }
                break;

            default:
                break;
        }

    }
}
