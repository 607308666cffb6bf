/*
 * Started service that downloads an APK from a URL passed in the start intent, tracks progress in
 * notification id 0 and then launches the package installer. onStartCommand reads the extras and
 * picks the target file: public Downloads if external storage is mounted, else the private "apk"
 * app directory. It then posts the first notification and starts UpdateRunnable on a new thread.
 * That thread runs downloadUpdateFile, which updates the shared builder and notification as bytes
 * arrive, and then posts DOWNLOAD_COMPLETE or DOWNLOAD_FAIL to updateHandler. The handler finishes
 * the notification, makes the file readable and starts the installer on success, and stops the
 * service. All state lives in instance fields, so a second start command replaces them while an
 * earlier download may still be running.
 */
package com.dalralor.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.sw.core.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class UpdateService extends Service {

    /**
     * Intent extra keys; APP_NAME falls back to the APK_NAME value when its extra is missing or
     * empty.
     */
    public static final String EXT_APK_NAME = "APK_NAME";
    public static final String EXT_APK_URL = "APK_URL";
    public static final String EXT_APP_NAME = "APP_NAME";

    private Notification notification;
    private PendingIntent pendingIntent;
    private NotificationManager notificationManager;
    private Intent updateIntent;

    private String APK_NAME;
    private String APK_URL;
    private String APP_NAME;
    private File updateDir = null;
    private File updateFile = null;

    private static final int DOWNLOAD_COMPLETE = 0;
    private static final int DOWNLOAD_FAIL = 1;

    private NotificationCompat.Builder mBuilder;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        APK_NAME = intent.getStringExtra(EXT_APK_NAME);
        APK_URL = intent.getStringExtra(EXT_APK_URL);
        APP_NAME = StringUtils.isEmpty(intent.getStringExtra(EXT_APP_NAME)) ? APK_NAME : intent.getStringExtra(EXT_APP_NAME);

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            updateDir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS);
            updateFile = new File(updateDir.getPath(), APK_NAME);
        } else {
            updateDir = this.getDir("apk", Context.MODE_PRIVATE);
            updateFile = new File(updateDir.getPath(), APK_NAME);
        }

        updateIntent = new Intent();
        // Wraps an empty Intent and serves as the tap action until a successful download replaces
        // it with the installer intent.
        pendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);

        mBuilder = new NotificationCompat.Builder(this)
                .setTicker("开始下载...")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(APP_NAME)
                .setContentText("开始下载...")
                .setOngoing(true);
        // API 11 and above use the compat builder; older levels use the deprecated Notification
        // constructor and setLatestEventInfo.
        if (Build.VERSION.SDK_INT >= 11) {
            notification = mBuilder.build();
        } else {
            notification = new Notification(android.R.drawable.stat_sys_download, "开始下载...", System.currentTimeMillis());
            notification.setLatestEventInfo(this, APP_NAME, "开始下载", pendingIntent);
        }
        notification.defaults = Notification.DEFAULT_LIGHTS;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, notification);

        new Thread(new UpdateRunnable()).start();
        // If the process is killed, the system restarts the service with the same intent, which
        // rewrites the file from the start.
        return START_REDELIVER_INTENT;
    }

    /**
     * Streams the URL body into saveFile, overwriting it, in 4096-byte chunks and returns the
     * number of bytes written. A 404 response or any I/O error is thrown to the caller.
     */
    public long downloadUpdateFile(String downloadUrl, File saveFile) throws Exception {
        int downloadCount = 0;
        int currentSize = 0;
        long totalSize = 0;
        int updateTotalSize = 0;

        HttpURLConnection httpConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            URL url = new URL(downloadUrl);
            httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            if (currentSize > 0) {
                httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
            }
            httpConnection.setConnectTimeout(10000);
            httpConnection.setReadTimeout(20000);
            // Negative when the server sends no length, which turns off progress updates below.
            updateTotalSize = httpConnection.getContentLength();
            if (httpConnection.getResponseCode() == 404) {
                throw new Exception("fail!");
            }
            is = httpConnection.getInputStream();
            fos = new FileOutputStream(saveFile, false);
            byte[] buffer = new byte[4096];
            int readsize = 0;
            while ((readsize = is.read(buffer)) > 0) {
                fos.write(buffer, 0, readsize);
                totalSize += readsize;
                // Percent is computed in long arithmetic, so large files do not overflow: 409600
                // bytes of 1024000 gives 40960000 / 1024000 = 40, shown as "40%" with a 100-step
                // bar.
                if (updateTotalSize > 0 && (downloadCount == 0 || (int) (totalSize * 100 / updateTotalSize) - 1 > downloadCount)) {
                    mBuilder.setProgress(100, (int) (totalSize * 100 / updateTotalSize), false)
                            .setContentText((int) (totalSize * 100 / updateTotalSize) + "%");

                    if (Build.VERSION.SDK_INT >= 11) {
                        notification = mBuilder.build();
                    } else {
                        notification.setLatestEventInfo(getBaseContext(), APP_NAME
                                , (int) (totalSize * 100 / updateTotalSize) + "%", pendingIntent);
                    }
                    notificationManager.notify(0, notification);
                }
            }
        } finally {
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
        return totalSize;
    }

    /**
     * Created in onStartCommand after the service is built, so updateHandler is already set when
     * this field obtains its message.
     */
    class UpdateRunnable implements Runnable {
        Message message = updateHandler.obtainMessage();

        public void run() {
            message.what = DOWNLOAD_COMPLETE;

            try {
                if (!updateDir.exists()) {
                    updateDir.mkdirs();
                }
                if (!updateFile.exists()) {
                    updateFile.createNewFile();
                }
                // Only a positive byte count reports completion; an empty body sends no message,
                // and the service keeps running.
                if (downloadUpdateFile(APK_URL, updateFile) > 0) {
                    updateHandler.sendMessage(message);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                message.what = DOWNLOAD_FAIL;
                updateHandler.sendMessage(message);
            }
        }
    }

    /**
     * Bound to the looper of the thread that built the service, so the final notification, chmod
     * and activity start run there rather than on the download thread.
     */
    private Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_COMPLETE:
                    //点击安装PendingIntent
                    Uri uri = Uri.fromFile(updateFile);
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // Replaces the shared pendingIntent, so tapping the finished notification
                    // opens the installer for the downloaded file.
                    pendingIntent = PendingIntent.getActivity(UpdateService.this, 0, installIntent, 0);

                    mBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                            .setProgress(0, 0, false)
                            .setContentText("下载已完成，点击安装")
                            .setDefaults(Notification.DEFAULT_LIGHTS)
                            .setContentIntent(pendingIntent)
                            .setOngoing(false);

                    if (Build.VERSION.SDK_INT >= 11) {
                        notification = mBuilder.build();
                    } else {
                        notification.icon = android.R.drawable.stat_sys_download_done;
                        notification.setLatestEventInfo(getBaseContext(), APP_NAME, "下载已完成，点击安装", pendingIntent);
                    }
                    notification.defaults = Notification.DEFAULT_LIGHTS;
                    // Plain assignment drops any flags set earlier and keeps only auto-cancel.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(0, notification);

                    // Runs chmod 644 so the installer can read the file, which matters when it
                    // sits in the private app directory. The call waits for the command; a failure
                    // is only logged, and installation is still attempted.
                    List<String> cmds = new ArrayList<String>();
                    cmds.add("chmod");
                    cmds.add("644");
                    cmds.add(updateFile.getPath());
                    ProcessBuilder processBuilder = new ProcessBuilder(cmds);
                    try {
                        processBuilder.start().waitFor();
                    } catch (IOException | InterruptedException e) {
                        e.printStackTrace();
                    }

                    installApk();
                    stopSelf();
                    break;
                case DOWNLOAD_FAIL:
                    // The tap action stays the empty intent set in onStartCommand unless an
                    // earlier completion on this instance replaced it.
                    mBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                            .setProgress(0, 0, false)
                            .setContentText("下载失败")
                            .setDefaults(Notification.DEFAULT_LIGHTS)
                            .setContentIntent(pendingIntent)
                            .setOngoing(false);

                    if (Build.VERSION.SDK_INT >= 11) {
                        notification = mBuilder.build();
                    } else {
                        notification.icon = android.R.drawable.stat_sys_download_done;
                        notification.setLatestEventInfo(getBaseContext(), APP_NAME, "下载失败", pendingIntent);
                    }
                    notification.defaults = Notification.DEFAULT_LIGHTS;
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(0, notification);
                    stopSelf();
                    break;
                default:
                    stopSelf();
                    break;
            }
        }
    };

    /**
     * Opens the installer directly in addition to the notification; FLAG_ACTIVITY_NEW_TASK is
     * needed because the activity is started from a service context. Nothing happens if the file
     * is gone.
     */
    private void installApk() {
        if (updateFile.exists()) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setDataAndType(Uri.parse("file://" + updateFile.toString()),
                    "application/vnd.android.package-archive");
            startActivity(i);
        }
    }
}
