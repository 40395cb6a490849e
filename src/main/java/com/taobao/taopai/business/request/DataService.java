/*
 * Gathers the app's server calls behind one object. Most methods describe an MTOP call through
 * RequestBuilder, choosing API name, version, ecode, session and HTTP method, and map the typed
 * Response to the field callers want. Nothing is sent until the returned Single is subscribed.
 * Uploads go through upload, which wraps the uploader callback in a Single, and the composite
 * submitVideo chains a video upload and a cover upload into a publish call. A few methods run a
 * Business object against a listener the caller passes, and several fail at once with a network
 * error.
 */
package com.taobao.taopai.business.request;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.module.upload.UploadBizResult;
import com.taobao.taopai.business.module.upload.MediaUpload;
import com.taobao.taopai.business.module.upload.UploadTaskCallback;
import com.taobao.taopai.business.music2.request.like.MusicLikeBusiness;
import com.taobao.taopai.business.music2.request.like.MusicLikeModel;
import com.taobao.taopai.business.music2.request.like.MusicLikeParams;
import com.taobao.taopai.business.music2.request.like.MusicUnlikeBusiness;
import com.taobao.taopai.business.music2.request.list.MusicListLikeBusiness;
import com.taobao.taopai.business.music2.request.list.MusicListLikeModel;
import com.taobao.taopai.business.music2.request.list.MusicListLikeParams;
import com.taobao.taopai.business.music2.request.list.MusicListTagModel;
import com.taobao.taopai.business.music2.request.url.MusicUrlModel;
import com.taobao.taopai.business.music2.request.url.TPMusicUrlParams;
import com.taobao.taopai.business.request.areffects.ArContentModel;
import com.taobao.taopai.business.request.areffects.ArContentRequestParams;
import com.taobao.taopai.business.request.faceswap.AlgorithmInvocation;
import com.taobao.taopai.business.request.faceswap.AlgorithmRequest;
import com.taobao.taopai.business.request.faceswap.FaceSwapRequest;
import com.taobao.taopai.business.request.faceswap.RemotePath;
import com.taobao.taopai.business.request.material.data.MaterialDataRequestParam;
import com.taobao.taopai.business.request.material.data.MaterialDataResultModel;
import com.taobao.taopai.business.request.material.data.MaterialListResultModel;
import com.taobao.taopai.business.request.material.type.MaterialTypeRequestParams;
import com.taobao.taopai.business.request.material.type.MaterialTypeResultModel;
import com.taobao.taopai.business.request.param.MaterialListParam;
import com.taobao.taopai.business.request.paster.MaterialContent;
import com.taobao.taopai.business.request.paster.MaterialType;
import com.taobao.taopai.business.request.paster.PasterData;
import com.taobao.taopai.business.request.share.SubmitRelationshipParams;
import com.taobao.taopai.business.request.share.VideoRelationshipModel;
import com.taobao.taopai.business.request.share.VideoSaveResult;
import com.taobao.taopai.business.request.share.ShareRequestInfo;
import com.taobao.taopai.business.request.share.ShareModelInfo;
import com.taobao.taopai.business.request.share.ShareInfo;
import com.taobao.taopai.business.bean.share.TagResultModel;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.request.kfc.KfcModel;
import com.taobao.taopai.business.request.share.FetchTagsBusiness;
import com.taobao.taopai.business.request.tag.TagModel;
import com.taobao.taopai.business.request.recordtag.TagListModel;
import com.taobao.taopai.business.request.topic.TopicModel;
import com.taobao.taopai.business.request.tag.TagRecommendModel;
import com.taobao.taopai.business.request.share.FetchTagsRequestParams;
import com.taobao.taopai.business.request.weitao.WeitaoRemainBusiness;
import com.taobao.taopai.business.request.weitao.WeitaoRemainModel;
import com.taobao.taopai.business.request.weitao.WeitaoRemainParams;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.uploader.a.e;
import com.uploader.a.i;
import com.uploader.a.n;

