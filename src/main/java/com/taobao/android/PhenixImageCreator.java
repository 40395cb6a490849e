/*
 * Adapts a Phenix ImageCreator to AliImageCreatorInterface. setListener wraps the listener in
 * ImageListenerAdapter and returns this for chaining. fetch starts the load and wraps the
 * resulting ticket in PhenixImageTicket.
 */
package com.taobao.android;

public class PhenixImageCreator implements AliImageCreatorInterface {
    private final com.taobao.phenix.loader.ImageCreator creator;

    public PhenixImageCreator(com.taobao.phenix.loader.ImageCreator creator) {
        this.creator = creator;
    }

    /**
     * Builds a Phenix processor array of the same length, with one CameraManualFocusCompat per
     * input in input order; no arguments yield an empty array.
     */
    public static com.taobao.phenix.processor.ImageProcessor[] wrapProcessors(BasePreStat... processors) {
        com.taobao.phenix.processor.ImageProcessor[] array = new com.taobao.phenix.processor.ImageProcessor[processors.length];
        for (int i = 0; i < processors.length; i += 1) {
            array[i] = new CameraManualFocusCompat(processors[i]);
        }
        return array;
    }

    @Override
    public AliImageCreatorInterface setListener(AliImageListenerInterface<AliDrawableInterface> listener) {
        this.creator.setListener(new ImageListenerAdapter(listener));
        return this;
    }

    @Override
    public AliImageTicketInterface fetch() {
        return new PhenixImageTicket(creator.fetch());
    }
}
