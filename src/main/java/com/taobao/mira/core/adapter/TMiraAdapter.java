/*
 * Process-wide holder for the adapters the host supplies: an uploader, a config lookup, a live-kit
 * bridge and an image loader. Code reaches it through getInstance(). The host fills each slot with
 * its setter before the matching getter is used. Only the uploader has a default, so the other
 * three getters return null until they are set.
 */
package com.taobao.mira.core.adapter;

import android.os.Handler;

import com.taobao.mira.core.adapter.image.IImageAdapter;
import com.taobao.mira.core.adapter.livekit.IPyLiveKitAdapter;
import com.taobao.mira.core.adapter.orange.IMiraConfig;
import com.taobao.mira.core.adapter.uploader.IMiraTaskListener;
import com.taobao.mira.core.adapter.uploader.IMiraUploaderManager;
import com.taobao.mira.core.adapter.uploader.IMiraUploaderTask;

public final class TMiraAdapter {

    private static TMiraAdapter mInstance;

    private IMiraUploaderManager sUploaderManager;
    private IMiraConfig mConfigAdapter;
    private IPyLiveKitAdapter mPyLiveKit;
    private IImageAdapter mImageAdapter;

    /**
     * The default uploader takes no task: uploadAsync returns false and never calls the listener,
     * so every upload fails until setUploaderManager installs a working one.
     */
    private TMiraAdapter() {
        sUploaderManager = new IMiraUploaderManager() {
            @Override
            public boolean uploadAsync(IMiraUploaderTask task, IMiraTaskListener listener, Handler callbackHandler) {
                return false;
            }
        };
    }

    /**
     * Creates the single instance on the first call. The null check runs under the class lock, so
     * callers racing on that first call all get the same object.
     */
    public static TMiraAdapter getInstance() {
        synchronized (TMiraAdapter.class) {
            if (mInstance == null) {
                synchronized (TMiraAdapter.class) {
                    mInstance = new TMiraAdapter();
                }
            }
        }
        return mInstance;
    }


    public void setUploaderManager(IMiraUploaderManager uploaderManager) {
        sUploaderManager = uploaderManager;
    }

    public IMiraUploaderManager getUploaderManager() {
        return sUploaderManager;
    }

    public IMiraConfig getConfigAdapter() {
        return mConfigAdapter;
    }

    public void setConfigAdapter(IMiraConfig configAdapter) {
        this.mConfigAdapter = configAdapter;
    }

    public void setPyLiveKit(IPyLiveKitAdapter mPyLiveKit) {
        this.mPyLiveKit = mPyLiveKit;
    }

    public IPyLiveKitAdapter getPyLiveKit() {
        return mPyLiveKit;
    }

    public void setImageAdapter(IImageAdapter mImageAdapter) {
        this.mImageAdapter = mImageAdapter;
    }

    public IImageAdapter getImageAdapter() {
        return mImageAdapter;
    }
}