import io.reactivex.functions.Function;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class DataService {
    /**
     * Set by setInstance and returned by newInstance; when it is null, each newInstance call
     * builds a fresh DataService.
     */
    private static DataService sInstance;

    public Single<MusicUrlModel> getMusicUrl(String musicId, int platform) {
        final TPMusicUrlParams param = new TPMusicUrlParams(musicId, platform);
        // No ecode or session flag is set here, so the MtopRequest keeps its own defaults. The
        // mapper emits response.data, and a null data fails the Single with a NullPointerException
        // from RxJava.
        return new RequestBuilder<>(param, MusicUrlResponse.class)
                .setTarget("mtop.alibaba.tspeditor.videomaterial.music.getByIdAndType", "1.0")
                .toSingle()
                .map(response -> response.data);
    }

    public Single<List<MaterialType>> getMaterialTypes(int page, String orderBy, Long projectId, int requireReal) {
        final MaterialTypeRequestParams param = new MaterialTypeRequestParams(orderBy, page, projectId, requireReal);
        // Ecode and session are both turned off, unlike the publish calls below. The Single emits
        // the model list inside data.
        return new RequestBuilder<>(param, MaterialTypeResponse.class)
                .setTarget("mtop.acp.taopai.material.category.list", "1.0")
                .withoutECode()
                .withoutSession()
                .toSingle()
                .map(response -> response.data.model);
    }

    /**
     * Filters materials by title, tag and project on the template list API. The overload below
     * pages by video and render ids on a different API and passes pageSize on to
     * PasterData.newInstance.
     */
    public Single<PasterData> getMaterialDatas(String title, int pageNo, int pageSize, int orderBy, Long tagId, Long projectId, int requireReal) {
        final MaterialDataRequestParam param = new MaterialDataRequestParam(orderBy, tagId, projectId, title, pageNo, pageSize, requireReal);
        return new RequestBuilder<>(param, MaterialDataResponse.class)
                .setTarget("mtop.acp.taopai.template.material.list", "1.0")
                .withoutECode()
                .withoutSession()
                .toSingle()
                .map(response -> PasterData.newInstance(response.data.model));
    }


    public Single<PasterData> getMaterialDatas(String videoId, String renderId, int pageNo, long tagId, int pageSize, long filter, int orderBy, int layoutMode) {
        final MaterialListParam param = new MaterialListParam(videoId, renderId, pageNo, tagId, pageSize, filter, orderBy, layoutMode);
        return new RequestBuilder<>(param, MaterialListResponse.class)
                .setTarget("mtop.alibaba.tspeditor.material.list", "1.0")
                .withoutECode()
                .withoutSession()
                .toSingle()
                .map(response -> PasterData.newInstance(pageSize, response.data.result));
    }

    /**
     * Returns the raw Response so callers can read any of its fields;
     * getVideoMaterialContentParsed builds on it.
     */
    public Single<Response<ArContentModel>> getVideoMaterialContent(final String materialId) {
        final ArContentRequestParams param = new ArContentRequestParams(materialId);
        return new RequestBuilder<>(param, VideoMaterialContentResponse.class)
                .setTarget("mtop.alibaba.tspeditor.videomaterial.content", "1.0")
                .withoutECode()
                .withoutSession()
                .toSingle();
    }

    public Single<MaterialContent> getVideoMaterialContentParsed(final String materialId) {
        return getVideoMaterialContent(materialId).map(new Function<Response<ArContentModel>, MaterialContent>() {
            @Override
            public MaterialContent apply(Response<ArContentModel> response) throws Exception {
                // The content field holds JSON text, which fastjson parses here into
                // MaterialContent.
                return JSON.parseObject(response.data.content, MaterialContent.class);
            }
        });
    }

    /**
     * request the face swap algorithm for a video with the specified image
     * @param videoResourceId the video resource Id
     * @param imageRemotePath the remote path of the uploaded image
     * @param src the request source
     * @param serviceId the algorithm service ID
     */
    protected Single<Response<AlgorithmInvocation>> requestFaceSwap(String videoResourceId, String imageRemotePath, String src, String serviceId) {
        final FaceSwapRequest param = new FaceSwapRequest();
        param.videoId = videoResourceId;
        param.image = new RemotePath();
        param.image.remotePath = imageRemotePath;
        final AlgorithmRequest request = new AlgorithmRequest();
        request.serviceId = serviceId;
        // The face swap parameters are serialised into a string field, so RequestBuilder's own
        // serialisation sends them as nested JSON text.
        request.params = JSON.toJSONString(param);
        request.src = src;
        return new RequestBuilder<>(request, AlgorithmInvocationResponse.class)
                .setTarget("mtop.taobao.tmap.gateway.TmapService.asyncCallAlgorithm", "1.0")
                .useMethod(MethodEnum.POST)
                .withSession()
                .withECode()
                .toSingle();
    }

    public Single<e> sendImage(String imagePath, Observer<Integer> progressListener) {
        // Default business scene for image uploads when the caller gives none.
        return sendImage(imagePath, "m_tb_svideo_preimg", progressListener);
    }

    public Single<e> sendImage(String imagePath, String bizScene, Observer<Integer> progressListener) {
        // The last argument 1 marks an image upload; sendVideo passes 0 in the same slot.
        return upload(
                MediaUpload.imageBuilder()
                        .setFilePath(imagePath)
                        .setBizType(bizScene)
                        .build()
                , progressListener, 1);
    }

    public Single<e> sendVideo(String videoPath, String bizScene, Observer<Integer> progressListener) {
        return upload(
                MediaUpload.videoBuilder()
                        .setFilePath(videoPath)
                        .setBizType(bizScene)
                        .build()
                , progressListener, 0);
    }

    public Single<e> upload(final MediaUpload media, Observer<Integer> progressListener, final int fileType) {
        // n.a() is called when upload runs, not at subscription, and every subscription of the
        // returned Single reuses its result.
        final i uploader = n.a();
        return Single.create(new SingleOnSubscribe<e>() {
            @Override
            public void subscribe(SingleEmitter<e> emitter) throws Exception {
                // Each subscription starts one upload, and UploadTaskCallback gets the emitter and
                // the progress observer. new Handler() binds to the subscribing thread's Looper,
                // so the Single must be subscribed on a thread that has one.
                uploader.a(media, new UploadTaskCallback(uploader, media, emitter, progressListener, fileType), new Handler());
            }
        });
    }

    /**
     * A concrete subclass of Response gives RequestBuilder a non-generic class to parse into,
     * since a class literal cannot carry the type argument.
     */
    public static class VideoSaveResponse extends Response<VideoSaveResult> {
    }

    public Single<VideoSaveResult> saveVideo(ShareVideoInfo info) {
        // noWeitao is the negation of publishWeitao, and the topic id and type are wrapped into
        // one TopicParam.
        VideoRelationshipModel model = new VideoRelationshipModel.VideoRelationshipBuilder().fileId(info.fileId)
                .videoUrl(info.fileUrl)
                .duration(info.mDuration)
                .cover(info.coverUrl)
                .title(info.mTitle)
                .content(info.mContent)
                .tags(info.mTags)
                .itemIds(info.itemIds)
                .aspect(info.getAspect())
                .urlParams(info.extendParams)
                .topicJson(new VideoRelationshipModel.TopicParam(info.topicBizId, info.topicBizType))
                .bizScene(info.bizScene)
                .rippleType(info.rippleType)
                .tagName(info.tagName)
                .noWeitao(!info.publishWeitao)
                .recommondIds(info.recommondIds)
                .cpcItemIds(info.cpcItemIds)
                .aiRecommend(info.aiRecommend)
                .activityId(info.templateId)
                .topicId(info.topicId)
                .build();
        // These fields are set after build(), so they replace whatever the builder put in them.
        model.activityId = info.activityId;
        model.srcScene = info.srcScene;
        model.urlParams = info.urlParams;
        // The model travels as a JSON string inside the params, beside the business type and file
        // id, and RequestBuilder serialises the params again.
        com.taobao.taopai.business.request.share.SubmitRelationshipParams params = new com.taobao.taopai.business.request.share.SubmitRelationshipParams(info.mBizType, info.fileId, JSON.toJSONString(model));
        return new RequestBuilder<>(params, VideoSaveResponse.class).setTarget("mtop.media.item.video.save", "1.0")
                .useMethod(MethodEnum.POST)
                .withECode()
                .withSession()
                .toSingle()
                .map(response -> response.data);
    }

    public static class SubmitVideoResponse extends Response<ShareModelInfo> {
    }

    /**
     * Returns the raw Response so the composite submitVideo below can check data and model for
     * null itself.
     */
    public Single<Response<ShareModelInfo>> submitVideo(ShareRequestInfo requestInfo) {
        return new RequestBuilder<>(requestInfo, SubmitVideoResponse.class)
                .setTarget("mtop.taobao.content.publish.wireless.video.submit", "1.0")
                .useMethod(MethodEnum.POST)
                .withSession()
                .withECode()
                .toSingle();
    }

    /**
     * 上传视频和封面，然后提交投稿
     *
     * @param title                       视频标题
     * @param filePath                    文件地址
     * @param cover                       视频封面图地址
     * @param videoBizScene               视频上传的场景
     * @param imageBizScene               图片上传的场景
     * @param submitBizCode               发布内容的场景
     * @param videoSendProgressListener   视频发送进度监听器
     * @param imageSendProgressListener   图片发送进度监听器
     * @param submitProgressListener      对提交请求的变换，可为空
     * @return 上传和提交的结果
     */
    public <T> Single<ShareInfo> submitVideo(final String title, final String filePath, final String cover, final String videoBizScene, final String imageBizScene, final String submitBizCode, @Nullable final Observer<Integer> videoSendProgressListener, @Nullable final Observer<Integer> imageSendProgressListener, @Nullable final Function<Single<ShareInfo>, ? extends io.reactivex.SingleSource<ShareInfo>> submitProgressListener) {
        // zip waits for both uploads and fails if either does, so the publish call is built only
        // once both have results. cache keeps each upload to one run if these sources are
        // subscribed again.
        return Single.zip(sendVideo(filePath, videoBizScene, videoSendProgressListener).cache(), sendImage(cover, imageBizScene, imageSendProgressListener).cache(), (videoResult, imageResult) -> {
            // The video result's a() string is parsed as JSON into UploadBizResult, whose
            // mediaCloudFileId becomes both shareInfo.bizCode and the request fileId.
            UploadBizResult uploadResult = JSON.parseObject(videoResult.a(), UploadBizResult.class);
            final ShareInfo shareInfo = new ShareInfo();
            // shareInfo.title and the request's snapshotUrl both take the image result's b(),
            // while the request title takes the title argument.
            shareInfo.title = imageResult.b();
            shareInfo.bizCode = uploadResult.mediaCloudFileId;
            shareInfo.fileId = videoResult.b();
            ShareRequestInfo shareRequestInfo = new ShareRequestInfo();
            shareRequestInfo.snapshotUrl = imageResult.b();
            shareRequestInfo.title = title;
            shareRequestInfo.bizCode = submitBizCode; //业务场景代码
            shareRequestInfo.fileId = uploadResult.mediaCloudFileId;
            // Builds the publish Single without running it; it runs when flatMap below subscribes
            // to what the zipper returns.
            io.reactivex.SingleSource<ShareInfo> submitResult = submitVideo(shareRequestInfo)
                    .map(new Function<Response<ShareModelInfo>, ShareInfo>() {
                        @Override
                        public ShareInfo apply(Response<ShareModelInfo> response) throws Exception {
                            // A null response, data or model fails the Single with this
                            // NullPointerException instead of emitting a half-filled ShareInfo.
                            if (isSubmitDataNull(response)) {
                                throw new NullPointerException("submitResult data is null");
                            }
                            shareInfo.snapshotUrl = response.data.model;
                            return shareInfo;
                        }
                    });

            if (submitProgressListener != null) {
                // The caller's function receives the publish Single, and its result replaces it;
                // the raw cast skips the generic check.
                submitResult = (io.reactivex.SingleSource<ShareInfo>) ((Function) submitProgressListener).apply(submitResult);
            }
            return submitResult;
        }).flatMap(new Function<io.reactivex.SingleSource, io.reactivex.SingleSource<? extends ShareInfo>>() {
            @Override
            public io.reactivex.SingleSource<? extends ShareInfo> apply(io.reactivex.SingleSource result) throws Exception {
                return result;
            }
        });
    }

    private boolean isSubmitDataNull(final Response<ShareModelInfo> response) {
        return response == null || response.data == null || response.data.model == null;
    }

    /**
     * The tags of the shop album. The client holds the listener passed to execute weakly, so it
     * is also set as the client's own listener for the time of the request.
     */
    public Single<TagResultModel> fetchShopTag() {
        // Each subscription creates its own FetchTagsBusiness and listener and sends one request.
        return Single.create(emitter -> {
            final FetchTagsBusiness business = new FetchTagsBusiness();
            final MtopRequestListener<TagResultModel> listener = new MtopRequestListener<TagResultModel>() {
                @Override
                public void onSuccess(TagResultModel data) {
                    emitter.onSuccess(data);
                }

                @Override
                public void onFailure(MtopResponse response) {
                    // Business and system failures both reach the Single as a DataServiceException
                    // holding the MtopResponse.
                    emitter.onError(new DataServiceException(response));
                }

                @Override
                public void onSystemFailure(MtopResponse response) {
                    emitter.onError(new DataServiceException(response));
                }
            };
            // The params are built with null, and the tag type is set afterwards to the shop album
            // type.
            final FetchTagsRequestParams params = new FetchTagsRequestParams(null);
            params.tagType = FetchTagsRequestParams.TYPE_SHOP_ALBUM;
            business.setListener(listener);
            // Disposing the Single calls business.cancel; this is set before execute, so disposal
            // at any later point reaches it.
            emitter.setCancellable(business::cancel);
            business.execute(params, listener);
        });
    }

    /**
     * A page of the liked-music list; the caller keeps the listener.
     */
    public void getMusicLikeItemList(MtopRequestListener<MusicListLikeModel> listener, int page, int type) {
        // Unlike the Single methods, this sends the request at once, and results go only to the
        // listener.
        new MusicListLikeBusiness().execute(new MusicListLikeParams(page, type), listener);
    }

    /**
     * A page of a music category's list in a channel. No file of the tree gives this list's server
     * API, so it answers the failure of an unreachable server.
     */
    public Single<MusicListTagModel> getMusic2ItemList(int categoryId, int page, int channelId) {
        // The Single fails as soon as it is subscribed and no request is made, so callers take
        // their error path.
        return Single.error(new DataServiceException(MtopResponse.networkError(null, null)));
    }

    /**
     * The tag panel's recommended tags and tips for a goods item. No file of the tree gives the
     * server API of this or of the two calls below, so they answer the failure of an unreachable
     * server.
     */
    public Single<TagModel> getTags(String bizName, String itemId) {
        return Single.error(new DataServiceException(MtopResponse.networkError(null, null)));
    }

    public Single<TagRecommendModel> getRecommendTags(String query) {
        return Single.error(new DataServiceException(MtopResponse.networkError(null, null)));
    }

    /**
     * The media of a topic by its tid (the record page's topic sticker, music or template). No file
     * of the tree gives its server API, nor that of the tag list below: they answer the failure of
     * an unreachable server.
     */
    public Single<TopicModel> getTopicMedia(String tid) {
        return Single.error(new DataServiceException(MtopResponse.networkError(null, null)));
    }

    /** The material tags the record page offers. */
    public void getRecordMaterialTagList(MtopRequestListener<TagListModel> listener) {
        // The listener is called synchronously with a system failure, before this method returns.
        listener.onSystemFailure(MtopResponse.networkError(null, null));
    }

    /** The content check of the given tag texts. */
    public Single<KfcModel> getKfc(String bizType, ArrayList<String> texts) {
        // Fails at once like the methods above; bizType and texts are not read.
        return Single.error(new DataServiceException(MtopResponse.networkError(null, null)));
    }

    public void doMusicLike(MtopRequestListener<MusicLikeModel> listener, String musicId, int type) {
        // Like and unlike share MusicLikeParams and differ only in the Business class that runs
        // them.
        new MusicLikeBusiness().execute(new MusicLikeParams(musicId, type), listener);
    }

    public void doMusicUnlike(MtopRequestListener<MusicLikeModel> listener, String musicId, int type) {
        new MusicUnlikeBusiness().execute(new MusicLikeParams(musicId, type), listener);
    }

    /**
     * The account's Weitao identity and remaining publishes; the caller keeps the listener.
     */
    public void getWeitaoRemain(String identity, String remain, MtopRequestListener<WeitaoRemainModel> listener) {
        new WeitaoRemainBusiness().execute(new WeitaoRemainParams(identity, remain), listener);
    }

    public static void setInstance(DataService instance) {
        sInstance = instance;
    }

    public static DataService newInstance() {
        // The instance from setInstance is shared; without one, each call gets a new DataService.
        return sInstance != null ? sInstance : new DataService();
    }

    /**
     * The context is not used.
     */
    public static DataService newInstance(Context context) {
        return newInstance();
    }

    /**
     * Same role as VideoSaveResponse: each class below is the concrete parse type for one request
     * above.
     */
    public static class AlgorithmInvocationResponse extends Response<AlgorithmInvocation> {

    }

    public static final class VideoMaterialContentResponse extends Response<ArContentModel> {
    }

    public static final class MaterialListResponse extends Response<MaterialListResultModel> {
    }

    public static final class MaterialDataResponse extends Response<MaterialDataResultModel> {
    }

    public static class MaterialTypeResponse extends Response<MaterialTypeResultModel> {
    }

    public static class MusicUrlResponse extends Response<MusicUrlModel> {
    }
}
