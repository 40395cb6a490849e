/*
 * Registers the interactive chat module's precompiled exports, its GIF search and associated-emoji
 * classes, and an emotion package sort-weight fetcher with the app's shared registries. The
 * classes go into ClassPool under string keys so they can be looked up by name. The fetcher goes
 * into GlobalContainer under its interface type.
 */
package com.taobao.message.chat.interactive;

import com.taobao.message.chat.component.expression.helper.EmotionPkgSortWeightFetcherFacade;
import com.taobao.message.chat.component.expression.helper.IEmotionPkgSortWeightFetcher;
import com.taobao.message.chat.gifsearch.GifSendEventHandler;
import com.taobao.message.chat.gifsearch.eventhandler.GifSearchEventHandler;
import com.taobao.message.chat.gifsearch.eventhandler.GifSearchScrollEventHandler;
import com.taobao.message.chat.gifsearch.source.GifSearchSource;
import com.taobao.message.chat.gifsearch.transformer.GifSearchTransformer;
import com.taobao.message.chat.precompile.InteractiveExportCRegister;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.lab.comfrm.inner2.ClassPool;

public class InteractiveModule {

    /**
     * Must run before any of these keys or the fetcher interface is resolved, since nothing here
     * registers lazily; calling it twice repeats each registration.
     */
    public static void injectDependencies() {
        InteractiveExportCRegister.register();
        ClassPool.instance().put("eventhandler.message.biz.associateEmoji",
                GifSendEventHandler.class);
        ClassPool.instance().put("eventhandler.message.biz.associateEmoji.scroll",
                GifSearchScrollEventHandler.class);
        ClassPool.instance().put("source.message.data.gifSearch",
                GifSearchSource.class);
        ClassPool.instance().put("transformer.message.chat.gifSearch",
                GifSearchTransformer.class);
        ClassPool.instance().put("eventhandler.message.chat.gifSearch",
                GifSearchEventHandler.class);
        // A new facade instance is created on each call and registered against the interface type.
        GlobalContainer.getInstance().register(IEmotionPkgSortWeightFetcher.class,
                new EmotionPkgSortWeightFetcherFacade());
    }
}
