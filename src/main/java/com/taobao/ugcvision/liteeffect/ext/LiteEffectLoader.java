/*
 * Groups the three loaders a script needs. The material loader for images and videos is built from
 * the shared DataManager, GL context and config, the text loader is built from the Context, and
 * the resource loader is a fresh LiteEffectResLoader. The getters return these held instances, and
 * only the text loader can be swapped after construction.
 */
package com.taobao.ugcvision.liteeffect.ext;

import android.content.Context;
import android.support.annotation.NonNull;

import com.taobao.gpuviewx.base.gl.GLContext;
import com.taobao.ugcvision.core.loader.ILoader;
import com.taobao.ugcvision.core.loader.IMaterialLoader;
import com.taobao.ugcvision.core.loader.IResLoader;
import com.taobao.ugcvision.core.loader.ITextLoader;
import com.taobao.ugcvision.liteeffect.DataManager;
import com.taobao.ugcvision.liteeffect.LiteEffectController;

public class LiteEffectLoader implements ILoader {

    private IMaterialLoader mMaterialLoader;

    private ITextLoader mTextLoader;

    private IResLoader mResLoader = new LiteEffectResLoader();

    public LiteEffectLoader(Context context,
                            DataManager dataManager,
                            GLContext glContext, LiteEffectController.Config config) {
        mMaterialLoader = new LiteEffectMaterialLoader(dataManager, glContext, config);
        mTextLoader = new LiteEffectTextLoader(context);
    }

    public void setTextLoader(ITextLoader loader) {
        this.mTextLoader = loader;
    }

    @NonNull
    @Override
    public IResLoader getResLoader() {
        return mResLoader;
    }

    @NonNull
    @Override
    public IMaterialLoader getMaterialLoader() {
        return mMaterialLoader;
    }

    @NonNull
    @Override
    public ITextLoader getTextLoader() {
        return mTextLoader;
    }


}
