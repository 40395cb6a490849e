/*
 * Wraps a Phenix load request behind the SDK's image-creator interface, so SDK code can add
 * effects, a listener and a cache mode and then start the load. TLiveImageLoader builds it from a
 * URL and the Phenix creator for that URL; the no-argument form has no creator, and then every
 * method does nothing. Each method changes the shared creator and returns this, so calls chain.
 * The SDK's blur, circle-crop and rounded-corner processors become their Phenix counterparts in
 * the same order, and the listener is wrapped so each Phenix outcome reaches it once.
 */
package com.taobao.live4anchor.adapterImpl.image;

import com.gardelix.adapter.uikit.TLiveBlurProcesser;
import com.gardelix.adapter.uikit.TLiveCropCircleProcessor;
import com.gardelix.adapter.uikit.TLiveRoundedCornersProcessor;
import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.compat.effects.BlurBitmapProcessor;
import com.taobao.phenix.compat.effects.CropCircleBitmapProcessor;
import com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.taolive.sdk.adapter.imageload.ITImageLoadListener;
import com.taobao.taolive.sdk.adapter.imageload.ITLiveBitmapProcesser;
import com.taobao.taolive.sdk.adapter.imageload.ITLiveImageCreator;

public class TLiveImageCreator implements ITLiveImageCreator {

    /**
     * Null only when built by the no-argument constructor; each method checks it and skips its
     * work when it is null.
     */
    private PhenixCreator mPhenixCreator;

    /**
     * Kept from the constructor; no method here reads it.
     */
    private String imageUrl;

    public TLiveImageCreator(String imageUrl, PhenixCreator phenixCreator) {
        mPhenixCreator = phenixCreator;
        this.imageUrl = imageUrl;
    }

    public TLiveImageCreator() {
    }

    @Override
    public ITLiveImageCreator addBitmapProcessors(ITLiveBitmapProcesser... processers) {
        if (mPhenixCreator != null) {
            // The array has one slot per given processor and keeps their order; a processor of any
            // other type leaves its slot null in the array handed to Phenix.
            BitmapProcessor[] phenixBitmapProcessors = new BitmapProcessor[processers.length];
            for (int i = 0, len = phenixBitmapProcessors.length; i < len; i++) {
                if (processers[i] instanceof TLiveBlurProcesser) {
                    TLiveBlurProcesser tLiveBlurProcesser = (TLiveBlurProcesser) processers[i];
                    phenixBitmapProcessors[i] = new BlurBitmapProcessor(tLiveBlurProcesser.getContext(),tLiveBlurProcesser.getRadius(),tLiveBlurProcesser.getSampling());
                } else  if (processers[i] instanceof TLiveCropCircleProcessor) {
                    TLiveCropCircleProcessor tLiveCropCircleProcessor = (TLiveCropCircleProcessor)processers[i];
                    phenixBitmapProcessors[i] = new CropCircleBitmapProcessor(tLiveCropCircleProcessor.getStrokeRatio(),tLiveCropCircleProcessor.getStrokeColor());
                } else  if (processers[i] instanceof TLiveRoundedCornersProcessor) {
                    TLiveRoundedCornersProcessor tLiveRoundedCornersProcessor = (TLiveRoundedCornersProcessor)processers[i];
                    // ALL is the starting value, so a corner type that matches no case below still
                    // gets rounded on all corners.
                    RoundedCornersBitmapProcessor.CornerType cornerType = RoundedCornersBitmapProcessor.CornerType.ALL;
                    switch (tLiveRoundedCornersProcessor.getCornerType()){
                        case ALL:
                            cornerType = RoundedCornersBitmapProcessor.CornerType.ALL;
                            break;
                        case TOP:
                            cornerType = RoundedCornersBitmapProcessor.CornerType.TOP;
                            break;
                        case LEFT:
                            cornerType = RoundedCornersBitmapProcessor.CornerType.LEFT;
                            break;
                        case RIGHT:
                            cornerType = RoundedCornersBitmapProcessor.CornerType.RIGHT;
                            break;
                        case BOTTOM:
                            cornerType = RoundedCornersBitmapProcessor.CornerType.BOTTOM;
                            break;
                    }
                    phenixBitmapProcessors[i] = new RoundedCornersBitmapProcessor(tLiveRoundedCornersProcessor.getTargetWidth(),tLiveRoundedCornersProcessor.getTargetHeight(),
                            tLiveRoundedCornersProcessor.getRadius(),tLiveRoundedCornersProcessor.getMargin(),cornerType);
                }
            }
            // All converted processors go to Phenix in one call.
            mPhenixCreator.bitmapProcessors(phenixBitmapProcessors);
        }
        return this;
    }

    @Override
    public ITLiveImageCreator setImageLoadListener(final ITImageLoadListener loadListener) {
        if (mPhenixCreator != null) {
            mPhenixCreator.succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent event) {
                    // A success without a drawable is not passed on, and the listener also gets no
                    // error call in that case.
                    if (loadListener != null && event.getDrawable() != null) {
                        loadListener.onSuccess(event.getDrawable());
                    }
                    // After one success the success listener is cleared from the creator, so
                    // another fetch() reports no success unless setImageLoadListener runs again;
                    // the failure listener stays set.
                    mPhenixCreator.succListener(null);
                    return false;
                }
            }).failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent event) {
                    if (loadListener != null) {
                        // Passes on the Phenix result code of the failed load.
                        loadListener.onError(event.getResultCode());
                    }
                    // Likewise, one failure clears only the failure listener and leaves the
                    // success listener in place.
                    mPhenixCreator.failListener(null);
                    return false;
                }
            });
        }
        return this;
    }

    @Override
    public ITLiveImageCreator fetch() {
        if (mPhenixCreator != null) {
            mPhenixCreator.fetch();
        }
        return this;
    }

    @Override
    public ITLiveImageCreator onlyCache() {
        if (mPhenixCreator != null) {
            mPhenixCreator.onlyCache();
        }
        return this;
    }
}
