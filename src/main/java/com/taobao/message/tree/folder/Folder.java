/*
 * Serializable data holder for one folder: an id plus a string-to-string data map. Setters return
 * this so that calls chain, as in new Folder().setFolderId(id).setData(map). The map is stored as
 * given, not copied.
 */
package com.taobao.message.tree.folder;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

@Keep
public class Folder implements Serializable{

    private String folderId;
    private Map<String, String> data;

    public Folder setFolderId(String folderId) {
        this.folderId = folderId;
        return this;
    }

    public Folder setData(Map<String, String> data) {
        this.data = data;
        return this;
    }

    public String getFolderId() {
        return folderId;
    }

    public Map<String, String> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Folder{" +
                "folderId='" + folderId + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
