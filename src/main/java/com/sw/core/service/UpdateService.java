/*
 * Downloads an APK over HTTP into the Downloads folder on mounted external storage, or else into a
 * private app directory, shows progress in a status-bar notification and then opens the package
 * installer. onStartCommand reads the name, URL and title extras, posts the notification with id 0
 * and starts an UpdateRunnable on a new thread. That thread calls downloadUpdateFile, which
 * updates the shared builder and notification for each chunk, then posts what=0 for success or 1
 * for failure to updateHandler. The handler runs on the thread that created the service, rewrites
 * the same notification and ends every case with stopSelf.
 */
package com.sw.core.service;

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

/**
 * 升级服务
 *
 */
public final class UpdateService extends Service {
    /** APK名称标识 */
    public static final String EXT_APK_NAME = "APK_NAME";
    /** APK地址标识 */
    public static final String EXT_APK_URL = "APK_URL";
    /** APP名称标识 */
    public static final String EXT_APP_NAME = "APP_NAME";
    /** APK存储目录 */
    private File downloadDir = null;
    /** APK名称 */
    private String apkName;
    /** APK地址 */
    private String apkUrl;
    /** APP名称 */
    private String appName;
    /** APK文件 */
    private File apkFile = null;
    /** 通知管理器 */
    private NotificationManager notificationManager;
    /** 通知对象 */
    private Notification notification;
    /** 通知构造器 */
    private NotificationCompat.Builder notificationBuilder;
    /** 占位意图 */
    private Intent placeholderIntent;
    /** 通知对应的意图 */
    private PendingIntent contentIntent;

    @Override
    public final void onCreate() {
        super.onCreate();

    }

    /**
     * Fills the fields that the download thread and updateHandler read later, so all of these
     * assignments must be done before the thread starts at the end of this method.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // 接收参数
        apkName = intent.getStringExtra(EXT_APK_NAME);
        apkUrl = intent.getStringExtra(EXT_APK_URL);
        // An empty or absent title extra falls back to the APK name, e.g. no APP_NAME extra with
        // APK_NAME "app.apk" gives the title "app.apk".
        appName = StringUtils.isEmpty(intent.getStringExtra(EXT_APP_NAME)) ? apkName : intent
                .getStringExtra(EXT_APP_NAME);
        // 判断是否存在SD卡
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            downloadDir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS);
            apkFile = new File(downloadDir.getPath(), apkName);
        } else {
            // 如果没有SD卡获取存储目录
            downloadDir = this.getDir("apk", Context.MODE_PRIVATE);
            // getDir creates this directory if needed and it is private to this app, which is why
            // the handler runs chmod 644 on the file before handing it to the installer.
            apkFile = new File(downloadDir.getPath(), apkName);
        }

        placeholderIntent = new Intent();
        // An empty intent wrapped as a PendingIntent gives the first notification a content
        // intent; only the success branch of updateHandler replaces it, so the failure
        // notification keeps this one.
        contentIntent = PendingIntent.getActivity(this, 0, placeholderIntent, 0);

        // 初始化
        notificationBuilder = new NotificationCompat.Builder(this)
                .setTicker("开始下载...") // 设置状态栏开始的标题
                .setSmallIcon(android.R.drawable.stat_sys_download) // 设置状态栏的图标
                .setContentTitle(appName) // 设置标题
                .setContentText("开始下载...") // 设置内容
                .setOngoing(true);

        // From Honeycomb on, the compat builder produces the notification; older versions use the
        // deprecated constructor and setLatestEventInfo, and every later update repeats the same
        // split.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            notification = notificationBuilder.build();
        } else {
            notification = new Notification(android.R.drawable.stat_sys_download, "开始下载...", System.currentTimeMillis());
            notification.setLatestEventInfo(this, appName, "开始下载", contentIntent);
        }
        // 设置提醒默认标记
        notification.defaults = Notification.DEFAULT_LIGHTS;
        // 点击后自动消除通知
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Every notify call in this service uses id 0, so each progress, success or failure update
        // replaces this one entry instead of adding another.
        notificationManager.notify(0, notification);
        // 开启线程
        new Thread(new UpdateRunnable()).start();
        // If the process is killed before stopSelf, the system restarts the service and redelivers
        // this intent, so onStartCommand runs again with the same extras and the download starts
        // over.
        return START_REDELIVER_INTENT;
    }

    @Override
    public final IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * 更新下载线程
     *
     */
    class UpdateRunnable implements Runnable {
        /**
         * The message is obtained when the runnable is built in onStartCommand; run only sets what
         * and sends it to the handler's thread.
         */
        Message message = updateHandler.obtainMessage();

        @Override
        public void run() {
            // 0 means success; only the catch block changes it to 1.
            message.what = 0;
            try {
                // 下载APK文件
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs();
                }
                if (!apkFile.exists()) {
                    apkFile.createNewFile();
                }
                // Only a positive byte count posts the success message.
                long currentByte = downloadUpdateFile(apkUrl, apkFile);
                if (currentByte > 0) {
                    // 发送执行消息
                    updateHandler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including the 404 check, connection failures and file creation
                // errors, lands here and switches the message to the failure case.
                message.what = 1;
                updateHandler.sendMessage(message);
            }
        }
    }

