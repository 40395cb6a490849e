package com.taobao.taopai.business.draft;

import android.graphics.Point;
import android.support.annotation.NonNull;

import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.image.edit.entities.Paster;
import com.taobao.taopai.business.project.Project;

/**
 * The draft the image editor's overlays save into (CustomFragment.saveDraft). It builds the page
 * document through DraftHelper.
 */
public class DraftHelperV2 extends EmptyDraft {
    private final Project project;
    private DraftHelper helper;
    private int size;

    public DraftHelperV2(@NonNull Project project) {
        this.project = project;
        this.helper = new DraftHelper(project);
    }

    public void adjustSize(int size) {
        this.size = size;
        helper.ensurePages(size);
    }

    /**
     * Starts the draft over: every layer saved so far is dropped.
     */
    public void reset(int index) {
        helper = new DraftHelper(project);
        helper.ensurePages(size);
    }

    public void saveOriginalPhoto(int index, String path) {
        helper.setImagePath(index, path);
    }

    public void setFilterDraft(int index, FilterRes1 res) {
        helper.setFilterInfo(index, res);
    }

    public void addPasterDraft(int index, Paster paster, float scale, float rotation, Point position) {
        helper.addPaster(index, paster, scale, rotation, position);
    }

    public Project complete() {
        return helper.buildDocument();
    }
}
