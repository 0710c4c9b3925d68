/*
 * Sends a local video to the server in 102400-byte blocks, one request per reply, and then reports
 * the returned key in a follow-up request. upload asks sendBlock for block 0. sendBlock reads the
 * whole file on block 0, works out the block count and MD5, and sends one slice tagged with this
 * manager's tag. responseListener drops replies with another tag, then either reports an error,
 * finishes through onUploadFinished, or sends the block index the server names. fileData,
 * totalSize, blockCount and md5 hold one upload at a time, and starting at block 0 replaces them.
 */
package cn.peldarel.baobaoplayer.upload;

import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.connection.ConnectionManager;
import cn.peldarel.adk.core.util.FileUtils;
import cn.peldarel.adk.core.util.HashUtils;
import cn.peldarel.adk.core.util.TaskRunner;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.UniqueIdGenerator;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.adp.framework.message.HttpMessage;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.LogUtil;
import cn.peldarel.baobao.chat.msg.message.UploadVideoReqMessage;
import cn.peldarel.baobao.chat.msg.message.UploadVideoResMessage;
import cn.peldarel.baobaoplayer.ResourceIds;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Upload individual attachment for chat
 */
public class UploadManager {

    private static UploadManager instance;

    /** Videos pending upload */
    private LinkedHashMap<Long, UploadItem> pending = null;

    /**
     * Attached to every block request, so responseListener can ignore replies to messages sent by
     * anyone else with the same command.
     */
    private int tag = UniqueIdGenerator.getInstance().nextId();

    /**
     * The whole file, read once per upload; every later block is sliced from it.
     */
    protected byte[] fileData = null;
    protected int blockCount = 0;
    protected int totalSize = 0;
    protected String md5 = null;

    private ProgressBar progressBar = null;

    private TextView progressText = null;

    private View container = null;

    /**
     * Private and reached only through getInstance, so the response listener is registered once
     * per instance.
     */
    private UploadManager() {
        pending = new LinkedHashMap<Long, UploadItem>();
        MessageManager.getInstance().registerListener(responseListener);
    }

    /**
     * Must be given a view containing progress_bar and text before progress can be shown. A null
     * view throws here.
     */
    public void setContainer(View v) {
        container = v;
        progressBar = (ProgressBar) container.findViewById(ResourceIds.id.progress_bar);
        progressText = (TextView) container.findViewById(ResourceIds.id.text);

    }

    public static UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    /**
     * Upload a file for chat purpose.
     *
     * @param item the video to upload
     */
    public void upload(final UploadItem item) {
        if (item == null) {
            return;
        }

        // Block 0 is sent before the container is shown. The container updates only if
        // setContainer was called.
        sendBlock(item.path, 0, item);
        if (container != null) {
            container.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
        }

    }

    /**
     * Returns true once a request is sent. It returns false for an empty path or when the file
     * cannot be read or is empty. blockIndex is 0-based and must be below blockCount, or the slice
     * length goes negative.
     */
    public boolean sendBlock(String path, int blockIndex, UploadItem item) {
        boolean ret = false;
        LogUtil.log("test aaa ##### upload video path =" + path);
        if (path == null || path.length() == 0) {
            return ret;
        }

        // Block 0 forces a fresh read, so a new upload never reuses the previous file's bytes.
        if (blockIndex == 0) {
            if (fileData != null) {
                fileData = null;
            }
        }

        if (fileData == null) {
            fileData = FileUtils.readBytes(path);
            if (fileData == null) {
                return ret;
            }
            totalSize = fileData.length;
            LogUtil.log("test aaa ##### upload mVideoTotalDataSize=" + totalSize);
            // the file is sent in blocks of 102400 bytes
            if (totalSize > 102400) {
                // For example, 250000 bytes gives 2 full blocks plus a 45200-byte remainder, so 3
                // blocks. Exactly 204800 bytes gives 2.
                int m = totalSize / 102400;
                blockCount = m + (((totalSize % 102400) == 0) ? 0 : 1);
            } else {
                blockCount = 1;
            }
            if (progressBar != null) {
                if (fileData.length > 0) {
                    progressBar.setMax(100);
                    progressBar.setProgress(totalSize);
                }
            }

            // A single MD5 of the full file goes with every block.
            md5 = HashUtils.computeMd5(fileData, false);
            LogUtil.log("test aaa ##### upload video totalsize=" + totalSize
                    + "totalBlockCount=" + blockCount + "videomd5=" + md5);
        }

        if (fileData == null || fileData.length == 0) {
            return ret;
        }
        LogUtil.log("test aaa ##### upload video totalsize=" + totalSize
                + "totalBlockCount=" + blockCount
                + "index=" + blockIndex);
        byte[] data;
        // True for the final block. For example, with 250000 bytes and blockIndex 2, 307200
        // exceeds the size, so the last 45200 bytes are copied.
        if (blockIndex * 102400 + 102400 > fileData.length) {
            // 最后一个
            int last = fileData.length - blockIndex * 102400;
            data = new byte[last];
            System.arraycopy(fileData, 102400 * blockIndex, data, 0,
                    last);

        } else {
            data = new byte[102400];
            System.arraycopy(fileData, blockIndex * 102400, data, 0,
                    102400);
        }
        UploadVideoReqMessage req = new UploadVideoReqMessage();
        // The item travels with the request, so the reply handler can tell which upload it belongs
        // to.
        req.setExtra(item);
        req.addParam("type", 1);
        req.addParam("videoFile", data);
        req.addParam("fileTotalSize", totalSize);
        req.addParam("blockCount", blockCount);
        // The server sees a 1-based block number while blockIndex is 0-based.
        req.addParam("currBlockNum", blockIndex + 1);
        req.addParam("md5", md5);

        sendMessage(req);
        ret = true;
        return ret;
    }

