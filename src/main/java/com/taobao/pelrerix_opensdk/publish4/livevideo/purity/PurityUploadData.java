/*
 * Holds one upload-list row: either a live-session header that uses title and startTime, or a clip
 * that uses recordItemsListDTO and the upload flags.
 */
package com.taobao.pelrerix_opensdk.publish4.livevideo.purity;

import com.taobao.tblive_opensdk.publish4.livevideo.purity.LivePureList;

public class PurityUploadData {
    public LivePureList.RecordItemsListDTO recordItemsListDTO;

    public String title;
    public String startTime;
    public String endTime;
    public String liveId;
    public boolean isLiveSence = false;

    public String localVideoUrl;
    public String ossVideoUrl;

    /**
     * Upload percentage that the adapter displays; 0 means the transfer has not started.
     */
    public int progress = 0;

    public boolean shouldUpload = false;
    public boolean localFileEmpty = false;


    public PurityUploadData(boolean isLiveSence)
    {
        this.isLiveSence = isLiveSence;
    }
}
