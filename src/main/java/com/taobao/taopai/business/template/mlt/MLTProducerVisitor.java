package com.taobao.taopai.business.template.mlt;

/**
 * Visits each kind of producer of a template's MLT tree.
 */
public interface MLTProducerVisitor
{
    void visit(MLTBasicProducerElement producer);

    void visit(MLTPlaylistElement playlist);

    void visit(MLTPlaylistEntryElement entry);

    void visit(MLTBlankElement blank);

    void visit(MLTTrackElement track);

    void visit(MLTTractorElement tractor);
}
