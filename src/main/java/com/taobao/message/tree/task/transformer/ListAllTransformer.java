/*
 * For each list request, returns every node of the named tree, wrapped in a package that keeps the
 * request's namespace, task and context id.
 */
package com.taobao.message.tree.task.transformer;

import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.Tree;
import com.taobao.message.tree.core.TreeManager;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.task.DataPackage;
import com.taobao.message.tree.task.ListData;
import com.taobao.message.tree.task.exception.NotFindTreeException;
import com.taobao.message.tree.util.BaseMutilUserObject;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * @Description list all
 */
public class ListAllTransformer extends BaseMutilUserObject implements ObservableTransformer<DataPackage<ListData>, DataPackage<List<ContentNode>>> {
    public ListAllTransformer(String name) {
        super(name);
    }

    @Override
    public ObservableSource<DataPackage<List<ContentNode>>> apply(Observable<DataPackage<ListData>> upstream) {
        return upstream.map(new Function<DataPackage<ListData>, DataPackage<List<ContentNode>>>() {
            @Override
            public DataPackage<List<ContentNode>> apply(DataPackage<ListData> dataPackage) throws Exception {
                // The tree id comes from the package payload, not from the task data as in the
                // node-changing transformers.
                String treeId = dataPackage.getData().getTreeId();
                Tree tree = ModuleManager.getInstance().get(TreeManager.class, getIdentifier()).getTree(treeId);
                if (tree == null) {
                    // A missing tree ends the stream with onError through the checked exception.
                    throw new NotFindTreeException("not find tree: " + treeId);
                }
                // The result of getAllNode is passed on as is; nothing here filters, sorts or
                // copies it.
                List<ContentNode> nodeList = tree.getAllNode();
                return new DataPackage<>(dataPackage.getNamespace(), dataPackage.getTask(), dataPackage.getContextId(), nodeList);
            }
        });
    }
}
