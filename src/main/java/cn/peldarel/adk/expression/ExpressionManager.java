/*
 * Process-wide singleton that downloads expression packs as zip files into the /.expression/
 * folder, unpacks them there and deletes unpacked packs. Each running download is a DownloadTask
 * kept in downloadTasks under its exprName, so screens can re-attach their Handler through
 * attachHandler until the task finishes or is cancelled. On success it tells ExpressionListManager
 * and dispatches a UI message with command 2007006. It also reloads the local default pack when
 * that pack's URL matches the "default_express" config value. Both tasks check their target path
 * with isInsideDirectory before writing or deleting.
 */
package cn.peldarel.adk.expression;

import android.os.Handler;
import android.os.Message;

import cn.peldarel.adk.core.config.ConfigManager;
import cn.peldarel.adk.core.util.FileUtils;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.core.util.ZipUtils;
import cn.peldarel.adk.data.ExpressionAbsData;
import cn.peldarel.adk.expression.data.ExpressionDetailData;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.adp.lib.asyncTask.BdAsyncTask;
import cn.peldarel.adp.lib.network.http.HttpFileDownloader;
import cn.peldarel.adp.lib.network.http.HttpTask;
import cn.peldarel.adp.lib.util.FileUtil;
import cn.peldarel.adp.lib.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class ExpressionManager {
    /**
     * Created on the first getInstance call.
     */
    public static ExpressionManager instance;
    /**
     * One entry per pack name while its download runs; the entry is removed when the task finishes
     * or is cancelled, so a later startDownload starts afresh.
     */
    private HashMap<String, DownloadTask> downloadTasks = null;
    private boolean localReady = false;
    private ExpressionAbsData localExpression = null;

    /**
     * Replaced with an empty map each time the constructor runs.
     */
    public static HashMap<String, Object> tagCache = null;

    private ExpressionManager() {
        downloadTasks = new HashMap<String, ExpressionManager.DownloadTask>();
        tagCache = new HashMap<String, Object>();
        FileUtil.createDirectory("/.expression/", null);
    }

    public static ExpressionManager getInstance() {
        if (instance == null) {
            instance = new ExpressionManager();
        }
        return instance;
    }

    public void startDownload(ExpressionDetailData data, Handler handler) {
        // A running task for the same name only gets the new handler; no second download starts.
        DownloadTask task = downloadTasks.get(data.exprName);
        if (task != null) {
            task.setHandler(handler);
        } else {
            task = new DownloadTask(data);
            task.setHandler(handler);
            downloadTasks.put(data.exprName, task);
            task.execute();
        }
    }

    public ExpressionAbsData getLocalExpression() {
        return localExpression;
    }

    /**
     * Returns true only when a download of this pack is in progress, after routing its messages to
     * handler; null data gives false.
     */
    public boolean attachHandler(ExpressionDetailData data, Handler handler) {
        if (data == null) {
            return false;
        }
        DownloadTask task = downloadTasks.get(data.exprName);
        if (task != null) {
            task.setHandler(handler);
            return true;
        }
        return false;
    }

    public boolean attachHandlerByName(String exprName, Handler handler) {
        DownloadTask task = downloadTasks.get(exprName);
        if (task != null) {
            task.setHandler(handler);
            return true;
        }
        return false;
    }

    public void deleteExpression(ExpressionAbsData data) {
        new DeleteTask(data).execute();
    }

    /**
     * Compares canonical paths, which resolve "..", against the folder path plus a separator.
     * Example: for the folder /x/.expression, the file /x/.expression/a.zip matches, while
     * /x/.expression2/a.zip and /x/.expression/../a.zip do not. An IOException counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        if (dir == null || file == null) {
            return false;
        }
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private class DownloadTask extends BdAsyncTask<String, Integer, Boolean> {
        private ExpressionDetailData detailData;
        private HttpTask httpTask = new HttpTask();
        private Handler uiHandler = null;
        /**
         * The same what codes that ExpressionDetailFragment's handler switches on.
         */
        public static final int MESSAGE_PROGRESS = 1;
        public static final int MESSAGE_SUCCESS = 2;
        public static final int MESSAGE_FAIL = 3;
        /**
         * Built in the constructor, so messages sent to it are handled on the Looper of the thread
         * that created the task; it forwards each one to whichever uiHandler is set at that
         * moment.
         */
        private UiMessageHandler messageBridge = null;

        public DownloadTask(ExpressionDetailData data) {
            this.detailData = data;
            messageBridge = new UiMessageHandler();
        }

        public void setHandler(Handler handler) {
            this.uiHandler = handler;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return downloadZip(params);
        }

        protected Boolean downloadZip(String... params) {
            String path = "/.expression/" + detailData.exprName + ".zip";
            // Rejects names such as "../x" that would put the zip outside the folder.
            if (!isInsideDirectory(FileUtil.getFile("/.expression/"), FileUtil.getFile(path))) {
                return false;
            }
            httpTask.getRequest().setUrl(detailData.dlUrl);
            httpTask.getRequest().setMethod(HttpMessageTask.HTTP_METHOD.GET);
            try {
                File file = FileUtil.getFile(path);
                // Removes any earlier zip at this path before downloading.
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
            }
            HttpFileDownloader httpBaseTask = new HttpFileDownloader(httpTask);
            // Progress messages carry MESSAGE_PROGRESS and reach the attached handler through
            // messageBridge; the fragment reads arg1 over arg2 as the fraction done.
            httpBaseTask.download(path, messageBridge, MESSAGE_PROGRESS, 2, 60 * 1000, 10 * 1000);
            httpTask.close();

            File file = FileUtil.getFile(path);
            File expressionDir = FileUtil.getFile("/.expression/");

            if (expressionDir.exists()) {
                expressionDir.delete();
            }
            // Recreates the folder if it is missing before unzipping into it.
            if (!expressionDir.exists()) {
                expressionDir.mkdirs();
            }
            // Any unzip error deletes the zip, tries to remove the folder and reports failure.
            try {
                ZipUtils.unzip(file, expressionDir.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    file.delete();
                } catch (Exception ex) {
                }
                try {
                    expressionDir.delete();
                } catch (Exception ex) {
                }
                return false;
            }
            return true;
        }

        @Override
        public void cancel() {
            super.cancel(true);
            // Removing the entry makes attachHandler report no running download afterwards.
            downloadTasks.remove(detailData.exprName);
            messageBridge.sendEmptyMessage(MESSAGE_SUCCESS);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onDownloadFinished(result);
        }

        protected void onDownloadFinished(Boolean result) {
            super.onPostExecute(result);
            // Removed before notifying, so attachHandler returns false from here on.
            downloadTasks.remove(detailData.exprName);
            if (result) {
                messageBridge.sendEmptyMessage(MESSAGE_SUCCESS);
                localReady = true;
                ExpressionListManager.getInstance().updateDownloadState();
                CustomResponsedMessage<?> msg = new CustomResponsedMessage(2007006);
                MessageManager.getInstance().dispatchResponsedMessageToUI(msg);

                // 同步更新表情
                String exprName = ConfigManager.getString("default_express", null);
                // The local pack is reloaded only when the config value equals this download's
                // URL, which also keeps loadLocalExpression from seeing a null or empty value.
                if (StringUtils.isNotEmpty(exprName) && exprName.equals(detailData.dlUrl)) {
                    loadLocalExpression();
                }
            } else {
                messageBridge.sendEmptyMessage(MESSAGE_FAIL);
            }
        }

        private class UiMessageHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                if (uiHandler != null) {
                    // Calls handleMessage directly on the current uiHandler, so the message runs
                    // on messageBridge's thread rather than being queued on the handler's own
                    // Looper.
                    uiHandler.handleMessage(msg);
                }
            }
        }
    }

    /**
     * Deletes the folder named by expression.expression inside /.expression/ in the background;
     * the result is not passed on.
     */
    private class DeleteTask extends BdAsyncTask<String, Void, Boolean> {
        private ExpressionAbsData expression = null;

        public DeleteTask(ExpressionAbsData expression) {
            this.expression = expression;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return deleteFiles(params);
        }

        protected Boolean deleteFiles(String... params) {
            File target = FileUtil.getFile("/.expression/" + expression.expression);
            if (!isInsideDirectory(FileUtil.getFile("/.expression/"), target)) {
                return false;
            }
            FileUtil.deleteFile(target);
            return true;
        }

        @Override
        public void cancel() {
            super.cancel(true);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onDeleteFinished(result);
        }

        protected void onDeleteFinished(Boolean result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Takes the pack name from the config URL as the text between the last '/' and the last '.',
     * so "packs/smile.zip" gives "smile"; with no '.' after the last '/', substring throws.
     * localExpression is set only if that unpacked folder exists and countFiles reports more than
     * 5.
     */
    private void loadLocalExpression() {
        String defaultExprServerUrl = ConfigManager.getString("default_express", null);
        int f = defaultExprServerUrl.lastIndexOf('/');
        int e = defaultExprServerUrl.lastIndexOf('.');
        String exprName = defaultExprServerUrl.substring(f + 1, e);
        String url = "/.expression//" + exprName;

        File file = FileUtil.getFile(url);
        if (file.exists()) {
            LogUtil.d("file num===" + FileUtils.countFiles(file));
            if (FileUtils.countFiles(file) > 5) {
                localExpression = new ExpressionAbsData();
                localExpression.hasDownLoad = true;
                localExpression.exprName = exprName;
                localExpression.expression = exprName;
                File curFile = FileUtil.getFile(url + "/active_icon.png");
                // A file URI, so image loaders can read the icon from disk.
                localExpression.activeIcon = "file://" + curFile.getAbsolutePath();
                localReady = true;
            }
        }
    }
}
