/*
 * Supplies the app's display typeface and keeps a list of available font files, downloading the
 * default font when it is neither bundled nor stored. The singleton's constructor creates the
 * /BBfonts/ directory and scans assets and that directory on a background task. getTypeface tries
 * the bundled asset, then the stored file, and otherwise calls downloadDefaultFont, which goes
 * through startDownload. Each download runs as a FontDownloadTask kept in downloadTasks until it
 * finishes or is cancelled. It reports success (message 2) or failure (message 3) through a
 * FontHandler that forwards to an optional delegate.
 */
package cn.peldarel.baobao.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.core.util.TaskRunner;
import cn.peldarel.adk.data.FontData;
import cn.peldarel.adp.base.AdpApplication;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.adp.lib.asyncTask.BdAsyncTask;
import cn.peldarel.adp.lib.network.http.HttpDownloader;
import cn.peldarel.adp.lib.network.http.HttpNetContext;
import cn.peldarel.adp.lib.util.FileUtil;
import cn.peldarel.adp.lib.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;

public class FontManager {
    /**
     * Font file names: asset names ending in jpg followed by stored names ending in ttf, rebuilt
     * on each scanFonts.
     */
    private LinkedList<String> fontNames = null;
    /**
     * Running tasks keyed by FontData; startDownload checks here first, so a repeat request with
     * an equal key returns the existing handler instead of starting a second download.
     */
    private HashMap<FontData, FontDownloadTask> downloadTasks = null;
    /**
     * Set while the default font download runs, so downloadDefaultFont starts it only once; the
     * delegate clears it on message 2 or 3.
     */
    private boolean downloading = false;
    private LinkedList<FontData> fonts = null;

    private static FontManager instance;

    private FontManager() {
        fontNames = new LinkedList<>();

        downloadTasks = new HashMap<>();
        FileUtil.ensureDir("/BBfonts/", null);

        // Scanning lists assets and files, so it runs off the calling thread; its result is
        // discarded.
        TaskRunner.run(new TaskRunner.TaskCallback() {
            @Override
            public Object doInBackground() {
                scanFonts();
                return null;
            }

            @Override
            public void onPostExecute(Object o) {

            }
        });
    }

