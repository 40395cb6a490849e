package com.taobao.taopai.business.session;

import com.taobao.taopai.business.project.Project;

/**
 * The compositor as the editors see it: told which parts of the project changed, as a bit set of
 * content types (1 filter, 2 skin beautifier, 4 face shaper, 8 sticker, 16 drawing).
 */
public interface Composition0 {

    void notifyContentChanged(Project project, int mask);
}
