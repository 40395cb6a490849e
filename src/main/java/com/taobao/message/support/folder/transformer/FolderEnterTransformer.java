/*
 * Stamps each passing folder node with the current time under the "lastEnterTime" key of the
 * folder's string data map. The same package is handed downstream with only the folder mutated in
 * place. Packages without data, or whose node object is not a Folder, pass through untouched.
 */
package com.taobao.message.support.folder.transformer;

import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.folder.Folder;
import com.taobao.message.tree.task.DataPackage;
import com.taobao.message.tree.util.BaseMutilUserObject;
import com.taobao.message.tree.util.ValueUtil;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import java.util.HashMap;

public class FolderEnterTransformer extends BaseMutilUserObject implements ObservableTransformer<DataPackage<ContentNode>, DataPackage<ContentNode>> {

    /**
     * Key in the folder's data map; its value is the timestamp written as a decimal string.
     */
    private final static String KEY_LAST_ENTER_TIME = "lastEnterTime";

    public FolderEnterTransformer(String identifier){
        super(identifier);
    }

    @Override
    public ObservableSource<DataPackage<ContentNode>> apply(Observable<DataPackage<ContentNode>> upstream) {
        return upstream.map(new Function<DataPackage<ContentNode>, DataPackage<ContentNode>>() {
            @Override
            public DataPackage<ContentNode> apply(DataPackage<ContentNode> dp) throws Exception {
                if(dp.getData() != null){
                    ContentNode node = dp.getData();
                    if(node.getObject() instanceof Folder){
                        Folder folder = (Folder) node.getObject();
                        // The map must exist before the containsKey check below, which would
                        // otherwise fail on a null map; a small initial capacity is enough for the
                        // few keys stored here.
                        if(folder.getData() == null){
                            folder.setData(new HashMap<String, String>(2));
                        }
                        // The time is written when the key is absent and refreshed when it is
                        // already present.
                        if(!folder.getData().containsKey(KEY_LAST_ENTER_TIME)){
                            folder.getData().put(KEY_LAST_ENTER_TIME, String.valueOf(TimeStamp.getCurrentTimeStamp()));
                        } else {
                            long lastTime = ValueUtil.getLong(folder.getData(), KEY_LAST_ENTER_TIME);
                            long current = TimeStamp.getCurrentTimeStamp();
                            // The put is skipped when the stored value already equals the current
                            // time: a stored "5000" with a current time of 5000 leaves the map as
                            // it is.
                            if(current != lastTime){
                                folder.getData().put(KEY_LAST_ENTER_TIME, String.valueOf(current));
                            }
                        }
                    }
                }
                return dp;
            }
        });
    }
}