    /**
     * An empty key only logs. Otherwise the local file is deleted, the key is stored on the item,
     * and TaskRunner builds a 1043010 message with fixed 480x640 size and the item's duration,
     * then hands it to onResult, which sends it and shows the done state for 1 s.
     */
    private void onUploadFinished(final String key, final UploadItem item) {
        LogUtil.log("test aaa #######upload group video finished!!!!");

        if (key == null || key.length() == 0) {
            LogUtil.log("==================Chat Upload group video URL error===============");
            return;
        }
        LogUtil.log("#### delete video file ret=" + FileUtils.deleteFile(item.path) + " filename=" + item.path);

        item.key = key;

        TaskRunner.execute(new TaskRunner.TaskCallback() {
            @Override
            public Object call() {
                return buildRequest();
            }

            @Override
            public void onResult(Object obj) {
                sendRequest((BBBaseHttpMessage) obj);
            }

            public BBBaseHttpMessage buildRequest() {

                BBBaseHttpMessage msg = new BBBaseHttpMessage(1043010);
                JSONObject vInfo = new JSONObject();
                try {

                    vInfo.put("width", 480);
                    vInfo.put("height", 640);
                    vInfo.put("duration", item.duration);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                msg.addParam("videoKey", key);
                msg.addParam("videoInfo", vInfo.toString());
                return msg;
            }

            public void sendRequest(BBBaseHttpMessage msg) {
                ConnectionManager.getInstance().sendMessage(msg);
                if (container != null) {
                    progressBar.setProgress(100);
                    progressText.setText(ResourceIds.string.video_upload_done);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            container.setVisibility(View.GONE);
                        }
                    }, 1000);
                }
            }
        });
    }

    private void sendMessage(HttpMessage message) {
        message.setTag(tag);
        ConnectionManager.getInstance().sendMessage(message);
    }

    // Listen to responses
    private HttpMessageListener responseListener =
            new HttpMessageListener(1007007) {

                @Override
                public void onMessage(ResponsedMessage msg) {
                    handleResponse((HttpResponsedMessage) msg);
                }

                public void handleResponse(HttpResponsedMessage msg) {
                    // Replies without an original message or with a different tag are ignored.
                    if (msg.getOrginalMessage() == null
                            || msg.getOrginalMessage().getTag() != UploadManager.this.tag) {
                        return;
                    }
                    UploadVideoResMessage ret = (UploadVideoResMessage) msg;
                    UploadItem item = (UploadItem) ((UploadVideoReqMessage) ret.getOrginalMessage()).getExtra();

                    if (msg.hasError()) {
                        onUploadError(item);
                    } else if (ret.getFinishedStatus() == 1) {
                        LogUtil.log("test aaa #######upload group video finished!!!!");
                        onUploadFinished(ret.getData(), item);
                    } else {

                        // The server's finished block index is sent back as the next 0-based
                        // blockIndex.
                        int blockNum = ret.getFinishedBlockIndex();
                        LogUtil.log("test aaa #######upload group video blockNum=" + blockNum);
                        if (sendBlock(item.path, blockNum, item)) {
                            LogUtil.log("====Chat Upload video error block="
                                    + blockNum);

                        }
                    }
                }
            };


    /**
     * Drops the item from pending by id, sends a 2017002 message carrying the item to UI
     * listeners, and shows the error text for 1 s before hiding the container.
     */
    private void onUploadError(final UploadItem item) {
        pending.remove(item.getId());
        CustomResponsedMessage<UploadItem> res = new CustomResponsedMessage<>(2017002, item);
        MessageManager.getInstance().dispatchResponsedMessageToUI(res);


        if (container != null) {
            progressBar.setProgress(0);
            progressText.setText(ResourceIds.string.video_upload_error);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    container.setVisibility(View.GONE);
                }
            }, 1000);
        }

    }

}
