package com.taobao.ugcvision.core.loader;

import android.content.Context;

import com.taobao.ugcvision.core.script.StandardScript;
import com.taobao.ugcvision.core.script.models.MediaModel;

import java.util.List;

/**
 * Loads the pictures and videos a script's media models name, before it plays.
 */
public interface IMaterialLoader {
    boolean prepare(Context context, IResLoader resLoader, StandardScript script);

    boolean load(IResLoader resLoader, List<MediaModel> mediaModels);

    /** Where a media model's src points: a file, a URL, an asset, or an Android resource id. */
    enum SrcType {
        FILE,
        NETWORK,
        ASSETS,
        RESOURCE
    }
}
