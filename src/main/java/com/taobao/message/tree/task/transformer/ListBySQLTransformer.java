/*
 * For each request, runs the caller's SQL text against the named tree and returns the matching
 * nodes. Only trees that implement SQLSupport can answer; other trees fail the stream with an
 * error.
 */
package com.taobao.message.tree.task.transformer;

import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.Tree;
import com.taobao.message.tree.core.TreeManager;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.core.sqltree.SQLSupport;
import com.taobao.message.tree.task.DataPackage;
import com.taobao.message.tree.task.ListBySQLData;
import com.taobao.message.tree.task.exception.NotFindTreeException;
import com.taobao.message.tree.util.BaseMutilUserObject;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description list method
 */
public class ListBySQLTransformer extends BaseMutilUserObject implements ObservableTransformer<DataPackage<ListBySQLData>, DataPackage<List<ContentNode>>> {
    public ListBySQLTransformer(String name) {
        super(name);
    }

    @Override
    public ObservableSource<DataPackage<List<ContentNode>>> apply(Observable<DataPackage<ListBySQLData>> upstream) {
        return upstream.map(new Function<DataPackage<ListBySQLData>, DataPackage<List<ContentNode>>>() {
            @Override
            public DataPackage<List<ContentNode>> apply(DataPackage<ListBySQLData> dataPackage) throws Exception {
                String treeId = dataPackage.getData().getTreeId();
                String sql = dataPackage.getData().getSql();
                Tree tree = ModuleManager.getInstance().get(TreeManager.class, getIdentifier()).getTree(treeId);
                // The tree is checked before the SQL, so a missing tree is reported even when the
                // SQL is also null.
                if (tree == null) {
                    throw new NotFindTreeException("not find tree: " + treeId);
                }
                if (sql == null) {
                    // java.security's InvalidParameterException extends IllegalArgumentException;
                    // it ends the stream with onError.
                    throw new InvalidParameterException("sql is null");
                }
                List<ContentNode> nodeList = new ArrayList<>();
                // Any other tree type fails with a plain RuntimeException rather than an empty
                // result.
                if (tree instanceof SQLSupport) {
                    // The rows are copied into a new list; a null query result would make addAll
                    // throw a NullPointerException.
                    nodeList.addAll(((SQLSupport) tree).queryBySQL(sql, null));
                } else {
                    throw new RuntimeException("not support sql");
                }
                return new DataPackage<>(dataPackage.getNamespace(), dataPackage.getTask(), dataPackage.getContextId(), nodeList);
            }
        });
    }
}
