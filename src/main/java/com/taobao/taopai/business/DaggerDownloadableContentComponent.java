/*
 * Builds the music selection fragment's injector from a context alone: inject gives the fragment a
 * catalog over the cache that WorkCacheProviderFactory makes from that context.
 */
package com.taobao.taopai.business;

import android.content.Context;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music2.TPSelectMusicFragment;
import com.taobao.taopai.business.music2.TPSelectMusicFragment_MembersInjector;
import com.taobao.taopai.dlc.DownloadableContentCatalog;

/**
 * The catalog's cache is the taopai cache dir's downloader, as the filter component's
 * (WorkCacheProviderFactory).
 */
public final class DaggerDownloadableContentComponent implements DownloadableContentComponent {
    private final Context context;

    private DaggerDownloadableContentComponent(Context context) {
        this.context = context;
    }

    public static DownloadableContentComponent.Builder builder() {
        return new Builder();
    }

    @Override
    public void inject(TPSelectMusicFragment fragment) {
        // A new catalog per call, built over whatever the cache provider returns at that moment.
        TPSelectMusicFragment_MembersInjector.injectCatalog(fragment,
                new DownloadableContentCatalog(WorkCacheProviderFactory.create(() -> context).get()));
    }

    private static final class Builder implements DownloadableContentComponent.Builder {
        private Context context;

        @Override
        public DownloadableContentComponent.Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        @Override
        public DownloadableContentComponent.Builder setParams(TaopaiParams params) {
            return this;
        }

        @Override
        public DownloadableContentComponent get() {
            // get checks nothing, so the component holds whatever setContext last gave, null if it
            // was never called.
            return new DaggerDownloadableContentComponent(context);
        }
    }
}
