/*
 * Saves each folder that passes through to the FolderRepository registered for this object's
 * identifier, then passes the package on unchanged. The save runs inside map, so it happens on the
 * thread that emits the package, and each folder is handed over as a one-element list.
 */
package com.taobao.message.support.folder.transformer;

import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.folder.Folder;
import com.taobao.message.tree.folder.FolderRepository;
import com.taobao.message.tree.task.DataPackage;
import com.taobao.message.tree.util.BaseMutilUserObject;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import java.util.Collections;

public class FolderStoreTransformer extends BaseMutilUserObject implements ObservableTransformer<DataPackage<ContentNode>, DataPackage<ContentNode>> {

    public FolderStoreTransformer(String identifier) {
        super(identifier);
    }

    @Override
    public ObservableSource<DataPackage<ContentNode>> apply(Observable<DataPackage<ContentNode>> upstream) {
        return upstream.map(new Function<DataPackage<ContentNode>, DataPackage<ContentNode>>() {
            @Override
            public DataPackage<ContentNode> apply(DataPackage<ContentNode> dp) throws Exception {
                ContentNode data = dp.getData();
                // Packages without data, or whose node object is not a Folder, are passed on
                // without a save.
                if (data != null
                        && data.getObject() instanceof Folder) {
                    Folder folder = (Folder)data.getObject();
                    ModuleManager.getInstance().get(FolderRepository.class, getIdentifier()).save(Collections.singletonList(folder));
                }
                return dp;
            }
        });
    }
}
