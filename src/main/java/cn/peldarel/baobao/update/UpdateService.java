/*
 * Started service that downloads the file at versionData.versionAddr to "baobao.apk" and then
 * opens the package installer on it. onCreate builds an ongoing notification. onStartCommand
 * deletes any previous file and starts one DownloadTask whose download posts progress messages to
 * the handler, which redraws the notification's progress bar. When the task ends it clears the
 * notification, then installs or shows a failure toast, and stops the service. onDestroy cancels
 * the task and the notification, so stopping the service from UpdateDialog aborts a download.
 * Notification id 10 links these steps.
 */
package cn.peldarel.baobao.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.R2;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.adp.lib.asyncTask.BdAsyncTask;
import cn.peldarel.adp.lib.network.http.HttpContext;
import cn.peldarel.adp.lib.network.http.HttpLoadBinaryFileRunnable;
import cn.peldarel.adp.lib.util.FileUtil;
import cn.peldarel.adp.lib.util.ImageSelectUtils;
import cn.peldarel.adp.lib.util.LogUtil;
import cn.peldarel.sweetcone.sync.data.VersionData;

import java.io.File;

public class UpdateService extends Service {

    private NotificationManager notificationManager = null;
    private Notification notification = null;
    private DownloadTask downloadTask = null;
    private VersionData versionData = null;

    /**
     * The no-argument Handler binds to the looper of the creating thread; the service is
     * constructed on the main thread, so RemoteViews and notification updates run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 900002: download progress, arg1 = loaded bytes, arg2 = total bytes
            if (msg.what == 900002) {
                if (notification != null && msg.arg2 > 0) {
                    // Multiplying by the long 100l avoids int overflow on large files, since
                    // 30,000,000 * 100 exceeds the int range. For 512,000 of 2,048,000 bytes it
                    // gives 25.
                    int progress = (int) (msg.arg1 * 100l / msg.arg2);
                    notification.contentView.setProgressBar(R2.id.progress, 100, progress, false);
                    // Sizes are divided by 1000 with integer division, so the example above shows
                    // "512K/2048K".
                    StringBuffer text = new StringBuffer(20).append(String.valueOf(msg.arg1 / 1000)).append("K/")
                            .append(String.valueOf(msg.arg2/1000)).append("K");
                    notification.contentView.setTextViewText(R2.id.schedule, text);
                    notificationManager.notify(10, notification);
                }
            } else if (msg.what == 1) {
                // Any what == 1 message ends the service whatever its obj holds.
                VersionData data = (VersionData) msg.obj;
                if (data == null) {

                } else {

                }
                stopSelf();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only used through startService and stopService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) this
                .getSystemService(NOTIFICATION_SERVICE);
        notification = createNotification();
        // The notification object is still built, but the service stops when no
        // NotificationManager is available.
        if (notificationManager == null) {
            stopSelf();
        }
    }

    /**
     * The content intent wraps an empty Intent. FLAG_NO_CLEAR keeps the progress notification from
     * being swiped away while it is shown.
     */
    public Notification createNotification() {
        PendingIntent pi = PendingIntent.getActivity(BaseApplication
                .getContext(), 0, new Intent(), 0);
        Notification n = new Notification(R2.drawable.icon, null, System.currentTimeMillis());
        n.contentView = new RemoteViews(BaseApplication.getContext().getPackageName(), R2.layout.service_notify_item_view);
        n.contentView.setProgressBar(R2.id.progress, 100, 0, false);
        n.contentIntent = pi;
        n.icon = R2.drawable.icon;
        n.flags = Notification.FLAG_NO_CLEAR;
        return n;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeMessages(900002);
        if (downloadTask != null) {
            downloadTask.cancel();
        }
        if (notificationManager != null) {
            notificationManager.cancel(10);
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int resValue = super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            versionData = (VersionData) intent.getSerializableExtra("data");
            if(versionData!=null) {
                String info = getString(R2.string.downloading);
                notification.contentView.setTextViewText(R2.id.info, info);
                notification.contentView.setTextViewText(R2.id.schedule, "0/0");
                // Removing an old "baobao.apk" makes sure the installer later opens only the newly
                // downloaded file.
                File file = FileUtil.getFile("baobao.apk");
                if (file != null) {
                    if (file.exists()) {
                        file.delete();
                    }
                }
                // Only one task runs at a time; further start commands replace versionData and
                // reset the notification text but do not restart the download.
                if (downloadTask == null) {
                    downloadTask = new DownloadTask();
                    // The task ignores its parameters and reads the address from the versionData
                    // field when it runs.
                    downloadTask.execute(new String[0]);
                    notification.contentView.setProgressBar(R2.id.progress, 100, 0, false);
                    notificationManager.notify(10, notification);
                }
            }
        }
        return resValue;
    }

    /**
     * Both parameters are ignored; the intent always points at "baobao.apk" from FileUtil, and
     * NEW_TASK is needed because a service is not an activity.
     */
    public void installApk(Context context, String fileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri localUri = Uri.fromFile(FileUtil.getFile("baobao.apk"));
        intent.setDataAndType(localUri,
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private class DownloadTask extends BdAsyncTask {

        private HttpContext httpTask = new HttpContext();

		@Override
		protected Object doInBackground(Object[] params) {
			// The cast works because onStartCommand passes a String array.
			return download(((String[]) params));
		}

		@Override
		protected void onPostExecute(Object result) {
			onDownloadFinished((Boolean) result);
		}

        protected Boolean download(String... params) {
            Boolean isSuccess = false;
            try {
                // The address is read at run time from the service's versionData field.
                httpTask.getRequest().setUrl(versionData.versionAddr);
                httpTask.getRequest().setMethod(HttpMessageTask.HTTP_METHOD.GET);
                HttpLoadBinaryFileRunnable httpRunnable = new HttpLoadBinaryFileRunnable(httpTask);
                // Progress is reported to the service handler with the id 900002, which
                // handleMessage turns into notification updates.
                isSuccess = httpRunnable.downloadFile("baobao.apk", handler, 900002, 3, 300000, 10000);
            } catch (Exception e) {
                // Any exception is logged and leaves the result false, which onDownloadFinished
                // reports as a failure toast.
                LogUtil.error(getClass().getName(), "doInBackground", e
                        .getMessage());
            }

            return isSuccess;
        }

        @Override
        public void cancel() {
            super.cancel(true);
            downloadTask = null;
        }

        protected void onDownloadFinished(Boolean result) {
            super.onPostExecute(result);
            // The notification is removed before the outcome is handled, for success and failure
            // alike.
            notificationManager.cancel(10);
            downloadTask = null;
            // A false result shows a toast; a true one opens the installer. In both cases the
            // service then stops itself.
            if (!result) {
                ImageSelectUtils.showToast(UpdateService.this,"下载失败");
            } else {
                installApk(BaseApplication.getContext(), "baobao.apk");
            }
            stopSelf();
        }
    }
}
