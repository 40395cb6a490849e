/*
 * Source adapter that loads all of the user's folders into the repository cache and emits no
 * content nodes. Unlike the deferred variant, the load runs at once on the calling thread when
 * getContentNode is called, before any subscription. Event toggling and timeout handling do
 * nothing.
 */
package com.taobao.message.tree.folder;

import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.DynamicData;
import com.taobao.message.tree.core.SourceAdapter;
import com.taobao.message.tree.util.BaseMutilUserObject;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;

public class FolderSourceAdapter extends BaseMutilUserObject implements SourceAdapter {

    private FolderRepository folderRepository;

    public FolderSourceAdapter(String userId) {
        super(userId);
        folderRepository = ModuleManager.getInstance().get(FolderRepository.class, getIdentifier());
    }

    @Override
    public void enableEvent(boolean isEnable) {

    }

    @Override
    public Observable<List<DynamicData>> getContentNode() {
        // loads the folders into the repository cache
        folderRepository.getFolderList();

        // The Observable emits one empty list and completes.
        return Observable.just(Collections.<DynamicData>emptyList());
    }

    @Override
    public void timeoutHandle(List<DynamicData> components) {

    }
}
