/*
 * Wraps one Phenix request behind the SDK's ITLiveImageCreator chain, where every method returns
 * this. Callers add bitmap processors, optionally call onlyCache, attach a load listener and then
 * call fetch, which runs request.g(). Each method first checks the request, so an instance built
 * with the no-argument constructor accepts the whole chain and does nothing. addBitmapProcessors
 * turns h, i and TLiveRoundedCornersProcessor descriptions into Phenix processors. Each listener
 * handler clears its own slot on the request after its first event.
 */
package com.taobao.live4anchor.adapterImpl.image;

import com.gardelix.adapter.uikit.TLiveRoundedCornersProcessor;
import com.gardelix.adapter.uikit.h;
import com.gardelix.adapter.uikit.i;
import com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor;
import com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor.CornerType;
import com.taobao.phenix.g.a.g;
import com.taobao.taolive.sdk.adapter.imageload.ITImageLoadListener;
import com.taobao.taolive.sdk.adapter.imageload.ITLiveBitmapProcesser;
import com.taobao.taolive.sdk.adapter.imageload.ITLiveImageCreator;

public class PhenixImageCreator implements ITLiveImageCreator {

    /**
     * Null only when the no-argument constructor was used.
     */
    private com.taobao.phenix.g.c_2 request;
    private String url;

    public PhenixImageCreator(String url, com.taobao.phenix.g.c_2 request) {
        this.request = request;
        this.url = url;
    }

    public PhenixImageCreator() {

    }

    @Override
    public ITLiveImageCreator addBitmapProcessors(ITLiveBitmapProcesser ...liveProcessors) {
        // The output array has the same length as the input, so an argument of any other type
        // leaves a null slot that is still passed to request.a. With no arguments, an empty array
        // is passed.
        if (request != null) {
            com.taobao.phenix.a.c_2[] processors = new com.taobao.phenix.a.c_2[liveProcessors.length];
            for (int index = 0; index < processors.length; index++) {
                if (liveProcessors[index] instanceof h) {
                    h src = (h) liveProcessors[index];
                    processors[index] = new com.taobao.phenix.compat.effects.a_2(src.a(), src.b(), src.c());
                } else if (liveProcessors[index] instanceof i) {
                    i src = (i) liveProcessors[index];
                    processors[index] = new com.taobao.phenix.compat.effects.b_2(src.a(), src.b());
                } else if (liveProcessors[index] instanceof TLiveRoundedCornersProcessor) {
                    TLiveRoundedCornersProcessor src = (TLiveRoundedCornersProcessor) liveProcessors[index];
                    // ALL is the starting value, so if src.e() matches none of the five cases, the
                    // bitmap is still rounded on all corners.
                    RoundedCornersBitmapProcessor.CornerType type = CornerType.ALL;
                    switch (src.e()) {
                        case ALL:
                            type = CornerType.ALL;
                            break;
                        case BOTTOM:
                            type = CornerType.BOTTOM;
                            break;
                        case TOP:
                            type = CornerType.TOP;
                            break;
                        case LEFT:
                            type = CornerType.LEFT;
                            break;
                        case RIGHT:
                            type = CornerType.RIGHT;
                            break;
                    }
                    // The values from a() to d() are passed in that order, together with the
                    // mapped corner type.
                    processors[index] = new RoundedCornersBitmapProcessor(src.a(), src.b(), src.c(), src.d(), type);
                }
            }
            request.a(processors);
        }
        return this;
    }

    @Override
    public ITLiveImageCreator onlyCache() {
        if (request != null) {
            request.d();
        }
        return this;
    }

    @Override
    public ITLiveImageCreator setImageLoadListener(ITImageLoadListener listener) {
        if(request != null) {
            // Reports success only when the event carries a drawable. A null listener is allowed,
            // and the handler still runs.
            request.b(new com.taobao.phenix.g.a.b_2<g>() {
                @Override
                public boolean onHappen(g event) {
                    if (listener != null && event.a() != null) {
                        listener.onSuccess(event.a());
                    }
                    // Passing null to the same setter that installed this handler removes it after
                    // its first event.
                    request.b(null);
                    return false;
                }
            }).a(new com.taobao.phenix.g.a.b_2<com.taobao.phenix.g.a.a_2>() {
                @Override
                public boolean onHappen(com.taobao.phenix.g.a.a_2 event) {
                    if (listener != null) {
                        // onError receives event.a() from the failure event. The handler then
                        // clears the failure slot by passing null to request.a.
                        listener.onError(event.a());
                    }
                    request.a((com.taobao.phenix.g.a.b_2) null);
                    return false;
                }
            });
        }
        return this;
    }

    @Override
    public ITLiveImageCreator fetch() {
        if (request != null) {
            // Processors and the listener must already be attached, since they need to be on the
            // request when g() runs.
            request.g();
        }
        return this;
    }
}
