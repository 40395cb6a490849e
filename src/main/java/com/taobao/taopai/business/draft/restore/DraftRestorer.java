package com.taobao.taopai.business.draft.restore;

import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.image.edit.tag.Tag;
import com.taobao.tixel.dom.v1.DrawingTrack;
import com.taobao.tixel.dom.v1.PasterTrack;

import java.util.List;

/**
 * 草稿箱恢复器
 */
public interface DraftRestorer {

    /**
     * Each method gets the projectFormat that was passed to DraftManager.restoreDraft.
     */
    void restoreFilter(int projectFormat, FilterRes1 filterRes);

    void restoreMosaic(int projectFormat, DrawingTrack drawingTrack);

    void restoreGraffiti(int projectFormat, DrawingTrack drawingTrack);

    /**
     * Called once per restore with every paster track found, possibly an empty list.
     */
    void restorePasters(int projectFormat, List<PasterTrack> pasterTracks);

    /**
     * Called with the tags stored on an image track (draft_key_tag); restorers without tags ignore them.
     */
    default void restoreTag(int projectFormat, List<Tag> tags) {
    }
}
