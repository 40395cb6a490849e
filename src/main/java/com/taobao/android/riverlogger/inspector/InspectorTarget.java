/*
 * Describes an inspectable target by id, tags, URL, title and description, and reports its id to
 * InspectorManager with null when the object is collected.
 */
package com.taobao.android.riverlogger.inspector;

import java.util.Set;

public class InspectorTarget {

    private String targetId;
    private Set<String> tags;
    private String url;
    private String title;
    private String description;

    public String getTargetId() {
        return targetId;
    }

    Set<String> getTags() {
        return tags;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    protected void finalize() throws Throwable {
        // This runs on the finalizer thread, so InspectorManager receives the call off whatever
        // thread used the target.
        InspectorManager.updateTarget(targetId, null);
        super.finalize();
    }
}
