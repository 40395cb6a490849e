/*
 * Adds a save entry to the long-press menu of image messages that stores the picture in the shared
 * Pictures collection. The image location comes from MenuPluginProps at mount, and check offers
 * the item only when that location is non-empty. A click on item id 12 runs saveImage, which
 * requests storage permissions. It then either copies a local file directly or first resolves a
 * cached copy of a remote one. copyImage does the copy as a scheduler task and reports the outcome
 * with toasts posted to the UI thread.
 */
package com.taobao.message.chat.interactive.menuitem;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.taobao.message.chat.api.component.messageflow.BaseMenuPluginContract;
import com.taobao.message.chat.component.messageflow.menuitem.AbsMessageMenuPlugin;
import com.taobao.message.chat.component.messageflow.menuitem.MessageMenuItem;
import com.taobao.message.chat.track.ChatTBSUtil;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.cache.ResourceCacheHelper;
import com.taobao.message.kit.core.DefalutScheduler;
import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.FileUtil;
import com.taobao.message.kit.util.ImageUtil;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uibiz.interactiver.R;
import com.taobao.message.uikit.permission.PermissionHelper;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.runtimepermission.b_2;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.io.File;

@ExportComponent(name = "component.message.menuitem.saveimage", register = true)
public class SaveImageMenuPlugin extends AbsMessageMenuPlugin {
    /**
     * Image location, either a local path or a network URL; it is set only when the props are
     * MenuPluginProps, and otherwise it stays null so check returns false.
     */
    private String url;
    private Activity mContext;
    /**
     * Runs copyImage's file work as a separate task instead of inline in the click handling.
     */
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
        // A null message is accepted as long as the URL is set; otherwise only message type 102
        // qualifies.
        return !TextUtils.isEmpty(url) &&
                (message == null || message.getMsgType() == 102);
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if("event.message.msgflow.menuitem.click".equals(
                event.name) && (12 == event.intArg0)) {
            saveImage();
            return true;
        }else {
            return super.handleEvent(event);
        }
    }


    private void saveImage(){
        // Does nothing when the activity is missing or finishing, so no permission request or
        // toast is tied to a closing window.
        if(mContext != null && !mContext.isFinishing()) {
            final Activity activity = mContext;
            // Both storage permissions are requested together, and the same array is passed to
            // PermissionHelper.onPermissionDenied in the second runnable.
            final String[] permission = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
            b_2.a(mContext, permission).a(PermissionHelper.getRelationStr(mContext, permission, "当您保存相册时可能需要系统授权存储权限")).a(new Runnable() {
                public void run() {
                    // The url field is read when this runnable runs, not when the click arrives,
                    // so the value used is whatever the field holds at that moment.
                    final String imagePath = url;
                    if (TextUtils.isEmpty(imagePath)) {
                        saveImageFailTip(activity);
                        return;
                    }
                    ChatTBSUtil.ctrlClick("Picture_Save");
                    // A non-network path that exists on disk is copied as it is; a local path that
                    // does not exist falls through to the cache lookup below instead of failing
                    // right away.
                    if (!URLUtil.isNetworkUrl(imagePath)) {
                        File file = new File(imagePath);
                        if (file.exists()) {
                            copyImage(activity, imagePath);
                            return;
                        }
                    }
                    // Network URLs end up here. The listener copies the cached file only when the
                    // reported remote path equals the requested one and a cache path is present;
                    // in any other case nothing is copied and no toast is shown.
                    ResourceCacheHelper.getInstance().asyncGetRemotePath("common", "photo",
                            imagePath, new ResourceCacheHelper.CacheListener() {
                                @Override
                                public void onGetFinished(@NonNull String remotePath, @Nullable String cachePath) {
                                    if (TextUtils.equals(imagePath, remotePath) && !TextUtils.isEmpty(cachePath)) {
                                        copyImage(activity, cachePath);
                                    }
                                }
                            });
                }
            }).b(new Runnable() {
                public void run() {
                    PermissionHelper.onPermissionDenied(activity, permission);
                }
            }).b();
        }
    }

    private void copyImage(final Activity activity, final String imagePath){
        // The whole copy runs inside one scheduler task; every toast it produces is posted back
        // through runOnUiThread.
        mScheduler.run(new BaseRunnable() {

            @Override
            public void execute() {
                // 判断一下保存目录是否可用
                if (TextUtils.isEmpty(FileUtil.getSaveDirPath())){
                    saveImageFailTip(activity);
                    return;
                }
                // 获取文件后缀
                BitmapFactory.Options option = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeFile builds no bitmap and only fills the
                // option fields, which are all that ImageUtil.getMimeType receives.
                option.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, option);
                String mimeType = ImageUtil.getMimeType(option);

                // The returned value serves both as the file extension and as the subtype of the
                // MIME string; for example, "png" gives "image/png". An empty result from copyFile
                // means the copy failed, and the failure toast is shown.
                String targetFilePath = FileUtil.copyFile(imagePath, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mimeType, "image/" + mimeType, "Pictures");

                if (TextUtils.isEmpty(targetFilePath)){
                    saveImageFailTip(activity);
                }else {
                    // 发送广播通知相册
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    // The scan intent points at the copied file, so media apps can index the new
                    // picture.
                    mediaScanIntent.setData(Uri.fromFile(new File(targetFilePath)));
                    activity.sendBroadcast(mediaScanIntent);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TBToast.makeText(activity, "保存成功", 1L).show();
                        }
                    });
                }
            }
        });
    }

    private void saveImageFailTip(final Activity activity){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TBToast.makeText(activity, activity.getString(R.string.alimp_image_save_failed), 1L).show();
            }
        });
    }

    /**
     * Queues the task through UIHandler, so the toast helpers can be called from the scheduler
     * task or from callbacks.
     */
    public void runOnUiThread(final Runnable mTask) {
        UIHandler.post(mTask);
    }

    @NonNull
    @Override
    public String getName() {
        return "component.message.menuitem.saveimage";
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
