package com.taobao.taopai.business.image.external;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** The album's edit step follows the options the image pages share: the default options ask for no clip, preview, rotate or hidden album, so confirming skips the editor. */
public class ImageFeaturesTest {

    @Test
    public void defaultSharedOptionsOfferNoEditStep() {
        assertFalse(ImageFeatures.hasAnyEditFeature());
        assertFalse(ImageFeatures.hasCropFeature());
        assertFalse(ImageFeatures.hasRotateOrAlbumFeature());
    }
}
