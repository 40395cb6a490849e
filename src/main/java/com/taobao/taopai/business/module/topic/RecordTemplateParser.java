/*
 * Turns a template URL into a TemplateModel for recording. The zip is fetched, unpacked next to
 * the download into template_unzip_dir, and loaded as an MLT document. setData then extracts the
 * user video clips, the audio track, the sticker element and the GL table filter element. Music,
 * sticker and filter resources are loaded through the DownloadableContentCatalog independently;
 * they share the musicLoading, pasterLoading and mIsFilterLoading flags, the callback and the
 * result fields. Each completion calls checkAndReturnTemplate, which reports ready once none is
 * pending, and music or sticker failures clear the callback so that no ready report follows.
 */
package com.taobao.taopai.business.module.topic;

import com.taobao.taopai.business.R;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.helper.FileFetcher;
import com.taobao.taopai.business.music.helper.UnZipManager;
import com.taobao.taopai.business.project.AssetProvider;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.business.template.ParameterizedVideo;
import com.taobao.taopai.business.template.TemplateLoader;
import com.taobao.taopai.business.template.mlt.MLTDocumentElement;
import com.taobao.taopai.business.template.mlt.MLTGLFaceFilterElement;
import com.taobao.taopai.business.template.mlt.MLTGLTableFilterElement;
import com.taobao.taopai.business.template.mlt.MLTProducer;
import com.taobao.taopai.business.template.mlt.impl.ParameterizedItemFinder;
import com.taobao.taopai.business.template.mlt.impl.VideoClip;
import com.taobao.taopai.dlc.DownloadableContentCatalog;
import com.taobao.tixel.api.content.FilterDocument2;
import com.taobao.tixel.api.content.StickerDocuments;
import com.taobao.tixel.dom.v1.AudioTrack;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordTemplateParser {

    public static final int UN_DOWNLOAD = 0;
    public static final int DOWNLOADED = UN_DOWNLOAD + 1;
    private final DownloadableContentCatalog catalog;
    private String TAG = "TemplateRecordAction";

    /**
     * Return codes of setData. A non-zero code is reported to the callback as its decimal string.
     */
    public static final int ERROR_NONE = 0;
    public static final int ERROR_NOT_FOUND = 1;

    /**
     * Shared empty array used as the initial value of userVideoList and as its reset value in
     * setData.
     */
    private static final VideoClip[] EMPTY_USER_VIDEO_ARRAY = new VideoClip[0];
    private final Context context;
    private MLTDocumentElement mltDoc;

    /**
     * Clips the user must record, taken from the last setData call; each one becomes a recording
     * guide.
     */
    private VideoClip[] userVideoList = EMPTY_USER_VIDEO_ARRAY;
    private TopicMediaAction.TopicCallback callback;
    private AudioTrack audioTrack;
    /**
     * Filled in when the template names a sticker and replaced with null when it does not, so the
     * ready model carries null for a template without a sticker.
     */
    private PasterItemBean pasterItemBean = new PasterItemBean();

    private MLTGLFaceFilterElement pasterElement;
    private FilterRes1 mFilterRes;
    /**
     * Pending flags read by checkAndReturnTemplate. Each is true from the start of its load until
     * that load's completion callback runs.
     */
    private boolean pasterLoading;
    private boolean musicLoading;
    private MLTGLTableFilterElement mGLFilterElement;
    private boolean mIsFilterLoading = false;

    public RecordTemplateParser(Context context,
                                DownloadableContentCatalog catalog
    ) {
        this.context = context;
        this.catalog = catalog;
    }

    public void downloadTemplateData(String url, TopicMediaAction.TopicCallback callback, Object token) {
        // Stores the callback used for every later report, replacing any earlier one. The token is
        // passed through to the fetcher together with the URL.
        this.callback = callback;
        // A failed fetch is reported to the callback through templateFail.
        FileFetcher.getTemplateInstace(context).fetchFileByUrl(url, templateDetailFetchListener, true, ".zip", token);
    }

    private final FileFetcher.FetchListener templateDetailFetchListener = new FileFetcher.FetchListener() {

        @Override
        public void onFetchSuccess(FileFetcher.FetchEvent fetchEvent) {
            // When the event carries no file, nothing is unzipped and no report is made.
            final File file = fetchEvent.file;
            if (file != null) {
                // The unpack directory has a fixed name next to the downloaded file, so downloads
                // that land in the same folder share it.
                File unzipDir = new File(file.getParentFile(), "template_unzip_dir");
                if (!unzipDir.exists()) {
                    unzipDir.mkdirs();
                }
                UnZipManager.getInstance(context).unZipFile(fetchEvent, unzipDir, new UnZipManager.UnZipListener() {
                    @Override
                    public void UnZipSuccess(UnZipManager.UnZipEvent unZipEvent) {
                        Log.i("tplog","UnZipSuccess:path= "+unZipEvent.targetDir.getAbsolutePath());
                        TemplateLoader templateLoader = new TemplateLoader(unZipEvent.targetDir.getAbsolutePath());
                        templateLoader.readModel2Async(new Consumer<MLTDocumentElement>() {
                            @Override
                            public void accept(MLTDocumentElement model) {
                                if (model == null) {
                                    // A null document ends the flow after one failure report, and
                                    // no resource loads are started.
                                    templateFail(context.getString(R.string.taopai_template_load_error));
                                    return;
                                }
                                mltDoc = model;//保存一下，结束时返回
                                // A non-zero setData code is reported, but the load steps below
                                // still run with whatever values setData left in the fields.
                                int rc = setData(model);
                                if (0 != rc) {
                                    templateFail(Integer.toString(rc));
                                }
                                // Each of these flags is true only when the document names the
                                // matching resource. Without a resource the flag stays false, and
                                // that load never delays the ready report.
                                pasterLoading = pasterElement != null && pasterElement.getResourceId() != null;
                                mIsFilterLoading = mGLFilterElement != null && mGLFilterElement.getResourceId() != null;
                                //加载音乐
                                String tid = ProjectEditUtils.getTrackTid(audioTrack);
                                // Music is loaded only when the audio track yields a non-empty
                                // track id. Otherwise musicLoading is not set, and music does not
                                // delay the report.
                                if (!TextUtils.isEmpty(tid)) {
                                    // Every loading flag is set before the first subscribe, so an
                                    // immediate emission cannot report ready while another load is due.
                                    musicLoading = true;
                                    catalog.addMusic(tid, ProjectEditUtils.getAudioTypeId(audioTrack)).subscribe((v, t) -> {
                                        musicLoading = false;
                                        if (v != null) {
                                            // The downloaded file's path is written into the
                                            // template's own audio track, the same object that is
                                            // later placed in the model.
                                            audioTrack.setPath(v.getAbsolutePath());
                                            checkAndReturnTemplate();
                                        } else {
                                            // On failure the message is reported and the callback
                                            // is cleared, so later checkAndReturnTemplate calls
                                            // from the other loads return without a ready report.
                                            templateFail(t.getMessage());
                                            callback = null;
                                        }
                                    });
                                }
                                //加载贴纸
                                if (pasterElement != null && pasterElement.getResourceId() != null) {
                                    // The tid is recorded before the request is made, so it is
                                    // present even if the request fails.
                                    pasterItemBean.tid = pasterElement.getResourceId();
                                    catalog.addSticker(pasterElement.getResourceId()).subscribe((pasterDo, t) -> {
                                        // An error emission carries no sticker and is reported
                                        // as a failure.
                                        if (pasterDo == null) {
                                            pasterLoading = false;
                                            templateFail(t.getMessage());
                                            callback = null;
                                            return;
                                        }
                                        pasterItemBean.zipUrl = pasterDo.zipUrl;
                                        // The material type is a fixed code. The URL and local
                                        // path come from the catalog's sticker entry.
                                        pasterItemBean.materialType = "9";
                                        pasterItemBean.zipPath = pasterDo.zipPath;
                                        pasterLoading = false;
                                        checkAndReturnTemplate();
                                    });
                                } else {
                                    pasterItemBean = null;
                                }
                                //加载GL滤镜
                                if (mGLFilterElement!=null&&mGLFilterElement.getResourceId() != null) {
                                    String filterTid = mGLFilterElement.getResourceId();
                                    // The downloaded filter directory is parsed into a
                                    // FilterDocument2, and a FilterRes1 is built with the filter
                                    // tid, status 1 and the document's name. An error in the
                                    // download or in this mapping reaches the subscriber as a null
                                    // result.
                                    catalog.addFilter(filterTid).map(dir->{
                                        FilterDocument2 document2 = (FilterDocument2) StickerDocuments.parseFilter(dir);
                                        FilterRes1 res1 = new FilterRes1();
                                        res1.tid = filterTid;
                                        res1.status = 1;
                                        res1.name = StickerDocuments.getName(document2);
                                        return res1;
                                    }).subscribe((filterRes,t)->{
                                        // Unlike music and sticker, a filter failure is not
                                        // reported. The flag clears, mFilterRes becomes null, and
                                        // the template can still be reported ready without a
                                        // filter.
                                        if(filterRes!=null){
                                            mIsFilterLoading = false;
                                            mFilterRes = filterRes;
                                        }else{
                                            mIsFilterLoading = false;
                                            mFilterRes = null;
                                        }
                                        checkAndReturnTemplate();
                                    });
                                }
                                // This call reports ready at once when no load was started. When
                                // loads are still pending it returns, and each completion calls it
                                // again.
                                checkAndReturnTemplate();
                            }
                        });
                    }

                    @Override
                    public void UnZipFailure(UnZipManager.UnZipEvent unZipEvent) {
                        //模板解析失败
                        templateFail("template parse fail");
                    }
                });
            }
        }

        @Override
        public void onDownloadStart() {
        }

        @Override
        public void onFetchFailure(FileFetcher.FetchEvent fetchEvent) {
            templateFail(context.getString(R.string.taopai_template_load_error));
        }

        @Override
        public void onFetchProgress(int progressInPercent) {
        }
    };

    /**
     * Builds one guide per user clip, with the guide's index equal to the clip's position. Returns
     * null rather than an empty list when there are no clips.
     */
    private ArrayList<TaopaiParams.RecordingGuide> getRecordGuideList() {
        if (userVideoList == null || userVideoList.length == 0) {
            return null;
        } else {
            ArrayList<TaopaiParams.RecordingGuide> list = new ArrayList<>();
            ParameterizedVideo userVideo;
            TaopaiParams.RecordingGuide guide = null;
            for (int i = 0; i < userVideoList.length; i++) {
                guide = new TaopaiParams.RecordingGuide();
                // Each clip is cast to ParameterizedVideo, so the clips returned by the finder
                // must be of that type.
                userVideo = (ParameterizedVideo) userVideoList[i];
                guide.index = i;
                guide.duration = userVideo.getDuration();
                guide.path = userVideo.getSamplePath();
                guide.description = userVideo.getDescription();
                guide.guideImage = userVideo.getGuideImage();
                guide.title = userVideo.getTitle();
                list.add(guide);
            }
            return list;
        }
    }

    /**
     * Result handed to templateParseReady. As a non-static inner class, each instance holds a
     * reference to the parser that created it.
     */
    public class TemplateModel {
        public List<TaopaiParams.RecordingGuide> recordingGuides;
        public MLTDocumentElement.RecordAttr recordAttr;
        public AudioTrack audioTrack;

        public PasterItemBean pasterItemBean;
        public FilterRes1 filterRes;
    }


    /**
     * Resets the clips first, so a failed parse leaves none from an earlier template. It then
     * takes the last producer as the export set and lets ParameterizedItemFinder extract the
     * clips, audio track, sticker and filter elements into fields. Returns ERROR_NOT_FOUND for a
     * null document or one with no producers, and ERROR_NONE otherwise.
     */
    private int setData(MLTDocumentElement mltDocumentElement) {
        userVideoList = EMPTY_USER_VIDEO_ARRAY;
        if (mltDocumentElement == null || mltDocumentElement.mlt.length == 0) {
            return RecordTemplateParser.ERROR_NOT_FOUND;
        }
        //解析MLTProducer部分
        MLTProducer[] mltProducers = mltDocumentElement.mlt;
        //拿导出的一组数据来解析
        MLTProducer mltExport = mltProducers[mltProducers.length - 1];

        //得到需要拍摄的content的集合
        AssetProvider assetProvider = new AssetProvider(context.getAssets());
        ParameterizedItemFinder localFinder = new ParameterizedItemFinder(assetProvider);
        userVideoList = localFinder.find(mltDocumentElement, mltExport);
        audioTrack = localFinder.getAudioTrack();

        //解析的文档中得到的贴纸和滤镜
        pasterElement = localFinder.getPasterElement();
        mGLFilterElement = localFinder.getGLTableFilterElement();
        return RecordTemplateParser.ERROR_NONE;
    }

    private void checkAndReturnTemplate() {
        // Ready is reported only when a callback exists and none of the music, sticker or filter
        // loads are still pending. The callback is cleared once ready is reported, so later
        // completions do not report again.
        if (callback == null || musicLoading || pasterLoading || mIsFilterLoading) {
            return;
        }
        TemplateModel model = new TemplateModel();
        model.recordingGuides = getRecordGuideList();
        // recordAttr is null when no document has been stored.
        model.recordAttr =  mltDoc!=null?mltDoc.getRecordAttr():null;
        model.audioTrack = audioTrack;
        model.pasterItemBean=pasterItemBean;
        model.filterRes = mFilterRes;
        // The callback is moved into a local and cleared before the call, so a nested call made
        // during templateParseReady finds it null and returns.
        TopicMediaAction.TopicCallback readyCallback = callback;
        callback = null;
        readyCallback.templateParseReady(model);
    }

    /**
     * Does nothing without a callback and does not clear it. Callers that must stop further
     * reports set the callback to null themselves.
     */
    private void templateFail(String tips) {
        if(callback!=null){
            callback.templateParseFail(tips);
        }
    }
}
