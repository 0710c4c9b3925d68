/*
 * Forwards message content to PushNotifier and records registration ids. a(Context, MiPushMessage)
 * forwards with pushMode 2 and b with pushMode 1. The command override stores a new register id as
 * the token under key 2 and starts SyncService when the active push type is 2. The fields hold
 * only the latest values this instance has seen.
 */
package cn.peldarel.sweetcone.push;

import android.content.Context;

import cn.peldarel.adk.base.mananger.TokenManager;
import cn.peldarel.adp.lib.util.LogUtil;
import cn.peldarel.sweetcone.sync.SyncService;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class BBPushMessageReceiver extends PushMessageReceiver {
    private String mRegId;
    private String mContent;
    private int mPassThrough;

    @Override
    public void a(Context context, MiPushMessage message) {
        mContent = message.getContent();
        mPassThrough = message.getPassThrough();
        PushNotifier.getInstance().onPushJson(mContent, 2);
    }

    @Override
    public void b(Context context, MiPushMessage message) {
        mContent = message.getContent();
        mPassThrough = message.getPassThrough();
        PushNotifier.getInstance().onPushJson(mContent, 1);

    }

    @Override
    public void a(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        if (arguments != null) {
            // Only a "register" command with exactly one argument is handled. Other commands, and
            // a register with zero or several arguments, are ignored.
            if ("register".equals(command) && arguments.size() == 1) {
                mRegId = arguments.get(0);
                LogUtil.info("XIAOMI Push RegID = " + mRegId);
                String old_token = TokenManager.getToken(2);
                // An id equal to the stored token is skipped, so neither a token write nor a sync
                // happens.
                if (mRegId != null && !mRegId.equals(old_token)) {
                    TokenManager.setToken(2, mRegId);
                    LogUtil.debug("mi push sdk token changed, old_token:" + old_token + ", new_token:" + mRegId);
                    int type = TokenManager.getPushType();
                    if (type == 2) {
                        SyncService.startSync(context);
                    }
                }
            }
        }
    }
}