    /**
     * 更新处理器
     */
    private Handler updateHandler = new Handler() {
        // The handler was created without a Looper argument, so it is bound to the thread that
        // constructs the service, and these notification and activity calls run there and not on
        // the download thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    // 下载完成,点击安装
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The success notification's tap target opens the downloaded file with the APK
                    // MIME type, which the platform routes to the package installer.
                    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    contentIntent = PendingIntent.getActivity(UpdateService.this, 0, intent, 0);
                    notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done).setProgress(0, 0, false)
                            .setContentText("下载已完成，点击安装").setDefaults(Notification.DEFAULT_LIGHTS).setContentIntent(contentIntent)
                            .setOngoing(false);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        notification = notificationBuilder.build();
                    } else {
                        notification.icon = android.R.drawable.stat_sys_download_done;
                        notification.setLatestEventInfo(getBaseContext(), appName, "下载已完成，点击安装", contentIntent);
                    }
                    // 设置提醒默认标记
                    notification.defaults = Notification.DEFAULT_LIGHTS;
                    // 消除通知
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    // The plain assignment to flags above drops the ongoing flag set in
                    // onStartCommand and leaves only auto-cancel, so the user can dismiss this
                    // final notification.
                    notificationManager.notify(0, notification);

                    // Mode 644 makes the file readable by other users, which matters when it sits
                    // in the private getDir directory and the installer, running as another app,
                    // must read it; a failure here is only logged and the install still goes
                    // ahead.
                    String[] commands = new String[] { "chmod", "644", apkFile.getPath() };
                    ProcessBuilder builder = new ProcessBuilder(commands);
                    try {
                        builder.start().waitFor();
                    } catch (IOException | InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 如果文件存在，跳转到安装界面
                    if (apkFile.exists()) {
                        // The installer is also opened at once; FLAG_ACTIVITY_NEW_TASK is required
                        // because a service has no task of its own to start an activity in.
                        Intent installIntent = new Intent(Intent.ACTION_VIEW);
                        // 在服务中开启activity必须设置flag
                        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        installIntent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
                        startActivity(installIntent);
                    }
                    // 停止服务
                    stopSelf();
                    break;
                // On failure the placeholder contentIntent stays, the progress bar is cleared and
                // the service stops without touching the partly written file.
                case 1:
                    // 下载失败
                    notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done).setProgress(0, 0, false)
                            .setContentText("下载失败").setDefaults(Notification.DEFAULT_LIGHTS).setContentIntent(contentIntent)
                            .setOngoing(false);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        notification = notificationBuilder.build();
                    } else {
                        notification.icon = android.R.drawable.stat_sys_download_done;
                        notification.setLatestEventInfo(getBaseContext(), appName, "下载失败", contentIntent);
                    }
                    // 设置提醒默认标记
                    notification.defaults = Notification.DEFAULT_LIGHTS;
                    // 消除通知
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(0, notification);
                    stopSelf();
                    break;
                // No sender in this class uses other values, but any other what still stops the
                // service.
                default:
                    // 停止服务
                    stopSelf();
                    break;
            }
        }
    };

    /**
     * 下载文件
     *
     * @param updateurl
     *            升级路径
     * @param savefile
     *            存放文件路径
     * @return 最终下载的字节数
     */
    public final long downloadUpdateFile(final String updateurl, final File savefile) throws Exception {
        long downloadedLength = 0;
        int responseCode = 0;
        InputStream inputStream = null;
        HttpURLConnection conn = null;
        FileOutputStream out = null;
        // The connection is opened before the try, so a malformed URL or an open failure throws
        // without reaching the finally block.
        conn = (HttpURLConnection) new URL(updateurl).openConnection();
        try {
            conn.setRequestProperty("User-Agent", "PacificHttpClient");
            // 设置连接超时,以毫秒为单位
            conn.setConnectTimeout(10 * 1000);
            // 设置读取数据超时,以毫秒为单位
            conn.setReadTimeout(20 * 1000);
            // getContentLength returns -1 when the server sends no length; the loop below then
            // still writes every chunk but skips the progress updates.
            int fileSize = conn.getContentLength();

            responseCode = conn.getResponseCode();
            // Only 404 is rejected here; other codes of 400 and above make getInputStream throw an
            // IOException, which reaches the caller the same way.
            if (responseCode == 404) {
                throw new Exception("fail!");
            }
            inputStream = conn.getInputStream();
            // append is false, so a file left from an earlier attempt is truncated and rewritten
            // from byte 0.
            out = new FileOutputStream(savefile, false);
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 at end of stream, which ends the loop; each chunk of up to 4096
            // bytes is written before the count grows.
            while ((len = inputStream.read(buffer)) > 0) {
                out.write(buffer, 0, len);
                downloadedLength += len;
                if (fileSize <= 0) {
                    continue;
                }
                // The percentage uses long arithmetic, so downloadedLength * 100 does not overflow
                // int; e.g. 2048000 bytes of a 4096000-byte file gives 204800000 / 4096000 = 50
                // and the text 50%. A notify is posted for every chunk, even when the percent has
                // not changed.
                notificationBuilder.setProgress(100, (int) (downloadedLength * 100 / fileSize), false).setContentText((int) (downloadedLength * 100 / fileSize) + "%");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    notification = notificationBuilder.build();
                } else {
                    notification.setLatestEventInfo(getBaseContext(), appName, (int) (downloadedLength * 100 / fileSize) + "%", contentIntent);
                }
                notificationManager.notify(0, notification);
            }
        } finally {
            // The finally runs on success and on every exception, so the connection and both
            // streams are released before the result or the exception leaves this method.
            if (conn != null) {
                conn.disconnect();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (out != null) {
                out.close();
            }
        }
        return downloadedLength;
    }
}
