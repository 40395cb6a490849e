/*
 * Node adapter that turns Folder objects into flat key-value maps for tree content nodes and
 * rebuilds folders from such maps. getData puts the Folder itself under "__ref", its id under
 * "folderId", and each data entry under a key with the "data." prefix. build reads "__ref" back
 * when a saved map is supplied; otherwise it loads the folder from the per-user repository and
 * fills the map. createObject makes an empty folder for a node's unique key.
 */
package com.taobao.message.tree.folder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.NodeAdapter;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.task.Task;
import com.taobao.message.tree.util.BaseMutilUserObject;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FolderNodeDataAdapter extends BaseMutilUserObject implements NodeAdapter {

    private FolderRepository folderRepository;

    public FolderNodeDataAdapter(String userId) {
        super(userId);
        folderRepository = ModuleManager.getInstance().get(FolderRepository.class, getIdentifier());
    }

    @Override
    public Map<String, Object> getData(ContentNode contentNode) {
        // Casts the node's object to Folder; a node that holds another type throws
        // ClassCastException.
        return getData((Folder) contentNode.getObject());
    }

    private Map<String, Object> getData(Folder folder) {

        if (folder == null) {
            return null;
        }

        Map<String, Object> data = new HashMap<String, Object>();
        data.put("__ref", folder);
        data.put("folderId", folder.getFolderId());

        // Round-trips the data map through fastjson to get a JSONObject; when parsing yields null,
        // only __ref and folderId are set.
        JSONObject extJson = JSON.parseObject(JSON.toJSONString(folder.getData()));

        if (extJson != null) {
            allProps(extJson, data, "data.");
        }

        return data;
    }


    // flattens nested objects into dotted keys
    private void allProps(JSONObject jsonObject, Map<String, Object> data, String prefix) {

        // Nested objects recurse with a longer prefix, so {"a":{"b":"1"}} under "data." becomes
        // the key "data.a.b"; all other values, arrays included, are stored as they are under
        // prefix plus key.
        for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
            if (entry.getValue() instanceof JSONObject) {
                JSONObject obj = jsonObject.getJSONObject(entry.getKey());
                if (obj != null) {
                    allProps(obj, data, prefix + entry.getKey() + ".");
                }
            } else {
                data.put(prefix + entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public Folder build(String nodeId, Map<String, Object> saveDate) {

        Folder folder;
        // A non-empty saved map is expected to hold the Folder under "__ref"; if that key is
        // missing, the result is null.
        if (saveDate != null && !saveDate.isEmpty()) {
            folder = (Folder) saveDate.get("__ref");
        } else {
            // Looks up the single id, cache first; getFolder returns only the folders it found.
            List<Folder> folderList = folderRepository.getFolder(Collections.singletonList(nodeId));
            if (!folderList.isEmpty()) {
                folder = folderList.get(0);
                if (folder != null && saveDate != null) {
                    // Fills the caller's empty map, so a later build for the same node takes the
                    // __ref path without a repository call.
                    saveDate.putAll(getData(folder));
                }
            } else {
                // An id found in neither cache nor database still yields a folder with that id and
                // an empty data map, so this path never returns null.
                folder = new Folder().setFolderId(nodeId).setData(new HashMap<String, String>(4));
            }
        }

        return folder;
    }

    @Override
    public <T> Observable<T> customTask(Task task) {
        return Observable.empty();
    }

    @Override
    public Object createObject(ContentNode contentNode) {
        // A node without a unique key gets no object.
        if (contentNode.getUniqueKey() == null) {
            return null;
        }
        Folder folder = new Folder();
        folder.setFolderId(contentNode.getUniqueKey());
        // Uses a ConcurrentHashMap here, unlike the HashMap in build; it rejects null keys and
        // values.
        folder.setData(new ConcurrentHashMap<String, String>(4));
        return folder;
    }

}
