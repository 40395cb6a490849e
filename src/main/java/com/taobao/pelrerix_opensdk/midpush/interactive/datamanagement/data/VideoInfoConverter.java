/*
 * Builds a playback MediaData from a VideoInfo and picks the URL source by source.status: the
 * quality list for 0 and 3, tidbitsUrl for 4 and replayUrl for 1. Each of these three branches
 * copies liveId, pushFeature as mediaSourceType and, when broadCaster is present, its accountId as
 * anchorId.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data;

import com.valtebex.taolive.sdk.model.common.QualitySelectItem;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.taobao.taolive.sdk.ui.media.MediaData;

import java.util.ArrayList;
import java.util.List;

public class VideoInfoConverter {
    public static MediaData toMediaData(VideoInfo source) {
        // Returns null unless source has a non-empty liveUrlList; this holds even for status 1 and
        // 4, whose branches never read that list.
        if (source != null && source.liveUrlList != null && source.liveUrlList.size() > 0) {
            MediaData mediaData = new MediaData();
            switch (source.status) {
                // 使用清晰度列表播放
                case 0:
                case 3:
                    List<QualitySelectItem> selectItemList = source.liveUrlList;
                    int size = selectItemList.size();
                    // Only this branch carries over h265, rateAdapte, edgePcdn and mediaConfig;
                    // the single-URL branches force h265 and rateAdapte to false and leave the
                    // other two unset.
                    mediaData.h265 = source.h265;
                    mediaData.rateAdapte = source.rateAdapte;
                    mediaData.edgePcdn = source.edgePcdn;
                    mediaData.mediaConfig = source.mediaConfig;
                    if (source.broadCaster != null) {
                        mediaData.anchorId = source.broadCaster.accountId;
                    }
                    mediaData.liveId = source.liveId;
                    mediaData.mediaSourceType = source.pushFeature;
                    // A new list filled with new item objects, so later changes to
                    // source.liveUrlList do not reach the result.
                    mediaData.liveUrlList = new java.util.ArrayList<>();
                    // Each QualitySelectItem becomes a new QualityLiveItem at the same index,
                    // copied field by field; for example, three source items give three items in
                    // the same order.
                    for (int i = 0; i < size; i++) {
                        QualitySelectItem selectItem = selectItemList.get(i);
                        MediaData.QualityLiveItem qualityLiveItem = new MediaData.QualityLiveItem();
                        qualityLiveItem.artpUrl = selectItem.artpUrl;
                        qualityLiveItem.definition = selectItem.definition;
                        qualityLiveItem.flvUrl = selectItem.flvUrl;
                        qualityLiveItem.h265Url = selectItem.h265Url;
                        qualityLiveItem.hlsUrl = selectItem.hlsUrl;
                        qualityLiveItem.name = selectItem.name;
                        qualityLiveItem.bfrtcUrl = selectItem.bfrtcUrl;
                        qualityLiveItem.rtcLiveUrl = selectItem.rtcLiveUrl;
                        qualityLiveItem.wholeH265FlvUrl= selectItem.wholeH265FlvUrl;
                        qualityLiveItem.wholeH265ArtpUrl = selectItem.wholeH265ArtpUrl;
                        qualityLiveItem.unit=selectItem.unit;
                        qualityLiveItem.unitType= selectItem.unitType;
                        mediaData.liveUrlList.add(qualityLiveItem);
                    }
                    break;
                // 使用 tidbitsUrl 播放
                case 4:
                    mediaData.h265 = false;
                    mediaData.rateAdapte = false;
                    if (source.broadCaster != null) {
                        mediaData.anchorId = source.broadCaster.accountId;
                    }
                    mediaData.liveId = source.liveId;
                    mediaData.mediaSourceType = source.pushFeature;
                    mediaData.liveUrlList = new ArrayList<>();
                    // A single item holding only videoUrl; its other URL fields stay unset.
                    MediaData.QualityLiveItem qualityLiveItem = new MediaData.QualityLiveItem();
                    qualityLiveItem.videoUrl = source.tidbitsUrl;
                    mediaData.liveUrlList.add(qualityLiveItem);
                    break;
                // 使用 replayUrl 播放
                case 1:
                    mediaData.h265 = false;
                    mediaData.rateAdapte = false;
                    if (source.broadCaster != null) {
                        mediaData.anchorId = source.broadCaster.accountId;
                    }
                    mediaData.liveId = source.liveId;
                    mediaData.mediaSourceType = source.pushFeature;
                    mediaData.liveUrlList = new ArrayList<>();
                    // A single item holding only replayUrl; the quality fields copied in the first
                    // branch stay unset.
                    MediaData.QualityLiveItem item = new MediaData.QualityLiveItem();
                    item.replayUrl = source.replayUrl;
                    mediaData.liveUrlList.add(item);
                    break;
                // Any other status lands here, and the method returns a MediaData with none of its
                // fields set by this method.
                default:
                    break;
            }
            return mediaData;
        }
        return null;
    }
}
