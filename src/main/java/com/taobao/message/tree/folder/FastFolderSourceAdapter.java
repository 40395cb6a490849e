/*
 * Source adapter that fills the per-user folder repository cache on an IO thread and emits no
 * content nodes. The repository is looked up once at construction under this object's identifier.
 * getContentNode defers the load until subscription, so each subscription reloads all folders on
 * Schedulers.io(). Event toggling and timeout handling do nothing.
 */
package com.taobao.message.tree.folder;

import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.DynamicData;
import com.taobao.message.tree.core.SourceAdapter;
import com.taobao.message.tree.util.BaseMutilUserObject;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class FastFolderSourceAdapter extends BaseMutilUserObject implements SourceAdapter {

    private FolderRepository folderRepository;

    public FastFolderSourceAdapter(String userId) {
        super(userId);
        folderRepository = ModuleManager.getInstance().get(FolderRepository.class,
                getIdentifier());
    }

    @Override
    public void enableEvent(boolean isEnable) {

    }

    @Override
    public Observable<List<DynamicData>> getContentNode() {
        // defer puts the load off until subscription time, so building the Observable does no
        // database work, and each new subscription runs the query again.
        return Observable.defer(new Callable<ObservableSource<List<DynamicData>>>() {
            @Override
            public ObservableSource<List<DynamicData>> call() throws Exception {
                // loads the folders into the repository cache
                folderRepository.getFolderList();

                // The emitted list is always empty; the load's only effect is the cache that
                // getFolder reads later.
                return Observable.just(Collections.<DynamicData>emptyList());
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public void timeoutHandle(List<DynamicData> components) {

    }

}
