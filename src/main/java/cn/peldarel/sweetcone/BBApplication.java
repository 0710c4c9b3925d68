/*
 * Application class that sets up the app's modules at startup. onCreate runs the base setup and
 * then starts the audio chat worker thread. initLibraries constructs each module's Static class
 * before handing over to the base setup. It then starts the native adapter, registers a listener
 * that turns messages with command 2007009 into an error dialog on the foreground activity, and
 * gives the application context to several singletons. The errorDialog field, shared by that
 * listener and its dialog callback, keeps at most one error dialog open.
 */
package cn.peldarel.sweetcone;

import android.app.Activity;
import android.app.Dialog;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.expression.ExpressionStatic;
import cn.peldarel.adk.pay.PayStatic;
import cn.peldarel.adk.base.mananger.AppForegroundManager;
import cn.peldarel.adk.core.config.ConfigManager;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.CustomMessageListener;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.baobao.BaobaoModule;
import cn.peldarel.baobao.dialog.DialogFactory;
import cn.peldarel.baobao.font.FontManager;
import cn.peldarel.baobao.ndkadapter.NDKAdapterInterface;
import cn.peldarel.baobao.ndkadapter.NDKAdapterStatic;
import cn.peldarel.baobao.personal.phonelogin.PhoneLoginStatic;
import cn.peldarel.baobao.personal.phonenum.PhoneNumStatic;
import cn.peldarel.baobaoplayer.ActivityRouter;
import cn.peldarel.chatroom.network.ChatRoomServerStatic;
import cn.peldarel.sweetcone.anchorlist.AnchorListStatic;
import cn.peldarel.sweetcone.anti.AntiServerStatic;
import cn.peldarel.sweetcone.chat.ChatStatic;
import cn.peldarel.sweetcone.debug.HeapDumpReceiver;
import cn.peldarel.sweetcone.login.CategoryStatic;
import cn.peldarel.sweetcone.mall.MallStatic;
import cn.peldarel.sweetcone.mine.PersonalStatic;
import cn.peldarel.sweetcone.push.PushStatic;
import cn.peldarel.sweetcone.sync.SyncStatic;

import com.tencent.bugly.crashreport.CrashReport;

import io.agora.openvcall.AGApplication;

public class BBApplication extends BaseApplication {

    public static HeapDumpReceiver instance = null;

    /**
     * Holds the error dialog that is currently open, or null; showErrorDialog sets it and the
     * dialog's confirm action clears it.
     */
    private Dialog errorDialog=null;
    private CustomMessageListener errorListener = new CustomMessageListener(2007009) {

        @Override
        public void onMessage(ResponsedMessage msg) {
            showErrorDialog((CustomResponsedMessage<?>) msg);
        }

        // A message that arrives while a dialog is showing is dropped, not queued; with no top
        // activity nothing is shown and the error text is lost.
        public void showErrorDialog( CustomResponsedMessage<?> msg){
            if(errorDialog!=null && errorDialog.isShowing())
                return;

            Activity act=AppForegroundManager.getInstance().getTopActivity();
            if(act!=null) {
                errorDialog = DialogFactory.showCenterConfirmDialog(
                        act,
                        null,
                        msg.getErrorString(), new Runnable() {
                            @Override
                            public void run() {
                                // Releasing the reference lets the next error open a new dialog.
                                errorDialog=null;
                            }
                        });
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // 音频聊天参数初始化
        AGApplication.initWorkerThread(this.getApplicationContext());
    }

    @Override
    protected void initLibraries() {
        // The server tasks and handlers register themselves when their classes load.
        new SyncStatic();
        new PushStatic();
        new AnchorListStatic();
        new AntiServerStatic();
        new CategoryStatic();
        new ChatStatic();
        new MallStatic();
        new PersonalStatic();
        new ChatRoomServerStatic();
        new PayStatic();
        new ExpressionStatic();
        new NDKAdapterStatic();
        new PhoneLoginStatic();
        new PhoneNumStatic();
        // Base library setup runs only after every Static class above has been constructed.
        super.initLibraries();
        NDKAdapterInterface.sharedInstance();
        initManagers();

        MessageManager.getInstance().registerListener(errorListener);
        CrashReport.initCrashReport(getApplicationContext());

        BaobaoModule.getInstance().setContext(this);
        AppEventHandler.getInstance().setContext(this);
        // Called for its side effect; the returned typeface is discarded.
        FontManager.getInstance().getTypeface();
        ActivityRouter.getInstance().setContext(this);
    }

    /**
     * Native adapter init runs only when connect_server_key is 1, and the default of 0 skips it;
     * any Throwable, native load failures included, is printed and swallowed so startup continues.
     */
    private void initManagers() {
        try {
            if (ConfigManager.getInt("connect_server_key", 0) == 1) {
                NDKAdapterInterface.sharedInstance();
                NDKAdapterInterface.init();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

}