    private Typeface typeface = null;
    private boolean loaded = false;
    /**
     * Checks again under the class lock so two first callers create only one instance; creation
     * also triggers the directory setup and background scan.
     */
    public static FontManager getInstance() {
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    instance = new FontManager();
                }
            }
        }
        return instance;
    }

    /**
     * Once a typeface is created, later calls return it without touching assets or storage. While
     * it stays null, every call retries and may request the download again, which the downloading
     * flag limits to one at a time.
     */
    public Typeface getTypeface() {
        if (typeface == null) {
            try {
                // A failure loading the bundled font is ignored and falls through to the stored
                // copy.
                typeface = Typeface.createFromAsset(BaseApplication.getContext().getAssets(),"fonts/FZCY.jpg");
            } catch(Exception e) {

            }
            try {
                if (typeface == null) {
                    File file = FileUtil.getFileInDir("/BBfonts/", "fzcy.ttf");
                    if (file != null && file.exists()) {
                        typeface = Typeface.createFromFile(file);
                        // A stored file that yields no typeface is deleted, so a later call
                        // downloads it again instead of reusing the same file.
                        if (typeface == null) {
                            file.delete();
                        }
                    } else {
                        // The download is asynchronous, so this call still returns null; a later
                        // call picks up the file once it is saved.
                        FontManager.getInstance().downloadDefaultFont();
                    }
                }
            } catch(Exception e) {
            }
            loaded = true;
        }
        return typeface;
    }

    public void scanFonts() {
        loaded = false;
        AssetManager asMng = AdpApplication.getInstance().getAssets();
        try {
            String[] files = asMng.list("fonts");
            // Cleared before refilling, so each scan replaces the list rather than appending
            // duplicates.
            if (fontNames.size() > 0) {
                fontNames.clear();
            }
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].endsWith("jpg")) {
                        fontNames.add(files[i]);
                    }
                }
            }

            File dir = FileUtil.getDir("/BBfonts/");
            if (dir != null && dir.isDirectory()) {
                File[] assetsTV = dir.listFiles();
                for (int i = 0; i < assetsTV.length; i++) {
                    // default.ttf in the storage directory is left out of the list.
                    if (assetsTV[i].getName().endsWith("ttf") && !assetsTV[i].getName().equals("default.ttf")) {
                        fontNames.add(assetsTV[i].getName());
                    }
                }
            }
        } catch(IOException e) {
            LogUtil.log("get assets font info error");
        }

    }

    /**
     * Returns true only when storage is available and zch.ttf is absent; unavailable storage
     * counts as not missing.
     */
    private boolean isZchFontMissing() {
        if (FileUtil.isStorageAvailable()) {
            if (!FileUtil.fileExists("/BBfonts/", "zch.ttf")) {
                return true;
            }
        }
        return false;
    }

    public FontHandler getTaskCallback(FontData fontData) {
        FontDownloadTask task = downloadTasks.get(fontData);
        if (task != null) {
            return task.getCallback();
        }
        return null;
    }

    public void downloadDefaultFont() {
        if (downloading) {
            return;
        }

        downloading = true;

        FontData fontData = new FontData();
        fontData.fileName = "fzcy.ttf";
        fontData.fileUrl = "https://cdn.example/static/font/fzcy.ttf";

        FontHandler fontHandler = startDownload(fontData);

        // Attached after the task has started; the task's handler forwards its finish message
        // here, and the flag is reset on both success and failure so a later call can retry.
        fontHandler.setDelegate(new FontHandler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2) {
                    downloading = false;
                } else if (msg.what == 3) {
                    downloading = false;
                }

            }
        });
    }
    public FontHandler startDownload(FontData fontData) {
        // The new task is registered before it executes, so a second call made meanwhile gets this
        // task's handler.
        if (getTaskCallback(fontData) != null) {
            return getTaskCallback(fontData);
        } else {
            FontDownloadTask downloadTask = new FontDownloadTask(fontData);
            downloadTasks.put(fontData, downloadTask);
            downloadTask.execute();
            return downloadTask.getCallback();
        }
    }

    private class FontDownloadTask extends BdAsyncTask<FontData, Void, Boolean> {
        private FontData fontData = null;
        private HttpNetContext httpTask;
        private FontHandler callback;

        @Override
        protected Boolean doInBackground(FontData... params) {
            return download(params);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            finishDownload(aBoolean);
        }

        public FontDownloadTask(FontData fontData) {
            super();
            this.setSelfExecute(true);
            this.fontData = fontData;
            callback = new FontHandler();
        }

        public FontHandler getCallback() {
            return callback;
        }

        /**
         * Returns false at once when storage is unavailable. Otherwise it marks the font as
         * downloading, deletes any earlier file at the target path, and downloads into /BBfonts/
         * under the font's file name, reporting through callback.
         */
        protected Boolean download(FontData... params) {
            if (!FileUtil.isStorageAvailable()) {
                return false;
            }
            fontData.mState = FontData.STATE_DOWNLOADING;
            httpTask = new HttpNetContext();
            httpTask.getRequest().setUrl(fontData.fileUrl);
            httpTask.getRequest().setMethod(HttpMessageTask.HTTP_METHOD.GET);

            HttpDownloader downloader = new HttpDownloader(httpTask);
            String saveFile = "/BBfonts/" + fontData.fileName;

            File tempFile = FileUtil.getFile(saveFile);
            if (tempFile.exists()) {
                tempFile.delete();
            }
            return downloader.download(saveFile, callback, 1, 2, 60000, 10000);
        }

        /**
         * Resets the font's state and drops the task from downloadTasks, so a later startDownload
         * creates a fresh task.
         */
        @Override
        public void cancel() {
            super.cancel(true);
            fontData.mState = FontData.STATE_UN_DOWNLOAD;
            downloadTasks.remove(fontData);
        }

        /**
         * Removes the task first so a new request can start, and clears loaded. On success it
         * marks the font downloaded, sends message 2 and rescans so the new file appears in
         * fontNames. A false or null result sends message 3 and resets the state.
         */
        protected void finishDownload(Boolean result) {
            super.onPostExecute(result);
            downloadTasks.remove(fontData);
            loaded = false;
            if (result !=null && result) {
                fontData.mState = FontData.STATE_HAS_DOWNLOADED;
                callback.sendEmptyMessage(2);
                isZchFontMissing();
                FontManager.getInstance().scanFonts();
            } else {
                callback.sendEmptyMessage(3);
                fontData.mState = FontData.STATE_UN_DOWNLOAD;
            }
        }
    }

    /**
     * Passes each message on to a delegate when one is set, so callers can attach behavior to a
     * task's handler after the task has started; a new setDelegate call replaces the earlier
     * delegate.
     */
    public static class FontHandler extends Handler {

        private Handler delegate = null;
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (delegate != null) {
                delegate.handleMessage(msg);
            }
        }
        public void setDelegate(Handler handler) {
            delegate = handler;
        }
    }
}
