package com.taobao.taopai.business;

import android.content.Context;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music2.TPSelectMusicFragment;

/**
 * Hands the downloadable content catalog to the pages that download music files.
 */
public interface DownloadableContentComponent {

    void inject(TPSelectMusicFragment fragment);

    interface Builder {
        Builder setContext(Context context);

        Builder setParams(TaopaiParams params);

        DownloadableContentComponent get();
    }
}
