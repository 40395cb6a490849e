/*
 * Handles the clicks on the items of the multi-select "more options" panel in a chat: forwarding
 * one by one, forwarding as one merged record, deleting, and saving to the device gallery.
 * handleEvent reads the action from the event's string argument and the selected MessageVO list
 * from its object, then sends them to the matching private method. Saving first shows a
 * confirmation dialog and a storage permission request. It then resolves each video or image
 * message to a local file, downloading or fetching from cache when needed, and copies it into
 * MediaStore through mScheduler. Three shared AtomicInteger counters decide which result toast to
 * show. Forwarding and deleting finish by telling the DefaultMessageFlowComponent to leave
 * multi-choice mode.
 */
package com.taobao.message.chat.component.pluginpanel;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import anetwork.channel.download.DownloadManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.ext.wx.utils.WXUtil;
import com.taobao.message.datasdk.facade.message.SendMessageBuilder;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewGeoMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageExMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewVideoMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.datasdk.facade.message.param.CustomMsgParam;
import com.taobao.message.kit.cache.ResourceCacheHelper;
import com.taobao.message.kit.core.DefalutScheduler;
import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.FileUtil;
import com.taobao.message.kit.util.ImageUtil;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.uikit.permission.PermissionHelper;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.runtimepermission.b_2;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.TBButtonType;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/*
 * Feature for "More" panel unfold item list click
 */
@ExportExtension
public class MPMessageMoreOptionsFeature extends ChatBizFeature {
    /**
     * Identity string for this feature, returned by getName().
     */
    public static final String NAME = "extension.message.chat.messageMultiChoiceFeature";

    private static final String TAG = "MessageMultiChoiceFeature";

    /**
     * Executor for the file-copy work in saveVideo and saveImage, so copying into MediaStore runs
     * through this scheduler and not inline in the callbacks.
     */
    private Scheduler mScheduler = new DefalutScheduler();

    /**
     * A null event goes straight to the superclass. Only "MPEventMsgMoreOptionsItemClick" is
     * handled here, and even then the event is still passed to super afterwards.
     */
    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (event == null) {
            return super.handleEvent(event);
        }
        if (TextUtils.equals(event.name, "MPEventMsgMoreOptionsItemClick")) {
            String eventData = event.strArg0;
            // Unchecked cast: the event producer must put a List<MessageVO> in event.object, or
            // the loops in the handlers throw ClassCastException.
            List<MessageVO> list = (List<MessageVO>)event.object;

            // An unknown action string matches no branch and does nothing beyond the super call.
            if("forward".equals(eventData)) {
                forwardMessage(list, false);
            } else if ("forward_merge".equals(eventData)) {
                forwardMessage(list, true);
            } else if ("delete".equals(eventData)) {
                deleteMessages(list);
            } else if("save".equals(eventData)) {
                saveMessage(list);
            }
        }
        
