/*
 * Uploads a local file for a chat message and reports progress, the final URL or an error code
 * through the caller's FileUpdateListener. uploadFile picks a route from the upload type, a
 * per-conversation MediaSwitch check and config flags: combined video-plus-cover uploads go
 * through DataService or MediaExportContainer, images may go through MediaExportContainer, and
 * other files go through the com.uploader client or FileUploadBusiness. Unsupported image formats
 * are first converted to a temporary jpg, which is deleted after a successful upload on the last
 * two routes. Video routes end in convertId2Url, which waits a configurable delay and then queries
 * a playable URL for the uploaded video id. A tracing span started at the top of uploadFile is
 * shared with the callbacks and completed or failed by them.
 */
package com.taobao.message.launcher.provider;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.MimeTypeMap;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.config.OrangeConfigCacheUtil;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.provider.FileSyncProvider;
import com.taobao.message.kit.provider.IToastProvider;
import com.taobao.message.kit.provider.listener.FileDownloadListener;
import com.taobao.message.kit.provider.listener.FileUpdateListener;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.FileUtil;
import com.taobao.message.kit.util.ImageUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.feature.MediaExportContainer;
import com.taobao.message.launcher.feature.MediaSwitch;
import com.taobao.message.launcher.upload.FileUploadBusiness;
import com.taobao.message.launcher.upload.taopai.MtopTaobaoCloudvideoVideoQueryRequest;
import com.taobao.message.launcher.upload.taopai.MtopTaobaoCloudvideoVideoQueryResponse;
import com.taobao.message.launcher.upload.taopai.MtopTaobaoCloudvideoVideoQueryResponseData;
import com.taobao.message.launcher.upload.taopai.Resources;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.taobao.message.diagnose.ErrorInfo2;
import com.taobao.taobao.message.track.SpanTracer;
import com.taobao.taobao.message.trace.TraceConfig;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.share.ShareInfo;
import com.taobao.taopai2.export.ITpMediaExportListener;
import com.uploader.a.d;
import com.uploader.a.f;
import com.uploader.a.i;
import com.uploader.a.k;
import com.uploader.a.l;
import com.uploader.a.n;
import com.uploader.a.p;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.upload.FileUploadBaseListener;

/**
 * Holds no instance state: each upload is decided per call from its arguments and config lookups,
 * and results come back only through the listener passed in.
 */
public class TaoFileSyncProvider implements FileSyncProvider {
    private static final String TAG = "TaoFileSyncProvider";
    /**
     * Default upload code, used for image, expression and other file types unless a rule in
     * uploadFile replaces it.
     */
    public static final String UPLOAD_CODE_MEDIA = "amp";
    //测试图片空间
    public static final String UPLOAD_CODE_IM_DEBUG_OSS = "amp-img";
    //图片空间
    public static final String UPLOAD_CODE_IM_OSS = "amp-img-oss";
    /**
     * Upload code for expressions, chosen only when the business config "expOssToggleOn" is
     * exactly "1".
     */
    private static final String UPLOAD_CODE_EXPRESSION_OSS = "amplong";
    /**
     * These three codes are passed unchanged to submitVideo, addVideoTask and addImageTask; the
     * uploadCode chosen in uploadFile is not used on those routes.
     */
    private static final String bizCode = "msg_video";
    private static final String imageBizCode = "amp";
    private static final String videoBizType = "msg_video";
    /**
     * Config key whose value must be exactly "true" (also the default) to use the com.uploader
     * client instead of FileUploadBusiness.
     */
    private static final String USE_UPLOAD_ARUP = "use_upload_arup";
    /**
     * Error codes passed to FileUpdateListener.onError; network loss uses the literal "100"
     * instead.
     */
    public static final String ERR_NO_LOCAL_PIC = "-101";
    public static final String ERR_THROW_THROWABLE = "-102";
    public static final String ERR_PIC_FORMAT_ERROR = "-103";
    public static final String ERR_UNKNOWN = "-104";
    /**
     * When this business config is "1", the allowed-image-type check and jpg conversion are
     * skipped.
     */
    private static final String KEY_DEGRADE_IMAGE_FORMAT_CHECK ="degrade_image_format_check";
    /**
     * Config key for the delay in milliseconds that convertId2Url waits before querying the video
     * URL.
     */
    private static final String KEY_MTOP_DELAY_TIME = "queryVideoDelayTime";
    @Override
    public void downloadFile(String uri, String name, FileDownloadListener listener, Map<String, Object> extData) {

    }

