/*
 * Tears down the tree named in the package. When the TreeManager has that tree, its stretch state
 * is released first and the tree is then released from the manager. A tree id with no matching
 * tree is not an error, and each input emits true either way.
 */
package com.taobao.message.tree.task.transformer;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.Tree;
import com.taobao.message.tree.core.TreeManager;
import com.taobao.message.tree.core.TreeStretch;
import com.taobao.message.tree.task.DataPackage;
import com.taobao.message.tree.task.InitData;
import com.taobao.message.tree.util.BaseMutilUserObject;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

public class TreeReleaseTransformer extends BaseMutilUserObject implements ObservableTransformer<DataPackage<InitData>, Boolean> {

    private static final String TAG = "TreeInitTransformer";


    public TreeReleaseTransformer(String identifier) {
        super(identifier);
    }

    @Override
    public ObservableSource<Boolean> apply(Observable<DataPackage<InitData>> upstream) {
        return upstream
                .map(new Function<DataPackage<InitData>, Boolean>() {
                    @Override
                    public Boolean apply(DataPackage<InitData> dataPackage) throws Exception {
                        long startTimestamp = System.nanoTime();
                        String treeId = dataPackage.getData().getTreeId();
                        MessageLog.e(TAG, "TreeInit start. treeId: " + treeId);
                        TreeManager treeManager = ModuleManager.getInstance().get(TreeManager.class, getIdentifier());
                        Tree tree = treeManager.getTree(treeId);
                        if (tree != null) {
                            TreeStretch stretch = new TreeStretch(getIdentifier());
                            // The stretch release runs while the tree is still registered, before
                            // releaseTree drops it from the manager.
                            stretch.release(tree, getIdentifier());
                            treeManager.releaseTree(treeId);
                        }
                        // True is emitted whether or not a tree was found, so the result does not
                        // distinguish a real release from a no-op.
                        return true;
                    }
                });
    }
}
