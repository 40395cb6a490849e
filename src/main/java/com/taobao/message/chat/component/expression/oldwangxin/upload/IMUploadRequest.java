/*
 * Builds a chunked upload request for one local file, sent through the upload service with usage
 * faceroaming, and turns the server's JSON reply into a MessageItem for the caller's IWxCallback.
 * The constructor describes the file as a single-chat image MessageItem and then derives the
 * upload parameters and the callback from that item, so the item must exist first. UploadCallback
 * receives the network results and progress and reports success, errors and percentages back to
 * the caller. getFileKey identifies the file by upload URL, MD5, business type and user id, and
 * caches the key on the request.
 */
package com.taobao.message.chat.component.expression.oldwangxin.upload;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.anynetwork.ANResponse;
import com.alibaba.anynetwork.callback.IANAsyncCallback;
import com.alibaba.anynetwork.callback.IANAsyncProgressCallback;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sharkupload.core.UploadRequest;
import com.alibaba.sharkupload.core.exception.UploadException;
import com.alibaba.sharkupload.core.history.bean.FileKey;
import com.alibaba.sharkupload.core.util.MD5;
import com.taobao.message.chat.component.expression.oldwangxin.upload.upload.FileUploadPointer;
import com.taobao.message.datasdk.ext.wx.args.ArgCreator;
import com.taobao.message.datasdk.ext.wx.args.ChunkUploadArgFactory;
import com.taobao.message.datasdk.ext.wx.constant.WxEnum;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.model.MessageItem;
import com.taobao.message.datasdk.ext.wx.model.base.IAudioMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IImageMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IMsg;
import com.taobao.message.datasdk.ext.wx.utils.Base64Util;
import com.taobao.message.datasdk.ext.wx.utils.BizUrl;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.utils.OriginalImageRelatedProtocolProcesser;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class IMUploadRequest extends UploadRequest {
    public static final String TAG = "cbq@emotion";
    public static String degreeUploadUrl = "";
    private IMsg msg;
    private boolean isMutilChatting;
    private String userId;
    private String uid;
    private long tid;

    /**
     * Sets subtype 1 and marks the message as single chat; the params and the callback built below
     * both read this item and flag, which is why they come last.
     */
    public IMUploadRequest(String userId, String filePath, int fileSize, int width, int height, String mineType, IWxCallback callback) {
        MessageItem item = new MessageItem();
        item.setContent(filePath);
        item.setPreviewUrl(filePath);
        item.setSubType(1);
        // The current time in milliseconds serves as the message id.
        item.setMsgId(System.currentTimeMillis());
        item.setFileSize(fileSize);
        item.setHeight(height);
        item.setWidth(width);
        item.setMimeType(mineType);
        item.setSendImageResolutionType(WxEnum.SendImageResolutionType.BIG_IMAGE);
        item.setShowType(WxEnum.MessageShowType.WITHOUT_BUBBLE);
        this.userId = userId;
        this.msg = item;
        this.isMutilChatting = false;
        this.setUploadServerUrl(BizUrl.chunkUploadUrl);
        this.setUploadExtra(this.userId);
        this.setFilePath(filePath);
        // userId is also passed as the conversation id, so both ids in the args come from the same
        // user.
        initSigleParams(userId);
        initCallback(callback);
        // Added after initSigleParams, which installs the params map this entry goes into.
        getUploadParams().put("usage", "faceroaming");
        //埋点记录发起上传
        FileUploadPointer.getInstance().pointUploadCount();
        // Service key "upload" matches the name under which IMUploaderService installs the
        // uploader.
        this.setServiceKey("upload");
        WxLog.d(TAG, "IMUploadRequest 单聊 filePath=" + filePath + ",msg=" + msg);
    }

    public IMsg getMsg() {
        return msg;
    }

    public long getTid() {
        return tid;
    }

    public String getUid() {
        return this.uid;
    }


    /**
     * Builds the uid, biztype WX_S and JSON args from the arg creator chosen by the message
     * subtype. For image or audio messages it also adds the mime type under "extends". It then
     * replaces the request's params with this map.
     */
    private void initSigleParams(String conversationId) {
        Map<String, String> params = new HashMap();
        this.uid = Base64Util.fetchEcodeLongUserId(this.userId);
        params.put("uid", this.uid);
        params.put("biztype", "WX_S");
        ArgCreator argCreator = ChunkUploadArgFactory.fetchArgCreator(this.msg.getSubType());
        JSONObject args = argCreator.createArgs(this.userId, Base64Util.fetchEcodeLongUserId(conversationId), this.msg, this.isMutilChatting);
        params.put("args", args.toString());

        if (this.msg instanceof IImageMsg) {
            IImageMsg iimgMsg = (IImageMsg) this.msg;
            params.put("extends", iimgMsg.getMimeType());
        } else if (this.msg instanceof IAudioMsg) {
            IAudioMsg iAudioMsg = (IAudioMsg) this.msg;
            params.put("extends", iAudioMsg.getMimeType());
        }

        if (this.msg instanceof IImageMsg) {
            // Image messages also pass the map through the original-image protocol helper before
            // it is installed.
            OriginalImageRelatedProtocolProcesser.uploadFileAddParamIfIsOriginalImage((IImageMsg) this.msg, params);
        }

        this.setUploadParams(params);
    }

    private void initCallback(IWxCallback messageCallback) {
        // One object serves as both the completion and the progress callback.
        UploadCallback uploadCallback = new UploadCallback(messageCallback, this.isMutilChatting, this.msg, this);
        this.setUploadCallback(uploadCallback);
        this.setUploadProgressCallback(uploadCallback);
    }

    /**
     * Returns the key cached under the property "filekey" if present. Otherwise the file must
     * exist, the upload URL must be non-empty and the MD5 must be computable, or UploadException
     * code 65441 is thrown.
     */
    public FileKey getFileKey() {
        FileKey fileKey = (FileKey) this.getProperty("filekey");
        if (fileKey == null) {
            File uploadFile = new File(this.getFilePath());
            String fileUploadUrl = this.getUploadServerUrl();
            if (uploadFile.exists() && !TextUtils.isEmpty(fileUploadUrl)) {
                String fileMD5 = MD5.fastMD5(uploadFile);
                if (TextUtils.isEmpty(fileMD5)) {
                    throw UploadException.generateAndHandleExceptionByCode(65441);
                } else {
                    // isMutilChatting is always false after the constructor, so the key's business
                    // type here is WX_S.
                    fileKey = new IMFileKey(fileUploadUrl, uploadFile.getAbsolutePath(), fileMD5, this.isMutilChatting ? "WX_M" : "WX_S", this.userId);
                    this.setFileKey((FileKey) fileKey);
                    return (FileKey) fileKey;
                }
            } else {
                throw UploadException.generateAndHandleExceptionByCode(65441);
            }
        } else {
            return (FileKey) fileKey;
        }
    }

    /**
     * Adapts network callbacks to the caller's IWxCallback; every failure path ends in the private
     * onError overload, which does nothing when no callback was given.
     */
    private static class UploadCallback implements IANAsyncCallback, IANAsyncProgressCallback {
        private IWxCallback mCallback;
        private boolean isMutilChatting;
        private IMsg msg;
        private IMUploadRequest uploadReuqest;

        public UploadCallback(IWxCallback callback, boolean isMutilChatting, IMsg msg, IMUploadRequest uploadReuqest) {
            this.mCallback = callback;
            this.isMutilChatting = isMutilChatting;
            this.msg = msg;
            this.uploadReuqest = uploadReuqest;
        }

        /**
         * A missing callback, response or body turns into error code 0; with no callback, the
         * error path reports nothing either.
         */
        public void onSuccess(final ANResponse response) {
            if (this.mCallback == null) {
                this.onError(0, "Callback is null");
            } else if (response == null) {
                this.onError(0, "Response is null");
            } else {
                String rspStr = response.getNetworkResponseStringBody();
                if (TextUtils.isEmpty(rspStr)) {
                    this.onError(0, "Response body is null");
                } else {
                    //埋点反馈上传结果
                    FileUploadPointer.getInstance().pointUploadSuccess();
                    JSONObject jsonObject;
                    try {
                        // A body that is not JSON is reported as error 0, after the success point
                        // above was already recorded.
                        jsonObject = JSON.parseObject(rspStr);
                        MessageItem uploadMsg = new MessageItem();
                        // Subtypes 1 and 4 get content and thumbnail, plus transfer fields in
                        // multi-chat; subtype 2 gets content only; any other subtype yields an
                        // empty MessageItem.
                        if (this.msg.getSubType() != 1 && this.msg.getSubType() != 4) {
                            if (this.msg.getSubType() == 2) {
                                uploadMsg.setContent(jsonObject.getString("content"));
                            }
                        } else {
                            uploadMsg.setContent(jsonObject.getString("content"));
                            uploadMsg.setPreviewUrl(jsonObject.getString("thumbnail"));
                            if (this.isMutilChatting) {
                                uploadMsg.setFtsip(jsonObject.getString("ftsip"));
                                uploadMsg.setFtsport(jsonObject.getIntValue("ftsport"));
                                uploadMsg.setSsession(jsonObject.getString("ssession"));
                                uploadMsg.setFileHash(jsonObject.getString("filehash"));
                                uploadMsg.setFileSize(jsonObject.getIntValue("filelen"));
                            }
                        }
                        this.mCallback.onSuccess(uploadMsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        this.onError(0, "Response body is not valid JSON");
                    }
                }
            }
        }

        /**
         * With network code 1003 and a non-empty body, the body is shown as a long toast posted to
         * the UI thread; for any non-null response, the code and body are then passed on as the
         * error.
         */
        public void onError(final ANResponse response) {
            if (this.mCallback == null) {
                return;
            }
            if (response == null) {
                this.onError(0, "Response is null");
            } else {
                if (response.getNetworkResponseCode() == 1003 && !TextUtils.isEmpty(response.getNetworkResponseStringBody())) {
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(Env.getApplication(), response.getNetworkResponseStringBody(), Toast.LENGTH_LONG).show();
                            } catch (Throwable e) {
                                MessageLog.e(TAG, e);
                            }
                        }
                    });
                }
                this.onError(response.getNetworkResponseCode(), response.getNetworkResponseStringBody());
            }

        }

        private void onError(int errorCode, String errorMsg) {
            if (this.mCallback == null) {
                return;
            }
            this.mCallback.onError(errorCode, errorMsg);
        }

        @Override
        public void onProgress(long uploadedBytes, long totalBytes) {
            if (this.mCallback == null) {
                return;
            }
            // Percent of bytes sent, e.g. 512 of 2048 gives 25; if totalBytes is 0, the float
            // division yields infinity or NaN, which the cast turns into Integer.MAX_VALUE or 0.
            int pro = (int) ((float) uploadedBytes * 100.0F / (float) totalBytes);
            this.mCallback.onProgress(pro);
        }

    }

    /**
     * Extends the parent file key with business type and user id, so the same file uploaded for
     * different users or business types is not equal.
     */
    public static final class IMFileKey extends FileKey {
        public String biztype = "WX_S";
        public String userId = "userid";

        public IMFileKey(String fileUploadUrl, String filePath, String fileMD5, String biztype, String userId) {
            super(fileUploadUrl, filePath, fileMD5);
            this.biztype = biztype;
            this.userId = userId;
        }

        /**
         * The hash is inherited unchanged, so biztype and userId only affect equals.
         */
        public int hashCode() {
            return super.hashCode();
        }

        public boolean equals(Object object) {
            boolean result = false;
            if (object == null) {
                return false;
            } else if (!(object instanceof IMFileKey)) {
                return false;
            } else if (this == object) {
                return true;
            } else {
                IMFileKey other = (IMFileKey) object;
                // Compares MD5, server URL, business type and user id but not the file path, so
                // the same content at another path counts as equal; the non-short-circuit &
                // evaluates all four, and OR with false leaves the result unchanged.
                return result | TextUtils.equals(this.fileMD5, other.fileMD5) & TextUtils.equals(this.serverUrl, other.serverUrl) & TextUtils.equals(this.biztype, other.biztype) & TextUtils.equals(this.userId, other.userId);
            }
        }
    }
}