    /**
     * Steps run in a fixed order: network check, reading the message, choosing the upload code,
     * empty-path check, then branching on type. data must not be null because it is read without a
     * check, while listener may be null and every callback checks it. Every early exit reports
     * through the listener and returns without any upload; most outcomes arrive later on a
     * callback.
     */
    @Override
    public void uploadFile(final FileUploadType type, final String localPath, final FileUpdateListener listener,
                           final Map<String, Object> data, final String identifier) {
        // The span context is captured by the export and query callbacks, which mark it complete
        // or failed when the upload ends.
        final Map<String, Object> mpmCtx = SpanTracer.startSpan(null, "uploadFile",
                TraceConfig.create().setTypeOnly("DP2"));
        mpmCtx.put("mpm_trace_subtype", SpanTracer.describeUploadType(type));
        // Network is checked before anything else, so with no network even an empty localPath
        // reports "100".
        if (!NetworkUtil.isNetworkAvailable(Env.getApplication().getApplicationContext())) {
            if (null != listener) {
                listener.onError("100", "network is not available");
            }
            return;
        }
        String conversationId = null;
        Map<String, Object> localExt = null;
        // Only a Message under "message" supplies localExt and conversationId; otherwise both stay
        // null and the MediaSwitch checks below receive null.
        Object message = data.get("message");
        if (message instanceof Message) {
            Message msg = (Message)message;
            localExt = msg.getLocalExt();
            conversationId = msg.getConversationCode();
        }
        // Example: VIDEO gives "amp-img-oss"; EXPRESSION with expOssToggleOn "1" gives "amplong";
        // IMAGE, or EXPRESSION with the toggle at "0", keeps "amp".
        String uploadCode = UPLOAD_CODE_MEDIA;
        if (FileUploadType.UPLOAD_TYPE_VIDEO == type) {
            uploadCode = UPLOAD_CODE_IM_OSS;
        } else if (FileUploadType.UPLOAD_TYPE_EXPRESSION == type && TextUtils.equals("1",
            ConfigCenterManager.getBusinessConfig("expOssToggleOn", "0"))) {
            uploadCode = UPLOAD_CODE_EXPRESSION_OSS;
        }
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "begin uploadFile(" + localPath + "," + uploadCode);
        }
        if (TextUtils.isEmpty(localPath)) {
            if (null != listener) {
                listener.onError(ERR_NO_LOCAL_PIC, "localPic is null");
            }
            return;
        }


        // Combined uploads need a String cover path under "localPic"; anything else ends with
        // ERR_NO_LOCAL_PIC before any file is touched.
        if (FileUploadType.UPLOAD_TYPE_IMAGE_AND_VIDEO == type) {
            if (!(data.get("localPic") instanceof String)) {
                if (null != listener) {
                    listener.onError(ERR_NO_LOCAL_PIC, "localPic is null");
                }
                return;
            }
            if(!MediaSwitch.useTaoPaiMedia(conversationId)){
                // The file checks and the submit run inside a Runnable given to UIHandler.post, so
                // uploadFile returns first and even the "not exist" errors are reported later.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        DataService dataService = new DataService();
                        String videoPath = localPath;
                        String picPath = (String)data.get("localPic");

                        File file = new File(localPath);
                        // Both files must exist and be non-empty; the video is checked first, so
                        // when both are missing the error text is "video not exist".
                        if (file.exists() && file.length() > 0) {
                            file = new File(picPath);
                            if (file.exists() && file.length() > 0) {
                                //上传视频
                                dataService.submitVideo("no title",
                                        videoPath, picPath, videoBizType, imageBizCode, bizCode, new Observer<Integer>() {
                                            @Override
                                            public void onSubscribe(Disposable d) {

                                            }
                                            @Override
                                            public void onNext(Integer integer) {
                                                // A null progress value is dropped rather than
                                                // forwarded.
                                                if (null != listener && integer != null) {
                                                    int uploadProgress = (int) (integer);
                                                    listener.onProgress(uploadProgress);
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                MessageLog.e(TAG, "update failure", e);
                                                if (null != listener) {
                                                    listener.onError(ERR_THROW_THROWABLE, e.getMessage());
                                                }

                                            }

                                            @Override
                                            public void onComplete() {

                                            }
                                        },  null, null).subscribe(new BiConsumer<ShareInfo, Throwable>() {
                                    @Override
                                    public void accept(ShareInfo unifiedPublishResult, Throwable throwable) {
                                        convertId2Url(identifier, unifiedPublishResult, throwable, listener, null, mpmCtx);
                                    }
                                });
                            } else {
                                if (null != listener) {
                                    listener.onError(ERR_NO_LOCAL_PIC, "image not exist");
                                }
                            }
                        } else {
                            if (null != listener) {
                                listener.onError(ERR_NO_LOCAL_PIC, "video not exist");
                            }
                        }
                    }
                };
                UIHandler.post(runnable);
            } else {
                final Map<String, Object> finalLocalExt = localExt;
                // localExt is handed to the export task as well, and the cover path is read from
                // data again without a further type check.
                MediaExportContainer.getInstance().obtain().addVideoTask(Env.getApplication(), false, "no title",
                        (String) data.get("localPic"), localPath, 83886080, imageBizCode, bizCode, videoBizType, localExt,
                    new ITpMediaExportListener() {
                        @Override
                        public void onExportProgress(String taskId, int progress) {
                            if (listener != null) {
                                listener.onProgress(progress);
                            }
                        }

                        @Override
                        public void onExportSucceed(String taskId, com.uploader.a.e uploadResult, ShareInfo unifiedPublishResult) {
                            // The span is completed here, before the video URL is queried, so a
                            // later failure in convertId2Url is not recorded on it.
                            SpanTracer.onComplete(mpmCtx, 1);
                            if (listener != null) {
                                // The task id is passed as localVideoPath; convertId2Url takes the
                                // path it returns from the ShareInfo instead.
                                convertId2Url(identifier, unifiedPublishResult, null, listener, taskId,
                                        mpmCtx);
                            }
                        }

                        @Override
                        public void onExportFail(String taskId, int type, String errorMsg, String errorDetailMsg) {
                            // Failure reports the short message as a toast and returns the task id
                            // plus the detail, joined by ";", as the error text.
                            MessageLog.e(TAG, "update failure", taskId);
                            if (listener != null) {
                                IToastProvider toastProvider = ConfigManager.getInstance().getToastProvider();
                                if (toastProvider != null) {
                                    toastProvider.toastError(errorMsg);
                                }
                                listener.onError(ERR_THROW_THROWABLE, taskId+";"+errorDetailMsg);
                            }
                            // The same error is recorded on the span and on the message's
                            // localExt; the error code is the task id parsed as an int, so a task
                            // id such as "abc" gives 0.
                            SpanTracer.onError(mpmCtx, new ErrorInfo2.Builder(SpanTracer.getBizScene(finalLocalExt), "media")
                                    .withErrorCode(ValueUtil.toInt(taskId, 0)).withBizType(errorDetailMsg).build());
                            SpanTracer.onError(finalLocalExt, new ErrorInfo2.Builder(SpanTracer.getBizScene(finalLocalExt), "media")
                                    .withErrorCode(ValueUtil.toInt(taskId, 0)).withBizType(errorDetailMsg).build());
                        }

                        @Override
                        public void onExportCancel(String taskId) {

                        }
                    });
            }
        } else {
            // Only IMAGE and EXPRESSION count as images; VIDEO and any other type skip the format
            // check and take their type from the path's extension.
            boolean isImageFlag = FileUploadType.UPLOAD_TYPE_IMAGE.equals(type) ||
                    FileUploadType.UPLOAD_TYPE_EXPRESSION.equals(type);
            String imageType;
            String newLocalPath = localPath;
            // A one-element array lets the upload callbacks read the flag; it becomes 1 only after
            // a successful jpg conversion, marking newLocalPath as a temporary copy to delete.
            final int[] isSaved = new int[1];
            if(isImageFlag){
                imageType = FileUtil.getImageType(localPath);
            } else {
                imageType = MimeTypeMap.getFileExtensionFromUrl(localPath);
            }

            // The check runs only for images and only while the degrade flag is not "1". The
            // allowed list comes from cached config, with a default that allows jpg, gif, png,
            // bmp, apng and jpeg.
            if(!"1".equals(ConfigCenterManager.getBusinessConfig(KEY_DEGRADE_IMAGE_FORMAT_CHECK, "0")) && isImageFlag){
                JSONObject jsonObject = OrangeConfigCacheUtil.getCachedJSONConfig("ALLOW_IMAGE_TYPE",
                        "{\"jpg\":1,\"gif\":1,\"png\":1,\"bmp\":1,\"apng\":1,\"jpeg\":1}");
                // A type passes if the list has an integer under "all" or under its own key.
                // Example: "webp" with the default list matches neither, so the file is converted;
                // "png" passes unchanged.
                if (null == jsonObject.getInteger("all") && null == jsonObject.getInteger(imageType)) {
                    MessageLog.e(TAG, imageType + " is not supported for image space");
                    // After a successful conversion the upload uses the new jpg path and reports
                    // "jpg" as its type; if conversion fails the upload stops with
                    // ERR_PIC_FORMAT_ERROR.
                    newLocalPath = ImageUtil.ofConvertJpgPath(localPath);
                    if(ImageUtil.convertToJpg(localPath, newLocalPath, false)){
                        MessageLog.e(TAG,imageType + " converted to jpg success !!!");
                        isSaved[0] = 1;
                        imageType = "jpg";
                    } else {
                        MessageLog.e(TAG,imageType + " converted to jpg fail !!");
                        if (null != listener) {
                            listener.onError(ERR_PIC_FORMAT_ERROR, "not supported image format");
                        }
                        return;
                    }
                }
            }
            // The existence check applies to newLocalPath, which is the converted copy when
            // conversion happened.
            final File file = new File(newLocalPath);
            if (!file.exists() || file.length() <= 0) {
                if (null != listener) {
                    listener.onError(ERR_NO_LOCAL_PIC, "localfile  not exist");
                }
                return;
            }

            // Only IMAGE uses the export container; EXPRESSION and other types fall through to the
            // uploader branch even when the switch is on.
            if(MediaSwitch.useTaoPaiMedia(conversationId) && FileUploadType.UPLOAD_TYPE_IMAGE.equals(type)){
                final Map<String, Object> finalLocalExt1 = localExt;
                MediaExportContainer.getInstance().obtain().addImageTask(Env.getApplication(),
                        ValueUtil.getBoolean(data,"isOriginal",false), newLocalPath, 83886080, imageBizCode,
                            new ITpMediaExportListener() {
                        @Override
                        public void onExportProgress(String taskId, int progress) {
                            if (listener != null) {
                                listener.onProgress(progress);
                            }
                        }

                        @Override
                        public void onExportSucceed(String taskId, com.uploader.a.e pkg, ShareInfo shareInfo) {
                            if (listener != null) {
                                // The URL is read from the header map under "x-arup-file-url"; an
                                // empty map ends with ERR_THROW_THROWABLE instead of a null URL.
                                Map<String, String> headers = pkg.c();
                                if (!CollectionUtil.isEmpty(headers)) {
                                    listener.onFinish(headers.get("x-arup-file-url"), null);
                                } else {
                                    listener.onError(ERR_THROW_THROWABLE, "lack of x-arup-file-url");
                                }
                            }
                            SpanTracer.onComplete(mpmCtx);
                        }

                        @Override
                        public void onExportFail(String taskId, int type, String errorMsg, String errorDetailMsg) {
                            MessageLog.e(TAG, "update failure", taskId);
                            if (listener != null) {
                                IToastProvider toastProvider = ConfigManager.getInstance().getToastProvider();
                                if (toastProvider != null) {
                                    toastProvider.toastError(errorMsg);
                                }
                                listener.onError(ERR_THROW_THROWABLE, taskId + ";" + errorDetailMsg);
                            }

                            SpanTracer.onError(mpmCtx, new ErrorInfo2.Builder(SpanTracer.getBizScene(finalLocalExt1), "media")
                                    .withErrorCode(ValueUtil.toInt(taskId, 0)).withBizType(errorDetailMsg).build());
                            SpanTracer.onError(finalLocalExt1, new ErrorInfo2.Builder(SpanTracer.getBizScene(finalLocalExt1), "media")
                                    .withErrorCode(ValueUtil.toInt(taskId, 0)).withBizType(errorDetailMsg).build());
                        }

                        @Override
                        public void onExportCancel(String taskId) {

                        }
                    });
            } else {
                // Any value other than exactly "true", for example "false" or "TRUE", selects
                // FileUploadBusiness in the else branch.
                String USE_UPLOAD_ARUP_KEY = ConfigManager.getInstance().getConfigCenter().
                        getBusinessConfig(USE_UPLOAD_ARUP, "true");
                if ("true".equals(USE_UPLOAD_ARUP_KEY)) {
                    p.a(Env.getApplication());
                    final i uploader = n.a();
                    if(!uploader.a()){
                        final f uploadConfig = p.a(0);
                        if(uploadConfig != null) {
                            uploader.a(Env.getApplication(), uploadConfig);
                        }
                    }
                    // uploadCode and imageType are reassigned above, so they cannot be captured by
                    // the anonymous classes; these final copies are captured instead.
                    final String finalUploadCode = uploadCode;
                    final String finalImageType = imageType;
                    uploader.a(new k() {
                        @NonNull
                        @Override
                        public String getBizType() {
                            return finalUploadCode;
                        }

                        @NonNull
                        @Override
                        public String getFilePath() {
                            // The path comes from the File checked above, so a converted jpg is
                            // uploaded in place of the original.
                            return file.getAbsolutePath();
                        }

                        @NonNull
                        @Override
                        public String getFileType() {
                            return finalImageType;
                        }

                        @Nullable
                        @Override
                        public Map<String, String> getMetaInfo() {
                            // A new empty map is returned on every call, so no meta info is sent
                            // with the upload.
                            return new HashMap<>();
                        }
                    }, new d() {
                        @Override
                        public void onStart(k task) {
                        }

                        @Override
                        public void onProgress(k task, int progress) {
                            if (listener != null) {
                                listener.onProgress(progress);
                            }
                        }

                        @Override
                        public void onPause(k task) {
                        }

                        @Override
                        public void onSuccess(k task, com.uploader.a.e result) {
                            // The file is deleted only when it is the jpg copy made by the
                            // conversion; the caller's original file is never deleted here.
                            if(isSaved[0] == 1 && file != null && file.exists()) {
                                file.delete();
                            }
                            if (MessageLog.isDebug()) {
                                MessageLog.d(TAG, "uploadFile.onFinish(" + result.c() + ")");
                            }
                            if (listener != null) {
                                JSONObject obj = new JSONObject();
                                // The result map is copied into a JSONObject and the URL read from
                                // "x-arup-file-url"; if that key is missing, onFinish receives a
                                // null URL.
                                obj.putAll(result.c());
                                String filePath = obj.getString("x-arup-file-url");
                                listener.onFinish(filePath, null);

                            }
                        }

                        @Override
                        public void onFailure(k task, l error) {
                            if (listener != null) {
                                if(error != null) {
                                    MessageLog.e(TAG, "uploadFile.onError(" + error.a + "," + error.c + ")");
                                    // With an error object, its a field becomes the code and b and
                                    // c are joined by "|" as the message; without one the code is
                                    // ERR_UNKNOWN with "unknown".
                                    listener.onError(error.a, error.b + "|" + error.c);
                                } else {
                                    listener.onError(ERR_UNKNOWN, "unknown");
                                }
                            }
                        }

                        @Override
                        public void onCancel(k task) {
                            if (listener != null) {
                                MessageLog.e(TAG, "uploadFile.onCancel");
                                // A cancelled upload is reported as an error with ERR_UNKNOWN and
                                // the text "cancel", so callers see no separate cancel path.
                                listener.onError(ERR_UNKNOWN, "cancel");
                            }
                        }

                        @Override
                        public void onResume(k task) {
                        }

                        @Override
                        public void onWait(k task) {
                        }
                    }, null);
                } else {
                    // Upload code and path are the same as on the uploader route, including the
                    // converted jpg path.
                    new FileUploadBusiness().uploadFile(uploadCode, newLocalPath, new FileUploadBaseListener() {
                        @Override
                        public void onFinish(mtopsdk.mtop.upload.domain.b_2 uploadParam, String fileUrl) {
                            // The temporary jpg is found again through the path in uploadParam.a
                            // and deleted only when the conversion flag is set and that path is
                            // not empty.
                            if(isSaved[0] == 1&& !TextUtils.isEmpty(uploadParam.a)){
                                File file = new File(uploadParam.a);
                                if(file.exists()){
                                    file.delete();
                                }
                            }
                            if (MessageLog.isDebug()) {
                                MessageLog.d(TAG, "uploadFile.onFinish(" + uploadParam + "," + fileUrl + ")");
                            }
                            if (null != listener) {
                                listener.onFinish(fileUrl, null);
                            }
                        }

                        @Override
                        public void onFinish(String fileUrl) {
                            if (MessageLog.isDebug()) {
                                MessageLog.d(TAG, "uploadFile.onFinish(" + fileUrl + ")");
                            }
                        }

                        @Override
                        public void onError(String errCode, String errMsg, String errDesc) {
                            MessageLog.e(TAG, "uploadFile.onError(" + errCode + "," + errMsg + "," + errDesc + ")");
                            if (null != listener) {
                                // The listener gets errMsg as its code and errDesc as its message;
                                // errCode is logged but not forwarded.
                                listener.onError(errMsg, errDesc);
                            }
                        }

                        @Override
                        public void onError(String errCode, String errMsg) {
                            MessageLog.e(TAG, "uploadFile.onError(" + errCode + "," + errMsg + ")");
                        }

                        @Override
                        public void onProgress(int progress) {
                            if (null != listener) {
                                listener.onProgress(progress);
                            }
                        }

                        @Override
                        public void onStart() {

                        }
                    });
                }
            }
        }
    }

    /**
     * Turns a finished video upload into a playable URL. A throwable or a null ShareInfo ends with
     * ERR_THROW_THROWABLE; otherwise, after a configured delay, it queries the video by the id in
     * snapshotUrl for the account of identifier. On success the listener gets the first resource's
     * video URL plus the video id, cover and, when present, the local path.
     */
    final void convertId2Url(final String identifier, final ShareInfo unifiedPublishResult, final Throwable throwable,
                             final FileUpdateListener listener, String localVideoPath, final Map<String, Object> mpmCtx) {
        if (throwable != null) {
            final String errorMessage = throwable.getMessage();
            MessageLog.e(TAG, "update failure", throwable);
            if (null != listener) {
                listener.onError(ERR_THROW_THROWABLE, errorMessage);
            }
        }else {
            if (unifiedPublishResult == null) {
                if (null != listener) {
                    listener.onError(ERR_THROW_THROWABLE, "unifiedPublishResult is null");
                }
                return;
            }
            MessageLog.e(TAG, "video upload result: "+unifiedPublishResult.snapshotUrl);
            // Example: config "1200" gives a 1200 ms delay; a value with a sign or dot, such as
            // "-5" or "1.5", fails isDigitsOnly and leaves 500.
            String queryDelayString = ConfigManager.getInstance().getConfigCenter().getBusinessConfig(KEY_MTOP_DELAY_TIME,
                    "500");
            long queryDelay = 500;
            if (android.text.TextUtils.isDigitsOnly(queryDelayString)) {
                queryDelay = Long.parseLong(queryDelayString);
            }
            UIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MtopTaobaoCloudvideoVideoQueryRequest request = new MtopTaobaoCloudvideoVideoQueryRequest();
                    request.setVideoId(unifiedPublishResult.snapshotUrl);
                    request.setPlayScenes("message");
                    request.setFrom("msg_video");
                    // The query runs under the user id of the account found for identifier, with
                    // play scene "message" and source "msg_video".
                    CMRemoteBusiness.build(request, Long.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId()))
                            .registerListener(new IRemoteBaseListener() {
                                @Override
                                public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo mtopBaseOutDo, Object tag) {
                                    if (mtopBaseOutDo != null && mtopBaseOutDo instanceof MtopTaobaoCloudvideoVideoQueryResponse) {
                                        MtopTaobaoCloudvideoVideoQueryResponseData mtopData = ((MtopTaobaoCloudvideoVideoQueryResponse) mtopBaseOutDo).getData();
                                        // Only the first resource is used; a missing data object,
                                        // an empty resource list or an empty video URL falls
                                        // through to the error below.
                                        if (mtopData != null && mtopData.getResources() != null && mtopData.getResources().size() > 0) {
                                            Resources resources = mtopData.getResources().get(0);
                                            if (resources != null && !TextUtils.isEmpty(resources.getVideo_url())) {
                                                String url = resources.getVideo_url();
                                                if (listener != null) {
                                                    // "videoId" holds the snapshotUrl value used as the
                                                    // query id and "pic" holds the title field; "path"
                                                    // is added only when localVideoPath is non-empty.
                                                    Map<String, Object> mediaData = new HashMap<>();
                                                    mediaData.put("videoId", unifiedPublishResult.snapshotUrl);
                                                    mediaData.put("pic", unifiedPublishResult.title);
                                                    if (!TextUtils.isEmpty(unifiedPublishResult.localVideoPath)){
                                                        mediaData.put("path", unifiedPublishResult.localVideoPath);
                                                    }
                                                    listener.onFinish(url, mediaData);
                                                    return;
                                                }
                                            }
                                        }

                                    }
                                    // The error text is the response's message when a response
                                    // exists, else "response error"; the span is then completed,
                                    // which the successful return above skips.
                                    if (listener != null) {
                                        listener.onError(ERR_UNKNOWN, mtopResponse != null ? mtopResponse.getRetMsg() : "response error");
                                    }
                                        SpanTracer.onComplete(mpmCtx);
                                }

                                @Override
                                public void onError(int i, MtopResponse mtopResponse, Object o) {
                                    // Business and system errors are reported only when a response
                                    // object exists, with the numeric code turned into a string,
                                    // such as 3 becoming "3".
                                    if (listener != null && mtopResponse != null) {
                                        listener.onError("" + i, mtopResponse.getRetMsg());
                                    }
                                }

                                @Override
                                public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                                    if (listener != null && mtopResponse != null) {
                                        listener.onError("" + i, mtopResponse.getRetMsg());
                                    }
                                }
                            }).startRequest(MtopTaobaoCloudvideoVideoQueryResponse.class);

                                }
            }, queryDelay);
        }
    }
}
