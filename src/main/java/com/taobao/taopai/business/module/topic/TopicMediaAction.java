/*
 * Loads the media behind a topic id and routes it by material type. requestTopicMedia asks the
 * DataService for the TopicModel, and onTopicMediaResult then acts on the type. Type "5" downloads
 * a sticker, type "7" downloads a music file, type "13" hands the download URL to a
 * RecordTemplateParser, and any other type is ignored. Results reach the TopicCallback, but only a
 * failed topic lookup is reported there as a failure; sticker and music download failures go to
 * MediaModuleTracker alone.
 */
package com.taobao.taopai.business.module.topic;

import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.business.request.topic.TopicModel;
import com.taobao.taopai.business.ut.MediaModuleTracker;
import com.taobao.taopai.dlc.DownloadableContentCatalog;

import java.io.File;

import javax.inject.Provider;

public class TopicMediaAction{

	private final TopicCallback topicCallback;
	private final DataService dataService;
	private final Provider<RecordTemplateParser> templateParser;
	private TopicModel topicModel;
	/**
	 * Created once and refilled on each sticker success before being passed to the callback, so
	 * the callback receives the same instance every time.
	 */
	private PasterItemBean pasterItemBean = new PasterItemBean();
	private MusicInfo topicMusicItem;

	// 贴纸和音乐ID
	private String tid = "";
	private final DownloadableContentCatalog catalog;

	/**
	 * 上层需要的回调
	 */
	public static interface TopicCallback {
		void templateParseReady(RecordTemplateParser.TemplateModel templateModel);

		void templateParseFail(String tips);

		void onFacePasterSucess(PasterItemBean pasterItemBean);

		void onMusicSucess(MusicInfo musicInfo);
	}

	public TopicMediaAction(
			TopicCallback callback,
			Provider<RecordTemplateParser> parser,
			DataService dataService,
			DownloadableContentCatalog catalog
	) {
		topicCallback = callback;
		this.dataService = dataService;
		templateParser = parser;
		this.catalog = catalog;
	}

	public void requestTopicMedia(String tid) {
		dataService.getTopicMedia(tid).subscribe(this::onTopicMediaResult);
	}

	private void onTopicMediaResult(TopicModel topicModel, Throwable t) {
		if (topicModel != null) {
			this.topicModel = topicModel;
			String materialType = topicModel.materialType;
			tid = topicModel.tid;

			String url = null;
			if (topicModel.extraInfo != null) {
				// The download URL stays null when the topic has no extraInfo.
				url = topicModel.extraInfo.downloadUrl;
			}

			switch (materialType) {
				case "5":
					requestFaceDetailData(tid, url);
					break;
				case "7":
					// getMusicInfo runs first, so topicMusicItem already exists when the download
					// completes and updateMusicInfo fills in its path.
					getMusicInfo(topicModel);
					requestMusicDetaiData(tid, url);
					break;
				case "13":
					// A parser is obtained from the Provider for each template topic, and the
					// topic model is passed as the fetch token.
					templateParser.get().downloadTemplateData(url, topicCallback, topicModel);
					break;
			}
		}else {
			if (topicCallback != null) {
				topicCallback.templateParseFail("资源加载失败");
			}
		}
	}

	private void requestFaceDetailData(String tid, String url) {
		pasterItemBean.zipUrl = url;

		catalog.addSticker(tid, url).subscribe((item, t) -> {
			if (item != null) {
				pasterItemBean.tid = tid;
				pasterItemBean.status = 1;
				pasterItemBean.zipPath = item.zipPath;
				pasterItemBean.url = url;
				pasterItemBean.coverUrl = topicModel.logoUrl;
				topicCallback.onFacePasterSucess(pasterItemBean);
			} else {
				MediaModuleTracker.TRACKER.onContentDownloadFailure(9, tid, url, t);
			}
		});
	}

	private void requestMusicDetaiData(String tid, String url) {
		catalog.getCache().download(7, tid, url).subscribe(
				this::updateMusicInfo,
				t-> MediaModuleTracker.TRACKER.onContentDownloadFailure(7, tid, url, t)
		);
	}

	private void getMusicInfo(TopicModel topicMediaModel) {
		topicMusicItem = new MusicInfo();
		if (topicMediaModel != null) {
			// The file path starts as a fixed value and is replaced by the downloaded file's path
			// in updateMusicInfo.
			topicMusicItem.filePath = "0123456";
			topicMusicItem.logo = topicMediaModel.logoUrl;
			topicMusicItem.name = topicMediaModel.name;
			topicMusicItem.duration = topicMediaModel.extraInfo.duration;
			topicMusicItem.url = topicMediaModel.extraInfo.downloadUrl;
		}
	}

	private void updateMusicInfo(File file) {
		topicMusicItem.filePath = file.getAbsolutePath();
		topicMusicItem.state = 0;
		topicCallback.onMusicSucess(topicMusicItem);
	}

	public void destory() {
	}
}
