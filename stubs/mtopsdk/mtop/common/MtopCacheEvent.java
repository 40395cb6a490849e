// Stand-in for the mtop SDK's mtopsdk.mtop.common.MtopCacheEvent: a response the SDK found in its local cache.
package mtopsdk.mtop.common;

import mtopsdk.mtop.domain.MtopResponse;

public class MtopCacheEvent {
    public final MtopResponse mtopResponse;

    public MtopCacheEvent(MtopResponse mtopResponse) {
        this.mtopResponse = mtopResponse;
    }

    public MtopResponse getMtopResponse() {
        return mtopResponse;
    }
}
