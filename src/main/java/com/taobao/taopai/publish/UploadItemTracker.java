/*
 * Per-item upload callback that records the latest state, progress, result URL, media file id and
 * error for one MediaUpload, then forwards each event to its PublishJob. Wait, start, resume,
 * pause and progress events go to onItemStarted. Success, failure and cancel events go to
 * onItemDone, which lets the job recompute its overall state. The stored state codes are the ones
 * PublishJob.computeState counts.
 */
package com.taobao.taopai.publish;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.api.publish.PublicationArtifactStatus;
import com.taobao.taopai.api.publish.PublicationException;
import com.taobao.taopai.business.module.upload.MediaUpload;
import com.taobao.taopai.business.module.upload.UploadBizResult;
import com.uploader.a.d;
import com.uploader.a.e;
import com.uploader.a.k;
import com.uploader.a.l;

class UploadItemTracker
    implements d, PublicationArtifactStatus
{
    public static final String CODE_CONNECTION = "100";
    public static final String CODE_PREPARE = "200";
    public static final String CODE_SERVER = "300";
    public static final String CODE_DECODE = "400";
    public static final String ERROR_SERVER_FILE_TOO_LARGE = "20012";

    private final int index;
    private final MediaUpload item;
    private final PublishJob job;

    // -2 cancelled, -1 failed, 0 waiting, 1 succeeded, 2 processing, 3 paused
    private int state = 0;
    private int progress;
    private String remoteUrl;
    /**
     * Set only by onFailure; PublishJob.getException returns the first non-null error in item
     * order.
     */
    private PublicationException error;
    /**
     * Set only when a successful upload's biz result JSON parses and carries mediaCloudFileId;
     * otherwise it stays null.
     */
    private String mediaFileId;

    public UploadItemTracker(int index, MediaUpload item, PublishJob job) {
        this.index = index;
        this.item = item;
        this.job = job;
    }

    public MediaUpload getItem() {
        return this.item;
    }

    public int getState() {
        return this.state;
    }

    @Override
    public String getFileId() {
        return this.mediaFileId;
    }

    PublicationException getError() {
        return this.error;
    }

    @Override
    public void onWait(k ticket) {
        // A wait sets this item back to 0 but still goes through onItemStarted, which switches the
        // job itself to processing.
        this.state = 0;
        job.onItemStarted(this);
    }

    @Override
    public void onStart(k ticket) {
        this.state = 2;
        job.onItemStarted(this);
    }

    @Override
    public void onResume(k ticket) {
        this.state = 2;
        job.onItemStarted(this);
    }

    @Override
    public void onPause(k ticket) {
        // Paused (3) counts as processing in computeState, so the job cannot finish while this
        // item is paused.
        this.state = 3;
        job.onItemStarted(this);
    }

    @Override
    public void onSuccess(k ticket, e result) {
        // The state is set before the job is notified so that computeState sees this item as
        // succeeded.
        this.state = 1;
        this.remoteUrl = result.b();

        final String bizResultJson = result.a();
        if (bizResultJson != null) {
            UploadBizResult bizResult = null;
            try {
                // A parse failure is swallowed; the item still counts as succeeded and only
                // mediaFileId stays null.
                bizResult = JSON.parseObject(bizResultJson, UploadBizResult.class);
            } catch (Exception e) {
            }

            if (bizResult != null) {
                this.mediaFileId = bizResult.mediaCloudFileId;
            }
        }

        job.onItemDone(this);
    }

    @Override
    public void onFailure(k ticket, l reason) {
        this.state = -1;
        this.error = new PublicationException(reason.a, reason.b, reason.c);
        job.onItemDone(this);
    }

    @Override
    public void onCancel(k ticket) {
        // When the job's final state is computed, a cancelled item outranks both failed and
        // succeeded items.
        this.state = -2;
        job.onItemDone(this);
    }

    @Override
    public void onProgress(k ticket, int current) {
        this.progress = current;
        // Each progress tick triggers a job update, so listeners are notified as often as progress
        // arrives.
        job.onItemStarted(this);
    }
}
