/*
 * Empty IPublishAdapter implementation that the publish service passes to PublishServiceProxy when
 * it starts.
 */
package com.taobao.umipublish.ayscpublish;

import com.taobao.android.publisher.service.export.ayscpublish.core.IPublishAdapter;

public class UmiPublishAdapter implements IPublishAdapter {
}
