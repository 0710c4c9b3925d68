/*
 * Bridges Java code to the native "cdp_jni" networking library through one shared instance. The
 * static block asks LibraryLoader for the library. Its callback records whether loading worked,
 * sets native logging from test mode and calls init, which passes SocketConfig paths to CDPInit
 * and counts 0 as success. Outgoing calls go through the BBCDP_ wrappers, some of which refuse
 * work until load and init have both succeeded. Native code answers through the static BBJNI_
 * methods, which either store raw download bytes in mDownloadTable, keyed by network id, or post a
 * decode task whose result reaches the UI through MessageManager.
 */
package cn.peldarel.baobao.ndkadapter;

import android.os.Handler;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.base.mananger.DebugModeManager;
import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.cdp.CdpRequestManager;
import cn.peldarel.adk.core.connection.LongConnectionManager;
import cn.peldarel.adk.core.connection.decoder.ChatMessageDecoder;
import cn.peldarel.adk.core.util.Md5Util;
import cn.peldarel.adk.core.socket.SocketConfig;
import cn.peldarel.adp.framework.IdGenerator;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.adp.lib.asyncTask.BdAsyncTask;
import cn.peldarel.adp.lib.util.BdNetUtil;
import cn.peldarel.adp.lib.util.JsonUtil;
import cn.peldarel.adp.lib.util.LibraryLoader;
import cn.peldarel.adp.lib.util.LoadCallback;
import cn.peldarel.adp.lib.util.LogUtil;
import cn.peldarel.baobao.ndkadapter.data.NDKUserData;
import cn.peldarel.baobao.ndkadapter.data.PhoneStateCustomRspMessage;
import cn.peldarel.baobao.ndkadapter.data.TelPushData;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class NDKAdapterInterface {
    /**
     * While zero, BBCDP_downloadRequest and BBCDP_uploadRequest return -1 without calling native
     * code; only BBCDP_setLibcurlFlag changes it.
     */
    private int mLibcurlUseFlag = 0;
    /**
     * Any value above zero makes the RTP send and get wrappers return 0 without touching native
     * code.
     */
    private int mDemoFlag = 0;
    /**
     * When non-empty, this string replaces the native result in both signature wrappers.
     */
    private String mMagicStr = null;

    public native long CDPSendNetRequest(long nId, String url,
            String data, Object userData, int socketServer);

    public native long CDPDownloadNetRequest(long nId, String url,
            String filePath, int type, int resolution, Object userData);

    public native long CDPUploadNetRequest(long nId, String url,
            String rspCmd, String phoneInfo, byte[] data, int datalen,
            int needEncode, int type, Object userData);

    public static native int CDPInit(String idlPath, String idlDirPath,
            String caBundlePath);

    public static native int notifyNetworkChange(int networkType);

    public native int CDPTelCall(int tel, String ret);

    public native void setRtcConfig(int id, String uid, String sig, String appId);

    public native int speexInit(int interval, int rate, int call_on);

    public native int CDPRTPSendData(byte buf[], int cid, int channelid,
            Object user);

    public native int CDPRTPGetData(byte buf[], int cid, int channelid,
            Object user);

    public native int CDPNetworkChangedNotify(int networkType);

    public native int checkSDKValid(); // 检测CDPSDK是否合法

    public native int onlyUseHttp(int onlybase);

    public native int switchIsOffline(int chioce);

    public native int needPrintLog(int iflog);

    public native int entryBackground();

    public native String wxGetPayConfigInfo();

    public native long getNetworkId(int networkId);

    public native int switchHttps(int isHttp);

    public native String getRequestSign(String data);

    public native String getPacketZipPW(int isFaceZip);

    public native String getRequestSignExt(String data, int isSet);

    public native int setUseCNCService(int useCNC);

    public native void notifyNGBIp(String ip, String bbcsipv6, int control,
            int webCheck, boolean likebNGBIP);

    public static final int NDK_ERROR = -100;

    /**
     * Returns the magic string when one is set: after BBCDP_setMagicString("abc"), any data yields
     * "abc". A null or empty magic string falls through to the native getRequestSign.
     */
    public String BBCDP_getRequestSign(String data) {
        if (mMagicStr != null && mMagicStr.length() > 0)
            return mMagicStr;
        return getRequestSign(data);
    }

    public String BBCDP_getRequestSignExt(String data, int isSet) {
        if (mMagicStr != null && mMagicStr.length() > 0)
            return mMagicStr;
        return getRequestSignExt(data, isSet);
    }

    public void BBCDP_setMagicString(String content) {
        mMagicStr = content;
    }

    public String BBCDP_getFaceZipPW() {
        return getPacketZipPW(0);
    }

    public int BBCDP_needPrintLog(int iflog) {
        return needPrintLog(iflog);
    }

    public int BBCDP_entryBackground() {
        return entryBackground();
    }

    public long BBCDP_getNetworkId(int networkId) {
        return getNetworkId(networkId);
    }

    public void BBCDP_setLibcurlFlag(int libcuFlag) {
        mLibcurlUseFlag = libcuFlag;
    }

    public String BBCDP_WX_getPayConfigInfo() {
        return wxGetPayConfigInfo();
    }

    public long BBCDP_sendNetRequest(long networkid, String url, String data,
            Object userData) {
        long err;

        try {
            err = CDPSendNetRequest(networkid,
                    new URL(url).getPath(), data, userData, 0);

        } catch (MalformedURLException e) {
            e.printStackTrace();
            err = CDPSendNetRequest(networkid, url, data, userData, 0);

        }

        return err;
    }

    // CDP download
    private static HashMap<Long, byte[]> mDownloadTable = new HashMap<Long, byte[]>();

    public long BBCDP_downloadRequest(long networkid, String url, String data,
            int type, int resolution, Object userData) {
        // Returning -1 here means the id is never registered, so no callback data will be stored
        // for it.
        if (mLibcurlUseFlag == 0)
            return -1;
        LogUtil.debug("##### CDP Adapter download nId=" + networkid + " url=" + url);
        // A one-byte placeholder marks the id as a pending download, and the native callback
        // overwrites it with the real bytes. The placeholder is not null, so a lookup made before
        // the callback arrives returns it and clears the entry.
        byte[] mTmpData = new byte[1];
        mDownloadTable.put(networkid, mTmpData);
        return CDPDownloadNetRequest(networkid, url, data, type,
                resolution, userData);
    }

    // CDP upload
    public long BBCDP_uploadRequest(long networkid, String url, String rspCmd,
            byte[] data, int datalen, int type, int needEncode,
            String phoneInfo, Object userData) {
        // Each of these conditions returns -1 before any native call; a datalen of 0 is rejected
        // even when data is non-empty.
        if (mLibcurlUseFlag == 0 || networkid < 0 || url == null
                || data == null || datalen == 0) {
            LogUtil.debug("##### CDP upload error nId=" + networkid + " url=" + url
                    + " datalen=" + datalen + " libcurlFlag=" + mLibcurlUseFlag);
            return -1;
        }

        // Strips the fixed media host prefix so native code gets a path: that prefix followed by
        // "img/1.jpg" becomes "/img/1.jpg". URLs on other hosts pass through unchanged.
        String subUrl = url.replace("http://media.host.example/", "/");
        LogUtil.debug("##### CDP Adapter upload nId=" + networkid + " url=" + url
                + "datalen=" + datalen);
        return CDPUploadNetRequest(networkid, subUrl, rspCmd, phoneInfo,
                data, datalen, needEncode, type, userData);
    }

    /**
     * Returns NDK_ERROR (-100) without sending when the library failed to load or init did not
     * return 0. Otherwise the network id comes from getNetworkId(0), and the native result,
     * narrowed to int, is reported to LongConnectionManager before it is returned.
     */
    public long BBCDP_sendRequest(String url, String data, Object userData) {
        if (!isNDKFail()) {
            int requestNum = (int) BBCDP_sendNetRequest(
                    BBCDP_getNetworkId(0), url, data, userData);
            LongConnectionManager.getInstance().onSendResult(requestNum);
            byte[] md5 = Md5Util.md5(data);
            String temp = new String(md5);
            // Results 0 and 100 are each counted as a separate analytics event; any other value is
            // returned without one.
            if (0 == requestNum)
                MobclickAgent.onEvent(BaseApplication.getContext(),
                        "run_socket_total_count");
            else if (100 == requestNum)
                MobclickAgent.onEvent(BaseApplication.getContext(),
                        "run_socket_switch_http_count");
            return requestNum;
        } else {
            return NDK_ERROR;
        }
    }

    /**
     * Hands the download bytes over once. The entry is removed on return, so a second call for the
     * same id returns null, as does a call for an id that was never registered.
     */
    public byte[] BBCDP_getReceiveDataByNId(long nId) {
        if (mDownloadTable.containsKey(nId)) {
            byte[] mData = mDownloadTable.get(nId);
            if (mData != null) {
                mDownloadTable.remove(nId);
                return mData;
            }
        }
        return null;
    }

    public static void BBJNI_Log(String log) {
        LogUtil.debug(log);
    }

    /**
     * Network changes are dropped while the native side is not ready; nothing queues them for
     * later.
     */
    public void onNetWorkStateChanged(int netState) {
        if (!isNDKFail())
            CDPNetworkChangedNotify(netState);
    }

    /**
     * Parses a phone status push in the background and then dispatches the result; the message is
     * sent even when no data could be parsed.
     */
    public static class DecodePhonePushTask extends
            BdAsyncTask<Boolean, Boolean, Boolean> {
        private int mCid;
        private int mStatus;
        private byte[] mData;
        private TelPushData mTelData;

        public DecodePhonePushTask(int cid, int status, byte[] data) {
            mCid = cid;
            mStatus = status;
            mData = data;
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            String phoneData = null;
            try {
                // Payloads of zero or one byte are not decoded, which leaves mTelData null;
                // decoding errors are printed and also leave it null.
                if (mData.length > 1) {
                    phoneData = new String(mData, "utf-8");
                    LogUtil.debug("tel_push=status:" + mStatus + phoneData);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }

            if (phoneData != null) {
                mTelData = JsonUtil.parseObject(phoneData, TelPushData.class);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // The custom message carries the cid and status as given, plus the parsed data or
            // null.
            PhoneStateCustomRspMessage msg = new PhoneStateCustomRspMessage(
                    2009002);
            msg.mCid = mCid;
            msg.mState = mStatus;
            msg.mTelData = mTelData;
            MessageManager.getInstance().dispatchResponsedMessageToUI(msg);
        }

    }

    /**
     * Called from native code. It copies the bytes before posting, so the task works on its own
     * array rather than the caller's, and the post creates and starts the task on the Handler's
     * thread.
     */
    public static void BBJNI_telStatusPush(final int cid, final int status,
            byte[] data, Object userData) {
        final byte[] temp = data.clone();
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                DecodePhonePushTask task = new DecodePhonePushTask(cid, status,
                        temp);
                // Every task started by these callbacks shares the tag mId.
                task.setTag(mId);
                task.setImmediatelyExecut(true);
                task.execute();

            }
        });
    }

    /**
     * Decodes a response through ChatMessageDecoder in the background and dispatches it in
     * onPostExecute.
     */
    public static class DecodeChatPushTask extends
            BdAsyncTask<Boolean, Boolean, Boolean> {
        private int mCmd;
        private byte[] mData;
        private JsonHttpResponsedMessage mMessage;
        private Object mUserData;

        public DecodeChatPushTask(int cmd, byte[] data, Object userData) {
            mCmd = cmd;
            mData = data;
            mUserData = userData;
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            try {
                if (mData != null) {
                    mMessage = ChatMessageDecoder.decode(mCmd, mData,
                            mUserData);
                    // Dropping the buffer after decoding lets it be collected while the task
                    // object itself is still alive.
                    mData = null;
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The connection manager is told a response arrived even when decoding failed and
            // nothing is dispatched.
            LongConnectionManager.getInstance().onResponseReceived();
            if (mMessage != null) {
                if (mMessage.getError() != 200) {
                    if (mMessage.getOrginalMessage() != null) {
                        int cmd = mMessage.getOrginalMessage().getCmd();
                        HttpMessageTask curTask = (HttpMessageTask) MessageManager
                                .getInstance().findTask(cmd);
                    }
                }
                MessageManager.getInstance().dispatchResponsedMessageToUI(
                        mMessage);
            }
        }

    }

    /**
     * Native callback for responses. An id present in mDownloadTable gets its bytes stored for
     * BBCDP_getReceiveDataByNId, and nothing is decoded. Otherwise the pending request is looked
     * up in CdpRequestManager. When no request is found, the data is only logged and dropped,
     * unless cmd is 1003 or 1901, which are decoded with null user data.
     */
    public static void BBJNI_receiveResponsedData(final byte[] data,
            final int cmd, long nId, Object user) {
        if (mDownloadTable.containsKey(nId)) {
            LogUtil.verbose("cdp======== receive download data callback nId="
                    + nId + " len=" + data.length);
            mDownloadTable.put(nId, data);
        } else {
            final Object mUserData = CdpRequestManager.getInstance()
                    .getRequestMessage(nId);
            if (mUserData == null && cmd != 1003 && cmd != 1901) {
                LogUtil.verbose("cdp======== receive data callback nId=" + nId
                        + " len=" + data.length + " userdata is null");
            } else {
                // The request is removed before decoding, so a second callback for the same id
                // finds no request and is dropped unless its cmd is one of the two exempt values.
                CdpRequestManager.getInstance().removeRequest(nId);
                LogUtil.verbose("cdp====== BBJNI responsed data cmd = " + cmd
                        + ";" + (cmd == 1901));
                // The task receives data itself rather than a copy, unlike the phone and RTP
                // callbacks.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        DecodeChatPushTask task = new DecodeChatPushTask(cmd,
                                data, mUserData);
                        task.setTag(mId);
                        task.setImmediatelyExecut(true);
                        task.execute();
                    }
                });
            }
        }
    }

    /**
     * new Handler() binds to the looper of the thread that initializes this class, so every posted
     * task is created and started on that thread.
     */
    private static Handler mHandler = new Handler();
    /**
     * Shared tag for every decode task started by the static callbacks.
     */
    private static int mId = IdGenerator.getInstance().getId();

    public static Object BBJNI_handleParamRequest() {
        return NDKUserData.getAUserData();
    }

    public static void BBJNI_getMsgNotify() {

    }

    public static void BBJNI_receiveRtpData(final byte[] data,
            final int datalen, final int opcode, final int cid,
            final int channelid, Object user) {
        final byte[] temp = data.clone();
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                LogUtil.debug("cdp====== NDK receive datalen=" + datalen);
            }

        });
    }

    /**
     * Any value above zero switches the RTP wrappers into their no-op mode.
     */
    public void BBCDP_setDemoFlag(int Demo) {
        mDemoFlag = Demo;
    }

    private static int mSendIndex = 0;
    private static int mReceIndex = 0;

    public int BBCDP_TelCall(int cId, String data) {
        return CDPTelCall(cId, data);
    }

    public void BBCDP_writeSendRTPData(byte buf[], int dataLen) {
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(
                    "sendRTPData");
            fileOutputStream.write(buf, mSendIndex, dataLen);
            mSendIndex += dataLen;
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void BBCDP_writeReceRTPData(byte buf[], int dataLen) {
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(
                    "receRTPData");
            fileOutputStream.write(buf, mReceIndex, dataLen);
            mReceIndex += dataLen;
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null buf returns -1; with the demo flag set, 0 is returned and nothing is sent.
     */
    public int BBCDP_RTPSendData(byte buf[], int cid, Object user,
            int channelid) {
        if (buf == null)
            return -1;
        if (mDemoFlag > 0)
            return 0;
        return CDPRTPSendData(buf, cid, channelid, user);
    }

    public int BBCDP_RTPGetData(byte buf[], int cid, Object user, int channelid) {
        if (buf == null)
            return -1;
        if (mDemoFlag > 0)
            return 0;
        return CDPRTPGetData(buf, cid, channelid, user);
    }

    public int BBCDP_SetOffline(int type) {
        return switchIsOffline(type);
    }

    /**
     * Written by the static block and by its load callback; read by init and isNDKFail.
     */
    private static boolean isLoadLib = false;

    /**
     * A value of 0 means CDPInit succeeded; -1 is both the starting value and the value left after
     * an exception in init.
     */
    private static int isInitSucc = -1;

    private static NDKAdapterInterface mMananger;

    /**
     * Creates the single instance on the first call; the load callback and init reach the native
     * methods through it too.
     */
    public static NDKAdapterInterface sharedInstance() {
        if (mMananger == null) {
            mMananger = new NDKAdapterInterface();
        }
        return mMananger;
    }

    static {
        // This block runs after the isLoadLib and isInitSucc initializers above because static
        // initialization follows source order, and moving it above them would let those
        // initializers overwrite what loading sets. The callback enables native logging only in
        // test mode, counts a failed load as an analytics event, and in every case reports the
        // result and calls init.
        isLoadLib = LibraryLoader.getInstance().loadLibrary("cdp_jni",
                2, new LoadCallback() {

                    @Override
                    public void callback(boolean result) {
                        LogUtil.info("load_cdp====" + result);
                        isLoadLib = result;
                        if (isLoadLib) {
                            if (DebugModeManager.getInstance()
                                    .isTestMode()) {
                                NDKAdapterInterface.sharedInstance()
                                        .BBCDP_needPrintLog(1);
                            } else {
                                NDKAdapterInterface.sharedInstance()
                                        .BBCDP_needPrintLog(0);
                            }
                        } else {
                            MobclickAgent.onEvent(
                                    BaseApplication.getContext(),
                                    "ndk_load_fail");
                        }
                        LongConnectionManager.getInstance().setLibLoaded(isLoadLib);
                        init();
                    }
                });
    }

    /**
     * Does nothing unless the library loaded, and nothing once init has returned 0, so a
     * successful init runs once while a failed one is retried on the next call. onlyUseHttp(1) and
     * setUseCNCService(0) are applied whatever CDPInit returned.
     */
    public static void init() {
        if (isLoadLib) {
            if (isInitSucc != 0) {
                try {
                    isInitSucc = (int) BBCDP_init();
                    sharedInstance().onlyUseHttp(1);
                    sharedInstance().setUseCNCService(0);
                } catch (Exception e) {
                    isInitSucc = -1;
                    e.printStackTrace();
                }
                LogUtil.info("cdp_init:" + isInitSucc);
                // The connection manager is told init succeeded only for a result of exactly 0.
                LongConnectionManager.getInstance().setInitSucc(isInitSucc == 0 ? true : false);
                if (isInitSucc != 0) {
                    MobclickAgent.onEvent(BaseApplication.getContext(),
                            "ndk_init_fail");
                }
            }
        }
    }

    /**
     * True when the library is not loaded or init has not returned 0; this gates sending and
     * network notifications.
     */
    private boolean isNDKFail() {
        return !isLoadLib || isInitSucc != 0;
    }

    /**
     * SocketConfig.init() runs first so that the three path getters return their values. The
     * existence checks only feed the log, and CDPInit is called even when the files are missing.
     */
    private static int BBCDP_init() {
        SocketConfig.init();

        String idlPath = SocketConfig.getIdlPath();
        String idlDirPath = SocketConfig.getIdlDirPath();

        String caBundlePath = SocketConfig.getCaBundlePath();

        File configidl = new File(idlPath);
        File configidlpathfile = new File(idlDirPath);
        File caBundleFile = new File(caBundlePath);

        LogUtil.info("idl = " + idlPath + "|" + idlDirPath);

        if (configidl.exists()) {
            LogUtil.info("config idl = " + configidl.length());
        } else {
            LogUtil.info("config idl = null");
        }

        if (configidlpathfile.exists()) {
            LogUtil.info("config idl path = " + configidl.length() + " "
                    + idlDirPath);
        } else {
            LogUtil.info("config idl path = null");
        }

        LogUtil.info("ca-bundle.crt path = " + caBundlePath);
        if (caBundleFile.exists()) {
            LogUtil.info("ca-bundle.crt path = " + configidl.length());
        } else {
            LogUtil.info("ca-bundle.crt path = null");
        }

        return (int) CDPInit(idlPath, idlDirPath, caBundlePath);
    }

    /**
     * Reads the connection status from BdNetUtil and passes it, cast to int, to the static native
     * overload; unlike onNetWorkStateChanged, it does not check whether the native side is ready.
     */
    public static void notifyNetworkChange() {
        notifyNetworkChange((int) BdNetUtil.getConnectStatus());
    }

}
