package com.alibaba.security.wukong.model.multi.stream;

import com.alibaba.security.ccrc.service.CcrcService;
import com.alibaba.security.wukong.model.AudioSample;
import com.alibaba.security.wukong.model.ByteImageSample;
import com.alibaba.security.wukong.model.meta.AlgoResult;
import com.alibaba.security.wukong.model.meta.AudioSegment;
import com.alibaba.security.wukong.model.meta.ByteImage;

/**
 * The content-risk sample of one live stream: each image frame, audio segment or algorithm
 * result of the live is handed to the service under the live's id.
 */
public class LiveStreamRiskSample {
    private final String liveId;

    public LiveStreamRiskSample(String liveId) {
        this.liveId = liveId;
    }

    public String getLiveId() {
        return liveId;
    }

    public void detect(CcrcService service, ByteImage image) {
        ByteImageSample sample = new ByteImageSample(liveId, image);
        sample.getExtras().putAll(image.getExtras());
        service.detect(sample);
    }

    public void detect(CcrcService service, AudioSegment segment) {
        service.detect(new AudioSample(liveId, segment));
    }

    public void detect(CcrcService service, AlgoResult result) {
        service.detect(result);
    }
}
