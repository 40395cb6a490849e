/*
 * Adds a save entry to the menu of video messages that copies the video into the shared Movies
 * collection. check offers it for message type 105, and a click on item id 12 enters the
 * no-argument saveVideo. That method turns the URL from the props into a local file, reusing or
 * downloading a copy in the app cache when the URL is a network one. The two-argument saveVideo
 * then requests storage permissions and copies the file as a scheduler task. Results are shown as
 * toasts posted to the UI thread.
 */
package com.taobao.message.chat.interactive.menuitem;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import anetwork.channel.download.DownloadManager;

import com.taobao.message.chat.api.component.messageflow.BaseMenuPluginContract;
import com.taobao.message.chat.component.messageflow.menuitem.AbsMessageMenuPlugin;
import com.taobao.message.chat.component.messageflow.menuitem.MessageMenuItem;
import com.taobao.message.chat.track.ChatTBSUtil;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.core.DefalutScheduler;
import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.FileUtil;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uibiz.interactiver.R;
import com.taobao.message.uikit.permission.PermissionHelper;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.runtimepermission.b_2;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.io.File;

@ExportComponent(name = "component.message.menuitem.savevideo", register = true)
public class SaveVideoMenuPlugin extends AbsMessageMenuPlugin {
    /**
     * Video location from MenuPluginProps: a network URL or a local path; it stays null when the
     * props are of another type.
     */
    private String url;
    private Activity mContext;
    private Scheduler mScheduler = new DefalutScheduler();

    @Override
    public void componentWillMount(BaseMenuPluginContract.BaseMenuPluginProps props) {
        super.componentWillMount(props);
        mContext = getRuntimeContext().getContext();
        if(props instanceof MenuPluginProps) {
            this.url = ((MenuPluginProps)props).getUrl();
        }
    }

    @Override
    public MessageMenuItem onBind(Message message) {
        MessageMenuItem messageMenuItem = new MessageMenuItem();
        messageMenuItem.itemId = 12;
        messageMenuItem.name = "保存";
        return messageMenuItem;
    }

    @Override
    public boolean check(Message message) {
        // Only the message type is tested here; an empty URL is caught later, when saveVideo shows
        // the failure toast.
        return message.getMsgType() == 105;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if("event.message.msgflow.menuitem.click".equals(
                event.name) && (12 == event.intArg0)) {
            saveVideo();
            return true;
        }else {
            return super.handleEvent(event);
        }
    }

    private void saveVideo(){
        if(mContext != null && !mContext.isFinishing()) {
            // Starts as the props URL and may be replaced by the path of the cached file.
            String videoLocalPath = url;

            final Activity activity = mContext;
            if (TextUtils.isEmpty(videoLocalPath)) {
                saveVideoFailTip(activity);
                return ;
            }

            // 判断是否已经有本地文件，如果有可以直接用，没有的话则需要下载
            if (URLUtil.isNetworkUrl(videoLocalPath)) {
                String ext = MimeTypeMap.getFileExtensionFromUrl(videoLocalPath);
                // The cache name is derived from the URL. For example, a URL ending in "/clip.mp4"
                // gives the extension "mp4" and the file <cacheDir>/<MD5 of the URL>.mp4, so the
                // same URL always maps to the same file and a later save can reuse an earlier
                // download.
                File cacheFile = new File(Env.getApplication().getCacheDir(), MD5Util.getInstance().getMD5String(videoLocalPath) + "." + ext);
                String localPath = cacheFile.getAbsolutePath();
                // When that cache file already exists, the download is skipped and the cached file
                // goes straight to the permission and copy step.
                if (!TextUtils.isEmpty(localPath) && new File(localPath).isFile()){
                    videoLocalPath = localPath;
                    saveVideo(activity, videoLocalPath);
                    return ;
                }
                // The loading toast is posted before the download is queued, because the copy only
                // starts in the download callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TBToast.makeText(activity, activity.getString(R.string.alimp_video_loading), 1L).show();
                    }
                });

                // The download writes into the same cache directory and name computed above, so
                // the existence check finds it next time. On success the downloaded path moves on
                // to the copy step, on failure the failure toast is shown, and progress is
                // ignored.
                DownloadManager.getInstance().enqueue(videoLocalPath, cacheFile.getParent(), cacheFile.getName(), new DownloadManager.DownloadListener() {
                    @Override
                    public void onProgress(int taskId, long progress, long total) {

                    }

                    @Override
                    public void onSuccess(int taskId, String filePath) {
                        saveVideo(activity, filePath);
                    }

                    @Override
                    public void onFail(int taskId, int errorCode, String errorMessage) {
                        saveVideoFailTip(activity);
                    }
                });
                // Network URLs stop here; the rest of their work continues in the download
                // callbacks, not in the local-file branch below.
                return ;
            }

            // A non-network path must exist on disk; otherwise the failure toast is shown and no
            // permission is requested.
            File videoFile = new File(videoLocalPath);
            if (!videoFile.exists()){
                saveVideoFailTip(activity);
                return ;
            }
            saveVideo(activity, videoLocalPath);
        }
    }

    /**
     * Second step, always given a local file path from the cache, the download or the props. The
     * click is tracked before the permission request, so every attempt that reached a local file
     * is counted.
     */
    private void saveVideo(final Activity activity, final String videoLocalPath){
        final String[] permission = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        ChatTBSUtil.ctrlClick("ShortVideo_Save");
        b_2.a(activity, permission).a(PermissionHelper.getRelationStr(activity, permission, "当您保存视频时可能需要系统授权存储权限")).a(new Runnable() {
            public void run() {
                mScheduler.run(new BaseRunnable() {
                    @Override
                    public void execute() {
                        // 判断一下保存目录是否可用
                        if (TextUtils.isEmpty(FileUtil.getSaveDirPath())) {
                            saveVideoFailTip(activity);
                            return ;
                        }
                        // 获取文件后缀
                        String mimeType = MimeTypeMap.getFileExtensionFromUrl(videoLocalPath);

                        String targetFilePath = FileUtil.copyFile(videoLocalPath, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mimeType, "video/" + mimeType, "Movies");

                        if (TextUtils.isEmpty(targetFilePath)) {
                            saveVideoFailTip(activity);
                            return ;
                        }
                        // 发送广播通知相册
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        // As with images, the scan intent points at the copied file so media apps
                        // can index it.
                        mediaScanIntent.setData(Uri.fromFile(new File(targetFilePath)));
                        activity.sendBroadcast(mediaScanIntent);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TBToast.makeText(activity, "保存成功", 1L).show();
                            }
                        });
                    }
                });
            }
        }).b(new Runnable() {
            public void run() {
                PermissionHelper.onPermissionDenied(activity, permission);
            }
        }).b();
    }

    /**
     * Callers include the UI thread, the scheduler task and the download failure callback, so the
     * toast is always posted rather than shown directly.
     */
    private void saveVideoFailTip(final Activity activity){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TBToast.makeText(activity, activity.getString(R.string.alimp_video_save_failed), 1L).show();
            }
        });
    }

    public void runOnUiThread(final Runnable mTask) {
        UIHandler.post(mTask);
    }

    @NonNull
    @Override
    public String getName() {
        return "component.message.menuitem.savevideo";
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
