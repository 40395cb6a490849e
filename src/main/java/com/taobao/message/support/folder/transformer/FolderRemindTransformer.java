/*
 * Copies the remind type from the task's RemindData into the folder's data map under "remindType",
 * as a string. Packages without data, or with a node object that is not a Folder, pass through
 * unchanged.
 */
package com.taobao.message.support.folder.transformer;

import com.taobao.message.support.conversation.task.RemindData;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.folder.Folder;
import com.taobao.message.tree.task.DataPackage;
import com.taobao.message.tree.task.Task;
import com.taobao.message.tree.util.BaseMutilUserObject;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import java.util.HashMap;

public class FolderRemindTransformer extends BaseMutilUserObject implements ObservableTransformer<DataPackage<ContentNode>, DataPackage<ContentNode>> {

    public FolderRemindTransformer(String identifier){
        super(identifier);
    }

    @Override
    public ObservableSource<DataPackage<ContentNode>> apply(Observable<DataPackage<ContentNode>> upstream) {
        return upstream.map(new Function<DataPackage<ContentNode>, DataPackage<ContentNode>>() {
            @Override
            public DataPackage<ContentNode> apply(DataPackage<ContentNode> dp) throws Exception {
                //当前task
                Task task = dp.getTask();
                if(dp.getData() != null) {
                    ContentNode node = dp.getData();
                    if (node.getObject() instanceof Folder) {
                        Folder folder = (Folder)node.getObject();
                        // Creating the map first keeps the put below from failing on a folder that
                        // has no data yet.
                        if (folder.getData() == null) {
                            folder.setData(new HashMap());
                        }
                        folder.getData().put("remindType", String.valueOf(((RemindData)task.getData()).getRemindType()));
                    }
                }
                return dp;
            }
        });
    }
}
