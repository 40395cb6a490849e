// Stand-in for the publisher SDK's async publish adapter (com.taobao.android.publisher.service.export.ayscpublish.core.IPublishAdapter,
// outside code): the adapter a host hands to the publish proxy. Its one implementer in the tree overrides nothing.
package com.taobao.android.publisher.service.export.ayscpublish.core;

public interface IPublishAdapter {
}