        return super.handleEvent(event);
    }

    /**
     * Shows a non-dismissable confirmation dialog. Only its positive button leads to the
     * permission request and then to the per-message save loop. The negative button just dismisses
     * it.
     */
    private void saveMessage(List<MessageVO> list) {

        TBMaterialDialog dialog = new TBMaterialDialog.Builder(mContext)
                .title("仅支持图、视频消息保存")
                .content("非图片、视频消息将不被保存")
                .positiveText("继续保存")
                .onPositive(new TBMaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull TBMaterialDialog dialog, @NonNull DialogAction which) {
                        // Both read and write external storage are requested together. The same
                        // array goes to the rationale text and to the denial handler.
                        final String[] permissions
                                = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        // The first Runnable below starts the save loop. The second passes the
                        // same permissions to PermissionHelper.onPermissionDenied.
                        b_2.a(mContext, permissions)
                                .a(PermissionHelper.getRelationStr(mContext, permissions, "当您保存时可能需要系统授权存储权限"))
                                .a(new Runnable() {
                                    @Override
                                    public void run() {
                                        TBToast.makeText(mContext, "保存中", 1L).show();
                                        // One counter triple is shared by every message in this
                                        // batch. count grows once for each message that yields a
                                        // savable path, and the other two grow as each save
                                        // finishes.
                                        final AtomicInteger count = new AtomicInteger(0);
                                        final AtomicInteger sunccessCount = new AtomicInteger(0);
                                        final AtomicInteger failCount = new AtomicInteger(0);
                                        // Messages of other types pass through the typed overload
                                        // without touching any counter, so they never affect the
                                        // toast.
                                        for (MessageVO vo : list) {
                                            saveMessage((Message) vo.originMessage, count, sunccessCount, failCount);
                                        }

                                    }
                                })
                                .b(new Runnable() {
                                    @Override
                                    public void run() {
                                        PermissionHelper.onPermissionDenied(mContext, permissions);
                                    }
                                })
                                .b();
                        
                    }
                })
                .negativeText("取消")
                .negativeType(TBButtonType.NORMAL)
                .onNegative(new TBMaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull TBMaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();
        // Touching outside does not close the dialog, so the user must pick continue or cancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Saves one message and updates the shared counters. Type 105 is read as a video body. Types
     * 102 and 103 are read as image bodies. Every path that increments count also ends in exactly
     * one success or fail increment followed by checkResunt, either now or from an async callback.
     */
    final void saveMessage(Message msg, final AtomicInteger count, final AtomicInteger sunccessCount, final AtomicInteger failCount) {
        // Video branch. count is incremented before the path is known, so an empty path still
        // counts as one failure and not as a skipped message.
        if(msg.getMsgType() == 105) {
            count.getAndIncrement();
            NewVideoMsgBody videoMsg = new NewVideoMsgBody(msg.getOriginalData(),msg.getLocalExt());
            String localUrl;
            // An existing local file is preferred. Otherwise the remote URL is used. For example,
            // a local path pointing at a deleted file falls back to getUrl().
            if(!TextUtils.isEmpty(videoMsg.getLocalVideoPath()) && new File(videoMsg.getLocalVideoPath()).exists()){
                localUrl = videoMsg.getLocalVideoPath();
            }else{
                localUrl = videoMsg.getUrl();
            }
            if(TextUtils.isEmpty(localUrl)){
                failCount.getAndIncrement();
                checkResunt(count,sunccessCount,failCount);
                return;
            }
            // Remote videos are cached under the app cache dir as MD5(url).ext. The same URL
            // always maps to the same file, so a second save reuses the earlier download.
            if (URLUtil.isNetworkUrl(localUrl)) {
                String extension = MimeTypeMap.getFileExtensionFromUrl(localUrl);
                File file = new File(Env.getApplication().getCacheDir(), MD5Util.getInstance().getMD5String(localUrl) + "." + extension);
                String filePath = file.getAbsolutePath();
                // If the cached file already exists, the download is skipped and the file is saved
                // and counted at once.
                if (!android.text.TextUtils.isEmpty(filePath) && new File(filePath).isFile()) {
                    saveVideo(mContext, filePath);
                    sunccessCount.getAndIncrement();
                    checkResunt(count, sunccessCount, failCount);
                    return;
                }
                // The download goes into the cache file's directory and name. Only the success and
                // failure callbacks touch the counters. Progress is ignored.
                DownloadManager.getInstance().enqueue(localUrl, file.getParent(), file.getName(),
                        new DownloadManager.DownloadListener() {
                            @Override
                            public void onSuccess(int id, String downloadedPath) {
                                saveVideo(mContext, downloadedPath);
                                sunccessCount.getAndIncrement();
                                checkResunt(count, sunccessCount, failCount);
                            }

                            @Override
                            public void onFail(int id, int errorCode, String errorMsg) {
                                failCount.getAndIncrement();
                                checkResunt(count, sunccessCount, failCount);
                            }

                            @Override
                            public void onProgress(int id, long pos, long total) {

                            }
                        });
                // Returns so that the local-file handling below does not also run for this
                // message.
                return;
            }
            // A type 105 message with a non-network path is saved directly from disk.
            saveVideo(mContext, localUrl);
            sunccessCount.getAndIncrement();
            checkResunt(count, sunccessCount, failCount);
            return;
        }
        // Image handling. localUrl stays null for any type other than 102 or 103, and for 102 or
        // 103 without a usable path, so such messages are neither counted nor reported.
        String localUrl = null;
        // Type 102 prefers its local file when it exists on disk and otherwise uses the remote
        // URL. count grows only when one of them is non-empty.
        if(msg.getMsgType() == 102) {
            NewImageMsgBody imageMsg = new NewImageMsgBody(msg.getOriginalData(),msg.getLocalExt());
            if(!android.text.TextUtils.isEmpty(imageMsg.getLocalUrl()) &&  new File(imageMsg.getLocalUrl()).exists()) {
                count.getAndIncrement();
                localUrl = imageMsg.getLocalUrl();
            } else if (!android.text.TextUtils.isEmpty(imageMsg.getUrl())) {
                count.getAndIncrement();
                localUrl = imageMsg.getUrl();
            }
        } else if (msg.getMsgType() == 103) {
            // Type 103 only uses its GIF URL. Its other URLs are not considered for saving.
            NewImageExMsgBody imageMsg = new NewImageExMsgBody(msg.getOriginalData(),msg.getLocalExt());
            if(!TextUtils.isEmpty(imageMsg.getGifUrl())) {
                count.getAndIncrement();
                localUrl = imageMsg.getGifUrl();
            }
        }
        if(!TextUtils.isEmpty(localUrl)) {
            final String finalUrl = localUrl;
            // Network URLs, and local paths whose file is missing, are resolved through
            // ResourceCacheHelper. An existing local file is saved directly.
            if (URLUtil.isNetworkUrl(localUrl) || !new File(localUrl).exists()) {
                ResourceCacheHelper.getInstance().asyncGetRemotePath("common", "photo", localUrl, new ResourceCacheHelper.CacheListener() {
                    @Override
                    public void onGetFinished(@NonNull String remoteUrl, @Nullable String localPathToDisk) {
                        // The result is accepted only if the callback is for the same URL that was
                        // requested and a disk path came back. Anything else counts as one
                        // failure.
                        if(android.text.TextUtils.equals(finalUrl, remoteUrl) && !android.text.TextUtils.isEmpty(localPathToDisk)){
                            saveImage(mContext, localPathToDisk);
                            sunccessCount.getAndIncrement();
                            checkResunt(count, sunccessCount, failCount);
                        }else{
                            failCount.getAndIncrement();
                            checkResunt(count, sunccessCount, failCount);
                        }

                    }
                });
            } else {
                saveImage(mContext, localUrl);
                sunccessCount.getAndIncrement();
                checkResunt(count, sunccessCount, failCount);
            }
        }

    }

    /**
     * Copies the video into the MediaStore video collection under the Movies directory. MIME type
     * and extension come from the path's extension, for example "clip.mp4" gives "mp4" and
     * "video/mp4". A media-scan broadcast for the returned path then follows.
     */
    private void saveVideo(final Activity context, final String videoLocalPath) {
        mScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                FileUtil.getSaveDirPath();
                // getFileExtensionFromUrl works on the path string alone, so a path without an
                // extension yields an empty string and a MIME type of "video/".
                String extension = MimeTypeMap.getFileExtensionFromUrl(videoLocalPath);
                String retPath = FileUtil.copyFile(videoLocalPath, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, extension, "video/"+extension, Environment.DIRECTORY_MOVIES);
                // The scan broadcast asks the media scanner to index the copied file so it shows
                // up in gallery apps.
                final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(retPath)));
                context.sendBroadcast(intent);
            }
        });
    }


    /**
     * Copies the image into the MediaStore images collection under Pictures. The type comes from
     * the file's decoded header and not from its name, because cached files may have no useful
     * extension.
     */
    private void saveImage(final Activity context, final String imageLocalPath) {
        mScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                FileUtil.getSaveDirPath();

                // inJustDecodeBounds decodes only the header, so the type is read without
                // allocating the bitmap's pixels.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imageLocalPath, options);
                // The single value from ImageUtil.getMimeType is used both as the file extension
                // and as the suffix of the "image/" MIME type.
                String extension = ImageUtil.getMimeType(options);
                String retPath = FileUtil.copyFile(imageLocalPath, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, extension, "image/"+extension,
                        Environment.DIRECTORY_PICTURES);
                final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(retPath)));
                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * Decides which toast, if any, to show for the current counter values. Each check posts to the
     * UI thread because callers may run on download or cache callback threads.
     */
    private void checkResunt(final AtomicInteger count,final AtomicInteger sunccessCount ,final AtomicInteger failCount ) {
        // All counted saves succeeded. This is checked first, so when success and count are equal
        // the partial-result branch is never reached.
        if(sunccessCount.get() == count.get()) {
            UIHandler.post( new Runnable() {
                @Override
                public void run() {
                    TBToast.makeText(mContext, "保存成功", 1L).show();
                }
            });

        } else if(failCount.get() == count.get()) {
            // All counted saves failed.
            UIHandler.post( new Runnable() {
                @Override
                public void run() {
                    TBToast.makeText(mContext, "保存失败", 1L).show();
                }
            });

        } else if(sunccessCount.get() + failCount.get() == count.get()) {
            // Mixed result once every counted message has finished. For example, with count 3,
            // success 2 and fail 1, the text reports 2 successes and 1 failure. While saves are
            // still pending, no branch matches and nothing is shown.
            UIHandler.post( new Runnable() {
                @Override
                public void run() {
                    TBToast.makeText(mContext, "保存成功" + sunccessCount.get() + "个，失败" + failCount.get() + "个", 1L).show();
                }
            });

        }

    }

    /**
     * Returns true as soon as one message cannot be forwarded. Allowed types are 101, 102, 103,
     * 105 and 116. An empty list returns false.
     */
    private boolean hasNotSupportMessage(@NonNull List<MessageVO> list) {
        for (MessageVO vo : list) {
            Message message = (Message) vo.originMessage;
            switch (message.getMsgType()) {
                case 101:
                case 102:
                case 105:
                case 103:
                case 116:
                    break;
                default:
                    return true;
            }
            // A type 101 text counts as unsupported when its body's getQt() is non-null, passes
            // checkIsValid and carries a non-empty message id.
            if (message.getMsgType() == 101) {
                if (message.getOriginalData() != null) {
                    TextMsgBody body = new TextMsgBody(message.getOriginalData(), message.getExt());
                    if (body.getQt()!=null && body.getQt().checkIsValid() && !TextUtils.isEmpty(body.getQt().getMessageId())) {
                        return true;
                    }
                }

            }
        }

        return false;
    }

    /**
     * Forwards the selection either as the list of original MsgCodes or, when merge is true, as
     * one built custom message. An empty list does nothing, and any unsupported message blocks the
     * whole forward behind an info dialog.
     */
    private void forwardMessage(@NonNull List<MessageVO> list, boolean merge) {
        if (list.isEmpty()) {
            return;
        }

        // The info dialog has only a dismiss button, and the method returns here, so nothing is
        // forwarded and multi-choice mode stays on.
        if (hasNotSupportMessage(list)) {
            TBMaterialDialog dialog = new TBMaterialDialog.Builder(mContext)
                    .title("包含无法转发的消息")
                    .content("目前仅支持转发文字、图片、视频和地理位置")
                    .negativeText("我知道了")
                    .negativeType(TBButtonType.NORMAL)
                    .onNegative(new TBMaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull TBMaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .build();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return;
        }

        // All forwarding parameters travel in this Bundle. Its keys must match what the forwarding
        // page reads.
        Bundle extra = new Bundle();
        String ccode = null;
        // ccode is only assigned in the per-message branch, so in merge mode the "ccode" extra is
        // put as null. The merged message carries its own conversation code instead.
        if (merge) {
            extra.putSerializable("com.taobao.tao.msgcenter.activity.AmpMsgListActivity.forwardingMessageObject"
                    , createForwardMessage(list));
        } else {
            // In the per-message branch ccode ends up as the conversation code of the last message
            // in the list.
            ArrayList<MsgCode> forwardMessageCids = new ArrayList<>();
            for (MessageVO vo : list) {
                Message message = (Message) vo.originMessage;
                ccode = message.getConversationCode();
                forwardMessageCids.add(message.getCode());
            }
            extra.putSerializable("com.taobao.tao.msgcenter.activity.AmpMsgListActivity.forwardingDataObject", forwardMessageCids);
        }
        // controllerType is fixed at 0. The identifier type reuses this feature's mDataSource.
        extra.putInt("controllerType", 0);
        extra.putString("ccode", ccode);
        extra.putString("forwardingDataIdentifierType", mDataSource);
        // ownerID and userType come from the account bound to mIdentity. A null account here
        // throws NullPointerException.
        extra.putLong("ownerID", AccountContainer.getInstance().getAccount(mIdentity).getUserId());
        extra.putInt("userType", AccountContainer.getInstance().getAccount(mIdentity).getTargetType());
        Nav.a(mContext).b(extra).b("http://nav.example/go/forwardingSend.htm");
        // Sets the enter and exit animations for the transition that was just started.
        mContext.overridePendingTransition(R.anim.abc_slide_in_bottom,
                R.anim.abc_slide_out_top);

        //off plugin multi choice mode in message flow
        mComponent.observeComponentById("DefaultMessageFlowComponent")
                .ofType(MessageFlowContract.IMessageFlow.class)
                .subscribe(new Consumer<MessageFlowContract.IMessageFlow>() {
                    @Override
                    public void accept(MessageFlowContract.IMessageFlow messageFlow) throws Exception {
                        // Multi-choice mode is turned off once the message flow component is
                        // delivered, because the selection has already been handed off.
                        messageFlow.enterMultiChoiceMode(false);
                    }
                });
    }

    /**
     * Deletes the selection after a non-dismissable confirmation. An empty list returns before any
     * dialog is shown.
     */
    private void deleteMessages(@NonNull final List<MessageVO> list) {
        if (list.size() == 0) {
            return;
        }
        TBMaterialDialog dialog = new TBMaterialDialog.Builder(mContext)
                .title("确定删除吗？")
                .positiveText("确定删除")
                .negativeText("取消")
                .negativeType(TBButtonType.NORMAL)
                .onNegative(new TBMaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull TBMaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .onPositive(new TBMaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull TBMaterialDialog dialog, @NonNull DialogAction which) {
                        // The SDK call needs the underlying Message objects, so each MessageVO is
                        // unwrapped, keeping the selection order.
                        List<Message> deleteList = new ArrayList<Message>(list.size());
                        for (MessageVO vo : list) {
                            deleteList.add((Message)vo.originMessage);
                        }

                        // Deletion runs against the data service for mIdentity and mDataSource.
                        // Both outcomes are only logged and the per-message result map is ignored.
                        MsgSdkAPI.getInstance().getDataService(mIdentity, mDataSource).getMessageService().deleteMessage(deleteList, null, new DataCallback<Map<MsgCode, Boolean>>() {
                            @Override
                            public void onComplete() {
                                MessageLog.e(TAG, "Delete message success!");
                            }

                            @Override
                            public void onError(String code, String info, Object o) {
                                MessageLog.e(TAG, "Delete message failed! code:" + code + ", errorMsg:" + info);
                            }

                            @Override
                            public void onData(Map<MsgCode, Boolean> o) {

                            }
                        });

                        // Multi-choice mode is left right after the request is issued, without
                        // waiting for the delete callback.
                        mComponent.observeComponentById("DefaultMessageFlowComponent")
                                .ofType(MessageFlowContract.IMessageFlow.class)
                                .subscribe(new Consumer<MessageFlowContract.IMessageFlow>() {
                                    @Override
                                    public void accept(MessageFlowContract.IMessageFlow messageFlow) throws Exception {
                                        messageFlow.enterMultiChoiceMode(false);
                                    }
                                });
                    }
                }).build();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * Packs all selected messages into one custom message whose JSON has customType 40001 and a
     * "data" field. That field holds the item array serialized as a string, not a nested array.
     * The result is a one-element list.
     */
    private ArrayList<Message> createForwardMessage(@NonNull List<MessageVO> list) {
        ArrayList<Message> messages = new ArrayList<>();
        Message forwardMessage = new Message();
        JSONObject object = new JSONObject();
        object.put("customType", 40001);
        JSONArray array = new JSONArray();
        List<Message> originList = new ArrayList<>();
        String ccode = null;
        String title = null;
        // ccode and title are overwritten on each pass, so both end up taken from the last message
        // in the list.
        for (MessageVO vo : list) {
            Message message = (Message) vo.originMessage;
            originList.add(message);
            ccode = message.getConversationCode();
            title = ValueUtil.getString(message.getViewMap(), "myDisplayName");

        }

        // Each item keeps the sender and receiver target ids under two keys each, plus the
        // original message id and type, so the receiving side can render it.
        for (Message message : originList) {
            JSONObject itemObject = new JSONObject();
            itemObject.put("from", message.getSender().getTargetId());
            itemObject.put("senderId", message.getSender().getTargetId());
            // msgtime is whole seconds and msgTimeMills keeps milliseconds. For example, a send
            // time of 12345 ms gives 12 and 12345.
            itemObject.put("msgtime", message.getSendTime() / 1000L);
            itemObject.put("msgTimeMills", message.getSendTime());
            // msgid is a fresh UUID on each call, so forwarding the same message twice gives
            // different msgid values while messageId stays the same.
            itemObject.put("msgid", WXUtil.getUUID());
            itemObject.put("messageId", message.getCode().getMessageId());
            itemObject.put("subType", message.getMsgType());
            itemObject.put("to", message.getReceiver().getTargetId());
            itemObject.put("receiverId", message.getReceiver().getTargetId());
            itemObject.put("displayName", ValueUtil.getString(message.getViewMap(), "displayName"));
            // Type-specific fields are added per body. Any other type gets only the common fields,
            // since the default case adds nothing.
            switch (message.getMsgType()) {
                case 101: {
                    TextMsgBody textBody = new TextMsgBody(message.getOriginalData());
                    itemObject.put("content", textBody.getText());
                    break;
                }
                case 102: {
                    NewImageMsgBody imageMsgBody = new NewImageMsgBody(message.getOriginalData(), message.getLocalExt());
                    itemObject.put("url", imageMsgBody.getUrl());
                    itemObject.put("content", imageMsgBody.getUrl());
                    itemObject.put("height", imageMsgBody.getHeight());
                    itemObject.put("width", imageMsgBody.getWidth());
                    break;
                }
                case 103: {
                    NewImageExMsgBody imageMsgBody = new NewImageExMsgBody(message.getOriginalData(), message.getLocalExt());
                    itemObject.put("url", imageMsgBody.getUrl());
                    itemObject.put("content", imageMsgBody.getUrl());
                    itemObject.put("height", imageMsgBody.getHeight());
                    itemObject.put("width", imageMsgBody.getWidth());
                    break;
                }
                case 116:
                    NewGeoMsgBody nerGeoMessage = new NewGeoMsgBody(message.getOriginalData(), message.getLocalExt());
                    // Location content is one comma-joined string in the order longitude,
                    // latitude, name.
                    itemObject.put("content", nerGeoMessage.getLongitude() + "," + nerGeoMessage.getLatitude() + "," + nerGeoMessage.getLocationName());
                    break;
                case 105: {
                    NewVideoMsgBody videoBody = new NewVideoMsgBody(message.getOriginalData(), message.getLocalExt());
                    // Remote video and cover URLs are preferred, and the local path is used when
                    // the URL is empty.
                    itemObject.put("url", !TextUtils.isEmpty(videoBody.getUrl())?videoBody.getUrl():videoBody.getLocalVideoPath());
                    itemObject.put("content", !TextUtils.isEmpty(videoBody.getUrl())?videoBody.getUrl():videoBody.getLocalVideoPath());
                    itemObject.put("height", videoBody.getHeight());
                    itemObject.put("width", videoBody.getWidth());
                    itemObject.put("duration", videoBody.getDuration());
                    itemObject.put("videoId", videoBody.getVideoId());
                    itemObject.put("pic", !TextUtils.isEmpty(videoBody.getPic())?videoBody.getPic():videoBody.getLocalPicPath());

                    break;
                }
                default:
                    break;


            }
            array.add(itemObject);


        }

        // serializing the array separately means consumers must parse "data" as a second JSON
        // document.
        object.put("data", array.toJSONString());
        String customStr = object.toJSONString();
        // The title joins the conversation name with the last message's "myDisplayName". The
        // second argument is the fallback summary text for clients that cannot render this custom
        // type.
        CustomMsgParam param = new CustomMsgParam(String.format("%1$s和%2$s的聊天记录", mConversation.getConversationContent().getConversationName(), title), "对方向你转发了消息，需要使用新版本显示", customStr, null, null);
        SendMessageModel customMessage = SendMessageBuilder.createCustomMessage(param, ccode);
        // Only body, type, ext, local ext, conversation code and summary are copied onto the new
        // Message. Fields such as sender and code are left at their defaults.
        forwardMessage.setOriginalData(customMessage.getOriginalData());
        forwardMessage.setMsgType(customMessage.getMsgType());
        forwardMessage.setExt(customMessage.getExt());
        forwardMessage.setLocalExt(customMessage.getLocalExt());
        forwardMessage.setConversationCode(ccode);
        forwardMessage.setSummary(param.getSummary());
        messages.add(forwardMessage);
        return messages;
    }


    /**
     * Returns the constant NAME as this feature's identity.
     */
    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
