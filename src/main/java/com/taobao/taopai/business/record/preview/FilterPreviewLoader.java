/*
 * Wraps a directory path in a FilterRes1 and sets it on the recorder.
 */
package com.taobao.taopai.business.record.preview;

import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.record.RecorderModel;

import java.io.File;

class FilterPreviewLoader {
    /**
     * Shared by all instances and never reset, so filters get indices 0, 1, 2 and onward in the
     * order they are applied.
     */
    private static int nextFilterIndex = 0;

    public void applyFilter(RecorderModel recorder, String id, String path) {
        FilterRes1 fl = new FilterRes1();
        fl.dirPath = path;
        fl.dir = new File(path);
        fl.filterIndex = nextFilterIndex++;
        recorder.setFilter(fl);
    }
}
