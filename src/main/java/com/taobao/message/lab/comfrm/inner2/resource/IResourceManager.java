package com.taobao.message.lab.comfrm.inner2.resource;

/** The resources of a page, from the providers added to it. */
public interface IResourceManager {
    void addResourceProvider(IResourceProvider provider);

    /** The resource of the channel from the first provider (by priority) that has it; null when none has. */
    String fetchResource(String channelId);

    void dispose();
}
